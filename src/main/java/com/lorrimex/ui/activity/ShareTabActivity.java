/*
 * Hosts a two-tab pager for choosing a share target, with a close button in the toolbar. onCreate
 * builds the toolbar first, then the tabs. The pager field is public, so code outside the activity
 * can reach it.
 */
package com.lorrimex.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.ui.tab.SharePagerAdapter;
import com.lorrimex.utility.AppUtils;

public class ShareTabActivity extends AppCompatActivity {

    public ViewPager pager;
    private SharePagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_tab);

        setupToolbar();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the action after the activity is destroyed means later reads of this same
        // intent find no action.
        getIntent().setAction(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after super.onBackPressed, so it applies to the exit that
        // call starts.
        overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.share_toolbar);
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
        // The close button uses its own listener instead of the system back key.
        backButton.setOnClickListener(new ShareTabBackClickListener(this));
    }

    private void setupTabs() {
        // The adapter gets the support fragment manager, so each tab page is handled by this
        // activity's fragment manager.
        pagerAdapter = new SharePagerAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.share_pager);
        pager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.share_tabs);
        // Two tabs are added first. setupWithViewPager then links the tab strip to the pager,
        // which must already have its adapter set above.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(pager);
    }
}
