/*
 * Shows one news item, passed as the serialized "item" argument, as its title, content and picture
 * above a paged list of comments fetched from the web service. onCreateView reads the item and
 * hides the widgets that this shared layout offers but news does not use. Unless the fragment is
 * embedded, it also takes over the host activity's toolbar; it then wires the comment list and the
 * click handlers. loadComments runs once during setup and again whenever scrolling settles on the
 * last row, and the fields pageNo, loading and reachedEnd carry state between those calls.
 * setPreview only has an effect when it is called before the view is created.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.CommentAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.NewsDTO;
import com.rensalor.model.PairValue;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.DigitalTimer;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.rey.material.widget.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentIntroNews extends Fragment {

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
    @BindView(R.id.commentList)
    RecyclerView commentList;
    @BindView(R.id.parentTitle)
    RelativeLayout parentTitle;
    /**
     * One Filter is reused for every request; loadComments overwrites its page number and params
     * each time.
     */
    private Filter filter = new Filter();
    /**
     * Next page to request. It starts at 1 and advances only after a successful page with a
     * nonzero total, so a page that failed is requested again on the next scroll to the end.
     */
    private int pageNo = 1;
    private CommentAdapter adapter;
    /**
     * Backing list handed to CommentAdapter when the list is set up.
     */
    private List<CommentDTO> comments = new ArrayList<>();
    private boolean autoLoad = true;
    /**
     * Starts true so that scroll events arriving before the first response cannot start a second
     * request; the first response clears it.
     */
    private boolean loading = true;
    /**
     * Set when a page reports a total of zero. After that, reaching the last row requests nothing
     * more.
     */
    private boolean reachedEnd = false;
    /**
     * Preview image bytes. When present they are shown instead of downloading the item's file.
     */
    private ByteArrayOutputStream imageBytes;
    /**
     * Kept only in this fragment and flipped by toggleLike; the shown code sends it nowhere.
     */
    private boolean liked = false;
    /**
     * Looked up by id in onCreateView rather than bound, and stopped in onDetach.
     */
    DigitalTimer timeLine;
    private NewsDTO news;
    /**
     * Carried in the sticky EventBackPressed posted when the toolbar back icon is pressed.
     */
    private int itemPosition;
    /**
     * When true the fragment leaves MainActivity's toolbar untouched.
     */
    private boolean embedded = false;

    /**
     * Returns this for chaining, e.g. new FragmentIntroNews().setPreview(bytes, 3, false). The
     * three values are read only in onCreateView, so they must be set before the view is created.
     */
    public FragmentIntroNews setPreview(ByteArrayOutputStream imageBytes, int itemPosition, boolean embedded) {
        this.imageBytes = imageBytes;
        this.itemPosition = itemPosition;
        this.embedded = embedded;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout is shared with other intro screens, which is why several of its widgets are
        // hidden below.
        View view = inflater.inflate(R.layout.fragment_intro_gift, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // Every later step dereferences news, so the "item" argument is expected to hold a
            // NewsDTO.
            news = (NewsDTO) getArguments().getSerializable("item");
        }

        timeLine = (DigitalTimer) view.findViewById(R.id.timeLine);
        description.setText(news.getContent());
        titleDescription.setText(news.getTitle());
        // Points, level, title bar and like widgets are removed with GONE. The bell uses
        // INVISIBLE, so it keeps its space in the layout.
        userPoint.setVisibility(View.GONE);
        sumPoint.setVisibility(View.GONE);
        progressLvl.setVisibility(View.GONE);
        parentTitle.setVisibility(View.GONE);
        like.setVisibility(View.GONE);
        likeCount.setVisibility(View.GONE);
        bellIcon.setVisibility(View.INVISIBLE);

        // Only when shown as a standalone screen: the host is cast to MainActivity, and its title
        // and left icon are set for this item.
        if (!embedded) {
            ((MainActivity) getActivity()).toolbarTitle.setText(news.getTitle());
            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
            ((MainActivity) getActivity()).leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted sticky and before onBackPressed, so a subscriber that registers after
                    // the fragment is popped still receives the item position.
                    EventBus.getDefault().postSticky(new EventBackPressed(itemPosition));
                    getActivity().onBackPressed();
                }
            });
        }
        // setupComments also issues the first page request, so the adapter exists before any
        // response arrives.
        this.setupComments();
        this.setupListeners();
        timeLine.setVisibility(View.GONE);
        // Preview bytes take precedence over the server file. If both are missing, the image is
        // left as inflated.
        if (imageBytes != null) {
            Glide.with(getActivity())
                    .load(imageBytes.toByteArray())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        } else if (news.getFile() != null) {
            // Backslashes in the stored path are replaced with dashes to form the URL tail, e.g.
            // "a\b.jpg" becomes "a-b.jpg".
            ImageLoader.loadImageHideText(getActivity(), image, "http://files.example/app/service/file/img/" + news.getFile().getPath().replace("\\", "-"), null);
        }
        iconOrgan.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onDetach() {
        // The timer is stopped here even though it was hidden in onCreateView.
        timeLine.stop();
        super.onDetach();
    }

    private void setupComments() {
        commentList.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommentAdapter(comments, getActivity());
        commentList.setAdapter(adapter);
        // Paging is driven only by scroll-state changes; onScrolled does nothing beyond the
        // default.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // request the next page once the last comment is reached
                final int lastItem = layoutManager.findLastVisibleItemPosition();
                // The end is reached when the last visible position is the adapter's final index,
                // e.g. position 9 with 10 rows.
                if (adapter != null && lastItem == adapter.getItemCount() - 1) {
                    // Setting loading before the call blocks further requests until the response
                    // clears it.
                    if (!loading && !reachedEnd) {
                        loading = true;
                        loadComments();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Requests page 1 right away.
        loadComments();
    }

    private void loadComments() {
        List<PairValue> pairValues = new ArrayList<>();
        // The params list is rebuilt on every call, so the conditions never pile up across pages.
        filter.setPageNo(pageNo);
        // Two equality conditions select comments whose use case is CommentDTO.NEWS and whose
        // subject is this news row.
        pairValues.add(new PairValue("useCase.rowId", String.valueOf(CommentDTO.NEWS), null, PairValue.CONDITION.EQUAL));
        pairValues.add(new PairValue("subjectId", String.valueOf(news.getRowId()), null, PairValue.CONDITION.EQUAL));
        filter.setParams(pairValues);
        Call<BaseResponse<List<CommentDTO>>> request = ApiClient.getService().getComments(filter);
        request.enqueue(new Callback<BaseResponse<List<CommentDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<CommentDTO>>> call, Response<BaseResponse<List<CommentDTO>>> response) {
                try {
                    // Cleared before any check, so any response that arrives, error or success,
                    // allows the next scroll to request again.
                    loading = false;
                    if (response.code() == 200 && response.body().getDone()) {
                        // A total of zero ends paging. Otherwise the page is appended and pageNo
                        // advances, e.g. from 1 to 2.
                        if (response.body().getResultCountAll() != 0) {
                            // Page 1 first clears whatever rows the adapter already holds.
                            if (pageNo == 1 && adapter != null) {
                                adapter.clearComments();
                            }
                            pageNo++;
                            adapter.addComments(response.body().getResult());
                        } else {
                            reachedEnd = true;
                        }
                    } else {
                        // A non-200 status or a "not done" body shows the server's error text as a
                        // toast.
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                    }
                } catch (Exception e) {
                    // Exceptions thrown while handling the response are swallowed. The trace is
                    // printed only while pageNo is still 1, that is, before any page has been
                    // added.
                    if (pageNo == 1) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<CommentDTO>>> call, Throwable t) {

            }
        });
    }

    private void setupListeners() {

        // Bounces the comment icon, then asks MainActivity to show SendCommentFragment for this
        // news item's use case, row id and title.
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(commentIcon, new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) getActivity()).showFragment(true,
                                new SendCommentFragment()
                                        .withArguments(CommentDTO.NEWS, news.getRowId(), news.getTitle()),
                                null,
                                true,
                                1,
                                getString(R.string.fragment_send_comment));
                    }
                });
            }

        });

        // Like and share use method references to the handlers below.
        like.setOnClickListener(this::onLikeClicked);

        fab.setOnClickListener(this::onShareClicked);
    }

    final void onLikeClicked(View v) {
        // toggleLike runs as the completion action after the bounce animation.
        ViewBounceAnimator.animateBounce(like, this::toggleLike);
    }

    /**
     * Flips both the icon text and the flag, so each tap alternates between the liked and unliked
     * icons.
     */
    final void toggleLike() {
        if(!liked){
            like.setText(getString(R.string.icon_liked));
            liked = true;
        }else {
            like.setText(getString(R.string.icon_like));
            liked = false;
        }
    }

    final void onShareClicked(View v) {
        // The shared text is the title, then a newline and a space, then the content, e.g.
        // "Title\n Content".
        AndroidUtils.shareText(getActivity(), news.getTitle() + String.format("\n %s", news.getContent()));
    }
}
