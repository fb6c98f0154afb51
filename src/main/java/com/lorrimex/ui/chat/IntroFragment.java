/*
 * Builds one page of an introduction pager from the layout id, title, subtitle and image resource
 * that newInstance stores in its arguments. When the page flag is 0, the image gets side margins
 * derived from the screen width and adjusted top and bottom margins. One second after the view is
 * made, IntroImageAnimator is run on the application's main handler to rock the image once.
 * getWidth supplies the display width for those margins.
 */
package com.lorrimex.ui.chat;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.ui.activity.BoloApplication;

public class IntroFragment extends Fragment {

    /**
     * animateFirstPage is stored on the instance rather than in the arguments bundle, so a
     * fragment recreated by the system gets the field's default 0.
     */
    public static IntroFragment newInstance(int layoutid, String title, String subtitle, int image, int animateFirstPage) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("layoutid", layoutid);
        args.putString("Title", title);
        args.putString("Subtitle", subtitle);
        args.putInt("Image", image);
        fragment.setArguments(args);
        fragment.animateFirstPage = animateFirstPage;
        return fragment;
    }

    private int animateFirstPage  = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        ViewGroup rootView = (ViewGroup) inflater.inflate(args.getInt("layoutid", -1), container, false);

        TextView title = (TextView) rootView.findViewById(R.id.introduction_title);
        title.setText(args.getString("Title"));

        TextView subtitle = (TextView) rootView.findViewById(R.id.introduction_subtitle);
        subtitle.setText(args.getString("Subtitle"));

        ImageView image = (ImageView) rootView.findViewById(R.id.introduction_image);
        image.setImageResource(args.getInt("Image"));

        if(animateFirstPage == 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Example: on a screen 1080 pixels wide, each side margin is (int) (1080 / 3.5) = 308
            // pixels.
            params.leftMargin = (int) (getWidth(BoloApplication.getInstance()) / 3.5);
            params.rightMargin = (int) (getWidth(BoloApplication.getInstance()) / 3.5);

            // These views have not been laid out while onCreateView runs, so getHeight and getTop
            // normally return 0 here, and the sum comes mostly from the margins.
            int titleHeight = subtitle.getHeight() + subtitle.getTop() + title.getHeight();
            int titleMargin = ((RelativeLayout.LayoutParams) title.getLayoutParams()).topMargin;
            titleHeight = titleHeight + titleMargin;
            titleHeight = titleHeight + params.bottomMargin;
            // Example: with zero heights, a title top margin of 40 and an image bottom margin of
            // 0, the new bottom margin is 40 + 0 + 20 = 60, and the top margin drops by 20.
            params.bottomMargin = titleHeight + 20;
            params.topMargin = params.topMargin - 20;
            image.setLayoutParams(params);

            animateImage(image);
        }

        return rootView;
    }

    private void animateImage(ImageView image) {
        long delay = 1000;
        BoloApplication.mainHandler.postDelayed(new IntroImageAnimator(this, image), delay);
    }

    public static int getWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        // HONEYCOMB_MR1 is API 12, so API 13 and above use Display.getSize, and older releases use
        // Display.getWidth.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // deprecated
        }

        return width;
    }
}
