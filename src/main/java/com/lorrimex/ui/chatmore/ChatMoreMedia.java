/*
 * Shows one gallery page for a media type passed as "Image" or "Video": a four-column grid of
 * items from GalleryLoader, plus a full-screen preview with send and cancel buttons. Tapping a
 * grid item stores its index in selectedIndex and calls showMedia. showMedia loads images through
 * Glide and plays videos with the popup's shared MediaPlayer on a TextureView. Send copies the
 * chosen file into the attachments folder under a time-based name and posts a MapEntry on the
 * default EventBus; videos also get a JPEG thumbnail. When the loader has nothing yet, the page
 * listens for BooleanHolder events and fills its list in place.
 */
package com.lorrimex.ui.chatmore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.event.BooleanHolder;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.GalleryLoader;
import com.lorrimex.model.MediaFile;
import com.lorrimex.utility.AppUtils;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatMoreMedia extends ChatMoreItem implements MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Index into mediaItems of the last tapped item. The gallery click listeners set it before
     * showMedia; send and the surface callback read it.
     */
    int selectedIndex;
    ChatMorePopup host;
    public View rootView;
    private Context context;
    private RecyclerView recyclerView;
    private String mediaType;
    private GalleryAdapter2 adapter;
    /**
     * One list shared with GalleryAdapter2 and not replaced after loadMediaItems, so items added
     * in place show after notifyDataSetChanged.
     */
    private ArrayList<MediaFile> mediaItems;
    private RelativeLayout fullImageLayout;
    private ImageView fullImageView;
    private TextureView videoView;
    private ImageButton sendButton;
    private ImageButton cancelButton;
    private TextView emptyView;
    /**
     * Surface over videoView's texture. It exists only between onSurfaceTextureAvailable and
     * onSurfaceTextureDestroyed.
     */
    private Surface videoSurface;

    public ChatMoreMedia(Context context, ChatMorePopup adapter, String mediaType) {

        super(context, adapter);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.host = adapter;
        rootView = inflater.inflate(R.layout.fragment_chat_more_image, null);
        this.context = context;
        view = rootView;
        this.mediaType = mediaType;

        // mediaItems must exist before bindViews, which hands the list to the adapter and picks
        // the empty-view state from its size.
        loadMediaItems();
        bindViews(rootView);
        setListeners();
        // The gallery may still be loading; onEvent(BooleanHolder) fills the page when it is done.
        if (mediaItems.size() == 0 && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reloads only while the list is still empty. Images load when holder.value is false, videos
     * when it is true. Once filled, the page stops listening.
     */
    public void onEvent(BooleanHolder holder) {

        if (mediaType.equalsIgnoreCase("Image")) {

            if (mediaItems.size() == 0 && !holder.value) {

                // Filled in place: the adapter holds this same list.
                ArrayList<MediaFile> loaded = GalleryLoader.getInstance().getGalleryImages();
                // A null result from the loader leaves the list empty, so the page keeps
                // listening.
                if (loaded != null) mediaItems.addAll(loaded);
                adapter.notifyDataSetChanged();
            }

        } else if (mediaType.equalsIgnoreCase("Video")) {

            if (mediaItems.size() == 0 && holder.value) {

                ArrayList<MediaFile> loaded = GalleryLoader.getInstance().getGalleryVideos();
                if (loaded != null) mediaItems.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        }
        if (mediaItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.gallery_full_image_send:
                fullImageLayout.setVisibility(View.GONE);
                // Send uses the stored width and height of the tapped item rather than measuring
                // the file.
                MediaFile mediaFile = mediaItems.get(selectedIndex);
                sendMedia(mediaFile.getFilePath(), mediaFile.getWidth(), mediaFile.getHeight());
                // Stop and reset return the shared player to its idle state, so a later
                // setDataSource can load another file.
                if (host.player != null) {

                    host.player.stop();
                    host.player.reset();
                }
                break;
            case R.id.gallery_full_image_cancel:
                fullImageLayout.setVisibility(View.GONE);
                // Cancel also hides both preview children; send hides only the layout.
                fullImageView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                if (host.player != null) {

                    host.player.stop();
                    host.player.reset();
                }
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {

        // Kept in videoSurface so a later showMedia can attach the player straight away.
        videoSurface = new Surface(surfaceTexture);
        // showMedia may already have started playback without a surface. Stopping and resetting
        // here lets the same item restart with a picture.
        if (host.player != null) {

            host.player.stop();
            host.player.reset();
        }
        try {

            if (host.player == null) {

                host.player = new MediaPlayer();
            }

            // Plays the item at selectedIndex, which the click listener set before showMedia made
            // this view visible.
            host.player.setDataSource(mediaItems.get(selectedIndex).getFilePath());
            host.player.setSurface(videoSurface);
            // prepare() is synchronous, so the file loads on the calling thread before start.
            host.player.prepare();
            host.player.setOnVideoSizeChangedListener(ChatMoreMedia.this);
            host.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            host.player.start();

        } catch (IOException e) {
            // An IOException from setDataSource or prepare is only logged; the preview stays open
            // without playback.
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the player before the Surface is released. Returning true lets the TextureView
        // release its SurfaceTexture.
        if (host.player != null) host.player.setSurface(null);
        if (videoSurface != null) {
            videoSurface.release();
            // Cleared so showMedia skips setSurface until a new texture arrives.
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // The player calls this once the video's size is known, so the transform uses the real
        // dimensions.
        fitVideoToView(width, height);
    }

    private void loadMediaItems() {

        // Here the type match ignores case. Any other type leaves mediaItems null until the next
        // line.
        if (mediaType.equalsIgnoreCase("Image")) mediaItems = GalleryLoader.getInstance().getGalleryImages();
        else if (mediaType.equalsIgnoreCase("Video")) mediaItems = GalleryLoader.getInstance().getGalleryVideos();
        // A null from the loader becomes an empty list, so the later size() and addAll calls have
        // a list to work on.
        if (mediaItems == null) mediaItems = new ArrayList<>();
    }

    private void bindViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_chat_more_image_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Four thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter2(this, context, mediaItems, mediaType);
        recyclerView.setAdapter(adapter);

        fullImageLayout = (RelativeLayout) view.findViewById(R.id.gallery_full_image_layout);
        fullImageView = (ImageView) view.findViewById(R.id.gallery_full_image);
        videoView = (TextureView) view.findViewById(R.id.gallery_full_video);
        videoView.setSurfaceTextureListener(this);
        sendButton = (ImageButton) view.findViewById(R.id.gallery_full_image_send);
        cancelButton = (ImageButton) view.findViewById(R.id.gallery_full_image_cancel);
        emptyView = (TextView) view.findViewById(R.id.empty_gallery_view);

        // The empty-state text depends on the type, for example "No Videos". onEvent hides it once
        // items arrive.
        if (mediaItems.size() == 0) {

            if (mediaType.equalsIgnoreCase("Image")) emptyView.setText("No Images");
            else if (mediaType.equalsIgnoreCase("Video")) emptyView.setText("No Videos");
            emptyView.setVisibility(View.VISIBLE);

        } else {

            emptyView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // Scales the texture so the video keeps its aspect ratio, centered in the view
    private void fitVideoToView(int width, int height) {

        int containerWidth = videoView.getWidth();
        int containerHeight = videoView.getHeight();
        // Height over width of the video, for example 1080 / 1920 = 0.5625 for a landscape clip.
        double aspectRatio = (double) height / width;

        int stageHeight, stageWidth;
        // Fits to width when the scaled height fits. A 1080x1920 view with that clip gives 1080 *
        // 0.5625 = 607, which is less than 1920, so the stage is 1080x607 and sits 656 px from the
        // top.
        if (containerHeight > (int) (containerWidth * aspectRatio)) {

            stageWidth = containerWidth;
            stageHeight = (int) (containerWidth * aspectRatio);
        } else {

            // Otherwise fits to height. A 1080x1000 view with a 1080x1920 clip (ratio about 1.78)
            // gives a stage width of 1000 / 1.78, about 562, and a 259 px left offset.
            stageWidth = (int) (containerHeight / aspectRatio);
            stageHeight = containerHeight;
        }

        int xOffset = (containerWidth - stageWidth) / 2;
        int yOffset = (containerHeight - stageHeight) / 2;
        Matrix transform = new Matrix();
        videoView.getTransform(transform);
        // setScale replaces whatever getTransform returned, so the matrix is rebuilt each time.
        // The TextureView stretches content to its full size, so the factors are the stage size
        // over the view size.
        transform.setScale((float) stageWidth / containerWidth, (float) stageHeight / containerHeight);
        transform.postTranslate(xOffset, yOffset);
        videoView.setTransform(transform);
    }

    void showMedia(String filePath, String mediaType) {

        // This switch matches the type exactly, case included. Any other value changes neither
        // child and only shows the layout.
        switch (mediaType) {

            case "Image":

                // Local paths are turned into file URIs for Glide.
                Glide.with(context).load(Uri.parse("file://" + filePath)).crossFade().into(fullImageView);
                fullImageView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                break;

            case "Video":

                try {

                    // The player lives on the host, so both gallery pages use one instance. It is
                    // created on first use.
                    if (host.player == null) {

                        host.player = new MediaPlayer();
                    }

                    host.player.setDataSource(filePath);
                    // With no surface yet, playback starts without a picture, and
                    // onSurfaceTextureAvailable restarts it once the view is shown.
                    if (videoSurface != null) host.player.setSurface(videoSurface);
                    host.player.prepare();
                    host.player.setOnVideoSizeChangedListener(this);
                    host.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    host.player.start();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                fullImageView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                break;
        }

        // Shown last for every type, after the matching child has been chosen.
        fullImageLayout.setVisibility(View.VISIBLE);
    }

    private void sendMedia(String filePath, int width, int height) {

        AppUtils.getInstance();
        String path = AppUtils.storagePath + "/Attachments/";
        // The extension keeps its dot: "/dcim/clip.mp4" gives ".mp4", so the copy is named
        // "<millis>.mp4".
        String extension = filePath.substring(filePath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + extension;
        boolean result = false;

        // Images go through copyImageFile and videos through copyFile. Any other type leaves
        // result false, and nothing is posted.
        switch (mediaType) {

            case "Image":
                result = FileUtils.copyImageFile(filePath, path, fileName);
                break;
            case "Video":
                result = FileUtils.copyFile(filePath, path, fileName);
                break;
        }

        if (result) {

            Map<String, Object> map = new HashMap<>();
            map.put("url", path + fileName);
            // Maps the type string to a case: Image 0, Doodle 1, Video 2. The value -1 matches no
            // case and posts nothing.
            int number = -1;

            switch (mediaType) {

                case "Image":
                    number = 0;
                    break;
                case "Doodle":
                    number = 1;
                    break;
                case "Video":
                    number = 2;
                    break;
            }

            switch (number) {

                case 0:
                    // Posted type codes are 1 for an image, 5 for a doodle (the code ChatMoreDraw
                    // uses) and 7 for a video.
                    map.put("type", 1);
                    map.put("width", width);
                    map.put("height", height);
                    EventBus.getDefault().post(new MapEntry(map, null));
                    break;

                case 1:
                    map.put("type", 5);
                    map.put("width", width);
                    map.put("height", height);
                    EventBus.getDefault().post(new MapEntry(map, null));
                    break;

                case 2:
                    // The thumbnail is taken from the copied file, not the source.
                    Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(path + fileName, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    // Keeps the base name and switches to a JPEG extension: "1234.mp4" becomes
                    // "1234.jpeg".
                    String thumbFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpeg";

                    // A video is posted only if its thumbnail was saved too.
                    if (FileUtils.copyBitmap(videoThumbnail, path, thumbFileName)) {

                        map.put("thumbnailURL", path + thumbFileName);
                        map.put("type", 7);
                        // Video width and height come from the thumbnail, not from the width and
                        // height passed in.
                        map.put("width", videoThumbnail.getWidth());
                        map.put("height", videoThumbnail.getHeight());
                        EventBus.getDefault().post(new MapEntry(map, null));
                    }
                    break;
            }
        }
    }
}
