/*
 * Pages through files as image slides loaded directly with Glide, adding the media token from
 * AppPreferences to each image address. Each page is an inflated slide whose view is both added to
 * the container and returned as the page object. isViewFromObject compares the two directly, and
 * destroyItem removes that same view.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensalor.R;
import com.rensalor.model.FileDTO;
import com.rensalor.util.AppPreferences;

import java.util.List;

public class GlideFileSliderAdapter extends PagerAdapter {
    private Context context;
    private List<FileDTO> files;
    private LayoutInflater inflater;

    public GlideFileSliderAdapter(Context context, List<FileDTO> files) {
        this.context = context;
        this.files = files;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null file list makes size() throw, and the pager then shows no pages.
        try{
            return files.size();
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.slide, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // Any failure while building or starting the load is printed. The page is still added,
        // with an empty image.
        try{
            FileDTO file = files.get(position);
            // Files with a null or empty path are skipped, so no request is made with only the
            // base address.
            if(file != null && !TextUtils.isEmpty(file.getPath())) {
                String imageUrl = "https://files.example/service/file/img/" + file.getPath().replace("\\", "-");
                // The token is read each time a page is built, so pages built after it changes use
                // the new value.
                imageUrl += "?tk=" + AppPreferences.getMediaToken();
                // Glide is asked for an image sized to the container's current width and the
                // slider height dimension, both in pixels.
                Glide.with(context).load(imageUrl).apply(new RequestOptions().override(container.getWidth(), context.getResources().getDimensionPixelOffset(R.dimen.slider_h))).into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        container.addView(view, 0);
        return view;
    }
}
