/*
 * Runs a full-screen camera screen that shows a live preview, lets the user switch between camera
 * ids 0 and 1 and toggle the flash, and processes a captured photo into a profile picture in a
 * temp folder. initViews and setClickListeners wire the views to this activity, and capture and
 * saving are handed to CameraPictureCallback, CaptureClickListener and SaveImageTask, which get
 * this activity as an argument. The camera field is shared state: onPause releases it, onResume
 * reopens it, switchCamera replaces it, and each time the preview is told about the new instance.
 * A pre layout holds the capture controls and a post layout holds the cancel and done controls,
 * and back navigation moves between them.
 */
package com.lorrimex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorrimex.R;
import com.lorrimex.customview.CameraPreview;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.util.List;

/**
 * Deprecation warnings are suppressed because the class relies on the old android.hardware.Camera
 * API and on the deprecated Resources.getColor and getDrawable overloads.
 */
@SuppressWarnings("deprecation")
public class CameraOnlyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The trailing slash lets file names such as ProfileTemp.png be appended directly to this
     * path.
     */
    String tempDirPath = AppUtils.getInstance().storagePath + "/Temp/";

    private CameraPreview cameraPreview;
    private int textColor;

    // camera related variables
    Camera camera;
    /**
     * cameraId and backCamera change together: id 0 goes with backCamera true and id 1 with false,
     * and switchCamera and onResume keep that pairing.
     */
    private int cameraId = 0;
    private boolean backCamera = true;
    /**
     * Holds the flash state requested by the user, which is applied to whichever camera instance
     * is open.
     */
    private boolean flashOn = false;
    /**
     * While true, onBackPressed does nothing, so the user cannot leave or go back to the preview
     * in the middle of work.
     */
    boolean busy = false;

    // views
    private FrameLayout previewContainer;

    /**
     * Only one of these two layouts is visible at a time: pre while previewing, post while
     * reviewing a captured image.
     */
    private RelativeLayout preLayout;
    RelativeLayout postLayout;

    ImageButton flashButton;
    ImageButton switchButton;
    ImageButton cancelButton;

    ImageButton postCancelButton;
    private ImageButton postDoneButton;
    ImageView captureView;
    ProgressBar progressBar;
    ImageView imageView;

    // picture callback
    Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);

    // save task
    SaveImageTask saveTask;

    // bitmap
    Bitmap capturedBitmap;
    Bitmap processedBitmap;

    // ***********************************************************************
    // Activity override methods
    // ***********************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before setContentView because requestWindowFeature
        // must come before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_only);
        // Views, listeners and the temp folder are set up only on devices that report a camera, so
        // cameraPreview stays null otherwise and onResume skips its camera handling.
        if (hasCamera(this)) {
            initViews();
            setClickListeners();
            File tempDir = new File(tempDirPath);
            if (!tempDir.exists()) tempDir.mkdirs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reopen the camera released in onPause
        if (camera == null && cameraPreview != null) {
            camera = getCameraInstance(cameraId);
            if (camera != null) {
                cameraPreview.cameraSwitched(camera);
                // The released camera took its flash mode with it, so it is set again.
                if (flashOn) {
                    // Clearing the flag first makes toggleFlash flip it back to true and apply
                    // FLASH_MODE_ON to the newly opened camera.
                    flashOn = false;
                    toggleFlash();
                }
            }
        }
        // no camera held: open the other one
        if (camera == null && cameraPreview != null) {
            if (backCamera) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                // Opens the camera opposite to the backCamera flag and flips the flag, so a resume
                // where the current lens cannot be opened brings the preview back on the other lens.
                cameraId = 1;
                camera = getCameraInstance(cameraId);
                backCamera = false;
            } else {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                cameraId = 0;
                camera = getCameraInstance(cameraId);
                backCamera = true;
            }

            // notify camera preview
            cameraPreview.cameraSwitched(camera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview is stopped before the camera is released so that other apps can open the
            // camera while this one is paused.
            camera.stopPreview();
            releaseCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Both bitmaps are recycled here to free their pixel memory as soon as the activity is
        // destroyed.
        super.onDestroy();
        // release camera
        if (camera != null) releaseCamera();
        // release bitmap
        if (capturedBitmap != null) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (processedBitmap != null) {
            processedBitmap.recycle();
            processedBitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        // activity is busy, leave it
        if (busy) return;

        // check whether we are in pre or post activity
        if (postLayout.getVisibility() == View.VISIBLE) {
            // Discards the reviewed photo and returns to the pre layout with the capture button
            // enabled again.
            if (capturedBitmap != null) capturedBitmap.recycle();
            preLayout.setVisibility(View.VISIBLE);
            postLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            captureView.setEnabled(true);
            // The platform Camera stops its preview after taking a picture, so it is restarted
            // here to bring back the live view.
            if (camera != null) camera.startPreview();
        } else {
            super.onBackPressed();
            // Plays the slide animations when the activity closes.
            overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
        }
    }

    // ***********************************************************************
    // View click listener
    // ***********************************************************************

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.camera_flash:
                toggleFlash();
                break;
            case R.id.camera_switch:
                switchCamera();
                break;
            case R.id.camera_cancel:
                onBackPressed();
                break;
            case R.id.camera_post_cancel:
                if (capturedBitmap != null) capturedBitmap.recycle();
                if (processedBitmap != null) processedBitmap.recycle();
                onBackPressed();
                break;
            case R.id.camera_post_done:
                // A new task is created on each press because an AsyncTask can run only once. On
                // API 11 and later it runs on the thread pool rather than the default serial
                // executor.
                SaveImageTask task = new SaveImageTask(this);
                // execute this task
                if (Build.VERSION.SDK_INT >= 11)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else task.execute();
                break;
        }
    }

    // ***********************************************************************
    // Camera helper methods
    // ***********************************************************************

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera is opened before CameraPreview is built because the preview is constructed with
     * that instance, which may be null if opening fails.
     */
    private void initViews() {
        // camera instance
        camera = getCameraInstance(cameraId);

        saveTask = new SaveImageTask(this);

        // camera preview
        cameraPreview = new CameraPreview(this, camera);
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        previewContainer.addView(cameraPreview);

        textColor = getResources().getColor(R.color.text_color_white);

        preLayout = (RelativeLayout) findViewById(R.id.camera_pre_layout);
        flashButton = (ImageButton) findViewById(R.id.camera_flash);
        Drawable d = getResources().getDrawable(R.drawable.ic_flash_off);
        d = AppUtils.changeIconColor(d, textColor);
        flashButton.setImageDrawable(d);

        switchButton = (ImageButton) findViewById(R.id.camera_switch);
        d = getResources().getDrawable(R.drawable.ic_camera_switch);
        d = AppUtils.changeIconColor(d, textColor);
        switchButton.setImageDrawable(d);

        captureView = (ImageView) findViewById(R.id.camera_capture);

        cancelButton = (ImageButton) findViewById(R.id.camera_cancel);
        d = getResources().getDrawable(R.drawable.ic_cross);
        d = AppUtils.changeIconColor(d, textColor);
        cancelButton.setImageDrawable(d);

        postLayout = (RelativeLayout) findViewById(R.id.camera_post_layout);
        postCancelButton = (ImageButton) findViewById(R.id.camera_post_cancel);
        // The post cancel button reuses the same tinted cross drawable instance as the cancel
        // button.
        postCancelButton.setImageDrawable(d);
        postDoneButton = (ImageButton) findViewById(R.id.camera_post_done);
        d = getResources().getDrawable(R.drawable.ic_check);
        d = AppUtils.changeIconColor(d, textColor);
        postDoneButton.setImageDrawable(d);

        progressBar = (ProgressBar) findViewById(R.id.camera_progress_bar);
        imageView = (ImageView) findViewById(R.id.camera_image);

        // show or hide flash & switch buttons
        if (Camera.getNumberOfCameras() > 1)
            switchButton.setVisibility(View.VISIBLE);
        else switchButton.setVisibility(View.GONE);
        // The flash button is hidden on devices without a flash, and toggleFlash also exits early
        // when the open camera does not support FLASH_MODE_ON.
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            flashButton.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        flashButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        postCancelButton.setOnClickListener(this);
        postDoneButton.setOnClickListener(this);
        // Capture clicks go to a separate listener instead of onClick, which handles only the five
        // other buttons.
        captureView.setOnClickListener(new CaptureClickListener(this));
    }

    /**
     * On this platform FEATURE_CAMERA refers to a back-facing camera, so a device with only a
     * front camera returns false here.
     */
    private boolean hasCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA))
            return true;
        else return false;
    }

    /**
     * Camera.open throws a RuntimeException when the id does not exist or the camera is in use.
     * That is caught here, so callers get null and must check for it.
     */
    public static Camera getCameraInstance(int camId) {
        Camera c = null;
        try {
            c = Camera.open(camId);
        } catch (Exception e) {
            // cannot access the camera
        }
        return c;
    }

    /**
     * Stops and releases the current camera, opens the other id, flips backCamera and passes the
     * new instance to the preview. For example, with backCamera true it opens id 1 and sets
     * backCamera false. Failures are printed rather than thrown.
     */
    private void switchCamera() {
        // stop and release the camera
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        try {
            if (backCamera) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                cameraId = 1;
                camera = getCameraInstance(cameraId);
                backCamera = false;
            } else {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                cameraId = 0;
                camera = getCameraInstance(cameraId);
                backCamera = true;
            }

            // notify camera preview
            cameraPreview.cameraSwitched(camera);
        } catch (Exception e) {
            // A failed switch leaves the activity running, with camera possibly null.
            e.printStackTrace();
        }
    }

    /**
     * Flips flashOn, swaps the button icon to match, and writes FLASH_MODE_ON or FLASH_MODE_OFF
     * through Camera.Parameters. Nothing changes unless a camera is open.
     */
    private void toggleFlash() {
        if (camera == null) return;
        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        // Some cameras report null flash modes or no FLASH_MODE_ON, and in that case the flag and
        // the icon are left unchanged.
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) return;
        Drawable drawable;
        if (flashOn) {
            flashOn = false;
            drawable = getResources().getDrawable(R.drawable.ic_flash_off);
            drawable = AppUtils.changeIconColor(drawable, textColor);
            flashButton.setImageDrawable(drawable);
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            flashOn = true;
            drawable = getResources().getDrawable(R.drawable.ic_flash_on);
            drawable = AppUtils.changeIconColor(drawable, textColor);
            flashButton.setImageDrawable(drawable);
            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        }
        camera.setParameters(params);
    }

    /**
     * Returns the ProfileTemp.png file only for destination 1 and only if the temp folder exists
     * or can be created. For example, destination 2 returns null.
     */
    final File getProfileTempFile(int destination) {
        File dir = new File(tempDirPath);
        // destination 1 is the profile photo
        if (dir.exists() || dir.mkdirs())
            if (destination == 1) return new File(tempDirPath + "ProfileTemp.png");
        return null;
    }

    final void saveProfilePhoto(int width, int height) {
        Matrix matrix = new Matrix();
        // Rotates the image 90 degrees for the back camera and 270 for the front one, so the width
        // and height of the scaled bitmap swap. For example, 640x480 becomes 480x640.
        if (backCamera) matrix.postRotate(90);
        else matrix.postRotate(270);

        Bitmap bitmap = AppUtils.getScaledBitmap(tempDirPath + "ProfileTemp.png", width, height);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // The rotated bitmap overwrites ProfileTemp.png and is recycled only after it has been
        // written.
        FileUtils.copyBitmap(bitmap, tempDirPath, "ProfileTemp.png");
        bitmap.recycle();
    }

    /**
     * Sends a media scanner broadcast for the file so that other apps, such as the gallery, can
     * see it.
     */
    final void scanMediaFile(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        sendBroadcast(scanIntent);
    }
}
