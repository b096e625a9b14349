/*
 * Shows an error popup with no layout of its own and acts on the user's choice. Confirming starts
 * SplashActivity with CLEAR_TOP, and cancelling brings up the device home screen; dismissing or
 * closing the popup does nothing.
 */
package com.rensalor;

import android.content.Intent;
import android.os.Bundle;

import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.PopupListener;

public class ExceptionActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // The popup body comes from error_happend1; the title and both button labels come from
        // other string resources.
        String desc = getString(R.string.error_happend1);


        PopupDialogs.showPopup(getSupportFragmentManager(), getString(R.string.error),
                desc, getString(R.string.close), getString(R.string.go_to_app), false, false,
                new PopupListener() {
                    @Override
                    public void onConfirm() {


                        // CLEAR_TOP returns to SplashActivity and finishes any activities above an
                        // existing instance of it in the task.
                        Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onCancel() {
                        // An ACTION_MAIN intent in CATEGORY_HOME opens the launcher, leaving this
                        // activity in the background instead of finishing it.
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);


                    }

                    @Override
                    public void onClose() {

                    }
                });


    }

}
