/*
 * Drives the chat's bottom panel (the keyboard popup) and checks that each thing it sends reaches
 * Bob: a text quicky added in QuickyActivity, a sticker, a drawing, a gallery image, a location
 * shared after a shake, a recorded voice clip and a tapped audio quicky. Each test opens a new
 * chat, reaches the panel through panel and showPage, taps through the UI, then reads Bob's
 * received body and, where there is a file, downloads it to compare. Static state that an earlier
 * test in the same JVM may have filled is reset by reflection first. ShadowChoreographer is paused
 * before sending wherever endless frame requests would keep the looper busy while the test waits
 * for Bob.
 */
package com.lorrimex.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.chat.ChatTestBase;
import com.lorrimex.customview.InkView;
import com.lorrimex.helper.GalleryLoader;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.ui.activity.QuickyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** Issue 10: the chat's "more" panel, quickies, camera-less media and shake to share location. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreTest extends ChatTestBase {

    /**
     * The panel, shown at the bottom as once the soft keyboard is open (the test host has no
     * keyboard to wait for).
     */
    static View panel(ChatFragment chat) {
        // The guard shows the popup only once, so a second call, as after returning from
        // QuickyActivity, reuses the open one; idling then runs the work the show posted before
        // the content view is returned.
        if (!chat.keyboardPopup.isShowing()) chat.keyboardPopup.showAtBottom();
        shadowOf(Looper.getMainLooper()).idle();
        return chat.keyboardPopup.getContentView();
    }

    /**
     * Measures and lays the view out at an exact 720 by 900 pixels, giving it a size and its rows
     * without a window doing it.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 900);
    }

    /**
     * Jumps to a panel page without the smooth-scroll animation, then idles so the page is in
     * place; the tests use page 1 for audio quickies, 2 for the gallery, 3 for stickers and 4 for
     * drawing.
     */
    static void showPage(View content, int index) {
        ((ViewPager) content.findViewById(R.id.chat_more_pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at direct children, matching the whole text exactly, and returns the first match
     * or null, which the caller turns into a failed assertNotNull.
     */
    static TextView textView(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return (TextView) child;
        }
        return null;
    }

    @Test
    public void quickyAddedInQuickyActivityShowsInThePanelAndIsSent() throws Exception {
        // A fresh process's quicky cache (an earlier test in this JVM filled it from its own
        // database), then the default quickies a registration stores (the test signs in without
        // registering).
        Field cache = com.lorrimex.helper.QuickyTextManager.class.getDeclaredField("quickyTexts");
        // The field is static (set on null), so replacing it with an empty list drops whatever an
        // earlier test cached before the defaults are added again.
        cache.setAccessible(true);
        cache.set(null, new java.util.ArrayList<Object>());
        com.lorrimex.helper.QuickyTextManager.getInstance().addDefaultTextQuicky();
        ChatFragment chat = openNewChatWithBob();
        panel(chat).findViewById(R.id.chat_more_text_add).performClick();
        Activity quicky = flow.follow();
        assertTrue(quicky instanceof QuickyActivity);

        quicky.findViewById(R.id.quicky_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_new_quicky_text_edittext)).setText("on my way");
        dialog.findViewById(R.id.save_add_quicky_text).performClick();
        ListView list = (ListView) quicky.findViewById(R.id.quicky_listview);
        // Laying the list out gives it a size and rows before its adapter is checked.
        layout(list);
        assertTrue(list.getAdapter().getCount() >= 1);
        quicky.onBackPressed();
        flow.follow();

        View content = panel(chat);
        TextView chip = textView((ViewGroup) content.findViewById(R.id.chat_more_text_flowlayout), "on my way");
        assertNotNull("new quicky in the panel", chip);
        // The chat list's smooth scroll to the new row asks for frames without end: frames wait
        // for the clock while the test waits for Bob.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        chip.performClick();
        JSONObject body = PeerClient.body(bob.await(0, 10000));
        assertEquals(0, body.getInt("type"));
        assertEquals("on my way", body.getString("text"));
    }

    @Test
    public void stickerAndDrawingArriveWithTheirFiles() throws Exception {
        ChatFragment chat = openNewChatWithBob();
        View content = panel(chat);

        showPage(content, 3);
        ViewPager packs = (ViewPager) content.findViewById(R.id.chat_more_sticker_pager);
        RecyclerView stickers = (RecyclerView) packs.getChildAt(0).findViewById(R.id.fragment_chat_more_image_recyclerview);
        // Idling again lets the grid bind its rows; until then findViewHolderForAdapterPosition
        // gives null for position 0.
        shadowOf(Looper.getMainLooper()).idle();
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_more_sub_fragment_imageview).performClick();
        JSONObject sticker = PeerClient.body(bob.await(0, 10000));
        assertEquals(6, sticker.getInt("type"));
        // Any of s3_1, s4_1 or s5_1 passes: the first sticker of whichever pack view is child 0 of
        // the inner pager.
        assertTrue(sticker.getString("text").matches("s[345]_1"));

        showPage(content, 4);
        InkView ink = (InkView) content.findViewById(R.id.fragment_chat_more_drawing);
        // Down, move and up draw one stroke from (20,20) through (120,80) to (200,160) before the
        // send button is pressed.
        touch(ink, MotionEvent.ACTION_DOWN, 20, 20);
        touch(ink, MotionEvent.ACTION_MOVE, 120, 80);
        touch(ink, MotionEvent.ACTION_UP, 200, 160);
        content.findViewById(R.id.chat_more_draw_send).performClick();
        JSONObject doodle = PeerClient.body(bob.await(0, 10000));
        assertEquals(5, doodle.getInt("type"));
        // The drawing's file is fetched from the body's URL and checked by its first two bytes,
        // the start of the PNG signature.
        byte[] picture = bob.download(doodle.getString("url"));
        assertEquals((byte) 0x89, picture[0]);
        assertEquals('P', picture[1]);

    }

    /** The device's gallery: one PNG image, no videos. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered and read on every query, so the row
         * points at the file just written.
         */
        static String imagePath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor takes the caller's projection as its columns and addRow throws when the
            // value count differs, so the gallery's query must ask for exactly seven columns in
            // this order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only image queries get the one row; any other URI, such as a video query, gets an
            // empty cursor.
            if (uri.toString().contains("images")) {
                cursor.addRow(new Object[]{imagePath, 67L, "pixel.png", "Camera", 1, 1, 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryImageArrivesWithItsFile() throws Exception {
        File image = new File(app().getFilesDir(), "DCIM/pixel.png");
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        out.write(pixelPng());
        out.close();
        GalleryProvider.imagePath = image.getPath();
        // Registers the provider under the authority "media", which is MediaStore's, so the
        // gallery's MediaStore queries reach it.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // A gallery scanned by an earlier test in this JVM is forgotten, so Home scans this one.
        Field instance = GalleryLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        ChatFragment chat = openNewChatWithBob();
        View content = panel(chat);
        showPage(content, 2);
        ViewPager galleries = (ViewPager) content.findViewById(R.id.chat_more_gallery_pager);
        galleries.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        View imagesPage = null;
        // The images page is found by content: its grid lists the provider's single row while an
        // empty video cursor leaves a grid without items; if several matched, the last would be
        // taken.
        for (int i = 0; i < galleries.getChildCount(); i++) {
            RecyclerView grid = (RecyclerView) galleries.getChildAt(i).findViewById(R.id.fragment_chat_more_image_recyclerview);
            if (grid.getAdapter().getItemCount() == 1) imagesPage = galleries.getChildAt(i);
        }
        assertNotNull("gallery image listed", imagesPage);
        RecyclerView grid = (RecyclerView) imagesPage.findViewById(R.id.fragment_chat_more_image_recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        imagesPage.findViewById(R.id.gallery_full_image_send).performClick();

        JSONObject body = PeerClient.body(bob.await(0, 10000));
        assertEquals(1, body.getInt("type"));
        assertEquals(1, body.getInt("width"));
        // The gallery picture goes out re-encoded as a JPEG.
        byte[] sent = bob.download(body.getString("url"));
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
    }

    @Test
    public void shakeOpensTheLocationDialogAndShareSendsTheLocation() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ChatFragment chat = openNewChatWithBob();
        // onShake is called directly, in place of accelerometer events.
        chat.onShake();
        await("location dialog", () -> chat.getFragmentManager().findFragmentByTag("LocationDialog") != null);
        DialogFragment dialog = (DialogFragment) chat.getFragmentManager().findFragmentByTag("LocationDialog");
        View share = dialog.getDialog().findViewById(R.id.dialog_location_share);
        // The share button becomes visible some time after the dialog appears, so the test waits
        // for it rather than clicking at once.
        await("share offered", () -> share.getVisibility() == View.VISIBLE);
        // From here frames wait for the clock: an animation that keeps asking for frames (with
        // frames moving the clock on by themselves) would keep every idle busy while the test
        // waits for Bob.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        share.performClick();

        JSONObject body = PeerClient.body(bob.await(0, 10000));
        assertEquals(3, body.getInt("type"));
        assertEquals(28.61, body.getDouble("latitude"), 0.001);
        assertEquals(77.21, body.getDouble("longitude"), 0.001);
    }

    @Test
    public void recordedVoiceMessageArrivesWithItsFile() throws Exception {
        ChatFragment chat = openNewChatWithBob();
        View content = panel(chat);
        chat.getView().findViewById(R.id.chat_more_record_quicky).performClick();
        // While recording, the pulsing record animation keeps asking for frames: frames wait for
        // the clock until the button is released.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        View record = content.findViewById(R.id.chat_more_audio_record);
        // Holding the button for 1.1 s of clock time starts the recording.
        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The microphone's part: the recorder writes into the file the panel chose.
        Field path = chat.keyboardPopup.getClass().getDeclaredField("filePath");
        path.setAccessible(true);
        File recording = new File((String) path.get(chat.keyboardPopup));
        recording.getParentFile().mkdirs();
        byte[] voice = "voice bytes".getBytes("UTF-8");
        Files.write(recording.toPath(), voice);
        // Another 1.1 s makes 2.2 s of clock time before release; the body's duration is then
        // required to be at least 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        // Played back before sending (the player's part: a two-second clip), the slider moves on.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                app(), android.net.Uri.parse(recording.getPath())), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        content.findViewById(R.id.chat_more_audio_play).performClick();
        // Half a second of playback moves the position on, so the slider's value must have left 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((com.lorrimex.customview.Slider) content.findViewById(R.id.chat_more_audio_seek_bar)).getValue() > 0);
        content.findViewById(R.id.chat_more_audio_send).performClick();
        // The upload's callback comes on the main looper behind the "Sending..." layout pass, whose
        // frame waits for the clock: the clock runs on until the upload is done.
        java.util.List<com.lorrimex.db.Message> sent = chat.thread.getMessages();
        await("voice uploaded", () -> sent.get(sent.size() - 1).getOriginalUrl() != null);

        JSONObject body = PeerClient.body(bob.await(0, 10000));
        assertEquals(2, body.getInt("type"));
        assertTrue(body.getInt("duration") >= 1);
        assertArrayEquals(voice, bob.download(body.getString("url")));
        // The choreographer pause is static, so frames are released again at the end.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    @Test
    public void tappedAudioQuickyArrivesWithItsFile() throws Exception {
        // The default audio quickies a registration stores (the test signs in without registering).
        com.lorrimex.helper.QuickyAudioManager.getInstance().addDefaultAudioQuicky();
        ChatFragment chat = openNewChatWithBob();
        View content = panel(chat);
        showPage(content, 1);
        ViewGroup chips = (ViewGroup) content.findViewById(R.id.chat_more_audio_flowlayout);
        // The first stored audio quicky is taken as the one behind chip 0, so its duration and
        // file bytes are the expected ones.
        com.lorrimex.db.Snippet quicky = com.lorrimex.helper.QuickyAudioManager.getInstance().getQuickiesAudio().get(0);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        chips.getChildAt(0).performClick();
        java.util.List<com.lorrimex.db.Message> sent = chat.thread.getMessages();
        // size() > 0 keeps the wait from reading an entry before the tapped quicky's message has
        // been added.
        await("audio quicky uploaded", () -> sent.size() > 0 && sent.get(sent.size() - 1).getOriginalUrl() != null);

        JSONObject body = PeerClient.body(bob.await(0, 10000));
        assertEquals(2, body.getInt("type"));
        assertEquals((int) quicky.getDuration(), body.getInt("duration"));
        assertArrayEquals(Files.readAllBytes(new File(quicky.getUrl()).toPath()), bob.download(body.getString("url")));
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }
}
