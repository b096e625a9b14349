/*
 * Pages through a list of files as image slides, one inflated slide per page. instantiateItem
 * builds an image address from each file's path and hands it to ImageLoader. The page object
 * returned is the view itself, so isViewFromObject compares the two directly and destroyItem
 * removes that same view.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rensalor.R;
import com.rensalor.model.FileDTO;
import com.rensalor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FileSliderAdapter extends PagerAdapter {
    private Context context;
    private List<FileDTO> files = new ArrayList<>();
    private LayoutInflater inflater;

    public FileSliderAdapter(Context context, List<FileDTO> files) {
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
        // A null list gives zero pages, so the pager never asks instantiateItem for a position.
        if(files == null){
            return 0;
        }
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.slide, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        // A null entry leaves the slide without an image instead of failing.
        if(files != null && files.get(position) != null) {
            // Backslashes in the stored path become hyphens before the path is appended; for
            // example, a path a\b.jpg is appended as a-b.jpg.
            String imageUrl = "https://files.example/service/file/img/" + files.get(position).getPath().replace("\\", "-");
            ImageLoader.loadImageHideText(context, imageView, imageUrl, null);
        }
        container.addView(view, 0);
        return view;
    }
}
