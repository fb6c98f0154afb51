/*
 * Runs a full-screen camera for taking a photo or a video, reviewing it and posting it. The camera
 * is opened in initViews and reopened in onResume when needed, its preview stopped in onPause and
 * the camera released in onDestroy; views and listeners are set up only when the device reports a
 * camera. Recording unlocks the camera to a MediaRecorder that writes a fixed temp file under a
 * ten-minute countdown, and stopping relocks it, sets mediaType to 7 and plays the clip in the
 * post layout. Back in that state returns to the preview; send starts UploadTask, and publishMedia
 * copies the temp file into Attachments and posts its details on the EventBus.
 */
package com.lorrimex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrimex.R;
import com.lorrimex.customview.CameraPreview;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.utility.ActivityLifecycleTracker;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.ForegroundListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements View.OnClickListener, ForegroundListener {
	
	/**
	 * Null when Camera.open fails; opened by initViews, onResume and switchCamera, and set back to
	 * null by releaseCamera.
	 */
	Camera 							camera;
	OrientationHelper 				orientationHelper;
	private FrameLayout 			previewContainer;
	private RelativeLayout 			previewLayout;
	RelativeLayout 					postLayout; 
	ImageButton 					flashButton, switchButton, cancelButton, 
									postCancelButton, postSendButton;
	ImageView 						captureButton;
	ImageView 						capturedImage;
	private VideoView 				videoView;
	private CameraPreview 			cameraPreview;
	TextView 						videoTimerText, recordHintText;
	ProgressBar 					progressBar;
	
	private MediaRecorder 			mediaRecorder;
	private String 					tempDir;
	/**
	 * cameraId toggles between 0 and 1 in switchCamera and also selects the CamcorderProfile in
	 * prepareRecorder.
	 */
	private int 					iconColor, cameraId = 0;
	/**
	 * publishMedia treats 1 as an image and 7 as a video; stopVideoRecording sets 7.
	 */
	int 							mediaType;
	private CountDownTimer 			recordTimer;
	/**
	 * backCameraActive picks the rotation in saveRotatedImage and whether the flash button is
	 * shown after a switch; flashOn tracks the flash mode last set by toggleFlash.
	 */
	private boolean 				backCameraActive = true, flashOn = false;
	/**
	 * While isProcessing is true, onBackPressed does nothing.
	 */
	boolean 						isReady = true, isProcessing = false;
	
	Handler handler;
	/**
	 * Pending posts of this task are removed from the handler in onPause.
	 */
	Runnable hideHintTask = new CameraResumeRunnable(this);
	
	Camera.PictureCallback pictureCallback = new PictureCallbackImpl(this);
	
	/**
	 * tempDir is built from AppUtils.storagePath after AppUtils.getInstance() has been called;
	 * every temp capture lives under its Temp folder.
	 */
	public CameraActivity() {
		AppUtils.getInstance();
		tempDir = AppUtils.storagePath + "/Temp/";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and fullscreen flags are set before super.onCreate and setContentView,
		// because requesting a feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// Without the camera feature, the views and listeners are left unset.
		if (hasCamera(this)) {
			initViews();
			setListeners();
			
			File fileTemp = new File(tempDir);
			if(!fileTemp.exists())
				fileTemp.mkdirs();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera if it was released or failed to open, then restarts the preview that
        // onPause stopped.
        if (camera == null)
            camera = getCameraInstance(cameraId);
        if (camera != null)
            camera.startPreview();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        // Pausing ends any recording in progress: the hint task and countdown are cancelled, the
        // timer text is hidden and the recorder is released, which relocks the camera before the
        // preview stops.
        if(handler != null)
        	handler.removeCallbacks(hideHintTask);
        
        if(recordTimer != null) {
        	recordTimer.cancel();
        	recordTimer = null;
        }
        
        videoTimerText.setVisibility(View.GONE);
        releaseRecorder();
        if (camera != null)
        	camera.stopPreview();
    }
	
	@Override
    protected void onDestroy() {
		ActivityLifecycleTracker.get(getApplication()).removeListener(this);
        super.onDestroy();
        
        // Storing "false" hides the record hint on later launches, since initViews checks this
        // key.
        AppUtils.saveToSharedPrefs(this, "VideoRecordHint", "false");
        if (camera != null)
            releaseCamera();
    }
	
	@Override
	public void onBackPressed() {
		// A visible send button means a capture is being reviewed, so back restores the capture
		// controls and restarts the preview instead of leaving the screen.
		if(!isProcessing) {
			if(postSendButton != null && postSendButton.getVisibility() == View.VISIBLE) {
				flashButton.setVisibility(View.VISIBLE);
				switchButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				captureButton.setVisibility(View.VISIBLE);
				captureButton.setEnabled(true);
				
				recordHintText.setVisibility(View.GONE);
				
				previewLayout.setVisibility(View.VISIBLE);
				postLayout.setVisibility(View.GONE);
				postSendButton.setVisibility(View.GONE);
				postCancelButton.setVisibility(View.GONE);
				capturedImage.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
							
				if (camera != null)
					camera.startPreview();
			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
			}
		}
	}
	
	@Override
    public void onBecameForeground() {
        
    }
	
	/**
	 * Finishes the screen when the app goes to the background; this listener is registered in
	 * setListeners and removed in onDestroy.
	 */
	@Override
    public void onBecameBackground() {
        this.finish();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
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
			onBackPressed();
			break;
			
		// From API 11 on, execute runs tasks one at a time, so the thread pool executor lets the
		// upload run alongside other tasks.
		case R.id.camera_post_send:
			UploadTask task = new UploadTask(CameraActivity.this);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
			break;
		}
	}
	
	/**
	 * Reset clears the configuration before release frees the recorder; the camera, unlocked in
	 * prepareRecorder, is then locked again so this activity can use it. Does nothing when no
	 * recorder exists.
	 */
	private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            camera.lock(); // lock camera for later use
        }
    }
	
	private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
	
	private void initViews() {
		// Create an instance of Camera
		camera = getCameraInstance(cameraId);
		// The camera is opened before CameraPreview is built because the preview is created with
		// that instance, which is null if opening failed.
		orientationHelper = new OrientationHelper(CameraActivity.this);
		// Create our Preview view and add it to the preview container.
		cameraPreview = new CameraPreview(this, camera);
		previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
		previewContainer.addView(cameraPreview);
		
		// This white tint is applied to all the control icons below, and the tinted cancel icon is
		// reused on the post cancel button.
		iconColor = getResources().getColor(R.color.text_color_white);
		
		previewLayout = (RelativeLayout) findViewById(R.id.camera_pre_layout);
		flashButton = (ImageButton) findViewById(R.id.camera_flash);
		Drawable flashIcon = getResources().getDrawable(R.drawable.ic_flash_off);
		flashIcon = AppUtils.changeIconColor(flashIcon, iconColor);
		flashButton.setImageDrawable(flashIcon);
		
		switchButton = (ImageButton) findViewById(R.id.camera_switch);
		Drawable switchIcon = getResources().getDrawable(R.drawable.ic_camera_switch);
		switchIcon = AppUtils.changeIconColor(switchIcon, iconColor);
		switchButton.setImageDrawable(switchIcon);
		
		captureButton = (ImageView) findViewById(R.id.camera_capture);
		
		cancelButton = (ImageButton) findViewById(R.id.camera_cancel);
		Drawable cancelIcon = getResources().getDrawable(R.drawable.ic_cross);
		cancelIcon = AppUtils.changeIconColor(cancelIcon, iconColor);
		cancelButton.setImageDrawable(cancelIcon);
		
		postLayout = (RelativeLayout) findViewById(R.id.camera_post_layout);
		postCancelButton = (ImageButton) findViewById(R.id.camera_post_cancel);
		postCancelButton.setImageDrawable(cancelIcon);
		postSendButton = (ImageButton) findViewById(R.id.camera_post_send);
		Drawable sendIcon = getResources().getDrawable(R.drawable.ic_send);
		sendIcon = AppUtils.changeIconColor(sendIcon, iconColor);
		postSendButton.setImageDrawable(sendIcon);
		progressBar = (ProgressBar) findViewById(R.id.camera_progress_bar);
		
		capturedImage = (ImageView) findViewById(R.id.camera_image);
		
		videoView = (VideoView) findViewById(R.id.camera_video);
		// Puts the playback surface above the camera preview surface so a recorded clip shows over
		// it.
		videoView.setZOrderOnTop(true); 
		videoView.setZOrderMediaOverlay(true);
		
		videoTimerText = (TextView) findViewById(R.id.camera_video_timer);
        
        // The switch button appears only with more than one camera, and the flash button only when
        // the flash feature is reported.
        if(Camera.getNumberOfCameras() > 1)
        	switchButton.setVisibility(View.VISIBLE);
		else
			switchButton.setVisibility(View.GONE);
		
		if(hasFlash())
        	flashButton.setVisibility(View.VISIBLE);
		else
			flashButton.setVisibility(View.GONE);
		
		recordHintText = (TextView) findViewById(R.id.video_record_hint);
		String videoHint = AppUtils.getFromSharedPrefs(this, "VideoRecordHint");
		// The hint is hidden only when the stored value is "false" in any letter case; onDestroy
		// writes that value.
		if(videoHint.equalsIgnoreCase("false")) {
			recordHintText.setVisibility(View.GONE);
		} else {
			recordHintText.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void setListeners() {
		ActivityLifecycleTracker.get(getApplication()).addListener(this);
		flashButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		postCancelButton.setOnClickListener(this);
		postSendButton.setOnClickListener(this);
		
		// The capture button takes a touch listener rather than a click listener, while the other
		// buttons route to onClick.
		videoView.setOnPreparedListener(new CameraPreparedListener(this));
		captureButton.setOnTouchListener(new CameraTouchListener(this));
	}

	/** Check if this device has a camera */
	private boolean hasCamera(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean hasFlash() {
		return (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH));
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(final int cameraNum) {
		Camera c = null;
		try {
			c = Camera.open(cameraNum);
		} catch (Exception e) {
		}
		return c;
	}
	
	/**
	 * Stops and releases the current camera, then opens the other of ids 0 and 1 and hands it to
	 * the preview. The flash button is hidden on id 1 and shown on id 0; an exception is only
	 * printed, and the preview restarts only if a camera opened.
	 */
	private void switchCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		
		try {
			if(backCameraActive) {
				camera = null;
				cameraId = 1;
				camera = getCameraInstance(cameraId);
				backCameraActive = false;
				
				flashButton.setVisibility(View.GONE);
			} else {
				camera = null;
				cameraId = 0;
				camera = getCameraInstance(cameraId);
				backCameraActive = true;
				
				flashButton.setVisibility(View.VISIBLE);
			}
			cameraPreview.cameraSwitched(camera);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
        
		if (camera != null)
			camera.startPreview();
	}
	
	/**
	 * Flips flashOn, swaps the icon to match and applies FLASH_MODE_ON or FLASH_MODE_OFF by
	 * reading, changing and writing back the camera parameters.
	 */
	private void toggleFlash() {
		if (camera == null) return;
		if(hasFlash()) {
			Camera.Parameters params = camera.getParameters();
	        if(flashOn) {
	        	flashOn = false;
	        	Drawable offIcon = getResources().getDrawable(R.drawable.ic_flash_off);
				offIcon = AppUtils.changeIconColor(offIcon, iconColor);
				flashButton.setImageDrawable(offIcon);
				
	            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	        } else {
	        	flashOn = true;
	        	Drawable offIcon = getResources().getDrawable(R.drawable.ic_flash_on);
				offIcon = AppUtils.changeIconColor(offIcon, iconColor);
				flashButton.setImageDrawable(offIcon);
				
	            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
	        }
	        camera.setParameters(params);
		} else {
			AppUtils.showShortToast("Flash not supported");
		}
	}
	
	/**
	 * The camera must be unlocked before MediaRecorder.setCamera, and the calls keep the
	 * MediaRecorder order: sources, then the profile, which sets format and encoders, then output
	 * file and preview surface, then prepare. The orientation hint of 90 marks the clip for
	 * portrait playback. A failed prepare releases the recorder, which relocks the camera, and
	 * returns false.
	 */
	private boolean prepareRecorder() {
		mediaRecorder = new MediaRecorder();
		camera.unlock();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setOrientationHint(90);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
		mediaRecorder.setOutputFile(getTempFile(2).getPath());
		mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			releaseRecorder();
			return false;
		} catch (IOException e) {
			releaseRecorder();
			return false;
		}
		return true;
	}
	
	final void startVideoRecording() {
		if(recordTimer != null) {
    		recordTimer.cancel();
    		recordTimer = null;
    	}
		// 600000 ms is ten minutes, ticking once per second; any earlier timer is cancelled first
		// so only one runs.
		recordTimer = new RecordCountDownTimer(this, 600000L, 	// Max time allowed for recording
				1000L).													// Interval between events (in ms)
				start();		
		videoTimerText.setVisibility(View.VISIBLE);
		// If preparing fails, the timer is cancelled and its text hidden again, returning the
		// screen to how it was before the attempt.
		if (prepareRecorder()) {
			mediaRecorder.start();
			Log.d("Camera", "video start");
		} else {
			// prepare didn't work, release the recorder
			releaseRecorder();
			if(recordTimer != null) {
				recordTimer.cancel();
				recordTimer = null;
			}
			videoTimerText.setVisibility(View.GONE);
			AppUtils.showShortToast("Video recording failed. Please retry.");
		}
	}
	
	final void stopVideoRecording() {		
		if(recordTimer != null) {
    		recordTimer.cancel();
    		recordTimer = null;
    	}
    	videoTimerText.setVisibility(View.GONE);
		
		// Order matters: stop the recorder, release it (which locks the camera), stop the preview,
		// then switch to the post layout and play the temp video. MediaRecorder.stop throws a
		// RuntimeException when no valid data was recorded, such as after a very short press, and
		// that case releases the recorder and shows a toast.
		try {
			// stop recording and release camera
			mediaRecorder.stop(); // stop the recording
			releaseRecorder();
			camera.lock(); // take camera access back from MediaRecorder
			camera.stopPreview();
			mediaType = 7;
			isProcessing = true;
			 
			postSendButton.setVisibility(View.VISIBLE);
			postCancelButton.setVisibility(View.VISIBLE);

			capturedImage.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoURI(Uri.fromFile(getTempFile(2)));
			postLayout.setVisibility(View.VISIBLE);
			videoView.start();
			isProcessing = false;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			releaseRecorder();
			AppUtils.showShortToast("Video recording failed. Please retry.");
		}
	}
	
	/** Create a File for saving an image (type 1) or video (type 2) */
	private File getTempFile(final int type) {
		File file = null;
		File fileTemp = new File(tempDir);
		if (fileTemp.exists() || fileTemp.mkdirs()) {
			if(type == 1) {
				file = new File(tempDir + "ImageTemp" + ".jpg");
			} else if(type == 2) {
				file = new File(tempDir + "VideoTemp" + ".mp4");
			}
		}

		return file;
	}
	
	/**
	 * Scales the temp image to the target size, rotates it 90 degrees for the back camera or 270
	 * for the front, and writes it back over ImageTemp.jpg; a 640 by 480 bitmap comes out 480 by
	 * 640.
	 */
	final void saveRotatedImage(final int targetWidth, final int targetHeight) {
		Matrix matrix = new Matrix();
  		if (backCameraActive) {
  			matrix.postRotate(90);
  		} else {
  			matrix.postRotate(270);
  		}
  		
  		Bitmap originalBitmap = AppUtils.getScaledBitmap(tempDir + "ImageTemp.jpg", targetWidth, targetHeight);
  		Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, 
  				originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
  		FileUtils.copyBitmap(rotatedBitmap, tempDir, "ImageTemp.jpg", false);
  		rotatedBitmap.recycle();
	}
	
	/**
	 * Asks the media scanner to index the file so it becomes visible to media apps.
	 */
	private void scanMediaFile(final File fileToBeScanned) {
	  	Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	  	scanIntent.setData(Uri.fromFile(fileToBeScanned));
	  	CameraActivity.this.sendBroadcast(scanIntent);
	}
	
	/**
	 * Copies the temp file into Attachments, named by the current time in milliseconds, for
	 * example "<millis>.mp4" with thumbnail "<millis>.jpg". If the copy or the video thumbnail
	 * fails, nothing is posted.
	 */
	final void publishMedia() {
    	Map<String, Object> map = new HashMap<String, Object>();
    	String mediaTempPath = null;
    	final String mediaDir = AppUtils.getInstance().storagePath + "/Attachments/";
    	// Width and height are read from the copied file in Attachments, not from the temp file.
    	if(mediaType == 1) {
    		String imageName = System.currentTimeMillis() + ".jpg";
    		mediaTempPath = tempDir + "ImageTemp.jpg";
    		boolean fileCopied = FileUtils.copyFile(mediaTempPath, mediaDir, imageName);
    		if(fileCopied) {
    			map.put("url", mediaDir + imageName);
    	    	map.put("type", 1);
    			map.put("width", AppUtils.getFileWidth(1, mediaDir + imageName));
    			map.put("height", AppUtils.getFileHeight(1, mediaDir + imageName));
    		}
    	} else if(mediaType == 7) {
    		String videoName = System.currentTimeMillis() + ".mp4";
    		mediaTempPath = tempDir + "VideoTemp.mp4";
    		boolean fileCopied = FileUtils.copyFile(mediaTempPath, mediaDir, videoName);
    		if(fileCopied) {
    			map.put("url", mediaDir + videoName);
    			// The thumbnail is made from the copied video at full-screen size, and type, width
    			// and height come from the saved thumbnail, so a video whose thumbnail fails to
    			// save keeps "url" but gets no "type".
    			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaDir + videoName, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);												
				String thumbFullName = videoName.substring(0, videoName.lastIndexOf(".")) + ".jpg";
				
				if(FileUtils.copyBitmap(bitmap, mediaDir, thumbFullName, false)) {
					map.put("thumbnailURL", mediaDir + thumbFullName);
			    	map.put("type", 7);
			    	
					map.put("width", AppUtils.getFileWidth(1, mediaDir + thumbFullName));
					map.put("height", AppUtils.getFileHeight(1, mediaDir + thumbFullName));
				}
    		} 
    	}
    	// Subscribers receive url, type, width and height, plus thumbnailURL for a video; the
    	// second MapEntry argument is null here.
    	if (!map.containsKey("type")) return;
      	de.greenrobot.event.EventBus.getDefault().post(new MapEntry(map, null));
    }
}
