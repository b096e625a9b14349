/*
 * Lets the user send a problem report by sharing it to one fixed messaging app. Tapping sendParent
 * plays a bounce, then sendIfValid joins the title and message and hands the text to
 * shareToTelegram. That method opens a share chooser limited to the app's package, or shows a
 * toast when the package is not installed.
 */
package com.rensalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.ToastUtils;

public class FragmentSendProblem extends Fragment {


    @BindView(R.id.messageEdt)
    EditText message;

    @BindView(R.id.titleEdt)
    EditText title;

    @BindView(R.id.sendParent)
    RelativeLayout sendParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_send_problem, container, false);
        ButterKnife.bind(this, view);
        sendParent.setOnClickListener(v -> onSendClick(v));
        return view;
    }

    private void onSendClick(View v) {
        ViewBounceAnimator.animateBounce(sendParent, () -> sendIfValid());
    }

    /**
     * Sends only when both fields are non-empty; for title "Crash" and message "App closes" the
     * shared text is "Crash\nApp closes".
     */
    final void sendIfValid() {
        if (!TextUtils.isEmpty(message.getText().toString()) &&
            !TextUtils.isEmpty(title.getText().toString())) {
            shareToTelegram(title.getText().toString() + "\n" + message.getText().toString());
        }
    }

    void shareToTelegram(String message) {
        if (isPackageInstalled(getActivity(), "org.telegram.messenger")) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // setPackage limits the chooser to the single package checked above, so the text can't
            // be offered to another app.
            i.setPackage("org.telegram.messenger");
            i.putExtra(Intent.EXTRA_TEXT, message);
            getActivity().startActivity(Intent.createChooser(i, "اشتراک گذاری"));
        } else {
            ToastUtils.show(getActivity(),
                "تلگرام نصب نمی باشد.");
        }
    }

    /**
     * Returns whether packagename is installed: getPackageInfo throws NameNotFoundException for an
     * unknown package, which maps to false. The returned info itself is not used.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
