package com.rensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.rensalor.adapter.HomeTabsAdapter;
import com.rensalor.fragment.ClubListFragment;
import com.rensalor.fragment.FragmentIntro;
import com.rensalor.fragment.MainFragment;
import com.rensalor.model.HomeModel;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: the start, from SplashActivity to the intro pager or to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void freshLaunchShowsTheIntroRegisterLoginPager() {
        grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppRunner.settle(60000, () -> splash.viewPager.getAdapter() != null));
        assertTrue(splash.viewPager.getAdapter() instanceof HomeTabsAdapter);
        assertEquals(0, splash.viewPager.getCurrentItem());
        Fragment first = splash.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        assertTrue(first instanceof FragmentIntro);
        assertTrue(first.getView().isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void launchWithAStoredTicketLoadsTheClubsAndOpensMainWithItsTabs() throws Exception {
        grantStorage();
        MainScreenTest.storeLogin("09120000001", "1234");
        assertEquals(0, AppPreferences.getHomeData().size());
        MainActivity main = MainScreenTest.launchToMain();
        List<Long> clubs = new ArrayList<>();
        for (HomeModel home : AppPreferences.getHomeData()) {
            clubs.add(home.getOrganizationDTO().getRowId());
            assertNotNull(home.getStatusAppModel());
        }
        assertEquals(List.of(1L, 2L), clubs);
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(5, tabs.bottomBar.getChildCount());
        assertEquals(R.id.tab_home, tabs.bottomBar.getCurrentTabId());
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tabs.viewPager.getCurrentItem());
        assertTrue(page instanceof ClubListFragment);
        assertTrue(AppRunner.settle(60000, () -> AppRunner.dump(page.getView(), "").contains("Rensalor Coffee")));
    }
}
