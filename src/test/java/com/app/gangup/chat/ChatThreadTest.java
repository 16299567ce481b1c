/*
 * Checks the chat thread: history in pages, sending and receiving, emoji, pictures in both
 * directions, report, unmatch and refused texts. Each test gets fresh servers through
 * ChatListTest's setup methods, signs in as app user 5, matches with app user 1, sends texts as
 * that user, then opens the thread from the chat list. The fragment's messages are read from its
 * private mMessages list, and the backend is queried directly to confirm what the server stored.
 * Permission prompts and camera or gallery answers are played back through Robolectric's record of
 * activities started for a result.
 */
package com.app.gangup.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.Servers;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.activities.ShowImageActivity;
import com.app.gangup.fragments.ChatThreadFragment;
import com.app.gangup.fragments.tabs.ChatTabFragment;
import com.app.gangup.models.chat.Message;
import com.app.gangup.profile.ProfileTest;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.app.gangup.utility.bmploader.BmpImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.nio.file.Files;
import java.util.List;

import static com.app.gangup.chat.ChatListTest.b64;
import static com.app.gangup.chat.ChatListTest.inbox;
import static com.app.gangup.chat.ChatListTest.priyaSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat thread, pictures in chat, unmatch and report; app user 5 chats with Priya (app user 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatThreadTest {

    private final ChatListTest servers = new ChatListTest();
    private String matchid;

    @BeforeClass
    public static void noNativeLibraries() {
        ChatListTest.noNativeLibraries();
    }

    @Before
    public void start() throws Exception {
        servers.startServers();
    }

    @After
    public void stop() throws Exception {
        servers.stopServers();
    }

    /** Signs in, makes the match with Priya (and Maya), lets her send some texts, then opens the thread from the chat list. */
    private ChatThreadFragment openThread(int texts, boolean alsoMaya) throws Exception {
        // Signing in first makes user 5 exist on the backend before matchWith posts for it.
        Intent intent = ChatListTest.signIn();
        matchid = ChatListTest.matchWith("1");
        if (alsoMaya) {
            ChatListTest.matchWith("2");
        }
        ChatListTest.connectPriya();
        for (int i = 1; i <= texts; i++) {
            priyaSays(matchid, "m" + i);
        }
        // inbox must hold one message more than the texts: the one connectPriya waited for plus
        // one per text. This confirms every text reached the server before the list loads them.
        Servers.waitFor(() -> inbox.size() == texts + 1);
        HomeActivity home = ChatListTest.openChat(intent);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.chatlist);
        // With user 2 also matched there are two rows; the first row clicked is taken to be the
        // match with user 1, as the later checks on it assume.
        Servers.waitFor(() -> list.getChildCount() == (alsoMaya ? 2 : 1));
        list.getChildAt(0).performClick();
        ChatThreadFragment thread = home.pagerAdapter.chatThreadFragment;
        // The thread loads at most 20 messages at first, e.g. 22 texts show m3 to m22, and 1 text
        // shows 1.
        Servers.waitFor(() -> messages(thread).size() == Math.min(texts, 20));
        return thread;
    }

    private static List<Message> messages(ChatThreadFragment thread) {
        // mMessages is the list the thread's adapter shows, in order from oldest to newest; it is
        // read by reflection since it is private.
        return ReflectionHelpers.getField(thread, "mMessages");
    }

    private static Message last(ChatThreadFragment thread) {
        List<Message> list = messages(thread);
        return list.get(list.size() - 1);
    }

    @Test
    public void threadPagesHistorySendsReceivesAndResetsUnread() throws Exception {
        ChatThreadFragment thread = openThread(22, false);
        HomeActivity home = (HomeActivity) thread.getActivity();
        assertEquals("m3", messages(thread).get(0).getMessage());
        assertEquals("m22", last(thread).getMessage());
        // Opening the thread clears its unread count: the badge hides, and the backend's match
        // list reports unreadCount "0".
        Servers.waitFor(() -> home.badge.getVisibility() == View.GONE);
        assertTrue(ChatListTest.post("getMatchList_v2", "userid", "5").contains("\"unreadCount\":\"0\""));

        EditText input = (EditText) thread.getView().findViewById(R.id.message_input);
        input.setText("Hello Priya");
        thread.getView().findViewById(R.id.send_button).performClick();
        // 20 loaded messages plus the one just sent give 21.
        Servers.waitFor(() -> messages(thread).size() == 21);
        assertEquals("Hello Priya", last(thread).getMessage());
        // A message sent from this device has type 0; a received one, checked below, has type 3.
        assertEquals(0, last(thread).getType());
        // The text reaches the other user base64 encoded, as the last message in inbox.
        Servers.waitFor(() -> inbox.get(inbox.size() - 1).optString("message").equals(b64("Hello Priya")));

        priyaSays(matchid, "Hi!");
        Servers.waitFor(() -> messages(thread).size() == 22);
        assertEquals("Hi!", last(thread).getMessage());
        assertEquals(3, last(thread).getType());

        // The earlier page follows the texts sent and received since the thread opened: each message once.
        View loadMore = thread.getView().findViewById(R.id.layout_load_more);
        // The earlier page adds m1 and m2 before m3: 20 loaded + 1 sent + 1 received + 2 earlier =
        // 24, so no message already shown comes twice.
        loadMore.performClick();
        Servers.waitFor(() -> messages(thread).get(0).getMessage().equals("m1"));
        // Runs any remaining main looper work before counting, so a late duplicate would be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, messages(thread).size());
        assertEquals("m2", messages(thread).get(1).getMessage());
        assertEquals("m3", messages(thread).get(2).getMessage());
        // The load more bar hides once no earlier messages are left.
        assertEquals(View.GONE, loadMore.getVisibility());

        View emojiButton = thread.getView().findViewById(R.id.emoji);
        emojiButton.performClick();
        // The emoji popup is created inside the click handler and is only held by the listener, so
        // it is read from there by reflection.
        PopupWindow popup = ReflectionHelpers.getField(shadowOf(emojiButton).getOnClickListener(), "val$popup");
        ((GridView) ((LinearLayout) popup.getContentView()).getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals("\uD83D\uDE00", input.getText().toString());
    }

    @Test
    public void picturesGoBothWaysAndOpenFullSize() throws Exception {
        ChatThreadFragment thread = openThread(1, false);
        HomeActivity home = (HomeActivity) thread.getActivity();
        // Without a matching app, the camera and gallery intents would resolve to nothing; these
        // entries make them resolve as on a device.
        resolvable(home, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        resolvable(home, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // Denies the location request HomeActivity makes when it opens, so the next pending
        // request is the one the picture dialog makes.
        answerPermission(home, false);

        // The camera opens right after its permission is allowed.
        thread.getView().findViewById(R.id.send_img).performClick();
        // Item 0 of the picture dialog is the camera; the permission request it starts is answered
        // on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPermission(home, true);
        // Allowing the permission starts the camera at once, with no second tap.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // The gallery's permission refused: it is not asked again on its own.
        thread.getView().findViewById(R.id.send_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answerPermission(home, false);
        ShadowActivity.IntentForResult next = shadowOf(home).peekNextStartedActivityForResult();
        // After a refusal either nothing is started or what is started is not a new permission
        // request.
        assertTrue(next == null || !next.intent.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        thread.getView().findViewById(R.id.send_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answerPermission(home, true);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // The picture is copied into the app's cache folder, so the file Uri returned as the
        // gallery's answer can be read.
        File picture = new File(home.getCacheDir(), "beach.png");
        Files.copy(new File("stubs/server/images/photo_beach.png").toPath(), picture.toPath());
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A picture goes out with message_type "1"; its messageid names the upload checked next.
        Servers.waitFor(() -> "1".equals(inbox.get(inbox.size() - 1).optString("message_type")));
        String sentId = inbox.get(inbox.size() - 1).getString("messageid");
        assertEquals(0, last(thread).getType());
        assertTrue(last(thread).getmImage() != null);
        // The sent message already holds the image, and the backend reports the upload done.
        uploaded(sentId);

        // The other user sends a picture (message_type 1), with the encoded PNG as the message.
        ChatListTest.other.emit("message", ChatListTest.json("Type", 2, "userid", "1", "matchid", matchid, "recieverid", "5",
                "message_type", 1, "message", png("photo_hills.png")));
        // 3 messages: m1, the sent picture and the received one; inbox's last message having Type
        // 2 gives the received picture's messageid.
        Servers.waitFor(() -> messages(thread).size() == 3 && inbox.get(inbox.size() - 1).getInt("Type") == 2);
        String gotId = inbox.get(inbox.size() - 1).getString("messageid");
        // The full size picture is uploaded as the other user; until then the row offers a
        // download rather than showing the picture.
        ChatListTest.post("uploadConvoImage", "userid", "1", "recieverid", "5", "matchid", matchid, "messageid", gotId,
                "data", png("photo_sunset.png"));
        uploaded(gotId);
        assertTrue(last(thread).isShowDownloader());
        RecyclerView rows = (RecyclerView) thread.getView().findViewById(R.id.messages);
        // Position 2 is the received picture; rows are bound in order from oldest to newest.
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        row.findViewById(R.id.imgOverlayDownloader).performClick();
        // The row shows the first text while the picture loads (as after a scroll): the picture stays out of it.
        RecyclerView.ViewHolder holder = rows.getChildViewHolder(row);
        // The row is rebound to position 0 while the download runs, so the finished download must
        // not put the picture into a row that now shows m1.
        rows.getAdapter().bindViewHolder(holder, 0);
        Servers.waitFor(() -> !last(thread).isShowDownloader());
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
        // Bound back to position 2, the row shows the picture without the download overlay.
        rows.getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.GONE, row.findViewById(R.id.imgOverlayDownloader).getVisibility());

        row.findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the downloaded file, named by the message id with ".jpg".
        assertEquals(gotId + ".jpg", ShowImageActivity.imageUri.getLastPathSegment());
        // Starting the viewer checks that it opens with that Uri without failing.
        Robolectric.buildActivity(ShowImageActivity.class, viewer).setup();
    }

    @Test
    public void reportIsThankedAndUnmatchLeavesBothLists() throws Exception {
        // Two matches, so after the unmatch exactly one row, user 2's, should be left.
        ChatThreadFragment thread = openThread(1, true);
        HomeActivity home = (HomeActivity) thread.getActivity();
        // actionbarView is a static field of ChatThreadFragment holding the thread's action bar
        // buttons.
        ChatThreadFragment.actionbarView.findViewById(R.id.report_btn).performClick();
        latestDialog().findViewById(R.id.sweet_confirm).performClick();
        // The report answers with a second dialog whose text is report_abuse_msg; the dialog may
        // still be the confirm dialog until the reply arrives.
        Servers.waitFor(() -> latestDialog() instanceof SweetAlertDialog && latestDialog().isShowing()
                && home.getString(R.string.report_abuse_msg).equals(((TextView) latestDialog().findViewById(R.id.sweet_content)).getText().toString()));
        latestDialog().findViewById(R.id.sweet_confirm).performClick();

        ChatThreadFragment.actionbarView.findViewById(R.id.unmatch_btn).performClick();
        // The unmatch button opens a popup menu whose first item is the unmatch action.
        ListView menu = (ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(home.getString(R.string.label_unmatch_user), menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        latestDialog().findViewById(R.id.sweet_confirm).performClick();
        // Unmatching returns the pager's third page to the chat list, which then holds one row.
        Servers.waitFor(() -> home.pagerAdapter.getItem(2) instanceof ChatTabFragment && home.findViewById(R.id.chatlist) != null
                && ((RecyclerView) home.findViewById(R.id.chatlist)).getChildCount() == 1);
        View row = ((RecyclerView) home.findViewById(R.id.chatlist)).getChildAt(0);
        assertTrue(ChatListTest.text(row, R.id.chatuser_name).startsWith("Maya Lopez, "));
        // The match is gone from user 1's list as well, not just from user 5's.
        assertFalse(ChatListTest.post("getMatchList_v2", "userid", "1").contains("\"id\":\"" + matchid + "\""));
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the intent find an app, as a device's camera or gallery app answers it. */
    private static void resolvable(HomeActivity home, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "app." + intent.getAction();
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Answers the oldest permission request as the system's dialog does (HomeActivity asks for the location first). */
    private static void answerPermission(HomeActivity home, boolean grant) {
        // Robolectric records a permission request as an activity started for a result; the oldest
        // pending one is taken, which is why the location request must be answered first.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            shadowOf(home.getApplication()).grantPermissions(names);
        }
        // One result code is sent whatever the number of names, the way the requests in these
        // tests use it.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    private static void uploaded(String messageid) throws Exception {
        // Polls the backend until it reports status "1" for the message's image, i.e. the upload
        // has finished.
        Servers.waitFor(() -> ChatListTest.post("getConvoImage", "messageid", messageid).contains("\"status\":\"1\""));
    }

    private static String png(String name) throws Exception {
        // Reads a test image from the server's image folder and encodes it without line breaks,
        // the form messages and uploads use.
        return Base64.encodeToString(Files.readAllBytes(new File("stubs/server/images/" + name).toPath()), Base64.NO_WRAP);
    }

    @Test
    public void aBlankTextIsNotSentAndATextAfterTheOtherUnmatchedIsRefused() throws Exception {
        ChatThreadFragment thread = openThread(1, false);
        HomeActivity home = (HomeActivity) thread.getActivity();
        EditText input = (EditText) thread.getView().findViewById(R.id.message_input);
        View send = thread.getView().findViewById(R.id.send_button);
        input.setText("   ");
        // A text of spaces only is not sent; only "Still coming?" is added, making 2 messages with
        // m1.
        send.performClick();
        input.setText("Still coming?");
        send.performClick();
        Servers.waitFor(() -> "Still coming?".equals(last(thread).getMessage()));
        assertEquals(2, messages(thread).size());

        // The match is removed on the backend behind the app's back, as when the other user
        // unmatches.
        ChatListTest.post("unmatch", "matchid", matchid);
        input.setText("Hello?");
        send.performClick();
        Servers.waitFor(() -> latestDialog() instanceof SweetAlertDialog && latestDialog().isShowing());
        assertEquals(home.getString(R.string.alert_user_removed_chat_list),
                ((TextView) latestDialog().findViewById(R.id.sweet_content)).getText().toString());
        // The refused text is not added to the thread.
        assertEquals(2, messages(thread).size());
        latestDialog().findViewById(R.id.sweet_confirm).performClick();
        // Confirming the dialog takes the pager's third page back to the chat list.
        assertTrue(home.pagerAdapter.getItem(2) instanceof ChatTabFragment);
    }

    /** A gallery app's provider: its pictures are upright (their streams are registered by the test). */
    public static class PipeGallery extends ProfileTest.MediaStoreStandIn {
        /**
         * Each query returns one row whose single column is 0; a projection of more than one
         * column would make addRow throw.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{0});
            return cursor;
        }
    }

    @Test
    public void aPictureWhoseStreamReportsNoBytesAvailableIsEncodedAndSaved() throws Exception {
        // a photo as a camera writes it: a large block of metadata (a JPEG comment here) before the frame
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // A small 40 by 30 JPEG, the frame the added metadata is placed in front of.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, frame);
        byte[] plain = frame.toByteArray();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The first two bytes are the JPEG start marker; the comment block goes right after them,
        // and then the rest of the frame.
        photo.write(plain, 0, 2);
        photo.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) 0x4E, (byte) 0x22}); // COM, 0x4E20 bytes follow
        photo.write(new byte[0x4E20]);
        photo.write(plain, 2, plain.length - 2);
        // The provider answers for the authority gallery.app, which the picked Uri below uses.
        Robolectric.setupContentProvider(PipeGallery.class, "gallery.app");
        Uri picked = Uri.parse("content://gallery.app/pictures/8");
        // its stream, as a pipe's, reports no bytes available
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked,
                () -> new FilterInputStream(new ByteArrayInputStream(photo.toByteArray())) {
                    @Override
                    public int available() {
                        // Always reporting 0, so a reader that sizes its buffer by available()
                        // reads nothing.
                        return 0;
                    }
                });

        // The loader is built on a plain Activity, so only the loader's own code is exercised.
        BmpImageLoader loader = new BmpImageLoader(Robolectric.buildActivity(Activity.class).setup().get());
        // Encoding must still give a result when available() reports no bytes.
        assertNotNull(loader.getImageBase64String(picked, false));
        loader.saveOriginalBmpImageByImageUri(picked, "8.jpg", true);
        // The saved file is looked up by the name without its ".jpg" extension.
        assertTrue(loader.isOriginalImageExists("8"));
    }
}
