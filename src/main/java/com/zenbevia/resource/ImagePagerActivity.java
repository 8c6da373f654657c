/*
 * Pages through the image_urls extra with a ViewPager whose adapter builds one ImageDetailFragment
 * per entry, and keeps a text indicator in step with the selected page. The adapter, the page
 * listener and showIndicator all read the fields urls and indicator, so both are set before the
 * pager is wired.
 */
package com.zenbevia.resource;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;

/**
 * Full-screen pictures: the "image_urls" extra (file ids or full URLs), one per page, opened at
 * "image_index", with an "n/total" indicator.
 */
public class ImagePagerActivity extends BaseFragmentActivity {
    String[] urls;
    TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager_activity);
        urls = getIntent().getStringArrayExtra("image_urls");
        // A missing extra becomes an empty array, so getCount and showIndicator never see null.
        if (urls == null) {
            urls = new String[0];
        }
        int index = getIntent().getIntExtra("image_index", 0);
        ViewPager pager = findView(R.id.pager);
        indicator = findView(R.id.indicator);
        // With this behaviour only the visible page's fragment is resumed; the state adapter keeps
        // the others only as needed.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(urls[position]);
            }

            @Override
            public int getCount() {
                return urls.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An image_index outside 0 to length minus 1 is ignored, and the pager stays on its first
        // page.
        if (index >= 0 && index < urls.length) {
            pager.setCurrentItem(index);
        }
        // Sets the indicator for the starting page, which also covers page 0, where no page change
        // happens.
        showIndicator(pager.getCurrentItem());
        // Tapping the indicator closes the screen.
        indicator.setOnClickListener(v -> finish());
    }

    void showIndicator(int position) {
        // position starts at zero: position 2 of 5 shows 3/5, and an empty list shows 0/0.
        indicator.setText(urls.length == 0 ? "0/0" : (position + 1) + "/" + urls.length);
    }
}
