/*
 * Receives content that another app shares and sends it to a chat the user picks. handleIntent
 * reads the launching ACTION_SEND intent into one of three payload fields. The activity then lists
 * all threads, and a tap sends the payload to that thread and closes the screen. Text goes out
 * directly. An image or video is first copied under the app's attachment folder with a time-based
 * name, its size is measured, and a thumbnail is made for video. The message map is then posted on
 * EventBus and sent through ChatApiManager.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.FriendsAdapter;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private FriendsAdapter contactAdapter;
    private ListView listView;
    /**
     * Row positions in the list index straight into this list, so it must match what the adapter
     * was given.
     */
    private List<ADThread> threads = new ArrayList<>();

    /**
     * At most one of these is set per share. sendToThread checks them in the order text, image,
     * video.
     */
    private String imagePath = null;
    private String videoPath = null;
    private String sharedText = null;

    /**
     * Set together with imagePath or videoPath, and read by both switches in sendMedia. A media
     * payload therefore always has a type when sendMedia runs.
     */
    private String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the add-member layout, so the toolbar and list ids below come from it.
        setContentView(R.layout.activity_add_member);

        // The intent is read before the list is built, so the payload is known before any row can
        // be tapped.
        handleIntent(getIntent());

        setupToolbar();
        loadThreads();
        setupList();
        setupListener();
    }

    private void handleIntent(Intent intent) {

        // The fields are cleared first, so an intent with no usable payload leaves nothing to
        // send.
        imagePath = null;
        videoPath = null;
        sharedText = null;

        // Only ACTION_SEND is handled. Any other action leaves all payload fields null.
        if (intent != null && intent.getAction() != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            String type = intent.getType();

            // Exact "text/plain" shares are read as text, and empty text is ignored. Every other
            // type, including a null type, goes to the stream branch.
            if (type != null && type.equals("text/plain")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null && text.length() != 0) {
                    sharedText = text;
                }
            } else {
                Parcelable uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    // Returning here also skips resetting the intent action at the end of the
                    // method.
                    return;
                }

                if (!(uri instanceof Uri)) {
                    // A parcelable that is not a Uri is turned into one from its string form.
                    uri = Uri.parse(uri.toString());
                }

                boolean isFailed = false;

                if (uri != null && type != null && type.startsWith("image/")) {
                    mediaType = "Image";
                    String filePath = AppUtils.getPath((Uri) uri);

                    if (filePath != null) {
                        if (filePath.startsWith("file:")) {
                            filePath = filePath.replace("file://", "");
                        }
                        imagePath = filePath;
                    } else {
                        isFailed = true;
                    }

                } else {
                    // Non-image streams store a path only for "video/" types. For example, a
                    // resolvable "application/pdf" share sets nothing and shows no toast, so a tap
                    // sends no message.
                    String filePath = AppUtils.getPath((Uri) uri);

                    if (filePath != null) {
                        if (filePath.startsWith("file:")) {
                            filePath = filePath.replace("file://", "");
                        }

                        if (type != null && type.startsWith("video/")) {
                            videoPath = filePath;
                            mediaType = "Video";
                        }
                    } else {
                        isFailed = true;
                    }
                }

                // The toast appears only when AppUtils.getPath could not resolve the stream.
                if (isFailed) {
                    Toast.makeText(this, "Unsupported content", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // This clears the action on the activity's own intent, so a later read of that intent no
        // longer finds ACTION_SEND.
        getIntent().setAction(null);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.add_member_toolbar);
        setSupportActionBar(toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);

        title.setText("Select Contact");

        Drawable backIcon = getResources().getDrawable(R.drawable.ic_cross);
        int color = getResources().getColor(R.color.text_color_white);
        backIcon = AppUtils.changeIconColor(backIcon, color);

        backButton.setImageDrawable(backIcon);
        backButton.setContentDescription("Go back");
        backButton.setVisibility(View.VISIBLE);
        // The cross button closes the screen through its own click listener.
        backButton.setOnClickListener(new ShareBackClickListener(this));
    }

    private void loadThreads() {
        // This replaces the empty initial list, so it must run before setupList hands the list to
        // the adapter.
        threads = ThreadHelper.getAllThreads(this);
    }

    private void setupList() {
        listView = (ListView) findViewById(R.id.add_member_contact_listview);
        contactAdapter = new FriendsAdapter(this, threads);
        listView.setAdapter(contactAdapter);
    }

    private void setupListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the contact list are acted on. The payload is sent first, then the screen
        // closes.
        switch (parent.getId()) {
            case R.id.add_member_contact_listview:
                sendToThread(position);
                onBackPressed();
                break;
        }
    }

    private void sendToThread(int position) {
        ADThread selectedThread = threads.get(position);

        // Text wins over image, and image over video. If none is set, nothing is sent.
        if (sharedText != null) {
            sendText(selectedThread);
        } else if (imagePath != null) {
            sendMedia(imagePath, selectedThread);
        } else if (videoPath != null) {
            sendMedia(videoPath, selectedThread);
        }

        // The thread event is posted for the chosen thread even when no payload was sent.
        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeMessageReceived, selectedThread.getTempId()));
    }

    private void sendText(ADThread thread) {
        Map<String, Object> objMessage = new HashMap<>();
        // A text message is a map with type 0 and the text. The same map is posted on EventBus
        // before it is handed to the server call.
        objMessage.put("type", 0);
        objMessage.put("text", sharedText);
        EventBus.getDefault().post(new MapEntry(objMessage, null));
        ChatApiManager.getInstance().sendMessage(objMessage, thread, new ShareRequestCallback(this));
    }

    private void sendMedia(String path, ADThread thread) {
        boolean copyToAppSuccess = false;
        String fileName = "";
        AppUtils.getInstance();
        // Media is copied under the app storage path in an "Attachments" folder.
        String appDir = AppUtils.storagePath + "/Attachments/";
        String originalFile = FileUtils.extension(path);
        int fileHeight = 0, fileWidth = 0, type = 0;

        // The new name is the current time in milliseconds followed by whatever
        // FileUtils.extension returned for the source path.
        fileName = System.currentTimeMillis() + originalFile;

        // The image and video cases both copy the file, then measure width and height from the
        // copy, not from the source.
        switch (mediaType) {
            case "Image":
                type = 1;
                copyToAppSuccess = FileUtils.copyImageFile(path, appDir, fileName);
                fileWidth = AppUtils.getFileWidth(type, appDir + fileName);
                fileHeight = AppUtils.getFileHeight(type, appDir + fileName);
                break;
            case "Video":
                type = 7;
                copyToAppSuccess = FileUtils.copyFile(path, appDir, fileName);
                fileWidth = AppUtils.getFileWidth(type, appDir + fileName);
                fileHeight = AppUtils.getFileHeight(type, appDir + fileName);
                break;
        }

        // If the copy fails, no message is built, posted or sent.
        if (copyToAppSuccess) {
            Map<String, Object> objMessage = new HashMap<>();
            objMessage.put("url", appDir + fileName);
            switch (mediaType) {
                case "Image":
                    objMessage.put("type", 1);
                    objMessage.put("width", fileWidth);
                    objMessage.put("height", fileHeight);
                    EventBus.getDefault().post(new MapEntry(objMessage, null));
                    break;
                case "Video":
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(appDir + fileName, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    // The thumbnail name drops the extension from the end of the file name and
                    // adds ".jpeg". For example, if the extension was ".mp4", "12345.mp4" gives
                    // "12345.jpeg".
                    String thumbname = fileName.substring(0, fileName.length() - originalFile.length()) + ".jpeg";
                    // A video is sent only when a thumbnail was made and written. Its reported
                    // size is the thumbnail's, not the value measured above.
                    if (thumb != null && FileUtils.copyBitmap(thumb, appDir, thumbname)) {
                        objMessage.put("thumbnailURL", appDir + thumbname);
                        objMessage.put("type", 7);
                        objMessage.put("width", thumb.getWidth());
                        objMessage.put("height", thumb.getHeight());
                        EventBus.getDefault().post(new MapEntry(objMessage, null));
                    } else {
                        // Returning here skips both the EventBus post and the server send,
                        // although the video copy is already on disk.
                        return;
                    }
                    break;
            }
            ChatApiManager.getInstance().sendMessage(objMessage, thread, new ShareRequestCallbackAlt(this));
        }
    }
}
