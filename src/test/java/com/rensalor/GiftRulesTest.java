/*
 * Robolectric tests that drive MainActivity through the gift detail, the points and gift
 * histories, the club gift list and the club wheels against a StubServer. They check refused
 * redemptions, the lottery countdown, the one-time guide overlay, empty and failing histories,
 * refresh recovery and the paid-wheel prompt. Each test gets a fresh server in up(), and down()
 * stops it and clears sticky EventBus events so one test's state does not reach the next. Tests
 * that hand the server to AppRunner.failWith or AppRunner.goOffline null the field and close the
 * replacement themselves. Navigation and text reading come from GiftJobsTest's static helpers, and
 * AppRunner.settle serves as a bounded wait whose boolean result is asserted whenever a condition
 * is passed.
 */
package com.rensalor;

import static com.rensalor.GiftJobsTest.allText;
import static com.rensalor.GiftJobsTest.clubCard;
import static com.rensalor.GiftJobsTest.openGift;
import static com.rensalor.GiftJobsTest.popup;
import static com.rensalor.GiftJobsTest.redeem;
import static com.rensalor.GiftJobsTest.tap;
import static com.rensalor.GiftJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensalor.dialog.PopupMessageDialog;
import com.rensalor.fragment.GiftListFragment;
import com.rensalor.fragment.HistoryClubFragment;
import com.rensalor.fragment.HistoryGiftFragment;
import com.rensalor.fragment.LuckRewardFragment;
import com.rensalor.fragment.RewardDetailFragment;
import com.rensalor.fragment.RewardListFragment;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.RensalorApiClient;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the gift jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GiftRulesTest {
    /**
     * Holds the current test's server; tests that pass it to failWith or goOffline set it to null
     * so down() leaves it alone.
     */
    StubServer server;

    @Before
    public void up() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void down() {
        if (server != null)
            server.stop();
        // The default EventBus is process-wide, so sticky events posted during one test would
        // otherwise still be delivered in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Gift 2 costs 1500 points per unit and the account shows 500, so one unit is refused with a
     * toast naming both figures, and the balance on screen stays at 500.0.
     */
    @Test
    public void redemptionBeyondTheBalanceIsRefusedAndKeepsIt() {
        MainActivity main = GiftJobsTest.start();
        RewardDetailFragment detail = openGift(main, 2);
        redeem(detail, "1");
        assertEquals("You need 1500 points; you have 500", ShadowToast.getTextOfLatestToast());
        assertEquals("500.0", text(detail, R.id.userPoint));
    }

    /**
     * Gift 5 is a lottery: its timer row must be visible and change over time, and chances are
     * bought in units. Two chances leave 300.0, and four more would need 400, so each chance costs
     * 100 and the second purchase is refused without touching the balance.
     */
    @Test
    public void lotteryGiftCountsDownAndBuysChances() {
        MainActivity main = GiftJobsTest.start();
        RewardDetailFragment detail = openGift(main, 5);
        View timer = detail.getView().findViewById(R.id.timeLine);
        assertEquals(View.VISIBLE, timer.getVisibility());
        String before = allText(timer);
        // Waiting 1.5 s must change the timer's text, which shows the countdown is ticking rather
        // than a fixed label.
        AppRunner.settle(1500, null);
        assertNotEquals(before, allText(timer));
        redeem(detail, "2");
        assertEquals("300.0", text(detail, R.id.userPoint));
        redeem(detail, "4");
        assertEquals("You need 400 points; you have 300", ShadowToast.getTextOfLatestToast());
        assertEquals("300.0", text(detail, R.id.userPoint));
    }

    /**
     * The hint flag starts false, and opening any gift shows a spotlight overlay on the window's
     * decor view until it is touched.
     */
    @Test
    public void guideOverlayShowsOnceUntilTouched() {
        MainActivity main = GiftJobsTest.start();
        assertFalse(AppPreferences.getHintGift());
        openGift(main, 0);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The overlay is polled for up to 2 s instead of being read once, since it need not be
        // attached when openGift returns.
        assertTrue(AppRunner.settle(2000, () -> overlay(decor) != null));
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart and sharing one down time, form a
        // complete tap for the overlay's touch handling.
        overlay(decor).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay(decor).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRunner.settle(500, null);
        assertEquals(null, overlay(decor));
        assertTrue(AppPreferences.getHintGift());
    }

    /**
     * A second account is stored before start, and under it both the gift and the points history
     * must end on their noData view.
     */
    @Test
    public void emptyHistoriesShowTheNoDataView() throws Exception {
        AppRunner.storeLogin("09120000002", "5678");
        MainActivity main = GiftJobsTest.start();
        tap(main.findViewById(R.id.tab_gift));
        tap(main.leftIcon);
        HistoryGiftFragment gifts = (HistoryGiftFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_gift_fragment));
        View noGifts = gifts.getView().findViewById(R.id.noData);
        assertTrue(AppRunner.settle(4000, () -> noGifts.getVisibility() == View.VISIBLE));
        assertTrue(allText(noGifts).contains(main.getString(R.string.no_history)));

        // Back pops the gift history so the points tab, and the archive icon on its toolbar, can
        // be reached.
        main.onBackPressed();
        AppRunner.settle(500, null);
        tap(main.findViewById(R.id.tab_point));
        tap(main.leftIcon);
        HistoryClubFragment points = (HistoryClubFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_point_fragment));
        View noPoints = points.getView().findViewById(R.id.noData);
        assertTrue(AppRunner.settle(4000, () -> noPoints.getVisibility() == View.VISIBLE));
    }

    @Test
    public void pointsHistoryAnsweredWithAServerErrorAsksToRetry() throws Exception {
        MainActivity main = GiftJobsTest.start();
        tap(main.findViewById(R.id.tab_point));
        // The running server is swapped for an HttpServer that answers 500; the field is nulled so
        // down() skips it, and the finally block stops the replacement with no delay.
        com.sun.net.httpserver.HttpServer failing = AppRunner.failWith(server, 500);
        server = null;
        try {
            // Clearing the toast record means the wait below can only succeed on a toast raised by
            // this request.
            ShadowToast.reset();
            tap(main.leftIcon);
            assertTrue(AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(main.getString(R.string.pls_try_agin), ShadowToast.getTextOfLatestToast());
        } finally {
            failing.stop(0);
        }
    }

    /**
     * The account gets an assignment before start so the first history page has rows, which the
     * later scroll needs in order to ask for another page.
     */
    @Test
    public void pointsHistoryNextPageFailingOfflineHidesItsLoader() throws Exception {
        AppRunner.storeLogin(GiftJobsTest.PHONE, GiftJobsTest.CODE);
        GiftJobsTest.assign(101, 1);
        MainActivity main = GiftJobsTest.start();
        tap(main.findViewById(R.id.tab_point));
        tap(main.leftIcon);
        HistoryClubFragment history = (HistoryClubFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_point_fragment));
        RecyclerView list = history.getView().findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(4000, () -> list.getChildCount() > 0));
        // With the socket held open, later requests fail to reach the server; try-with-resources
        // releases it when the block ends.
        try (ServerSocket offline = AppRunner.goOffline(server)) {
            server = null;
            ShadowToast.reset();
            // A small scroll past the loaded rows triggers the next page request, which fails
            // offline.
            list.smoothScrollBy(0, 10);
            assertTrue(AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            View loader = history.getView().findViewById(R.id.loader);
            // A failed page must still hide the bottom loader once scrolling has stopped, not just
            // raise the toast.
            assertTrue(AppRunner.settle(5000, () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && loader.getVisibility() == View.GONE));
        }
    }

    @Test
    public void historiesAskToRetryWhenTheServerIsUnreachable() throws Exception {
        MainActivity main = GiftJobsTest.start();
        // The server goes offline before either history opens, so each history's first request
        // fails.
        try (ServerSocket offline = AppRunner.goOffline(server)) {
            server = null;
            tap(main.findViewById(R.id.tab_point));
            ShadowToast.reset();
            tap(main.leftIcon);
            HistoryClubFragment points = (HistoryClubFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.history_point_fragment));
            assertTrue(AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(main.getString(R.string.pls_try_agin), ShadowToast.getTextOfLatestToast());
            // On a failed first load the points history shows its noData view as well as the retry
            // toast.
            assertEquals(View.VISIBLE, points.getView().findViewById(R.id.noData).getVisibility());

            main.onBackPressed();
            AppRunner.settle(500, null);
            tap(main.findViewById(R.id.tab_gift));
            ShadowToast.reset();
            tap(main.leftIcon);
            assertTrue(AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(main.getString(R.string.pls_try_agin), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void clubGiftsRefreshOfflineOrOnAnErrorStatusStopsTheSpinnerAndTheLoader() throws Exception {
        MainActivity main = GiftJobsTest.start();
        tap(clubCard(main).findViewById(R.id.gifts));
        GiftListFragment gifts = (GiftListFragment) main.getSupportFragmentManager().findFragmentByTag("giftClub");
        RecyclerView list = gifts.getView().findViewById(R.id.scroll);
        // The club gift list must show its four gifts before refresh is tried, so a later stop of
        // the spinner is not mistaken for the first load.
        assertTrue(AppRunner.settle(5000, () -> list.getAdapter().getItemCount() == 4));
        SwipeRefreshLayout refresh = gifts.getView().findViewById(R.id.refresh_layout);
        try (ServerSocket offline = AppRunner.goOffline(server)) {
            GiftJobsTest.pullToRefresh(refresh);
            assertTrue("the refresh spinner keeps spinning", AppRunner.settle(5000, () -> !refresh.isRefreshing()));
        }
        // Once the offline socket is closed, a new StubServer is started and handed straight to
        // failWith, so the second refresh gets a 500 response instead of a connection error.
        HttpServer failing = AppRunner.failWith(server = AppRunner.startServer(), 500);
        server = null;
        try {
            ShadowToast.reset();
            GiftJobsTest.pullToRefresh(refresh);
            assertTrue(AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            // A server error status gives the error_http_server message, not the retry message the
            // history screens show.
            assertEquals(main.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
            AppRunner.settle(300, null);
            // After 300 ms no PopupMessageDialog may be open, so the error is reported by toast
            // alone.
            assertEquals(null, GiftJobsTest.find(main.getSupportFragmentManager(), PopupMessageDialog.class));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void paidWheelAsksFirstAndAnEmptyWheelSaysSo() throws Exception {
        AppRunner.storeLogin(GiftJobsTest.PHONE, GiftJobsTest.CODE);
        // Three spins of wheel 121 are made synchronously through the API client before the app
        // starts, so that wheel is already used up when its row is opened.
        for (int i = 0; i < 3; i++)
            RensalorApiClient.getInstance().getLuckReward(121).execute();
        MainActivity main = GiftJobsTest.start();
        RecyclerView list = wheels(main);
        ShadowToast.reset();
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(AppRunner.settle(4000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("You have used all your spins of this wheel", ShadowToast.getTextOfLatestToast());
        LuckRewardFragment spent = (LuckRewardFragment) main.getSupportFragmentManager().findFragmentByTag("LucyRewardFragment");
        // A spent wheel keeps its rotate control disabled and shows a toast instead of a cost
        // prompt.
        assertFalse(spent.getView().findViewById(R.id.rotate).isEnabled());

        main.onBackPressed();
        AppRunner.settle(500, null);
        // The second wheel charges points, so opening it shows a popup with the cost of 30, and
        // rotate stays disabled until the popup's left button accepts the charge.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(AppRunner.settle(4000, () -> popup(main) != null));
        assertEquals("A spin costs 30 points. Spin?", ((TextView) popup(main).getView().findViewById(R.id.popup_description)).getText().toString());
        LuckRewardFragment paid = (LuckRewardFragment) main.getSupportFragmentManager().findFragmentByTag("LucyRewardFragment");
        View rotate = paid.getView().findViewById(R.id.rotate);
        assertFalse(rotate.isEnabled());
        tap(popup(main).getView().findViewById(R.id.popup_leftButton));
        assertTrue(rotate.isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    static View overlay(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i).getClass().getSimpleName().equals("SpotlightView"))
                return decor.getChildAt(i);
        return null;
    }

    /** The club's wheels, opened from its "luck reward" row on the club tab. */
    static RecyclerView wheels(MainActivity main) {
        RecyclerView points = clubCard(main).findViewById(R.id.points);
        // Every club row whose text contains the wheel label is tapped; the list is then found by
        // its tag string.
        for (int i = 0; i < points.getChildCount(); i++)
            if (allText(points.getChildAt(i)).contains("پاداش شانسی"))
                tap(points.getChildAt(i));
        RewardListFragment rewards = (RewardListFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.ListLuckRewardClub));
        RecyclerView list = rewards.getView().findViewById(R.id.scroll);
        // The list must hold exactly two wheels, and position 1 must also have a bound view
        // holder, because callers tap both positions by adapter index.
        assertTrue(AppRunner.settle(4000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertTrue(AppRunner.settle(2000, () -> list.findViewHolderForAdapterPosition(1) != null));
        return list;
    }
}
