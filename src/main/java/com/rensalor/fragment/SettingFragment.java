/*
 * Settings screen shown inside MainActivity. It retitles the activity toolbar, lists notification
 * switches fetched from the server and opens other screens for password, mobile number, contact
 * and problem reports. onCreateView binds the views, sets up the list, starts loadNotifications
 * and wires the buttons. A tap on a list item calls updateNotificationStatus, which posts the
 * change and updates the adapter only after the server confirms it. Logout wipes the stored user
 * data and launches the splash activity. getActivity() is cast to MainActivity throughout, so the
 * fragment must be hosted there.
 */
package com.rensalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.NotificationSettingAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.ClubTable;
import com.rensalor.model.GiftTable;
import com.rensalor.model.OrganizationNotificationStatus;
import com.rensalor.model.PointTable;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.DataCache;
import com.rensalor.webservice.ApiClient;
import com.orhanobut.hawk.Hawk;
import com.rey.material.widget.Button;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends Fragment {
    @BindView(R.id.listNotifications)
    RecyclerView listNotifications;
    private NotificationSettingAdapter notificationAdapter;
    private DialogFragment loadingDialog;
    /**
     * A single request object is reused by every updateNotificationStatus call and is overwritten
     * with the flag and organization id just before each send.
     */
    private OrganizationNotificationStatus notificationStatus = new OrganizationNotificationStatus();
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.logoVideo)
    TextView logoVideo;
    @BindView(R.id.rePassword)
    Button rePassword;
    @BindView(R.id.logout)
    Button logOut;
    @BindView(R.id.changeMobile)
    Button changeMobile;
    @BindView(R.id.connectWithUs)
    Button connectWithUs;
    @BindView(R.id.questions)
    Button questions;
    @BindView(R.id.privacy)
    Button privacy;
    @BindView(R.id.reportProblem)
    Button reportProblem;
    @BindView(R.id.update)
    Button update;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, rootView);
        ((MainActivity) getActivity()).toolbarTitle.setText("تنظیمات");
        ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
        ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).rightIcon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).logo.setVisibility(View.GONE);
        ((MainActivity) getActivity()).leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is sticky and posted before the back press, so a subscriber that
                // registers afterwards still receives it, carrying the home tab id.
                EventBus.getDefault().postSticky(new EventBackPressed(R.id.tab_home));
                getActivity().onBackPressed();
            }
        });
        // The version label is a fixed string rather than a value read from the installed package,
        // so it changes only when this line does.
        update.setText("نسخه ی نصب شده: 1.0.3");

        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the list's own size, so it can skip a relayout.
        listNotifications.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listNotifications.setLayoutManager(linearLayoutManager);
        listNotifications.setItemAnimator(new DefaultItemAnimator());
        // This runs after the layout manager is set, so the adapter attached in the callback can
        // lay out rows at once.
        loadNotifications();

        rePassword.setOnClickListener(this::onChangePasswordClick);

        logOut.setOnClickListener(this::onLogOutClick);

        reportProblem.setOnClickListener(this::onReportProblemClick);

        // Every screen opened from this fragment uses the same showFragment arguments. Only the
        // fragment instance and the string resource differ.
        connectWithUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragment(true, new FragmentConnectWithUs(), null, true, 1, getString(R.string.contact_us_fragment));
            }
        });

        // Reuses the screen class of the rePassword handler, switched by setPasswordMode(false)
        // instead of true.
        changeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragment(true, new FragmentChangePasswordOrUsername().setPasswordMode(false), null, true, 1, getString(R.string.change_mobile_fragment));
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws ActivityNotFoundException when no app can handle a VIEW
                // intent for the URL. The catch keeps that tap from crashing the app.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse("http://www.example-site.example"));
                    startActivity(myIntent);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });

        return rootView;
    }

    void onChangePasswordClick(View view) {
        ((MainActivity) getActivity()).showFragment(true, new FragmentChangePasswordOrUsername().setPasswordMode(true), null, true, 1, getString(R.string.fragment_change_pasword));
    }

    void onLogOutClick(View view) {
        // Clear all stored user data before returning to the splash screen
        UserLoginData.remove();
        // The three table clears take the activity as a Context, so they need the fragment to
        // still be attached.
        GiftTable.clear(getActivity());
        ClubTable.clear(getActivity());
        PointTable.clear(getActivity());
        AppPreferences.setUserId("");

        DataCache.getInstance().clear();
        // These Hawk keys must match the strings used where the values are written, or those
        // entries would survive logout.
        Hawk.delete("PERSON_ID_rensalor");
        Hawk.delete("HOME_DATA");

        AppPreferences.setHeader(getActivity(), "");
        AppPreferences.setLoggedIn(getActivity(), false);
        AppPreferences.setUsername(getActivity(), "");
        // The code preference is reset to 0L, and the guest flag below to false, rather than
        // removed.
        AppPreferences.setCode(getActivity(), 0L);
        AppPreferences.setGuest(getActivity(), false);

        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // The intent combines NEW_TASK, CLEAR_TOP and REORDER_TO_FRONT. With finish() on the
        // current activity, Back does not return to this logged-out settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    void onReportProblemClick(View view) {
        ((MainActivity) getActivity()).showFragment(true, new FragmentSendProblem(), null, true, 1, getString(R.string.send_problem_fragment));
    }

    /**
     * The activity-wide loader stays visible until one of the callbacks hides it. If the request
     * fails or the body is null, no adapter is ever set and the list stays empty.
     */
    private void loadNotifications() {
        ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        ApiClient.getService().getNotificationStatuses().enqueue(new Callback<BaseResponse<List<OrganizationNotificationStatus>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<OrganizationNotificationStatus>>> call, Response<BaseResponse<List<OrganizationNotificationStatus>>> response) {
                try {
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    // The adapter is created only here, so updateNotificationStatus can be reached
                    // only after a successful load.
                    notificationAdapter = new NotificationSettingAdapter(getActivity(), response.body().getResult(), new ItemClickCallback<OrganizationNotificationStatus>() {
                        @Override
                        public void onItemClick(OrganizationNotificationStatus item, Integer position) {
                            // position is read as a switch value here: 1 enables and any other
                            // number disables. The Integer is unboxed for the comparison, so a
                            // null position would throw.
                            if (position == 1)
                                updateNotificationStatus(true, item);
                            else
                                updateNotificationStatus(false, item);
                        }

                        @Override
                        public void onItemClickWithStream(OrganizationNotificationStatus item, Integer position, ByteArrayOutputStream imageByte) {
                        }
                    });
                    listNotifications.setAdapter(notificationAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<OrganizationNotificationStatus>>> call, Throwable t) {
                try {
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });
    }

    private void updateNotificationStatus(final boolean enable, final OrganizationNotificationStatus item) {
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // The enable flag and item are also captured as finals, so the success callback updates
        // the same entry that was sent, even if the shared object changes later.
        notificationStatus.setGetNotification(enable);
        notificationStatus.setOrganizationRowId(item.getOrganizationRowId());
        ApiClient.getService().setNotificationStatus(notificationStatus).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                try {
                    loadingDialog.dismiss();
                    if (response.body().getDone()) {
                        // The adapter's updateStatus runs only after the server reports done. A
                        // rejected or failed request leaves the adapter unchanged.
                        notificationAdapter.updateStatus(enable, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    // A failure only closes the dialog, and no status is changed in the adapter.
                    loadingDialog.dismiss();
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });
    }
}
