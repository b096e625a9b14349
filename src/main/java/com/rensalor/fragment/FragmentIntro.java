/*
 * Shows three intro images in a swiping pager with a dot indicator. When the user drags on from
 * the last image, it hands over to the login page. The fragment must be hosted by SplashActivity,
 * which is cast to call showLoginPage.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.adapter.ResourceSliderAdapter;
import com.rensalor.util.CustomViewPager;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class FragmentIntro extends Fragment {
    @BindView(R.id.pager)
    CustomViewPager pager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ButterKnife.bind(this, view);
        // Pages follow insertion order. The last index, 2, is checked below, so adding or removing
        // an image needs that number changed.
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(R.mipmap.intro1);
        temp.add(R.mipmap.intro2);
        temp.add(R.mipmap.intro3);

        pager.setAdapter(new ResourceSliderAdapter(getActivity(), temp));
        // Attached after the adapter, so it follows the pager's pages.
        indicator.setViewPager(pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // These callbacks only log; the handover happens in onPageScrollStateChanged.
                Log.d("awd", "add");
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("awd", "add");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("awd", "add");
                // dragging further on the last intro page ends the intro
                if (pager.getCurrentItem() == 2 && state == CustomViewPager.SCROLL_STATE_DRAGGING) {
                    ((SplashActivity) getActivity()).showLoginPage();
                }
            }
        });

        return view;
    }

}
