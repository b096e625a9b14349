/*
 * Lists the rewards of one luck item, identified by the long "id" argument, and opens a
 * LuckRewardFragment for the tapped reward. onCreateView reads the id, sets up a vertical list and
 * calls loadRewards. loadRewards shows a loading dialog, requests the rewards and attaches an
 * adapter only when the reply is complete.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.RewardForLuckAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.RewardForLuckDTO;
import com.rensalor.webservice.RensalorApiClient;

import java.io.ByteArrayOutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardListFragment extends Fragment {

    RecyclerView recyclerView;

    private DialogFragment loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);

        // Arguments must carry a long "id": a missing key reads as 0, and a missing bundle throws.
        long id = getArguments().getLong("id");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadRewards(id);

        return rootView;
    }

    private void loadRewards(long id) {
        // Both callbacks close this dialog first, before the response is inspected.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);

        RensalorApiClient.getInstance().getRewardsForLuck(id).enqueue(new Callback<BaseResponse<List<RewardForLuckDTO>>>() {

            @Override
            public void onResponse(Call<BaseResponse<List<RewardForLuckDTO>>> call, Response<BaseResponse<List<RewardForLuckDTO>>> response) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Any other outcome, such as a non-200 code, done false or a null result, leaves
                // the list empty and shows no message.
                if (response.code() == 200 && response.body() != null && response.body().getDone()
                        && response.body().getResult() != null) {
                    RewardForLuckAdapter adapter = new RewardForLuckAdapter(getActivity(), response.body().getResult(),
                            new ItemClickCallback<RewardForLuckDTO>() {
                                @Override
                                public void onItemClick(RewardForLuckDTO rewardForLuckDTO, Integer position) {
                                    Bundle extras = new Bundle();
                                    // The reward's rowId goes under "id" and the whole DTO under
                                    // "item", so LuckRewardFragment receives both; the last
                                    // showFragment argument is the tag passed to MainActivity.
                                    extras.putLong("id", rewardForLuckDTO.getRowId());
                                    extras.putSerializable("item", rewardForLuckDTO);

                                    ((MainActivity) getActivity()).showFragment(true, new LuckRewardFragment(), extras, true, 1, "LucyRewardFragment");

                                }

                                // Clicks that carry a stream are ignored.
                                @Override
                                public void onItemClickWithStream(RewardForLuckDTO rewardForLuckDTO, Integer position, ByteArrayOutputStream stream) {

                                }
                            });
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardForLuckDTO>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
