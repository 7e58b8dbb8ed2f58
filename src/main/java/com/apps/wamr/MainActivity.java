/*
 * Builds the three-tab screen as a ViewPager whose anonymous FragmentPagerAdapter takes the tab
 * count and titles from TITLES and creates each tab's fragment by position.
 */
package com.apps.wamr;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The main screen: the chats, the status saver and the direct chat, as three tabs.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Position i here titles the fragment getItem creates for position i, and the array length
     * sets how many tabs exist.
     */
    private static final String[] TITLES = {"Chats", "Status", "Direct"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // With this behaviour only the visible tab is resumed; the tabs beside it are kept but
        // stay merely started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            // The pager calls this only when it holds no fragment for the position yet, so each
            // call must return a new instance.
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position past 1 falls to FragmentCalls; with a count of 3 that is only
                // position 2.
                switch (position) {
                    case 0:
                        return new FragmentMain();
                    case 1:
                        return new FragmentStatus();
                    default:
                        return new FragmentCalls();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
