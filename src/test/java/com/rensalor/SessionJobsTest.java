/*
 * Walks the successful session jobs under Robolectric, each starting from SplashActivity against a
 * StubServer that the test starts: the intro slides, sending a number, guest entry, login with
 * activation and invite code, choosing one of several profiles, resuming from a stored login,
 * marking the login's notification read, and logging out. Each test keeps its server in the field
 * so that tearDown stops it and drops sticky events. The helpers type into the pager's pages,
 * click, and wait in AppRunner.settle until the pager moves, a toast comes, the chooser appears or
 * an activity is asked for. Results are read back from AppPreferences and UserLoginData.
 */
package com.rensalor;

import static com.rensalor.AppRunner.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.dialog.PopupMessageDialog;
import com.rensalor.fragment.ChooseProfileFragment;
import com.rensalor.fragment.ClubListFragment;
import com.rensalor.fragment.FragmentIntro;
import com.rensalor.fragment.LoginFragment;
import com.rensalor.fragment.MainFragment;
import com.rensalor.fragment.RegisterFragment;
import com.rensalor.model.HomeModel;
import com.rensalor.model.LoginModel;
import com.rensalor.model.UserLoginData;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.CustomViewPager;
import com.rensalor.webservice.RensalorApiClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** First launch, register, guest, log in, choose a profile, resume, log out — from SplashActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    /**
     * Set by each test and stopped in tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
        // Clears sticky events so that none reach the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Launches the splash and lets the start run until it shows its pager or asks for another activity. */
    private static SplashActivity launch(Intent intent) {
        // The given intent becomes the splash's own, so a start can be replayed from an intent
        // that another screen sent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Waits until the pager has an adapter or the splash has asked for an activity, with a
        // limit of 8000.
        AppRunner.settle(8000, () -> splash.viewPager.getAdapter() != null || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    private static void click(View v) {
        v.performClick();
        // A short settle after each click lets any work the click posted run before the next step.
        AppRunner.settle(400, null);
    }

    private static boolean dialogShown(FragmentActivity activity) {
        // Any added popup counts, with or without buttons.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof PopupMessageDialog && f.isAdded())
                return true;
        return false;
    }

    /** Register page: types the number and sends it; returns once the pager moved or a toast came. */
    private static void register(SplashActivity splash, String phone) {
        View page = fragment(splash, RegisterFragment.class).getView();
        ((EditText) page.findViewById(R.id.userEdt)).setText(phone);
        ShadowToast.reset();
        page.findViewById(R.id.submit).performClick();
        // Page 2 is the login page; a toast means the number was refused or the request failed.
        AppRunner.settle(5000, () -> splash.viewPager.getCurrentItem() == 2 || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Login page: types the code (and invite code) and sends it; returns when an activity is asked for or a toast came. */
    private static void logIn(SplashActivity splash, String code, String invite) {
        View page = fragment(splash, LoginFragment.class).getView();
        ((EditText) page.findViewById(R.id.codeEdt)).setText(code);
        ((EditText) page.findViewById(R.id.codeEdtInvite)).setText(invite);
        // Reset so that only toasts from this submit can end the wait.
        ShadowToast.reset();
        page.findViewById(R.id.submit).performClick();
        // A toast with the one text compared here does not end the wait, so the wait goes on to
        // the activity start or the chooser that follows it.
        AppRunner.settle(8000, () -> shadowOf(splash).peekNextStartedActivity() != null
                || fragment(splash, ChooseProfileFragment.class) != null
                || (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals("ورود با موفقیت انجام شد")));
    }

    private static SplashActivity loggedOutStart() {
        // Storage is granted first so that the start does not stop to ask for it.
        AppRunner.grantStorage();
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private static String startedClass(Activity a) {
        // Consumes the intent, so a later call sees the next start or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void firstLaunchShowsIntroThenRegisterPage() {
        server = AppRunner.startServer();
        SplashActivity splash = loggedOutStart();
        assertEquals(0, splash.viewPager.getCurrentItem());
        FragmentIntro intro = fragment(splash, FragmentIntro.class);
        // The intro's own pager of three slides, separate from the splash pager.
        CustomViewPager slides = intro.getView().findViewById(R.id.pager);
        assertEquals(3, slides.getAdapter().getCount());
        // Jumping to the last slide and starting a drag there moves the splash pager from the
        // intro (0) to the register page (1).
        slides.setCurrentItem(2, false);
        slides.beginFakeDrag();
        AppRunner.settle(500, null);
        assertEquals(1, splash.viewPager.getCurrentItem());
        assertNotNull(fragment(splash, RegisterFragment.class).getView());
    }

    @Test
    public void registerRequestsCodeAndOpensLoginPage() {
        server = AppRunner.startServer();
        SplashActivity splash = loggedOutStart();
        register(splash, "09120000009");
        assertEquals(2, splash.viewPager.getCurrentItem());
        // A sent number is kept as the username, and a non-empty uuid is saved with it.
        assertEquals("09120000009", AppPreferences.getUsername(splash));
        assertFalse(AppPreferences.getUuid(splash).isEmpty());
    }

    @Test
    public void guestEntersMainAndMemberActionSendsToRegister() {
        server = AppRunner.startServer();
        SplashActivity splash = loggedOutStart();
        click(fragment(splash, RegisterFragment.class).getView().findViewById(R.id.guest));
        AppRunner.settle(4000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        // Guest entry sets the guest flag and stores one login record.
        assertTrue(AppPreferences.getGuest(splash));
        assertEquals(1, UserLoginData.getAll().size());
        // The started MainActivity is brought up so that its tabs can be tapped.
        MainActivity main = (MainActivity) AppRunner.follow(splash);
        AppRunner.settle(1500, null);

        // the toolbar actions of the home, gift and point tabs (suggest a club, gift and club history) are for members only
        Intent toRegister = null;
        // Each of the three tabs is checked in the same way.
        for (int tab : new int[]{R.id.tab_home, R.id.tab_gift, R.id.tab_point}) {
            click(main.findViewById(tab));
            ShadowToast.reset();
            click(main.leftIcon);
            // The left toolbar icon refuses a guest with a toast.
            assertEquals(main.getString(R.string.err_guest_txt), ShadowToast.getTextOfLatestToast());
            // The content stays on MainFragment, so no member-only page was opened.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
            toRegister = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Skips started intents that are implicit or aimed at another class until it reaches
            // one for SplashActivity.
            while (toRegister != null && (toRegister.getComponent() == null || !SplashActivity.class.getName().equals(toRegister.getComponent().getClassName())))
                toRegister = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(toRegister);
        }
        // The intent from the last tab is launched to see where it leads.
        SplashActivity again = launch(toRegister);
        AppRunner.settle(600, null);
        // It opens on the register page (1) with its detail view shown, not on the intro.
        assertEquals(1, again.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, fragment(again, RegisterFragment.class).getView().findViewById(R.id.detail).getVisibility());
    }

    @Test
    public void logInWithActivationAndInviteCodeOpensMain() {
        server = AppRunner.startServer();
        SplashActivity splash = loggedOutStart();
        register(splash, "09120000002");
        logIn(splash, "5678", "SARA11");
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        // A non-empty header means that the login stored a session.
        assertFalse(AppPreferences.getHeader(splash).isEmpty());
        assertEquals("21", AppPreferences.getPersonId());
        // Ali was in club 2; the invite code of Sara's club 1 made him a member there too.
        assertEquals(2, AppPreferences.getHomeData().size());
        // No popup is left open after the hand-off.
        assertFalse(dialogShown(splash));
    }

    @Test
    public void chooseProfileOfSeveralOpensMain() {
        server = AppRunner.startServer();
        SplashActivity splash = loggedOutStart();
        register(splash, "09120000001");
        logIn(splash, "1234", "");
        ChooseProfileFragment chooser = fragment(splash, ChooseProfileFragment.class);
        assertNotNull(chooser);
        AppRunner.settle(600, null);
        RecyclerView list = chooser.getView().findViewById(R.id.list);
        // This account has two profiles in the list.
        assertEquals(2, list.getAdapter().getItemCount());
        // A fixed layout makes sure view holders exist for findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The second row, position 1, is person 12.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.settle(8000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertEquals("12", AppPreferences.getPersonId());
        // One login record and one home entry for the chosen person.
        assertEquals(1, UserLoginData.getAll().size());
        assertEquals(1, AppPreferences.getHomeData().size());
        assertFalse(AppPreferences.getHeader(splash).isEmpty());
    }

    @Test
    public void resumeWithAStoredTicketLoadsTheClubsAndOpensMainWithItsTabs() {
        server = AppRunner.startServer();
        // A stored login without cached home data, so startApp must load the clubs.
        AppRunner.storeLogin("09120000001", "1234");
        assertEquals(0, AppPreferences.getHomeData().size());
        MainActivity main = AppRunner.startApp();
        List<Long> clubs = new ArrayList<>();
        for (HomeModel home : AppPreferences.getHomeData()) {
            clubs.add(home.getOrganizationDTO().getRowId());
            // Every club also has a status model.
            assertNotNull(home.getStatusAppModel());
        }
        assertEquals(List.of(1L, 2L), clubs);
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Five tabs in the bottom bar, with the home tab selected.
        assertEquals(5, tabs.bottomBar.getChildCount());
        assertEquals(R.id.tab_home, tabs.bottomBar.getCurrentTabId());
        Fragment page = AppRunner.shownPage(main);
        assertTrue(page instanceof ClubListFragment);
        // The list's text is awaited in a dump of the page's views, with a limit of 60000.
        assertTrue(AppRunner.settle(60000, () -> AppRunner.dump(page.getView(), "").contains("Rensalor Coffee")));
    }

    /** The login hands the person's unread notification to the main screen, which marks it read on the server. */
    @Test
    public void mainScreenMarksTheLoginsNotificationRead() throws Exception {
        server = AppRunner.startServer();
        AppRunner.logInThroughScreens("09120000002", "5678");
        // The first stored login record carries notification 162 from the login answer.
        assertEquals("162", UserLoginData.getAll().get(0).getNotificationId());
        AppRunner.settle(2000, null);
        // A fresh login request, sent synchronously, shows that the first person no longer has a
        // notification id, so main marked it read.
        assertNull(RensalorApiClient.getInstance().login(new LoginModel("09120000002", "5678")).execute().body().getResult().getPersons().get(0).getNotificationId());
    }

    @Test
    public void logOutClearsLoginAndReturnsToSplash() {
        server = AppRunner.startServer();
        MainActivity main = AppRunner.logInThroughScreens("09120000002", "5678");
        AppRunner.settle(1500, null);
        View logOut = main.findViewById(R.id.logOut);
        assertNotNull(logOut);
        click(logOut);
        // Waits until main finishes; logging out ends it and starts SplashActivity.
        AppRunner.settle(1000, () -> main.isFinishing());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The header and username are emptied, the login records are gone (null or empty), and the
        // home data is cleared.
        assertEquals("", AppPreferences.getHeader(main));
        assertEquals("", AppPreferences.getUsername(main));
        assertTrue(UserLoginData.getAll() == null || UserLoginData.getAll().isEmpty());
        assertTrue(AppPreferences.getHomeData().isEmpty());
        // Replaying the restart intent gives a splash on the intro page (0) that starts nothing
        // further.
        SplashActivity again = launch(restart);
        assertEquals(0, again.viewPager.getCurrentItem());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
