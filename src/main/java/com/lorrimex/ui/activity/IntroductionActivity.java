/*
 * Shows a five-page first-run introduction with arrow buttons, a dot indicator and a start button.
 * Tapping start stores the "Introduction" preference that HomeTabActivity checks on launch, opens
 * that activity and finishes. Page text and images live in three parallel arrays, and the pager's
 * adapter, transformer and page-change listener each receive this activity.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

public class IntroductionActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager  viewPager;
    private LinearLayout indicatorLayout;
    ImageButton leftArrow;
    TextView startButton;
    ImageButton rightArrow;
    int minTouchSize;
    private IntroductionPagerAdapter introPagerAdapter;
    /**
     * These three arrays run in parallel with one entry per page. They and the five indicator dots
     * must stay the same length.
     */
    String[] pageTitles = {"Bolo", "Say More!", "Expressive!", "Fast!", "Private & Group Chat!"};
    String[] pageDescriptions = {"World Smartest Chat App \nIt's Fast, Secure and Fun", "Make Free Voice and \nHD Video Calls", "Draw and Share", "Say no to typing \nDo Quick", "Connect with Friends\n& Family"};
    int[] pageImages = {R.drawable.bolouser, R.drawable.ftu1, R.drawable.ftu2, R.drawable.ftu3, R.drawable.ftu4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initViews();
        setListeners();
        initIndicators();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.viewpager_left_arrow:
                // ViewPager clamps the requested item, so left on the first page or right on the
                // last does nothing.
                viewPager.setCurrentItem((viewPager.getCurrentItem()-1), true);
                break;
            case R.id.viewpager_right_arrow:
                viewPager.setCurrentItem((viewPager.getCurrentItem()+1), true);
                break;
            case R.id.introduction_startnow:
                // "true" is stored here, and finishing afterwards means Back from the home screen
                // does not return to this activity.
                AppUtils.saveToSharedPrefs(IntroductionActivity.this, "Introduction", "true");
                startActivity(new Intent(IntroductionActivity.this, HomeTabActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.introduction_viewpager);
        // A limit of 4 with five pages keeps every page alive once created.
        viewPager.setOffscreenPageLimit(4);
        introPagerAdapter = new IntroductionPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(introPagerAdapter);
        viewPager.setPageTransformer(true, new IntroductionPageTransformer(this));
        viewPager.setOnPageChangeListener(new IntroductionPageChangeListener(this));
        leftArrow = (ImageButton) findViewById(R.id.viewpager_left_arrow);
        rightArrow = (ImageButton) findViewById(R.id.viewpager_right_arrow);
        startButton = (TextView) findViewById(R.id.introduction_startnow);
        minTouchSize = (int) (getResources().getDimension(R.dimen.fortyeight));
    }

    private void setListeners() {
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    private void initIndicators() {
        indicatorLayout = (LinearLayout) LinearLayout.class.cast(findViewById(R.id.introduction_indicator));
        final float scale = getResources().getDisplayMetrics().density;
        // This converts 5dp to pixels, rounded to the nearest pixel. At density 2.0, 5*2+0.5 =
        // 10.5 truncates to 10 px of padding on each side.
        int pixels = (int) (5 * scale + 0.5f);
        for (int i = 0; i < 5; i++) {
            ImageView indicatorImage = new ImageView(this);
            indicatorImage.setImageResource(R.drawable.circle);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            indicatorImage.setLayoutParams(layoutParams);
            indicatorImage.setAdjustViewBounds(true);
            indicatorImage.setPadding(pixels,0,pixels,0);
            indicatorLayout.addView(indicatorImage);
        }
        // The first dot starts highlighted to match page 0.
        updateIndicator(0);
    }

    /**
     * Highlights the dot at pos and resets the other four. A pos outside 0 to 4 that passes the
     * guard leaves every dot unselected.
     */
    final void updateIndicator(final int pos) {
        if (pos > 5) return;
        for (int i = 0; i < 5; i++) {
            ImageView indicatorImage = (ImageView) indicatorLayout.getChildAt(i);
            if (i == pos) {
                indicatorImage.setImageResource(R.drawable.circle_selected_blue);
            } else {
                indicatorImage.setImageResource(R.drawable.circle);
            }
        }
    }

}
