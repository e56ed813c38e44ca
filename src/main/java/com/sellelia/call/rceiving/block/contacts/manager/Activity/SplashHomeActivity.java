/*
 * Pages the app-centre content with a FragmentPagerAdapter sized from Share.al_app_center_data.
 * The menu button opens SplashMenuActivity.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Fragment.CommonFragment;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.HomeFragment;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

/**
 * The home for users who see ads: the app-centre pages (home, then one page a category), and the
 * way on to the menu.
 */
public class SplashHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_home);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the home page, so every later page maps to category position - 1.
                if (position == 0) {
                    return HomeFragment.getInstance(position);
                }
                CommonFragment fragment = new CommonFragment();
                Bundle bundle = new Bundle();
                // Each category page gets its category id as the "id" argument; for example
                // position 3 reads al_app_center_data.get(2).
                bundle.putString("id", Share.al_app_center_data.get(position - 1).getId());
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // The count comes from the shared list when the pager asks, so that list must be
                // filled before this screen opens.
                return 1 + Share.al_app_center_data.size();
            }
        });
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashHomeActivity.this, SplashMenuActivity.class));
            }
        });
    }
}
