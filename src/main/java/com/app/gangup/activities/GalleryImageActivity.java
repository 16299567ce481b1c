/*
 * Shows the photos of one album in a grid and hands a chosen photo back to the album list once it
 * is cropped. onCreate builds the back-only action bar and reads the albumid extra. Each onResume
 * calls getAlbumPics, whose async Graph request fills picsUrl and picsUrlThumbnail and then
 * installs an AlbumPicAdapter over picsUrl. Tapping a cell starts DownloadImageTask, which fetches
 * the full-size bitmap in the background, shows it in the cell, saves it with getImageUri and
 * starts CropActivity for request 105. A successful crop's data URI is returned under MESSAGE with
 * result code 104, and the screen finishes.
 */
package com.app.gangup.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.ImageUtils;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryImageActivity extends AppCompatActivity {
    /**
     * Album id taken from the albumid extra; it forms the Graph path /{albumId}/photos.
     */
    private String albumId;
    private GridView albumsPic;
    /**
     * Holds the first images source URL of each photo, in response order; it is null until a
     * response parses and is replaced on every reload.
     */
    private String[] picsUrl;
    /**
     * Filled alongside picsUrl with each photo's picture value, at the same index.
     */
    private String[] picsUrlThumbnail;
    private String TAG = GalleryImageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "GalleryImageActivity>> onCreate()");
        setContentView(R.layout.activity_album_detail);
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        View actionbarView = DataBindingUtil.inflate(getLayoutInflater(), R.layout.custom_actionbar, null, false).getRoot();
        ProgressBar progressBar = (ProgressBar) actionbarView.findViewById(R.id.app_data_loader);
        progressBar.setVisibility(View.INVISIBLE);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        try {
            actionbar.setCustomView(actionbarView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Toolbar) actionbarView.getParent()).setContentInsetsAbsolute(0, 0);
        TextView toolbar_title = (TextView) actionbarView.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.title_album));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Required for setStatusBarColor on API 21 and up.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBarDark));
        }
        ImageView imgEdit = (ImageView) actionbarView.findViewById(R.id.edit);
        ImageView imgSwap = (ImageView) actionbarView.findViewById(R.id.swap);
        ImageView imgDelete = (ImageView) actionbarView.findViewById(R.id.delete);
        ImageView imgSetting = (ImageView) actionbarView.findViewById(R.id.setting);
        ImageView back = (ImageView) actionbarView.findViewById(R.id.back);
        ImageView search = (ImageView) actionbarView.findViewById(R.id.search);
        imgSetting.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        imgDelete.setVisibility(View.GONE);
        imgSwap.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        // GalleryActivity puts albumid into the Intent that starts this screen, and the code
        // expects the extras bundle to be present.
        this.albumId = getIntent().getExtras().getString("albumid");
        this.albumsPic = (GridView) findViewById(R.id.albumsPic);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600L);
                GalleryImageActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        // Loading here rather than in onCreate refetches the album each time the screen returns,
        // including after CropActivity closes without a result, and swaps in a fresh adapter.
        getAlbumPics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 105 is the CropActivity request. Other results are ignored and this screen stays open.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            try {
                Intent returnIntent = new Intent();
                // A result without data makes getData return null; the exception is caught and the
                // screen stays open.
                Log.d("Album", "Message " + result.getData().toString());
                returnIntent.putExtra("MESSAGE", result.getData().toString());
                // GalleryActivity reads only the MESSAGE extra and matches on its own request code
                // 104, so it never checks this result code.
                setResult(104, returnIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getAlbumPics() {
        Bundle picBundle = new Bundle();
        // Asks for each photo's id, its list of image sizes and its picture field.
        picBundle.putString("fields", "id,images,picture");
        new GraphRequest(AppConstant.accessToken, "/" + this.albumId + "/photos", picBundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                try {
                    JSONArray jsonArray = graphResponse.getJSONObject().getJSONArray("data");
                    // Both arrays are sized to the data array, so a response with three photos
                    // gives slots 0 to 2 in each, and an empty album gives zero-length arrays and
                    // an empty grid.
                    GalleryImageActivity.this.picsUrlThumbnail = new String[jsonArray.length()];
                    GalleryImageActivity.this.picsUrl = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entry 0 of images is the photo shown and downloaded. If a photo lacks
                        // images or source, the JSONException ends the loop, later slots stay null
                        // and the error alert is shown.
                        JSONObject imageObject = jsonObject.getJSONArray("images").getJSONObject(0);
                        GalleryImageActivity.this.picsUrlThumbnail[i] = jsonObject.getString("picture");
                        GalleryImageActivity.this.picsUrl[i] = imageObject.getString("source");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtility.showErrorSweetAlert(GalleryImageActivity.this, getString(R.string.err_failure_try_after_some_time));
                }
                // Grid cells and downloads both use the "source" URLs. This runs even after a
                // parse failure.
                GalleryImageActivity.this.albumsPic.setAdapter(new AlbumPicAdapter(GalleryImageActivity.this, GalleryImageActivity.this.picsUrl));
            }
        }).executeAsync();
    }

    /**
     * Caches a cell's drawee view, stored as the convertView tag.
     */
    public static class AlbumPicAdapterHolder {
        SimpleDraweeView pic;
    }

    /**
     * Binds one square cell per URL in picsUrl and starts the download-and-crop flow when a cell
     * is tapped.
     */
    public class AlbumPicAdapter extends BaseAdapter {
        /**
         * Points at the holder of whichever cell getView bound last; it is only used within a
         * single getView call.
         */
        AlbumPicAdapterHolder albumPicAdapterHolder;
        private final Context context;
        private final String[] picsUrl;

        AlbumPicAdapter(Context context, String[] picsUrl) {
            this.context = context;
            this.picsUrl = picsUrl;
        }

        @Override
        public int getCount() {
            // Counts the activity's picsUrl field, which is the array this adapter was built with
            // until a later response reassigns it; a null field gives an empty grid.
            return GalleryImageActivity.this.picsUrl == null ? 0 : GalleryImageActivity.this.picsUrl.length;
        }

        @Override
        public Object getItem(int position) {
            // The grid needs no item objects or ids; cells work from position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means a new cell must be inflated and tagged; otherwise the
            // recycled cell's holder is reused.
            if (convertView == null) {
                this.albumPicAdapterHolder = new AlbumPicAdapterHolder();
                convertView = GalleryImageActivity.this.getLayoutInflater().inflate(R.layout.pic_detail, parent, false);
                convertView.setTag(this.albumPicAdapterHolder);
            } else {
                this.albumPicAdapterHolder = (AlbumPicAdapterHolder) convertView.getTag();
            }
            // The lookup runs on every bind, new or recycled, so the holder always points at this
            // cell's view.
            this.albumPicAdapterHolder.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            // album_image_width is passed for both sizes, so images are requested square.
            ImageUtils.setResizeImageController(GalleryImageActivity.this.getResources().getDimension(R.dimen.album_image_width), GalleryImageActivity.this.getResources().getDimension(R.dimen.album_image_width), this.picsUrl[position], this.albumPicAdapterHolder.pic);
            this.albumPicAdapterHolder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Disabling the tapped cell for 600 ms stops a double tap from launching two
                    // downloads.
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600L);
                    // The URL comes from the position captured for this cell, and the tapped view shows the bitmap.
                    new DownloadImageTask((ImageView) v).execute(AlbumPicAdapter.this.picsUrl[position]);
                }
            });
            return convertView;
        }

        /**
         * Downloads one full-size photo off the main thread. In onPostExecute it then shows the
         * photo, stores it in the MediaStore and opens CropActivity.
         */
        private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
            private final ImageView bmImage;
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // This runs on the main thread before doInBackground, so the wait dialog stays up
                // for the whole download until onPostExecute dismisses it.
                this.progressDialog = AppUtility.createProgressDialog(GalleryImageActivity.this, GalleryImageActivity.this.getString(R.string.please_wait), false);
                AppUtility.showDialog(this.progressDialog);
            }

            DownloadImageTask(ImageView bmImage) {
                this.bmImage = bmImage;
            }

            @Override
            protected Bitmap doInBackground(String... urls) {
                // Only the first URL is used; the adapter passes exactly one.
                String urldisplay = urls[0];
                Bitmap bitmap = null;
                try {
                    try (InputStream in = new URL(urldisplay).openStream()) {
                        // decodeStream returns null for data it cannot decode, and
                        // try-with-resources closes the stream either way.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    return bitmap;
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                    // Any network or decode failure yields null, which onPostExecute treats as a
                    // failed download.
                    return bitmap;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the main thread; a null bitmap clears the tapped cell's image before the
                // early return below.
                this.bmImage.setImageBitmap(result);
                AppUtility.dismissDialog(this.progressDialog);
                // Download failed; nothing to save or crop
                if (result == null) {
                    return;
                }
                Uri originalImgUri = GalleryImageActivity.this.getImageUri(GalleryImageActivity.this, result);
                // The MediaStore refused the picture; nothing to crop
                if (originalImgUri == null) {
                    return;
                }
                Log.d("Album", "URI" + originalImgUri + " == " + originalImgUri);
                // The MediaStore URI is turned into a path string, which is parsed back into the
                // Uri handed to CropActivity as its data.
                String path = ImageUtils._getPath(originalImgUri, AlbumPicAdapter.this.context);
                Intent cropIntent = new Intent(GalleryImageActivity.this, CropActivity.class);
                cropIntent.putExtra("CAME_FROM", "GALLERY");
                cropIntent.setData(Uri.parse(path));
                // Starting for a result lets onActivityResult forward the cropped image's data
                // URI.
                GalleryImageActivity.this.startActivityForResult(cropIntent, 105);
            }
        }
    }

    /**
     * Inserts the bitmap into the MediaStore image collection, titled "original", and returns the
     * URI string that insertImage gives back, or null when the insert fails.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "original", null);
        return path == null ? null : Uri.parse(path);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and removed by popActivity in onDestroy.
        AppController.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().popActivity(this);
    }
}
