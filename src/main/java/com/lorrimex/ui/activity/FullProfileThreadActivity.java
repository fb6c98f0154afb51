/*
 * Shows a group thread's picture and name full-screen and lets the user replace the picture with a
 * built-in avatar or a camera photo. loadThread must run first: it reads the thread by the
 * threadTempId extra and derives the file paths that setupViews, loadThumbnail and
 * saveProfileImage use. Choosing an image sets fromBitmap and photoBitmap, then saveProfileImage
 * writes the full image and a 200x200 thumbnail under Profiles, posts a group-image-changed event
 * and uploads the file. When the upload completes, sendImageChangedMessage stores a pending
 * message in the thread and sends it over the socket.
 */
package com.lorrimex.ui.activity;

import static com.lorrimex.event.MessageEventType.MessageEventTypeGroupImageChanged;
import static com.lorrimex.dataaccess.MessageStatus.ADMessageStatusPending;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ApiCallback;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.Networking.SocketManager;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.event.EntryState;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.dialog.AvatarSelectionListener;
import com.lorrimex.dialog.ProfileImageDialog;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;

public class FullProfileThreadActivity extends AppCompatActivity implements View.OnClickListener, AvatarSelectionListener {
    private ImageButton closeButton;
    ImageView profileImage;
    private TextView nameView;
    private LinearLayout changePhotoLayout;
    private ADThread thread;

    /**
     * File names keyed by the thread's server id, built once in loadThread.
     */
    private String thumbnailFileName, threadFileName;
    private String thumbnailPath;
    String profilePath;
    private String threadName;
    Long threadId;
    /**
     * Image chosen through the dialog; recycled and nulled in onDestroy so it is not used after
     * its pixels are released.
     */
    private Bitmap photoBitmap;

    private boolean imageChanged = false;
    private boolean photoUpdated = false;
    /**
     * Selects the save path: true writes photoBitmap itself, false copies the camera file from
     * Temp.
     */
    private boolean fromBitmap = true;


    // Activity overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_profile_thread);

        // Load thread
        this.loadThread();
        this.setupViews();
        this.setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.photoBitmap != null) {
            this.photoBitmap.recycle();
            this.photoBitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // View.OnClick methods
    @Override
    public void onClick(View view) {
        // Handle asset view clicks
        switch (view.getId()) {
            case R.id.full_profile_change_photo_layout:
                showPhotoDialog();
                break;

            case R.id.full_profile_close_button:
                onBackPressed();
                break;

        }
    }

    // AvatarSelectionListener methods
    @Override
    public void onAvatarClick(int resourceID) {
        // Set fact that we are using avatar
        this.fromBitmap = true;
        // The avatar is decoded to a bitmap because saveProfileImage writes photoBitmap to disk
        // when fromBitmap is true; the view itself shows the resource.
        this.photoUpdated = true;

        // Decode the avatar resource
        photoBitmap = BitmapFactory.decodeResource(this.getResources(), resourceID);

        // Set the image to the image view
        profileImage.setImageResource(resourceID);

        // Save image
        this.saveProfileImage();
        // The screen closes right after saving starts; the upload and the follow-up message finish
        // later in callbacks.
        this.onBackPressed();
    }

    @Override
    public void onPhotoClick() {
        // Set fact that we are using camera image
        this.fromBitmap = false;
        this.photoUpdated = true;

        // Get camera image from default location and crop it
        String filePath = AppUtils.getInstance().storagePath + "/Temp/ProfileTemp.png";
        // The camera image the dialog leaves at Temp/ProfileTemp.png is scaled to a square the
        // width of the screen for display only; saveProfileImage copies the original file, not
        // this bitmap.
        int size = AppUtils.getScreenWidth();
        photoBitmap = AppUtils.getScaledBitmap(filePath, size, size);

        // Set the image to the image view
        profileImage.setImageBitmap(photoBitmap);

        // Save image
        this.saveProfileImage();
        this.onBackPressed();
    }

    // Private methods
    private void loadThread() {
        long threadTempId = getIntent().getLongExtra("threadTempId", 0);
       // A missing extra gives temp id 0; the thread's server id, not the temp id, keys the file
       // names below.
       thread = ThreadHelper.getThreadForTempId(this, threadTempId);

        // Set thread name
        threadName = thread.getName();
        threadId = thread.getThreadID();
        // Set up file names and paths
        this.thumbnailFileName = "thread_thumbnail_" + this.threadId + ".png";
        // Example: for thread id 42 the full image is Profiles/thread_42.png and the thumbnail
        // Profiles/thread_thumbnail_42.png.
        this.threadFileName = "thread_" + this.threadId + ".png";
        this.thumbnailPath = AppUtils.getInstance().storagePath + "/Profiles/" + this.thumbnailFileName;
        this.profilePath = AppUtils.getInstance().storagePath + "/Profiles/" + this.threadFileName;

    }

    private void setupViews() {
        // Close button
        this.closeButton = (ImageButton) findViewById(R.id.full_profile_close_button);
        Drawable closeDrawable = getResources().getDrawable(R.drawable.ic_cross);
        int closeDrawableColor = getResources().getColor(R.color.text_color_message);
        Drawable coloredCloseDrawable = AppUtils.changeIconColor(closeDrawable, closeDrawableColor);
        closeButton.setImageDrawable(coloredCloseDrawable);

        // Profile image
        this.profileImage = (ImageView) findViewById(R.id.full_profile_image);
        // Profile name
        this.nameView = (TextView) findViewById(R.id.full_profile_name);

        // Change image
        this.changePhotoLayout = (LinearLayout) findViewById(R.id.full_profile_change_photo_layout);
        ImageView changePhotoImage = (ImageView) changePhotoLayout.findViewById(R.id.full_profile_change_photo_image);
        changePhotoImage.setImageDrawable(AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_edit), closeDrawableColor));

        // Set image if we have one
            if((new File(profilePath).exists()))
        { Bitmap photoBitmap = AppUtils.decodeFile(profilePath);
            // Reached when the full image file exists; if it exists but decodes to null the
            // default avatar is shown.
            if(photoBitmap != null) {
                // Set the photo bitmap image on the profile image view
                this.profileImage.setImageBitmap(photoBitmap);
            } else {
                // Use default image
                this.profileImage.setImageResource(R.drawable.avatar1_b);
            }
        }
            else
        { Bitmap photoBitmap = AppUtils.decodeFile(thumbnailPath);
            // No full image file: the thumbnail path is decoded instead, with the default avatar
            // when that gives null.
            if(photoBitmap != null) {
                // Set the photo bitmap image on the profile image view
                this.profileImage.setImageBitmap(photoBitmap);
            } else {
                // Use default image
                this.profileImage.setImageResource(R.drawable.avatar1_b);
            }
        }

        this.nameView.setText(threadName);
        // Try to load photo
        this.loadThumbnail();

    }

    private void setupListeners() {
        // Close button
        closeButton.setOnClickListener(this);
        this.changePhotoLayout.setOnClickListener(this);
    }



    /**
     * Loads the thumbnail off the main thread and applies it only when no full image file exists,
     * so it never replaces the larger picture set in setupViews.
     */
    private void loadThumbnail() {
        // Launch the load on a different thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Invoke the image loader and get the thumbnail bitmap image
                final Bitmap bitmap = AppUtils.getInstance().getThumbnailBitmap(FullProfileThreadActivity.this.thumbnailPath);

                // Update the UI on the main thread
                FullProfileThreadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a thumbnail the image set in setupViews stays.
                        if (bitmap != null && !new File(FullProfileThreadActivity.this.profilePath).exists()) FullProfileThreadActivity.this.profileImage.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    void showPhotoDialog() {
        ProfileImageDialog dialog = ProfileImageDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "PhotoDialog");
    }

    private void saveProfileImage() {
        // Evicts the cached thumbnail under both the temp id and the server id keys, so a stale
        // copy under either key is dropped from memory.
        BoloApplication.getImageLoader().clearImageFromMemoryCache("thread_thumbnail_" + thread.getTempId().toString());
        BoloApplication.getImageLoader().clearImageFromMemoryCache("thread_thumbnail_" + thread.getThreadID().toString());

        File oldImage = new File(AppUtils.getInstance().storagePath +"/Profiles/" + "thread_thumbnail_" + thread.getThreadID() +".png");
        // Deletes the old thumbnail named by server id, or the one named by temp id when no
        // server-id file exists; at most one of the two is removed.
        if (oldImage.exists()) {
            oldImage.delete();
        }
        else{
            File oldImageTemp = new File(AppUtils.getInstance().storagePath +"/Profiles/" + "thread_thumbnail_" + thread.getTempId() +".png");
            if (oldImageTemp.exists()) {
                oldImageTemp.delete();
            }
        }

        String imagePath = AppUtils.getInstance().storagePath + "/Profiles/";
        String imageName = "thread_" + this.threadId + ".png";
        // Both branches save the full image as thread_<id>.png, build a 200x200 thumbnail from
        // that saved file, post the event, then upload the full image; nothing after the first
        // copy happens if that copy fails.
        if(this.fromBitmap) {
            // Save main image
            if(FileUtils.copyBitmap(photoBitmap, imagePath, imageName, true)) {
                // Create thumbnail image
                Bitmap thumbnailBitmap = AppUtils.getScaledBitmap(imagePath + imageName, 200, 200);
                // imagePath is set to the same folder again, so imagePath + imageName still names
                // the full image uploaded below.
                imagePath = AppUtils.getInstance().storagePath + "/Profiles/";
                String thumbnailName = "thread_thumbnail_" + this.threadId + ".png";
                // Save thumbnail to main image folder
                FileUtils.copyBitmap(thumbnailBitmap, imagePath, thumbnailName, true);

                EventBus.getDefault().post(new ThreadEvent( MessageEventTypeGroupImageChanged,
                        this.thread.getTempId()));



                // Send to server
                ChatApiManager.getInstance().setThreadImage(new File(imagePath + imageName), new ApiCallback<JSONObject>() {
                    @Override
                    public void onCompletion(JSONObject result) {
                        // Called on every completion, whatever the result holds.
                        sendImageChangedMessage();
                    }
                });
            }
        } else {
            // Copies the camera file unchanged rather than the screen-sized bitmap shown in the
            // view.
            String filePath = AppUtils.getInstance().storagePath + "/Temp/ProfileTemp.png";
            if(FileUtils.copyImageFile(filePath, imagePath, imageName)) {
                // Create thumbnail image
                Bitmap thumbnailBitmap = AppUtils.getScaledBitmap(imagePath + imageName, 200, 200);
                imagePath = AppUtils.getInstance().storagePath + "/Profiles/";
                String thumbnailName = "thread_thumbnail_" + this.threadId + ".png";
                // Save thumbnail to main image folder
                FileUtils.copyBitmap(thumbnailBitmap, imagePath, thumbnailName, true);

                EventBus.getDefault().post(new ThreadEvent( MessageEventTypeGroupImageChanged,
                        this.thread.getTempId()));

                // Send to server
                ChatApiManager.getInstance().setThreadImage(new File(imagePath + imageName), new ApiCallback<JSONObject>() {
                    @Override
                    public void onCompletion(JSONObject result) {
                        sendImageChangedMessage();
                    }
                });
            }
        }
    }

    final void sendImageChangedMessage() {
        Message adMessage = new Message();
        adMessage .setThreadTempId(this.thread.getTempId());
        adMessage.setType(8);
        adMessage.setRead(true);
        // The current time in milliseconds serves as the local temp id.
        adMessage.setTempId(System.currentTimeMillis());
        // Stored as pending and already read until the socket send below.
        adMessage.setStatus(ADMessageStatusPending.getValue());
        adMessage.setAutoDelete(false);
        adMessage.setText("Group image changed");
        adMessage.setCreatedAt(new Date());
        adMessage.setADUser(UserSession.getInstance().currentUser());
        adMessage.setADThread(this.thread);

        // The message is added to the in-memory thread and saved, and the thread's activity date
        // is saved, before the events below are posted.
        this.thread.getMessages().add(adMessage);
        MessageHelper.insertOrUpdate(BoloApplication.getInstance(), adMessage);

        // Set last activity date
        this.thread.setLastActivityDate(new Date());
        ThreadHelper.insertOrUpdate(BoloApplication.getInstance(), this.thread);

        EventBus.getDefault().post(new EntryState(adMessage, true));

        // A second group-image event, following the one posted in saveProfileImage, this time
        // after the message exists.
        EventBus.getDefault().post(new ThreadEvent(MessageEventTypeGroupImageChanged, thread.getTempId()));

        // Sending comes last, after the message and thread are stored locally.
        BoloApplication application = BoloApplication.getInstance();

        // Send message to the server
        SocketManager.getInstance().sendMessage(this.thread, adMessage, application);
    }
}
