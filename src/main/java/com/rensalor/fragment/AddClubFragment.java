/*
 * Shows a list of organization suggestions from the server and sends back the ones the user
 * picked. onCreateView sets up the RecyclerView and calls loadClubs at once. When the response
 * arrives, a new OrganizationSuggestionAdapter is built and the list is sized to hold every row.
 * Tapping the add area, or the icon that forwards its click, plays a bounce and then calls
 * submitSuggestions if there is a selection, or shows a toast if not. Both requests share
 * loadingDialog, and a successful submit leaves through the activity's back action.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.adapter.OrganizationSuggestionAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.OrganizationSuggestionDTO;
import com.rensalor.model.SuggestionList;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddClubFragment extends Fragment {
    /**
     * Holds the loading popup of whichever request started last. Each callback dismisses it inside
     * a try, so a failed dismiss is only printed.
     */
    private DialogFragment loadingDialog;
    /**
     * Null until the first successful suggestions response. The add click checks for null, so a
     * tap before loading only shows the toast.
     */
    private OrganizationSuggestionAdapter adapter;

    RelativeLayout addParent;
    RecyclerView recyclerView;
    TextView addIcon;

    /**
     * Must run before onCreateView touches any of these views. Otherwise the fields are still
     * null.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        addParent = (RelativeLayout) view.findViewById(R.id.addParent);
        addIcon = (TextView) view.findViewById(R.id.iconAdd);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_club, container, false);
        bindViews(view);
        // The list's height is set by hand once data arrives, so it does not depend on its
        // content.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);
        // Starts the request before the click listeners are attached. The listeners cope with a
        // still-null adapter.
        loadClubs();


        addParent.setOnClickListener(view1 -> {
            // The check sits in the runnable given to animateBounce, so it reads the selection as
            // it stands when the bounce finishes.
            ViewBounceAnimator.animateBounce(addParent, () -> {
                // Requires a loaded adapter with at least one selected suggestion. Otherwise a
                // fixed toast message is shown and nothing is sent.
                if (adapter != null && adapter.getSelectedSuggestions().size() != 0)
                    submitSuggestions();
                else
                    ToastUtils.showToast(getActivity(), "\u0628\u0627\u0634\u06af\u0627\u0647\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
            });
        });

        addIcon.setOnClickListener(view1 -> {
            // Forwards taps on the icon to addParent, so both get the same bounce and checks.
            addParent.performClick();
        });


        return view;
    }


    private void loadClubs() {
        // The popup is shown before enqueue. Retrofit runs the call in the background and delivers
        // both callbacks on Android's main thread.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        RensalorApiClient.getInstance().getOrganizationSuggestions().enqueue(new Callback<BaseResponse<List<OrganizationSuggestionDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<OrganizationSuggestionDTO>>> call, Response<BaseResponse<List<OrganizationSuggestionDTO>>> response) {
                try {
                    // Dismissed first, so the popup closes whatever the body reports.
                    loadingDialog.dismiss();
                    // A null body throws here and lands in the catch below, so nothing is shown.
                    if (response.body().getDone()) {
                        adapter = new OrganizationSuggestionAdapter(response.body().getResult(), getActivity());

                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        // The height is rows times one row's height. For example, 4 suggestions
                        // and a 60 px row give 240 px, so every row fits inside the list.
                        layoutParams.height = adapter.getItemCount() * getActivity().getResources().getDimensionPixelOffset(R.dimen.row_answer);
                        recyclerView.setLayoutParams(layoutParams);

                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<OrganizationSuggestionDTO>>> call, Throwable th) {
                try {
                    // On failure only the popup closes; the user gets no message.
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects a non-null adapter, which the add-click check guarantees.
     */
    private void submitSuggestions() {
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // The request pairs the header stored in AppPreferences with the suggestions currently
        // selected in the adapter.
        SuggestionList suggestionList = new SuggestionList(AppPreferences.getHeader(getActivity()),
                adapter.getSelectedSuggestions());
        RensalorApiClient.getInstance().submitSuggestions(suggestionList).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    loadingDialog.dismiss();
                    // On success a toast is shown and a back press closes this screen. When done
                    // is false, only the popup closes.
                    if (response.body().getDone()) {
                        ToastUtils.showToast(getActivity(), "\u0639\u0645\u0644\u06cc\u0627\u062a \u0645\u0648\u0641\u0642\u06cc\u062a \u0622\u0645\u06cc\u0632 \u0628\u0648\u062f.");
                        getActivity().onBackPressed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable th) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


}
