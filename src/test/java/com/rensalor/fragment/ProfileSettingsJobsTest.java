/*
 * Drives the logged-in app in Robolectric against a stub server. Each test stores a login, starts
 * MainActivity through AppRunner, and reaches the profile tab or the settings screen by clicking
 * real views. It then checks what those screens show against what the same server returns through
 * RensalorApiClient. Every helper follows the same pattern: perform an action, then call
 * AppRunner.settle with a time budget and, where one is needed, a condition, so queued
 * transactions and network replies run before anything is asserted. The server field is shared by
 * setUp, the tests and tearDown, and some tests replace it or set it to null partway through.
 */
package com.rensalor.fragment;

import static com.rensalor.AppRunner.startApp;
import static com.rensalor.AppRunner.storeLogin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.rensalor.AppRunner;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.model.OrganizationNotificationStatus;
import com.rensalor.model.UserDTO;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.RensalorApiClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The profile tab, the profile photo, settings and the screens settings opens, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsJobsTest {
    /**
     * Started before each test. The expired-session tests replace it with a fresh instance and the
     * no-network test sets it to null, so tearDown stops whichever instance is current at the end.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // Used for the preference reads and for the shadow package manager and permissions, which
        // act on the application and not on one activity.
        app = RuntimeEnvironment.getApplication();
        server = AppRunner.startServer();
    }

    @After
    public void tearDown() {
        // The null check covers settingsWithoutNetworkHideLoaderAndShowNoSwitches, which stops the
        // server itself and clears the field.
        if (server != null)
            server.stop();
        // The default EventBus is a process-wide singleton, so sticky events posted in one test
        // would still be delivered to the activities of the next test unless they are removed
        // here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void click(View v) {
        // performClick returns true only when an OnClickListener ran, so a view with no handler
        // fails the test instead of doing nothing. The 1200 budget gives fragment transactions and
        // replies time to finish.
        assertTrue(v.performClick());
        AppRunner.settle(1200, null);
    }

    /** Taps a tab of MainFragment's bottom bar. */
    private static void tab(MainActivity main, int tabId) {
        // The lookup is limited to bottomBar's subtree, so the tab id is resolved inside the bar
        // and not elsewhere in the layout.
        click(main.findViewById(R.id.bottomBar).findViewById(tabId));
    }

    private ProfileFragment2 openProfileTab(MainActivity main) {
        tab(main, R.id.tab_profile);
        ProfileFragment2 profile = find(main, ProfileFragment2.class);
        // Waits up to 5000 for the loader to be hidden and the percent text to be non-empty, which
        // together mark that the profile data has arrived and been bound.
        AppRunner.settle(5000, () -> main.loader.getVisibility() == View.GONE
                && ((TextView) profile.getView().findViewById(R.id.percent)).length() > 0);
        return profile;
    }

    private SettingFragment openSettings(MainActivity main) {
        tab(main, R.id.tab_profile);
        // On the profile tab the toolbar's leftIcon opens settings.
        click(main.leftIcon);
        // Settings is registered under the string history_point_fragment, so it is looked up by
        // that tag.
        SettingFragment settings = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_point_fragment));
        assertNotNull(settings);
        // Waits for the adapter and at least one row, so that callers can read getChildAt(0)
        // without getting null.
        AppRunner.settle(4000, () -> list(settings).getAdapter() != null && list(settings).getChildCount() > 0);
        return settings;
    }

    private static RecyclerView list(SettingFragment settings) {
        return settings.getView().findViewById(R.id.listNotifications);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        // Returns the first fragment of the requested type among the manager's top-level
        // fragments. If there is none, the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return (T) f;
        fail("no " + type.getSimpleName());
        // Never reached, because fail throws, but the compiler still requires a return.
        return null;
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type, int tagRes) {
        // Unlike find, this also checks the tag the screen was added under, so a fragment of the
        // right class under another tag fails.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(tagRes));
        assertTrue(type.getSimpleName() + " not shown", type.isInstance(f));
        return type.cast(f);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void touch(View v) {
        // Sends a down and an up at the same point 10 ms apart straight to dispatchTouchEvent.
        // This exercises the view's touch handling and not its click listener.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRunner.settle(300, null);
    }

    private static View overlay(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Looks only at the direct children of the decor view and matches the class by its simple
        // name SpotlightView. It returns null when none is present, and the tests use that null to
        // see that the guide has closed.
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i).getClass().getSimpleName().equals("SpotlightView"))
                return decor.getChildAt(i);
        return null;
    }

    private List<OrganizationNotificationStatus> serverStatuses() throws Exception {
        // Uses a synchronous execute against the stub server, outside the UI, so the switch state
        // can be compared with what the server stores.
        return RensalorApiClient.getInstance().getNotificationStatuses().execute().body().getResult();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void profileTabShowsNameMobileLevelPercentAndGuideOnce() throws Exception {
        // The login is stored before startApp, so the app starts already logged in and goes
        // straight to the main tabs.
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        ProfileFragment2 profile = openProfileTab(main);

        // The expected values come from the same server, so nothing is hard-coded. The percent
        // label is the number followed by "%", so 60 becomes "60%".
        String percent = RensalorApiClient.getInstance().getProfilePercent().execute().body().getResult().getProfilePercent() + "%";
        String from = RensalorApiClient.getInstance().getPersonLevelAssignments(null).execute().body().getResult().getFromDate();
        assertEquals("Ali Rezaei", text(profile, R.id.name));
        assertEquals("09120000002", text(profile, R.id.mobile));
        // The level date is a fixed label, a colon with no space, and then the server's fromDate.
        assertEquals("از:" + from, text(profile, R.id.dateLevel));
        assertEquals(percent, text(profile, R.id.percent));
        assertEquals(View.GONE, main.loader.getVisibility());

        // The guide overlay appears on the first visit to the profile tab.
        View guide = overlay(main);
        assertNotNull("the guide overlay is not shown", guide);
        // Two touches are needed before the overlay leaves the decor view.
        touch(guide);
        touch(guide);
        assertNull(overlay(main));
        // Closing the guide sets the stored profile-hint flag. Later tab switches must not bring
        // the overlay back while that flag is set.
        assertTrue(AppPreferences.getHintProfile());
        tab(main, R.id.tab_gift);
        tab(main, R.id.tab_home);
        AppRunner.settle(1000, null);
        assertNull("the guide shows a second time", overlay(main));
    }

    @Test
    public void changeProfilePhotoUploadsAndKeepsIt() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        ProfileFragment2 profile = openProfileTab(main);

        click(profile.getView().findViewById(R.id.changeImage));
        // Robolectric records the started pick intent and does not launch a gallery, so the test
        // reads it back and answers it itself.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real PNG from the app's drawables is copied into a temp file, so the returned Uri
        // points to data that can be decoded.
        File photo = File.createTempFile("photo", ".png");
        Files.copy(Paths.get("src/main/res/drawable/bg_btn_green.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Delivers the pick result to main as if the gallery had returned it, which starts the
        // upload.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Polls the server until the user record carries a file. Any exception during polling
        // counts as "not yet" and the loop goes on.
        AppRunner.settle(5000, () -> {
            try {
                return RensalorApiClient.getInstance().getUser().execute().body().getResult().getFile() != null;
            } catch (Exception e) {
                return false;
            }
        });
        AppRunner.settle(1000, () -> main.loader.getVisibility() == View.GONE);

        UserDTO user = RensalorApiClient.getInstance().getUser().execute().body().getResult();
        assertNotNull("the photo did not reach the profile", user.getFile());
        assertNotNull(((ImageView) profile.getView().findViewById(R.id.profileImage)).getDrawable());
        assertEquals(View.GONE, main.loader.getVisibility());
        // The chosen image is also kept locally, at the path stored in AppPreferences.getImage.
        assertTrue(new File(AppPreferences.getImage(app)).exists());

        // the next start loads the photo the server now holds
        main.finish();
        MainActivity again = startApp();
        View shown = openProfileTab(again).getView();
        // The stored profile image URL is the image_url resource, then the file's rowId, then
        // ".jpg". For example, rowId 7 gives image_url + "7.jpg".
        assertEquals(app.getString(R.string.image_url) + user.getFile().getRowId() + ".jpg", AppPreferences.getProfileImageUrl(app));
        AppRunner.settle(3000, () -> ((ImageView) shown.findViewById(R.id.bigImage)).getDrawable() != null
                && ((ImageView) shown.findViewById(R.id.profileImage)).getDrawable() != null);
        assertNotNull("the photo is not shown after a restart", ((ImageView) shown.findViewById(R.id.bigImage)).getDrawable());
        assertNotNull(((ImageView) shown.findViewById(R.id.profileImage)).getDrawable());
    }

    @Test
    public void settingsNotificationSwitchSurvivesReload() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        SettingFragment settings = openSettings(main);
        assertEquals("تنظیمات", main.toolbarTitle.getText().toString());

        // The first row of the list is checked against the first status the server returns.
        boolean before = serverStatuses().get(0).getGetNotification();
        SwitchButton sw = list(settings).getChildAt(0).findViewById(R.id.switchNotification);
        assertEquals(before, sw.isChecked());
        click(sw);
        // Waits until the switch flips. The next assertion then shows that the server stored the
        // same new value.
        AppRunner.settle(3000, () -> sw.isChecked() != before);
        assertEquals(!before, serverStatuses().get(0).getGetNotification());
        assertEquals(!before, sw.isChecked());

        // back to the tabs, then settings again: the switch comes from the server
        click(main.leftIcon);
        SettingFragment reopened = openSettings(main);
        SwitchButton again = list(reopened).getChildAt(0).findViewById(R.id.switchNotification);
        assertEquals(!before, again.isChecked());

        click(reopened.getView().findViewById(R.id.privacy));
        // The privacy item opens a VIEW intent with a data Uri, to be handled outside the app.
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertNotNull(privacy.getData());
        // The update row starts with a fixed label for the installed version, followed by its
        // value.
        assertTrue(text(reopened, R.id.update).startsWith("نسخه ی نصب شده"));
    }

    @Test
    public void settingsLogoutReturnsToSplashOnce() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        SettingFragment settings = openSettings(main);
        // Clears the intents started during start-up, so the next read returns only what logout
        // started.
        shadowOf(main).clearNextStartedActivities();

        click(settings.getView().findViewById(R.id.logout));
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // A second recorded intent would mean that SplashActivity was launched twice.
        assertNull("SplashActivity is started twice", shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        // Logout must empty the stored header, the stored home data and the person id.
        assertEquals("", AppPreferences.getHeader(app));
        assertTrue("the clubs of the last login stay stored", AppPreferences.getHomeData().isEmpty());
        assertNull(AppPreferences.getPersonId());
    }

    @Test
    public void changePasswordOrUsernameFromSettings() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        SettingFragment settings = openSettings(main);

        click(settings.getView().findViewById(R.id.rePassword));
        // The password screen and the mobile screen share FragmentChangePasswordOrUsername under
        // different tags. The hint of the password field shows which mode the fragment is in.
        FragmentChangePasswordOrUsername password = shown(main, FragmentChangePasswordOrUsername.class, R.string.fragment_change_pasword);
        assertNotEquals("شماره موبایل فعلی", String.valueOf(((EditText) password.getView().findViewById(R.id.password)).getHint()));
        // Back pops the password screen, so the settings view is shown again and changeMobile can
        // be clicked.
        main.onBackPressed();
        AppRunner.settle(800, null);

        click(settings.getView().findViewById(R.id.changeMobile));
        FragmentChangePasswordOrUsername mobile = shown(main, FragmentChangePasswordOrUsername.class, R.string.change_mobile_fragment);
        assertEquals("شماره موبایل فعلی", String.valueOf(((EditText) mobile.getView().findViewById(R.id.password)).getHint()));
        assertEquals("شماره موبایل جدید", String.valueOf(((EditText) mobile.getView().findViewById(R.id.newPassword)).getHint()));
    }

    @Test
    public void olderChangeMobileScreenShowsMobileHintsOnlyForAMobileChange() {
        // Hosts ChangeMobileFragment in a plain FragmentActivity, outside the app's navigation.
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        // setChangeMobile returns the fragment itself, so it can be chained straight after the
        // constructor.
        ChangeMobileFragment mobile = new ChangeMobileFragment().setChangeMobile(true);
        ChangeMobileFragment password = new ChangeMobileFragment();
        // commitNow adds both fragments synchronously, so their views exist as soon as it returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mobile).add(android.R.id.content, password).commitNow();
        assertEquals("شماره موبایل فعلی", String.valueOf(((EditText) mobile.getView().findViewById(R.id.password)).getHint()));
        assertNotEquals("شماره موبایل فعلی", String.valueOf(((EditText) password.getView().findViewById(R.id.password)).getHint()));
    }

    @Test
    public void contactUsCallsAndOpensDirections() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        SettingFragment settings = openSettings(main);
        click(settings.getView().findViewById(R.id.connectWithUs));
        FragmentConnectWithUs contact = shown(main, FragmentConnectWithUs.class, R.string.contact_us_fragment);
        // granted permissions: Dexter answers at once, without its permission screen
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears the recorded intents, so only those started by the contact buttons are read
        // below.
        shadowOf(app).clearNextStartedActivities();

        click(contact.getView().findViewById(R.id.callParent));
        // The call confirmation is a fragment whose tag starts with "showDialog", and its left
        // button confirms. If several match, the last one found wins.
        View yes = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getTag() != null && f.getTag().startsWith("showDialog"))
                yes = f.getView().findViewById(R.id.popup_leftButton);
        assertNotNull("no call confirmation", yes);
        click(yes);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries the number as a tel: Uri.
        assertEquals("tel:555010000", call.getDataString());

        click(contact.getView().findViewById(R.id.directionParent));
        // Gives the directions intent an extra 800 to be started after the click.
        AppRunner.settle(800, null);
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertNotNull("directions did not open", directions);
        // The actual Uri is passed as the failure message, so a mismatch shows what was opened.
        // The Uri has to end with the destination pair.
        assertTrue(directions.getDataString(), directions.getDataString().endsWith("&daddr=35.716494,51.361946"));
    }

    @Test
    public void contactUsAsksAgainAfterARefusal() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        SettingFragment settings = openSettings(main);
        click(settings.getView().findViewById(R.id.connectWithUs));
        FragmentConnectWithUs contact = shown(main, FragmentConnectWithUs.class, R.string.contact_us_fragment);
        // refused once before: Dexter shows the rationale, then asks the system again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Clears intents on main before the buttons are pressed, so grantAsked's peek sees only
        // the permission activity.
        shadowOf(main).clearNextStartedActivities();

        click(contact.getView().findViewById(R.id.callParent));
        // With a rationale pending, the confirmation appears only after the permission activity is
        // answered.
        grantAsked(main, Manifest.permission.CALL_PHONE);
        boolean confirm = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            confirm |= f.getTag() != null && f.getTag().startsWith("showDialog");
        assertTrue("no call confirmation", confirm);

        click(contact.getView().findViewById(R.id.directionParent));
        grantAsked(main, Manifest.permission.ACCESS_FINE_LOCATION);
        AppRunner.settle(800, null);
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertNotNull("directions did not open", directions);
        assertTrue(directions.getDataString(), directions.getDataString().endsWith("&daddr=35.716494,51.361946"));
    }

    /** Runs Dexter's activity and grants the permission it asks the system for. */
    private void grantAsked(MainActivity main, String permission) {
        // Waits until main has started another activity, which is the permission request the call
        // or directions button triggered.
        AppRunner.settle(500, () -> shadowOf(main).peekNextStartedActivity() != null);
        // AppRunner.follow yields the activity that main started.
        Activity dexter = AppRunner.follow(main);
        assertNotNull(dexter);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull("the permission request hangs", asked);
        // The permission is granted on the application before the result is delivered, so checks
        // made inside the callback already see it as granted.
        shadowOf(app).grantPermissions(permission);
        // Answers with the same request code and permissions that were asked for, each marked
        // PERMISSION_GRANTED.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRunner.settle(1000, null);
    }

    @Test
    public void reportProblemSharesToTelegram() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        SettingFragment settings = openSettings(main);
        click(settings.getView().findViewById(R.id.reportProblem));
        FragmentSendProblem report = shown(main, FragmentSendProblem.class, R.string.send_problem_fragment);
        ((EditText) report.getView().findViewById(R.id.titleEdt)).setText("Login");
        ((EditText) report.getView().findViewById(R.id.messageEdt)).setText("Fails");

        click(report.getView().findViewById(R.id.sendParent));
        // Without the Telegram package installed, sending only shows this toast and starts
        // nothing.
        assertEquals("تلگرام نصب نمی باشد.", ShadowToast.getTextOfLatestToast());

        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        // Registering a package with that name in the shadow package manager is enough for the
        // app's installed check to pass.
        shadowOf(app.getPackageManager()).installPackage(telegram);
        shadowOf(main).clearNextStartedActivities();
        click(report.getView().findViewById(R.id.sendParent));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started intent is a chooser, and the share intent sits inside it under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", share.getPackage());
        // The shared text is the title, a newline and then the message.
        assertEquals("Login\nFails", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ------------------------------------------------------------------ branches

    @Test
    public void profileTabOnExpiredSessionShowsServerMessageAndHidesLoader() throws Exception {
        storeLogin("09120000002", "5678");
        // The hook passed to startApp replaces the server, so the ticket stored by storeLogin is
        // unknown when the profile is requested.
        MainActivity main = startApp(() -> {
            server.stop();
            server = AppRunner.startServer();   // a fresh server knows no ticket: the session has expired
        });
        tab(main, R.id.tab_profile);
        AppRunner.settle(3000, () -> ShadowToast.showedToast("Your session has expired, please log in again."));
        assertTrue(ShadowToast.showedToast("Your session has expired, please log in again."));
        // The mobile number still shows from the stored login even though the server refused the
        // session.
        assertEquals("09120000002", text(find(main, ProfileFragment2.class), R.id.mobile));
        // The refusal path must hide the loader as well.
        assertEquals(View.GONE, main.loader.getVisibility());
    }

    @Test
    public void profilePhotoRefusedByTheServerHidesTheLoader() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp(() -> {
            server.stop();
            server = AppRunner.startServer();   // a fresh server knows no ticket: the upload is refused
        });
        tab(main, R.id.tab_profile);
        // Waits for the failed profile load to finish before choosing a photo.
        AppRunner.settle(3000, () -> main.loader.getVisibility() == View.GONE);
        click(find(main, ProfileFragment2.class).getView().findViewById(R.id.changeImage));
        Intent pick = shadowOf(main).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        Files.copy(Paths.get("src/main/res/drawable/bg_btn_green.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A refused upload must still hide the loader.
        AppRunner.settle(3000, () -> main.loader.getVisibility() == View.GONE);
        assertEquals(View.GONE, main.loader.getVisibility());
    }

    @Test
    public void settingsWithoutNetworkHideLoaderAndShowNoSwitches() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        // The server is stopped only after startApp, so the app starts normally and only the
        // settings requests fail. Setting the field to null makes tearDown skip it.
        server.stop();
        server = null;
        tab(main, R.id.tab_profile);
        click(main.leftIcon);
        // Unlike openSettings, this does not wait for any rows, because none are expected to
        // arrive.
        SettingFragment settings = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_point_fragment));
        AppRunner.settle(3000, () -> main.loader.getVisibility() == View.GONE);
        assertEquals(View.GONE, main.loader.getVisibility());
        // With no statuses received, the list has no rows and so no switches.
        assertEquals(0, list(settings).getChildCount());
    }
}
