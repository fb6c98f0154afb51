/*
 * Supplies one full-screen image page per message in the viewer's message list.
 */
package com.lorrimex.ui.activity;

import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrimex.R;
import com.lorrimex.db.Message;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Each page is an inflated layout that also serves as the page's key object. This is why
 * isViewFromObject can simply compare the view with the key, and why destroyItem can remove the
 * object straight from the container.
 */
class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    final ChatImageAttachmentActivity activity;

    ImagePagerAdapter(ChatImageAttachmentActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count always follows the activity's message list size.
        return activity.listOfMessages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_viewpager_image_attachment, view, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_full_screen);
        // Each page gets its own toggle listener, so tapping any image shows or hides the shared
        // toolbar.
        imageView.setOnClickListener(new ImageToggleClickListener(activity));

        Message message = (Message) activity.listOfMessages.get(position);

        String photoPath = message.getUrl();
        // Glide loads the image only when the message has a path and the file exists on disk.
        // Otherwise the page is shown with an empty image view.
        if (photoPath != null) {
            File file = new File(photoPath);

            if (file != null && file.exists()) {
                Glide.with(activity)
                        .load(Uri.parse("file://" + photoPath))
                        .into(imageView);
            }
        }

        // The layout is inserted at index 0 of the container before it is returned as the key.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No page state is saved or restored; saveState returns null and restoreState ignores what it
     * is given.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
