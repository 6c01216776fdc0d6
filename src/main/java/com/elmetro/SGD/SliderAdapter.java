/*
 * Supplies ViewPager pages by inflating one layout resource id per position from the list it was
 * given. The inflated View also serves as the page key that the pager tracks.
 */
package com.elmetro.SGD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Integer> list;

    SliderAdapter(Context context,ArrayList<Integer> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the view itself as the key, so identity is the right match.
        return  view==o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the view is attached exactly once, by the explicit addView on
        // the next line.
        View view = inflater.inflate(list.get(position),container,false);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the page view, so casting it back and removing it undoes
        // instantiateItem.
        container.removeView((View)object);
    }
}
