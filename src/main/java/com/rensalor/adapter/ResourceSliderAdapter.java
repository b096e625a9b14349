/*
 * Pages through a list of drawable resource ids as full-screen slides, each page an inflated view
 * whose image is set straight from its id. The page object is the view itself, which
 * isViewFromObject compares and destroyItem removes.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rensalor.R;

import java.util.ArrayList;

public class ResourceSliderAdapter extends PagerAdapter {
    private ArrayList<Integer> resourceIds;
    private LayoutInflater inflater;

    public ResourceSliderAdapter(Context context, ArrayList<Integer> resourceIds) {
        this.resourceIds = resourceIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no pages.
        return resourceIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.slide_full_screen, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The image is set while the page is built, and each id must name a drawable resource.
        imageView.setImageResource(resourceIds.get(position));
        // The view is placed in the container before being returned, because the pager expects
        // instantiateItem to have added the page itself.
        container.addView(view, 0);
        return view;
    }
}
