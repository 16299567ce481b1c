/*
 * Lets the signed-in user edit a profile made of a description, one main photo and up to three
 * extra photos, and posts the result to a server. The profile arrives either as a JSON string in
 * the launching intent or from a server request. Both paths reorder the photo list so entry 0 is
 * the main photo and entry n backs thumbnail n-1. Taps on the photos set view selection state,
 * which decides which action-bar icons show and which slot a new, deleted or swapped photo goes
 * to. New photos come from the camera, the gallery or an in-app album screen, pass through a crop
 * screen unless they come from the album, and are stored in the list as Base64 data. The shared
 * isChangesDone flag drives the Save button and the confirm-on-back dialog.
 */
package com.app.gangup.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.interfaces.OnProfileUpdateListener;
import com.app.gangup.models.user.AppUserData;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request codes are shared by permission and activity requests: 101 camera, 102 gallery, 103 album
 * screen, and 105 for the crop screen (activity results only). View selection state, not a
 * separate field, records which photo slot the user is working on.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {


    private static final String TAG = EditProfileActivity.class.getSimpleName();
    public ProgressBar progressBar;
    private String userID;
    private EditText editAboutDesc;
    private SimpleDraweeView imgProfilePic;
    /**
     * Thumbnail views for the extra photos. When saving, deleting, swapping or placing a picked
     * image, imgPic[k] pairs with list entry k+1. Each tag holds the path or URI shown, or a
     * placeholder URI.
     */
    private final SimpleDraweeView imgPic[] = new SimpleDraweeView[3];
    private ImageView imgSwap, imgDelete, imgEdit, back, imgSetting, search;
    private TextView txtSave;
    private View actionbarView;
    /**
     * Camera output name under the external cache dir. onActivityResult rebuilds the same path to
     * find the photo, so both places must use this one name.
     */
    private final String photoFileName = "gangup.jpg";
    /**
     * Unsaved-changes flag, set by text edits, picks, deletes and swaps. The server clears it only
     * by accepting a save. It decides whether Save shows after a deselect and whether back asks
     * for confirmation.
     */
    private boolean isChangesDone = false;

    private AppUserData appUserProfile;
    /**
     * Photo entries as parsed from the profile; after parsing, index 0 is the main photo. Entries
     * are edited in place and serialized by createPhotosJsonObject on save.
     */
    private List<AppUserData.DataEntity.PhotosEntity> userPics;
    /**
     * Loaded description after Base64 decoding, or "Not Available" when empty. The text watcher
     * compares the field against it.
     */
    private String user_description;

    /**
     * The bar and views are set up before loading, because both load paths write into
     * editAboutDesc and the image views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_edit_profile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            // Both exist from API 21, hence the version check.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBarDark));
        }

        setupCustomTitleBar();
        // 'edit_profile' is written as "false" on entry and becomes "true" only after a successful
        // save, so its value reflects the outcome of this visit.
        AppUtility.setApplicationPreferences(this, "edit_profile", "false");

        // Login id from preferences, or null if none was stored. It is the userid sent on fetch
        // and on save.
        userID = AppUtility.getApplicationPreferences(this, "LoginUserId", null);
        imgProfilePic = (SimpleDraweeView) findViewById(R.id.img_profile_pic);
        imgProfilePic.setOnClickListener(this);
        imgPic[0] = (SimpleDraweeView) findViewById(R.id.img_profile_pic_1);
        imgPic[0].setOnClickListener(this);
        imgPic[1] = (SimpleDraweeView) findViewById(R.id.img_profile_pic_2);
        imgPic[1].setOnClickListener(this);
        imgPic[2] = (SimpleDraweeView) findViewById(R.id.img_profile_pic_3);
        imgPic[2].setOnClickListener(this);
        editAboutDesc = (EditText) findViewById(R.id.edit_about_you);
        editAboutDesc.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check trims the text and ignores case when comparing it with the loaded
                // description, so changing only case or surrounding spaces does not count. Once
                // set, the flag stays true even if the text is restored.
                // Before a profile is loaded user_description is null, and any text counts as a change.
                if (!editAboutDesc.getText().toString().trim().equalsIgnoreCase(user_description)) {
                    isChangesDone = true;
                    visibleSaveBtn();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A "response" extra holds profile JSON the caller already fetched, which skips the
        // network. Without it, the profile is requested for userID. getExtras() must return
        // non-null, so the launching intent has to carry some extras.
        String response = getIntent().getExtras().getString("response");

        if (null == response) {
            getUserProfileFromGangUpServer(userID);
        } else {
            parseUserProfile(response);
        }

    }

    /**
     * Replaces the stock title with the custom_actionbar layout and keeps references to its icons.
     * Every icon except back starts hidden and appears later through
     * visibilityOptionForImageOptions or visibleSaveBtn; setting and search get no click listener.
     */
    private void setupCustomTitleBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // The bar view is inflated with no parent. setCustomView then attaches it, and from
            // then on its parent is the Toolbar used below.
            actionbarView = DataBindingUtil.inflate(getLayoutInflater(), R.layout.custom_actionbar, null, false).getRoot();
            progressBar = (ProgressBar) actionbarView.findViewById(R.id.app_data_loader);
            // INVISIBLE, unlike GONE, keeps the loader's space in the bar layout.
            progressBar.setVisibility(View.INVISIBLE);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            try {
                actionBar.setCustomView(actionbarView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Zero content insets let the custom view span the full toolbar width.
            Toolbar toolbar = (Toolbar) actionbarView.getParent();
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setBackgroundResource(R.drawable.top_nav);
        }

        // The lookups below use actionbarView, which is only inflated when a support action bar
        // exists.
        TextView toolbar_title = (TextView) actionbarView.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.edit_profile));
        imgEdit = (ImageView) actionbarView.findViewById(R.id.edit);
        imgEdit.setVisibility(View.GONE);
        imgEdit.setOnClickListener(this);
        imgSwap = (ImageView) actionbarView.findViewById(R.id.swap);
        imgSwap.setVisibility(View.GONE);
        imgSwap.setOnClickListener(this);
        imgDelete = (ImageView) actionbarView.findViewById(R.id.delete);
        imgDelete.setVisibility(View.GONE);
        imgDelete.setOnClickListener(this);
        imgSetting = (ImageView) actionbarView.findViewById(R.id.setting);
        imgSetting.setVisibility(View.GONE);
        back = (ImageView) actionbarView.findViewById(R.id.back);
        back.setOnClickListener(this);
        search = (ImageView) actionbarView.findViewById(R.id.search);
        search.setVisibility(View.GONE);
        txtSave = (TextView) actionbarView.findViewById(R.id.txtSave);
        txtSave.setVisibility(View.GONE);
        txtSave.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {

        // Clicks from the main photo, the thumbnails and the action-bar icons all arrive here,
        // told apart by view id.
        switch (view.getId()) {
            case R.id.img_profile_pic:

                // Selection toggles on each tap. The view is disabled for 600 ms so a quick double
                // tap cannot toggle it twice; the same guard recurs on the other icons.
                view.setSelected(!view.isSelected());
                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 600L);

                // Icons are given as (swap, save, delete, edit). With a thumbnail selected,
                // selecting the main photo shows only swap, and deselecting it shows delete and
                // edit. With no thumbnail selected, selecting shows only edit, and deselecting
                // shows Save if anything changed, else nothing. Example: thumbnail 2 is selected
                // and the main photo is tapped on, so only swap shows.
                if (imgPic[0].isSelected() || imgPic[1].isSelected() || imgPic[2].isSelected()) {
                    if (view.isSelected()) {
                        visibilityOptionForImageOptions(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    } else {
                        visibilityOptionForImageOptions(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                    }
                } else {
                    if (view.isSelected()) {
                        visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    } else {
                        if (isChangesDone)
                            visibilityOptionForImageOptions(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        else
                            visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
                    }
                }

                break;
            case R.id.img_profile_pic_1:

                // String.valueOf turns a missing tag into the text "null", so the equalsIgnoreCase
                // check is what catches an untagged view. Untagged slots and "res:" placeholder
                // slots go straight to the picker with the slot selected. Filled slots toggle
                // their selection in onImgPicClick.
                String imgPath_1 = String.valueOf(imgPic[0].getTag());

                if (imgPath_1 == null || imgPath_1.equalsIgnoreCase("null") || imgPath_1.contains(("res:"))) {
                    imgPic[0].setSelected(true);
                    visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
                    _showImagePickerDialog();
                } else
                    onImgPicClick(view);

                // Clearing the other two keeps at most one thumbnail selected. The swap, delete
                // and pick handlers rely on this when they test the slots in order.
                imgPic[1].setSelected(false);
                imgPic[2].setSelected(false);

                break;

            case R.id.img_profile_pic_2:

                String imgPath_2 = String.valueOf(imgPic[1].getTag());

                if (imgPath_2 == null || imgPath_2.equalsIgnoreCase("null") || imgPath_2.contains(("res:"))) {
                    imgPic[1].setSelected(true);
                    visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
                    _showImagePickerDialog();

                } else
                    onImgPicClick(view);

                imgPic[0].setSelected(false);
                imgPic[2].setSelected(false);

                break;

            case R.id.img_profile_pic_3:
                String imgPath_3 = String.valueOf(imgPic[2].getTag());

                if (imgPath_3 == null || imgPath_3.equalsIgnoreCase("null") || imgPath_3.contains(("res:"))) {
                    imgPic[2].setSelected(true);
                    visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
                    _showImagePickerDialog();
                } else
                    onImgPicClick(view);

                imgPic[1].setSelected(false);
                imgPic[0].setSelected(false);

                break;

            case R.id.back:
                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 600L);

                // With unsaved changes the user is asked to save first; otherwise the screen
                // closes at once.
                if (isChangesDone)
                    showConfirmAlert();
                else
                    finish();

                break;

            case R.id.txtSave:

                // On success the 'edit_profile' value becomes "true" and the success dialog's OK
                // closes the screen. On failure the value is written back as "false" and the
                // screen stays open.
                updateProfileToServer(new OnProfileUpdateListener() {
                    @Override
                    public void onProfileUpdateSuccess() {
                        AppUtility.setApplicationPreferences(EditProfileActivity.this, "edit_profile", "true");
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(EditProfileActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText(getString(R.string.alert_title))
                                .setContentText(getString(R.string.alert_profile_updated))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        isChangesDone = false;
                                        AppUtility.dismissDialog(sDialog);
                                        finish();
                                    }
                                });
                        AppUtility.showDialog(sweetAlertDialog);
                    }

                    @Override
                    public void onProfileUpdateFailed() {
                        AppUtility.setApplicationPreferences(EditProfileActivity.this, "edit_profile", "false");
                    }
                });


                break;

            // Edit reopens the picker. The image lands in whichever slot is selected when the
            // result comes back.
            case R.id.edit:

                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 600L);
                _showImagePickerDialog();

                break;

            case R.id.delete:
                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 600L);
                // The flag is set before the user answers, so even a cancelled delete counts as a
                // change. The slot itself changes only in deleteImage, on Yes.
                isChangesDone = true;
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.alert_title))
                        .setContentText(getString(R.string.alert_delete_image))
                        .setConfirmText(getString(R.string.button_yes))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                deleteImage();
                                AppUtility.dismissSweetAlert(sDialog);
                            }
                        }).setCancelText(getString(R.string.button_cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                AppUtility.dismissSweetAlert(sweetAlertDialog);
                            }
                        });

                AppUtility.showDialog(sweetAlertDialog);
                break;

            case R.id.swap:

                onSwapClick(view);

            break;
            default:
                break;
        }

    }

    /**
     * Swaps the first selected thumbnail, checked in order 0, 1, 2, with the main photo, in both
     * the views and userPics. Each branch test reduces to whether that thumbnail is selected, so
     * the main photo's selection does not matter. Thumbnail k pairs with list entry k+1 and needs
     * at least k+2 entries; for example, thumbnail 1 needs size 3. A slot that is empty or shows a
     * placeholder is only logged.
     */
    private void onSwapClick(final View view) {

        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 600L);
        // Set on entry, even when no branch below swaps anything.
        isChangesDone = true;

        if ((imgProfilePic.isSelected() && imgPic[0].isSelected()) || imgPic[0].isSelected()) {

            if (userPics.size() >= 2) {
                String profilePicPath = String.valueOf(imgProfilePic.getTag());
                String imgPicPath = String.valueOf(imgPic[0].getTag());

                if (imgPicPath == null || imgPicPath.equals("") || imgPicPath.equalsIgnoreCase("null") || imgPicPath.contains("res:"))
                    Log.d(TAG, "onClick swap: image path is null");
                else {

                    // Each image is reloaded at the size of its new place: the old main photo at
                    // thumbnail size and the thumbnail at main-photo size. Tags are swapped as
                    // well, so later clicks and swaps see the new paths.
                    ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.profile_thumb_width_height),
                            getResources().getDimension(R.dimen.profile_thumb_width_height), profilePicPath, imgPic[0]);
                    ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.main_profile_pic),
                            getResources().getDimension(R.dimen.main_profile_pic), imgPicPath, imgProfilePic);
                    imgPic[0].setTag(profilePicPath);
                    imgProfilePic.setTag(imgPicPath);
                    imgPic[0].setSelected(false);
                    imgProfilePic.setSelected(false);
                    // The list swap must follow, so the saved order matches what the views now
                    // show.
                    swapImgWithProfilePic(1);
                }

            }
        } else if ((imgProfilePic.isSelected() && imgPic[1].isSelected()) || imgPic[1].isSelected()) {

            if (userPics.size() >= 3) {
                String profilePicPath = String.valueOf(imgProfilePic.getTag());
                String imgPicPath = String.valueOf(imgPic[1].getTag());

                if (imgPicPath == null || imgPicPath.equals("") || imgPicPath.equalsIgnoreCase("null") || imgPicPath.contains("res:"))
                    Log.d(TAG, "onClick swap: image path is null");
                else {

                    ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.profile_thumb_width_height),
                            getResources().getDimension(R.dimen.profile_thumb_width_height), profilePicPath, imgPic[1]);
                    ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.main_profile_pic),
                            getResources().getDimension(R.dimen.main_profile_pic), imgPicPath, imgProfilePic);
                    imgPic[1].setTag(profilePicPath);
                    imgProfilePic.setTag(imgPicPath);
                    imgPic[1].setSelected(false);
                    imgProfilePic.setSelected(false);

                    swapImgWithProfilePic(2);
                }


            }
        } else if ((imgProfilePic.isSelected() && imgPic[2].isSelected()) || imgPic[2].isSelected()) {


            if (userPics.size() >= 4) {
                String profilePicPath = String.valueOf(imgProfilePic.getTag());
                String imgPicPath = String.valueOf(imgPic[2].getTag());

                if (imgPicPath == null || imgPicPath.equals("") || imgPicPath.equalsIgnoreCase("null") || imgPicPath.contains("res:"))
                    Log.d(TAG, "onClick swap: image path is null");
                else {
                    ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.profile_thumb_width_height),
                            getResources().getDimension(R.dimen.profile_thumb_width_height), profilePicPath, imgPic[2]);
                    ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.main_profile_pic),
                            getResources().getDimension(R.dimen.main_profile_pic), imgPicPath, imgProfilePic);
                    imgPic[2].setTag(profilePicPath);
                    imgProfilePic.setTag(imgPicPath);
                    imgPic[2].setSelected(false);
                    imgProfilePic.setSelected(false);
                    swapImgWithProfilePic(3);
                }
            }
        }

    }

    /**
     * Toggles a filled thumbnail and sets the icons as (swap, save, delete, edit). If the main
     * photo is also selected, selecting the thumbnail shows swap and deselecting it shows edit,
     * with delete left unchanged via -1. Otherwise a selected thumbnail shows delete and edit, and
     * a deselected one shows Save only if something changed. The caller deselects the other
     * thumbnails after this returns.
     */
    private void onImgPicClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 600L);
        view.setSelected(!view.isSelected());
        if (imgProfilePic.isSelected()) {
            if (view.isSelected()) {
                visibilityOptionForImageOptions(View.VISIBLE, View.GONE, -1, View.GONE);
            } else {
                visibilityOptionForImageOptions(View.GONE, View.GONE, -1, View.VISIBLE);
            }
        } else {
            if (view.isSelected()) {
                visibilityOptionForImageOptions(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
            } else {
                if (isChangesDone)
                    visibilityOptionForImageOptions(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                else
                    visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
            }
        }
    }

    /**
     * Called wherever a change is recorded. The photo icons it hides come back only when a later
     * tap recomputes them.
     */
    private void visibleSaveBtn() {
        Log.d(TAG, ">> visibleSaveBtn()");
        search.setVisibility(View.GONE);
        imgSetting.setVisibility(View.GONE);
        imgSwap.setVisibility(View.GONE);
        imgDelete.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        txtSave.setVisibility(View.VISIBLE);
    }

    /**
     * Item positions fix the action: 0 camera, 1 gallery, 2 the in-app album screen, 3 cancel.
     * Reordering the items array requires the switch below to change to match.
     */
    private void _showImagePickerDialog() {
        Log.d(TAG, "<< _showImagePickerDialog()");
        final CharSequence[] items = {
                AppUtility.getFontText(this, getString(R.string.edit_profile_takePhoto)),
                AppUtility.getFontText(this, getString(R.string.edit_profile_chooseFromLibrary)),
                AppUtility.getFontText(this, getString(R.string.edit_profile_chooseFromFacebookLibrary)),
                AppUtility.getFontText(this, getString(R.string.edit_profile_cancel))
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtility.getFontText(this, getResources().getString(R.string.edit_profile_selectPhoto)));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(TAG, "<< onClick()");
                switch (item) {
                    case 0:
                        Log.d(TAG, "Camera Click");
                        _dispatchCameraIntent();
                        break;
                    case 1:
                        Log.d(TAG, "Gallery Click");
                        _dispatchGalleryIntent();
                        break;
                    case 2:
                        _dispatchFaceBookAlbumIntent();
                        break;
                    case 3:
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        AppUtility.showBuilder(builder);
    }

    /**
     * Opens GalleryActivity for a photo, first asking for WRITE_EXTERNAL_STORAGE on API 23 and up.
     * Code 103 serves as both the permission request code and the activity request code, and
     * onRequestPermissionsResult calls this method again once the permission is granted.
     */
    private void _dispatchFaceBookAlbumIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            } else {
                Intent albumIntent = new Intent(EditProfileActivity.this, GalleryActivity.class);
                startActivityForResult(albumIntent, 103);
            }
        } else {
            Intent albumIntent = new Intent(EditProfileActivity.this, GalleryActivity.class);
            startActivityForResult(albumIntent, 103);
        }

    }

    /**
     * Same pattern for CAMERA with code 101. Below API 23, permissions are granted at install, so
     * the camera starts directly.
     */
    private void _dispatchCameraIntent() {
        Log.d(TAG, "<< _dispatchCameraIntent()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            } else {
                captureImage();
            }
        } else {
            captureImage();
        }

    }

    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE; otherwise nothing
     * happens. When getPhotoFileUri returns null, no output URI is passed, yet the 101 result
     * handler still reads the file from the cache dir.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri uri = getPhotoFileUri(photoFileName);
            if (uri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            startActivityForResult(takePictureIntent, 101);
        }
    }

    private Uri getPhotoFileUri(String fileName) {
        Uri uri = null;
        File mediaStorageDir = getExternalCacheDir();
        if (mediaStorageDir != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(EditProfileActivity.this, "com.app.gangup.provider", new File(mediaStorageDir.getPath(), fileName));
            } else {
                uri = Uri.fromFile(new File(mediaStorageDir.getPath(), photoFileName));
            }
        }
        return uri;
    }

    /**
     * True only for MEDIA_MOUNTED. A read-only mount or any other state gives false.
     */
    private boolean isExternalStorageAvailable() {
        Log.d(TAG, ">> isExternalStorageAvailable()");
        String state = Environment.getExternalStorageState();
        return (state.equals(Environment.MEDIA_MOUNTED));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, ">> onRequestPermissionsResult()");

        // Permission request codes match the activity request codes: 101 camera, 102 gallery, 103
        // album. Once granted, the dispatcher is called again and opens the picker. A denial
        // is told in a toast and not asked again.
        switch (requestCode) {
            case 101: {
                // grantResults is empty when the request is interrupted, so the length check comes
                // before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    _dispatchCameraIntent();
                } else {
                    AppUtility.showToast(this, getString(R.string.toast_msg_denied_permission));
                }
                break;
            }

            case 102: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    _dispatchGalleryIntent();
                } else {
                    AppUtility.showToast(this, getString(R.string.toast_msg_denied_permission));
                }
                break;
            }
            case 103: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    _dispatchFaceBookAlbumIntent();
                } else {
                    AppUtility.showToast(this, getString(R.string.toast_msg_denied_permission));
                }
            }

            break;
        }
    }

    /**
     * Clears the selected thumbnail, checked in order 0, 1, 2. The view shows the small
     * placeholder and list entry k+1 is hidden with delete=1, so the save sends delete "1" for it.
     * The tag becomes a Uri object, which String.valueOf in onClick turns into text. Entry k+1
     * must already exist in userPics.
     */
    private void deleteImage() {
        Log.d(TAG, ">> deleteImage()");
        Uri uri = ImageUtils.getLocalResourceURI(R.drawable.small_thumbnail);
        if (imgPic[0].isSelected()) {

            imgPic[0].setImageURI(uri);
            imgPic[0].setTag(uri);
            visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
            userPics.get(1).setIstohide(true);
            userPics.get(1).setDelete(1);
            isChangesDone = true;
            visibleSaveBtn();

        } else if (imgPic[1].isSelected()) {
            imgPic[1].setImageURI(uri);
            imgPic[1].setTag(uri);
            visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
            userPics.get(2).setIstohide(true);
            userPics.get(2).setDelete(1);
            isChangesDone = true;
            visibleSaveBtn();
        } else if (imgPic[2].isSelected()) {
            imgPic[2].setImageURI(uri);
            imgPic[2].setTag(uri);
            visibilityOptionForImageOptions(View.GONE, View.GONE, View.GONE, View.GONE);
            userPics.get(3).setIstohide(true);
            userPics.get(3).setDelete(1);
            isChangesDone = true;
            visibleSaveBtn();
        }

    }


    /**
     * Shows imageUrl in thumbnail i and stores it as the tag; an empty url is first replaced by
     * the no-image resource URI. It then makes list entry i, indexed by the thumbnail number,
     * visible with delete=0.
     */
    private void loadOtherPics(int i, String imageUrl, boolean isNotCropped) {
        Log.d(TAG, ">> loadOtherPics()");
        if(imageUrl.equalsIgnoreCase("")){
            Uri uri = ImageUtils.getLocalResourceURI(R.drawable.no_image_available);
            imageUrl= String.valueOf(uri);
        }
        imgPic[i].setImageURI(imageUrl);
        imgPic[i].setTag(imageUrl);
        userPics.get(i).setIstohide(false);
        userPics.get(i).setDelete(0);

    }

    /**
     * Appends hidden empty entries (delete=1, so the save skips them) until userPics has size
     * entries, so that the photo appended next lands at its thumbnail's index.
     */
    private void padUserPics(int size) {
        // Example: with size 1, padUserPics(3) appends two hidden entries and gives size 3, so the
        // next add lands at index 3 for thumbnail 2.
        while (userPics.size() < size) {
            AppUserData.DataEntity.PhotosEntity photosEntity = new AppUserData.DataEntity.PhotosEntity();
            photosEntity.setDelete(1);
            photosEntity.setIsprofilepic("0");
            photosEntity.setPhotoid("");
            photosEntity.setUrl("");
            photosEntity.setIstohide(true);
            userPics.add(photosEntity);
        }
    }

    /**
     * Serializes at most the first four entries (main photo plus three thumbnails), in list order,
     * for the "photos" form field. A null entry yields empty-string fields, and delete goes out as
     * text, so 1 becomes "1". Example: six entries give four objects, and entries 4 and 5 are not
     * sent.
     */
    private JSONArray createPhotosJsonObject() {
        Log.d(TAG, ">> createPhotosJsonObject()");
        JSONArray jArray;
        JSONObject jsonObject;
        jArray = new JSONArray();

        int loopCount = (userPics.size() <= 4) ? userPics.size() : 4;

        for (int i = 0, j = 0; i < loopCount; i++) {
            AppUserData.DataEntity.PhotosEntity photosEntity = userPics.get(i);
            try {
                jsonObject = new JSONObject();
                jsonObject.put("url", photosEntity == null ? "" : photosEntity.getUrl());
                jsonObject.put("isprofilepic", photosEntity == null ? "" : photosEntity.getIsprofilepic());
                jsonObject.put("iscropped", photosEntity == null ? "" : photosEntity.getIscropped());
                jsonObject.put("photoid", photosEntity == null ? "" : photosEntity.getPhotoid());
                jsonObject.put("isdata", photosEntity == null ? "" : photosEntity.getIsdata());
                jsonObject.put("delete", photosEntity == null ? "" : photosEntity.getDelete() + "");

                // j advances only after an object is built, so an entry that throws JSONException
                // is skipped and the array has no gaps.
                jArray.put(j++, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray;
    }

    // A value of -1 keeps the current visibility of that option
    private void visibilityOptionForImageOptions(int swap, int save, int delete, int edit) {
        // Arguments come in the order swap, save, delete, edit; Save is a text view and the rest
        // are icons. Example: (GONE, GONE, -1, VISIBLE) shows edit, hides swap and Save, and
        // leaves delete as it was.
        Log.d(TAG, ">> visibilityOptionForImageOptions()");
        swap = (-1 == swap) ? imgSwap.getVisibility() : swap;
        delete = (-1 == delete) ? imgDelete.getVisibility() : delete;
        edit = (-1 == edit) ? imgEdit.getVisibility() : edit;
        save = (-1 == save) ? txtSave.getVisibility() : save;

        imgSwap.setVisibility(swap);
        imgDelete.setVisibility(delete);
        imgEdit.setVisibility(edit);
        txtSave.setVisibility(save);
    }


    /**
     * Handles four request codes. Results for 101 (camera) and 102 (gallery) go on to CropActivity
     * under 105. Results for 103 (album) and 105 (crop) go straight to showImageURIOnImage, which
     * places the image in the selected slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, ">> onActivityResult()");

        // Built for every result but started only for 101 and 102.
        final Intent cropIntent = new Intent(this, CropActivity.class);

        if (requestCode == 101 && resultCode == RESULT_OK) {

            try {
                // The camera wrote to the cache path that getPhotoFileUri gave it. CropActivity
                // receives that absolute path with CAME_FROM "CAMERA".
                File file = getExternalCacheDir();
                File f = new File(file + File.separator + photoFileName);
                cropIntent.putExtra("CAME_FROM", "CAMERA");
                cropIntent.putExtra("file", f.getAbsolutePath());
                startActivityForResult(cropIntent, 105);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Gallery images
        else if (requestCode == 102 && null != data && null != data.getData()
                && resultCode == RESULT_OK) {
            Uri imgUri = data.getData();
            String strImagePath;
            // Below API 22, the content URI is turned into a file path and cropped without a
            // permission check. From API 22, the path is read only when READ_EXTERNAL_STORAGE is
            // granted; otherwise _dispatchGalleryIntent runs again, and on API 23 and up it asks
            // for the permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {

                strImagePath = ImageUtils._getPath(imgUri, this);
                Log.d(TAG, "onActivityResult: file exists strImagePath " + new File(strImagePath).exists());
                Log.d(TAG, "PATH : " + strImagePath);
                cropIntent.setData(Uri.parse(strImagePath));
                cropIntent.putExtra("CAME_FROM", "GALLERY");
                startActivityForResult(cropIntent, 105);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                int permissionCheck = ContextCompat.checkSelfPermission(EditProfileActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    strImagePath = ImageUtils._getPath(imgUri, this);
                    Log.d(TAG, "onActivityResult: file exists strImagePath " + new File(strImagePath).exists());
                    cropIntent.setData(Uri.parse(strImagePath));
                    cropIntent.putExtra("CAME_FROM", "GALLERY");
                    startActivityForResult(cropIntent, 105);
                    Log.d(TAG, "PATH : " + strImagePath);
                } else {
                    _dispatchGalleryIntent();
                }
            }

        } else if (requestCode == 103) {
            try {
                // The album screen returns a path in IMAGEPATH. There is no crop step and no
                // result-code check here, and a return with no data throws inside the try and is
                // only logged.
                String path = data.getStringExtra("IMAGEPATH");
                Log.d("Album Detail", path);
                showImageURIOnImage(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (requestCode == 105
                && resultCode == RESULT_OK) {
            try {
                // The crop screen returns the cropped image's URI as the intent data.
                showImageURIOnImage(data.getData().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the system picker for images in external media, limited to local content, once
     * READ_EXTERNAL_STORAGE is granted on API 23 and up (code 102). If no app resolves the pick
     * intent, nothing is shown.
     */
    private void _dispatchGalleryIntent() {
        Log.d(TAG, "<< _dispatchGalleryIntent()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 102);
                }
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 102);
            }
        }

    }

    /**
     * Puts a picked or cropped image in the selected slot, checked in order thumbnails 0, 1, 2,
     * then the main photo. It writes the image into userPics as Base64 data with iscropped "1":
     * thumbnail k updates entry k+1 in place, or appends a new entry when k+1 is missing. Example:
     * thumbnail 1 with a list of size 1 calls padUserPics(2), which adds one hidden entry at index
     * 1, and the photo then goes to index 2. If nothing is selected, nothing happens.
     */
    private void showImageURIOnImage(String imageUri) {
        Log.d(TAG, ">> showImageURIOnImage()");
        try {
            // Read again here for the new entries' userid; it shadows the field of the same name.
            String userID = AppUtility.getApplicationPreferences(this, "LoginUserId", null);

            if (imgPic[0].isSelected()) {
                isChangesDone = true;
                visibleSaveBtn();

                // Setting an empty URI first drops the current image before the new URI is set.
                imgPic[0].setImageURI("");
                imgPic[0].setImageURI(Uri.parse(imageUri));
                imgPic[0].setTag(imageUri);
                imgPic[0].setScaleType(ImageView.ScaleType.CENTER_CROP);

                // No padding is done in this branch, so the append lands at index 1 only when the
                // list already holds entry 0.
                if (!(userPics.size() >= 2)) {
                    AppUserData.DataEntity.PhotosEntity photosEntity = new AppUserData.DataEntity.PhotosEntity();
                    photosEntity.setDelete(0);
                    photosEntity.setIsprofilepic("0");
                    photosEntity.setIscropped("1");
                    photosEntity.setIsdata();
                    photosEntity.setPhotoid("");
                    // url holds the Base64 image text from uriToBase64 rather than a link, or null
                    // when the image cannot be decoded.
                    photosEntity.setUrl(uriToBase64(Uri.parse(imageUri)));
                    photosEntity.setUserid(userID);
                    photosEntity.setIstohide(false);
                    userPics.add(photosEntity);
                }
                else {
                    userPics.get(1).setIscropped("1");
                    userPics.get(1).setIsdata();
                    userPics.get(1).setIstohide(false);
                    userPics.get(1).setDelete(0);
                    userPics.get(1).setUrl(uriToBase64(Uri.parse(imageUri)));
                }


            } else if (imgPic[1].isSelected()) {
                imgPic[1].setImageURI("");
                imgPic[1].setImageURI(Uri.parse(imageUri));
                imgPic[1].setTag(imageUri);
                imgPic[1].setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (!(userPics.size() >= 3)) {
                    AppUserData.DataEntity.PhotosEntity photosEntity = new AppUserData.DataEntity.PhotosEntity();
                    photosEntity.setDelete(0);
                    photosEntity.setIsprofilepic("0");
                    photosEntity.setIscropped("1");
                    photosEntity.setIsdata();
                    photosEntity.setPhotoid("");
                    photosEntity.setUrl(uriToBase64(Uri.parse(imageUri)));
                    photosEntity.setUserid(userID);
                    photosEntity.setIstohide(false);
                    padUserPics(2);
                    userPics.add(photosEntity);
                }
                else {
                    userPics.get(2).setIscropped("1");
                    userPics.get(2).setIsdata();
                    userPics.get(2).setIstohide(false);
                    userPics.get(2).setDelete(0);
                    userPics.get(2).setUrl(uriToBase64(Uri.parse(imageUri)));
                }

                isChangesDone = true;
                visibleSaveBtn();
            } else if (imgPic[2].isSelected()) {
                imgPic[2].setImageURI("");
                imgPic[2].setImageURI(Uri.parse(imageUri));
                imgPic[2].setTag(imageUri);
                imgPic[2].setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (!(userPics.size() >= 4)) {
                    AppUserData.DataEntity.PhotosEntity photosEntity = new AppUserData.DataEntity.PhotosEntity();
                    photosEntity.setDelete(0);
                    photosEntity.setIsprofilepic("0");
                    photosEntity.setIscropped("1");
                    photosEntity.setIsdata();
                    photosEntity.setPhotoid("");
                    photosEntity.setUrl(uriToBase64(Uri.parse(imageUri)));
                    photosEntity.setUserid(userID);
                    photosEntity.setIstohide(false);
                    padUserPics(3);
                    userPics.add(photosEntity);
                }
                else {
                    userPics.get(3).setIscropped("1");
                    userPics.get(3).setIsdata();
                    userPics.get(3).setIstohide(false);
                    userPics.get(3).setDelete(0);
                    userPics.get(3).setUrl(uriToBase64(Uri.parse(imageUri)));
                }

                isChangesDone = true;
                visibleSaveBtn();
            } else if (imgProfilePic.isSelected()) {
                // The main photo reuses entry 0 and keeps its delete and hide flags. Unlike the
                // thumbnails, it is deselected after the update.
                imgProfilePic.setImageURI("");

                ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.main_profile_pic),
                        getResources().getDimension(R.dimen.main_profile_pic), imageUri, imgProfilePic);

                imgProfilePic.setTag(imageUri);
                imgProfilePic.setSelected(false);

                userPics.get(0).setIscropped("1");
                userPics.get(0).setIsdata();
                userPics.get(0).setUrl(uriToBase64(Uri.parse(imageUri)));
                isChangesDone = true;
                visibleSaveBtn();
            }
        } catch (Exception e) {
            // On any failure, all thumbnail selections are cleared, so the next pick starts with
            // no thumbnail slot selected; the main photo keeps its selection.
            e.printStackTrace();
            imgPic[0].setSelected(false);
            imgPic[1].setSelected(false);
            imgPic[2].setSelected(false);
        }

    }

    /**
     * Decodes the whole image, re-encodes it as JPEG at quality 100 and returns it as Base64
     * without line breaks, so it fits one form field. Returns null when the stream cannot be
     * opened or decoded. A failed write of the copy below does not change the result.
     */
    private String uriToBase64(Uri imgUri) {
        Log.d(TAG, "URI" + imgUri);
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(imgUri);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "FileNotFoundException " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        Bitmap bmp = BitmapFactory.decodeStream(imageStream);
        if (imageStream != null) {
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bmp == null) {
            return null;
        } else {
            Log.d(TAG, "uriToBase64: height " + bmp.getHeight() + ", width " + bmp.getWidth());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The copy goes to the external storage root as compressedimg.jpg, or to the system
            // root when that directory is absent, and any old copy is deleted first.
            File photo = new File(Environment.getExternalStorageDirectory().exists() ? Environment.getExternalStorageDirectory() : Environment.getRootDirectory(), "compressedimg.jpg");

            if (photo.exists()) {
                photo.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photo.getPath());
                fos.write(byteArray);
            } catch (IOException e) {
                Log.e("PictureDemo", "Exception in photoCallback", e);
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return Base64.encodeToString(byteArray, Base64.NO_WRAP);
        }
    }

    /**
     * Routes the system back key through the back icon's handler, so it gets the same debounce and
     * unsaved-changes prompt.
     */
    @Override
    public void onBackPressed() {
        back.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause is reported to AppController, matched by activityResumed in onResume.
        AppController.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        // Posting with zero delay runs the scroll after the work already queued on the main
        // thread, and brings the ScrollView back to the top on each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollView view = (ScrollView) findViewById(R.id.rootLayout);
                view.fullScroll(View.FOCUS_UP);
            }
        }, 0L);

    }

    /**
     * Swaps list entries 0 and index and resets their flags. Example: index 2 makes the old entry
     * 2 the main photo with isprofilepic "1" and moves the old main photo to index 2 with "0". The
     * callers have already swapped the views and tags.
     */
    private void swapImgWithProfilePic(int index) {
        Log.d(TAG, ">> swapImgWithProfilePic()");
        AppUserData.DataEntity.PhotosEntity photosEntity = userPics.get(index);
        userPics.set(index, userPics.get(0));
        userPics.set(0, photosEntity);
        userPics.get(0).setIsprofilepic("1");
        userPics.get(index).setIsprofilepic("0");
        visibleSaveBtn();
    }


    /**
     * Parses the intent-supplied JSON with Gson into appUserProfile, normalizes the description
     * and photo order, then fills the views. No top-level status check is made here; only the data
     * status must be "1". Any other exception is logged and leaves the screen unfilled.
     */
    private void parseUserProfile(String response) {
        Log.d(TAG, ">> parseUserProfile()");
        try {

            JSONObject res = new JSONObject(response);
            Log.d(TAG, "Res" + res.toString());
            appUserProfile = AppController.getGsonInstance().fromJson(res.toString(), AppUserData.class);
            userPics = appUserProfile.getData().getPhotos();

            user_description = appUserProfile.getData().getDescription();
            boolean isBase64 = AppUtility.isBase64(user_description);
            // Empty text becomes "Not Available", and Base64 text is decoded, the reverse of the
            // encoding applied on save. If left untouched, the placeholder text is what a later
            // save sends as the description.
            if (null == user_description || user_description.equals("")) {
                user_description = "Not Available";
            } else {
                if (isBase64)
                    user_description = AppUtility.decodeStringBase64(user_description);
            }
            // Only a data status of "1" fills the screen; any other value shows a generic error
            // and leaves the fields empty.
            if (appUserProfile.getData().getStatus().equals("1")) {
                // user_description is set before setText, so the text watcher that setText
                // triggers sees matching text and leaves isChangesDone false, unless the
                // description has leading or trailing spaces.
                editAboutDesc.setText(user_description);
                // Moves the entry flagged isprofilepic "1" to index 0, trading places with the
                // entry that was there. The rest of the screen treats entry 0 as the profile photo
                // and entry n as thumbnail n-1. Every entry also starts with delete=0. An entry that
                // lacks its url or profile flag is dropped from the list.
                for (int i = 0; i < userPics.size(); i++) {
                    try {
                        userPics.get(i).setDelete(0);
                        Log.e("PICS", userPics.get(i).getUrl());
                        // If several entries are flagged, each moves to 0 in turn and the last one
                        // stays there. Example: [A, B*, C*] becomes [B, A, C] at i=1, then [C, A,
                        // B] at i=2.
                        if (userPics.get(i).getIsprofilepic().equals("1") && i != 0) {
                            AppUserData.DataEntity.PhotosEntity photosEntity = userPics.get(i);
                            userPics.set(i, userPics.get(0));
                            userPics.set(0, photosEntity);
                        }
                    } catch (NullPointerException npex) {
                        npex.printStackTrace();
                        // Decrementing i after the removal revisits the same index, which now
                        // holds the next entry.
                        userPics.remove(i--);
                    }
                    catch (IndexOutOfBoundsException iobex){
                        iobex.printStackTrace();
                        userPics.remove(i--);
                    }
                }
                getUserProfileData(userPics);
            } else {
                AppUtility.showAlertDialog(this, getString(R.string.err_failure_try_after_some_time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts userid to the profile endpoint through the AppController request queue, with a
     * progress dialog shown meanwhile. The response goes through the same steps as
     * parseUserProfile but without removing bad entries. A null field in the photo loop throws and
     * is logged by the outer catch, so the description is shown but the photos are not.
     */
    private void getUserProfileFromGangUpServer(final String userID) {
        Log.d(TAG, ">> getUserProfileFromGangUpServer()");
        final ProgressDialog progressDialog = AppUtility.createProgressDialog(this, "Loading profile...", true);
        AppUtility.showDialog(progressDialog);
        Log.d(TAG, "get Profile...");
        String tag_json_obj = "json_obj_req";
        String url = "https://api.app-server.example/index.php/app/getUserProfile_v2";
        Log.d(TAG, "getUserProfileFromGangUpServer: url " + url);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, response);

                    if (response != null) {

                        JSONObject res = new JSONObject(response);
                        Log.d(TAG, "Res" + res.toString());

                        if (res.has("status")) {
                            String status = res.getString("status");

                            // A top-level status other than "1" shows the server's msg and stops.
                            // The dialog is dismissed here because the return skips the dismiss at
                            // the end. A response with no status key goes on to parsing.
                            if (!status.equals("1")) {
                                AppUtility.dismissDialog(progressDialog);
                                AppUtility.showErrorSweetAlert(EditProfileActivity.this, res.getString("msg"));
                                return;
                            }
                        }

                        appUserProfile = AppController.getGsonInstance().fromJson(res.toString(), AppUserData.class);
                        userPics = appUserProfile.getData().getPhotos();

                        user_description = appUserProfile.getData().getDescription();
                        boolean isBase64 = AppUtility.isBase64(user_description);

                        if(AppUtility.isNullOrEmpty(user_description)){
                            user_description = "Not Available";
                        }
                        else if (isBase64)
                                user_description = AppUtility.decodeStringBase64(user_description);


                        if (appUserProfile.getData().getStatus().equals("1")) {
                            editAboutDesc.setText(user_description);
                            for (int i = 0; i < userPics.size(); i++) {
                                userPics.get(i).setDelete(0);
                                Log.e("PICS", userPics.get(i).getUrl());
                                if (userPics.get(i).getIsprofilepic().equals("1") && i != 0) {
                                    AppUserData.DataEntity.PhotosEntity photosEntity = userPics.get(i);
                                    userPics.set(i, userPics.get(0));
                                    userPics.set(0, photosEntity);
                                }
                            }
                            getUserProfileData(userPics);
                        } else {
                            AppUtility.showAlertDialog(EditProfileActivity.this, getString(R.string.err_failure_try_after_some_time));
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "onResponse: exception : ", e);
                    e.printStackTrace();
                }
                // Reached after success and after any caught exception, so the dialog closes in
                // both cases.
                AppUtility.dismissDialog(progressDialog);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error closes the dialog and shows a generic try-again message.
                AppUtility.dismissDialog(progressDialog);
                Log.d(TAG, "Error: " + error.getMessage());
                AppUtility.showAlertDialog(EditProfileActivity.this, getString(R.string.err_failure_try_after_some_time));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, which sends userid as a
                // form field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userID);
                Log.d(TAG, "getParams: " + params);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

    /**
     * Fills the views from the list, skipping null entries and those with delete=1. Entries with
     * isprofilepic "0" fill thumbnails in list order, with j counting only the entries shown. A
     * "1" entry sets the main photo, or the no-image placeholder when its url is empty, and in
     * that case the main view's tag is not set. Other flag values are ignored. A fourth "0" entry
     * would index past imgPic; that exception, like a null flag, ends the loop through the outer
     * catch.
     */
    private void getUserProfileData(List<AppUserData.DataEntity.PhotosEntity> userPics) {
        Log.d(TAG, ">> getUserProfileData()");
        try {
            int j = 0;
            for (AppUserData.DataEntity.PhotosEntity photosEntity : userPics) {

                if (photosEntity == null || photosEntity.getDelete() == 1)
                    continue;

                switch (photosEntity.getIsprofilepic()) {
                    case "0":
                        if (photosEntity.getIscropped().equals("1")) {
                            loadOtherPics(j, photosEntity.getUrl(), false);
                        } else {
                            loadOtherPics(j, photosEntity.getUrl(), true);
                        }
                        j++;
                        break;

                    case "1":

                        if (photosEntity.getUrl().equals("") || photosEntity.getUrl().isEmpty()) {
                            ImageUtils.setPlaceHolderImage(R.drawable.no_image_available, imgProfilePic);
                        } else {

                            Log.d("Cover", photosEntity.getUrl() + "");

                            ImageUtils.setResizeImageController(getResources().getDimension(R.dimen.main_profile_pic),
                                    getResources().getDimension(R.dimen.main_profile_pic), photosEntity.getUrl(), imgProfilePic);
                            imgProfilePic.setTag(photosEntity.getUrl());
                        }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes triggers the Save handler through txtSave.performClick, so the save runs and its success
     * dialog closes the screen. No closes the screen without saving.
     */
    private void showConfirmAlert() {
        Log.d(TAG, ">> showConfirmAlert()");
        SweetAlertDialog saveChangesDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        saveChangesDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                txtSave.performClick();
                AppUtility.dismissSweetAlert(sweetAlertDialog);
            }
        });
        saveChangesDialog.setCancelText(getString(R.string.button_no));
        saveChangesDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                AppUtility.dismissSweetAlert(sweetAlertDialog);
                EditProfileActivity.this.finish();
            }
        });
        saveChangesDialog.setConfirmText(getString(R.string.button_yes));
        saveChangesDialog.setTitleText(getString(R.string.alert_title)).setContentText(getString(R.string.alert_save_changes));

        AppUtility.showDialog(saveChangesDialog);
    }

    /**
     * POSTs userid, the trimmed description encoded as Base64, and the photos JSON array. A
     * progress dialog shows until a response or error arrives, and the outcome is reported to the
     * given listener.
     */
    private void updateProfileToServer(final OnProfileUpdateListener onProfileUpdateListener){
        Log.d(TAG, ">> updateProfileToServer()");
        final ProgressDialog progressDialog = AppUtility.createProgressDialog(this, "Updating profile...", true);
        AppUtility.showDialog(progressDialog);
        String tag_json_obj = "json_obj_req";
        String url = "https://api.app-server.example/index.php/app/update_profile";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonPostResponse = new JSONObject(response);
                            Log.d(TAG, "Update Profile Response"+jsonPostResponse.toString());
                            String status = jsonPostResponse.getString("status");
                            Log.d(TAG, "Update Profile status"+status);
                            // Status "1" and "2" both count as success and clear the unsaved
                            // flag. A failure status, a JSON error or a network error leaves it set.
                            switch (status) {
                                case "1":
                                    isChangesDone = false;
                                    onProfileUpdateListener.onProfileUpdateSuccess();
                                    break;
                                case "2":
                                    isChangesDone = false;
                                    onProfileUpdateListener.onProfileUpdateSuccess();
                                    break;
                                default:
                                    onProfileUpdateListener.onProfileUpdateFailed();
                                    // A failure status is reported to the listener first, then the
                                    // server's msg is shown.
                                    AppUtility.showErrorSweetAlert(EditProfileActivity.this, jsonPostResponse.getString("msg"));
                                    break;
                            }
                            AppUtility.dismissDialog(progressDialog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Update Profile Error", e.getMessage());
                            onProfileUpdateListener.onProfileUpdateFailed();
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The catch still reports failure if logging the message throws, for example
                    // when getMessage returns null.
                    Log.d("Update Profile Error", error.getMessage());
                    onProfileUpdateListener.onProfileUpdateFailed();

                } catch (Exception e) {
                    e.printStackTrace();
                    onProfileUpdateListener.onProfileUpdateFailed();

                }
                AppUtility.dismissDialog(progressDialog);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so it captures the description text and the
                // photo list as they are at that moment, not at click time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userID);
                params.put("description", AppUtility.encodeStringBase64(editAboutDesc.getText().toString().trim()));
                params.put("photos", createPhotosJsonObject().toString());
                Log.e(TAG, "Update Profile Params"+params.toString());
                return params;
            }
        };
        // Each attempt may wait 300000 ms (five minutes) for the server. With Volley's default
        // retry count and backoff multiplier, a timed-out request is sent once more with the
        // timeout raised to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request,tag_json_obj);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // pushActivity in onStart pairs with popActivity in onDestroy. A stopped and restarted
        // activity runs onStart again without onDestroy, so pushActivity can run more than once
        // for the same instance.
        AppController.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the pushActivity call from onStart as the screen is destroyed.
        AppController.getInstance().popActivity(this);
    }

}
