/*
 * Runs one chat thread with a matched user over the socket from HomeActivity.getSocket(). It emits
 * JSON on the "message" event, and the numeric Type picks the action: 2 sends, 4 asks for a page
 * of older messages, 9 resets the unread count. Replies reach onNewMessage, which moves to the UI
 * thread and appends live messages to mMessages or prepends older ones, notifying the
 * ChatMsgAdapter that shares the list. User, receiver and match ids are static fields set in
 * onCreate, so the static sendImgMsg uses whichever instance set them last. Images go through
 * BmpImageLoader and Volley uploads; the action bar offers back, unmatch and report.
 */
package com.app.gangup.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.adapters.ChatMsgAdapter;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.models.chat.LoadEarlierMsg;
import com.app.gangup.models.chat.Message;
import com.app.gangup.models.emoji.Emojicon;
import com.app.gangup.ui.emoji.EmojiconEditText;
import com.app.gangup.ui.emoji.EmojiconGridView;
import com.app.gangup.ui.emoji.EmojiconTextView;
import com.app.gangup.ui.emoji.EmojiconsPopup;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.app.gangup.utility.bmploader.BmpImageLoader;
import com.github.nkzawa.emitter.Emitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link ChatThreadFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChatThreadFragment extends Fragment {

    private static final String TAG = ChatThreadFragment.class.getSimpleName();
    // the fragment initialization parameters
    private static final String USER_ID = "userid";
    private static final String RECEIVER_ID = "receiverid";
    private static final String MATCH_ID = "matchid";
    private static final String UNREAD_COUNT = "unreadcount";
    /**
     * Static so the static compressedOriginalImgBase64 can reach it without an instance; each
     * onAttach replaces it with a loader bound to the newly attached activity, so it is null until
     * the first attach.
     */
    private static BmpImageLoader bmpImageLoader;
    /**
     * Static, so every instance of this fragment shares these ids; whichever onCreate last read
     * arguments decides the values that sendImgMsg, loadPreviousMsg and the match checks in
     * onNewMessage use.
     */
    private static int userid;
    private static int receiverid;
    private static int matchid;
    private static int unreadcount;
    /**
     * Replaced by chatThreadActionBar each time a view is created; public and static so code
     * holding no reference to this fragment can reach the installed custom action bar view.
     */
    public static View actionbarView;

    private HomeActivity homeActivity;
    private String receivername;
    private String age;
    /**
     * Holds the event name still Base64-encoded as passed to newInstance; chatThreadActionBar
     * decodes and upper-cases it only when it fills the title.
     */
    private String encodedEventName;
    public static String profileimageurl;
    private static final String RECEIVER_NAME = "receivername";
    private static final String AGE = "age";
    private static final String EVENT_NAME = "eventname";
    private static final String PROFILE_IMAGE_URL = "profileimageurl";

    private RecyclerView mMessagesView;

    /**
     * Handed by reference to the adapter in onAttach, so every add here must be followed by a
     * notify call on mAdapter. Live messages go to the end and older pages are inserted at index
     * 0, and its size doubles as the paging cursor sent by loadPreviousMsg.
     */
    private final List<Message> mMessages = new ArrayList<>();
    /**
     * Grows with every earlier message parsed across all pages and is re-sorted after each page,
     * unlike the per-page list returned by parseAndSaveMsgs.
     */
    private final ArrayList<LoadEarlierMsg> loadEarlierMsgArrayList = new ArrayList<>();
    /**
     * Becomes true once the server signals there are no older messages, either by an empty or
     * missing page or by a count of 20 or fewer; after that the scroll listener never shows the
     * load-more view again.
     */
    private boolean hideLoadEarlierMsg = false;
    /**
     * Lets only the first page of earlier messages scroll the list to its newest item; later pages
     * leave the scroll position alone.
     */
    private boolean isFirstTimeLoadEarlierMsg = true;
    private ChatMsgAdapter mAdapter;
    private EmojiconEditText mInputMessageView;

    private ImageButton emoji;

    private ImageView iv_back;
    //Loadmoreview
    private RelativeLayout layout_load_more;

    /**
     * Besides showing progress, a non-null value marks that the first history load has already
     * started, so onResume requests it only once. reportUser also assigns it, which likewise stops
     * onResume from requesting the history load.
     */
    private ProgressDialog progressDialog;

    /**
     * Each request code serves both as the startActivityForResult code and as the permission
     * request code for the same action, so onRequestPermissionsResult can resume that action after
     * a grant.
     */
    public static final int REQUEST_CAMERA_CAPTURE = 0;
    public static final int REQUEST_GALLERY_CAPTURE = 1;
    public static final int REQUEST_CROP_BACK = 4;
    /**
     * The camera writes its picture to this name in the external cache directory, so each capture
     * overwrites the previous one.
     */
    public static final String photoFileName = "Gangup.jpeg";
    /**
     * Request code for the storage permission asked in checkForStoragePermission; its result only
     * refreshes the adapter or shows a settings prompt.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Read in the Type 2 image branch of onNewMessage: when non-null the echoed image is saved
     * from this Uri and its full Base64 uploaded, and that branch then sets it back to null.
     */
    public static Uri originalImgUri;
    /**
     * Two slots in the order compressedOriginalImgBase64 returns them, index 0 holding the
     * original image and index 1 the compressed one; uploadConvoImage is given index 0.
     */
    public static String[] imgBase64 = new String[2];

    /**
     * Packs every value into the arguments Bundle under the key constants, so the framework can
     * rebuild the fragment and onCreate reads them back from the same keys.
     */
    public static ChatThreadFragment newInstance(int userid, int receiverid, int matchid, int unreadcount, String receivername, String age, String eventname, String profileImageUrl) {
        Log.d(TAG, ">> newInstance()");
        ChatThreadFragment fragment = new ChatThreadFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userid);
        args.putInt(RECEIVER_ID, receiverid);
        args.putInt(MATCH_ID, matchid);
        args.putInt(UNREAD_COUNT, unreadcount);
        args.putString(RECEIVER_NAME, receivername);
        args.putString(AGE, age);
        args.putString(EVENT_NAME, eventname);
        args.putString(PROFILE_IMAGE_URL, profileImageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, which is why all data travels
     * through setArguments instead of constructor parameters.
     */
    public ChatThreadFragment() {
        // Required empty public constructor
    }

    /**
     * Runs before onCreateView, so the loader and adapter exist by the time onViewCreated attaches
     * the adapter and checkForStoragePermission notifies it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host activity other than HomeActivity fails here with a ClassCastException, since
        // the back, toolbar and image-callback code needs HomeActivity members.
        homeActivity = (HomeActivity) activity;
        bmpImageLoader = new BmpImageLoader(getActivity());
        // The adapter is built over mMessages itself rather than a copy of its contents, so list
        // changes become visible only through the notify calls that follow each add.
        mAdapter = new ChatMsgAdapter(activity, mMessages, bmpImageLoader);
    }

    /**
     * Copies the arguments into fields; without arguments every field keeps its earlier value,
     * which for the static ids is the value left by the previous instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">> onCreate()");
        Log.d("ONCREATE", "ChatThreadFragment>> onCreate()");
        // Setup Chatting
        if (getArguments() != null) {
            userid = getArguments().getInt(USER_ID);
            receiverid = getArguments().getInt(RECEIVER_ID);
            matchid = getArguments().getInt(MATCH_ID);
            unreadcount = getArguments().getInt(UNREAD_COUNT);
            receivername = getArguments().getString(RECEIVER_NAME);
            age = getArguments().getString(AGE);
            encodedEventName = getArguments().getString(EVENT_NAME);
            profileimageurl = getArguments().getString(PROFILE_IMAGE_URL);
        }

        /*** Tell Fragment that it should Handle option menu even if its in viewPager ***/
        setHasOptionsMenu(true);
    }

    /**
     * Sends Type 9 for this match. The Type 9 reply is handled in onNewMessage, which updates the
     * chat badge when its Code is 1. It is sent whenever the view is created and again for each
     * incoming Type 6 message of this match.
     */
    private void resetUnreadCount() {
        Log.d(TAG, ">> resetUnreadCount()");
        JSONObject msgToSend = new JSONObject();
        try {
            msgToSend.put("Type", 9);
            msgToSend.put("matchid", matchid);
            msgToSend.put("userid", userid);
            msgToSend.put("otheruserid", receiverid);
            HomeActivity.getSocket().emit("message", msgToSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for up to 20 messages older than those already shown, using the current list size as
     * the cursor: with 35 messages in mMessages the request carries cursor 35, limit 20. The reply
     * arrives as Type 4 in onNewMessage.
     */
    private void loadPreviousMsg() {
        Log.d(TAG, ">> loadPreviousMsg()");
        JSONObject msgToSend = new JSONObject();
        try {
            msgToSend.put("Type", 4);
            msgToSend.put("userid", userid);
            msgToSend.put("otheruser", receiverid);
            msgToSend.put("matchid", matchid);
            // The cursor counts every item in mMessages, including live messages sent or received
            // in this session, not only loaded history.
            msgToSend.put("cursor", mMessages.size());
            msgToSend.put("limit", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomeActivity.getSocket().emit("message", msgToSend);
    }

    /**
     * Does nothing while the socket is disconnected, leaving the typed text in place. The message
     * is not added to the list here; it only appears when the server echoes it back as Type 2 to
     * onNewMessage.
     */
    private void attemptSend() {
        Log.d(TAG, ">> attemptSend()");
        if (HomeActivity.getSocket().connected()) {
            // Trimmed first, so input of only spaces counts as empty and just refocuses the field;
            // "  hi " is sent as "hi".
            String message = mInputMessageView.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                mInputMessageView.requestFocus();
            } else {
                // Text travels Base64-encoded, and onNewMessage and showLoadEarlierMsg decode it
                // with AppUtility.decodeStringBase64 before display.
                String messageBase64 = AppUtility.encodeStringBase64(message);
                // The box is cleared before emitting, so a second tap within the same moment finds
                // it empty and sends nothing.
                mInputMessageView.setText("");
                JSONObject msgToSend = new JSONObject();
                try {
                    msgToSend.put("Type", 2);
                    msgToSend.put("userid", userid);
                    msgToSend.put("matchid", matchid);
                    // The same "recieverid" key spelling is used here, in sendImgMsg and in
                    // uploadConvoImage, so the three payloads stay identical in shape.
                    msgToSend.put("recieverid", receiverid);
                    msgToSend.put("message", messageBase64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "attemptSend: "+msgToSend);
                HomeActivity.getSocket().emit("message", msgToSend);
            }
        }
    }

    /**
     * Static, so it works without a fragment reference but reads the shared static ids; it emits
     * whether or not the socket is connected. message_type 1 marks the body as an image, which is
     * how the Type 2 echo in onNewMessage picks its image branch.
     */
    public static void sendImgMsg(String base64) {
        Log.d(TAG, ">> sendImgMsg()");
        JSONObject msgToSend = new JSONObject();
        try {
            msgToSend.put("Type", 2);
            msgToSend.put("userid", userid);
            msgToSend.put("matchid", matchid);
            msgToSend.put("recieverid", receiverid);
            msgToSend.put("message_type", 1);
            Log.d(TAG, ">> sendImgMsg() base64 " + base64);
            Log.d(TAG, ">> sendImgMsg() msgToSend "+msgToSend);
            msgToSend.put("message", base64);
        } catch (Exception e) {
            Log.d(TAG, ">> sendImgMsg() Exception "+e);
            e.printStackTrace();
        }

        HomeActivity.getSocket().emit("message", msgToSend);
    }

    /**
     * Builds the view through data binding, installs the chat action bar and sends the unread
     * reset each time the view is created, not once per fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">> onCreateView()");
        View view = DataBindingUtil.inflate(inflater, R.layout.fragment_chat_thread, container, false).getRoot();

        // Setting Action bar for the chat thread fragment
        chatThreadActionBar();
        // The action bar is set up first, so its custom view is in place before any socket reply
        // can arrive.
        resetUnreadCount();
        // Load More View
        layout_load_more = (RelativeLayout) view.findViewById(R.id.layout_load_more);
        layout_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() iv_loadmore");
                // Tapping disables the view for 600 ms and re-enables it from a posted Runnable,
                // so a double tap sends only one page request.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);
                loadPreviousMsg();
            }
        });
        // Runtime permission prompts exist only from API 23, so older devices skip the storage
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForStoragePermission();
        }
        return view;
    }

    /**
     * When the permission is missing and shouldShowRequestPermissionRationale is false, an
     * OK/Cancel dialog comes first and only OK asks; when it is true the request is made at once.
     * When already granted, the adapter is refreshed. The answer arrives in
     * onRequestPermissionsResult under REQUEST_CODE_ASK_PERMISSIONS.
     */
    private void checkForStoragePermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancel(getString(R.string.alert_enable_storage_permission),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.button_ok), okListener)
                .setNegativeButton(getString(R.string.button_cancel), null)
                .create()
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, ">> onViewCreated()");
        setHasOptionsMenu(true);

        // The adapter was already created in onAttach, so the list shows existing messages as soon
        // as it is attached here.
        mMessagesView = (RecyclerView) view.findViewById(R.id.messages);
        mMessagesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessagesView.setAdapter(mAdapter);

        mInputMessageView = (EmojiconEditText) view.findViewById(R.id.message_input);

        mMessagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll offset 0 means the top is reached, so the load-more view appears unless
                // no older messages remain; it hides again once the offset exceeds 10 px. An
                // offset from 1 to 10, say 5, leaves the current visibility unchanged, which stops
                // flicker near the top.
                if (recyclerView.computeVerticalScrollOffset() == 0 && layout_load_more.getVisibility() == View.GONE && !hideLoadEarlierMsg) {
                    layout_load_more.setVisibility(View.VISIBLE);
                } else if (recyclerView.computeVerticalScrollOffset() > 10 && layout_load_more.getVisibility() == View.VISIBLE) {
                    layout_load_more.setVisibility(View.GONE);
                }
            }
        });

        ImageButton sendButton = (ImageButton) view.findViewById(R.id.send_button);
        final ImageButton sendImage = (ImageButton) view.findViewById(R.id.send_img);
        emoji = (ImageButton) view.findViewById(R.id.emoji);
        // The emoji popup button is hidden whenever AppUtility.isMarshMallowsOrAbove() is true, so
        // the popup listeners below only matter when it returns false.
        if (AppUtility.isMarshMallowsOrAbove()) {
            emoji.setVisibility(View.GONE);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() sendButton");
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);
                // Nothing happens offline; when online the adapter is refreshed before the send
                // attempt.
                if (AppUtility.isConnectingToInternet(getActivity())) {
                    mAdapter.notifyDataSetChanged();
                    attemptSend();
                }
            }
        });

        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() sendImage");
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);
                // The picker opens only when online, and the HomeActivity flag is set right after
                // the dialog is shown, whichever choice the user then makes, including Cancel.
                if (AppUtility.isConnectingToInternet(getActivity())) {
                    _showImagePickerDialog();
                    homeActivity.isChatThreadImageCallback = true;
                }
            }
        });

        // The popup is sized to the soft keyboard before any listener is set, since showAtBottom
        // and showAtBottomPending place it where the keyboard sits.
        final EmojiconsPopup popup = new EmojiconsPopup(view, getActivity());
        popup.setSizeForSoftKeyboard();
        //If the emoji popup is dismissed, change emojiButton to smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(emoji, R.drawable.emoji_icon);
            }
        });

        //If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // Dismiss is wrapped because the keyboard can close while the window that owns the
                // popup is already going away.
                try {
                    if (popup.isShowing())
                        popup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Both checks guard against clicks arriving before the input view exists or with
                // no emoji.
                if (mInputMessageView == null || emojicon == null) {
                    return;
                }

                int start = mInputMessageView.getSelectionStart();
                int end = mInputMessageView.getSelectionEnd();
                // A negative selection start means the field has no cursor, so the emoji is
                // appended at the end.
                if (start < 0) {
                    mInputMessageView.append(emojicon.getEmoji());
                } else {
                    // Using min and max handles selections made backwards: start 5 and end 2
                    // replace characters 2 to 5, and a collapsed cursor at 3 (start = end = 3)
                    // simply inserts at 3.
                    mInputMessageView.getText().replace(Math.min(start, end),
                            Math.max(start, end),
                            emojicon.getEmoji(),
                            0,
                            emojicon.getEmoji().length());
                }
            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN, so dispatching it to the input field acts like one
                // press of the Delete key at the cursor.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                mInputMessageView.dispatchKeyEvent(event);
            }
        });

        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() emoji");
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);
                // Toggles the popup: if it is showing, it is dismissed, and the dismiss listener
                // restores the smiley icon.
                if (!popup.isShowing()) {
                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emoji, R.drawable.ic_action_keyboard);
                    }
                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        // The input must hold focus for the soft keyboard to open on it;
                        // showAtBottomPending defers the popup until the keyboard has opened.
                        mInputMessageView.setFocusableInTouchMode(true);
                        mInputMessageView.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(mInputMessageView, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emoji, R.drawable.ic_action_keyboard);
                    }
                } else {
                    try {
                        popup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The three choices must stay in this order, because the click handler maps index 0 to camera,
     * 1 to gallery and 2 to cancel.
     */
    private void _showImagePickerDialog() {
        Log.d(TAG, "<< _showImagePickerDialog()");
        CharSequence[] choices = new CharSequence[]
                {
                        AppUtility.getFontText(getActivity(), getString(R.string.edit_profile_takePhoto)),
                        AppUtility.getFontText(getActivity(), getString(R.string.edit_profile_chooseFromLibrary)),
                        AppUtility.getFontText(getActivity(), getString(R.string.edit_profile_cancel))
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.edit_profile_selectPhoto);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int choice) {
                Log.d(TAG, "<< onClick()");
                switch (choice) {
                    case 0:
                        Log.d(TAG, "Camera Click");
                        _dispatchCameraIntent();
                        break;
                    case 1:
                        Log.d(TAG, "Gallery Click");
                        _dispatchGalleryIntent();
                        break;
                    case 2:
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        AppUtility.showBuilder(builder);
    }

    /**
     * On API 23+ without read permission, it only requests READ_EXTERNAL_STORAGE with
     * REQUEST_GALLERY_CAPTURE; a grant makes onRequestPermissionsResult call this method again,
     * which then launches the picker.
     */
    private void _dispatchGalleryIntent() {
        Log.d(TAG, "<< _dispatchGalleryIntent()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_GALLERY_CAPTURE);
            } else {
                final Intent pickPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // If no installed app handles the pick intent, the tap silently does nothing.
                if (pickPictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Started through the activity, so the result is delivered to the activity's
                    // onActivityResult rather than to this fragment's.
                    getActivity().startActivityForResult(pickPictureIntent, REQUEST_GALLERY_CAPTURE);
                }
            }
        } else {
            final Intent pickPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Only the pre-API-23 branch restricts the picker to images stored on the device.
            pickPictureIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (pickPictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivityForResult(pickPictureIntent, REQUEST_GALLERY_CAPTURE);
            }
        }
    }

    /**
     * Same grant-then-retry pattern as the gallery: a granted CAMERA request comes back through
     * onRequestPermissionsResult and calls this method again.
     */
    private void _dispatchCameraIntent() {
        Log.d(TAG, "<< _dispatchCameraIntent()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CAPTURE);
            } else {
                captureImage();
            }
        } else {
            captureImage();
        }
    }

    /**
     * The picture is written to the Uri from getCaptureImageOutputUri; if that is null the intent
     * is sent without EXTRA_OUTPUT, and the camera app then returns only a small preview in the
     * result data.
     */
    private void captureImage() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the output is a content Uri, and the camera app needs this grant to use
            // it; setFlags replaces any flags already set on the intent.
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            Uri outputFileUri = getCaptureImageOutputUri();
            if (outputFileUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            getActivity().startActivityForResult(takePictureIntent, REQUEST_CAMERA_CAPTURE);
        }
    }

    /**
     * Returns null when the external cache directory is unavailable. From API 24 handing a file
     * Uri to another app throws FileUriExposedException, so a FileProvider content Uri is used
     * there; the authority string must match a provider declared in the manifest, or getUriForFile
     * throws.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File getImage = getActivity().getExternalCacheDir();
        if (getImage != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputFileUri = FileProvider.getUriForFile(getActivity(),
                        "com.app.gangup.provider",
                        new File(getImage.getPath(), photoFileName));
            } else {
                outputFileUri = Uri.fromFile(new File(getImage.getPath(), photoFileName));
            }
        }
        return outputFileUri;
    }

    /**
     * Each request asks for exactly one permission, so only the first grant result is checked; an
     * empty result array, as when the request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, ">> onRequestPermissionsResult()");
        switch (requestCode) {
            case REQUEST_CAMERA_CAPTURE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    _dispatchCameraIntent();
                } else {
                    // A denied camera request shows a dialog whose confirm button opens this app's
                    // settings page, where the permission can be turned on by hand.
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (sweetAlertDialog.isShowing()) {
                                AppUtility.dismissSweetAlert(sweetAlertDialog);
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package scheme with this app's package name makes
                                // ACTION_APPLICATION_DETAILS_SETTINGS open this app's details
                                // page.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    });
                    sweetAlertDialog.setConfirmText(getString(R.string.settings_title));
                    sweetAlertDialog
                            .setTitleText("")
                            .setContentText(getString(R.string.alert_open_setting_permission) + " Camera Permission.");

                    AppUtility.showDialog(sweetAlertDialog);
                }
                break;
            case REQUEST_GALLERY_CAPTURE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    _dispatchGalleryIntent();
                } else {
                    // A denied gallery request only shows a toast, unlike the camera and storage
                    // cases, which offer the settings page.
                    AppUtility.showToast(getActivity(), getString(R.string.toast_msg_denied_permission));
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting storage refreshes the adapter so items can be redrawn now that
                    // storage is readable.
                    mAdapter.notifyDataSetChanged();
                } else {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog
                            (getActivity(), SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (sweetAlertDialog.isShowing()) {
                                AppUtility.dismissSweetAlert(sweetAlertDialog);
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    });
                    sweetAlertDialog.setConfirmText(getString(R.string.settings_title));
                    sweetAlertDialog
                            .setTitleText("")
                            .setContentText(getString(R.string.alert_open_setting_permission) + " Storage Permission.");
                    AppUtility.showDialog(sweetAlertDialog);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        Log.d(TAG, ">> changeEmojiKeyboardIcon()");
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    /**
     * Only passes the call up; camera and gallery results do not come here, since both intents are
     * started through getActivity().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, ">> onActivityResult()");
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Needs an earlier onAttach, since it reads the static loader. The same image is read twice,
     * the false flag giving the original Base64 and the true flag the compressed one, and they are
     * returned in that order.
     */
    public static String[] compressedOriginalImgBase64(Uri originalImgUri) {
        Log.d(TAG, ">> compressedOriginalImgBase64()");
        String originalImgBase64 = bmpImageLoader.getImageBase64String(originalImgUri, false);
        String compressedImgBase64 = bmpImageLoader.getImageBase64String(originalImgUri, true);
        return new String[]{originalImgBase64, compressedImgBase64};
    }

    private void addMessage(String username, String message, String chatDate, Uri image, boolean showDownloader, int receiveType, String messageId) {
        Log.d(TAG, ">> addMessage() receiveType:" + receiveType);
        // A receiveType of 6 means the other user sent it and maps to adapter type 3; every other
        // value, such as 2 for an own echo, maps to type 0.
        final int messageType = (receiveType == 6) ? 3 : 0;
        mMessages.add(new Message.Builder(messageType).username(username).message(message)
                .messageId(messageId).receiveType(receiveType).chatDate(chatDate).image(image).downloader(showDownloader).build());
        // The item is appended at the last index and only that insert is announced; callers scroll
        // to the bottom themselves when needed.
        mAdapter.notifyItemInserted(mMessages.size() - 1);
    }

    /**
     * Inserts at index 0, above everything shown. Because showLoadEarlierMsg walks a page in
     * sorted order and each item is inserted at the top, the page ends up in reverse: sorted [a,
     * b, c] becomes [c, b, a] above the older content.
     */
    private void addLoadMoreMessage(String username, String message, String chatDate, Uri image, boolean showDownloader, int receiveType, String messageId) {
        Log.d(TAG, ">> addLoadMoreMessage()");
        final int messageType = (receiveType == 6) ? 3 : 0;
        // A locally saved original for this message id takes precedence over the Uri the caller
        // passed, and the download control is turned off because there is nothing left to fetch.
        if (bmpImageLoader.isOriginalImageExists(messageId)) {
            Log.d(TAG, "addLoadMoreMessage: image already exists messageId " + messageId);
            image = bmpImageLoader.getUriByImageName(bmpImageLoader.getOriginalChatImageName(messageId));
            showDownloader = false;
        } else {
            Log.d(TAG, "addLoadMoreMessage: image doesn't exists messageId " + messageId);
        }
        Log.d(TAG, "addLoadMoreMessage: chatDate " + chatDate);
        mMessages.add(0, new Message.Builder(messageType).username(username).message(message)
                .messageId(messageId).receiveType(receiveType).chatDate(chatDate).image(image).downloader(showDownloader).build());
        mAdapter.notifyItemInserted(0);
    }

    private void scrollToBottom() {
        Log.d(TAG, ">> scrollToBottom()");
        // Scrolls to the last adapter position, where addMessage puts the newest message.
        mMessagesView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * The parameters share names with the static fields and shadow them, so getParams sends
     * exactly the values passed in. On success the JSON reply's "url" is handed to hitCURL; a
     * reply that is not JSON is only logged.
     */
    private void uploadConvoImage(final int userid, final int receiverid, final int matchid, final String messageid, final String imgBase64) {
        Log.d(TAG, ">> uploadConvoImage()");
        String url = "https://api.service.example/index.php/app/uploadConvoImage";
        Log.d(TAG, "uploadConvoImage: upload image url : " + url);
        StringRequest uploadConvoImageRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(TAG, "onResponse: uploadConvoImage : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String url = jsonObject.optString("url");
                            hitCURL(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error);
                        if (error != null) {
                            error.printStackTrace();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", "" + userid);
                params.put("recieverid", "" + receiverid);
                params.put("matchid", "" + matchid);
                params.put("messageid", messageid);
                params.put("data", imgBase64);

                Log.d(TAG, "getParams: " + "uploadConvoImage " + params);
                return params;
            }
        };
        // Volley's DefaultRetryPolicy arguments are timeout, retry count and backoff multiplier:
        // 300000 ms, one retry, multiplier 1. Volley grows the timeout by timeout times
        // multiplier, so the retry waits 300000 + 300000 = 600000 ms.
        uploadConvoImageRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        AppController.getInstance().addToRequestQueue(uploadConvoImageRequest);
    }

    /**
     * Issues a GET to the given URL; a body of exactly "0" starts one more identical GET straight
     * away. Any other body, or an error, ends the chain.
     */
    private void hitCURL(final String url) {
        Log.d(TAG, ">> hitCURL()");
        StringRequest hitCURLRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("0")) {
                    hitCURL(url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(hitCURLRequest);
    }

    /**
     * ViewPager reports visibility through this hint; when a page turns visible after it has
     * already resumed, onResume is called directly so its first-load check runs. If the page has
     * not resumed yet, the framework's own onResume covers it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, ">> setUserVisibleHint()");
        if (isVisibleToUser) {
            if (isResumed()) {
                onResume();
            }
        }
    }

    /**
     * Loads history only when the page is visible, online and no progress dialog exists yet. The
     * dialog is kept after dismissal, so later resumes skip the load and the Type 4 reply handling
     * is what closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">> onResume()");
        Log.d("ONRESUME", "ChatThreadFragment>> onResume()");
        if (getUserVisibleHint()) {
            if (AppUtility.isConnectingToInternet(getActivity())) {
                if (progressDialog == null) {
                    progressDialog = AppUtility.createProgressDialog(getActivity(), getString(R.string.loading_messages), true);
                    AppUtility.showDialog(progressDialog);
                    loadPreviousMsg();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">> onStop()");
    }

    /**
     * An empty page means no older messages, so the spinner is dismissed and the load-more view
     * disabled for good. Otherwise each message is sorted, then routed by message_type: 0 is
     * Base64 text decoded for display, anything else is an image.
     */
    private void showLoadEarlierMsg(JSONArray loadMsgsArray) {
        Log.d(TAG, ">> showLoadEarlierMsg() length " + loadMsgsArray.length());
        if (loadMsgsArray.length() == 0) {
            AppUtility.dismissDialog(progressDialog);
            hideLoadEarlierMsg = true;
            layout_load_more.setVisibility(View.GONE);
        } else {
            // Parsing Loader Earlier Msg and Collections.Sort
            ArrayList<LoadEarlierMsg> loadEarlierMsgs = parseAndSaveMsgs(loadMsgsArray);
            for (int i = 0; i < loadEarlierMsgs.size(); i++) {
                LoadEarlierMsg loadEarlierMsg = loadEarlierMsgs.get(i);
                if (loadEarlierMsg.getMessage_type() == 0) {
                    String decodedMessage = AppUtility.decodeStringBase64(loadEarlierMsg.getMessage());
                    Log.e("ENCODEDMESSAGE", decodedMessage);
                    // The sender shows as "Me" when the message's userid equals ours, and
                    // receiveType 0 versus 6 then selects the own or received layout in
                    // addLoadMoreMessage.
                    addLoadMoreMessage(
                            (loadEarlierMsg.getUserid() == userid) ? "Me" : receivername,
                            decodedMessage,
                            loadEarlierMsg.getTime(),
                            null,
                            false,
                            (loadEarlierMsg.getUserid() == userid) ? 0 : 6,
                            "" + loadEarlierMsg.getMessageid()
                    );
                } else {
                    boolean isUriExist = bmpImageLoader.isOriginalImageExists("" + loadEarlierMsg.getMessageid());
                    Log.d(TAG, "showLoadEarlierMsg: isUriExist " + isUriExist);
                    String imageBase64;
                    String imageName;
                    Uri decodeImgUri;
                    // A previously saved original image is reused as is with no download control,
                    // so only messages without one fall to the compressed path.
                    if (isUriExist) {
                        decodeImgUri = bmpImageLoader.getUriByImageName(bmpImageLoader.getOriginalChatImageName("" + loadEarlierMsg.getMessageid()));
                        addLoadMoreMessage(
                                (loadEarlierMsg.getUserid() == userid) ? "Me" : receivername,
                                "",
                                loadEarlierMsg.getTime(),
                                decodeImgUri,
                                false,
                                (loadEarlierMsg.getUserid() == userid) ? 0 : 6,
                                "" + loadEarlierMsg.getMessageid()
                        );
                    } else {
                        // The Base64 in the payload is written to a compressed-image file named
                        // after the message id, and the item is shown with the download control
                        // on.
                        imageName = bmpImageLoader.getCompressedChatImageName("" + loadEarlierMsg.getMessageid());
                        imageBase64 = loadEarlierMsg.getMessage();
                        decodeImgUri = bmpImageLoader.saveImageAndGetUriByBase64String(imageBase64, imageName, true);
                        Log.d(TAG, "showLoadEarlierMsg: decodeImgUri " + decodeImgUri.getPath());
                        addLoadMoreMessage(
                                (loadEarlierMsg.getUserid() == userid) ? "Me" : receivername,
                                "",
                                loadEarlierMsg.getTime(),
                                decodeImgUri,
                                true,
                                (loadEarlierMsg.getUserid() == userid) ? 0 : 6,
                                "" + loadEarlierMsg.getMessageid()
                        );
                    }
                }
            }
            // Only the first page scrolls to the newest message; later pages leave the view where
            // the user was reading.
            if (isFirstTimeLoadEarlierMsg) {
                isFirstTimeLoadEarlierMsg = false;
                scrollToBottom();
            }
            AppUtility.dismissDialog(progressDialog);
        }
    }

    /**
     * Each element is converted to a LoadEarlierMsg with the shared Gson instance. An element that
     * is not a JSON object makes optJSONObject return null and toString throw; that exception
     * reaches the catch in onNewMessage, which dismisses the progress dialog.
     */
    private ArrayList<LoadEarlierMsg> parseAndSaveMsgs(JSONArray loadMsgsArray) {
        Log.d(TAG, ">> parseAndSaveMsgs()");
        ArrayList<LoadEarlierMsg> loadEarlierMsgs = new ArrayList<>();
        for (int i = 0; i < loadMsgsArray.length(); i++) {
            LoadEarlierMsg loadEarlierMsg = AppController.getGsonInstance().fromJson(loadMsgsArray.optJSONObject(i).toString(), LoadEarlierMsg.class);
            loadEarlierMsgArrayList.add(loadEarlierMsg);
            loadEarlierMsgs.add(loadEarlierMsg);
        }
        // Both lists are sorted by LoadEarlierMsg's own ordering; the running list is re-sorted in
        // full after every page.
        Collections.sort(loadEarlierMsgArrayList);
        Collections.sort(loadEarlierMsgs);
        return loadEarlierMsgs;
    }

    /**
     * Installs a custom view in HomeActivity's action bar and wires its buttons. If the view or
     * the action bar is null, nothing is installed and iv_back stays unassigned.
     */
    private void chatThreadActionBar() {
        Log.d(TAG, ">> chatThreadActionBar()");
        actionbarView = DataBindingUtil.inflate(homeActivity.getLayoutInflater(), R.layout.custom_chat_actionbar, null, false).getRoot();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        if (actionbarView != null && homeActivity.actionbar != null) {
            try {
                homeActivity.actionbar.setCustomView(actionbarView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setCustomView placed the view inside the toolbar, so its parent is cast to Toolbar
            // to clear the start insets and set the background.
            Toolbar parent = (Toolbar) actionbarView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setBackgroundResource(R.drawable.top_nav);
            iv_back = (ImageView) actionbarView.findViewById(R.id.back);
            final ImageView iv_unmatch_btn = (ImageView) actionbarView.findViewById(R.id.unmatch_btn);
            final ImageView iv_report_btn = (ImageView) actionbarView.findViewById(R.id.report_btn);
            TextView tv_username = (TextView) actionbarView.findViewById(R.id.username);
            EmojiconTextView tv_eventname = (EmojiconTextView) actionbarView.findViewById(R.id.eventname);
            String eventname = AppUtility.decodeStringBase64(encodedEventName);
            eventname = eventname.toUpperCase();
            // The title reads "name, age"; a null age or name shows up as the text "null".
            tv_username.setText(receivername + ", " + age);
            tv_eventname.setText(eventname);
            // A TextView marquee only scrolls while the view is selected, so this matters when the
            // layout sets marquee ellipsizing.
            tv_eventname.setSelected(true);
            // Back hides the keyboard, then unregisters the chat listener before the fragments
            // leave the adapter's list, so no further socket payloads reach a thread that is being
            // closed. unmatch also triggers this click to leave the screen.
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(TAG, ">> onClick() iv_back");
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600);
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    if (homeActivity.pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof ChatThreadFragment) {
                        // The listener removed is the one belonging to
                        // pagerAdapter.chatThreadFragment, and only when the top chat fragment is
                        // a ChatThreadFragment.
                        HomeActivity.getSocket().off("message", homeActivity.pagerAdapter.chatThreadFragment.onNewMessage);
                    }
                    homeActivity.initializeAppToolbar();
                    homeActivity.pagerAdapter.removeFragmentFromChatFragmentsList(homeActivity.pagerAdapter.chatAttendeeProfileFragment);
                    homeActivity.pagerAdapter.removeFragmentFromChatFragmentsList(homeActivity.pagerAdapter.chatThreadFragment);

                    homeActivity.tabClick(true);
                }
            });

            iv_unmatch_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, ">> onClick() iv_unmatch_btn");
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600);
                    // Wrapping the context with popupMenuStyle is how the popup menu picks up its
                    // theme without changing the activity theme.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popupMenuStyle);
                    PopupMenu popupMenu = new PopupMenu(wrapper, v);
                    popupMenu.inflate(R.menu.chat_menu);
                    applyFont(popupMenu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Returns false for unknown ids so the menu can treat the click as
                            // unhandled; both known actions need a connection.
                            boolean result = true;
                            switch (item.getItemId()) {
                                case R.id.action_unMatchUser:
                                    if (AppUtility.isConnectingToInternet(getActivity())) {
                                        ConfirmUnmatch();
                                    }
                                    break;
                                case R.id.action_reportUser:
                                    if (AppUtility.isConnectingToInternet(getActivity())) {
                                        ConfirmReport();
                                    }
                                    break;
                                default:
                                    result = false;
                                    break;
                            }
                            return result;
                        }
                    });
                    AppUtility.showPopupMenu(popupMenu);
                }
            });
            iv_report_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, ">> onClick() iv_report_btn");
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600);
                    if (AppUtility.isConnectingToInternet(getActivity())) {
                        ConfirmReport();
                    }
                }
            });
        }
    }

    /**
     * Replaces each item title with AppUtility.getFontText's version; an item with a null title
     * would throw on toString.
     */
    private void applyFont(PopupMenu popupMenu) {
        Menu m = popupMenu.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            mi.setTitle(AppUtility.getFontText(getActivity(), mi.getTitle().toString()));
        }
    }

    /**
     * Yes dismisses the dialog before reportUser starts its own progress dialog, so the two never
     * show together; errors while building the dialog are only logged.
     */
    private void ConfirmReport() {
        Log.d(TAG, ">> ConfirmReport()");
        try {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog
                    .setTitleText(getString(R.string.alert_title))
                    .setContentText(getString(R.string.alert_report_abuse))
                    .setConfirmText(getString(R.string.button_yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            AppUtility.dismissSweetAlert(sDialog);
                            reportUser();
                        }
                    })
                    .setCancelText(getString(R.string.button_no))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            AppUtility.dismissSweetAlert(sweetAlertDialog);
                        }
                    });
            AppUtility.showDialog(sweetAlertDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same confirm pattern as ConfirmReport, leading to unmatch on yes.
     */
    private void ConfirmUnmatch() {
        Log.d(TAG, ">> ConfirmUnmatch()");
        try {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog
                    .setTitleText(getString(R.string.alert_title))
                    .setContentText(getString(R.string.alert_remove_user_chat))
                    .setConfirmText(getString(R.string.button_yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            AppUtility.dismissSweetAlert(sDialog);
                            unmatch();

                        }
                    })
                    .setCancelText(getString(R.string.button_no))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            AppUtility.dismissSweetAlert(sweetAlertDialog);
                        }
                    });
            AppUtility.showDialog(sweetAlertDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress alert, then posts the match id to the unmatch endpoint. After any response,
     * even unparsable, the alert is dismissed and the back button is clicked, leaving the thread.
     * A network error instead shows a toast and stays on the thread.
     */
    private void unmatch() {
        Log.d(TAG, ">> unmatch()");
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#e21400"));
        sweetAlertDialog
                .setTitleText("UnMatch");
        sweetAlertDialog.setContentText(getString(R.string.please_wait));
        AppUtility.showDialog(sweetAlertDialog);

        String url = "https://api.service.example/index.php/app/unmatch";
        StringRequest unmatchRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status "0" shows the match-error toast; any other status except "1"
                            // shows the server's msg in an error alert. A missing status fails
                            // both checks and shows nothing, like "1".
                            if (!jsonObject.optString("status").equalsIgnoreCase("0")) {
                                if (jsonObject.has("status") && !jsonObject.getString("status").equals("1")) {
                                    AppUtility.showErrorSweetAlert(getActivity(), jsonObject.getString("msg"));
                                }
                            } else {
                                AppUtility.showToast(getActivity(), getString(R.string.toast_msg_match_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                        iv_back.performClick();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                        if (error != null && error.getMessage() != null) {
                            Log.e("unmatch", error.getMessage());
                        }
                        AppUtility.showToast(getActivity(), getString(R.string.err_failure_try_after_some_time));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("matchid", "" + matchid);
                Log.e("unmatch", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(unmatchRequest);
    }

    /**
     * Reassigns the shared progressDialog, which also marks it non-null for onResume. A status of
     * "1" shows a success alert; anything else shows the server's msg in an error alert; the
     * progress dialog closes after any response.
     */
    private void reportUser() {
        Log.d(TAG, ">> reportUser()");
        progressDialog = AppUtility.createProgressDialog(getActivity(), "Please wait..", true);
        AppUtility.showDialog(progressDialog);

        String url = "https://api.service.example/index.php/app/reportuser";
        Log.d(TAG, "reportUser: url " + url);
        StringRequest reportRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(TAG, " reportUser() response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("msg");
                    if (status.equals("1")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                if (sweetAlertDialog.isShowing()) {
                                    AppUtility.dismissSweetAlert(sweetAlertDialog);
                                }
                            }
                        });
                        sweetAlertDialog.setConfirmText(getString(R.string.button_ok));
                        sweetAlertDialog
                                .setTitleText(getString(R.string.alert_title))
                                .setContentText(getString(R.string.report_abuse_msg));
                        AppUtility.showDialog(sweetAlertDialog);
                    } else {
                        AppUtility.showErrorSweetAlert(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtility.dismissDialog(progressDialog);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtility.dismissDialog(progressDialog);
                        Log.e(TAG, "report user error " + error);
                        if (error != null && error.getMessage() != null) {
                            Log.e(TAG, "report user error " + error.getMessage());
                        }
                        AppUtility.showToast(getActivity(), getString(R.string.err_failure_try_after_some_time));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("reporter", "" + userid);
                params.put("reported", "" + receiverid);
                Log.d(TAG, " reportUser() getParams: " + params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(reportRequest);
    }

    /**
     * The socket calls this from its own thread, so all work is posted to the UI thread. While the
     * fragment is detached and getActivity() is null, the payload is dropped with only a log
     * entry.
     */
    public final Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Log.d(TAG, ">> call() onNewMessage");
            if (getActivity() == null) {
                Log.e(TAG, "call: getActivity() is null");
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];

                        try {
                            int msgType = data.getInt("Type");
                            if (msgType == 6) {
                                Log.e("DATA", data.toString());
                            }

                            String message_type = "";
                            if (data.has("message_type")) {
                                message_type = data.getString("message_type");
                            }
                            Log.e(TAG, "onNewMessage msgType : " + msgType + ", message_type: " + message_type);

                            // A copy without the possibly large Base64 "message" field is logged
                            // separately, so the log line stays readable.
                            final JSONObject cloneData = new JSONObject(data.toString());
                            cloneData.remove("message");
                            Log.d(TAG, "run: onNewMessage " + cloneData);
                            Log.d(TAG, "run: onNewMessage with message " + data);
                            switch (msgType) {
                                // Type 2 is the server's echo of our send. Code 0 means the chat
                                // is gone: a warning is shown and its OK button leaves via
                                // actionBarBackClick. Otherwise the echo is shown only when its
                                // matchid text equals our id, so 42 matches "42".
                                case 2:
                                    // Own message echoed back by the server
                                    AppUtility.dismissDialog(progressDialog);
                                    if (data.getInt("Code") == 0) {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                if (sweetAlertDialog.isShowing()) {
                                                    AppUtility.dismissSweetAlert(sweetAlertDialog);
                                                    ((HomeActivity) getActivity()).actionBarBackClick();
                                                }
                                            }
                                        });
                                        sweetAlertDialog.setConfirmText(getString(R.string.button_ok));
                                        sweetAlertDialog
                                                .setTitleText(getString(R.string.alert_title))
                                                .setContentText(getString(R.string.alert_user_removed_chat_list));
                                        AppUtility.showDialog(sweetAlertDialog);
                                    } else {
                                        if (data.optString("matchid").equals(String.valueOf(matchid))) {
                                            if (data.getString("message_type").equals("1")) {
                                                // message content is image
                                                String fileName = bmpImageLoader.getOriginalChatImageName(data.getString("messageid"));
                                                Log.d(TAG, "run: uploadConvoImage originalImgUri " + originalImgUri);
                                                // A non-null originalImgUri means this device chose
                                                // the picture: the original is saved under the
                                                // message id, shown without a download control and
                                                // its full Base64 uploaded. Otherwise the compressed
                                                // payload is saved and shown with the download
                                                // control.
                                                if (originalImgUri != null) {
                                                    final Uri uri = bmpImageLoader.getUriByImageName(fileName);
                                                    Log.d(TAG, "run: updated originalImgUri " + uri);
                                                    bmpImageLoader.saveOriginalBmpImageByImageUri(originalImgUri, fileName, true);
                                                    addMessage("Me", "", data.getString("time"), uri, false, 2, data.getString("messageid"));
                                                    uploadConvoImage(userid, receiverid, matchid, data.getString("messageid"), imgBase64[0]);
                                                    scrollToBottom();
                                                } else {
                                                    String fileNameCompressed = bmpImageLoader.getCompressedChatImageName(data.getString("messageid"));
                                                    final Uri compressedImgUri = bmpImageLoader.saveImageAndGetUriByBase64String(data.getString("message"), fileNameCompressed, true);
                                                    addMessage("Me", "", data.getString("time"), compressedImgUri, true, 2, data.getString("messageid"));
                                                    scrollToBottom();
                                                }
                                                // Cleared after either branch, so the next echoed
                                                // image is not mistaken for one picked on this
                                                // device.
                                                originalImgUri = null;
                                            } else {
                                                // message content is text
                                                String message = AppUtility.decodeStringBase64(data.getString("message"));
                                                addMessage("Me", message, data.getString("time"), null, false, msgType, data.getString("messageid"));
                                                scrollToBottom();
                                            }
                                        } else {
                                            Log.e(TAG, "ChatThreadFragment.java >> run()  not matched " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                                            Log.d(TAG, "run: not matched current match id " + matchid + ", chat match id " + data.optString("matchid"));
                                        }
                                    }
                                    break;

                                // Type 3 shuts the session: the socket is disconnected and the
                                // whole activity finished.
                                case 3:
                                    AppUtility.dismissDialog(progressDialog);
                                    HomeActivity.getSocket().disconnect();
                                    getActivity().finish();
                                    break;
                                // Type 4 carries a page of history. A count of 20 or fewer marks
                                // the last page: count 12 or 20 hides load-more, count 21 keeps
                                // it. A non-numeric count throws and ends up in the catch below.
                                case 4:
                                    // Load Previous Messages
                                    if (data.has("data")) {
                                        if (data.has("count")) {
                                            int limit = 20;
                                            if (Integer.parseInt(data.optString("count")) <= limit) {
                                                // Now you can ignore next Request
                                                hideLoadEarlierMsg = true;
                                                layout_load_more.setVisibility(View.GONE);
                                            }
                                        }
                                        // The load-more flag is settled before the page is shown,
                                        // so the empty-page path inside showLoadEarlierMsg and
                                        // this check agree.
                                        showLoadEarlierMsg(data.getJSONArray("data"));
                                    } else {
                                        // Now you can ignore next Request
                                        AppUtility.dismissDialog(progressDialog);
                                        hideLoadEarlierMsg = true;
                                        layout_load_more.setVisibility(View.GONE);
                                    }
                                    break;
                                // Type 6 is a message from the other user. For this match the
                                // unread count is reset and the message appended; for any other
                                // match only a toast and badge update happen, and the break inside
                                // the else leaves the switch.
                                case 6:
                                    // Message received from the other user
                                    if (data.optString("matchid").equals(String.valueOf(matchid))) {
                                        resetUnreadCount();
                                    } else {
                                        Log.e(TAG, "ChatThreadFragment.java >> run()  not matched " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                                        Log.d(TAG, "run: not matched " + data.optString("matchid") + "==" + matchid);
                                        Toast.makeText(getActivity(), "You have a new message", Toast.LENGTH_SHORT).show();
                                        ((HomeActivity) getActivity()).updateChatBadgeCount(data.optInt("badgecount"));
                                        break;
                                    }
                                    if (data.getString("message_type").equals("1")) {
                                        // message content is image
                                        String imageBase64 = data.getString("message");
                                        // A saved original for this message id is shown directly;
                                        // otherwise the compressed Base64 in the payload is saved
                                        // to a file and shown with the download control.
                                        if (bmpImageLoader.isOriginalImageExists(data.getString("messageid"))) {
                                            Uri decodeImgUri = bmpImageLoader.getUriByImageName(bmpImageLoader.getOriginalChatImageName(data.getString("messageid")));
                                            addMessage(receivername, "", data.getString("time"),
                                                    decodeImgUri,
                                                    false, 6, (data.optString("messageid") == null) ? "0" : data.optString("messageid"));
                                        } else {
                                            String fileName = bmpImageLoader.getCompressedChatImageName(data.getString("messageid"));
                                            Uri decodeImgUri = bmpImageLoader.saveImageAndGetUriByBase64String(imageBase64, fileName, true);
                                            addMessage(receivername, "", data.getString("time"),
                                                    decodeImgUri,
                                                    true, 6, (data.optString("messageid") == null) ? "0" : data.optString("messageid"));
                                        }
                                    } else {
                                        // message content is text
                                        String message = AppUtility.decodeStringBase64(data.getString("message"));
                                        addMessage(receivername, message, data.getString("time"), null, false, 6, (data.optString("messageid") == null) ? "0" : data.optString("messageid"));
                                    }
                                    scrollToBottom();
                                    break;
                                // Type 9 answers resetUnreadCount; the badge is updated only when
                                // Code is 1 and the host is a HomeActivity.
                                case 9:
                                    if (getActivity() instanceof HomeActivity) {
                                        if (data.optInt("Code") == 1) {
                                            ((HomeActivity) getActivity()).updateChatBadgeCount(data.optInt("badgecount"));
                                        }
                                    }
                                    break;
                                default:
                                    // Any other Type only closes the progress dialog, so an
                                    // unexpected reply cannot leave the loading dialog on screen.
                                    AppUtility.dismissDialog(progressDialog);
                                    break;
                            }
                        } catch (Exception e) {
                            // Any parsing or missing-key failure in a payload is logged and the
                            // progress dialog dismissed, so one bad message cannot leave the
                            // spinner showing.
                            Log.e(TAG, "run: ", e);
                            e.printStackTrace();
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                });
            }
        }
    };
}
