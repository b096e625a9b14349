/*
 * Shows one reward conversion offer passed in as a serialized argument, and lets the user like it,
 * share it, open its comments and spend points on it as lottery chances or as direct rewards.
 * onCreateView binds the views, fills them from the reward, wires the host activity's toolbar,
 * requests the first page of comments and, for lottery rewards, starts a countdown. Submissions
 * and votes go through ApiClient asynchronously. On success the callbacks update the views and the
 * in-memory reward together and post EventBus events for other screens. While resumed, the
 * fragment is registered on EventBus and reloads its comments whenever an EventBackPressed
 * arrives.
 */
package com.rensalor.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.BaseActivity;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.CommentAdapter2;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.RewardAssignResultDTO;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.UseCaseDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.VoteDTO;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.model.event.EventUpddateGift;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.DigitalTimer;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.date.DateConverter;
import com.rensalor.webservice.ApiClient;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.target.SimpleTarget;

import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects MainActivity or InnerClubPage as its host: every branch that is not MainActivity casts
 * the host to InnerClubPage, so any other activity raises a ClassCastException.
 */
public class RewardDetailFragment extends Fragment {

    /**
     * View fields are bound in bindViews and onCreateView, and are only usable after onCreateView
     * has run.
     */
    ImageView rewardImage;
    EditText inputPoint;
    FloatingActionButton infoFab;
    TextView likeButton;
    TextView commentIcon;
    TextView commentCountView;
    TextView likeCountView;
    TextView remainedCountView;
    TextView titleDescriptionView;
    TextView descriptionView;
    TextView commentsCountView;
    AutoScaleTextView userPointView;
    AutoScaleTextView sumPointView;
    AutoScaleTextView hintView;
    ProgressBar progressBar;
    RecyclerView commentList;
    Button usePointButton;
    Button sendFirstCommentButton;
    /**
     * Countdown widget for lottery rewards; bound in onCreateView and stopped in onDetach.
     */
    DigitalTimer timer;

    private Handler handler = new Handler();
    /**
     * The reward being shown, read from the "item" argument. The like handler and the submit
     * callbacks change its counts in place, and the same object is posted in EventUpddateGift, so
     * subscribers see those changes.
     */
    private RewardConversionFormulaMobileDTO reward;
    private CommentAdapter2 commentAdapter;
    private UserLoginData userLoginData;
    /**
     * Holds the current loading popup so the response or failure callback can dismiss it; a second
     * submit replaces the reference.
     */
    private DialogFragment loadingDialog;
    /**
     * Code carried by the sticky EventBackPressed that the toolbar back icon posts; set through
     * withBackPressedCode.
     */
    private int backPressedCode;
    /**
     * Spotlight target around the comment icon, rebuilt by buildGuide before each guide run.
     */
    private SimpleTarget guideTarget;
    /**
     * Reused across loads; loadComments overwrites its page number, params and page size each
     * time.
     */
    private Filter commentFilter = new Filter();
    List<CommentDTO> comments = new ArrayList<>();
    /**
     * Page requested by loadComments; on page 1 a non-empty response also clears the previous
     * adapter's comments.
     */
    private int pageNo = 1;
    /**
     * Local like state, seeded from reward.getLikedByUser() in onCreateView and flipped by each
     * like tap.
     */
    private boolean liked = false;

    /**
     * Looks up most widgets of fragment_intro_gift; timer and sendFirstCommentButton are bound in
     * onCreateView instead. Must run before any view field above is used.
     */
    private void bindViews(View view) {
        rewardImage = (ImageView) view.findViewById(R.id.image);
        inputPoint = (EditText) view.findViewById(R.id.inputPoint);
        usePointButton = (Button) view.findViewById(R.id.usePoint);
        infoFab = (FloatingActionButton) view.findViewById(R.id.fab);
        likeButton = (TextView) view.findViewById(R.id.like);
        commentIcon = (TextView) view.findViewById(R.id.commentIcon);
        commentCountView = (TextView) view.findViewById(R.id.commentCount);
        likeCountView = (TextView) view.findViewById(R.id.likeCount);
        remainedCountView = (TextView) view.findViewById(R.id.count);
        titleDescriptionView = (TextView) view.findViewById(R.id.titleDescription);
        descriptionView = (TextView) view.findViewById(R.id.description);
        commentsCountView = (TextView) view.findViewById(R.id.countCmd);
        userPointView = (AutoScaleTextView) view.findViewById(R.id.userPoint);
        sumPointView = (AutoScaleTextView) view.findViewById(R.id.sumPoint);
        hintView = (AutoScaleTextView) view.findViewById(R.id.txtHint);
        progressBar = (ProgressBar) view.findViewById(R.id.progressLvl);
        commentList = (RecyclerView) view.findViewById(R.id.commentList);
    }

    /**
     * Wires the comment, like and share actions. The handlers read reward, so this must run after
     * reward is set.
     */
    private void setClickListeners() {
        // After the bounce animation, asks the host activity to show a CommentFragment for this
        // reward. Both branches do the same work and differ only in the cast of the host.
        commentIcon.setOnClickListener(view1 -> {
            ViewBounceAnimator.animateBounce(commentIcon, () -> {
                BaseActivity act;
                if (getActivity() instanceof MainActivity) {
                    act = (MainActivity) getActivity();

                    CommentFragment commentFragment = new CommentFragment();
                    commentFragment.initArgs(CommentDTO.REWARD,
                            reward.getRowId(),
                            reward.getToRewardsListName());
                    act.showFragment(true, commentFragment,
                            null, true, 1,
                            getString(R.string.fragment_send_comment));
                } else {
                    // Any host that is not MainActivity is taken to be InnerClubPage.
                    act = (InnerClubPage) getActivity();

                    CommentFragment commentFragment = new CommentFragment();
                    commentFragment.initArgs(CommentDTO.REWARD,
                            reward.getRowId(),
                            reward.getToRewardsListName());
                    act.showFragment(true, commentFragment,
                            null, true, 1,
                            getString(R.string.fragment_send_comment));
                }
            });
        });
        // Optimistic toggle: the icon, the like count and the reward change before the request is
        // sent, and EventUpddateGift carries the updated reward to other subscribers. Example: a
        // count of 4 that is not liked becomes 5 and liked, and a second tap returns it to 4.
        likeButton.setOnClickListener(view1 -> {
            ViewBounceAnimator.animateBounce(likeButton, () -> {
                VoteDTO voteDTO = new VoteDTO();
                // Both branches use use-case id 100091, which the unlike map also sends as a
                // string.
                voteDTO.setUseCaseDTO(new UseCaseDTO(100091L));
                voteDTO.setSubjectId(reward.getRowId());
                voteDTO.setType("LIKE");
                if (!liked) {
                    likeButton.setText(getString(R.string.icon_liked));
                    liked = true;
                    reward.setLikedCount(reward.getLikedCount() + 1);
                    likeCountView.setText(String.valueOf(reward.getLikedCount()));
                    reward.setLikedByUser(true);
                    voteDTO.setValue(1);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventUpddateGift(reward));
                    // A like goes through submitVote, whose success posts EventBackPressed(9999).
                    sendVote(voteDTO);
                } else {
                    reward.setLikedByUser(false);
                    likeButton.setText(getString(R.string.icon_like));
                    reward.setLikedCount(reward.getLikedCount() - 1);
                    likeCountView.setText(String.valueOf(reward.getLikedCount()));
                    liked = false;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventUpddateGift(reward));
                    // Removing a like goes through likeItem with a parameter map instead of
                    // submitVote. The map carries the same use-case id, the reward row id and an
                    // empty commentId.
                    voteDTO.setValue(0);
                    HashMap<String, String> parms = new HashMap<>(6);
                    parms.put("useCaseId", "100091");
                    parms.put("subjectId", String.valueOf(reward.getRowId()));
                    parms.put("commentId", "");
                    unlike(parms);
                }
            });
        });

        // Builds a one-line text from the reward name and the provider organization and hands it
        // to AndroidUtils.shareText.
        infoFab.setOnClickListener(view1 -> {
            String subjectTitle;

            subjectTitle = "جایزه " + reward.getToRewardsListName() + String.format(" ,ارائه دهنده این جایزه:%s", reward.getFromOrganizationName()) + "\n";

            AndroidUtils.shareText(getActivity(), subjectTitle);
        });
    }

    /**
     * Shows the comment count, offers a first-comment button when the count is zero, prepares the
     * list and requests the first page. Runs from onCreateView and again on each EventBackPressed,
     * so the counts come from the reward object as it is at that moment.
     */
    @SuppressLint("SetTextI18n")
    private void setupComments() {
        // The first-comment button opens the same CommentFragment as the comment icon.
        if (reward.getCommentCount() == 0) {
            sendFirstCommentButton.setVisibility(View.VISIBLE);
            sendFirstCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewBounceAnimator.animateBounce(view, new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity act;
                            if (getActivity() instanceof MainActivity) {
                                act = (MainActivity) getActivity();

                                CommentFragment commentFragment = new CommentFragment();
                                commentFragment.initArgs(CommentDTO.REWARD,
                                        reward.getRowId(),
                                        reward.getToRewardsListName());
                                act.showFragment(true, commentFragment,
                                        null, true, 1,
                                        getString(R.string.fragment_send_comment));
                            } else {
                                act = (InnerClubPage) getActivity();

                                CommentFragment commentFragment = new CommentFragment();
                                commentFragment.initArgs(CommentDTO.REWARD,
                                        reward.getRowId(),
                                        reward.getToRewardsListName());
                                act.showFragment(true, commentFragment,
                                        null, true, 1,
                                        getString(R.string.fragment_send_comment));
                            }
                        }
                    });
                }
            });
        }
        commentsCountView.setText("تعداد نظرات: " + reward.getCommentCount());
        commentCountView.setText(String.valueOf(reward.getCommentCount()));

        // The list can change its own size as comments arrive, so fixed size is turned off.
        commentList.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());
        loadComments();
    }

    /**
     * Runs only while AppPreferences.getHintGift() is false. After 600 ms it builds the
     * comment-icon target and starts a Spotlight overlay whose state changes go to
     * GiftHintSeenListener. The getActivity() check skips the overlay if the fragment was detached
     * during the delay.
     */
    private void showGuide() {
        if (!AppPreferences.getHintGift()) {
            handler.postDelayed(() -> {
                buildGuide();
                if (getActivity() != null) {
                    Spotlight spotlight = Spotlight.with(getActivity());
                    spotlight.setOverlayColor(R.color.black_transparent_50);
                    spotlight.setDuration(500L);
                    spotlight.setAnimation(new DecelerateInterpolator(2f));
                    spotlight.setTargets(new SimpleTarget[]{guideTarget});
                    spotlight.setClosedOnTouchedOutside(true);
                    spotlight.setOnSpotlightStateListener(new GiftHintSeenListener(this));
                    spotlight.start();
                }
            }, 600);
        }
    }

    /**
     * Delivered only while registered, between onResume and onPause. Any EventBackPressed reloads
     * comments and counts whatever its code, including the 9999 events this fragment posts itself
     * after a vote or a successful submission.
     */
    @Subscribe
    public void getEvent(EventBackPressed event) {
        setupComments();
    }

    /**
     * Precondition: the arguments must hold the reward under "item". Otherwise reward stays null
     * and its first use below throws a NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_gift, container, false);
        bindViews(view);
        if (getArguments() != null) {
            reward = (RewardConversionFormulaMobileDTO) getArguments().getSerializable("item");
        }
        // Bound here rather than in bindViews; sendFirstCommentButton must be set before
        // setupComments runs below.
        timer = (DigitalTimer) view.findViewById(R.id.timeLine);
        sendFirstCommentButton = (Button) view.findViewById(R.id.sendFirstCmt);
        descriptionView.setText(reward.getDescription());
        titleDescriptionView.setText(String.format("ارائه دهنده این جایزه:%s", reward.getFromOrganizationName()));
        // The current balance and the required points are each optional. The progress bar is set
        // only from values that are present, and the max is applied before the progress.
        if (reward.getFromRewardValue() != null) {
            progressBar.setMax(reward.getFromRewardValue().intValue());
            sumPointView.setText(String.valueOf(reward.getFromRewardValue()));
        }
        if (reward.getCurrentRewards() != null) {
            userPointView.setText(String.valueOf(reward.getCurrentRewards()));
            progressBar.setProgress(reward.getCurrentRewards().intValue());
        }

        // Both backgrounds use bg_btn, each tinted with a different color.
        AndroidUtils.setTintedBackground(getActivity().getResources(),
                remainedCountView,
                R.color.gray_dark_app,
                R.drawable.bg_btn);
        AndroidUtils.setTintedBackground(getActivity().getResources(),
                usePointButton,
                R.color.red_app_2,
                R.drawable.bg_btn);

        // A null remaining count is shown with a fixed text in place of a number.
        if (reward.getRemainedCount() != null) {
            remainedCountView.setText(String.format("تعداد باقی مانده:      %s", String.valueOf(reward.getRemainedCount())));
        } else {
            remainedCountView.setText(String.format("تعداد باقی مانده:      %s", "نامحدود"));
        }

        likeCountView.setText(String.valueOf(reward.getLikedCount()));
        // Only the liked state is applied here; otherwise the icon is left as the layout defines
        // it.
        if (reward.getLikedByUser()) {
            likeButton.setText(getString(R.string.icon_liked));
            liked = true;
        }

        // Only MainActivity exposes a toolbar here. Its back icon posts EventBackPressed as a
        // sticky event before going back, so a subscriber that registers later can still receive
        // it.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).toolbarTitle.setText(reward.getToRewardsListName());
            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
            ((MainActivity) getActivity()).leftIcon.setOnClickListener(view1 -> {
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBackPressed(backPressedCode));
                getActivity().onBackPressed();
            });
            // userLoginData supplies personId to both submit methods.
            userLoginData = ((MainActivity) getActivity()).getLoginData();
        } else {
            userLoginData = ((InnerClubPage) getActivity()).getLoginData();
        }

        // setupComments must follow the view binding and the reward load because it reads both.
        setupComments();
        setClickListeners();
        // LOTTORY rewards get a countdown; other rewards hide the timer and relabel the submit
        // button.
        if (reward.getToAccessType() != null && reward.getToAccessType() == RewardConversionFormulaMobileDTO.LOTTORY) {
            try {
                // toDate is split on "/" into three numeric parts that go to
                // DateConverter.toGregorian in order, and the returned array supplies year, month
                // and day. A null or malformed date throws, is caught below and leaves the timer
                // unstarted.
                String date = reward.getToDate();
                String[] split = date.split("/");

                int[] time = DateConverter.toGregorian(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));

                // The countdown runs until noon of the draw date
                String targetTime = time[0] + "-" + time[1] + "-" + time[2] + " 12:00:00";

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date parse = simpleDateFormat.parse(targetTime);

                // The base time is the milliseconds left until the target; a target already passed
                // gives a negative value.
                timer.setBaseTime(parse.getTime() - new Date().getTime());
                timer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The hint text embeds fromRewardValue and toRewardValue; a null value is printed as
            // "null".
            hintView.setText("هر " + reward.getFromRewardValue() + " امتیاز, " + reward.getToRewardValue() + " شانس قرعه کشی\n تعداد شانس درخواستی را در باکس روبرو وارد نمایید");
        } else {
            timer.setVisibility(View.GONE);
            hintView.setText("هر " + reward.getFromRewardValue() + " امتیاز, " + reward.getToRewardValue() + " جایزه\n تعداد جایزه درخواستی را در باکس روبرو وارد نمایید");
            usePointButton.setText("ثبت");
        }
        // The image URL is the photo path appended to a fixed base address.
        if (reward.getToPhoto() != null) {
            ImageLoader.loadImageHideText(getActivity(), rewardImage, "https://rewards.example/service/file/img/" + reward.getToPhoto().getPath(), null);
        }
        showGuide();
        // Empty input is ignored; any other text goes to the lottery or the direct submission.
        // Both send the same parameters and differ only in how they handle the response.
        // Non-numeric text still reaches the server, and only the local update after success
        // parses it.
        usePointButton.setOnClickListener(submitView -> {
            if (!TextUtils.isEmpty(inputPoint.getText().toString())) {
                if (reward.getToAccessType() != null && reward.getToAccessType() == RewardConversionFormulaMobileDTO.LOTTORY) {
                    submitLottery(inputPoint.getText().toString());
                } else {
                    submitPoints(inputPoint.getText().toString());
                }
            }
        });
        return view;
    }

    /**
     * timer is assigned in onCreateView, so this assumes the view was created.
     */
    @Override
    public void onDetach() {
        timer.stop();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // EventBus throws on a second register of the same subscriber, hence the isRegistered
        // checks in both callbacks.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * Assigns count lottery chances for this reward to the logged-in user. The loading popup is
     * shown before the call and dismissed first in both callbacks.
     */
    private void submitLottery(String count) {

        HashMap<String, String> params = new HashMap<>(6);
        params.put("rowId", "");
        params.put("ticket", AppPreferences.getHeader(getActivity()));
        params.put("personId", userLoginData.getRowId().toString());
        params.put("count", count);
        params.put("status", "1");
        params.put("rewardConversionFormulaId", reward.getRowId().toString());
        loadingDialog = PopupDialogs.showMessage(getChildFragmentManager(), getString(R.string.loading));
        ApiClient.getInstance().assignReward(params).enqueue(new Callback<BaseResponse<RewardAssignResultDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<RewardAssignResultDTO>> call, Response<BaseResponse<RewardAssignResultDTO>> response) {
                try {
                    loadingDialog.dismiss();

                    // A non-200 reply returns with no message; a 200 reply whose done flag is
                    // false shows the server's errorDesc.
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            ToastUtils.showToast(getActivity(), "امتیاز شما با موفقیت ثبت شد.");
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EventBackPressed(9999));
                            try {
                                // Local bookkeeping after success. Example: count "2",
                                // fromRewardValue 50, toRewardValue 1, current 180 and remaining
                                // 10 give countPoints 100, balance text "80.0", remaining 8 and
                                // progress 80. The reward is updated last, so the view values are
                                // computed from the numbers before submission.
                                long countPoints = Long.valueOf(count) * reward.getFromRewardValue();
                                userPointView.setText(String.valueOf(reward.getCurrentRewards() - (double) countPoints));
                                long countRewards = Long.valueOf(count) * reward.getToRewardValue();
                                if (reward.getRemainedCount() != null) {
                                    remainedCountView.setText(String.format("تعداد باقی مانده:      %s", String.valueOf(reward.getRemainedCount() - countRewards)));
                                } else {
                                    remainedCountView.setText(String.format("تعداد باقی مانده:      %s", "نامحدود"));
                                }
                                // The animated setProgress overload exists only from API 24.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    progressBar.setProgress((int) (reward.getCurrentRewards() - (double) countPoints), true);
                                } else {
                                    progressBar.setProgress((int) (reward.getCurrentRewards() - (double) countPoints));
                                }
                                reward.setCurrentRewards(reward.getCurrentRewards() - (double) countPoints);
                                // A null remaining count stays null and keeps showing the fixed
                                // text.
                                if (reward.getRemainedCount() != null) reward.setRemainedCount(reward.getRemainedCount() - countRewards);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        } else ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                    } else {
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RewardAssignResultDTO>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Stores the code that the toolbar back icon sends in its sticky EventBackPressed, and returns
     * this for chaining.
     */
    public RewardDetailFragment withBackPressedCode(ByteArrayOutputStream byteArrayOutputStream, int backPressedCode) {
        this.backPressedCode = backPressedCode;
        return this;
    }

    /**
     * Sends the same request as submitLottery for the non-lottery case and applies the same local
     * arithmetic on success, but reads the body without checking the status code first.
     */
    private void submitPoints(String count) {
        HashMap<String, String> params = new HashMap<>(6);
        params.put("rowId", "");
        params.put("ticket", AppPreferences.getHeader(getActivity()));
        params.put("personId", userLoginData.getRowId().toString());
        params.put("count", count);
        params.put("status", "1");
        params.put("rewardConversionFormulaId", reward.getRowId().toString());
        loadingDialog = PopupDialogs.showMessage(getChildFragmentManager(), getString(R.string.loading));
        ApiClient.getInstance().assignReward(params).enqueue(new Callback<BaseResponse<RewardAssignResultDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<RewardAssignResultDTO>> call, Response<BaseResponse<RewardAssignResultDTO>> response) {
                try {
                    loadingDialog.dismiss();
                    if (response.body().getDone()) {
                        ToastUtils.showToast(getActivity(), "امتیاز شما با موفقیت ثبت شد.");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBackPressed(9999));
                        try {
                            long countPoints = Long.valueOf(count) * reward.getFromRewardValue();
                            userPointView.setText(String.valueOf(reward.getCurrentRewards() - (double) countPoints));
                            long countRewards = Long.valueOf(count) * reward.getToRewardValue();
                            if (reward.getRemainedCount() != null) {
                                remainedCountView.setText(String.format("تعداد باقی مانده:      %s", String.valueOf(reward.getRemainedCount() - countRewards)));
                            } else {
                                remainedCountView.setText(String.format("تعداد باقی مانده:      %s", "نامحدود"));
                            }
                            if (Build.VERSION.SDK_INT >= 24) {
                                progressBar.setProgress((int) (reward.getCurrentRewards() - (double) countPoints), true);
                            } else {
                                progressBar.setProgress((int) (reward.getCurrentRewards() - (double) countPoints));
                            }
                            reward.setCurrentRewards(reward.getCurrentRewards() - (double) countPoints);
                            if (reward.getRemainedCount() != null) reward.setRemainedCount(reward.getRemainedCount() - countRewards);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return;
                    } else ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RewardAssignResultDTO>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Pops the child back stack, where showChildFragment adds its entries.
     */
    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Leaves guideTarget unchanged when the fragment is detached.
     */
    private void buildGuide() {
        if (getActivity() != null) {
            SimpleTarget.Builder builder = new SimpleTarget.Builder(getActivity());
            builder.setPoint(commentIcon);
            builder.setDescription(" با کلیک بر روی این ایکون می توانید وارد بخش نظر دادن شوید");
            guideTarget = builder.build();
        }
    }

    /**
     * Adds or replaces a fragment in the child content_frame under tag. If an entry with that tag
     * is already on the child back stack, popBackStackImmediate returns to it and nothing new is
     * added. If a fragment with that tag exists but is not on the stack, nothing is added either.
     */
    public void showChildFragment(boolean isNew,
                                  Fragment fragment,
                                  Bundle args,
                                  boolean animate,
                                  int animationType,
                                  String tag) {

        androidx.fragment.app.FragmentManager chFragManager = getChildFragmentManager();
        if (!chFragManager.popBackStackImmediate(tag, 0) &&
                chFragManager.findFragmentByTag(tag) == null) {
            androidx.fragment.app.FragmentTransaction txn = chFragManager.beginTransaction();
            // animationType 1 slides in from the bottom and 2 from the right; any other value uses
            // no custom animations.
            if (animate) {
                if (animationType == 1)
                    txn.setCustomAnimations(R.anim.slide_in_from_bottom,
                            R.anim.fade_out, R.anim.fade_in,
                            R.anim.slide_out_back_to_bottom);
                else if (animationType == 2) {
                    txn.setCustomAnimations(R.anim.slide_in_from_right,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.slide_out_back_to_left);
                }
            }
            if (isNew)
                txn.add(R.id.content_frame, fragment, tag);
            else
                txn.replace(R.id.content_frame, fragment, tag);
            // The tag is also the back stack name, which is what the popBackStackImmediate lookup
            // above matches.
            txn.addToBackStack(tag);
            txn.commit();
            if (args != null)
                fragment.setArguments(args);
        }
    }

    /**
     * Requests one page of up to 3 comments, filtered by the reward use case and this reward's row
     * id, and replaces the list adapter with the result.
     */
    private void loadComments() {
        List<PairValue> pairValueList = new ArrayList<>();
        commentFilter.setPageNo(pageNo);
        pairValueList.add(new PairValue("useCase.rowId", String.valueOf(CommentDTO.REWARD), null, PairValue.CONDITION.EQUAL));
        pairValueList.add(new PairValue("subjectId", String.valueOf(reward.getRowId()), null, PairValue.CONDITION.EQUAL));

        commentFilter.setParams(pairValueList);
        commentFilter.setPageSize(3);
        ApiClient.getInstance().getComments(commentFilter).enqueue(new Callback<BaseResponse<List<CommentDTO>>>() {

            @Override
            public void onResponse(Call<BaseResponse<List<CommentDTO>>> call,
                                   Response<BaseResponse<List<CommentDTO>>> response) {
                try {
                    // A done response with resultCountAll 0 leaves the list as it was; a response
                    // whose done flag is false shows errorDesc.
                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            // On page 1 the old adapter is cleared before it is replaced.
                            if (pageNo == 1 && commentAdapter != null) {
                                commentAdapter.clearComments();
                            }
                            if (response.body().getResult() != null) {
                                comments = response.body().getResult();
                                // A full page gets an extra item that the adapter shows as a "more" button
                                if (comments.size() >= 3) {
                                    comments.add(new CommentDTO("moreBtn",null, 10001L, null, "for create more btn"));
                                }
                                // A tap on any item, the extra one included, opens
                                // RewardCommentFragment in the child container with the reward
                                // under "info".
                                commentAdapter =
                                        new CommentAdapter2(
                                                comments,
                                                getActivity(),
                                                new ItemClickCallback<Boolean>() {
                                                    @Override
                                                    public void onItemClick(Boolean p, Integer position) {
                                                        Bundle args = new Bundle();
                                                        args.putSerializable("info", reward);
                                                        showChildFragment(false,
                                                                new RewardCommentFragment(),
                                                                args,
                                                                true,
                                                                1,
                                                                getString(R.string.comment_list_fragment));
                                                    }

                                                    @Override
                                                    public void onItemClickWithStream(Boolean p, Integer position, ByteArrayOutputStream bos) {

                                                    }
                                                });
                                commentList.setAdapter(commentAdapter);
                            }
                        }
                    } else ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                } catch (Exception ex) {
                    // Only first-page errors are printed.
                    if (pageNo == 1) {
                        ex.printStackTrace();
                    }
                }
            }

            // Transport failures leave the list unchanged.
            @Override
            public void onFailure(Call<BaseResponse<List<CommentDTO>>> call,
                                  Throwable t) {
            }
        });
    }

    /**
     * Sends the unlike map; the response is not inspected.
     */
    private void unlike(HashMap<String, String> params) {
        ApiClient.getInstance().likeItem(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }


            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            }
        });
    }

    /**
     * Posts the vote. Only a 200 reply with done true posts EventBackPressed(9999), which also
     * reaches this fragment's getEvent while it is resumed.
     */
    private void sendVote(VoteDTO voteDTO) {
        ApiClient.getInstance().submitVote(voteDTO).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    if (response.code() == 200 && response.body().getDone()) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBackPressed(9999));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }


}
