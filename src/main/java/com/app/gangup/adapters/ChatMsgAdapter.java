/*
 * Shows chat messages in a RecyclerView, choosing a sent or received row layout from each
 * Message's type and binding its text, date, avatar and optional image. A message whose image is
 * not stored locally yet shows an ImgOverlayDownloader. Tapping the downloader calls
 * getConvoImage, which POSTs the message id, saves the returned base64 image through the shared
 * BmpImageLoader, and writes the new Uri back into the Message. The image view's tag ties a row to
 * its Message, so a download that finishes late leaves a rebound row alone. Tapping a shown image
 * hands its Uri to ShowImageActivity through a static field.
 */
package com.app.gangup.adapters;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.activities.ShowImageActivity;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.fragments.ChatThreadFragment;
import com.app.gangup.models.chat.Message;
import com.app.gangup.ui.chat.BlurringView;
import com.app.gangup.ui.chat.ImgOverlayDownloader;
import com.app.gangup.ui.emoji.EmojiconTextView;
import com.app.gangup.utility.bmploader.BmpImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.ViewHolder> {
	private static final String TAG = ChatMsgAdapter.class.getSimpleName();
	/**
	 * Held by reference, not copied; getItemCount and getItemViewType read it live, so whoever
	 * changes it must notify the adapter.
	 */
	private final List<Message> mMessages;
	private final Context context;
	/**
	 * Shared loader that names, decodes and saves downloaded chat images; getConvoImage uses it on
	 * every successful response.
	 */
	private final BmpImageLoader bmpImageLoader;

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView mUsernameView;
		private final TextView mMessageView;
		private final TextView mChatDateView;
		private final ImageView mImageView;
		private final RelativeLayout layout_image;
		private final BlurringView mBlurringView;
		private final View blurredView;
		public final ImgOverlayDownloader imgOverlayDownloader;
		private final SimpleDraweeView chatuser_img;

		/**
		 * Looks up each view once per row; both row layouts need a blurring_view, since
		 * setBlurredView is called on it unconditionally.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			mUsernameView = (TextView) itemView.findViewById(R.id.username);
			mMessageView = (EmojiconTextView) itemView.findViewById(R.id.message);
			mChatDateView = (TextView) itemView.findViewById(R.id.chat_date);
			mImageView = (ImageView) itemView.findViewById(R.id.image);
			layout_image = (RelativeLayout) itemView.findViewById(R.id.image_main);
			// blurredView and mImageView are the same view (both R.id.image), so the click
			// listener set on blurredView fires on taps on the image.
			blurredView = itemView.findViewById(R.id.image);
			mBlurringView = (BlurringView) itemView.findViewById(R.id.blurring_view);
			mBlurringView.setBlurredView(blurredView);
			imgOverlayDownloader = (ImgOverlayDownloader) itemView.findViewById(R.id.imgOverlayDownloader);
			chatuser_img = (SimpleDraweeView) itemView.findViewById(R.id.chatuser_img);
		}
	}

	public ChatMsgAdapter(Context context, List<Message> messages, BmpImageLoader bmpImageLoader) {
		Log.d(TAG, ">> ChatMsgAdapter()");
		Log.d("ONCREATE", "ChatMsgAdapter>> ChatMsgAdapter()");
		this.context = context;
		this.mMessages = messages;
		this.bmpImageLoader = bmpImageLoader;
	}

	@Override
	public ChatMsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.d(TAG, ">> onCreateViewHolder()");
		int layout = -1;
		// 0: sent message, 3: received message
		switch (viewType) {
			case 0:
				layout = R.layout.item_message;
				break;
			case 3:
				layout = R.layout.item_message_receive;
				break;
			default:
				break;
		}
		View v = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false).getRoot();
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		Log.d(TAG, ">> onBindViewHolder() for position=" + viewHolder.getAdapterPosition());
		// Uses the holder's current adapter position rather than the position argument.
		final Message message = mMessages.get(viewHolder.getAdapterPosition());

		// An empty text hides the text view, as for an image-only message; getMessage() must be
		// non-null or equals throws.
		if (!message.getMessage().equals("")) {
			viewHolder.mMessageView.setText(message.getMessage());
			viewHolder.mMessageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mMessageView.setVisibility(View.GONE);
		}

		viewHolder.mMessageView.setText(message.getMessage());
		viewHolder.mUsernameView.setText(message.getUsername());
		viewHolder.mChatDateView.setText(message.getChatDate());
		Log.d(TAG, "onBindViewHolder: ReceiveType " + message.getReceiveType());
		// Type 0 rows show the user's own avatar from the saved "ProfileImageUrl" preference
		// (default ""); all other rows use the static ChatThreadFragment.profileimageurl, so every
		// received message in the list shows the same avatar.
		if (message.getType() == 0) {
			String profileimageurl = AppUtility.getApplicationPreferences(context, "ProfileImageUrl", "");
			ImageUtils.setResizeImageController(context.getResources().getDimension(R.dimen._60DP), context.getResources().getDimension(R.dimen._60DP),
					profileimageurl, viewHolder.chatuser_img);
		} else {
			ImageUtils.setResizeImageController(context.getResources().getDimension(R.dimen._60DP), context.getResources().getDimension(R.dimen._60DP),
					ChatThreadFragment.profileimageurl, viewHolder.chatuser_img);
		}
		// The blurring overlay always starts hidden. The downloader follows the Message's flag,
		// and the image container and view appear only when the message already has a local Uri.
		viewHolder.mBlurringView.setVisibility(View.GONE);
		viewHolder.imgOverlayDownloader.setVisibility(message.isShowDownloader() ? View.VISIBLE : View.GONE);
		viewHolder.layout_image.setVisibility(message.getmImage() == null ? View.GONE : View.VISIBLE);
		viewHolder.mImageView.setVisibility(message.getmImage() == null ? View.GONE : View.VISIBLE);
		// The image view names the message it shows, for a download that ends after a rebind.
		viewHolder.mImageView.setTag(message);
		Log.d(TAG, "onBindViewHolder: isShowDownloader:" + message.isShowDownloader());
		// setImageURI decodes on the UI thread; an OutOfMemoryError on a large image is logged and
		// the view is left without a drawable.
		if (viewHolder.mImageView.getVisibility() == View.VISIBLE) {
			Log.d(TAG, "onBindViewHolder: setImageURI " + message.getmImage().getPath());
			try {
				viewHolder.mImageView.setImageURI(message.getmImage());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		if (viewHolder.mImageView.getDrawable() == null) {
			Log.d(TAG, "onBindViewHolder: downloader is visible for position=" + viewHolder.getAdapterPosition() + ", showdownloader : " + message.isShowDownloader());
			Log.d(TAG, "onBindViewHolder: time:" + message.getChatDate() + " encoded image str " + message.getMessage() + ", image :" + message.getmImage());
			if (message.getmImage() != null) {
				viewHolder.mImageView.setImageURI(message.getmImage());
			}
		}
		// Listeners are replaced on every bind so they capture this bind's message; each click
		// disables its view for 600 ms to drop repeated taps.
		viewHolder.blurredView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 600);
				// The Uri travels through a static field rather than an Intent extra, so the field
				// holds the image tapped most recently.
				ShowImageActivity.imageUri = message.getmImage();
				Intent myIntent = new Intent(context, ShowImageActivity.class);
				context.startActivity(myIntent);
			}
		});
		viewHolder.imgOverlayDownloader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 600);
				// The overlay's animation starts 1000 ms after the tap, after the 600 ms
				// re-enable.
				viewHolder.imgOverlayDownloader.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewHolder.imgOverlayDownloader.animation();
					}
				}, 1000);

				// flg_frmwrk_mode is read from the overlay: modes 1 and 2 both start the download,
				// mode 2 also resets the overlay at once, and mode 3 hides both overlays, shows
				// the image and redraws the whole list.
				if (viewHolder.imgOverlayDownloader.flg_frmwrk_mode == 1) {
					Log.e("DOWNLOADER", "1");
					getConvoImage(message, message.getMessageId(), viewHolder.imgOverlayDownloader, viewHolder.mBlurringView, viewHolder.mImageView);
				}
				if (viewHolder.imgOverlayDownloader.flg_frmwrk_mode == 2) {
					Log.e("DOWNLOADER", "2");
					getConvoImage(message, message.getMessageId(), viewHolder.imgOverlayDownloader, viewHolder.mBlurringView, viewHolder.mImageView);
					viewHolder.imgOverlayDownloader.reset();
				}
				if (viewHolder.imgOverlayDownloader.flg_frmwrk_mode == 3) {
					((HomeActivity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("DOWNLOADER", "3");
							viewHolder.imgOverlayDownloader.setVisibility(View.GONE);
							viewHolder.mBlurringView.setVisibility(View.GONE);
							viewHolder.layout_image.setVisibility(View.VISIBLE);
							viewHolder.mImageView.setVisibility(View.VISIBLE);
							notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mMessages.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the raw message type, which must be 0 or 3 to get a layout in
		// onCreateViewHolder.
		return mMessages.get(position).getType();
	}

	/**
	 * POSTs the message id and reads a base64 image from data.data. It saves and rotates the
	 * image, then updates the row's views (while they still show that message) and the Message, so
	 * later binds show the image without the downloader.
	 */
	private void getConvoImage(final Message message, final String messageid, final ImgOverlayDownloader imgOverlayDownloader, final BlurringView mBlurringView,
	                           final ImageView mImageView) {
		Log.d(TAG, ">> getConvoImage()");

		// Volley delivers both listeners on the main thread, so the views can be changed directly
		// inside them.
		final StringRequest getConvoImageRequest = new StringRequest(Request.Method.POST, "https://api.chat.example/index.php/app/getConvoImage",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing "status" counts as success, and so does "1"; any other
							// status shows the server's "msg". A missing "data" object makes
							// optJSONObject return null, and the resulting exception falls to the
							// generic error below.
							if (!jsonObject.has("status") || jsonObject.getString("status").equals("1")) {
								String strBase64 = jsonObject.optJSONObject("data").optString("data");
								Log.d(TAG, "onResponse: strBase64 : " + strBase64);
								String imageName = bmpImageLoader.getOriginalChatImageName(messageid);
								// The loader decodes the base64 text to a file named after the
								// message id and returns that file's Uri.
								Uri decodeImgUri = bmpImageLoader.saveImageAndGetUriByBase64String(strBase64, imageName, true);
								try {
									// The file is read back, passed through rotateImageIfRequired,
									// and saved again under the same name, so decodeImgUri ends up
									// pointing at the rotated image. The bitmap is then recycled,
									// since only the file is needed. A null bitmap returns early,
									// leaving the downloader showing and the Message unchanged.
									Bitmap mBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), decodeImgUri);
									if (mBitmap == null) return;
									mBitmap = BmpImageLoader.rotateImageIfRequired(mBitmap, context, decodeImgUri);
									if (mBitmap == null) return;
									bmpImageLoader.saveBmpImage(mBitmap, imageName, true);
									if (mBitmap != null) mBitmap.recycle();
								} catch (IOException e) {
									Log.e(TAG, "onResponse: ", e);
									e.printStackTrace();
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
								// These updates also run when rotation failed with IOException or
								// OutOfMemoryError; the unrotated file is shown. They skip a row
								// recycled for another message meanwhile; the message's next bind shows the image.
								if (mImageView.getTag() == message) {
									imgOverlayDownloader.setVisibility(View.GONE);
									mBlurringView.setVisibility(View.GONE);
									mImageView.setVisibility(View.VISIBLE);
									mImageView.setImageDrawable(null);
									mImageView.setImageURI(decodeImgUri);
								}
								// The Message is updated even when the row was recycled, so the
								// message's next bind shows the image and hides the downloader.
								message.setmImage(decodeImgUri);
								message.setShowDownloader(false);
							} else {
								AppUtility.showErrorSweetAlert(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppUtility.showErrorSweetAlert(context, context.getString(R.string.err_failure_try_after_some_time));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							Log.e(TAG, "getConvoImage " + error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("messageid", messageid);
				Log.e("getConvoImage", params.toString());
				Log.d(TAG, "getParams: getConvoImage : " + params.toString());
				return params;
			}

		};

		// Each attempt may take up to 300000 ms (five minutes), with Volley's default retry count
		// and backoff.
		getConvoImageRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(getConvoImageRequest);
	}
}
