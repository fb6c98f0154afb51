package com.lorrimex.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorrimex.R;
import com.lorrimex.chat.ChatTestBase;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.ui.chat.ChatFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** Issue 18: a photo and a video taken with the chat's camera button reach Bob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraFlowTest.JpegCamera.class, CameraFlowTest.VideoDecoder.class})
public class CameraFlowTest extends ChatTestBase {

    /** The camera's part: the picture callback gets a JPEG, as from a real sensor. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            super.takePicture(shutter, raw, null);
            jpeg.onPictureTaken(jpeg(), real);
        }
    }

    /** The media decoder's part: a recorded video is 2 s of 8x6 frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class VideoDecoder extends ShadowMediaMetadataRetriever {
        @Implementation
        protected void setDataSource(String path) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "6");
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            addFrame(path, 1000000, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
            super.setDataSource(path);
        }
    }

    static byte[] jpeg() {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The chat's camera button, the way the user opens the camera. */
    CameraActivity openCamera(ChatFragment chat) {
        chat.getView().findViewById(R.id.chat_camera_image).performClick();
        Activity camera = flow.follow();
        assertTrue(camera instanceof CameraActivity);
        return (CameraActivity) camera;
    }

    /** Send on the post screen; the camera closes back to the chat, and Bob gets the message. */
    JSONObject send(CameraActivity camera, int type) throws Exception {
        View send = camera.findViewById(R.id.camera_post_send);
        assertTrue("post screen shown", send.isShown());
        send.performClick();
        await("camera closed", camera::isFinishing);
        assertTrue(flow.follow() instanceof HomeTabActivity);
        // The upload's answer comes on the main looper: the clock runs on until it is in.
        ADThread thread = ThreadHelper.getAllThreads(app()).get(0);
        await("upload answered", () -> MessageHelper.getLastMessageInThread(app(), thread).getType() == type
                && MessageHelper.getLastMessageInThread(app(), thread).getOriginalUrl() != null);
        JSONObject body = PeerClient.body(bob.await(0, 10000));
        assertEquals(type, body.getInt("type"));
        return body;
    }

    @Test
    public void photoAndVideoFromTheChatCameraReachBob() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                600, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        ChatFragment chat = openNewChatWithBob();

        // A tap takes a photo, turned upright.
        CameraActivity camera = openCamera(chat);
        touch(camera.captureButton, MotionEvent.ACTION_DOWN, 10, 10);
        touch(camera.captureButton, MotionEvent.ACTION_UP, 10, 10);
        JSONObject photo = send(camera, 1);
        assertEquals(6, photo.getInt("width"));
        assertEquals(8, photo.getInt("height"));
        byte[] sent = bob.download(photo.getString("url"));
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);

        // Holding for a second records a video until the button is let go.
        camera = openCamera(chat);
        touch(camera.captureButton, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The recorder's part: the video it writes to the file it was given.
        Field recorder = CameraActivity.class.getDeclaredField("mediaRecorder");
        recorder.setAccessible(true);
        byte[] video = "video bytes".getBytes("UTF-8");
        Files.write(new File(shadowOf((MediaRecorder) recorder.get(camera)).getOutputPath()).toPath(), video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        touch(camera.captureButton, MotionEvent.ACTION_UP, 10, 10);
        JSONObject clip = send(camera, 7);
        assertArrayEquals(video, bob.download(clip.getString("url")));
    }
}
