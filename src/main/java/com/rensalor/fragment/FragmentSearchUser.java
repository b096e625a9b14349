/*
 * Searches contacts by a typed query and shows the matches in a list. Tapping the search view
 * bounces it and, if the text box is not empty, sends a phone-number search. When that reply
 * carries no result list, the same text is sent again as a name search through searchByFullTitle.
 * The loading dialog is opened only by searchByPhone and dismissed by whichever request ends the
 * chain, so searchByFullTitle must only run after searchByPhone has set loadingDialog. Each
 * successful reply replaces the list's adapter with a new PhoneContactAdapter.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.PhoneContactAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.PhoneContactDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearchUser extends Fragment {

    @BindView(R.id.list)
    RecyclerView list;
    private PhoneContactAdapter adapter;
    @BindView(R.id.searchEdt)
    EditText searchEdt;

    @BindView(R.id.search)
    TextView search;

    @BindView(R.id.description)
    TextView description;
    private DialogFragment loadingDialog;

    UserLoginData user;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user, container, false);
        ButterKnife.bind(this, view);
        // Casts the host activity, so this fragment must be attached to a MainActivity; any other
        // host throws ClassCastException here.
        user = ((MainActivity) getActivity()).getLoginData();
        // The list uses a vertical LinearLayoutManager; setHasFixedSize tells RecyclerView that
        // adapter changes don't change the list's own size.
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewBounceAnimator.animateBounce(v, new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.isEmpty only rejects text of length zero, so a query made of
                        // spaces still triggers a search.
                        if (!TextUtils.isEmpty(searchEdt.getText().toString())) {
                            searchByPhone();
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Fallback search on the contact's fullTitle field. It dismisses loadingDialog without opening
     * one, so it depends on the dialog shown by searchByPhone still being up.
     */
    private void searchByFullTitle() {
        Filter filter = new Filter();
        List<PairValue> params = new ArrayList<>();
        // Page 1 with a page size of 10000 fetches up to 10000 matches in one request; there is no
        // further paging here.
        filter.setPageSize(10000);
        filter.setPageNo(1);
        params.add(new PairValue("fullTitle", searchEdt.getText().toString(), null, PairValue.CONDITION.CONTAINS));
        filter.setParams(params);
        ApiClient.getInstance().searchContacts(filter).enqueue(new Callback<BaseResponse<List<PhoneContactDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<PhoneContactDTO>>> call, Response<BaseResponse<List<PhoneContactDTO>>> response) {
                try {
                    // The dialog is dismissed before the body is read, so it closes even when a
                    // null body throws and is caught below. A non-null but empty result still
                    // replaces the adapter and clears earlier matches.
                    loadingDialog.dismiss();
                    if (response.body().getResult() != null) {
                        adapter = new PhoneContactAdapter(response.body().getResult(), getActivity());
                        list.setAdapter(adapter);
                    }
                } catch (Exception be) {
                    be.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<PhoneContactDTO>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception be) {
                    be.printStackTrace();
                }

            }
        });
    }

    private void searchByPhone() {
        // Opens the loading dialog that stays up through the fallback name search if one follows.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        Filter filter = new Filter();
        List<PairValue> params = new ArrayList<>();
        filter.setPageSize(10000);
        filter.setPageNo(1);
        params.add(new PairValue("phone", searchEdt.getText().toString(), null, PairValue.CONDITION.CONTAINS));
        filter.setParams(params);
        ApiClient.getInstance().searchContacts(filter).enqueue(new Callback<BaseResponse<List<PhoneContactDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<PhoneContactDTO>>> call, Response<BaseResponse<List<PhoneContactDTO>>> response) {
                try {
                    // The dialog is dismissed only on this branch; in the fallback branch it is
                    // left open for searchByFullTitle to close.
                    if (response.body() != null && response.body().getResult() != null) {
                        loadingDialog.dismiss();
                        adapter = new PhoneContactAdapter(response.body().getResult(), getActivity());
                        list.setAdapter(adapter);
                    } else {
                        // no phone match, or an error status without a body: search by name instead
                        searchByFullTitle();
                    }
                } catch (Exception be) {
                    be.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<PhoneContactDTO>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception be) {
                    be.printStackTrace();
                }

            }
        });
    }
}
