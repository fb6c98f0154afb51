/*
 * Shows device images or videos, chosen by the "GalleryType" argument, in a four-column grid and
 * lets the user preview one and send a copy into the chat. loadMedia fills mediaList before
 * initViews hands that same list to GalleryAdapter, so onEvent can fill it in place and just
 * notify the adapter. ItemClickListener and PlayClickListener2 set selectedIndex and call
 * showMedia to open the overlay. The send button then copies the file at selectedIndex and posts a
 * MapEntry on the default EventBus.
 */
package com.lorrimex.ui.chatmore;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrimex.R;
import com.lorrimex.event.BooleanHolder;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.GalleryLoader;
import com.lorrimex.model.MediaFile;
import com.lorrimex.utility.AppUtils;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GalleryFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private GalleryAdapter adapter;
    private RelativeLayout fullImageLayout;
    private ImageView fullImage;
    private ImageView sendButton;
    private ImageView cancelButton;
    private VideoView fullVideo;
    private String galleryType;

    private ArrayList<MediaFile> mediaList;
    /**
     * Index into mediaList of the item last opened in the overlay. The click listeners set it
     * before showMedia, and the send button reads it.
     */
    int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same views as fragment_chat_more_image, but gallery_full_video is a VideoView here.
        View rootView = inflater.inflate(R.layout.fragment_chat_more_video, container, false);

        // loadMedia must run first, because initViews builds the adapter and the empty label from
        // the mediaList and galleryType it sets.
        loadMedia();

        initViews(rootView);
        setListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The width and height sent come from the MediaFile record at selectedIndex, not from
            // the copied file.
            case R.id.gallery_full_image_send:
                fullImageLayout.setVisibility(View.GONE);
                MediaFile media = mediaList.get(selectedIndex);
                sendMedia(media.getFilePath(),media.getWidth(),media.getHeight());
                break;


            case R.id.gallery_full_image_cancel:
                fullImageLayout.setVisibility(View.GONE);
                fullImage.setVisibility(View.GONE);
                fullVideo.setVisibility(View.GONE);
                break;


        }

    }

    /**
     * Reloads only while the list is empty: Image galleries reload when holder.value is false,
     * Video galleries when it is true. For example, an empty Video gallery given value true
     * appends getGalleryVideos and refreshes the grid. A later event finds the list non-empty and
     * only updates the empty label.
     */
    public void onEvent(BooleanHolder holder) {

        if(galleryType.equalsIgnoreCase("Image")) {

            if (mediaList.size() == 0 && !holder.value) {
                // Filled in place: the adapter holds this same list.
                ArrayList<MediaFile> loaded = GalleryLoader.getInstance().getGalleryImages();
                if (loaded != null)
                    mediaList.addAll(loaded);

                adapter.notifyDataSetChanged();
            }
        }

        else if(galleryType.equalsIgnoreCase("Video")){

            if (mediaList.size() == 0 && holder.value) {
                ArrayList<MediaFile> loaded = GalleryLoader.getInstance().getGalleryVideos();
                if (loaded != null)
                    mediaList.addAll(loaded);

                adapter.notifyDataSetChanged();
            }
        }

        emptyView.setVisibility(mediaList.size() == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard stops a restarted fragment from registering twice. onStop
        // unregisters, so events posted while stopped do not reach onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    private void loadMedia() {

        // Needs a "GalleryType" argument. Only "Image" or "Video", in any case, load a list; other
        // values leave mediaList null here.
        galleryType = getArguments().getString("GalleryType");
        if (galleryType.equalsIgnoreCase("Image")) {
            mediaList = GalleryLoader.getInstance().getGalleryImages();

        } else if (galleryType.equalsIgnoreCase("Video")){
            mediaList = GalleryLoader.getInstance().getGalleryVideos();
        }
        // A null from GalleryLoader or an unknown type becomes an empty list, so later size checks
        // never see null.
        if (mediaList == null)
            mediaList = new ArrayList<>();

    }


    private void initViews(View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_chat_more_image_recyclerview);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GalleryAdapter(this, getActivity(),mediaList,galleryType);
        recyclerView.setAdapter(adapter);

        fullImageLayout = (RelativeLayout) rootView.findViewById(R.id.gallery_full_image_layout);
        fullImage = (ImageView) rootView.findViewById(R.id.gallery_full_image);
        fullVideo=(VideoView) rootView.findViewById(R.id.gallery_full_video);
        sendButton = (ImageView) rootView.findViewById(R.id.gallery_full_image_send);
        cancelButton = (ImageView) rootView.findViewById(R.id.gallery_full_image_cancel);

        emptyView = (TextView) rootView.findViewById(R.id.empty_gallery_view);
        if (mediaList.size() == 0) {

            if (galleryType.equalsIgnoreCase("Image"))
                emptyView.setText("No Images");

            else if (galleryType.equalsIgnoreCase("Video"))
                emptyView.setText("No Videos");

            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }


    }

    private void setListeners() {

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * The switch is case-sensitive, so only exactly "Image" or "Video" swaps the preview content,
     * while the overlay is shown for any type. Images load through Glide from a file URI; videos
     * go to the VideoView and start at once.
     */
    final void showMedia(String path, String type) {


        switch (type) {

            case "Image":
                Glide.with(getActivity())
                        .load(Uri.parse("file://" + path))
                        .crossFade()
                        .into(fullImage);

                fullImage.setVisibility(View.VISIBLE);
                fullVideo.setVisibility(View.GONE);
                break;

            case "Video":

                Uri uri = Uri.parse(path);


                fullVideo.setVideoURI(uri);
                fullVideo.start();
                fullImage.setVisibility(View.GONE);
                fullVideo.setVisibility(View.VISIBLE);
                break;
        }
        fullImageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the file into the "Attachments" folder under AppUtils.storagePath with a new name:
     * the current millisecond count plus the source extension, so ".../clip.mp4" becomes
     * "<millis>.mp4". The path needs a dot, because with none lastIndexOf gives -1 and substring
     * throws.
     */
    private void sendMedia(String url,int width,int height){
        boolean isDone =false;
        String attachmentPath = AppUtils.getInstance().storagePath + "/Attachments/";
        final String extension = url.substring(url.lastIndexOf("."));
        final String fileName = System.currentTimeMillis() + extension;


        switch (galleryType){

            case "Image":
                // Any galleryType other than "Image" or "Video" leaves isDone false, so nothing is
                // posted.
                isDone = FileUtils.copyImageFile(url,attachmentPath,fileName);
                break;

            case "Video":
                isDone = FileUtils.copyFile(url,attachmentPath,fileName);
                break;

        }

        if(isDone){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("url", attachmentPath +fileName);
            // Internal send code: 0 image, 1 doodle, 2 video
            int code  = -1;
            switch (galleryType) {

                case "Image":
                    code = 0;
                    break;

                case "Video":
                    code = 2;
                    break;

                case "Doodle":
                    code = 1;
                    break;

            }

            // Each branch sets the "type" value for the message: image 1, doodle 5, video 7.
            // Images and doodles reuse the passed width and height.
            switch (code){
                case 0:
                    map.put("type", 1);
                    map.put("width",width);
                    map.put("height",height);
                    EventBus.getDefault().post(new MapEntry(map, null));
                    break;

                case 1:
                    map.put("type", 5);
                    map.put("width",width);
                    map.put("height",height);
                    EventBus.getDefault().post(new MapEntry(map, null));
                    break;

                case 2:

                    // The video thumbnail is taken from the copy and saved next to it as a JPEG
                    // with the same stem, so "<millis>.mp4" gives "<millis>.jpeg". The message is
                    // posted only if that save succeeds, and it is sized by the thumbnail.
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(attachmentPath+fileName,
                            MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                    String videoBitmapFileName= fileName.substring(0,fileName.lastIndexOf("."))+".jpeg";

                    if(FileUtils.copyBitmap(bMap,attachmentPath,videoBitmapFileName)) {
                        map.put("thumbnailURL", attachmentPath +videoBitmapFileName);
                        map.put("type", 7);
                        map.put("width", bMap.getWidth());
                        map.put("height", bMap.getHeight());
                        EventBus.getDefault().post(new MapEntry(map, null));
                    }
                    break;
            }


        }

    }

}
