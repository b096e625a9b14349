package com.rensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.rensalor.dialog.PopupMessageDialog;
import com.rensalor.fragment.ChooseProfileFragment;
import com.rensalor.fragment.FragmentIntro;
import com.rensalor.fragment.LoginFragment;
import com.rensalor.fragment.RegisterFragment;
import com.rensalor.model.LoginModel;
import com.rensalor.model.UserLoginData;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.CustomViewPager;
import com.rensalor.webservice.RensalorApiClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: first launch, register, guest, log in, choose a profile, resume, log out — from SplashActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }


    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launches the splash and lets the start run until it shows its pager or asks for another activity. */
    private static SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        AppRunner.settle(8000, () -> splash.viewPager.getAdapter() != null || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return (T) f;
        return null;
    }

    private static void click(View v) {
        v.performClick();
        AppRunner.settle(400, null);
    }

    private static boolean dialogShown(FragmentActivity activity) {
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
        AppRunner.settle(5000, () -> splash.viewPager.getCurrentItem() == 2 || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Login page: types the code (and invite code) and sends it; returns when an activity is asked for or a toast came. */
    private static void logIn(SplashActivity splash, String code, String invite) {
        View page = fragment(splash, LoginFragment.class).getView();
        ((EditText) page.findViewById(R.id.codeEdt)).setText(code);
        ((EditText) page.findViewById(R.id.codeEdtInvite)).setText(invite);
        ShadowToast.reset();
        page.findViewById(R.id.submit).performClick();
        AppRunner.settle(8000, () -> shadowOf(splash).peekNextStartedActivity() != null
                || fragment(splash, ChooseProfileFragment.class) != null
                || (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals("ورود با موفقیت انجام شد")));
    }

    private static SplashActivity loggedOutStart() {
        grantStorage();
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private static String startedClass(Activity a) {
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
        CustomViewPager slides = intro.getView().findViewById(R.id.pager);
        assertEquals(3, slides.getAdapter().getCount());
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
        assertTrue(AppPreferences.getGuest(splash));
        assertEquals(1, UserLoginData.getAll().size());
        Activity main = AppRunner.follow(splash);
        AppRunner.settle(1500, null);

        // the point tab's toolbar action (club history) is for members only
        click(main.findViewById(R.id.tab_point));
        ShadowToast.reset();
        ((MainActivity) main).leftIcon.performClick();
        assertEquals(main.getString(R.string.err_guest_txt), ShadowToast.getTextOfLatestToast());
        Intent toRegister = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (toRegister != null && (toRegister.getComponent() == null || !SplashActivity.class.getName().equals(toRegister.getComponent().getClassName())))
            toRegister = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(toRegister);
        SplashActivity again = launch(toRegister);
        AppRunner.settle(600, null);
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
        assertFalse(AppPreferences.getHeader(splash).isEmpty());
        assertEquals("21", AppPreferences.getPersonId());
        // Ali was in club 2; the invite code of Sara's club 1 made him a member there too.
        assertEquals(2, AppPreferences.getHomeData().size());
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
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.settle(8000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertEquals("12", AppPreferences.getPersonId());
        assertEquals(1, UserLoginData.getAll().size());
        assertEquals(1, AppPreferences.getHomeData().size());
        assertFalse(AppPreferences.getHeader(splash).isEmpty());
    }

    /** Logs in through the screens, then forgets the stored home data so the next start loads it. */
    private SplashActivity loggedIn(String phone, String code) {
        SplashActivity splash = loggedOutStart();
        register(splash, phone);
        logIn(splash, code, "");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        Hawk.delete("HOME_DATA");
        return splash;
    }

    @Test
    public void resumeWithStoredTicketLoadsClubsAndOpensMain() {
        server = AppRunner.startServer();
        shadowOf(loggedIn("09120000002", "5678")).getNextStartedActivity();
        SplashActivity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertEquals(1, AppPreferences.getHomeData().size());
        assertEquals("Green Market", AppPreferences.getHomeData().get(0).getOrganizationDTO().getName());
    }

    /** The login hands the person's unread notification to the main screen, which marks it read on the server. */
    @Test
    public void mainScreenMarksTheLoginsNotificationRead() throws Exception {
        server = AppRunner.startServer();
        SplashActivity splash = loggedIn("09120000002", "5678");
        assertEquals("162", UserLoginData.getAll().get(0).getNotificationId());
        AppRunner.follow(splash);
        AppRunner.settle(2000, null);
        assertNull(RensalorApiClient.getInstance().login(new LoginModel("09120000002", "5678")).execute().body().getResult().getPersons().get(0).getNotificationId());
    }

    @Test
    public void logOutClearsLoginAndReturnsToSplash() {
        server = AppRunner.startServer();
        SplashActivity splash = loggedIn("09120000002", "5678");
        Activity main = AppRunner.follow(splash);
        AppRunner.settle(3000, null);
        View logOut = main.findViewById(R.id.logOut);
        assertNotNull(logOut);
        click(logOut);
        AppRunner.settle(1000, () -> main.isFinishing());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("", AppPreferences.getHeader(main));
        assertEquals("", AppPreferences.getUsername(main));
        assertTrue(UserLoginData.getAll() == null || UserLoginData.getAll().isEmpty());
        assertTrue(AppPreferences.getHomeData().isEmpty());
        SplashActivity again = launch(restart);
        assertEquals(0, again.viewPager.getCurrentItem());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
