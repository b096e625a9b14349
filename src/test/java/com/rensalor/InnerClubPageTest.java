package com.rensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rensalor.fragment.ClubDetailFragment;
import com.rensalor.fragment.ClubsTest;
import com.rensalor.fragment.FragmentListNews;
import com.rensalor.fragment.GiftListFragment;
import com.rensalor.fragment.HistoryClubFragment;
import com.rensalor.fragment.RuleManagementFragment;
import com.rensalor.model.Filter;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.stubserver.StubServer;
import com.rensalor.webservice.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * InnerClubPage and its about tab (ClubDetailFragment). No current screen starts InnerClubPage (only the old
 * HomeFragment and ClubNotMemberFragment did), so it is started here as ClubNotMemberFragment:159 started it:
 * with a club of the server's search list ("item") and its member flag ("isJoin"). The member page
 * (HomeFragment's way) cannot open: its history tab, HistoryClubFragment:118, casts the host to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // whenOffline_ stops the server: last
public class InnerClubPageTest {
    private static StubServer server;
    private InnerClubPage page;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = AppRunner.startServer();
    }

    @AfterClass
    public static void stopTheServer() {
        if (server != null)
            server.stop();
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ClubsTest.logIn("09120000001", "1234", 0);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** As ClubNotMemberFragment:159 did: a club of the search list (getOrganizations), isJoin its member flag. */
    private InnerClubPage openOtherClub(String name) throws Exception {
        for (OrganizationDTO org : ApiClient.getInstance().getOrganizations(new Filter()).execute().body().getResult())
            if (name.equals(org.getName()))
                return open(org, org.getMember());
        throw new AssertionError(name);
    }

    private InnerClubPage open(Serializable item, boolean isJoin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerClubPage.class);
        intent.putExtra("item", item);
        intent.putExtra("isJoin", isJoin);
        page = Robolectric.buildActivity(InnerClubPage.class, intent).setup().get();
        AppRunner.settle(2500, null);
        return page;
    }

    private List<String> tabs() {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.pager)).getAdapter();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            tabs.add(adapter.getPageTitle(i) + "=" + adapter.getItem(i).getClass().getSimpleName());
        return tabs;
    }

    private String started() {
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getAction() + " " + next.getDataString() + (next.getPackage() == null ? "" : " " + next.getPackage());
    }

    // ---------------------------------------------------------------- 3. the club page

    @Test
    public void clubPage_guestTabTitlesNameTheirPages() throws Exception {
        openOtherClub("Sport Club");
        assertEquals("[اخبار=FragmentListNews, امتیازگیری=RuleManagementFragment, لیست جوایز=GiftListFragment, "
                + "درباره باشگاه=ClubDetailFragment]", tabs().toString());
    }

    @Test
    public void join_nonMemberJoinsTheClub() throws Exception {
        ClubsTest.logIn("09120000002", "5678", 0);
        openOtherClub("City Books");
        assertEquals(View.VISIBLE, page.joinButton.getVisibility());
        assertEquals(View.GONE, page.pointLayout.getVisibility());
        page.joinButton.performClick();
        AppRunner.settle(3000, () -> page.joinButton.getVisibility() == View.GONE);
        assertEquals("شما با موفقیت عضو باشگاه شدید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.joinButton.getVisibility());
        List<String> mine = new ArrayList<>();
        for (OrganizationDTO org : ApiClient.getInstance().getOrganizationList().execute().body().getResult())
            mine.add(org.getName());
        assertTrue(mine.toString(), mine.contains("City Books"));
    }

    @Test
    public void join_clubThatJoinsOnlyAtTheDesk_showsTheNoticeInsteadOfTheButton() throws Exception {
        openOtherClub("Sport Club");
        assertEquals(View.VISIBLE, page.canJoinText.getVisibility());
        assertTrue(page.joinButton.getVisibility() != View.VISIBLE);
    }

    @Test
    public void whenOffline_joinClosesTheDialogAndKeepsTheButton() throws Exception {
        openOtherClub("City Books");
        java.net.ServerSocket offline = ClubsTest.goOffline(server);
        server = null;
        try {
            page.joinButton.performClick();
            AppRunner.settle(3000, null);
        } finally {
            offline.close();
        }
        assertEquals(View.VISIBLE, page.joinButton.getVisibility());
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            assertTrue(f.getTag(), !(f instanceof androidx.fragment.app.DialogFragment));
    }

    // ---------------------------------------------------------------- 2. a club's details

    @Test
    public void clubDetails_showInfoAndGalleryAndOpenCallLinksAndDirections() throws Exception {
        ClubsTest.logIn("09120000002", "5678", 0);
        openOtherClub("Rensalor Coffee"); // opens on its last tab, the details
        ClubDetailFragment detail = ClubsTest.fragment(page, ClubDetailFragment.class);
        View v = detail.getView();
        assertEquals("Coffee house and bakery", ((TextView) v.findViewById(R.id.description)).getText().toString());
        assertEquals("021-5550001", ((TextView) v.findViewById(R.id.phone)).getText().toString());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) v.findViewById(R.id.pager)).getAdapter().getCount());

        ClubsTest.tap(v.findViewById(R.id.telegram));
        assertEquals("android.intent.action.VIEW https://t.me/club1 org.telegram.messenger", started());
        ClubsTest.tap(v.findViewById(R.id.instagram));
        assertEquals("android.intent.action.VIEW https://www.instagram.com/_u/club1 com.instagram.android", started());

        ClubsTest.tap(v.findViewById(R.id.callParent));
        ClubsTest.tap(ClubsTest.dialogButton(page, R.id.popup_leftButton)); // the left button is "yes"
        assertEquals("android.intent.action.DIAL tel:021-5550001", started());

        ClubsTest.tap(v.findViewById(R.id.directionParent));
        AppRunner.settle(600, null);
        String directions = started();
        assertTrue(directions, directions.contains("daddr=35.6892,51.389"));
    }
}
