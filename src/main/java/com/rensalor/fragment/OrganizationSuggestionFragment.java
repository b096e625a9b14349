/*
 * Shows a list of organization suggestions fetched from the server and lets the user submit the
 * selected ones. onCreateView binds the views, sets up the RecyclerView and starts the load, whose
 * callback builds the adapter that later supplies the selection. Tapping the add layout or its
 * icon runs a bounce, then checks the selection and, if it is not empty, posts it with the stored
 * header and leaves the screen on success. A single loading dialog field is shared by both
 * requests and is dismissed in every callback.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;
import com.rensalor.adapter.OrganizationSuggestionAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.OrganizationSuggestionDTO;
import com.rensalor.model.SuggestionList;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.webservice.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganizationSuggestionFragment extends Fragment {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.addParent)
    RelativeLayout addParent;
    @BindView(R.id.iconAdd)
    TextView iconAdd;
    private DialogFragment loadingDialog;
    /**
     * Null until a load succeeds with done set; submitIfSelected relies on this null check before
     * any submit.
     */
    private OrganizationSuggestionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_club, container, false);
        ButterKnife.bind(this, view);
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setVisibility(View.VISIBLE);
        loadSuggestions();
        addParent.setOnClickListener(v -> onAddParentClick(v));
        iconAdd.setOnClickListener(v -> onIconAddClick(v));

        return view;

    }

    final void onAddParentClick(View v) {
        // Hands submitIfSelected to ViewBounceAnimator as the action tied to the bounce, so the
        // selection check runs through the animator rather than in the listener itself.
        ViewBounceAnimator.animateBounce(addParent, () -> submitIfSelected());
    }
    final void submitIfSelected() {
        if (adapter == null || adapter.getSelectedSuggestions().size() == 0)
            ToastUtils.show(getActivity(), "باشگاهی انتخاب نشده است.");
        else
            submitSuggestions();
    }
    final void onIconAddClick(View v) {
        // Routes the icon tap through the layout's click listener, so both share the same bounce
        // and selection check.
        addParent.performClick();
    }

    private void loadSuggestions() {
        // Overwrites the shared dialog field; the callbacks below dismiss whichever dialog it
        // holds when they run.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        ApiClient.getService().getOrganizationSuggestions().enqueue(new Callback<BaseResponse<List<OrganizationSuggestionDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<OrganizationSuggestionDTO>>> call, Response<BaseResponse<List<OrganizationSuggestionDTO>>> response) {
                try {
                    loadingDialog.dismiss();
                    // A response whose done flag is false leaves adapter null and the list empty;
                    // a missing body throws and is swallowed by the catch.
                    if (response.body().getDone()) {
                        adapter = new OrganizationSuggestionAdapter(response.body().getResult(), getActivity());
                        ViewGroup.LayoutParams params = list.getLayoutParams();
                        // Sizes the list to fit all rows: for example, 4 suggestions with a
                        // row_answer dimension of 60 px give a height of 240 px.
                        params.height = adapter.getItemCount() * getActivity().getResources().getDimensionPixelOffset(R.dimen.row_answer);
                        list.setLayoutParams(params);
                        list.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<OrganizationSuggestionDTO>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void submitSuggestions() {
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // Reached only through submitIfSelected, which guarantees that adapter is non-null and has
        // at least one selection.
        SuggestionList suggestionList = new SuggestionList(AppPreferences.getHeader(getActivity()), adapter.getSelectedSuggestions());
        ApiClient.getService().submitSuggestions(suggestionList).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    loadingDialog.dismiss();
                    if (response.body().getDone()) {
                        ToastUtils.show(getActivity(), "عملیات موفقیت آمیز بود.");
                        // On success the screen is closed through the activity's back handling; a
                        // false done flag keeps the user here with no message.
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    // Network failures only close the dialog; no message is shown.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
