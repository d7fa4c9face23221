/*
 * Hosts three pages in a ViewPager with tabs above it. TITLES sets both the number of pages and
 * their tab labels, and the adapter maps each position to a new fragment. The Up arrow behaves
 * like Back.
 */
package com.melvovia.homeCareHealthApp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.melvovia.homeCareHealthApp.fregment.Fragment_Earnings;
import com.melvovia.homeCareHealthApp.fregment.Fragment_Payment;
import com.melvovia.homeCareHealthApp.fregment.Fragment_Request;

/**
 * The worker's earnings in three tabs: credits earned, payments, and a payout request.
 */
public class EARNINGS extends AppCompatActivity {

    static final String[] TITLES = {"Credits", "Payments", "Request"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earnings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_earnings);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_earnings);

        // FragmentPagerAdapter calls getItem only for a page it has not created yet, so each
        // fragment is built once and then kept by the fragment manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 get their own fragment, and any other position (here only 2)
                // falls through to Fragment_Request. A fourth title added to TITLES would
                // therefore show a second Fragment_Request.
                if (position == 0) {
                    return new Fragment_Earnings();
                } else if (position == 1) {
                    return new Fragment_Payment();
                }
                return new Fragment_Request();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
