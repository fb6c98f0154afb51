/*
 * Lets the user pick a chat thread for content shared into the app through another app's send
 * intent. When the view is created, handleIntent reads text, an image or a video from the host
 * activity's intent, loadThreads loads all threads, and initViews lists them. Tapping a thread
 * sends the content through ChatApiManager, posts a MapEntry and a ThreadEvent on EventBus, then
 * backs out of the screen. Media is first copied into the attachments folder under a new name, and
 * the copy is what gets sent.
 */
package com.lorrimex.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrimex.R;
import com.lorrimex.adapter.FriendsAdapter;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView shareListView;
    private FriendsAdapter threadAdapter;
    private List<ADThread> threads;
    private String imagePath;
    private String videoPath;
    private String sharedText;
    private String mediaType;

    public ShareFragment() {
        threads = new ArrayList<>();
        imagePath = null;
        videoPath = null;
        sharedText = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share, container, false);

        // Reads the content from the host activity's intent, so this fragment relies on being
        // hosted by the activity that received the share.
        handleIntent(getActivity().getIntent());

        // loadThreads replaces the threads list, so it has to run before initViews hands that list
        // to the adapter. Otherwise the adapter would keep the empty list from the constructor.
        loadThreads();

        initViews(view);

        setListeners();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {

            case R.id.share_listview:
                // The list has no header, so position indexes threads directly. After sending,
                // onBackPressed closes the picker.
                sendToThread(position);
                getActivity().onBackPressed();
                break;
        }
    }

    private void handleIntent(Intent intent) {

        // All three fields are reset first so only the given intent counts. Any action other than
        // ACTION_SEND leaves them null, and tapping a thread then only posts the ThreadEvent.
        imagePath = null;
        videoPath = null;
        sharedText = null;

        if (intent != null && intent.getAction() != null) {

            String action = intent.getAction();
            String type = intent.getType();

            if ((Intent.ACTION_SEND.equals(action))) {

                // text
                if ((type != null) && type.equals("text/plain")) {
                    String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                    // Missing or empty text leaves sharedText null.
                    if (text != null && !(text.length() == 0))
                        sharedText = text;

                } else {
                    // other content
                    boolean errorEncountered = false;
                    Parcelable extra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (extra != null) {
                        // EXTRA_STREAM may hold another Parcelable type, which is turned into a
                        // Uri from its string form.
                        Uri uri = extra instanceof Uri ? (Uri) extra : Uri.parse(extra.toString());
                        if ((uri != null) && (type != null) && type.startsWith("image/")) {
                            mediaType = "Image";
                            String path = AppUtils.getPath(uri);
                            if (path != null) {
                                if (path.startsWith("file:"))
                                    path = path.replace("file://", "");

                                imagePath = Uri.decode(path);
                            } else
                                errorEncountered = true;

                        } else {
                            // video or other content; only video is kept
                            String path = AppUtils.getPath(uri);
                            if (path != null) {
                                if (path.startsWith("file:")) {
                                    path = path.replace("file://", "");
                                }

                                // A resolvable path whose type is neither image nor video is
                                // dropped without a toast, leaving all three fields null.
                                if ((type != null) && type.startsWith("video/")) {
                                    videoPath = Uri.decode(path);
                                    mediaType = "Video";
                                }

                            } else {
                                errorEncountered = true;
                            }

                        }

                        // The toast appears only when AppUtils.getPath returned null for the
                        // stream.
                        if (errorEncountered) {
                            Toast.makeText(getActivity(), "Unsupported content", Toast.LENGTH_SHORT).show();
                        }

                    }

                }

            }

        }

    }

    private void loadThreads() {
        threads = ThreadHelper.getAllThreads(getActivity());
    }

    private void initViews(View view) {

        shareListView = (ListView) view.findViewById(R.id.share_listview);
        threadAdapter = new FriendsAdapter(getActivity(), threads);
        shareListView.setAdapter(threadAdapter);
    }

    private void setListeners() {

        shareListView.setOnItemClickListener(this);
    }

    private void sendToThread(int position) {

        // handleIntent sets at most one of the three fields, so the checks pick whichever content
        // arrived. The ThreadEvent is posted for the thread's temp id even when no content was
        // set.
        ADThread thread = threads.get(position);
        if (sharedText != null) {

            sendTextToThread(thread);

        } else if (imagePath != null) {

            sendMediaToThread(imagePath, thread);

        } else if (videoPath != null) {

            sendMediaToThread(videoPath, thread);

        }

        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeMessageReceived, thread.getTempId()));
    }

    private void sendTextToThread(ADThread thread) {

        Map<String, Object> data = new HashMap<>();
        // Type 0 marks a text message. The map is posted on EventBus before the network send, and
        // ShareTextCallback receives the result.
        data.put("type", 0);
        data.put("text", sharedText);

        EventBus.getDefault().post(new MapEntry(data, null));

        ChatApiManager.getInstance().sendMessage(data, thread, new ShareTextCallback(this));
    }

    private void sendMediaToThread(String path, ADThread thread) {

        String fileName = "";
        int width = 0;
        int height = 0;

        AppUtils.getInstance();
        String storagePath = AppUtils.storagePath + "/Attachments/";

        // A file name without a dot gives no extension. "/sdcard/a.jpg" gives ".jpg", and the copy is
        // named by the current milliseconds with that extension.
        String ext = FileUtils.extension(path);
        fileName = System.currentTimeMillis() + ext;

        boolean copied = false;

        // mediaType is set whenever a path reaches this method, because handleIntent sets
        // imagePath only together with "Image" and videoPath only together with "Video". The codes
        // 1 and 7 passed to getFileWidth and getFileHeight match the message types used below.
        switch (mediaType) {

            case "Image":

                copied = FileUtils.copyImageFile(path, storagePath, fileName);
                width = AppUtils.getFileWidth(1, storagePath + fileName);
                height = AppUtils.getFileHeight(1, storagePath + fileName);
                break;

            case "Video":

                copied = FileUtils.copyFile(path, storagePath, fileName);
                width = AppUtils.getFileWidth(7, storagePath + fileName);
                height = AppUtils.getFileHeight(7, storagePath + fileName);
                break;

        }

        // If the copy fails, nothing is posted or sent.
        if (copied) {

            Map<String, Object> data = new HashMap<>();
            data.put("url", storagePath + fileName);

            switch (mediaType) {

                case "Image":
                    data.put("type", 1);
                    data.put("width", width);
                    data.put("height", height);
                    EventBus.getDefault().post(new MapEntry(data, null));
                    break;

                case "Video":

                    // The video message carries the thumbnail's width and height, not the values
                    // read from the copied file above.
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(storagePath + fileName, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    // Example: file name "123.mp4" with extension ".mp4" gives thumbnail
                    // "123.jpeg". With no extension, ".jpeg" is appended to the whole name.
                    String thumbName = fileName.substring(0, fileName.length() - ext.length()) + ".jpeg";
                    copied = FileUtils.copyBitmap(thumbnail, storagePath, thumbName);

                    if (copied) {
                        data.put("thumbnailURL", storagePath + thumbName);
                        data.put("type", 7);
                        data.put("width", thumbnail.getWidth());
                        data.put("height", thumbnail.getHeight());

                        EventBus.getDefault().post(new MapEntry(data, null));
                    } else {
                        // If the thumbnail cannot be saved, the video is neither posted nor sent,
                        // but its copied file stays in the attachments folder.
                        return;
                    }
                    break;

            }

            // The same map that was posted on EventBus is sent, and ShareFileCallback receives the
            // result.
            ChatApiManager.getInstance().sendMessage(data, thread, new ShareFileCallback(this));
        }

    }
}
