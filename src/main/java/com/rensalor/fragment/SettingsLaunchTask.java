/*
 * Runs after the profile tab's settings icon bounce. Logged-in users get a SettingFragment through
 * MainActivity.showFragment, and guests get a toast. The fragment is expected to still be attached
 * to a MainActivity when this runs.
 */
package com.rensalor.fragment;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ToastUtils;

class SettingsLaunchTask implements Runnable {
    final MainFragment homeFragment;

    SettingsLaunchTask(MainFragment fragment) {
        homeFragment = fragment;
    }

    @Override
    public void run() {
        if (AndroidUtils.ensureLoggedIn())
            ((MainActivity) homeFragment.getActivity()).
                    showFragment(true, new SettingFragment(), null, true, 1, homeFragment.getString(R.string.history_point_fragment));
        else
            ToastUtils.showToast(homeFragment.getActivity(), homeFragment.getString(R.string.err_guest_txt));
    }
}
