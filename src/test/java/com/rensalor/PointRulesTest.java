/*
 * Robolectric tests of the refusals and failures behind the point jobs. They reuse PointJobsTest's
 * helpers to submit purchase codes, check in outside a radius, answer surveys twice or not at all,
 * open wheel rules, and load the point tab while the server fails or is stopped. Setup matches
 * PointJobsTest, but tearDown skips stopping when a test has set server to null after replacing or
 * stopping it.
 */
package com.rensalor;

import static com.rensalor.PointJobsTest.choose;
import static com.rensalor.PointJobsTest.find;
import static com.rensalor.PointJobsTest.has;
import static com.rensalor.PointJobsTest.list;
import static com.rensalor.PointJobsTest.openBuyCode;
import static com.rensalor.PointJobsTest.openSurvey;
import static com.rensalor.PointJobsTest.pointTab;
import static com.rensalor.PointJobsTest.row;
import static com.rensalor.PointJobsTest.submit;
import static com.rensalor.PointJobsTest.tapRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.dialog.PopupMessageDialog;
import com.rensalor.fragment.BuyCodeFragment;
import com.rensalor.fragment.CheckInListFragment;
import com.rensalor.fragment.RuleManagementFragment;
import com.rensalor.fragment.ScenarioListFragment;
import com.rensalor.fragment.SurveyFragment;
import com.google.gson.JsonParser;
import com.rensalor.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules and refusals the point jobs rest on: one-time purchase codes, the check-in radius, surveys, the wheel rule, network failure. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PointRulesTest {
    StubServer server;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
        App.userSession.setRules(null);
    }

    @After
    public void tearDown() {
        // Tests that swap in a failing server or stop the stub set server to null, and stop their
        // own server themselves.
        if (server != null)
            server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    static String submitCode(MainActivity main, String code) {
        // Opens the buy-code screen anew for each code. The description is emptied so text left
        // from an earlier call is not read as this call's answer.
        BuyCodeFragment buy = openBuyCode(main);
        TextView description = buy.getView().findViewById(R.id.description);
        description.setText("");
        ShadowToast.reset();
        ((EditText) buy.getView().findViewById(R.id.pay)).setText(code);
        buy.getView().findViewById(R.id.submit).performClick();
        AppRunner.settle(2500, () -> ShadowToast.getTextOfLatestToast() != null || description.getText().length() > 0);
        // A refusal may come as a toast or as description text. The toast wins when both are
        // present, and an empty string comes back when neither appeared within the wait.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : description.getText().toString();
    }

    @Test
    public void purchaseCodeIsAcceptedOnceThenRefusedAndUnknownOrEmptyCodesAreRefused() {
        MainActivity main = pointTab();
        assertEquals(main.getString(R.string.insert_code), submitCode(main, ""));
        // Unknown and empty codes are refused before any code is used.
        assertEquals("This code is not valid", submitCode(main, "NO-SUCH"));
        assertEquals(main.getString(R.string.submit_cod_suc), submitCode(main, "RC-1001"));
        // The same code succeeds once, and its second submit returns the server's refusal text.
        assertEquals("This code was already used", submitCode(main, "RC-1001"));
    }

    @Test
    public void checkInOutsideTheRadiusIsRefusedWithTheServersReason() {
        MainActivity main = pointTab();
        tapRule(main, "حضور");
        RecyclerView points = list(main, CheckInListFragment.class);
        AppRunner.settle(1000, () -> points.getChildCount() == 2);
        // These coordinates lie outside the checkpoint's radius, so the stub refuses the check-in.
        MapActivity map = PointJobsTest.checkInAt(main, points, "main hall", 35.70, 51.40);
        assertFalse(map.isFinishing());
        // The map stays open, and the toast carries the server's distance text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("m away"));
    }

    @Test
    public void surveyAnswerRefusedByTheServerShowsItsReason() {
        MainActivity main = pointTab();
        SurveyFragment survey = openSurvey(main);
        choose(survey, "Rarely");
        submit(survey);
        // A new MainActivity on the same session reopens the survey at its first question, which
        // was already answered with "Rarely".
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tab_point).performClick();
        AppRunner.settle(4000, () -> list(again, RuleManagementFragment.class) != null && list(again, RuleManagementFragment.class).getAdapter().getItemCount() >= 8);
        SurveyFragment reopened = openSurvey(again);
        choose(reopened, "Every day");
        submit(reopened);
        // The second answer to that question is refused, and the server's reason is shown as a
        // toast.
        assertEquals("You already answered this question", ShadowToast.getTextOfLatestToast());
        assertTrue("the refused question stays", has(reopened.getView(), "How often do you visit us?"));
    }

    @Test
    public void surveySubmitWithNoAnswerChosenOnTheNextQuestionSendsNothing() {
        MainActivity main = pointTab();
        SurveyFragment survey = openSurvey(main);
        choose(survey, "Every day");
        submit(survey);
        assertTrue(has(survey.getView(), "Which drink do you like most?"));
        // Nothing has been chosen on the second question: no toast, no request and no move on.
        submit(survey);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(has(survey.getView(), "Which drink do you like most?"));
        choose(survey, "Latte");
        submit(survey);
        assertEquals(main.getString(R.string.txt_survey_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedSurveyOnlyToasts() {
        MainActivity main = pointTab();
        SurveyFragment survey = openSurvey(main);
        choose(survey, "Rarely");
        submit(survey);
        choose(survey, "More seats");
        submit(survey);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tab_point).performClick();
        // Unlike pointTab, this wait counts laid-out rows rather than adapter items.
        AppRunner.settle(4000, () -> list(again, RuleManagementFragment.class) != null && list(again, RuleManagementFragment.class).getChildCount() >= 8);
        tapRule(again, "نظرسنجی");
        RecyclerView scenarios = list(again, ScenarioListFragment.class);
        AppRunner.settle(3000, () -> scenarios.getChildCount() > 0);
        ShadowToast.reset();
        row(scenarios, "How was your coffee?").findViewById(R.id.parent).performClick();
        AppRunner.settle(500, null);
        // Tapping a finished survey only toasts; no survey screen is expected.
        assertEquals("نظر سنجی مورد نظر تکمیل شده است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surveyListOnAnErrorStatusSaysSoAndClosesTheLoader() {
        MainActivity main = pointTab();
        // Returned as a server answering every request with status 500. Setting server to null
        // makes tearDown skip it, and failing is stopped in finally.
        HttpServer failing = AppRunner.failWith(server, 500);
        server = null;
        try {
            tapRule(main, "نظرسنجی");
            // settle returns whether its condition came true, so a timeout fails here.
            assertTrue(AppRunner.settle(3000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(main.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
            AppRunner.settle(300, null);
            // The loading popup must be gone from the activity's fragment manager once the error
            // is shown.
            assertEquals(null, find(main.getSupportFragmentManager(), PopupMessageDialog.class));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void wheelRuleOpensTheWheelReadyToSpin() {
        MainActivity main = pointTab();
        tapRule(main, "گردونه شانس");
        // The wheel fragment is looked up by its tag in the activity's manager.
        AppRunner.settle(2000, () -> main.getSupportFragmentManager().findFragmentByTag("LucyRewardFragment") != null);
        View rotate = main.getSupportFragmentManager().findFragmentByTag("LucyRewardFragment").getView().findViewById(R.id.rotate);
        // The rotate button only becomes enabled once the wheel is ready.
        assertTrue(AppRunner.settle(4000, rotate::isEnabled));
    }

    @Test
    public void wheelRuleOfAClubWithoutWheelsOpensNothing() {
        // Adds a rule for organization 2 with the wheel event type, 1033, whose club has no wheel.
        server.add("rules", JsonParser.parseString("{\"ruleManagementId\": 43, \"organization\": {\"rowId\": 2, \"name\": \"Green Market\"},"
                + " \"eventType\": {\"rowId\": 1033, \"persianName\": \"گردونه شانس\"}, \"reward\": \"0-50\", \"rewardText\": \"No wheel yet\"}").getAsJsonObject());
        MainActivity main = pointTab();
        tapRule(main, "No wheel yet");
        // The tap adds no wheel fragment, and the rule list stays resumed.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LucyRewardFragment"));
        assertTrue(find(main, RuleManagementFragment.class).isResumed());
    }

    @Test
    public void serverErrorOnRefreshShowsItsMessageAndTheEmptyPage() throws Exception {
        MainActivity main = pointTab();
        HttpServer failing = AppRunner.failWith(server, 500);
        try {
            View page = find(main, RuleManagementFragment.class).getView();
            // pullToRefresh comes from GiftJobsTest and drives the refresh layout as a pull would.
            GiftJobsTest.pullToRefresh(page.findViewById(R.id.refresh_layout));
            AppRunner.settle(3000, () -> page.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, page.findViewById(R.id.noData).getVisibility());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void offlineThePointTabShowsTheCachedRulesOrElseTheEmptyPage() {
        MainActivity main = pointTab();
        // With the stub stopped, only the rules cached in the session by the first load are left.
        server.stop();
        server = null;
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        cached.findViewById(R.id.tab_point).performClick();
        AppRunner.settle(3000, null);
        // All 8 cached rules are shown, and the empty page stays hidden.
        assertEquals(8, list(cached, RuleManagementFragment.class).getAdapter().getItemCount());
        assertEquals(View.GONE, find(cached, RuleManagementFragment.class).getView().findViewById(R.id.noData).getVisibility());

        // With the cache cleared too, the same offline load ends with an empty list and the empty
        // page shown.
        App.userSession.setRules(null);
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        empty.findViewById(R.id.tab_point).performClick();
        AppRunner.settle(3000, () -> find(empty, RuleManagementFragment.class) != null
                && find(empty, RuleManagementFragment.class).getView().findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(0, list(empty, RuleManagementFragment.class).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, find(empty, RuleManagementFragment.class).getView().findViewById(R.id.noData).getVisibility());
    }
}
