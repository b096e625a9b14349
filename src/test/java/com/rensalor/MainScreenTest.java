/*
 * Robolectric tests for MainActivity's tabs and toolbar, back navigation, the background refresh
 * of stored data and the crash handling path. Each test gets a fresh StubServer and storage
 * permission in setUp, and tearDown stops any server still held and clears sticky EventBus events.
 * Tab tests click a tab, wait briefly, and then check the page from AppRunner.shownPage, the
 * toolbar title and the left icon. Pushed screens replace MainFragment in content_frame, and back
 * or popping the back stack brings it back. The crash tests call the default uncaught exception
 * handler under a SecurityManager that stops System.exit, then check which activity was started.
 */
package com.rensalor;

import static com.rensalor.AppRunner.startApp;
import static com.rensalor.AppRunner.storeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orhanobut.hawk.Hawk;
import com.rensalor.fragment.AddClubFragment;
import com.rensalor.fragment.ClubListFragment;
import com.rensalor.fragment.FragmentListNews;
import com.rensalor.fragment.GiftCacheListFragment;
import com.rensalor.fragment.HistoryClubFragment;
import com.rensalor.fragment.HistoryGiftFragment;
import com.rensalor.fragment.MainFragment;
import com.rensalor.fragment.ProfileFragment2;
import com.rensalor.fragment.RuleManagementFragment;
import com.rensalor.fragment.SettingFragment;
import com.rensalor.model.HomeModel;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.RensalorApiClient;

import java.security.Permission;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen, its tabs and toolbar, back navigation, the background refresh and the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set to null by tests that stop the server themselves, so tearDown does not stop it again.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * The 300 ms settle gives the tab switch time to commit before anything is read.
     */
    private static void clickTab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        AppRunner.settle(300, null);
    }

    /**
     * Holds MainFragment while a tab is shown and a pushed screen after the toolbar action; tests
     * use this to tell the two states apart.
     */
    private static Fragment inContentFrame(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A null icon means the tab has no toolbar action, so the left icon must be GONE rather than
     * blank.
     */
    private static void assertTab(MainActivity main, Class<?> page, String title, String icon) {
        assertEquals(page, AppRunner.shownPage(main).getClass());
        assertEquals(title, main.toolbarTitle.getText().toString());
        if (icon == null) {
            assertEquals(View.GONE, main.leftIcon.getVisibility());
        } else {
            assertEquals(View.VISIBLE, main.leftIcon.getVisibility());
            assertEquals(icon, main.leftIcon.getText().toString());
        }
    }

    /**
     * Going round the tabs and back to home must restore ClubListFragment with an empty title, so
     * each switch resets the toolbar.
     */
    @Test
    public void eachTabShowsThePageAndToolbarItsTitleNames() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        assertTab(main, ClubListFragment.class, "", main.getString(R.string.icon_add_club));
        clickTab(main, R.id.tab_profile);
        assertTab(main, ProfileFragment2.class, main.getString(R.string.profile_txt), main.getString(R.string.icon_setting));
        clickTab(main, R.id.tab_inbox);
        assertTab(main, FragmentListNews.class, main.getString(R.string.news_txt), null);
        clickTab(main, R.id.tab_gift);
        assertTab(main, GiftCacheListFragment.class, main.getString(R.string.list_gift), main.getString(R.string.icon_archive));
        clickTab(main, R.id.tab_point);
        assertTab(main, RuleManagementFragment.class, main.getString(R.string.list_point), main.getString(R.string.icon_archive));
        clickTab(main, R.id.tab_home);
        assertTab(main, ClubListFragment.class, "", main.getString(R.string.icon_add_club));
    }

    @Test
    public void toolbarActionOfEachTabOpensItsScreen() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        // The three arrays are read by the same index, pairing a tab with the screen and fragment
        // tag its toolbar action must open, so they must keep the same length and order.
        int[] tabs = {R.id.tab_home, R.id.tab_profile, R.id.tab_point, R.id.tab_gift};
        Class<?>[] screens = {AddClubFragment.class, SettingFragment.class, HistoryClubFragment.class, HistoryGiftFragment.class};
        int[] tags = {R.string.org_suggest_fragment, R.string.history_point_fragment, R.string.history_point_fragment, R.string.history_gift_fragment};
        for (int i = 0; i < tabs.length; i++) {
            clickTab(main, tabs[i]);
            main.leftIcon.performClick();
            // The wait's result is not asserted; the class and tag checks right after it fail if
            // the screen never replaced MainFragment.
            AppRunner.settle(60000, () -> !(inContentFrame(main) instanceof MainFragment));
            Fragment shown = inContentFrame(main);
            assertEquals(screens[i], shown.getClass());
            assertEquals(main.getString(tags[i]), shown.getTag());
            assertNotNull(shown.getView());
            // Popping right away puts MainFragment back before the next tab is clicked.
            main.getSupportFragmentManager().popBackStackImmediate();
            AppRunner.settle(300, null);
        }
    }

    @Test
    public void backFromAPushedScreenReturnsToItsTabAndBackOnTheRootLeaves() throws Exception {
        storeLogin("09120000002", "5678");
        MainActivity main = startApp();
        clickTab(main, R.id.tab_point);
        main.leftIcon.performClick();
        AppRunner.settle(60000, () -> inContentFrame(main) instanceof HistoryClubFragment);
        assertTrue(inContentFrame(main) instanceof HistoryClubFragment);
        // The title is overwritten so the check after back proves the tab's title is set again,
        // not kept from before.
        main.toolbarTitle.setText("changed by the pushed screen");
        main.onBackPressed();
        AppRunner.settle(60000, () -> inContentFrame(main) instanceof MainFragment);
        assertTrue(inContentFrame(main) instanceof MainFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_point_fragment)));
        assertTab(main, RuleManagementFragment.class, main.getString(R.string.list_point), main.getString(R.string.icon_archive));
        assertFalse(main.isFinishing());
        // Once the pushed screen is gone, back on the root finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backgroundRefreshStoresInviteCodesHomeDataAndInfo() throws Exception {
        storeLogin("09120000002", "5678");
        // The hook passed to startApp deletes the stored HOME_DATA, so the one entry checked below
        // must come from the background refresh.
        MainActivity main = startApp(() -> Hawk.delete("HOME_DATA"));
        assertTrue(AppRunner.settle(60000, () -> Hawk.contains("ALL_INVITE_CODE") && AppPreferences.getInfo() != null
                && Hawk.contains("ABOUT") && AppPreferences.getHomeData().size() == 1));
        HashMap<String, String> codes = Hawk.get("ALL_INVITE_CODE");
        // Invite codes are stored by organization row id as text, and getInvite returns the entry
        // under "1000".
        assertEquals("ALI21", codes.get("2"));
        assertEquals(codes.get("1000"), AppPreferences.getInvite(main));
        List<OrganizationDTO> all = RensalorApiClient.getInstance().getAllOrganizations().execute().body().getResult();
        // The stored info must match the first organization in the server's full list.
        assertEquals(all.get(0).getRowId(), AppPreferences.getInfo().getRowId());
        HomeModel home = AppPreferences.getHomeData().get(0);
        assertEquals(Long.valueOf(2), home.getOrganizationDTO().getRowId());
        assertNotNull(home.getStatusAppModel());
        assertNotNull(home.getPoints());
    }

    /**
     * The first start stores two home entries. The invite codes are then deleted and the server
     * stopped, so a second start with no network must keep both entries and must not write the
     * codes again.
     */
    @Test
    public void backgroundRefreshWithoutNetworkKeepsWhatIsStored() throws Exception {
        storeLogin("09120000001", "1234");
        startApp();
        List<HomeModel> before = AppPreferences.getHomeData();
        assertEquals(2, before.size());
        Hawk.delete("ALL_INVITE_CODE");
        server.stop();
        server = null;
        MainActivity again = startApp();
        AppRunner.settle(3000, null);
        assertEquals(2, AppPreferences.getHomeData().size());
        assertFalse(Hawk.contains("ALL_INVITE_CODE"));
        assertTrue(inContentFrame(again) instanceof MainFragment);
    }

    @Test
    public void crashHandlerReportsAndOpensTheCrashScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Every permission is allowed except exit, which records its status and throws, so the
        // handler's System.exit call does not end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            // Invoking the default handler directly stands for a crash on the main thread without
            // actually throwing there.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            System.setSecurityManager(previous);
        }
        // The handler must exit with status 0 and first start ExceptionActivity from the splash's
        // context.
        assertEquals(0, exitStatus[0]);
        Intent crashScreen = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), crashScreen.getComponent().getClassName());
    }

    @Test
    public void crashScreenButtonsCloseOrGoBackToTheApp() {
        ExceptionActivity crash = Robolectric.buildActivity(ExceptionActivity.class).setup().get();
        FragmentManager fm = crash.getSupportFragmentManager();
        // The crash screen shows its popup as a fragment, so the test waits until a fragment with
        // a view exists.
        AppRunner.settle(60000, () -> !fm.getFragments().isEmpty() && fm.getFragments().get(0).getView() != null);
        View popup = null;
        for (Fragment f : fm.getFragments())
            if (f.getView() != null) popup = f.getView();
        assertEquals(crash.getString(R.string.error), ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        TextView left = popup.findViewById(R.id.popup_leftButton);
        TextView right = popup.findViewById(R.id.popup_rightButton);
        assertEquals(crash.getString(R.string.close), left.getText().toString());
        assertEquals(crash.getString(R.string.go_to_app), right.getText().toString());

        // Close must send the user to the home screen through an ACTION_MAIN intent in the HOME
        // category.
        left.performClick();
        Intent home = shadowOf(crash).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Go to app must start SplashActivity again, and the splash must get as far as setting its
        // pager adapter.
        right.performClick();
        Activity splash = AppRunner.follow(crash);
        assertTrue(splash instanceof SplashActivity);
        assertFalse(splash.isFinishing());
        assertTrue(AppRunner.settle(60000, () -> ((SplashActivity) splash).viewPager.getAdapter() != null));
    }
}
