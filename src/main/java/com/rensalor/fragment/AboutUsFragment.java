/*
 * Displays one organization's description, phone, address and website, and wires the location, web
 * and Instagram buttons to open a map, a URL or Instagram. onCreateView binds the views and then
 * either shows the organization cached in AppPreferences or calls loadOrganization.
 * loadOrganization fetches the organization list, caches the first entry and passes it to
 * showOrganization. The buttons get their click handlers only in showOrganization, and those
 * handlers capture the organization that was shown.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the organization's description, contact details and links.
 */
public class AboutUsFragment extends Fragment {

	/**
	 * Set by loadOrganization and dismissed in both of its callbacks; it stays null when the
	 * cached organization is used.
	 */
	private DialogFragment loadingDialog;

	TextView descriptionView;

	TextView phoneView;

	TextView addressView;



	TextView websiteView;


	FrameLayout locationButton;


	FrameLayout webButton;

	FrameLayout instagramButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_about_us, container, false);
		locationButton = (FrameLayout) view.findViewById(R.id.parentLocation);
		webButton = (FrameLayout) view.findViewById(R.id.parentWeb);
		instagramButton = (FrameLayout) view.findViewById(R.id.parentInstagram);
		descriptionView = (TextView) view.findViewById(R.id.description);
		phoneView = (TextView) view.findViewById(R.id.phoneNumbers);
		addressView = (TextView) view.findViewById(R.id.address);
		websiteView = (TextView) view.findViewById(R.id.web);


		// A cached organization skips the network. Once loadOrganization has stored one with
		// setInfo, later views of this fragment show it without a request.
		OrganizationDTO organizationDTO = AppPreferences.getInfo();
		if (organizationDTO != null) {
			showOrganization(organizationDTO);
		} else {
			loadOrganization();

		}



		return view;
	}

	private void loadOrganization() {

		loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
		RensalorApiClient.getInstance().getAllOrganizations().enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
			@Override
			public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {
				try {
					// Needs HTTP 200 and a done flag in the body. A null body throws here, and the
					// catch lets the dismiss step below still run.
					if (response.code() == 200 && response.body().getDone()) {

						// Only the first organization of the result is cached and shown; a null or
						// empty list leaves the views with their layout text.
						if (response.body().getResult() != null && response.body().getResult().size() != 0) {
							AppPreferences.setInfo(response.body().getResult().get(0));

							showOrganization(response.body().getResult().get(0));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Kept in its own try so the dialog is dismissed even when reading or displaying
				// the answer threw.
				try {
					loadingDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable t) {
				try {
					loadingDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Each text view is overwritten only for a non-empty field, so missing fields keep what the
	 * layout shows. The button handlers are set whatever the fields hold.
	 */
	private void showOrganization(final OrganizationDTO organization) {

		if (!TextUtils.isEmpty(organization.getWebSite())) {
			websiteView.setText(organization.getWebSite());
			websiteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AndroidUtils.openUrl(getActivity(), organization.getWebSite());
				}
			});

		}

		if (!TextUtils.isEmpty(organization.getTel())) {
			// The phone number is shown after a fixed label prefix; the address line below is
			// built the same way.
			phoneView.setText("تلفن تماس: " + organization.getTel());
		}
		if (!TextUtils.isEmpty(organization.getAddress())) {
			addressView.setText("آدرس: " + organization.getAddress());
		}

		if (!TextUtils.isEmpty(organization.getDescription()))
			descriptionView.setText(organization.getDescription());

		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The map opens only when the bounce animation runs its end runnable; any
				// exception from opening the map is printed and swallowed.
				ViewBounceAnimator.animateBounce(view, new Runnable() {
					@Override
					public void run() {
						try {
							AndroidUtils.openMap(getActivity(), organization.getLatitude(), organization.getLongitude());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		webButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ViewBounceAnimator.animateBounce(view, new Runnable() {
					@Override
					public void run() {

						AndroidUtils.openUrl(getActivity(), organization.getWebSite());
					}
				});
			}
		});



		instagramButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ViewBounceAnimator.animateBounce(view, new Runnable() {
					@Override
					public void run() {

						String usernamePage = organization.getInstagram();
						// An empty Instagram name ends the tap after the bounce, with nothing
						// opened.
						if (TextUtils.isEmpty(usernamePage)) {
							return;
						}
						Uri uri = Uri.parse("https://www.instagram.com/_u/" + usernamePage);
						Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

						// Binding the intent to the Instagram app package makes the profile open
						// in that app when it is installed.
						likeIng.setPackage("com.instagram.android");

						try {
							startActivity(likeIng);
						} catch (Exception ex) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://www.instagram.com/_u/" + usernamePage)));
						}
					}
				});
			}
		});

	}


}
