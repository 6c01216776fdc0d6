/*
 * Runs a three-page intro slider. The Next/Got It button and the Skip button both end in openHome,
 * which records a "first" preference flag and moves on to LoginActivity. The list of layout ids
 * drives both the SliderAdapter pages and the last-page check, so adding a page only needs another
 * entry in that list.
 */
package com.elmetro.SGD;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class SliderActivity extends AppCompatActivity {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        final TextView next = findViewById(R.id.next);
        final TextView skip = findViewById(R.id.skip);
        final ViewPager viewPager = findViewById(R.id.viewpager);
        final TabLayout layout = findViewById(R.id.tab_layout);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Page order here is the swipe order, and index list.size()-1 is treated as the last page
        // by both the scroll listener and the Next button.
        final ArrayList<Integer> list = new ArrayList<>();
        list.add(R.layout.fragment_tab1);
        list.add(R.layout.fragment_tab2);
        list.add(R.layout.fragment_tab3);

        final SliderAdapter adapter = new SliderAdapter(this,list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the page at the left edge. The label switches to "Got
                // It" only once page 2 of 3 is actually reached, not while swiping toward it.
                if (position==list.size()-1){
                    skip.setVisibility(View.INVISIBLE);
                    next.setText("Got It");
                }
                else {
                    skip.setVisibility(View.VISIBLE);
                    next.setText("Next");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             openHome();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From page 0 or 1 this advances one page. On page 2 the test 3<3 fails, and the
                // slider ends the same way Skip does.
                int position = viewPager.getCurrentItem();
                if (position+1<list.size())
                    viewPager.setCurrentItem(position+1);
                else
                    openHome();
            }
        });

        // Tabs are generated from the adapter's pages, so this must follow setAdapter.
        layout.setupWithViewPager(viewPager);
    }

    private void openHome() {
        // apply() writes in the background. finish() then removes the slider, so Back from the
        // login screen does not return here.
        preferences.edit().putString("first","yes").apply();
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
