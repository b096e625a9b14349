/*
 * Shows the shared intro layout for a notification without loading or filling in any data.
 * onCreateView binds the views, then hides the bell, the timer and the add area. Clicking iconAdd
 * forwards the click to addParent, whose handler plays the bounce animation with an empty
 * completion action. No request is made, and the text and image views keep whatever the layout
 * defines.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;
import com.rensalor.util.DigitalTimer;
import com.rensalor.util.ViewBounceAnimator;
import com.rey.material.widget.FloatingActionButton;

/**
 * Reuses the same layout as FragmentIntroNews. The types declared here have to match that layout.
 */
public class FragmentIntroNotification extends Fragment {

    /**
     * Bound here as a DigitalTimer, so the layout's timeLine view has to be of that class or
     * binding throws.
     */
    @BindView(R.id.timeLine)
    DigitalTimer timeLine;
    @BindView(R.id.addParent)
    RelativeLayout addParent;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.bellIcon)
    TextView bellIcon;
    @BindView(R.id.like)
    TextView like;
    @BindView(R.id.commentIcon)
    TextView commentIcon;
    @BindView(R.id.commentCount)
    TextView commentCount;
    @BindView(R.id.likeCount)
    TextView likeCount;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.titleDescription)
    TextView titleDescription;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.userPoint)
    TextView userPoint;
    @BindView(R.id.sumPoint)
    TextView sumPoint;
    @BindView(R.id.progressLvl)
    ProgressBar progressLvl;
    @BindView(R.id.iconOrgan)
    ImageView iconOrgan;
    @BindView(R.id.iconAdd)
    ImageView iconAdd;
    @BindView(R.id.commentList)
    RecyclerView commentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_gift, container, false);
        ButterKnife.bind(this, view);
        // GONE removes the bell, the timer and the add area from the layout entirely.
        bellIcon.setVisibility(View.GONE);
        timeLine.setVisibility(View.GONE);
        addParent.setVisibility(View.GONE);
        // The listener is attached even though addParent is hidden, because iconAdd triggers it
        // with performClick.
        addParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion action is empty, so a click only produces the bounce animation.
                ViewBounceAnimator.animateBounce(addParent, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        iconAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs addParent's listener even while addParent is hidden, so both
                // views share one handler.
                addParent.performClick();
            }
        });
        return view;
    }
}
