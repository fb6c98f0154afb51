/*
 * Lets the user browse gallery images in a two-column grid, preview one in a crop view, rotate it
 * and save the crop to a fixed temp file whose path goes back to the caller as the activity
 * result. The image list comes from the GalleryLoader singleton and is replaced by an empty list
 * when it is null. While the activity is started it listens on EventBus, and a BooleanHolder event
 * can reload the list if it was empty. showImage opens the preview overlay for a path; this
 * activity owns the preview and cropped bitmaps and recycles them in clearImages and onDestroy.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.CropImageView;
import com.lorrimex.customview.RotationAngle;
import com.lorrimex.event.BooleanHolder;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.GalleryLoader;
import com.lorrimex.model.MediaFile;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView galleryRecyclerView;
    private RelativeLayout galleryLayout;
    private ImageView fullImageView;
    private ImageButton rotateButton;
    private Button doneButton;
    private Button cancelButton;
    private Bitmap previewBitmap;

    private Bitmap croppedBitmap;
    /**
     * Never null after onCreate; onEvent may swap it for a newly fetched list.
     */
    ArrayList<MediaFile> galleryImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        galleryImages = GalleryLoader.getInstance().getGalleryImages();
        // Replacing null with an empty list keeps the size() check in onEvent from failing.
        if (galleryImages == null) {
            galleryImages = new ArrayList<>();
        }

        setupToolbar();
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both bitmaps are recycled and cleared, freeing their pixel memory when the screen goes
        // away.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gallery_image_rotate:
                ((CropImageView) fullImageView).rotateImage(RotationAngle.ROTATE_90D);
                break;
            case R.id.gallery_done_button:
                saveCroppedImage();
                break;
            case R.id.gallery_cancel_button:
                clearImages();
                break;
            default:
                break;
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.gallery_toolbar);
        setSupportActionBar(toolbar);
        TextView header = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton closeButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
        header.setText("Gallery");
        Resources resources = getResources();
        Drawable cross = resources.getDrawable(R.drawable.ic_cross);
        cross = AppUtils.changeIconColor(cross, resources.getColor(R.color.text_color_white));
        closeButton.setImageDrawable(cross);
        closeButton.setContentDescription("Go back");
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        galleryRecyclerView = (RecyclerView) findViewById(R.id.gallery_recyclerview);
        galleryRecyclerView.setHasFixedSize(true);
        // Two columns per row; setHasFixedSize above tells the RecyclerView item changes do not
        // alter its own size.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        galleryRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new GalleryAdapter(this);
        galleryRecyclerView.setAdapter(adapter);

        galleryLayout = (RelativeLayout) findViewById(R.id.post_gallery_layout);
        fullImageView = (ImageView) findViewById(R.id.gallery_full_image);
        rotateButton = (ImageButton) findViewById(R.id.gallery_image_rotate);
        doneButton = (Button) findViewById(R.id.gallery_done_button);
        cancelButton = (Button) findViewById(R.id.gallery_cancel_button);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check comes first because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means BooleanHolder events reach this activity only
        // between onStart and onStop.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    private void bindClickListeners() {
        rotateButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void saveCroppedImage() {
        // The crop is always written to Temp/ProfileTemp.png under the storage path, replacing any
        // earlier crop, so the caller must read it before another save.
        croppedBitmap = ((CropImageView) fullImageView).getCroppedBitmap();
        String path = AppUtils.getInstance().storagePath + "/Temp/";
        FileUtils.copyBitmap(croppedBitmap, path, "ProfileTemp.png");

        Intent returnIntent = new Intent();
        // The caller gets the full file path under "GalleryTempPath" with RESULT_OK, then
        // onBackPressed closes the screen.
        returnIntent.putExtra("GalleryTempPath", (path + "ProfileTemp.png"));
        this.setResult(RESULT_OK, returnIntent);
        this.onBackPressed();
    }

    /**
     * Recycles the bitmaps but keeps the references, then hides the preview so the grid is shown
     * again.
     */
    private void clearImages() {
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }

        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }

        galleryLayout.setVisibility(View.GONE);
    }

    final void showImage(String path) {
        galleryLayout.setVisibility(View.VISIBLE);

        int width = AppUtils.getScreenWidth();
        int height = AppUtils.getScreenHeight();

        // The preview is scaled to the screen's width and height and replaces the previous
        // previewBitmap reference.
        previewBitmap = AppUtils.getScaledBitmap(path, width, height);
        fullImageView.setImageBitmap(previewBitmap);
    }

    public void onEvent(BooleanHolder event) {
        // Reloads only when the list is still empty and the event value is false; e.g. 0 images
        // and false fetches again and refreshes the grid, while 5 images or true leave everything
        // as is.
        if (galleryImages.size() == 0 && !event.value) {
            galleryImages = GalleryLoader.getInstance().getGalleryImages();
            if (galleryImages == null) {
                galleryImages = new ArrayList<>();
            }
            galleryRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
