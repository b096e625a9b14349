/*
 * Drives the app's gift screens end to end under Robolectric against a stub HTTP server. Each test
 * launches MainActivity through AppRunner with a stored login, taps tabs and rows, and waits with
 * AppRunner.settle until lists or views reach the expected state. Backend state is also read and
 * changed directly through RensalorApiClient (serverGift, wheelSpins, assign), so a test can check
 * both what the screen shows and what the server recorded. Failure tests swap the stub for a
 * silent socket, an offline socket or a server answering 500, and null the server field so down
 * skips stopping it.
 */
package com.rensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.rensalor.adapter.RewardConversionAdapter;
import com.rensalor.adapter.RewardHistoryAdapter;
import com.rensalor.dialog.PopupMessageDialog;
import com.rensalor.fragment.ClubListFragment;
import com.rensalor.fragment.CommentFragment;
import com.rensalor.fragment.GiftCacheListFragment;
import com.rensalor.fragment.GiftListFragment;
import com.rensalor.fragment.HistoryClubFragment;
import com.rensalor.fragment.HistoryGiftFragment;
import com.rensalor.fragment.LuckRewardFragment;
import com.rensalor.fragment.RewardCommentFragment;
import com.rensalor.fragment.RewardDetailFragment;
import com.rensalor.fragment.RewardListFragment;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.RewardReportMobileDTO;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.RensalorApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The gift jobs: the gift tab, a club's gifts, a gift's page, redeeming, the histories and the luck wheel, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {
    /**
     * The login stored by start when none exists; the balance and gift figures asserted below (500
     * points, a 200-point latte) are this person's.
     */
    static final String PHONE = "09120000001", CODE = "1234";   // person 11: 500 points in club 1
    /**
     * The stub backend for the current test; set to null by any test that stops or replaces it, so
     * down does not stop it a second time.
     */
    StubServer server;

    @Before
    public void up() throws Exception {
        // Tests that redeem, like or comment depend on the stub's starting figures, such as a
        // 500-point balance and a stock ending in 50.
        server = AppRunner.startServer();
    }

    @After
    public void down() {
        // Waits 500 ms with no condition before stopping the server.
        AppRunner.settle(500, null);   // replies still on their way land in this test, not in the next one's setup
        if (server != null)
            server.stop();
        // Sticky events stay in the default EventBus between tests, so they are cleared to keep
        // this test's events from reaching the next test's fragments.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void giftTabListsTheGiftsKeepsThemAndOpensOne() {
        MainActivity main = start();
        tap(main.findViewById(R.id.tab_gift));
        RecyclerView list = find(main.getSupportFragmentManager(), GiftCacheListFragment.class).getView().findViewById(R.id.scroll);
        // settle returns false if the condition is not met within 5000 ms, which fails the
        // assertion; the stub serves six gifts for this tab.
        assertTrue(AppRunner.settle(5000, () -> list.getAdapter().getItemCount() == 6));
        // The loaded gifts must also be held in App.userSession, in the same order, with the latte
        // first.
        List<RewardConversionFormulaMobileDTO> kept = App.userSession.getGifts();
        assertEquals(6, kept.size());
        assertEquals("Free latte", kept.get(0).getToRewardsListName());
        // openRow scrolls to the row, taps its parent view and returns the detail fragment found
        // by its tag; the toolbar and description then show that gift.
        RewardDetailFragment detail = openRow(main, list, 0);
        assertEquals("Free latte", main.toolbarTitle.getText().toString());
        assertEquals("One free latte of any size", text(detail, R.id.description));
    }

    @Test
    public void giftTabPageErrorsStopTheSpinnerAndShowTheError() throws Exception {
        MainActivity main = start();
        tap(main.findViewById(R.id.tab_gift));
        GiftCacheListFragment gifts = find(main.getSupportFragmentManager(), GiftCacheListFragment.class);
        RecyclerView list = gifts.getView().findViewById(R.id.scroll);
        // The refresh runs against the working server first, so six rows arrive before any failure
        // is staged.
        pullToRefresh(gifts.getView().findViewById(R.id.refresh_layout));
        assertTrue(AppRunner.settle(5000, () -> list.getAdapter().getItemCount() == 6));
        // The extra second lets the tab's initial load answer too, so no reply from the working
        // server lands after pageErrorsStopTheLoaderAndSay has gone offline.
        AppRunner.settle(1000, null);   // the tab's own first load ends too
        pageErrorsStopTheLoaderAndSay(gifts.getView(), main.getString(R.string.error_http_server));
    }

    @Test
    public void giftTabShownAgainDuringARefreshAsksOnce() throws Exception {
        MainActivity main = start();
        tap(main.findViewById(R.id.tab_gift));
        GiftCacheListFragment gifts = find(main.getSupportFragmentManager(), GiftCacheListFragment.class);
        RecyclerView list = gifts.getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(5000, () -> list.getAdapter().getItemCount() == 6));
        // The stub is stopped and the field nulled, so its port can be taken by the silent socket
        // and down skips it.
        server.stop();
        server = null;
        // a backend that takes each request and never answers, so the refresh stays in flight
        AtomicInteger requests = new AtomicInteger();
        List<Socket> held = Collections.synchronizedList(new ArrayList<>());
        // Binds the same port AppRunner's server used, on loopback with a backlog of 50, so the
        // app's requests connect here.
        ServerSocket silent = new ServerSocket(AppRunner.PORT, 50, InetAddress.getLoopbackAddress());
        // Accepts connections in a loop, counting each one and keeping the socket open so the
        // client gets no reply; closing silent makes accept throw IOException, which ends the
        // loop.
        Thread holder = new Thread(() -> {
            try {
                while (true) {
                    held.add(silent.accept());
                    requests.incrementAndGet();
                }
            } catch (IOException closed) {
            }
        });
        // A daemon thread cannot keep the test JVM alive if the loop never ends.
        holder.setDaemon(true);
        holder.start();
        try {
            pullToRefresh(gifts.getView().findViewById(R.id.refresh_layout));
            // Hiding and showing the tab while the refresh is still pending must not start a
            // second load; the count is of accepted connections, so a second fetch on a new
            // connection would make it 2.
            gifts.setUserVisibleHint(false);
            gifts.setUserVisibleHint(true);
            AppRunner.settle(1500, null);
            assertEquals(1, requests.get());
        } finally {
            // Closing the server socket frees the port and stops the thread; closing the held
            // sockets makes the app's pending call fail instead of hanging into later tests.
            silent.close();
            for (Socket s : held)
                s.close();
        }
    }

    @Test
    public void clubGiftsListOnlyThatClubsGifts() {
        MainActivity main = start();
        View club = clubCard(main);
        tap(club.findViewById(R.id.gifts));
        // The club's gift list is looked up by the literal tag "giftClub", not by a string
        // resource.
        GiftListFragment gifts = (GiftListFragment) main.getSupportFragmentManager().findFragmentByTag("giftClub");
        RecyclerView list = gifts.getView().findViewById(R.id.scroll);
        // The club of the first card has four gifts, each with organization id 1.
        assertTrue(AppRunner.settle(5000, () -> list.getAdapter().getItemCount() == 4));
        for (RewardConversionFormulaMobileDTO g : ((RewardConversionAdapter) list.getAdapter()).getItems())
            assertEquals(1L, (long) g.getToOrganizationId());
        openRow(main, list, 0);
        assertEquals("Free latte", main.toolbarTitle.getText().toString());
    }

    @Test
    public void giftDetailShowsBalanceStockAndComments() {
        MainActivity main = start();
        RewardDetailFragment detail = openGift(main, 0);
        // The balance is shown as a double ("500.0") and the gift's cost as an integer ("200");
        // the bar's progress reads 200, the cost, not the balance.
        assertEquals("500.0", text(detail, R.id.userPoint));
        assertEquals("200", text(detail, R.id.sumPoint));
        assertEquals(200, ((ProgressBar) detail.getView().findViewById(R.id.progressLvl)).getProgress());
        // endsWith is used because the count text carries a label before the stock number, 50
        // here.
        assertTrue(text(detail, R.id.count).endsWith("50"));
        assertEquals(View.GONE, detail.getView().findViewById(R.id.timeLine).getVisibility());
        RecyclerView comments = detail.getView().findViewById(R.id.commentList);
        // Comments load after the detail opens, so the adapter can still be null and is checked
        // before its count.
        assertTrue(AppRunner.settle(4000, () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 4));
        assertTrue(AppRunner.settle(2000, () -> comments.findViewHolderForAdapterPosition(3) != null));
        // Row 3, the fourth row, carries the link that opens every comment in a fragment of the
        // detail's child manager, which lists 3 rows.
        tap(comments.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.moretxt));
        RewardCommentFragment all = (RewardCommentFragment) detail.getChildFragmentManager().findFragmentByTag(main.getString(R.string.comment_list_fragment));
        RecyclerView allList = all.getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(4000, () -> allList.getAdapter().getItemCount() == 3));
    }

    @Test
    public void giftLikeUnlikeShareAndComment() throws Exception {
        MainActivity main = start();
        RewardDetailFragment detail = openGift(main, 0);
        // The like count changes on screen at once, while the server's state for gift 101, the
        // latte at row 0, is polled until the request lands.
        tap(detail.getView().findViewById(R.id.like));
        assertEquals("1", text(detail, R.id.likeCount));
        assertTrue(AppRunner.settle(3000, () -> serverGift(101).getLikedByUser()));
        tap(detail.getView().findViewById(R.id.like));
        assertEquals("0", text(detail, R.id.likeCount));
        assertTrue(AppRunner.settle(3000, () -> !serverGift(101).getLikedByUser()));

        // No settle is needed: Robolectric records the started activity during the click, and the
        // share is a chooser wrapping an intent whose text names the gift.
        detail.getView().findViewById(R.id.fab).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("Free latte"));

        // The comment icon opens the send form in MainActivity's manager under a string-resource
        // tag; addParent posts the text.
        tap(detail.getView().findViewById(R.id.commentIcon));
        Fragment write = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.fragment_send_comment));
        ((EditText) write.getView().findViewById(R.id.comment)).setText("Smooth and hot");
        tap(write.getView().findViewById(R.id.addParent));
        RecyclerView comments = detail.getView().findViewById(R.id.commentList);
        // The form leaving the manager marks the post done; the new comment must then be the first
        // row and the server's count must rise to 4.
        assertTrue(AppRunner.settle(4000, () -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.fragment_send_comment)) == null));
        assertTrue(AppRunner.settle(4000, () -> comments.findViewHolderForAdapterPosition(0) != null
                && allText(comments.findViewHolderForAdapterPosition(0).itemView).contains("Smooth and hot")));
        assertEquals(4, (int) serverGift(101).getCommentCount());
    }

    @Test
    public void giftCommentFormKeepsItsGiftWhenTheSystemRecreatesIt() {
        // A bare FragmentActivity hosts the form, so after recreate its title can only come from
        // the arguments set by initArgs, which survive in saved state.
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CommentFragment().initArgs(CommentDTO.REWARD, 101L, "Free latte"), "comment").commitNow();
        host.recreate();
        Fragment again = host.get().getSupportFragmentManager().findFragmentByTag("comment");
        assertEquals("Free latte", ((TextView) again.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void redeemGiftLowersTheBalanceEachTime() {
        MainActivity main = start();
        RewardDetailFragment detail = openGift(main, 0);
        // Each redemption of 1 costs the gift's 200 points and one unit of stock: 500 → 300 → 100
        // points and 50 → 49 → 48 in stock, and the server's balance agrees at 100.
        redeem(detail, "1");
        assertEquals("300.0", text(detail, R.id.userPoint));
        assertTrue(text(detail, R.id.count).endsWith("49"));
        redeem(detail, "1");
        assertEquals("100.0", text(detail, R.id.userPoint));
        assertTrue(text(detail, R.id.count).endsWith("48"));
        assertEquals(100.0, serverGift(101).getCurrentRewards(), 0);
    }

    @Test
    public void giftHistoryListsRedeemedGiftsAndRefreshes() throws Exception {
        HistoryGiftFragment history = openGiftHistoryWithTwoGifts();
        RecyclerView list = history.getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(2000, () -> list.findViewHolderForAdapterPosition(0) != null));
        assertTrue(allText(list.findViewHolderForAdapterPosition(0).itemView).contains("10% discount voucher"));
        // One more redemption made directly on the server, so the refresh must bring the history
        // from 2 rows to 3.
        assign(101, 1);
        pullToRefresh(history.getView().findViewById(R.id.refresh_layout));
        assertTrue(AppRunner.settle(4000, () -> list.getAdapter().getItemCount() == 3));
    }

    @Test
    public void giftHistoryPageErrorsStopTheSpinnerAndShowTheError() throws Exception {
        HistoryGiftFragment history = openGiftHistoryWithTwoGifts();
        // The history page shows a different error string than the gift tab does for the same HTTP
        // failure.
        pageErrorsStopTheLoaderAndSay(history.getView(), history.getString(R.string.pls_try_agin));
    }

    /**
     * On a listed page: a next page that fails offline hides the bottom loader, and a refresh answered with an HTTP
     * error shows the message.
     */
    private void pageErrorsStopTheLoaderAndSay(View page, String message) throws Exception {
        // The bottom loader is the view whose visibility shows a next page is being fetched.
        RecyclerView list = page.findViewById(R.id.scroll);
        View loader = page.findViewById(R.id.loader);
        // goOffline takes the stub server's place; the field is nulled so down does not stop it.
        ServerSocket offline = AppRunner.goOffline(server);
        server = null;
        try {
            // Reaching the end of the list must show the loader at once, before the failing
            // request returns.
            scrolledToEnd(list);
            assertEquals(View.VISIBLE, loader.getVisibility());
            // The wait's result is not asserted here; the check after closing the socket decides.
            AppRunner.settle(3000, () -> loader.getVisibility() == View.GONE);
        } finally {
            offline.close();
        }
        assertEquals(View.GONE, loader.getVisibility());
        // Clearing earlier toasts means only a toast raised by this refresh can satisfy the wait.
        ShadowToast.reset();
        // A fresh server made to answer every request with HTTP 500, so the refresh fails with a
        // server error rather than a lost connection.
        HttpServer failing = AppRunner.failWith(AppRunner.startServer(), 500);
        try {
            pullToRefresh(page.findViewById(R.id.refresh_layout));
            assertTrue(AppRunner.settle(3000, () -> ShadowToast.showedToast(message)));
        } finally {
            // stop(0) shuts the server without waiting for open exchanges.
            failing.stop(0);
        }
    }

    @Test
    public void pointsHistoryListsEveryRecordOfThePage() throws Exception {
        // The login is stored before assign, since assign sends its requests through the app's API
        // client as this person.
        AppRunner.storeLogin(PHONE, CODE);
        assign(101, 1);
        assign(111, 1);
        MainActivity main = start();
        tap(main.findViewById(R.id.tab_point));
        // leftIcon on the points tab opens its history, found by a string-resource tag.
        tap(main.leftIcon);
        HistoryClubFragment history = (HistoryClubFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_point_fragment));
        RecyclerView list = history.getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(4000, () -> list.getAdapter().getItemCount() > 0));
        // After the first rows appear, half a second more lets any further page or duplicate
        // arrive, so exactly the 2 redeemed records must be listed.
        AppRunner.settle(500, null);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void giftRowShowsTheMembersPointsAgainstAGiftAboveTheBarsDefaultMaximum() {
        MainActivity main = start();
        tap(clubCard(main).findViewById(R.id.gifts));
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("giftClub").getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(5000, () -> list.getAdapter().getItemCount() == 4));
        // Measuring and laying out with explicit bounds makes the RecyclerView create child views,
        // since getChildAt only sees laid-out rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (allText(list.getChildAt(i)).contains("Coffee grinder")) {   // 1500 points; person 11 has 500
                ProgressBar bar = list.getChildAt(i).findViewById(R.id.progressLvl);
                assertEquals(1500, bar.getMax());
                assertEquals(500, bar.getProgress());
                return;
            }
        // Failing with the list's text shows which rows were laid out.
        throw new AssertionError(allText(list));
    }

    @Test
    public void pointsHistoryRowRecycledForARecordWithEveryFieldShowsThemAll() {
        // The adapter's views need the app's theme, which a bare application context lacks.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<RewardReportMobileDTO> rows = new ArrayList<>();
        rows.add(new RewardReportMobileDTO());
        rows.add(new Gson().fromJson("{'ccardSegmentName':'Survey','point':10,'credit':5,'rewardName':'Free latte',"
                + "'price':1000,'time':'1403/01/01'}", RewardReportMobileDTO.class));
        RecyclerView.Adapter adapter = new RewardHistoryAdapter(rows, context);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
        // Binding an empty record and then a full one to the same holder reproduces recycling, so
        // any view hidden for a missing field must be made visible again.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.name, R.id.point, R.id.txtPoint, R.id.credit, R.id.txtCredit, R.id.reward, R.id.txtReward,
                R.id.price, R.id.txtPrice, R.id.date})
            assertEquals(View.VISIBLE, holder.itemView.findViewById(id).getVisibility());
    }

    @Test
    public void luckWheelOfAClubSpinsToTheServersSlice() throws Exception {
        MainActivity main = start();
        View club = clubCard(main);
        RecyclerView points = club.findViewById(R.id.points);
        View wheelRow = null;
        // The wheel row is the one whose text holds the label shown; if several match, the last
        // one is kept.
        for (int i = 0; i < points.getChildCount(); i++)
            if (allText(points.getChildAt(i)).contains("پاداش شانسی"))
                wheelRow = points.getChildAt(i);
        tap(wheelRow);
        RewardListFragment rewards = (RewardListFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.ListLuckRewardClub));
        RecyclerView list = rewards.getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(4000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // A short pause after the two rewards appear lets their rows be laid out before row 0 is
        // tapped.
        AppRunner.settle(300, null);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        LuckRewardFragment wheel = (LuckRewardFragment) main.getSupportFragmentManager().findFragmentByTag("LucyRewardFragment");
        View rotate = wheel.getView().findViewById(R.id.rotate);
        // The spin button becomes enabled once the wheel's data has loaded.
        assertTrue(AppRunner.settle(4000, rotate::isEnabled));
        tap(rotate);
        // The result popup appears after the spin, so the wait allows up to 8000 ms; the message
        // is passed as the assertion's text to show what was shown.
        assertTrue(AppRunner.settle(8000, () -> popup(main) != null));
        String message = ((TextView) popup(main).getView().findViewById(R.id.popup_description)).getText().toString();
        assertTrue(message, message.equals("No luck this time") || message.matches("You won \\d+ points"));

        // the wheel's view made again after the spin: it waits for a click, with each slice once
        assertEquals(1, wheelSpins());
        // Detaching and attaching the same instance rebuilds its view without creating a new
        // fragment.
        main.getSupportFragmentManager().beginTransaction().detach(wheel).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(wheel).commitNow();
        assertTrue(AppRunner.settle(4000, () -> wheel.getView().findViewById(R.id.rotate).isEnabled()));
        AppRunner.settle(1000, null);
        // Remaking the view must not spin by itself, so the server still lists one spin.
        assertEquals(1, wheelSpins());
        // Reflection reads the private slice list, which must hold 5 entries, not a second copy
        // added by the reload.
        Field items = LuckRewardFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        assertEquals(5, ((List<?>) items.get(wheel)).size());
        tap(wheel.getView().findViewById(R.id.rotate));
        // A tap on the rebuilt view must record a second spin on the server.
        assertTrue(AppRunner.settle(8000, () -> wheelSpins() == 2));
    }

    @Test
    public void luckWheelOpenedWithoutArgumentsShowsItsScreen() {
        MainActivity main = start();
        // The fragment is made with no arguments; its view must still be created.
        main.showFragment(true, new LuckRewardFragment(), null, true, 1, "LucyRewardFragment");
        AppRunner.settle(2000, null);
        LuckRewardFragment wheel = (LuckRewardFragment) main.getSupportFragmentManager().findFragmentByTag("LucyRewardFragment");
        assertNotNull(wheel.getView());
    }

    // ------------------------------------------------------------------ helpers

    /** Two gifts redeemed, then the gift tab's history opened from the toolbar and listed. */
    static HistoryGiftFragment openGiftHistoryWithTwoGifts() throws Exception {
        // The login is stored first because assign uses the app's API client as the stored person.
        AppRunner.storeLogin(PHONE, CODE);
        assign(101, 1);
        assign(111, 1);
        MainActivity main = start();
        tap(main.findViewById(R.id.tab_gift));
        // leftIcon on the gift tab opens its history, found by a string-resource tag.
        tap(main.leftIcon);
        HistoryGiftFragment history = (HistoryGiftFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_gift_fragment));
        RecyclerView list = history.getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(4000, () -> list.getAdapter().getItemCount() == 2));
        return history;
    }


    /** The person's spins of the wheel, as the server's reward history lists them. */
    static int wheelSpins() {
        try {
            int n = 0;
            // One request with Filter(100, null) fetches the report list; spins are the records
            // whose reward name starts with "Lucky wheel".
            for (RewardReportMobileDTO r : RensalorApiClient.getInstance().getRewardReports(new Filter(100, null)).execute().body().getResult())
                if (r.getRewardName().startsWith("Lucky wheel"))
                    n++;
            return n;
        } catch (Exception e) {
            // Checked errors are wrapped unchecked so the method can run inside settle's lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** What a scroll that ends at the list's last row does: the list's scroll listeners hear it stop. */
    static void scrolledToEnd(RecyclerView list) throws Exception {
        // scrollToPosition jumps without a scroll state change, so the settle lets it lay out and
        // then the idle state is sent by reflection to the private dispatcher.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.settle(200, null);
        Method dispatch = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        dispatch.setAccessible(true);
        dispatch.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Launches the app with the stored login, or with person 11's where none is stored. */
    static MainActivity start() {
        // An empty stored header means no login is stored yet.
        if (AppPreferences.getHeader(RuntimeEnvironment.getApplication()).isEmpty())
            AppRunner.storeLogin(PHONE, CODE);
        return AppRunner.startApp();
    }

    /**
     * Asserts the view was found, clicks it and waits 700 ms so the click's transactions and
     * requests can go ahead.
     */
    static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        AppRunner.settle(700, null);
    }

    /** The first fragment of the type in the manager or in any child manager. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Searches depth first; only added fragments' child managers are searched, as
        // getChildFragmentManager throws for a fragment that is not attached.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f))
                return (T) f;
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    static String text(Fragment f, int id) {
        // Reads the fragment's text view with Persian digits turned Latin.
        return latin(((TextView) f.getView().findViewById(id)).getText().toString());
    }

    /** The app's text views show Persian digits; the tests compare Latin ones. */
    static String latin(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray())
            out.append(c >= '\u06f0' && c <= '\u06f9' ? (char) ('0' + c - '\u06f0') : c);
        return out.toString();
    }

    /**
     * Recursively joins the text of every descendant, each child followed by '|'; views that are
     * neither text nor groups add nothing.
     */
    static String allText(View v) {
        if (v instanceof TextView)
            return latin(((TextView) v).getText().toString());
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.append(allText(((ViewGroup) v).getChildAt(i))).append('|');
        return out.toString();
    }

    /** The first card of the club tab (Rensalor Coffee). */
    static View clubCard(MainActivity main) {
        // Waits until the first card has a view holder and its text names the expected club, then
        // returns that card's view.
        tap(main.findViewById(R.id.tab_home));
        RecyclerView clubs = find(main.getSupportFragmentManager(), ClubListFragment.class).getView().findViewById(R.id.listItem);
        assertTrue(AppRunner.settle(5000, () -> clubs.findViewHolderForAdapterPosition(0) != null
                && allText(clubs.findViewHolderForAdapterPosition(0).itemView).contains("Rensalor Coffee")));
        return clubs.findViewHolderForAdapterPosition(0).itemView;
    }

    static RewardDetailFragment openRow(MainActivity main, RecyclerView list, int position) {
        // Scrolling first makes a view holder exist for the position, which can be off screen.
        list.scrollToPosition(position);
        assertTrue(AppRunner.settle(2000, () -> list.findViewHolderForAdapterPosition(position) != null));
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent));
        RewardDetailFragment detail = (RewardDetailFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.intro_goft_fragment));
        assertNotNull(detail);
        return detail;
    }

    /** Opens the gift at the position of the gift tab's list. */
    static RewardDetailFragment openGift(MainActivity main, int position) {
        tap(main.findViewById(R.id.tab_gift));
        RecyclerView list = find(main.getSupportFragmentManager(), GiftCacheListFragment.class).getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(5000, () -> list.getAdapter().getItemCount() == 6));
        return openRow(main, list, position);
    }

    /**
     * Enters the count, then clicks use without the tap helper, waiting up to 4000 ms for any
     * toast.
     */
    static void redeem(RewardDetailFragment detail, String count) {
        ((EditText) detail.getView().findViewById(R.id.inputPoint)).setText(count);
        // Earlier toasts are cleared so only one from this redemption ends the wait; its text is
        // not checked.
        ShadowToast.reset();
        detail.getView().findViewById(R.id.usePoint).performClick();
        assertTrue(AppRunner.settle(4000, () -> ShadowToast.getTextOfLatestToast() != null));
    }

    /** The shown popup that has a message (not the loading one), or null. */
    static PopupMessageDialog popup(MainActivity main) {
        // The loading popup keeps its description hidden, so the visibility check picks the popup
        // that carries a message.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PopupMessageDialog && f.getView() != null
                    && f.getView().findViewById(R.id.popup_description).getVisibility() == View.VISIBLE)
                return (PopupMessageDialog) f;
        return null;
    }

    /** The gift as the server now gives it to the logged-in person. */
    static RewardConversionFormulaMobileDTO serverGift(long id) {
        try {
            // One request with Filter(100, null) lists the gifts; the one whose row id matches is
            // returned, or null when none does.
            for (RewardConversionFormulaMobileDTO g : RensalorApiClient.getInstance().getGifts(new Filter(100, null)).execute().body().getResult())
                if (g.getRowId() == id)
                    return g;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Redeems through the app's API client (the request RewardDetailFragment sends). */
    static BaseResponse<?> assign(long giftId, int count) throws Exception {
        // The same fields RewardDetailFragment sends: count, status "1" and the gift's id.
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        params.put("status", "1");
        params.put("rewardConversionFormulaId", String.valueOf(giftId));
        return RensalorApiClient.getInstance().assignReward(params).execute().body();
    }

    /** What a pull on the list does: the layout's refresh listener runs. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener is private, so it is read by reflection; setRefreshing(true) shows the
        // spinner as a pull would but does not call the listener, so onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
