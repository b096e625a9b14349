/*
 * Shows a campaign intro screen on the same layout that FragmentIntroGift inflates, with the bell
 * icon, countdown timer and add container hidden. onCreateView inflates the view, has ButterKnife
 * fill the annotated fields through FragmentIntroCampain_ViewBinding, then wires clicks: the add
 * container plays a bounce animation and the add icon forwards its taps to that container. No data
 * is loaded or shown beyond what the layout itself holds.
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

public class FragmentIntroCampain extends Fragment {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.bellIcon)
    TextView bellIcon;

    @BindView(R.id.iconAdd)
    ImageView iconAdd;

    @BindView(R.id.addParent)
    RelativeLayout addParent;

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

    @BindView(R.id.commentList)
    RecyclerView commentList;

    @BindView(R.id.timeLine)
    DigitalTimer timeLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.rensalor.R.layout.fragment_intro_gift, container, false);
        // Binding must come right after inflation, because the visibility and listener calls below
        // dereference the bound fields and would throw on null otherwise.
        ButterKnife.bind(this, v);

        // These three views exist in the shared layout but are hidden on this screen.
        bellIcon.setVisibility(View.GONE);
        timeLine.setVisibility(View.GONE);
        addParent.setVisibility(View.GONE);

        addParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Runnable handed to animateBounce is empty, so a click produces only the
                // bounce animation.
                ViewBounceAnimator.animateBounce(addParent, new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });
        iconAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes iconAdd through addParent's listener so that both share one
                // ViewBounceAnimator path.
                addParent.performClick();
            }
        });

        return v;
    }
}
