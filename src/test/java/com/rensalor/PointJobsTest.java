/*
 * Robolectric tests that run the point tab's jobs against a stub server started for each test:
 * listing the rules, answering a survey, checking in from a simulated location, submitting a
 * scanned purchase code, and inviting contacts by SMS from the friends list or the profile. Each
 * test logs in through the real screens, then taps rows found by the text they show. The static
 * helpers search fragments through nested fragment managers and wait on view state. PointRulesTest
 * imports these helpers. The setUp and tearDown pair clears the session's cached rules, stops the
 * current server and drops sticky EventBus events, so no test inherits another's state.
 */
package com.rensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.rensalor.fragment.BuyCodeFragment;
import com.rensalor.fragment.CheckInListFragment;
import com.rensalor.fragment.FriendListFragment;
import com.rensalor.fragment.InviteFragment;
import com.rensalor.fragment.ProfileFragment2;
import com.rensalor.fragment.RuleManagementFragment;
import com.rensalor.fragment.ScenarioListFragment;
import com.rensalor.fragment.SurveyFragment;
import com.rensalor.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the point tab, each from the app's start: log in, open the point tab, tap a rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PointJobsTest {
    /**
     * Some tests replace this with a freshly started server after taking the stub offline or
     * making it fail, so tearDown always stops whichever server is current.
     */
    StubServer server;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
        // With no cached rules in the session, the point tab has to load its rules from the stub
        // server. Without this, a rule list left by an earlier test in the same process could be
        // shown instead.
        App.userSession.setRules(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // EventBus.getDefault() is a process-wide singleton, so sticky events posted in one test
        // would otherwise still be delivered to subscribers in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Person 11 (Sara, member of clubs 1 and 2) on the point tab, with the rules of all clubs listed. */
    static MainActivity pointTab() {
        MainActivity main = AppRunner.logInThroughScreens("09120000001", "1234");
        main.findViewById(R.id.tab_point).performClick();
        // The condition calls list twice because list returns null until the rule fragment exists
        // with a view. It checks the adapter's item count, 8 for this user, rather than the
        // laid-out rows.
        AppRunner.settle(4000, () -> list(main, RuleManagementFragment.class) != null && list(main, RuleManagementFragment.class).getAdapter().getItemCount() >= 8);
        // Later assertions read the latest toast, so toasts raised while logging in and loading
        // the tab are cleared here.
        ShadowToast.reset();
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null)
                return (T) f;
            // getChildFragmentManager throws IllegalStateException on a fragment that is not
            // attached, so only added fragments are searched.
            if (f.isAdded()) {
                T in = find(f.getChildFragmentManager(), type);
                if (in != null)
                    return in;
            }
        }
        return null;
    }

    static <T extends Fragment> T find(Activity a, Class<T> type) {
        // Throws ClassCastException for an activity that is not a FragmentActivity.
        return find(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager(), type);
    }

    static RecyclerView list(Activity a, Class<? extends Fragment> type) {
        Fragment f = find(a, type);
        // Each list-bearing fragment here keeps its RecyclerView under the id scroll. Null
        // propagates when the fragment is absent, which pointTab's wait relies on.
        return f == null ? null : f.getView().findViewById(R.id.scroll);
    }

    /**
     * Substring match over the view and all its descendants. EditText and Button are TextViews, so
     * their text counts too. For example, "?" matches any question text containing a question
     * mark.
     */
    static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (has(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children of the RecyclerView are searched, not every adapter item, so a
        // row that was never bound is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++)
            if (has(list.getChildAt(i), text))
                return list.getChildAt(i);
        // The failure message carries a dump of the list's views so the shown texts can be
        // compared with the one asked for.
        throw new AssertionError("no row shows " + text + "\n" + AppRunner.dump(list, ""));
    }

    /** Taps the rule showing the text on the point tab. */
    static void tapRule(MainActivity main, String text) {
        row(list(main, RuleManagementFragment.class), text).findViewById(R.id.parent).performClick();
        // Gives the fragment transaction and any request started by the tap time to run before the
        // caller looks for the next screen.
        AppRunner.settle(1500, null);
    }

    /** Waits until the invite codes are loaded, that is until their loading popup is gone. */
    static void awaitInviteCodes(MainActivity main) {
        // Only the activity's own fragment manager is checked, not child managers. The codes count
        // as loaded once no DialogFragment remains there.
        AppRunner.settle(5000, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof DialogFragment)
                    return false;
            return true;
        });
    }

    /** The popup's right button ("yes") of the last dialog shown in the fragment manager. */
    static void confirm(FragmentManager fm) {
        // When several dialogs are stacked, the last one in the manager's list is taken. With
        // none, last stays null and the click below throws NullPointerException.
        DialogFragment last = null;
        for (Fragment f : fm.getFragments())
            if (f instanceof DialogFragment)
                last = (DialogFragment) f;
        last.getDialog().findViewById(R.id.popup_rightButton).performClick();
        AppRunner.settle(1500, null);
    }

    /** Dexter asks in an activity of its own: run it as the system would. */
    static void answerPermission(Activity host) {
        // Dexter starts its own activity. The wait ends once the host has one queued, and follow
        // builds it.
        AppRunner.settle(500, () -> shadowOf(host).peekNextStartedActivity() != null);
        Activity dexter = AppRunner.follow(host);
        AppRunner.settle(1000, null);
        // Finishing the Dexter activity lets its pending request end before the next step.
        if (dexter != null)
            dexter.finish();
    }

    static SurveyFragment openSurvey(MainActivity main) {
        tapRule(main, "نظرسنجی");
        // The scenario list only appears if the tapped rule's event type routes there.
        RecyclerView scenarios = list(main, ScenarioListFragment.class);
        AppRunner.settle(3000, () -> scenarios.getChildCount() > 0);
        row(scenarios, "How was your coffee?").findViewById(R.id.parent).performClick();
        // Waiting for "?" makes sure a question has been bound, not just that the survey fragment
        // was added.
        AppRunner.settle(3000, () -> find(main, SurveyFragment.class) != null
                && has(find(main, SurveyFragment.class).getView(), "?"));
        return find(main, SurveyFragment.class);
    }

    static void choose(SurveyFragment survey, String answer) {
        RecyclerView answers = survey.getView().findViewById(R.id.list);
        AppRunner.settle(1000, () -> answers.getChildCount() > 0);
        // Each answer row is matched by its text and clicked on its parent view, as the rule rows
        // are.
        row(answers, answer).findViewById(R.id.parent).performClick();
        AppRunner.settle(200, null);
    }

    static void submit(SurveyFragment survey) {
        // Clearing toasts first means the caller sees only what this submit raised, or null when
        // it raised nothing.
        ShadowToast.reset();
        survey.getView().findViewById(R.id.submit).performClick();
        AppRunner.settle(2500, null);
    }

    @Test
    public void pointTabListsTheRulesOfAllClubsAndRoutesATapByEventType() {
        MainActivity main = pointTab();
        RecyclerView rules = list(main, RuleManagementFragment.class);
        assertTrue(has(rules, "Rensalor Coffee") && has(rules, "Green Market"));
        // Rules of both clubs are held in the session together: 8 in the stub data for this user.
        assertEquals(8, App.userSession.getRules().size());
        tapRule(main, "نظرسنجی");
        assertNotNull(find(main, ScenarioListFragment.class));
    }

    @Test
    public void surveyIsAnsweredQuestionByQuestionToItsEnd() {
        MainActivity main = pointTab();
        SurveyFragment survey = openSurvey(main);
        assertTrue(has(survey.getView(), "How often do you visit us?"));
        choose(survey, "Every day");
        // After the first answer is accepted, the same fragment shows the next question instead of
        // closing.
        submit(survey);
        assertTrue(has(survey.getView(), "Which drink do you like most?"));
        choose(survey, "Latte");
        submit(survey);
        // The end toast comes only after the last question's answer.
        assertEquals(main.getString(R.string.txt_survey_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surveyAnswerTappedAgainBeforeTheListRedrawsStaysChosen() {
        MainActivity main = pointTab();
        SurveyFragment survey = openSurvey(main);
        RecyclerView answers = survey.getView().findViewById(R.id.list);
        AppRunner.settle(1000, () -> answers.getChildCount() > 0);
        View answer = row(answers, "Every day").findViewById(R.id.parent);
        // Both clicks hit the same row view. The second comes before the list has redrawn after
        // the first, and the test checks that it does not undo the choice, since the submit still
        // advances.
        answer.performClick();
        answer.performClick();   // the full refresh of the first tap is not laid out yet
        AppRunner.settle(200, null);
        submit(survey);
        assertTrue(has(survey.getView(), "Which drink do you like most?"));
    }

    @Test
    public void checkInSendsTheDevicePositionAndTheListReloads() {
        MainActivity main = pointTab();
        tapRule(main, "حضور");
        RecyclerView points = list(main, CheckInListFragment.class);
        // The stub server starts with two checkpoints for this rule.
        AppRunner.settle(1000, () -> points.getChildCount() == 2);
        // meanwhile the club opens a third place: only the reload after the check-in can show it
        server.add("checkpoints", JsonParser.parseString("{\"rowId\":53,\"fullTitle\":\"Rensalor Coffee, terrace\","
                + "\"organization\":{\"rowId\":1},\"ruleManagementDTO\":{\"rowId\":32},\"centerPointLat\":35.6895,"
                + "\"centerPointLng\":51.3893,\"distance\":50,\"maxCountForDailyGet\":1,\"point\":25}").getAsJsonObject());
        // These coordinates are accepted by the stub, so the map finishes with result code 200.
        MapActivity map = checkInAt(main, points, "main hall", 35.6893, 51.3891);
        assertTrue(map.isFinishing());
        assertEquals(200, shadowOf(map).getResultCode());
        // The result has not reached the main activity yet, so the list still shows the two old
        // checkpoints.
        assertEquals(2, list(main, CheckInListFragment.class).getChildCount());
        // Robolectric does not pass results between activities by itself. The intent main started
        // for a result is taken and the map's code and intent are fed back by hand, which triggers
        // the reload.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(asked, 200, shadowOf(map).getResultIntent());
        AppRunner.settle(2000, () -> list(main, CheckInListFragment.class).getChildCount() == 3);
        assertEquals(3, list(main, CheckInListFragment.class).getChildCount());
        assertTrue(has(list(main, CheckInListFragment.class), "terrace"));
    }

    /** Taps the checkpoint's button, runs the map it opens and checks in from the given position. */
    static MapActivity checkInAt(Activity main, RecyclerView points, String place, double lat, double lng) {
        ShadowToast.reset();
        row(points, place).findViewById(R.id.btn).performClick();
        // Only peeked, so the intent stays queued for callers that take it later with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        // Location permissions are granted before the map is built so it can ask for updates
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        // Both providers are enabled and a fix is sent for each below, so the check-in gets a
        // position whichever provider it listens to.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        map.findViewById(R.id.submit).performClick();
        // The submit tap is given time to register for location updates before any fix is
        // simulated.
        AppRunner.settle(300, null);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(lat);
            here.setLongitude(lng);
            // A Location built without a time has time 0, so each fix gets the current time.
            here.setTime(System.currentTimeMillis());
            shadow.simulateLocation(here);
        }
        // An accepted check-in finishes the map, and a refused one raises a toast; the wait ends
        // on either outcome.
        AppRunner.settle(3000, () -> map.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return map;
    }

    static BuyCodeFragment openBuyCode(MainActivity main) {
        // This rule is found by its reward text rather than its event name.
        tapRule(main, "10 points for each 100,000 spent");
        AppRunner.settle(1000, () -> find(main, BuyCodeFragment.class) != null);
        return find(main, BuyCodeFragment.class);
    }

    @Test
    public void scannedPurchaseCodeIsSubmitted() {
        // With the camera already granted, the tap still goes through Dexter's activity, which
        // answerPermission runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = pointTab();
        BuyCodeFragment buy = openBuyCode(main);
        buy.getView().findViewById(R.id.parentScan).performClick();
        answerPermission(main);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SimpleScannerActivity.class.getName(), asked.getComponent().getClassName());
        // Only create is run. handleResult is then called directly with a QR result, and the
        // scanner's result code and intent are delivered back to main by hand.
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, asked).create().get();
        scanner.handleResult(new Result("RC-1002", null, null, BarcodeFormat.QR_CODE));
        shadowOf(main).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRunner.settle(300, null);
        // The scanned text is put into the pay field, and submitting it is a separate tap.
        assertEquals("RC-1002", ((EditText) buy.getView().findViewById(R.id.pay)).getText().toString());
        buy.getView().findViewById(R.id.submit).performClick();
        AppRunner.settle(2500, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.submit_cod_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsListShowsMembersAndInvitesOthersBySms() {
        // SEND_SMS is granted so sending goes ahead once Dexter's activity is run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        MainActivity main = pointTab();
        tapRule(main, "دعوت از دوستان");
        FriendListFragment friends = find(main, FriendListFragment.class);
        RecyclerView contacts = friends.getView().findViewById(R.id.scroll);
        AppRunner.settle(2000, () -> contacts.getChildCount() == 2);
        // Of the two contacts listed, Ali's row hides its SMS button while Mina's shows one.
        assertEquals(View.GONE, row(contacts, "Ali").findViewById(R.id.sendSms).getVisibility());
        awaitInviteCodes(main);
        // The SMS button is tapped only after the invite-code loading popup is gone.
        row(contacts, "Mina").findViewById(R.id.sendSms).performClick();
        AppRunner.settle(500, null);
        // The confirm popup lives in the friends fragment's own child manager, not the activity's.
        confirm(friends.getChildFragmentManager());
        answerPermission(main);
        // Robolectric's shadow SmsManager records the last message sent, so the destination and
        // the text carrying the invite code can be checked.
        assertEquals("09350000003", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("SARA11"));
    }

    /** The friends list of the invite rule, once its contacts are listed. */
    static FriendListFragment openFriends(MainActivity main, int rows) {
        tapRule(main, "دعوت از دوستان");
        FriendListFragment friends = find(main, FriendListFragment.class);
        RecyclerView contacts = friends.getView().findViewById(R.id.scroll);
        // The wait asks for exactly rows contacts, so a list still loading or over-filled keeps
        // waiting.
        AppRunner.settle(2000, () -> contacts.getChildCount() == rows);
        return friends;
    }

    @Test
    public void friendsListPageFailureHidesItsLoader() throws Exception {
        FriendListFragment friends = openFriends(pointTab(), 2);
        // The server is put offline, and in finally the socket is closed and a new server started,
        // so tearDown has a running server to stop.
        java.net.ServerSocket offline = AppRunner.goOffline(server);
        try {
            // setScrollState is private in RecyclerView; going from dragging to idle calls the
            // scroll listeners as a finished user drag would.
            java.lang.reflect.Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            scrollState.setAccessible(true);
            scrollState.invoke(friends.getView().findViewById(R.id.scroll), RecyclerView.SCROLL_STATE_DRAGGING);   // at the end: the next page
            scrollState.invoke(friends.getView().findViewById(R.id.scroll), RecyclerView.SCROLL_STATE_IDLE);
            AppRunner.settle(3000, null);
        } finally {
            offline.close();
            server = AppRunner.startServer();
        }
        // After the failed page request, the bottom loader must be hidden again.
        assertEquals(View.GONE, friends.getView().findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void friendsListRefreshAnsweredWithAnErrorStatusStopsItsSpinner() throws Exception {
        MainActivity main = pointTab();
        FriendListFragment friends = openFriends(main, 2);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = friends.getView().findViewById(R.id.refresh_layout);
        // mListener is SwipeRefreshLayout's private refresh listener. Calling its onRefresh after
        // setRefreshing(true) runs the fragment's refresh as a pull gesture would.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // While this server answers every request with status 500, the real stub is replaced; a
        // new one is started in finally for tearDown.
        com.sun.net.httpserver.HttpServer failing = AppRunner.failWith(server, 500);
        try {
            refresh.setRefreshing(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            AppRunner.settle(5000, () -> !refresh.isRefreshing());
        } finally {
            failing.stop(0);
            server = AppRunner.startServer();
        }
        assertTrue(!refresh.isRefreshing());
        // An error status ends in the retry toast as well as a stopped spinner.
        assertEquals(main.getString(R.string.pls_try_agin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsListWithoutAnInviteCodeAsksNothingAndSaysSo() {
        // A second user is added with one membership, in organization 1, and one contact, with no
        // invite code for it.
        server.add("persons", JsonParser.parseString("{\"rowId\":31,\"firstName\":\"Nima\",\"mobileNumber\":\"09120000003\",\"personType\":1}").getAsJsonObject());
        server.add("users", JsonParser.parseString("{\"rowId\":3,\"mobile\":\"09120000003\",\"username\":\"09120000003\","
                + "\"activationCode\":\"4321\",\"personIds\":[31]}").getAsJsonObject());
        server.add("memberships", JsonParser.parseString("{\"personId\":31,\"organizationId\":1,\"point\":0,\"credit\":0}").getAsJsonObject());
        server.add("contacts", JsonParser.parseString("{\"personId\":31,\"firstName\":\"Mina\",\"phone\":\"09350000003\"}").getAsJsonObject());
        MainActivity main = AppRunner.logInThroughScreens("09120000003", "4321");
        main.findViewById(R.id.tab_point).performClick();
        // This user's wait asks for at least 6 rules instead of the 8 of the two-club user.
        AppRunner.settle(4000, () -> list(main, RuleManagementFragment.class) != null && list(main, RuleManagementFragment.class).getAdapter().getItemCount() >= 6);
        FriendListFragment friends = openFriends(main, 1);
        ShadowToast.reset();
        row(friends.getView().findViewById(R.id.scroll), "Mina").findViewById(R.id.sendSms).performClick();
        AppRunner.settle(500, null);
        // Tapping SMS without a code raises this toast at once.
        assertEquals("کد دعوتی برای شما در این باشگاه یافت نشد", ShadowToast.getTextOfLatestToast());
        // No confirm popup is left in the friends fragment's manager either.
        for (Fragment f : friends.getChildFragmentManager().getFragments())
            assertTrue("no invite to confirm", !(f instanceof DialogFragment));
    }

    @Test
    public void profileInviteAsksForTheContactsAgainAfterARefusal() {
        // Robolectric reports that a rationale should be shown for READ_CONTACTS, as after an
        // earlier refusal.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        MainActivity main = AppRunner.logInThroughScreens("09120000001", "1234");
        main.findViewById(R.id.tab_profile).performClick();
        // The profile counts as loaded once the loader is hidden and the percent text is filled.
        AppRunner.settle(5000, () -> main.loader.getVisibility() == View.GONE && ((TextView) main.findViewById(R.id.percent)).length() > 0);
        main.findViewById(R.id.parentInvite).performClick();
        AppRunner.settle(1000, null);
        confirm(find(main, ProfileFragment2.class).getChildFragmentManager());
        AppRunner.settle(500, () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity dexter = AppRunner.follow(main);
        AppRunner.settle(1000, null);
        // The Dexter activity must have asked again for READ_CONTACTS, as the first requested
        // permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // The request is answered with a denial through the activity's result callback, as the
        // system would.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppRunner.settle(500, null);   // refused again: Dexter's request ends, so later ones can run
    }

    @Test
    public void profileInviteOpensTheContactsAfterTheContactsPermission() {
        // Both permissions are granted up front, so the invite screen opens without asking and
        // sending needs no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        MainActivity main = AppRunner.logInThroughScreens("09120000001", "1234");
        main.findViewById(R.id.tab_profile).performClick();
        AppRunner.settle(5000, () -> main.loader.getVisibility() == View.GONE && ((TextView) main.findViewById(R.id.percent)).length() > 0);
        main.findViewById(R.id.parentInvite).performClick();
        // The invite fragment is ready once it exists and lists both contacts.
        AppRunner.settle(3000, () -> find(main, InviteFragment.class) != null
                && ((RecyclerView) find(main, InviteFragment.class).getView().findViewById(R.id.scroll)).getChildCount() == 2);
        RecyclerView contacts = find(main, InviteFragment.class).getView().findViewById(R.id.scroll);
        assertTrue(has(contacts, "Ali") && has(contacts, "Mina"));
        awaitInviteCodes(main);
        row(contacts, "Mina").findViewById(R.id.sendSms).performClick();
        AppRunner.settle(500, null);
        confirm(find(main, InviteFragment.class).getChildFragmentManager());
        answerPermission(main);
        // The whole message text is compared, not just the code in it.
        assertEquals("کد دعوت به Rensalor Coffee : SARA11", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
