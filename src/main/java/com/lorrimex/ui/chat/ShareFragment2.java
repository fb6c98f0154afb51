/*
 * Lets the user send content shared into the app by an ACTION_SEND intent to one contact.
 * handleShareIntent reads the host activity's intent into sharedText, imagePath or videoPath, with
 * mediaType beside them, and loadUsers fills the user list before the adapter is built. Tapping a
 * user starts a private chat. Once ShareCallback receives the thread, sendShared sends the stored
 * content there and posts EventBus events, then the screen is left.
 */
package com.lorrimex.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.FriendsAdapter3;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class ShareFragment2 extends Fragment implements AdapterView.OnItemClickListener{
    private FriendsAdapter3 adapter;
    private ListView listView;

    private List<ADUser> users = new ArrayList<>();
    /**
     * Only read by sendFile, which runs only when imagePath or videoPath is set. Each of those is
     * set in the same block as this field, so the switch there does not see null.
     */
    private String mediaType;
    private String imagePath = null;
    private String videoPath = null;
    private String sharedText = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        Intent intent = getActivity().getIntent();
        // The content comes from the host activity's intent, not from fragment arguments.
        handleShareIntent(intent);
        loadUsers();
        setupListView(v);
        setupListener();
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        switch(parent.getId()) {
            case R.id.share_listview:

                // List positions index users directly, since no header is added.
                startChatWithUser(users.get(position));
                break;
        }

    }

    private void handleShareIntent(Intent intent) {
        // All three are reset, so only what this intent carries can be sent.
        imagePath = null;
        videoPath = null;
        sharedText = null;
        // Set to 1 when a content path cannot be resolved, which later shows the "Unsupported
        // content" toast.
        int n=0;
        if (intent!=null && intent.getAction() != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            String type = intent.getType();

            // A text share takes EXTRA_TEXT only when it is non-null and non-empty. Otherwise
            // nothing is stored and no toast is shown.
            if(type!=null && type.equals("text/plain")){
                String value = intent.getStringExtra(Intent.EXTRA_TEXT);
                if(value!=null &&value.length()!=0){
                    sharedText=value;
                }
            }
            else {

                Parcelable parcel = intent.getParcelableExtra(Intent.EXTRA_STREAM);


                if (parcel != null) {

                    Uri uri = null;
                    if (parcel instanceof Uri) {
                        uri = (Uri) parcel;
                    } else {
                        // A stream extra that is not a Uri is parsed from its string form.
                        uri = Uri.parse(parcel.toString());
                    }
                    String path = null;
                    if (uri != null && type != null && type.startsWith("image/")) {
                        mediaType = "Image";
                        path = AppUtils.getPath(uri);
                        if (path != null) {
                            if (path.startsWith("file:")) {
                                path = path.replace("file://", "");
                            }
                            imagePath = Uri.decode(path);
                            n = 0;
                        } else {
                            n = 1;
                        }

                    } else {
                        // A resolved path is kept only for video types. Other types leave every
                        // field null with no toast, so sendShared would send nothing.
                        path = AppUtils.getPath(uri);
                        if (path != null) {
                            if (path.startsWith("file:")) {
                                path = path.replace("file://", "");
                            }
                            if (type != null && type.startsWith("video/")) {
                                videoPath = Uri.decode(path);
                                mediaType = "Video";
                                n = 0;
                            }
                        } else
                            n = 1;
                    }
                    if (n != 0)
                        Toast.makeText(getActivity(), "Unsupported content", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void loadUsers() {
        // This replaces the field with the repository's list. It must run before setupListView,
        // which hands that list to the adapter.
        users = UserRepository.getUsersOnBolo(getActivity());

    }


    private void setupListView(View v) {
        listView = (ListView) v.findViewById(R.id.share_listview);
        adapter = new FriendsAdapter3(getActivity(), users, "Users");
        listView.setAdapter(adapter);
    }


    private void setupListener() {
        listView.setOnItemClickListener(this);
    }

    private void startChatWithUser(ADUser user) {
        // This local list holds just the tapped user and shadows the field of the same name.
        List<ADUser> users = new ArrayList<>();
        users.add(user);
        ChatApiManager apiManager = ChatApiManager.getInstance();

        apiManager.startPrivateChat(
                users,
                null,
                new PrivateChatCallback(this),
                new ShareCallback(this));
        }

    void sendShared(ADThread thread){
        // Only one kind is sent, checked in this order: text first, then image, then video.
        if(sharedText!=null){
            sendTextMessage(thread);
        }else if(imagePath !=null){
            sendFile(imagePath,thread);
        }else if(videoPath!=null){
            sendFile(videoPath,thread);
        }
        // This is posted even when nothing was sent. In GroupsFragment it moves the thread to the
        // front if the thread is listed.
        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeMessageReceived,thread.getTempId()));
    }
    private void sendTextMessage(ADThread thread){
        Map<String,Object> attachment = new HashMap<>();
        // Text messages use attachment type 0.
        attachment.put("type",0);
        attachment.put("text",sharedText);
        EventBus.getDefault().post(new MapEntry(attachment,null));
        ChatApiManager.getInstance()
                .sendMessage(
                        attachment,
                        thread,
                        new MessageCallback(this));

    }
    private void sendFile(String path,ADThread thread){
        AppUtils.getInstance();
        String destinationPath = AppUtils.storagePath + "/Attachments/";
        // A path without an extension gives an empty ext. The copy gets a time-based name that
        // keeps the extension, e.g. "/x/clip.mp4" becomes "123456.mp4".
        String ext = FileUtils.extension(path);
        String destinationFilename = System.currentTimeMillis() + ext;
        boolean copySuccess =false;
        // Dimensions are measured from the copied file. The first argument, 1 for images and 7 for
        // videos, matches the attachment type put in below.
        int w=0,h=0;
        switch(mediaType){
            case "Image":
                copySuccess = FileUtils.copyImageFile(path, destinationPath, destinationFilename);
                w=AppUtils.getFileWidth(1,destinationPath+destinationFilename);
                h=AppUtils.getFileHeight(1,destinationPath+destinationFilename);
                break;
            case "Video":
                copySuccess = FileUtils.copyFile(path, destinationPath, destinationFilename);
                w=AppUtils.getFileWidth(7,destinationPath+destinationFilename);
                h=AppUtils.getFileHeight(7,destinationPath+destinationFilename);
                break;
        }

        // A failed copy, or a mediaType other than Image or Video, leaves copySuccess false, so
        // nothing is posted or sent.
        if (copySuccess) {
            Map<String,Object> attachment = new HashMap<>();
            attachment.put("url",destinationPath+destinationFilename);
            // The media kind is mapped to 0 for an image or 1 for a video. The attachment itself
            // gets type 1 for an image and type 7 for a video.
            int type1=-1;
            switch(mediaType){
                case "Image":
                    type1=0;
                    break;
                case "Video":
                    type1=1;
                    break;
            }
            switch(type1){
                case 0:

                    attachment.put("type",1);
                    attachment.put("width",w);
                    attachment.put("height",h);

                    EventBus.getDefault().post(new MapEntry(attachment,null));
                    break;
                case 1:
                    Bitmap b = ThumbnailUtils.createVideoThumbnail(destinationPath+destinationFilename, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    // The extension is cut off and ".jpeg" is added, so "123456.mp4" gives
                    // "123456.jpeg". With an empty ext the name is simply "123456.jpeg".
                    String thumbFilename = destinationFilename.substring(0,destinationFilename.length()-ext.length())+".jpeg";
                    // If the thumbnail can't be written, nothing is sent.
                    if (FileUtils.copyBitmap(b,destinationPath,thumbFilename)) {
                        attachment.put("thumbnailURL",destinationPath+thumbFilename);
                        attachment.put("type",7);
                        // For videos the size sent comes from the thumbnail bitmap, not from the w
                        // and h measured after the copy.
                        attachment.put("width", b.getWidth());
                        attachment.put("height", b.getHeight());
                        EventBus.getDefault().post(new MapEntry(attachment,null));
                    } else {
                        return;
                    }
                    break;
            }

            ChatApiManager.getInstance().sendMessage(
                    attachment,
                    thread,
                    new AttachmentCallback(this));
        }
    }
}
