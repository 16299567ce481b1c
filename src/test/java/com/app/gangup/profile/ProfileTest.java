/*
 * Covers the profile tab (HomeTabFragment on HomeActivity page 0), EditProfileActivity's edits and
 * saves, and photos taken from the camera, the gallery and Facebook albums. The tests hand data
 * along by hand: the edit button's Intent carries the tab's raw profile response as "response",
 * and activity results travel back through receiveResult across CropActivity, GalleryImageActivity
 * and GalleryActivity. HomeActivity is paused while editing and resumed afterwards, after which
 * the tab shows the saved edits. MediaStoreStandIn serves the "media" authority from cache files,
 * and RefusingMediaStore refuses inserts. The dialog helpers read whatever ShadowDialog showed
 * last.
 */
package com.app.gangup.profile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.ServersPerClass;
import com.app.gangup.activities.CropActivity;
import com.app.gangup.activities.EditProfileActivity;
import com.app.gangup.activities.GalleryActivity;
import com.app.gangup.activities.GalleryImageActivity;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.tabs.HomeTabFragment;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own profile, edit profile, add a photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServersPerClass {

    /** Signs in as an app user of the seed (prefs as LoginActivity leaves them) and opens HomeActivity. */
    private static ActivityController<HomeActivity> home(String userId, String fbId) {
        // Both prefs are written before buildActivity, as LoginActivity leaves them, so the tab
        // loads that user's profile.
        AppUtility.setApplicationPreferences(RuntimeEnvironment.getApplication(), "LoginUserId", userId);
        AppUtility.setApplicationPreferences(RuntimeEnvironment.getApplication(), "fb_id", fbId);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private static HomeTabFragment profileTab(HomeActivity home) throws Exception {
        // Pager item 0 is the profile tab. responseStringCallback stays null until the profile
        // response arrives, and the edit flow passes that string on.
        final HomeTabFragment tab = (HomeTabFragment) home.pagerAdapter.getItem(0);
        Servers.waitFor(() -> tab.responseStringCallback != null);
        return tab;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static View dialog() {
        // The dialog's decor view is returned so that its buttons can be found and clicked by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The latest SweetAlertDialog's message ("" while a progress dialog is the latest). */
    private static String dialogText() {
        // A progress dialog has no sweet_content view, hence the "" case.
        TextView content = (TextView) dialog().findViewById(R.id.sweet_content);
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void profileTabShowsPhotosNameAgeAndDecodedAbout() throws Exception {
        HomeTabFragment tab = profileTab(home("2", "1003").get());
        View view = tab.getView();
        // The age is two digits, and the name line reads "<name>, <age>".
        assertTrue(tab.user_age.matches("\\d\\d"));
        assertEquals("Maya, " + tab.user_age, text(view, R.id.txt_profile_name));
        assertEquals("Photographer. Always up for a food walk.", text(view, R.id.edit_about_you));
        // Two photos give two pager pages: indicator2 is shown, indicator3 is hidden, and the
        // first indicator is selected.
        assertEquals(2, ((ViewPager) view.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(tab.userPics.get(0).getUrl().endsWith("/user1003.png"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.indicator2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.indicator3).getVisibility());
        assertTrue(view.findViewById(R.id.indicator1).isSelected());
    }

    @Test
    public void editedDescriptionAndPhotosAreSavedAndShownOnTheProfileTab() throws Exception {
        ActivityController<HomeActivity> homeController = home("1", "1002");
        HomeActivity home = homeController.get();
        HomeTabFragment tab = profileTab(home);
        // The edit button sits in the action bar's custom view; the started Intent's "response"
        // extra must equal the tab's raw response.
        click(home.getSupportActionBar().getCustomView(), R.id.edit);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(tab.responseStringCallback, intent.getStringExtra("response"));
        // Home is paused while editing; resuming it at the end is what brings the saved edits into
        // the tab.
        homeController.pause();

        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        View screen = edit.getWindow().getDecorView();
        View bar = edit.getSupportActionBar().getCustomView();
        assertEquals("Coffee, live music and long walks around Rajwada.", text(screen, R.id.edit_about_you));
        ((TextView) edit.findViewById(R.id.edit_about_you)).setText("Jazz, mostly.");
        // swap the second photo with the profile photo, then delete the old profile photo (now the thumbnail)
        click(screen, R.id.img_profile_pic);
        // Selecting the profile photo and then thumbnail 1 enables swap, after which the profile
        // slot holds the second photo.
        click(screen, R.id.img_profile_pic_1);
        click(bar, R.id.swap);
        assertTrue(String.valueOf(edit.findViewById(R.id.img_profile_pic).getTag()).endsWith("/user1002b.png"));
        // Thumbnail 1 now holds the old profile photo; deleting it takes a confirm in a sweet
        // dialog.
        click(screen, R.id.img_profile_pic_1);
        click(bar, R.id.delete);
        click(dialog(), R.id.sweet_confirm);

        // Back with unsaved changes asks to save first. Confirming sends the save, the success
        // dialog follows, and confirming that finishes the activity.
        edit.onBackPressed();
        assertEquals(edit.getString(R.string.alert_save_changes), dialogText());
        click(dialog(), R.id.sweet_confirm);
        Servers.waitFor(() -> edit.getString(R.string.alert_profile_updated)
                .equals(dialogText()));
        click(dialog(), R.id.sweet_confirm);
        assertTrue(edit.isFinishing());

        // After resume the tab shows the new description and one photo, the former second photo.
        homeController.resume();
        Servers.waitFor(() -> "Jazz, mostly.".equals(text(tab.getView(), R.id.edit_about_you)));
        assertEquals(1, tab.userPics.size());
        assertTrue(tab.userPics.get(0).getUrl().endsWith("/user1002b.png"));
    }

    /** Android's media provider, as much of it as MediaStore.Images.Media.insertImage and a DATA query use. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Insert and query both map a URI's last segment n to the cache file media_n.jpg, which
         * lets a test plant a picture under a given id (see the gallery step).
         */
        static File file(Context context, Uri uri) {
            return new File(context.getCacheDir(), "media_" + uri.getLastPathSegment() + ".jpg");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // nanoTime makes each inserted item a distinct URI.
            Uri item = Uri.withAppendedPath(uri, String.valueOf(System.nanoTime()));
            // Registering the supplier means an openOutputStream on the new URI writes into its
            // cache file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file(getContext(), item));
                } catch (java.io.FileNotFoundException e) {
                    throw new RuntimeException(e);
                }
            });
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query returns one row whose DATA
            // column is the file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(getContext(), uri).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // No rows are changed or counted.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No rows are removed or counted.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** The media provider refusing a new picture, as it does without the storage permission. */
    public static class RefusingMediaStore extends MediaStoreStandIn {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null insert result is what insertImage meets when the provider refuses.
            return null;
        }
    }

    @Test
    public void aFacebookPhotoTheMediaStoreRefusesLeavesTheAlbumOpen() throws Exception {
        // The refusing provider is registered under the "media" authority before anything inserts.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        Servers.signIn();
        // The album screen reads AppConstant.accessToken, so it is copied from the token signIn
        // made current.
        AppConstant.accessToken = AccessToken.getCurrentAccessToken();
        GalleryImageActivity photos = Robolectric.buildActivity(GalleryImageActivity.class,
                new Intent().putExtra("albumid", "a4002")).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.albumsPic);
        Servers.waitFor(() -> grid.getChildCount() == 3);
        // Tapping the first photo of album a4002 shows a loader. After it closes, nothing has been
        // started and the album screen is still open.
        grid.getChildAt(0).findViewById(R.id.pic).performClick();
        Servers.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(photos).peekNextStartedActivity());
        assertTrue(!photos.isFinishing());
    }

    /** An app on the device that answers this intent (camera, gallery). */
    private static void installAppFor(Intent intent) {
        // Giving the intent a resolving activity lets the profile screen start it, which
        // Robolectric then records instead of running it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "device.app";
        info.activityInfo.name = "device.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Taps the slot, picks the picker's item and returns what EditProfileActivity started for a result. */
    private static IntentForResult pick(EditProfileActivity edit, int slot, int item) {
        // Tapping a slot opens a chooser alert. In these tests item 0 is the camera, item 1 the
        // gallery and item 2 the Facebook albums.
        click(edit.getWindow().getDecorView(), slot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** Runs the CropActivity the caller started, taps Done and hands its result back. */
    private static void crop(Activity caller) {
        // The caller must have started CropActivity. It is run, Done is tapped, and its result
        // code and intent are delivered to the caller as if it had returned.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        click(crop.getWindow().getDecorView(), R.id.btn_crop_done);
        shadowOf(caller).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void picture(File to) throws Exception {
        // A picture from the repository's stubs folder is copied over the target, replacing
        // whatever is there.
        Files.copy(Paths.get("stubs/server/images/photo_beach.png"), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void photosFromCameraGalleryAndFacebookAreCroppedIntoTheirSlotsAndSaved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The provider, the permissions and apps that answer capture and pick intents must all be
        // in place before the edit screen opens.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        installAppFor(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

        ActivityController<HomeActivity> homeController =
                Robolectric.buildActivity(HomeActivity.class, Servers.signIn()).setup();
        HomeTabFragment tab = profileTab(homeController.get());
        click(homeController.get().getSupportActionBar().getCustomView(), R.id.edit);
        Intent intent = shadowOf(homeController.get()).getNextStartedActivity();
        homeController.pause();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();

        // camera into the first thumbnail: the camera writes its picture where it was told
        IntentForResult camera = pick(edit, R.id.img_profile_pic_1, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture is written to gangup.jpg in the external cache, the path the camera was told
        // to use. The OK result carries no data, so the screen reads that file.
        picture(new File(edit.getExternalCacheDir(), "gangup.jpg"));
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(edit);

        // gallery into the second
        IntentForResult pick = pick(edit, R.id.img_profile_pic_2, 1);
        // The picked URI ends in 7, so the provider's DATA query answers media_7.jpg, the file
        // planted here; the result carries the URI as its data.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        picture(MediaStoreStandIn.file(app, picked));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(edit);

        // a Facebook album photo into the third
        IntentForResult albums = pick(edit, R.id.img_profile_pic_3, 2);
        GalleryActivity albumList = Robolectric.buildActivity(GalleryActivity.class, albums.intent).setup().get();
        ListView list = (ListView) albumList.findViewById(R.id.list);
        // The album list shows three albums; item 1 is opened and its photo grid also shows three.
        Servers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);
        IntentForResult album = shadowOf(albumList).getNextStartedActivityForResult();
        GalleryImageActivity photos = Robolectric.buildActivity(GalleryImageActivity.class, album.intent).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.albumsPic);
        Servers.waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.pic).performClick();
        // the started-for-result list still holds the activities started before: wait for the crop itself
        Servers.waitFor(() -> shadowOf(photos).peekNextStartedActivityForResult().intent.getComponent()
                .getClassName().equals(CropActivity.class.getName()));
        // The results pass back up the chain: crop to photos, photos to the album list, then the
        // album list to the edit screen.
        crop(photos);
        shadowOf(albumList).receiveResult(album.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        shadowOf(edit).receiveResult(albums.intent, shadowOf(albumList).getResultCode(), shadowOf(albumList).getResultIntent());

        for (int slot : new int[]{R.id.img_profile_pic_1, R.id.img_profile_pic_2, R.id.img_profile_pic_3}) {
            // Each slot's tag is a file: URI of a crop_<digits>.jpg written by CropActivity.
            assertTrue(String.valueOf(edit.findViewById(slot).getTag()).matches("file:.*/crop_\\d+\\.jpg"));
        }
        click(edit.getSupportActionBar().getCustomView(), R.id.txtSave);
        Servers.waitFor(() -> edit.getString(R.string.alert_profile_updated)
                .equals(dialogText()));

        homeController.resume();
        // Four photos in all: index 0 keeps the existing profile photo, and indices 1 to 3 are the
        // uploads, stored under /images/up/u5_.
        Servers.waitFor(() -> tab.userPics.size() == 4);
        for (int i = 1; i < 4; i++) {
            assertTrue(tab.userPics.get(i).getUrl().contains("/images/up/u5_"));
        }
    }

    @Test
    public void backWithoutAChangeLeavesAtOnceAndNoSwapWithAnEmptySlot() throws Exception {
        ActivityController<HomeActivity> homeController = home("3", "1004");
        profileTab(homeController.get());
        click(homeController.get().getSupportActionBar().getCustomView(), R.id.edit);
        Intent intent = shadowOf(homeController.get()).getNextStartedActivity();

        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        // Back with nothing changed finishes at once, without a dialog.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        // A second instance built from the same Intent starts again from the unedited profile.
        edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        View screen = edit.getWindow().getDecorView();
        Object profilePhoto = edit.findViewById(R.id.img_profile_pic).getTag();
        click(screen, R.id.img_profile_pic_1);
        // Thumbnail 1 is an empty slot; item 3 of its chooser is chosen, then the profile photo is
        // selected.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        click(screen, R.id.img_profile_pic);
        View swap = edit.getSupportActionBar().getCustomView().findViewById(R.id.swap);
        assertEquals(View.VISIBLE, swap.getVisibility());
        // Swap is shown, but swapping with an empty slot leaves the profile photo's tag as it was.
        swap.performClick();
        assertEquals(profilePhoto, edit.findViewById(R.id.img_profile_pic).getTag());
        assertTrue(String.valueOf(profilePhoto).endsWith("/user1004.png"));
    }

    @Test
    public void profileOfAUserTheServerDoesNotKnowShowsItsMessage() throws Exception {
        HomeActivity home = home("99", "1099").get();
        HomeTabFragment tab = profileTab(home);
        // An unknown user id gets the server's message in a dialog. Exactly one dialog was shown,
        // the loader is invisible and the tab holds no photos.
        Servers.waitFor(() -> ShadowDialog.getLatestDialog() != null && "Unknown user.".equals(dialogText()));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.INVISIBLE, home.progressBarDataLoader.getVisibility());
        assertEquals(0, tab.userPics.size());
    }

    /** A profile as getUserProfile_v2 answers it: only a profile photo, or also a photo without its profile flag and one more. */
    private static String profileJson(boolean morePhotos) {
        // Template arguments: the image name, an optional isprofilepic field and the photoid.
        // profileJson(false) holds only user1005 flagged 1; true adds photo_beach without a flag
        // and photo_hills flagged 0.
        String photo = "{\"url\":\"http://127.0.0.1:18080/images/%s.png\",%s\"iscropped\":\"0\",\"photoid\":\"%s\",\"isdata\":\"0\"}";
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":{\"status\":\"1\",\"name\":\"Ana\",\"age\":\"30\",\"description\":\"\",\"photos\":["
                + String.format(photo, "user1005", "\"isprofilepic\":\"1\",", "41")
                + (morePhotos ? "," + String.format(photo, "photo_beach", "", "42")
                + "," + String.format(photo, "photo_hills", "\"isprofilepic\":\"0\",", "43") : "") + "]}}";
    }

    private static EditProfileActivity editProfile(String userId, String response) {
        // LoginUserId is set and the activity built straight from a response string, with no
        // HomeActivity and no server profile load.
        AppUtility.setApplicationPreferences(RuntimeEnvironment.getApplication(), "LoginUserId", userId);
        return Robolectric.buildActivity(EditProfileActivity.class, new Intent().putExtra("response", response)).setup().get();
    }

    /** Puts the picture into the slot as the Facebook album picker hands it back. */
    private static void pickFromAlbum(EditProfileActivity edit, int slot) throws Exception {
        // The write-storage permission is granted, the Facebook item (2) picked, and the result
        // answered with an IMAGEPATH extra holding a file URI for a copied picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentForResult albums = pick(edit, slot, 2);
        File picture = new File(edit.getCacheDir(), "album.png");
        picture(picture);
        shadowOf(edit).receiveResult(albums.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGEPATH", Uri.fromFile(picture).toString()));
    }

    @Test
    public void aPassedInPhotoWithoutItsProfileFlagIsLeftOutAndTheRestShown() throws Exception {
        EditProfileActivity edit = editProfile("99", profileJson(true));
        // photo_beach has no isprofilepic field and is skipped, so photo_hills fills thumbnail 1.
        assertTrue(String.valueOf(edit.findViewById(R.id.img_profile_pic).getTag()).endsWith("/user1005.png"));
        assertTrue(String.valueOf(edit.findViewById(R.id.img_profile_pic_1).getTag()).endsWith("/photo_hills.png"));
    }

    @Test
    public void typingAfterTheProfileFailedToLoadMarksAChange() throws Exception {
        ActivityController<HomeActivity> homeController = home("99", "1099");
        profileTab(homeController.get());
        click(homeController.get().getSupportActionBar().getCustomView(), R.id.edit);
        // The profile for user 99 failed to load, yet typing still shows the Save button.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(homeController.get()).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.edit_about_you)).setText("Jazz, mostly.");
        assertEquals(View.VISIBLE, edit.getSupportActionBar().getCustomView().findViewById(R.id.txtSave).getVisibility());
    }

    @Test
    public void aDeniedPermissionIsNotAskedForAgainAtOnce() throws Exception {
        EditProfileActivity edit = editProfile("99", profileJson(false));
        // No camera permission is granted, so the pick records a permission request as started for
        // a result. Answering it with CAMERA denied starts nothing further.
        IntentForResult request = pick(edit, R.id.img_profile_pic_1, 0);
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{android.Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
    }

    @Test
    public void aPhotoInTheThirdThumbnailOfAProfileWithOnlyItsPhotoCanBeDeleted() throws Exception {
        EditProfileActivity edit = editProfile("99", profileJson(false));
        pickFromAlbum(edit, R.id.img_profile_pic_3);
        // the slot stays selected after the pick: one tap clears it, the next selects it and offers Delete
        click(edit.getWindow().getDecorView(), R.id.img_profile_pic_3);
        click(edit.getWindow().getDecorView(), R.id.img_profile_pic_3);
        // After the tap pair, Delete shows for thumbnail 3, and confirming returns the slot to a
        // res: placeholder tag.
        View delete = edit.getSupportActionBar().getCustomView().findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        click(dialog(), R.id.sweet_confirm);
        assertTrue(String.valueOf(edit.findViewById(R.id.img_profile_pic_3).getTag()).startsWith("res:"));
    }

    @Test
    public void aPhotoIsSavedWhenItsCopyCannotBeWrittenToSharedStorage() throws Exception {
        // a folder stands where the copy would go, so writing it fails
        assertTrue(new File(Environment.getExternalStorageDirectory(), "compressedimg.jpg/in-the-way").mkdirs());
        ActivityController<HomeActivity> homeController = home("4", "1005");
        HomeTabFragment tab = profileTab(homeController.get());
        click(homeController.get().getSupportActionBar().getCustomView(), R.id.edit);
        Intent intent = shadowOf(homeController.get()).getNextStartedActivity();
        homeController.pause();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        // The album picture still uploads, and the tab then holds two photos: the profile photo
        // and the new one.
        pickFromAlbum(edit, R.id.img_profile_pic_1);
        click(edit.getSupportActionBar().getCustomView(), R.id.txtSave);
        Servers.waitFor(() -> edit.getString(R.string.alert_profile_updated).equals(dialogText()));
        homeController.resume();
        Servers.waitFor(() -> tab.userPics.size() == 2);
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheEditsUnsaved() throws Exception {
        EditProfileActivity edit = editProfile("99", profileJson(false));
        ((TextView) edit.findViewById(R.id.edit_about_you)).setText("Jazz, mostly.");
        click(edit.getSupportActionBar().getCustomView(), R.id.txtSave);
        // The server rejects user 99. After that error is dismissed, back still asks to save, and
        // the activity does not finish.
        Servers.waitFor(() -> "Unknown user.".equals(dialogText()));
        click(dialog(), R.id.sweet_confirm);
        edit.onBackPressed();
        assertEquals(edit.getString(R.string.alert_save_changes), dialogText());
        assertFalse(edit.isFinishing());
    }
}
