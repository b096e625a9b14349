/*
 * Robolectric tests that launch the app with a stored login and move through MainActivity's
 * bottom-bar tabs against a local HTTP server, covering the club list, club suggestions, the club
 * profile editor and the about and contact screens. setUp starts a new server, resets the shared
 * user session and grants storage and fine-location permissions; tearDown stops the server and
 * clears sticky EventBus events. Each test calls storeLogin before startApp, then reaches its
 * screen through the tab and tap helpers, which call AppRunner.settle so queued work can run.
 * Tests that make the server fail or go offline set the server field to null and stop the
 * replacement themselves in a finally block, so tearDown does not stop anything twice.
 */
package com.rensalor.fragment;

import static com.rensalor.AppRunner.fragment;
import static com.rensalor.AppRunner.startApp;
import static com.rensalor.AppRunner.storeLogin;
import static com.rensalor.AppRunner.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.rensalor.App;
import com.rensalor.AppRunner;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.adapter.HomeAdapter;
import com.rensalor.adapter.OrganizationSuggestionAdapter;
import com.rensalor.model.HomeModel;
import com.rensalor.model.PersonDTO;
import com.rensalor.model.UserDTO;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.DataCache;
import com.rensalor.util.FontManager;
import com.rensalor.util.LocationHelper;
import com.rensalor.webservice.RensalorApiClient;
import com.roughike.bottombar.BottomBar;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The clubs jobs run from SplashActivity through MainActivity's tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClubsTest {
    /**
     * Bottom-bar positions passed to selectTabAtPosition by tab().
     */
    private static final int TAB_HOME = 4, TAB_CLUBS = 4;
    /**
     * A few tests swap this for a failing or offline server and then set it to null.
     */
    private StubServer server;
    /**
     * Set by startApp in each test; every helper below reads views and fragments from it, so it
     * must be assigned before they are called.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // One server per test; myClubs_showsTheClubsFullName stops it and starts another on edited
        // data.
        server = AppRunner.startServer();
        // Points App.userSession at the DataCache instance and clears its profile params, so
        // profile state left by an earlier test in the same process is not picked up.
        App.userSession = DataCache.getInstance();
        App.userSession.setProfileParams(null);
        // Granted before launch so screens that read storage or location go ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Null when the test replaced the server with a failing or offline one, which that test
        // stops in its own finally block.
        if (server != null)
            server.stop();
        // The default EventBus is shared by the whole process, so a sticky event posted in one
        // test would otherwise reach subscribers in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Selects the tab by position, with the second argument set to true, then settles for 800 ms
     * with no condition so the tab's fragment and its first loads can run.
     */
    private void tab(int position) {
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabAtPosition(position, true);
        AppRunner.settle(800, null);
    }

    /** A tap on a view, or on the first parent that takes taps. */
    private static void tap(View v) {
        // Labels found by withText often carry no listener themselves, so the loop climbs to the
        // nearest ancestor that has one, as a real tap would reach it.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        AppRunner.settle(800, null);
    }

    /**
     * Switches to the clubs tab first; the fragment lookup by class finds nothing until that tab
     * has been shown.
     */
    private ClubListFragment clubs() {
        tab(TAB_CLUBS);
        return fragment(main, ClubListFragment.class);
    }

    private static HomeAdapter adapter(ClubListFragment clubs) {
        // Reads the fragment's clubList field directly and casts its adapter, so the list must
        // already have been filled.
        return (HomeAdapter) clubs.clubList.getAdapter();
    }

    /**
     * SwipeRefreshLayout has no public getter for its listener, so the private mListener field is
     * read by reflection and its onRefresh is called as a pull gesture would call it.
     */
    private static void pullToRefresh(ClubListFragment clubs) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is turned on first, as the gesture does, so the tests can check that the
        // fragment turns it off again.
        clubs.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(clubs.refreshLayout)).onRefresh();
        // Waits up to 5000 ms for the spinner to stop; the tests assert the final spinner state
        // themselves.
        AppRunner.settle(5000, () -> !clubs.refreshLayout.isRefreshing());
    }

    /**
     * Collects the organization full names in adapter order, so two memberships print as a
     * two-element list such as "[A, B]".
     */
    private static List<String> names(HomeAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            names.add(adapter.items.get(i).getOrganizationDTO().getFullName());
        return names;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next launch; the
     * result joins action and data with a space, e.g. a dial intent becomes
     * "android.intent.action.DIAL tel:…", and is null when nothing was started.
     */
    private String startedUri() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getAction() + " " + next.getDataString();
    }

    // ---------------------------------------------------------------- 1. my clubs

    @Test
    public void myClubs_showsEachMembershipWithItsStatusAndPointRows() throws Exception {
        // The login is stored before launch so startApp opens on MainActivity with a session.
        storeLogin("09120000001", "1234");
        main = startApp();
        ClubListFragment clubs = clubs();
        HomeAdapter adapter = adapter(clubs);
        // Both memberships of this user, in the order the server returns them.
        assertEquals("[Rensalor Coffee, Green Market]", names(adapter).toString());
        assertEquals("20000", adapter.items.get(0).getStatusAppModel().getCreditRemaining());
        View firstRow = clubs.clubList.getChildAt(0);
        assertNotNull(withText(firstRow, "Silver"));
        RecyclerView points = firstRow.findViewById(R.id.points);
        // The first card's horizontal list holds eight point rows.
        assertEquals(8, points.getAdapter().getItemCount());
        assertNotNull(withText(points, "ورود به محدوده"));
        // Tapping the numbers must start a dial intent carrying the club's number, not place a
        // call.
        tap(firstRow.findViewById(R.id.phoneNumbers));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-5550001", dial.getDataString());
        // measure(0, 0) is an UNSPECIFIED measure spec, so the list sizes itself to its content
        // before the larger layout below.
        clubs.clubList.measure(0, 0);
        clubs.clubList.layout(0, 0, 1000, 5000); // room for the second card: Green Market, where Ali has more points and credit
        View secondRow = clubs.clubList.getChildAt(1);
        // The expected strings go through toPersianDigits so they match the digits the card
        // displays.
        assertNotNull(withText(secondRow, FontManager.toPersianDigits("امتیاز شما: 120")));
        // The rank appears in two views, rate and ratePoint, with the same text.
        assertEquals(FontManager.toPersianDigits("رتبه 2 درکل"), ((TextView) secondRow.findViewById(R.id.ratePoint)).getText().toString());
        assertEquals(FontManager.toPersianDigits("رتبه 2 درکل"), ((TextView) secondRow.findViewById(R.id.rate)).getText().toString());
    }

    @Test
    public void myClubs_showsTheClubsFullName() throws Exception {
        // Loads the server's seed data, renames the second organization and writes the result to a
        // temporary file that the restarted server reads through the stubserver.data property.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray("organizations").get(1).getAsJsonObject().addProperty("fullName", "Green Market Cooperative");
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped before a new one starts on the edited data.
        server.stop();
        System.setProperty("stubserver.data", file.getPath());
        try {
            server = AppRunner.startServer();
        } finally {
            // Cleared in finally so servers started by later tests read the default data even if
            // this start throws.
            System.clearProperty("stubserver.data");
        }
        storeLogin("09120000001", "1234");
        main = startApp();
        ClubListFragment clubs = clubs();
        // Laid out tall so the second card is created before it is looked up.
        clubs.clubList.measure(0, 0);
        clubs.clubList.layout(0, 0, 1000, 5000);
        // The second card must show the edited full name from the server.
        assertNotNull(withText(clubs.clubList.getChildAt(1), "Green Market Cooperative"));
    }

    @Test
    public void myClubs_aRecycledCardShowsOnlyItsOwnClub() {
        // The adapter is tested on its own; the theme wrapper gives the inflated card the app
        // theme's attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Gson gson = new Gson();
        List<HomeModel> items = new ArrayList<>();
        // The first item has only a name and no statusAppModel; the second fills every field, so
        // binding one after the other on the same holder shows whether the fuller item's values
        // linger.
        items.add(gson.fromJson("{'points':{},'organizationDTO':{'fullName':'Green Market'}}", HomeModel.class));
        items.add(gson.fromJson("{'points':{},'organizationDTO':{'fullName':'Rensalor Coffee','description':'Fresh beans',"
                + "'address':'Main St','tel':'021-5550001'},'statusAppModel':{'creditRemaining':'20000','creditgrade':1,"
                + "'pointsRemaining':'500','pointgrade':1,'levelName':'Silver','membershipDate':'1402/01/01'}}", HomeModel.class));
        RecyclerView.Adapter adapter = new HomeAdapter(items, context);
        // One holder reused for positions 0, 1 and 0, as RecyclerView recycles a card while
        // scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // The description is visible after the full item is bound, showing that the second bind
        // filled the card.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.description).getVisibility());
        adapter.bindViewHolder(holder, 0);
        // After rebinding the bare item every one of these text views must be empty and the phone
        // view must have no click listener.
        for (int id : new int[]{R.id.address, R.id.phoneNumbers, R.id.credit, R.id.rate, R.id.userPoint, R.id.ratePoint, R.id.level, R.id.dateLevel})
            assertEquals("", ((TextView) holder.itemView.findViewById(id)).getText().toString());
        assertFalse(holder.itemView.findViewById(R.id.phoneNumbers).hasOnClickListeners());
    }

    @Test
    public void myClubs_refreshShowsEachClubOnceAndKeepsItsButtons() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        ClubListFragment clubs = clubs();
        // Two refreshes in a row must still leave each club once in the list and two entries in
        // the stored home data, so a refresh replaces the list rather than appending to it.
        pullToRefresh(clubs);
        pullToRefresh(clubs);
        assertEquals("[Rensalor Coffee, Green Market]", names(adapter(clubs)).toString());
        assertEquals(2, AppPreferences.getHomeData().size());
        AppRunner.settle(300, null);
        // The gifts button on the first card must still open the fragment tagged giftClub after
        // the refreshes.
        tap(clubs.clubList.getChildAt(0).findViewById(R.id.gifts));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("giftClub"));
    }

    @Test
    public void myClubs_refreshRefusedForAnUnknownTicket_returnsToTheStart() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        ClubListFragment clubs = clubs();
        // The stored request header is replaced with a value the server does not accept.
        AppPreferences.setHeader(main, "0000"); // a ticket the server no longer knows, as after its restart
        pullToRefresh(clubs);
        // The refused refresh must start SplashActivity and leave the stored header empty.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppPreferences.getHeader(main));
    }

    @Test
    public void myClubs_refreshWhenOffline_stopsItsSpinnerAndKeepsTheList() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        ClubListFragment clubs = clubs();
        // goOffline returns a ServerSocket that the test closes in finally; the server field is
        // nulled so tearDown does nothing more.
        java.net.ServerSocket offline = AppRunner.goOffline(server);
        server = null;
        try {
            pullToRefresh(clubs);
        } finally {
            offline.close();
        }
        // The spinner is off and the two clubs loaded at start remain.
        assertTrue(!clubs.refreshLayout.isRefreshing());
        assertEquals(2, adapter(clubs).getItemCount());
    }

    @Test
    public void myClubs_refreshAnsweredWithAnErrorStatus_stopsItsSpinnerAndSaysSo() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        ClubListFragment clubs = clubs();
        // failWith returns an HttpServer answering with status 500; it is stopped in finally.
        com.sun.net.httpserver.HttpServer failing = AppRunner.failWith(server, 500);
        server = null;
        try {
            pullToRefresh(clubs);
        } finally {
            failing.stop(0);
        }
        assertTrue(!clubs.refreshLayout.isRefreshing());
        // The generic server error string is the toast expected for a 500 answer.
        assertEquals(main.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
        assertEquals(2, adapter(clubs).getItemCount());
    }

    @Test
    public void myClubs_refreshWithNoMembership_stopsItsSpinnerAndShowsTheEmptyPage() throws Exception {
        // Adds a person and a user whose personIds link only to that person; this user's refresh
        // is expected to end on the empty page.
        server.add("persons", com.google.gson.JsonParser.parseString("{\"rowId\":31,\"firstName\":\"Nima\",\"lastName\":\"Ahmadi\","
                + "\"mobileNumber\":\"09120000003\",\"personType\":1}").getAsJsonObject());
        server.add("users", com.google.gson.JsonParser.parseString("{\"rowId\":3,\"mobile\":\"09120000003\",\"username\":\"09120000003\","
                + "\"activationCode\":\"4321\",\"personIds\":[31]}").getAsJsonObject());
        storeLogin("09120000003", "4321");
        main = startApp();
        ClubListFragment clubs = clubs();
        pullToRefresh(clubs);
        assertTrue(!clubs.refreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, clubs.getView().findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void myClubs_pointRowsAndButtonsOpenTheirScreens() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        ClubListFragment clubs = clubs();
        View row = clubs.clubList.getChildAt(0);
        RecyclerView points = row.findViewById(R.id.points);
        // Each pair is a point-row label and the fragment tag expected after tapping it; the last
        // tag is a literal name rather than a string resource.
        String[][] rows = {
                {"نظر سنجی", main.getString(R.string.list_senario_fragment)},
                {"دعوت دوستان", main.getString(R.string.list_friend_fragment)},
                {"پاداش شانسی", main.getString(R.string.ListLuckRewardClub)},
                {"ارسال محتوا", main.getString(R.string.CampainsClubFragment)},
                {"ثبت کد خرید", main.getString(R.string.submit_bye_code)},
                {"تکمیل پروفایل", main.getString(R.string.EditProfileClubFragment)},
                {"ورود به محدوده", "CheckInListFragment"}};
        for (String[] r : rows) {
            // pointRow binds a fresh holder for the label, and its row view is clicked directly.
            pointRow(points, r[0]).performClick();
            // Waits up to 2000 ms for the tagged fragment, so a slow load does not fail the
            // assertion below.
            AppRunner.settle(2000, () -> main.getSupportFragmentManager().findFragmentByTag(r[1]) != null);
            assertNotNull(r[0], main.getSupportFragmentManager().findFragmentByTag(r[1]));
            // Popped immediately so the next row's check cannot find this row's fragment still on
            // the stack.
            main.getSupportFragmentManager().popBackStackImmediate();
            AppRunner.settle(300, null);
        }
        // The history button on the same card opens the fragment tagged historyClub.
        tap(row.findViewById(R.id.goToHistory));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("historyClub"));
    }

    /** The row of the horizontal point list that shows this label, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View pointRow(RecyclerView points, String label) {
        // Binds each position into a new holder until withText finds the label there, so every row
        // is reached whether or not the list laid it out; an AssertionError carrying the label is
        // thrown when none matches.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) points.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(points, 0);
            adapter.bindViewHolder(holder, i);
            if (withText(holder.itemView, label) != null)
                return holder.itemView;
        }
        throw new AssertionError(label);
    }

    // ---------------------------------------------------------------- 4. suggest a club

    private AddClubFragment openSuggestions() {
        tab(TAB_CLUBS);
        tab(TAB_HOME); // the home tab's left icon opens the suggestions
        // The left icon must be visible on this tab before it is tapped.
        assertEquals(View.VISIBLE, main.leftIcon.getVisibility());
        tap(main.leftIcon);
        // Waits until the fragment exists and its list has an adapter, meaning the suggestions
        // have loaded.
        AppRunner.settle(3000, () -> fragment(main, AddClubFragment.class) != null
                && fragment(main, AddClubFragment.class).recyclerView.getAdapter() != null);
        return fragment(main, AddClubFragment.class);
    }

    @Test
    public void suggestClub_sendsTheCheckedSuggestionsAndGoesBack() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        AddClubFragment add = openSuggestions();
        // The server offers four suggestions for this user.
        assertEquals(4, add.recyclerView.getAdapter().getItemCount());
        // Laid out first so getChildAt returns rows 1 and 3 for their check boxes.
        add.recyclerView.measure(0, 0);
        add.recyclerView.layout(0, 0, 1000, 1000);
        add.recyclerView.getChildAt(1).findViewById(R.id.check).performClick();
        add.recyclerView.getChildAt(3).findViewById(R.id.check).performClick();
        // The send tap must close the fragment, and the toast must be the success message.
        tap(add.addParent);
        AppRunner.settle(3000, () -> fragment(main, AddClubFragment.class) == null);
        assertEquals("عملیات موفقیت آمیز بود.", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(main, AddClubFragment.class));
    }

    @Test
    public void suggestClub_aRecycledRowShowsItsOwnCheck() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        RecyclerView.Adapter adapter = openSuggestions().recyclerView.getAdapter();
        // One holder is rebound over rows 1, 3 and 1, so the check state must follow the item, not
        // the reused view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(main), 0);
        adapter.bindViewHolder(holder, 1);
        CompoundButton check = holder.itemView.findViewById(R.id.check);
        check.setChecked(true);
        adapter.bindViewHolder(holder, 3);
        assertFalse(check.isChecked());
        adapter.bindViewHolder(holder, 1);
        assertTrue(check.isChecked());
        // Only row 1 was checked, so exactly one suggestion is selected.
        assertEquals(1, ((OrganizationSuggestionAdapter) adapter).getSelectedSuggestions().size());
    }

    @Test
    public void suggestClub_withNothingChecked_showsTheCodesMessage() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        AddClubFragment add = openSuggestions();
        // With nothing checked the send tap shows the adapter's message and the fragment stays
        // open.
        tap(add.addParent);
        assertEquals("باشگاهی انتخاب نشده است.", ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment(main, AddClubFragment.class));
    }

    // ---------------------------------------------------------------- 5. edit the club profile

    private PersonalInformationFragment openProfileEditor() {
        tab(TAB_HOME);
        // The editor is opened from the profile fragment on the home tab through its "Edit
        // profile" label.
        tap(withText(fragment(main, ProfileFragment2.class).getView(), "Edit profile"));
        // Waits for the pager's adapter, then 500 ms more so the pager's child fragments are
        // attached before they are searched; returns null if no PersonalInformationFragment is
        // among them.
        AppRunner.settle(3000, () -> fragment(main, ClubProfileFragment.class) != null
                && fragment(main, ClubProfileFragment.class).viewPager.getAdapter() != null);
        AppRunner.settle(500, null);
        ClubProfileFragment editor = fragment(main, ClubProfileFragment.class);
        for (Fragment f : editor.getChildFragmentManager().getFragments())
            if (f instanceof PersonalInformationFragment)
                return (PersonalInformationFragment) f;
        return null;
    }

    @Test
    public void editClubProfile_savesTheFieldsAndShowsThemOnReturn() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        PersonalInformationFragment page = openProfileEditor();
        assertEquals("Sara", page.name.getText().toString());
        // The female option is at full alpha for the seeded user.
        assertEquals(1f, page.female.getAlpha(), 0f);
        page.name.setText("Sarah");
        page.bornDate.performClick();
        // The date field opens an alert dialog; its positive button accepts the date it shows,
        // which the next assertion expects in Persian digits.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(300, null);
        assertEquals(FontManager.toPersianDigits("1370/03/13"), page.bornDate.getText().toString());
        tap(main.leftIcon); // next: to the location page
        tap(main.leftIcon); // next: send
        AppRunner.settle(3000, () -> fragment(main, ClubProfileFragment.class) == null);
        assertEquals(main.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());

        // Reads the user back through a synchronous execute() call, so the assertions check what
        // the server saved, not only the screen.
        UserDTO user = RensalorApiClient.getInstance().getUser().execute().body().getResult();
        assertEquals("Sarah", user.getPerson().getFirstName());
        assertEquals("1370/03/13", user.getPerson().getBirthDate());
        assertEquals(PersonDTO.FEMALE, user.getPerson().getSex().intValue());
        // Reopening the editor must show the saved values rather than the ones loaded before the
        // save.
        page = openProfileEditor();
        assertEquals("Sarah", page.name.getText().toString());
        assertEquals(FontManager.toPersianDigits("1370/03/13"), page.bornDate.getText().toString());
        main.onBackPressed(); // left unsaved: a second edit follows in the same session
        AppRunner.settle(800, null);
        page = openProfileEditor();
        page.name.setText("Sahar");
        tap(main.leftIcon);
        tap(main.leftIcon);
        AppRunner.settle(3000, () -> fragment(main, ClubProfileFragment.class) == null);
        // The second edit in the same session must also reach the server and show on reopening.
        assertEquals("Sahar", RensalorApiClient.getInstance().getUser().execute().body().getResult().getPerson().getFirstName());
        assertEquals("Sahar", openProfileEditor().name.getText().toString());
    }

    @Test
    public void editClubProfile_badNationalCode_showsTheCodesMessageAndSendsNothing() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        PersonalInformationFragment page = openProfileEditor();
        // Ten identical digits; the editor must refuse them with its message and stay open,
        // sending nothing.
        page.nationalCode.setText("1111111111");
        tap(main.leftIcon);
        assertEquals("کد ملی وارد شده نا معتبر می باشد.", ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment(main, ClubProfileFragment.class));
    }

    @Test
    public void editClubProfile_onAnErrorStatus_showsTheError() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        tab(TAB_HOME);
        HttpServer failing = AppRunner.failWith(server, 500);
        server = null;
        try {
            // Cleared so the toast checked below can only come from this tap.
            ShadowToast.reset();
            tap(withText(fragment(main, ProfileFragment2.class).getView(), "Edit profile"));
            // Waits up to 3000 ms until the server error toast appears.
            AppRunner.settle(3000, () -> main.getString(R.string.error_http_server).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(main.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
        } finally {
            failing.stop(0);
        }
    }

    // ---------------------------------------------------------------- 6. about us, contact us

    @Test
    public void aboutUs_showsTheOrganizationAndOpensItsLinks() throws Exception {
        storeLogin("09120000001", "1234");
        main = startApp();
        tab(TAB_HOME);
        tap(withText(fragment(main, ProfileFragment2.class).getView(), "About us"));
        AboutUsFragment about = fragment(main, AboutUsFragment.class);
        // The about page shows the organization's description and a phone line built from a label
        // and the number.
        assertEquals("Coffee house and bakery", about.descriptionView.getText().toString());
        assertEquals("تلفن تماس: 021-5550001", about.phoneView.getText().toString());
        // The web button must start a VIEW intent for the organization's site.
        tap(about.webButton);
        assertEquals("android.intent.action.VIEW https://club1.rensalor.example", startedUri());
        tap(about.locationButton);
        // The location button must start a VIEW intent with a geo: URI at the organization's
        // coordinates.
        assertTrue(startedUri().startsWith("android.intent.action.VIEW geo:35.689"));
    }

    @Test
    public void contactUs_callsAndOpensDirections() throws Exception {
        ContactFragment contact = openContactUs();
        assertEquals("021-5550001", contact.phoneText.getText().toString());
        tap(contact.callParent);
        tap(dialogButton(main, R.id.popup_leftButton)); // the left button is "yes"
        assertEquals("android.intent.action.DIAL tel:021-5550001", startedUri());
        tap(contact.directionParent);
        AppRunner.settle(600, null);
        String directions = startedUri();
        // The directions intent carries the destination coordinates as the daddr parameter.
        assertTrue(directions, directions.contains("daddr=35.6892,51.389"));
    }

    @Test
    public void contactUs_leftBeforeTheDirectionsOpen_staysQuiet() throws Exception {
        ContactFragment contact = openContactUs();
        // Cleared so only intents started after this point are counted.
        shadowOf(main).clearNextStartedActivities();
        // The map is requested directly, then the screen is left before it opens; afterwards the
        // fragment must be gone and no intent started.
        contact.openMap(35.6892, 51.389);
        main.onBackPressed();
        AppRunner.settle(800, null);
        assertNull(fragment(main, ContactFragment.class));
        assertNull(startedUri());
    }

    @Test
    public void contactUs_tintsEachButtonItsOwnColourAndStartsDirectionsAtTheNewestFix() throws Exception {
        Field helper = LocationHelper.class.getDeclaredField("instance");   // a fresh helper on this run's location service
        helper.setAccessible(true);
        // Setting the static instance field to null makes the next LocationHelper use pick up this
        // test's location service.
        helper.set(null, null);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is 10 * 60 * 1000 = 600000 ms old and the network fix 5000 ms old; the
        // expected saddr is the network fix's coordinates, so the newer fix is the one chosen.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 35.61, 51.31, 10 * 60 * 1000));
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 35.75, 51.45, 5000));
        ContactFragment contact = openContactUs();
        // PorterDuffColorFilter compares by colour and mode, so each button's background filter
        // must be its own colour in SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(main.getColor(R.color.app_green), PorterDuff.Mode.SRC_ATOP), contact.directionParent.getBackground().getColorFilter());
        assertEquals(new PorterDuffColorFilter(main.getColor(R.color.red_app), PorterDuff.Mode.SRC_ATOP), contact.callParent.getBackground().getColorFilter());
        tap(contact.directionParent);
        AppRunner.settle(600, null);
        String directions = startedUri();
        assertTrue(directions, directions.contains("saddr=35.75,51.45&"));
    }

    /** Person 11's home tab, then "Contact us". */
    private ContactFragment openContactUs() {
        // Logs in and starts the app here, so callers need no setup of their own.
        storeLogin("09120000001", "1234");
        main = startApp();
        tab(TAB_HOME);
        tap(withText(fragment(main, ProfileFragment2.class).getView(), "Contact us"));
        AppRunner.settle(2000, null);
        return fragment(main, ContactFragment.class);
    }

    /** A position fix of the provider, taken the given milliseconds ago. */
    private static Location fix(String provider, double latitude, double longitude, long age) {
        // Accuracy is 20 m and the time is now minus age, e.g. an age of 5000 gives a fix taken 5
        // s ago.
        Location l = new Location(provider);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(20);
        l.setTime(System.currentTimeMillis() - age);
        return l;
    }

    /** The given button of the popup that is waiting for a tap. */
    private static View dialogButton(androidx.fragment.app.FragmentActivity a, int id) {
        // Settles 500 ms so the popup is attached, then returns the first dialog fragment's view
        // with this id and a click listener; otherwise throws AssertionError("no popup").
        AppRunner.settle(500, null);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null
                    && f.getView().findViewById(id) != null && f.getView().findViewById(id).hasOnClickListeners())
                return f.getView().findViewById(id);
        throw new AssertionError("no popup");
    }
}
