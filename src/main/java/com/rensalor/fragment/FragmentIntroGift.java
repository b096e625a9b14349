/*
 * Shows one reward in detail: description, issuing organization, the user's points against the
 * required points, remaining count, likes, comments and, for lottery rewards, a countdown.
 * onCreateView reads the reward from the "item" argument, fills the views, takes over the host
 * activity's toolbar, starts comment loading and wires clicks; the later handlers all read that
 * same reward object. Comments arrive page by page through loadComments, guarded by the loading
 * and reachedEnd flags and advanced by pageNo. Likes update the screen and the reward's count
 * first, then send a request.
 */
package com.rensalor.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.CommentAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.RewardConversionFormulaDTO;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.RewardConversionPopulrtyDTO;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.DigitalTimer;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.date.DateConverter;
import com.rensalor.webservice.ApiClient;
import com.rey.material.widget.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentIntroGift extends Fragment {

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
    AutoScaleTextView userPoint;

    @BindView(R.id.sumPoint)
    AutoScaleTextView sumPoint;

    @BindView(R.id.progressLvl)
    ProgressBar progressLvl;

    @BindView(R.id.iconOrgan)
    ImageView iconOrgan;

    @BindView(R.id.commentList)
    RecyclerView commentList;
    private CommentAdapter commentAdapter;

    /**
     * Optional photo supplied through withPhoto; when set, its bytes are shown instead of the
     * reward's server photo.
     */
    private ByteArrayOutputStream photoStream;
    private Filter commentFilter = new Filter();
    /**
     * Next page to request, starting at 1; it advances only after a successful response with a
     * nonzero total count.
     */
    private int pageNo = 1;
    private List<CommentDTO> comments = new ArrayList<>();
    private boolean autoLoad = true;
    /**
     * Starts true so scroll events cannot begin a request before the first page's response or
     * failure clears it.
     */
    private boolean loading = true;
    /**
     * Set once the server reports a total count of zero and never reset, so no further page loads
     * start afterwards.
     */
    private boolean reachedEnd = false;
    private boolean liked = false;
    private int tabId;

    /**
     * Returns this so it can be chained at creation. tabId is later posted with
     * EventBackPressed when the fragment closes.
     */
    public FragmentIntroGift withPhoto(ByteArrayOutputStream photoStream, int tabId) {
        this.photoStream = photoStream;
        this.tabId = tabId;
        return this;
    }

    DigitalTimer timer;

    /**
     * Read from the "item" argument; nearly every method below dereferences it, so the fragment
     * must be given that argument before onCreateView runs.
     */
    private RewardConversionFormulaMobileDTO reward;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.rensalor.R.layout.fragment_intro_gift, container, false);
        ButterKnife.bind(this, v);

        if (getArguments() != null) {
            reward = (RewardConversionFormulaMobileDTO) getArguments().getSerializable("item");
        }
        timer = (DigitalTimer) v.findViewById(R.id.timeLine);

        description.setText(reward.getDescription());

        titleDescription.setText(String.format("\u0627\u0631\u0627\u0626\u0647 \u062f\u0647\u0646\u062f\u0647 \u0627\u06cc\u0646 \u062c\u0627\u06cc\u0632\u0647:%s", reward.getFromOrganizationName()));

        userPoint.setText(String.valueOf(reward.getCurrentRewards()));

        sumPoint.setText(String.valueOf(reward.getFromRewardValue()));

        // ProgressBar keeps progress within 0 to max, so with a max of 500 and current rewards of
        // 620 the bar shows full.
        progressLvl.setMax(reward.getFromRewardValue().intValue());

        progressLvl.setProgress(reward.getCurrentRewards().intValue());

        AndroidUtils.setTintedBackground(getActivity().getResources(), count, R.color.gray_dark_app, R.drawable.bg_btn);

        count.setText(String.format("\u062a\u0639\u062f\u0627\u062f \u0628\u0627\u0642\u06cc \u0645\u0627\u0646\u062f\u0647:      %s", String.valueOf(reward.getRemainedCount())));

        commentCount.setText(String.valueOf(reward.getCommentCount()));

        likeCount.setText(String.valueOf(reward.getLikedCount()));


        // Only the liked state changes the icon here; otherwise the layout's initial text and
        // liked's default of false stand.
        if (reward.getLikedByUser()) {
            like.setText(getString(R.string.icon_liked));
            liked = true;
        }

  // Any host that is not MainActivity is cast to InnerClubPage, so only these two activities can
  // host this fragment; both branches set the toolbar title and a left icon that closes the
  // screen.
  if (getActivity() instanceof MainActivity) {

      ((MainActivity) getActivity()).toolbarTitle.setText(reward.getToRewardsListName());
      ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));

      ((MainActivity) getActivity()).leftIcon.setOnClickListener(v1 -> onCloseClick(v1));
  }else{
      ((InnerClubPage) getActivity()).toolbarTitle.setText(reward.getToRewardsListName());
      ((InnerClubPage) getActivity()).leftIcon.setText(getString(R.string.icon_angel));

      ((InnerClubPage) getActivity()).leftIcon.setOnClickListener(v1 -> onBackClick(v1));
  }


        // Comment setup comes after the reward is read, because loadComments filters by the
        // reward's row id.
        setupCommentList();

        setupClickListeners();

        // Lottery rewards count down to noon of the draw date
        if (reward.getToAccessType().longValue() == RewardConversionFormulaMobileDTO.LOTTORY) {

            try {
                // toDate must be three slash-separated numbers, which DateConverter converts.
                // A bad format or parse error is caught below, and the timer is then left
                // unstarted.
                String[] date = reward.getToDate().split("/");
                int[] arrayDate = DateConverter.toGregorian(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));

                // arrayDate is treated as year, month and day and joined with noon; {y, 3, 5}
                // becomes "y-3-5 12:00:00", which the MM and dd patterns still parse without zero
                // padding, in the device's default time zone.
                String dateParsed = arrayDate[0] + "-" + arrayDate[1] + "-" + arrayDate[2] + " " + 12 + ":" + "00" + ":" + "00";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date convertedDate = formatter.parse(dateParsed);


                // The base time is the number of milliseconds left until that noon; it is negative
                // once that time has passed.
                timer.setBaseTime(convertedDate.getTime() - System.currentTimeMillis());

                timer.start();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        } else  timer.setVisibility(View.GONE);

        if (photoStream != null)
            Glide.with(getActivity()).load(photoStream.toByteArray()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(image);

        else if (reward.getToPhoto() != null) {
            // Each backslash in the photo path becomes '-' before the path is appended to a fixed
            // server image prefix, so "a\b.jpg" becomes "a-b.jpg".
            ImageLoader.loadImageHideText(getActivity(), image
                    , "http://app-server.example/app/service/file/img/" + reward.getToPhoto().getPath().replace("\\", "-")
                    , null);
        }

        // A null image or an empty path falls back to the bundled nopic image without a network
        // call.
        if (reward.getOrganizationImage() != null && !TextUtils.isEmpty(reward.getOrganizationImage().getPath())) {
            loadImage(reward.getOrganizationImage().getPath(), iconOrgan);
        } else iconOrgan.setImageResource(R.mipmap.nopic);

        return v;
    }

    /**
     * Both close handlers post the same sticky EventBackPressed before going back; because it is
     * sticky, EventBus keeps the event for subscribers that register after it is posted.
     */
    final void onCloseClick(View view) {
        EventBus.getDefault().postSticky(new EventBackPressed(tabId));
        getActivity().onBackPressed();
    }

    final void onBackClick(View view) {
        EventBus.getDefault().postSticky(new EventBackPressed(tabId));
        getActivity().onBackPressed();
    }

    public void popChildBackStack() {
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onDetach() {
        timer.stop();

        super.onDetach();
    }

    /**
     * Fetches an image through the getImage service, sending the path as the single "image"
     * parameter of a Filter. The response stream is decoded to a Bitmap, re-encoded as PNG (which
     * ignores the quality of 100) and given to Glide as bytes. Any exception in that chain, such
     * as a stream that does not decode, is caught and printed.
     */
    private void loadImage(String s, final ImageView imageView) {
        Filter filter = new Filter();
        PairValue pair = new PairValue("image", s, null, null);
        List<PairValue> pairValues = new ArrayList<>();
        pairValues.add(pair);
        filter.setParams(pairValues);
        ApiClient.getService().getImage(filter).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.e("wadawd", "adadwd");
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    Glide.with(getActivity()).load(bytes.toByteArray()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("wadawd", "adadwd");
            }
        });
    }

    private void setupCommentList() {

        commentList.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());

        commentAdapter = new CommentAdapter(comments, getActivity());
        commentList.setAdapter(commentAdapter);

        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On an empty list this returns RecyclerView.NO_POSITION (-1), which equals
                // getItemCount() - 1 when the count is 0, so any scroll state change then counts
                // as reaching the end.
                int index = layoutManager.findLastVisibleItemPosition();

                // Load the next page once the last item is reached
                if (commentAdapter != null && index == commentAdapter.getItemCount() - 1) {
                    if (!loading && !reachedEnd) {
                        // loading is set before the request, so further scroll events cannot start
                        // a duplicate call for the same page.
                        loading = true;
                        loadComments();
                    }
                }
            }
        });

        // The first page is requested while loading is still true from its field default, which
        // keeps scroll-triggered loads off until this response arrives.
        loadComments();
    }

    /**
     * Requests page pageNo of the comments whose use case is CommentDTO.REWARD and whose subject
     * is this reward's row id; it is called only from setupCommentList, and its parameters replace
     * the filter's previous ones on each call.
     */
    private void loadComments() {
        List<PairValue> pairValues = new ArrayList<>();
        PairValue p;
        commentFilter.setPageNo(pageNo);
        p = new PairValue("useCase.rowId", String.valueOf(CommentDTO.REWARD), null, PairValue.CONDITION.EQUAL);
        pairValues.add(p);
        p = new PairValue("subjectId", String.valueOf(reward.getRowId()), null, PairValue.CONDITION.EQUAL);
        pairValues.add(p);

        commentFilter.setParams(pairValues);

        ApiClient.getService().getComments(commentFilter).enqueue(new Callback<BaseResponse<List<CommentDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<CommentDTO>>> call, Response<BaseResponse<List<CommentDTO>>> response) {
                try {
                    // A response clears loading, as onFailure does, so the next scroll can load.
                    loading = false;
                    if (response.code() == 200 && response.body().getDone()) {
                        // Only a total count of zero marks the end; any nonzero total adds the
                        // page and advances pageNo.
                        if (response.body().getResultCountAll() == 0) {

                            reachedEnd = true;

                        } else {
                            // Page 1 clears the adapter before adding, so the first page replaces
                            // the list rather than extending it: page 1 arrives, the list is
                            // cleared, the results are added and pageNo becomes 2, and reaching
                            // the last item then requests page 2.
                            if (pageNo == 1)
                                if (commentAdapter != null) {
                                    commentAdapter.clearComments();
                                }

                            pageNo++;
                            commentAdapter.addComments(response.body().getResult());

                        }
                    } else {
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                    }
                } catch (Exception ex) {
                    // Exceptions in this handler are swallowed; the stack trace is printed only
                    // while pageNo is still 1.
                    if (pageNo == 1)
                        ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<CommentDTO>>> call, Throwable t) {
                loading = false;
                if (isAdded())
                    ToastUtils.show(getActivity(), getString(R.string.serverError));
            }
        });

    }


    private void setupClickListeners() {

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SendCommentFragment is opened inside the Runnable given to animateBounce,
                // through the host's showFragment, with the reward use case, the reward's row id
                // and its list name.
                ViewBounceAnimator.animateBounce(commentIcon, new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).showFragment(true, new SendCommentFragment().withArguments(CommentDTO.REWARD, reward.getRowId(), reward.getToRewardsListName())
                                    , null, true, 1 , getString(R.string.fragment_send_comment));
                        }else {
                            ((InnerClubPage) getActivity()).showFragment(true, new SendCommentFragment().withArguments(CommentDTO.REWARD, reward.getRowId(),reward.getToRewardsListName())
                                    , null,true, 1 , getString(R.string.fragment_send_comment));
                        }
                    }
                });
            }
        });

        like.setOnClickListener(v1 -> onLikeClick(like));

        fab.setOnClickListener(t -> showRewardInfo(t));
    }

    /**
     * Plays the bounce on like and toggles inside the Runnable handed to animateBounce.
     */
    final void onLikeClick(View view) {

        ViewBounceAnimator.animateBounce(like, new Runnable() {
            @Override
            public void run() {
                toggleLike();
            }
        });
    }

    /**
     * Changes the icon, the liked flag and the reward's like count on screen before sending the
     * request, and neither request callback changes them back; a count of 7 becomes 8 on like and
     * returns to 7 on the next tap's unlike.
     */
    final void toggleLike() {
        HashMap<String, String> params = new HashMap<>(2);

        if (!liked) {
            like.setText(getString(R.string.icon_liked));
            liked = true;
            reward.setLikedCount(reward.getLikedCount() + 1);
            likeCount.setText(String.valueOf(reward.getLikedCount()));

            RewardConversionPopulrtyDTO item = new RewardConversionPopulrtyDTO();
            item.setLiked(1);
            item.setRowId(0l);
            item.setRewardConversionFormula(new RewardConversionFormulaDTO(reward.getRowId()));
            item.setTicket(AppPreferences.getHeader(getActivity()));

            sendLike(item);
        } else {
            like.setText(getString(R.string.icon_like));

            reward.setLikedCount(reward.getLikedCount() - 1);
            likeCount.setText(String.valueOf(reward.getLikedCount()));

            liked = false;
            params.put("rowId", String.valueOf(reward.getRowId()));

            sendUnlike(params);
        }
    }

    /**
     * Shares plain text made of two fixed prefixes with the reward list name and the organization
     * name.
     */
    private void showRewardInfo(View view) {
        AndroidUtils.shareText(getActivity(), "\u062c\u0627\u06cc\u0632\u0647 " + reward.getToRewardsListName() + String.format(" ,\u0627\u0631\u0627\u0626\u0647 \u062f\u0647\u0646\u062f\u0647 \u0627\u06cc\u0646 \u062c\u0627\u06cc\u0632\u0647:%s", reward.getFromOrganizationName()));


    }

    /**
     * Both like requests do nothing with their outcome beyond a log line, leaving the on-screen
     * state as toggleLike set it.
     */
    private void sendUnlike(HashMap<String, String> params) {
        ApiClient.getService().removeRewardLike(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.e("item", " RewardConversionPopulrtyDTO item");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    private void sendLike(RewardConversionPopulrtyDTO item) {
        ApiClient.getService().addRewardLike(item).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.e("item", " RewardConversionPopulrtyDTO item");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }
}
