/*
 * Base activity for the app's screens. It wraps each activity's context with Calligraphy, starts
 * Firebase, caches the first stored UserLoginData and installs a process-wide crash handler in
 * onCreate. Subclasses switch screens through showFragment and popFragment. Both place fragments
 * in R.id.content_frame and use one string as both the fragment tag and the back-stack entry name,
 * so a screen shown under a name can later be found, returned to or removed by that name.
 * Exceptions in these fragment helpers are recorded to Crashlytics instead of being thrown.
 */
package com.rensalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rensalor.model.BaseResponse;
import com.rensalor.model.UserLoginData;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ErrorReporter;
import com.rensalor.webservice.ErrorHandler;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the logged-in user record, filled in onCreate or lazily by getLoginData. It is null
     * while no record is stored.
     */
    private UserLoginData userLoginData;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any view is inflated, lets Calligraphy apply its font settings to
        // every view this activity creates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public UserLoginData getLoginData() {
        // This is the lazy path for when onCreate found no record. With nothing stored it reports
        // USER_EXPIRED through ErrorHandler, the field stays null and that null is returned, so
        // callers can receive null.
        if (userLoginData == null) {
            if (UserLoginData.getAll() != null && UserLoginData.getAll().size() != 0) {
                userLoginData = UserLoginData.getAll().get(0);
            } else {
                ErrorHandler.handleError(BaseResponse.ERROR_CODE.USER_EXPIRED, this);
            }
        }
        return userLoginData;
    }

    public void popBackStack(){
        getSupportFragmentManager().popBackStack();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(this);


        // Only the first stored record is used. An empty or null list leaves the field null for
        // getLoginData to handle.
        if (UserLoginData.getAll() != null && UserLoginData.getAll().size() != 0) {
            userLoginData = UserLoginData.getAll().get(0);
        }

        // Replaced by every activity created. ExceptionActivity is launched and the crash is
        // recorded to Crashlytics before the process exits.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                ErrorReporter.reportException(BaseActivity.this, throwable);
                Intent exceptionIntent = new Intent(BaseActivity.this, ExceptionActivity.class);
                startActivity(exceptionIntent);
                com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
                crashlytics.recordException(throwable);
                if (!TextUtils.isEmpty(AppPreferences.getUsername(getApplicationContext()))) {
                    crashlytics.setUserId(AppPreferences.getUsername(getApplicationContext()));
                }
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                System.exit(0);
            }catch (Exception e){
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            }
        });

    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showFragment(boolean fromBackStack, Fragment fragment, Bundle bundle, boolean withAnimation, int animationType, String backIndex) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStackImmediate with flags 0 pops down to the entry named backIndex, keeping
            // that entry, and returns true if such an entry exists. A new transaction is built
            // only when there is no such entry and no fragment already has that tag. Otherwise the
            // existing screen is reused and the passed fragment and bundle are ignored.
            if ((!fragmentManager.popBackStackImmediate(backIndex, 0)) && (fragmentManager.findFragmentByTag(backIndex) == null)) {
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (withAnimation) {
                    // Only types 1 and 2 set animations. Any other value commits without custom
                    // animations.
                    if (animationType == 1) {
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
                    } else if (animationType == 2) {
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_left);
                    }
                }
                // add keeps the current fragment alive under the new one, while replace first
                // removes the fragments in the container.
                if (fromBackStack) {
                    fragmentTransaction.add(R.id.content_frame, fragment, backIndex);
                } else {
                    fragmentTransaction.replace(R.id.content_frame, fragment, backIndex);
                }
                fragmentTransaction.addToBackStack(backIndex);
                fragmentTransaction.commit();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void popFragment(String backIndex) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(backIndex);
            if (fragment != null) {
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
            // The tagged fragment is removed first, then the entry named backIndex and every entry
            // above it are popped. popBackStack is asynchronous, so the stack changes after this
            // method returns.
            fragmentManager.popBackStack(backIndex, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }




}
