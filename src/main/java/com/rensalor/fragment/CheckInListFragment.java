/*
 * Lists stored location check points and opens each one on a map. onCreateView finds the recycler
 * view, and populateList fills it from the Hawk entry "location". Tapping a row starts MapActivity
 * for a result, passing the point's centre coordinates, an isPoint flag and its row id. When an
 * activity returns result code 200, fetchLocations runs 200 ms later under a loading dialog and
 * requests the check points for the stored roleId. A usable response is written back to "location"
 * and the list is rebuilt.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import com.rensalor.MainActivity;
import com.rensalor.MapActivity;
import com.rensalor.R;
import com.rensalor.adapter.CheckPointAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.LocationCheckPointDTO;
import com.rensalor.webservice.RensalorApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows check points read from the "location" entry. A successful reload shows the new list here.
 */
public class CheckInListFragment extends Fragment {
    RecyclerView recyclerView;
    private DialogFragment loadingDialog;
    /**
     * Created with the fragment and used only to post the delayed reload.
     */
    private Handler handler = new Handler();

    /**
     * Builds a fresh layout manager and adapter on every call, so the first display and every
     * reload go through this one path.
     */
    private void populateList() {
        // fetchLocations writes this entry, so a reload shows the latest stored list.
        // The cast is unchecked.
        List<LocationCheckPointDTO> locationCheckPointDTOS = (List<LocationCheckPointDTO>) Hawk.get("location");
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The previous adapter and its click listener are dropped when setAdapter installs this
        // new one.
        CheckPointAdapter adapter = new CheckPointAdapter(locationCheckPointDTOS);
        adapter.setClickListener(new OnItemClickListener<LocationCheckPointDTO>() {
            @Override
            public void onItemClick(LocationCheckPointDTO model, Integer id) {
                if (model != null) {
                    // Coordinates are passed as strings made by String.valueOf. Request code 200
                    // pairs with the result check in onActivityResult.
                    startActivityForResult(new Intent(getActivity(), MapActivity.class).putExtra("lat", String.valueOf(model.getCenterPointLat())).putExtra("lng", String.valueOf(model.getCenterPointLng()))
                            .putExtra("isPoint", true).putExtra("idLc", model.getRowId()), 200);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is compared with 200 and requestCode is not read, so any child activity
        // that finishes with 200 triggers a reload.
        if (resultCode == 200) {
            // The reload is posted rather than run inline, so it starts after onActivityResult has
            // returned.
            handler.postDelayed(() -> fetchLocations(), 200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.scroll);
        populateList();
        return view;
    }

    private void fetchLocations() {
        // Kept in a field so that both callbacks can dismiss it. A failed dismiss is only logged.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // roleId must be stored in Hawk as a Long; the cast fails on any other stored type.
        RensalorApiClient.getInstance().getLocationCheckPoints((Long) Hawk.get("roleId")).enqueue(new Callback<BaseResponse<List<LocationCheckPointDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<LocationCheckPointDTO>>> call, Response<BaseResponse<List<LocationCheckPointDTO>>> response) {
                // Only the HTTP code is tested here; the body's done flag is not read.
                if (response.code() == 200) {
                    if (response.body() != null && response.body().getResult() != null) {
                        // Only a non-empty list replaces the stored list and the shown one.
                        // An empty, null or non-200 response keeps the current one.
                        if (response.body().getResult().size() != 0) {
                            Hawk.put("location", response.body().getResult());
                            populateList();
                        }
                    }
                }

                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<LocationCheckPointDTO>>> call, Throwable t) {
                // A failed request leaves both the stored list and the shown list as they were.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
