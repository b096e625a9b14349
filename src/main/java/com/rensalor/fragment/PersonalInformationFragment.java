/*
 * Collects a member's personal details in a form that sits inside a parent profile fragment: name,
 * family name, national code, email, phone, address, sex and four dates. onCreateView binds the
 * views and picks the host activity whose date picker the four date fields use. It then pre-fills
 * the form from the session and may register with EventBus. A submit, from the button or from a
 * sticky EventNextClick, validates the national code, hands the values to the parent's
 * putProfileFields, calls the parent's previous-page method and posts the names. EventBus
 * registration follows page visibility: setUserVisibleHint registers and unregisters, and
 * onDestroyView unregisters.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.App;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.dialog.ValueCallback;
import com.rensalor.model.PersonDTO;
import com.rensalor.model.event.EventNameUSer;
import com.rensalor.model.event.EventNextClick;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.PersianTextView;
import com.rensalor.util.ToastUtils;
import com.rey.material.widget.Button;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInformationFragment extends Fragment {

    /**
     * Found with findViewById in onCreateView rather than bound, and clicked by submitPage, so it
     * is null until the first onCreateView.
     */
    public Button submitButton;
    @BindView(R.id.address)
    EditText address;
    /**
     * Copied from its edit box by validateAndSubmit only when the box is non-empty, so it is null
     * until then and an emptied box leaves the earlier value in place; firstName, lastName,
     * phoneValue, nationalId and addressValue follow the same rule.
     */
    String emailValue;
    @BindView(R.id.bornDate)
    PersianTextView bornDate;
    @BindView(R.id.bornDateChild)
    PersianTextView bornDateChild;
    @BindView(R.id.bornDateChild2)
    PersianTextView bornDateChild2;
    /**
     * Null until fillForm or a tap on male or female sets it; fillForm sets MALE for any stored
     * value other than FEMALE, including a missing one.
     */
    Integer sex;
    /**
     * Only the field matching the host chosen in onCreateView is set, and the date listeners test
     * the same flag, so they reach the non-null one.
     */
    private MainActivity mainActivity;
    private InnerClubPage innerClubPage;
    /**
     * Set once the submit listener finds a CompleteProfileFragment parent; while null,
     * validateAndSubmit and the listener treat the parent as a ClubProfileFragment.
     */
    private CompleteProfileFragment completeProfileFragment;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.male)
    ImageView male;
    @BindView(R.id.female)
    ImageView female;
    String firstName;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.family)
    EditText family;
    String phoneValue;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.marriedDate)
    PersianTextView marriedDate;
    /**
     * The four date strings are set only by the date picker callbacks; fillForm shows stored dates
     * in the views but leaves these null, so they stay null on submit unless the user picks a
     * date.
     */
    String anniversaryDate;
    String birthDate;
    String childBirthDate;
    String child2BirthDate;
    @BindView(R.id.nationalCode)
    EditText nationalCode;
    String nationalId;
    String lastName;
    private String addressValue;
    /**
     * Must be set through setFromInnerClub before onCreateView runs, because that is where the
     * host activity is cast. Changing it later leaves the other host field null and the date
     * clicks fail. A page the system recreates loses it, so onCreateView sets it again from an
     * InnerClubPage host.
     */
    private boolean fromInnerClub = false;
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState
    ) {
        final View rootView = inflater.inflate(R.layout.fragment_personal_information, container, false);
        // Fills the @BindView fields; every listener below dereferences them.
        ButterKnife.bind(this, rootView);
        submitButton = (Button) rootView.findViewById(R.id.submit);

        // An InnerClubPage host forces the flag on, so setFromInnerClub(false) has no effect
        // there; any other host must be a MainActivity, or the cast throws.
        if (getActivity() instanceof InnerClubPage)
            fromInnerClub = true;
        if (fromInnerClub)
            innerClubPage = (InnerClubPage) getActivity();
        else
            mainActivity = (MainActivity) getActivity();

        // Selecting one sex dims the other icon to half opacity; sex changes only inside the
        // runnable handed to animateBounce, not at the tap itself.
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(female, new Runnable() {
                    @Override
                    public void run() {
                        female.setAlpha(1f);
                        male.setAlpha(.5f);
                        sex = PersonDTO.FEMALE;
                    }
                });
            }
        });
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(male, new Runnable() {
                    @Override
                    public void run() {
                        male.setAlpha(1f);
                        female.setAlpha(.5f);
                        sex = PersonDTO.MALE;
                    }
                });
            }
        });

        // bind dates
        bornDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each date click replaces the host's single date listener, so only the field
                // tapped last receives a result. The label set beside it is checked again in
                // onResult, and a result whose tag is not "bornDate" is ignored. Example: tap
                // bornDate and pick a date; if the host calls back with tag "bornDate", both the
                // view text and birthDate get that date.
                if (!fromInnerClub) {
                    mainActivity.showDatePicker();
                    mainActivity.setSelectedDateText("bornDate");
                    mainActivity.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "bornDate":
                                    bornDate.setText(date);
                                    birthDate = date;
                                    break;
                            }
                        }
                    });
                } else {

                    // Same steps on the inner-club host, whose label setter is setDateLabel
                    // instead of setSelectedDateText.
                    innerClubPage.showDatePicker();
                    innerClubPage.setDateLabel("bornDate");
                    innerClubPage.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "bornDate":
                                    bornDate.setText(date);
                                    birthDate = date;
                                    break;
                            }
                        }
                    });
                }
            }
        });


        bornDateChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern with the tag "childDate", filling bornDateChild and childBirthDate.
                if (!fromInnerClub) {
                    mainActivity.showDatePicker();
                    mainActivity.setSelectedDateText("childDate");
                    mainActivity.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "childDate":
                                    bornDateChild.setText(date);
                                    childBirthDate = date;
                                    break;
                            }
                        }
                    });
                } else {
                    innerClubPage.showDatePicker();
                    innerClubPage.setDateLabel("childDate");
                    innerClubPage.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "childDate":
                                    bornDateChild.setText(date);
                                    childBirthDate = date;
                                    break;
                            }
                        }
                    });
                }
            }
        });

        bornDateChild2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "child2Date" fills bornDateChild2 and child2BirthDate.
                if (!fromInnerClub) {
                    mainActivity.showDatePicker();
                    mainActivity.setSelectedDateText("child2Date");
                    mainActivity.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "child2Date":
                                    bornDateChild2.setText(date);
                                    child2BirthDate = date;
                                    break;
                            }
                        }
                    });
                } else {
                    innerClubPage.showDatePicker();
                    innerClubPage.setDateLabel("child2Date");
                    innerClubPage.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "child2Date":
                                    bornDateChild2.setText(date);
                                    child2BirthDate = date;
                                    break;
                            }
                        }
                    });
                }
            }
        });

        marriedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "marriedDate" fills marriedDate and anniversaryDate.
                if (!fromInnerClub) {
                    mainActivity.showDatePicker();
                    mainActivity.setSelectedDateText("marriedDate");
                    mainActivity.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "marriedDate":
                                    marriedDate.setText(date);
                                    anniversaryDate = date;
                                    break;
                            }
                        }
                    });
                } else {
                    innerClubPage.showDatePicker();
                    innerClubPage.setDateLabel("marriedDate");
                    innerClubPage.setDateListener(new ValueCallback() {
                        @Override
                        public void onResult(String date, String tag) {
                            switch (tag) {
                                case "marriedDate":
                                    marriedDate.setText(date);
                                    anniversaryDate = date;
                                    break;
                            }
                        }
                    });
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is fetched on each click because validateAndSubmit uses
                // completeProfileFragment, and this listener is the only place it is assigned.
                // While it is unset, the fields go to the parent as a ClubProfileFragment.
                if (getParentFragment() instanceof CompleteProfileFragment)
                    completeProfileFragment = (CompleteProfileFragment) getParentFragment();
                // On failed validation nothing below runs: the page stays and no event is posted.
                // On success EventNameUSer carries the names as validateAndSubmit left them, which
                // may be null when the boxes were never filled.
                if (validateAndSubmit()) {
                    if (completeProfileFragment != null) completeProfileFragment.previousPage();
                    else ((ClubProfileFragment) getParentFragment()).goToPreviousPage();
                    EventBus.getDefault().post(new EventNameUSer(firstName, lastName));
                }
            }
        });
        fillForm();
        // Registered last, because a pending sticky EventNextClick is delivered inside register
        // and submits the filled form. Only the page the pager shows registers; the guard is
        // there because setUserVisibleHint may already have registered this fragment, and
        // registering twice makes EventBus throw.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Delivered on the main thread, and at once on registration if an EventNextClick was posted as
     * sticky. It reuses the submit button's listener so the same validation and navigation apply.
     * It then removes the sticky event so that the next page to register is not submitted by it
     * too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void submitPage(EventNextClick eventData) {
        submitButton.performClick();
        final EventNextClick stickyEvent = EventBus.getDefault().getStickyEvent(EventNextClick.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registering hands a pending sticky EventNextClick to submitPage at once, and submitPage
        // clicks submitButton. The isAdded check keeps a page that is not attached from
        // registering here; onCreateView registers it later. The else branch also runs for a
        // visible page that is not added, and hiding the page unregisters it so it ignores next
        // clicks.
        if (isVisibleToUser && isAdded()) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops events once the views are gone, since submitPage would otherwise click a button
        // from the old view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pre-fills the form from the session's profile params. Any exception, such as a null map or a sex
     * value that is not a number, is printed and ends the fill early. Fields not set by then keep
     * whatever they showed before.
     */
    private void fillForm() {
        try {
            // A key missing from the map yields null for that view.
            HashMap<String, String> dto = App.userSession.getProfileParams();
            name.setText(dto.get("firstName"));
            family.setText(dto.get("lastName"));
            nationalCode.setText(dto.get("nationalId"));
            bornDateChild.setText(dto.get("firstChildBD"));
            bornDateChild2.setText(dto.get("secondChildBD"));
            email.setText(dto.get("email"));
            phone.setText(dto.get("phoneNumber"));
            marriedDate.setText(dto.get("anniversary"));
            bornDate.setText(dto.get("birthdate"));
            address.setText(dto.get("address"));

            // Only a stored value equal to FEMALE selects female, and a null or any other number
            // falls through to MALE. The unselected icon is dimmed to 0.3 here, while taps dim it
            // to 0.5.
            if (dto.get("sex") != null && Integer.valueOf(dto.get("sex")).intValue() == PersonDTO.FEMALE) {
                female.setAlpha(1f);
                male.setAlpha(.3f);
                sex = PersonDTO.FEMALE;
            } else {
                male.setAlpha(1f);
                female.setAlpha(.3f);
                sex = PersonDTO.MALE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the boxes into the fields, checks only the national code and pushes all values to the
     * parent. It returns false only when the national code is non-empty and
     * AndroidUtils.isValidNationalCode rejects it. An empty code passes and leaves nationalId as
     * it was. Example: on a first submit with name "x" and family empty, firstName becomes "x" and
     * lastName stays null.
     */
    private Boolean validateAndSubmit() {
        if (!TextUtils.isEmpty(name.getText().toString())) {
            firstName = name.getText().toString();
        }
        if (!TextUtils.isEmpty(family.getText().toString())) {
            lastName = family.getText().toString();
        }
        if (!TextUtils.isEmpty(email.getText().toString())) {
            emailValue = email.getText().toString();
        }
        if (!TextUtils.isEmpty(phone.getText().toString())) {
            phoneValue = phone.getText().toString();
        }
        if (!TextUtils.isEmpty(nationalCode.getText().toString())) {
            // Fields read above this check are already updated when it fails, but nothing reaches
            // the parent because the method returns here.
            if (!AndroidUtils.isValidNationalCode(nationalCode.getText().toString())) {
                ToastUtils.show(getActivity(), "کد ملی وارد شده نا معتبر می باشد.");
                return false;
            }
            nationalId = nationalCode.getText().toString();
        }
        if (!TextUtils.isEmpty(address.getText().toString())) {
            addressValue = address.getText().toString();
        }

        // Without a CompleteProfileFragment the parent is cast to ClubProfileFragment, so the page
        // must sit under one of the two; both calls take the arguments in the same order.
        if (completeProfileFragment != null) completeProfileFragment.putProfileFields(nationalId, firstName, lastName, phoneValue,
                emailValue, birthDate, anniversaryDate, childBirthDate, child2BirthDate, sex, addressValue);
        else ((ClubProfileFragment) getParentFragment()).putProfileFields(nationalId, firstName, lastName, phoneValue,
                emailValue, birthDate, anniversaryDate, childBirthDate, child2BirthDate, sex, addressValue);
        return true;
    }

    /**
     * Returns this so the call can be chained where the fragment is created; see fromInnerClub for
     * when it takes effect.
     */
    public PersonalInformationFragment setFromInnerClub(boolean fromInnerClub) {
        this.fromInnerClub = fromInnerClub;
        return this;
    }
}
