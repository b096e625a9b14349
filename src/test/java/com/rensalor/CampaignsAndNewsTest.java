/*
 * Drives the app end to end under Robolectric against the stub server that AppRunner starts on the
 * base_url port before each test. Most tests log in through the real screens, then walk through
 * helpers that chain: openCampaignList, then openCampaign, then openComments or openSendPhoto.
 * They assert on views, toasts and the server's own records. Error tests swap the server for a
 * failing or hang-up listener and keep it in server or cut so tearDown frees the port. Adapter
 * tests bind one row twice through rebound. GalleryProvider answers MediaStore queries from its
 * static paths list.
 */
package com.rensalor;

import static com.rensalor.AppRunner.logInThroughScreens;
import static com.rensalor.AppRunner.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rensalor.adapter.CampaignAdapter;
import com.rensalor.adapter.CampaignPostAdapter;
import com.rensalor.adapter.NewsAdapter;
import com.rensalor.fragment.CampaignCommentFragment;
import com.rensalor.fragment.CampaignDetailFragment;
import com.rensalor.fragment.CampaignFragment;
import com.rensalor.fragment.ClubListFragment;
import com.rensalor.fragment.FragmentIntroCampain;
import com.rensalor.fragment.FragmentIntroNews;
import com.rensalor.fragment.FragmentIntroNotification;
import com.rensalor.fragment.FragmentListNews;
import com.rensalor.fragment.SendCommentFragment;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.model.ContentCampaignPostDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.NewsDTO;
import com.rensalor.model.PairValue;
import com.rensalor.stubserver.StubServer;
import com.rensalor.webservice.ApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowToast;

/** A club's campaigns, a campaign and its posts, comments, sending a photo, news — each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsAndNewsTest {
    /**
     * The text of the club row that leads to the campaign list; openCampaignList waits for it and
     * taps it.
     */
    static final String CAMPAIGN_ROW = "ارسال محتوا";
    /**
     * Set to null once it has been handed to failWith or goOffline, which stop it themselves;
     * reassigned when a test restarts it.
     */
    StubServer server;
    /**
     * The hang-up listener from goOffline, if a test used one; tearDown closes it so the next test
     * can bind the port.
     */
    java.net.ServerSocket cut;

    @Before
    public void setUp() throws Exception {
        // Starting before each test means every test talks to a freshly started server.
        server = AppRunner.startServer();
        // The camera permission is granted too, on top of the storage ones AppRunner grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // server is null when a test already passed it to failWith or goOffline.
        if (server != null)
            server.stop();
        if (cut != null)
            try {
                cut.close();
            } catch (java.io.IOException e) {
                // A close failure is only printed, so the remaining cleanup still runs.
                e.printStackTrace();
            }
        // EventBus.getDefault is process-wide and keeps sticky events, so one test's sticky posts
        // would otherwise reach the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void clubCampaignsListOpensACampaign() {
        // The campaign tests all use this account; the news tests use the one with the phone
        // ending in 2.
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignFragment list = openCampaignList(main);
        assertNotNull(withText(list.getView(), "Best latte art"));
        CampaignDetailFragment detail = openCampaign(main, list);
        assertEquals("Best latte art", ((TextView) detail.getView().findViewById(R.id.title)).getText().toString());
        // The end date is shown as date, a spaced colon, then time.
        assertEquals("1403/12/29 : 22:00", ((TextView) detail.getView().findViewById(R.id.endDate)).getText().toString());
    }

    @Test
    public void campaignRuleOnThePointsTabOpensTheCampaign() {
        MainActivity main = logInThroughScreens("09120000001", "1234");
        // click climbs from the Points label to its clickable ancestor in the bottom bar.
        click(withText(main.findViewById(R.id.bottomBar), "Points"));
        View rules = find(main.getSupportFragmentManager(), com.rensalor.fragment.RuleManagementFragment.class).getView();
        RecyclerView list = rules.findViewById(R.id.scroll);
        assertTrue(AppRunner.settle(3000, () -> list.getAdapter().getItemCount() > 0));
        // RecyclerView only has views for rows it has laid out, so the loop scrolls one position
        // at a time until a row with the label is bound, or the items run out.
        for (int i = 0; i < list.getAdapter().getItemCount() && withText(rules, "\u06a9\u0645\u067e\u06cc\u0646") == null; i++) {
            list.scrollToPosition(i);
            AppRunner.settle(200, null);
        }
        click(withText(rules, "\u06a9\u0645\u067e\u06cc\u0646"));
        // Waits until the detail exists and its post list has laid out at least one row.
        assertTrue(AppRunner.settle(5000, () -> find(main.getSupportFragmentManager(), CampaignDetailFragment.class) != null
                && postList((CampaignDetailFragment) find(main.getSupportFragmentManager(), CampaignDetailFragment.class)).getChildCount() > 0));
        View detail = find(main.getSupportFragmentManager(), CampaignDetailFragment.class).getView();
        // The detail opened from the rule shows these header texts.
        assertEquals("Campaign", text(detail, R.id.title));
        assertEquals("1 point per upvote", text(detail, R.id.description));
    }

    @Test
    public void campaignPostLikeAndUnlikeHoldOnReload() {
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignFragment list = openCampaignList(main);
        CampaignDetailFragment detail = openCampaign(main, list);
        // The first laid-out post row; its like count starts at 0.
        View row = postRow(detail);
        assertEquals("0", text(row, R.id.likeCount));
        row.findViewById(R.id.like).performClick();
        // The result is not asserted here; the assertion that follows fails if the row never
        // updates. postRow is fetched again on each check because a rebind may replace the child
        // view.
        AppRunner.settle(3000, () -> "1".equals(text(postRow(detail), R.id.likeCount)));
        assertEquals(main.getString(R.string.icon_liked), text(postRow(detail), R.id.like));

        // Going back and opening the campaign again fetches the posts anew, so the like state
        // shown now is the server's.
        CampaignDetailFragment reloaded = reopen(main, list);
        assertEquals("1", text(postRow(reloaded), R.id.likeCount));
        assertEquals(main.getString(R.string.icon_liked), text(postRow(reloaded), R.id.like));
        postRow(reloaded).findViewById(R.id.like).performClick();
        // The second click takes the like back; the third opening below checks that this holds
        // too.
        AppRunner.settle(3000, () -> "0".equals(text(postRow(reloaded), R.id.likeCount)));

        CampaignDetailFragment again = reopen(main, list);
        assertEquals("0", text(postRow(again), R.id.likeCount));
        assertEquals(main.getString(R.string.icon_like), text(postRow(again), R.id.like));
    }

    @Test
    public void campaignCommentIsPostedAndListed() {
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignDetailFragment detail = openCampaign(main, openCampaignList(main));
        CampaignCommentFragment comments = openComments(main, detail);
        ((EditText) comments.getView().findViewById(R.id.cmd)).setText("Lovely heart");
        comments.getView().findViewById(R.id.send).performClick();
        // Both parts must hold: the comment fragment is removed and the first post's comment count
        // reads 1.
        assertTrue(AppRunner.settle(5000, () -> !comments.isAdded() && "1".equals(text(postRow(detail), R.id.commentCount))));

        CampaignCommentFragment reopened = openComments(main, detail);
        // The reopened comment list is fetched again and must show the new comment.
        assertTrue(AppRunner.settle(3000, () -> withText(reopened.getView(), "Lovely heart") != null));
    }

    @Test
    public void photoFromTheRecentGalleryIsSentToTheCampaign() throws Exception {
        // The provider is set up before login so CampainActivity finds the two pictures when it
        // queries MediaStore.
        galleryWith(2);
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignDetailFragment detail = openCampaign(main, openCampaignList(main));
        CampainActivity send = openSendPhoto(main, detail);
        GridView grid = send.findViewById(R.id.pictureGrid);
        // One grid cell per file in GalleryProvider.paths.
        assertEquals(2, grid.getAdapter().getCount());
        pick(grid, 0);
        send.findViewById(R.id.send).performClick();
        // The latest toast serves as the failure message, so a failed run shows what the app said.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppRunner.settle(5000, send::isFinishing));
        assertEquals("\u0645\u062d\u062a\u0648\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f \u0648 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062a\u0627\u06cc\u06cc\u062f\u0627\u0633\u062a", ShadowToast.getTextOfLatestToast());

        // The campaign list is still in the fragment manager behind the detail, so reopen goes
        // back to it.
        CampaignDetailFragment reloaded = reopen(main, (CampaignFragment) find(main.getSupportFragmentManager(), CampaignFragment.class));
        // After the upload the reloaded post list must count 2 items.
        assertTrue(AppRunner.settle(3000, () -> postList(reloaded).getAdapter().getItemCount() == 2));
    }

    @Test
    public void newsTabPagesWithoutRepeatingThe1stPage() throws Exception {
        MainActivity main = logInThroughScreens("09120000002", "5678");
        FragmentListNews news = (FragmentListNews) find(main.getSupportFragmentManager(), FragmentListNews.class);
        RecyclerView list = news.getView().findViewById(R.id.scroll);
        // The first news page gives exactly 3 items.
        assertTrue(AppRunner.settle(3000, () -> list.getAdapter().getItemCount() == 3));
        list.smoothScrollToPosition(2);
        // Reaching the last item triggers the next page request; pageNo is private and is read by
        // reflection.
        AppRunner.settle(3000, () -> pageNo(news) == 3);
        assertEquals("page 2 was asked", 3, pageNo(news));
        // The list still holds 3 items, so the page after the first added no copy of the first
        // page's items.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void newsItemShowsItsCommentsAndTakesANewOne() throws Exception {
        MainActivity main = logInThroughScreens("09120000002", "5678");
        // openNewsItem returns only once the item's existing comment is shown.
        FragmentIntroNews intro = openNewsItem(main);
        assertNotNull(withText(intro.getView(), "Love the new menu!"));
        intro.getView().findViewById(R.id.commentIcon).performClick();
        assertTrue(AppRunner.settle(3000, () -> find(main.getSupportFragmentManager(), SendCommentFragment.class) != null));
        SendCommentFragment write = (SendCommentFragment) find(main.getSupportFragmentManager(), SendCommentFragment.class);
        ((EditText) write.getView().findViewById(R.id.comment)).setText("Ginger tea please");
        // In this fragment, the R.id.addParent view is the one that sends the comment.
        write.getView().findViewById(R.id.addParent).performClick();
        // The fragment is removed once the send has completed.
        assertTrue(AppRunner.settle(5000, () -> !write.isAdded()));
        // Reads the server's comments for news id 91 through ApiClient, separately from the app's
        // screens.
        assertTrue(newsComments(91).contains("Ginger tea please"));
    }

    // ---------------------------------------------------------------- rules, branches and error paths

    @Test
    public void sendPhotoRefusalsCloseTheDialogAndShowTheServerMessage() throws Exception {
        // A single picture is enough for every refusal below.
        galleryWith(1);
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignDetailFragment detail = openCampaign(main, openCampaignList(main));
        CampainActivity send = openSendPhoto(main, detail);
        // Sending with no picture chosen is refused at once with a toast.
        send.findViewById(R.id.send).performClick();
        assertEquals("\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0639\u06a9\u0633 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.", ShadowToast.getTextOfLatestToast());

        GridView grid = send.findViewById(R.id.pictureGrid);
        pick(grid, 0);
        // Each send waits for a new toast of any text, so the count check does not depend on the
        // success message.
        for (int i = 0; i < 2; i++) {                       // the campaign takes 2 posts a person
            int toasts = ShadowToast.shownToastCount();
            send.findViewById(R.id.send).performClick();
            AppRunner.settle(5000, () -> ShadowToast.shownToastCount() > toasts);
        }
        send.findViewById(R.id.send).performClick();
        // A third send gets the server's per-person limit message.
        assertTrue(AppRunner.settle(5000, () -> "You already sent 2 posts to this campaign".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal, no DialogFragment may still be showing.
        assertNoDialog(send);

        server.stop();                                      // a new server knows no ticket: the upload is refused
        server = AppRunner.startServer();
        send.findViewById(R.id.send).performClick();
        assertTrue(AppRunner.settle(5000, () -> "Your session has expired, please log in again.".equals(ShadowToast.getTextOfLatestToast())));
        assertNoDialog(send);

        // From here every request gets status 500 with an empty body.
        HttpServer failing = AppRunner.failWith(server, 500); // a server error: a reply without a body
        // failing is stopped in the finally block, so the port is freed even when an assertion
        // fails.
        server = null;
        try {
            send.findViewById(R.id.send).performClick();
            // This is the same text that handleErrorCode shows for any status of 500 or more.
            assertTrue(AppRunner.settle(5000, () -> send.getString(R.string.error_http_server).equals(ShadowToast.getTextOfLatestToast())));
            assertNoDialog(send);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void sendPhotoWithoutReadingTheDevicesPicturesStillOpens() {
        // With denied set, every query on the provider throws SecurityException.
        GalleryProvider.denied = true;                      // as a newer platform before the read permission
        // Registers GalleryProvider under MediaStore's authority, so the app's picture query
        // reaches it.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignDetailFragment detail = openCampaign(main, openCampaignList(main));
        CampainActivity send = openSendPhoto(main, detail);
        // The grid is empty and the activity stays open despite the exception.
        assertEquals(0, ((GridView) send.findViewById(R.id.pictureGrid)).getAdapter().getCount());
        assertFalse(send.isFinishing());
    }

    @Test
    public void campaignCommentEmptyIsNotSentAndBlankIsRefused() {
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignDetailFragment detail = openCampaign(main, openCampaignList(main));
        CampaignCommentFragment comments = openComments(main, detail);
        // An empty comment sends nothing; after half a second no dialog has appeared.
        comments.getView().findViewById(R.id.send).performClick();
        AppRunner.settle(500, null);
        assertNoDialog(main);
        ((EditText) comments.getView().findViewById(R.id.cmd)).setText("   ");
        comments.getView().findViewById(R.id.send).performClick();
        assertTrue(AppRunner.settle(5000, () -> "Write a comment first".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(comments.isAdded());
        assertNoDialog(main);
    }

    @Test
    public void campaignListRefreshAnsweredWithAServerErrorSaysSo() throws Exception {
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignFragment list = openCampaignList(main);
        com.sun.net.httpserver.HttpServer failing = AppRunner.failWith(server, 500);
        server = null;
        try {
            // Clears the toasts shown during login, so only a toast from the refresh can satisfy
            // the wait.
            ShadowToast.reset();
            // Triggers the swipe-to-refresh through GiftJobsTest's helper.
            GiftJobsTest.pullToRefresh(list.getView().findViewById(R.id.refresh_layout));
            assertTrue(AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(main.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void newsListNetworkFailureShowsTryAgain() throws Exception {
        MainActivity main = logInThroughScreens("09120000002", "5678");
        FragmentListNews news = (FragmentListNews) find(main.getSupportFragmentManager(), FragmentListNews.class);
        RecyclerView list = news.getView().findViewById(R.id.scroll);
        // Only waits for the first page; it is not asserted here.
        AppRunner.settle(3000, () -> list.getAdapter().getItemCount() == 3);
        // From here every connection is accepted and dropped at once.
        cut = AppRunner.goOffline(server);
        server = null;
        list.smoothScrollToPosition(2);
        // The wait is longer than in the status tests because a dropped connection takes longer to
        // fail.
        assertTrue(AppRunner.settle(8000, () -> main.getString(R.string.pls_try_agin).equals(ShadowToast.getTextOfLatestToast())));
        // The failed page leaves the 3 items already shown in place.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void campaignCommentsNetworkFailureShowsServerError() {
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignDetailFragment detail = openCampaign(main, openCampaignList(main));
        cut = AppRunner.goOffline(server);
        server = null;
        // Clears earlier toasts so the one from the failed comment fetch is the latest.
        ShadowToast.reset();
        openComments(main, detail);
        assertTrue(AppRunner.settle(8000, () -> main.getString(R.string.serverError).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void campaignCardRecycledForACampaignWithoutTextsOrBannerShowsNoneOfTheEarlierOne() {
        // The second campaign is empty JSON, so none of its fields are set.
        CampaignAdapter adapter = new CampaignAdapter(rows(ContentCampaignDTO.class,
                "{'title':'Best latte art','description':'Show us','startDate':'1403/12/01','endDate':'1403/12/29',"
                        + "'numberOfPostsPerUser':3,'bannerFile':{'path':'a.jpg'}}", "{}"), context());
        // Binds the card to the full campaign, gives it a picture, then rebinds it to the empty
        // one.
        View card = rebound(adapter, 0, 1);
        for (int id : new int[]{R.id.title, R.id.description, R.id.count})
            assertEquals("", text(card, id));
        // Each empty field must clear what the first campaign left: blank texts and no picture.
        assertNull(((ImageView) card.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void campaignPostsGivenToTheAdapterShowTheirLikeAndOnlyTheirOwnPicture() {
        // The first post is upvoted and has a picture; the second has neither.
        CampaignPostAdapter adapter = new CampaignPostAdapter(rows(ContentCampaignPostDTO.class,
                "{'rowId':1,'hasUpvoted':true,'commentCount':0,'upvoteCount':1,'file':{'path':'a.jpg'}}",
                "{'rowId':2,'hasUpvoted':false,'commentCount':0,'upvoteCount':0}"), context(), null);
        View row = rebound(adapter, 0, 1);
        // The rebound row shows the not-liked icon and has no picture left over.
        assertEquals(context().getString(R.string.icon_like), text(row, R.id.like));
        assertNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void newsRowRecycledForAnItemWithoutTextsOrPictureShowsNoneOfTheEarlierOne() {
        // The second news item is empty JSON, with no title, date, content or picture.
        NewsAdapter adapter = new NewsAdapter(rows(NewsDTO.class,
                "{'title':'New winter menu','fromDate':'1403/10/01','content':'Hot drinks','file':{'path':'a.jpg'}}", "{}"),
                context(), null);
        View row = rebound(adapter, 0, 1);
        for (int id : new int[]{R.id.title, R.id.date, R.id.description})
            assertEquals("", text(row, id));
        assertNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void newsListErrorStatusShowsTryAgain() throws Exception {
        // The same paging as newsTabPagesWithoutRepeatingThe1stPage, but answered with a 500
        // status.
        MainActivity main = logInThroughScreens("09120000002", "5678");
        FragmentListNews news = (FragmentListNews) find(main.getSupportFragmentManager(), FragmentListNews.class);
        RecyclerView list = news.getView().findViewById(R.id.scroll);
        AppRunner.settle(3000, () -> list.getAdapter().getItemCount() == 3);
        com.sun.net.httpserver.HttpServer failing = AppRunner.failWith(server, 500);
        server = null;
        try {
            ShadowToast.reset();
            list.smoothScrollToPosition(2);
            // A status error shows the same try-again text as a dropped connection.
            assertTrue(AppRunner.settle(5000, () -> main.getString(R.string.pls_try_agin).equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            failing.stop(0);
        }
        // Checked after the finally block; the item count stays at 3.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void campaignPostsPageFailureHidesItsLoader() throws Exception {
        MainActivity main = logInThroughScreens("09120000001", "1234");
        CampaignDetailFragment detail = openCampaign(main, openCampaignList(main));
        RecyclerView posts = postList(detail);
        View loader = detail.getView().findViewById(R.id.loader);
        cut = AppRunner.goOffline(server);
        server = null;
        // setScrollState is private; calling it by reflection fires the list's scroll-state
        // listeners without a real gesture.
        java.lang.reflect.Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        scrollState.invoke(posts, RecyclerView.SCROLL_STATE_DRAGGING);   // a drag at the list's end asks for the next page
        scrollState.invoke(posts, RecyclerView.SCROLL_STATE_IDLE);
        AppRunner.settle(3000, null);
        // The loader must be hidden again after the page request fails.
        assertEquals(View.GONE, loader.getVisibility());
    }

    // ---------------------------------------------------------------- the app's screens, as a user moves through them

    /** My clubs: the club's "send content" point row. */
    static CampaignFragment openCampaignList(MainActivity main) {
        click(withText(main.findViewById(R.id.bottomBar), "Home"));   // the clubs tab
        View clubs = find(main.getSupportFragmentManager(), ClubListFragment.class).getView();
        // On a timeout, the assertion message is a dump of the visible club tree.
        assertTrue(AppRunner.dump(clubs, ""), AppRunner.settle(3000, () -> withText(clubs, CAMPAIGN_ROW) != null));
        click(withText(clubs, CAMPAIGN_ROW));
        // The campaign list counts as open only once it shows the expected campaign.
        assertTrue(AppRunner.settle(5000, () -> find(main.getSupportFragmentManager(), CampaignFragment.class) != null
                && withText(find(main.getSupportFragmentManager(), CampaignFragment.class).getView(), "Best latte art") != null));
        return (CampaignFragment) find(main.getSupportFragmentManager(), CampaignFragment.class);
    }

    static CampaignDetailFragment openCampaign(MainActivity main, CampaignFragment list) {
        click(withText(list.getView(), "Best latte art"));
        // Waits for the detail and at least one laid-out post row, which postRow relies on.
        assertTrue(AppRunner.settle(5000, () -> find(main.getSupportFragmentManager(), CampaignDetailFragment.class) != null
                && postList((CampaignDetailFragment) find(main.getSupportFragmentManager(), CampaignDetailFragment.class)).getChildCount() > 0));
        return (CampaignDetailFragment) find(main.getSupportFragmentManager(), CampaignDetailFragment.class);
    }

    static CampaignDetailFragment reopen(MainActivity main, CampaignFragment list) {
        // Back pops the detail off and returns to the campaign list.
        main.onBackPressed();
        AppRunner.settle(3000, () -> find(main.getSupportFragmentManager(), CampaignDetailFragment.class) == null);
        // Makes sure the old detail is gone, so openCampaign cannot return it.
        assertNull(find(main.getSupportFragmentManager(), CampaignDetailFragment.class));
        return openCampaign(main, list);
    }

    static CampaignCommentFragment openComments(MainActivity main, CampaignDetailFragment detail) {
        // Each call uses the first laid-out post row's comment button.
        postRow(detail).findViewById(R.id.comment).performClick();
        assertTrue(AppRunner.settle(5000, () -> find(main.getSupportFragmentManager(), CampaignCommentFragment.class) != null));
        return (CampaignCommentFragment) find(main.getSupportFragmentManager(), CampaignCommentFragment.class);
    }

    static CampainActivity openSendPhoto(MainActivity main, CampaignDetailFragment detail) {
        // The submit button starts CampainActivity, and follow builds it as the system would.
        detail.getView().findViewById(R.id.submit).performClick();
        Activity next = AppRunner.follow(main);
        assertTrue(next instanceof CampainActivity);
        return (CampainActivity) next;
    }

    static FragmentIntroNews openNewsItem(MainActivity main) {
        View news = find(main.getSupportFragmentManager(), FragmentListNews.class).getView();
        assertTrue(AppRunner.settle(3000, () -> withText(news, "New winter menu") != null));
        click(withText(news, "New winter menu"));
        // The intro counts as open only once it shows the item's existing comment.
        assertTrue(AppRunner.settle(5000, () -> find(main.getSupportFragmentManager(), FragmentIntroNews.class) != null
                && withText(find(main.getSupportFragmentManager(), FragmentIntroNews.class).getView(), "Love the new menu!") != null));
        return (FragmentIntroNews) find(main.getSupportFragmentManager(), FragmentIntroNews.class);
    }

    @Test
    public void notificationAndCampaignIntrosOpenOnTheNewsLayoutWithTheAddRowHidden() {
        // A bare host activity; neither login nor the server is needed for these two fragments.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment notification = new FragmentIntroNotification();
        Fragment campaign = new FragmentIntroCampain();
        // commitNow runs the transaction at once, so both fragments have views when the loop runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notification).add(android.R.id.content, campaign).commitNow();
        for (Fragment intro : new Fragment[] {notification, campaign}) {
            assertEquals(View.GONE, intro.getView().findViewById(R.id.addParent).getVisibility());
            assertEquals(View.GONE, intro.getView().findViewById(R.id.timeLine).getVisibility());
        }
    }

    // ---------------------------------------------------------------- small helpers

    /** Taps a recent picture; the choice is made once its marker has bounced. */
    static void pick(GridView grid, int position) {
        // Taps the picture inside the grid cell at this position.
        grid.getChildAt(position).findViewById(R.id.image).performClick();
        // The pick counts only once the cell's selected marker is visible.
        assertTrue(AppRunner.settle(3000, () -> grid.getChildAt(position).findViewById(R.id.selected).getVisibility() == View.VISIBLE));
    }

    static RecyclerView postList(CampaignDetailFragment detail) {
        // The detail's post list.
        return detail.getView().findViewById(R.id.list);
    }

    /**
     * The first child is the first laid-out row, which is not necessarily adapter position 0 after
     * scrolling.
     */
    static View postRow(CampaignDetailFragment detail) {
        return postList(detail).getChildAt(0);
    }

    static Context context() {
        // The app theme is applied, so inflated rows can resolve theme attributes.
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    /**
     * Each JSON string becomes one instance of the given type, in the order given.
     */
    static <T> List<T> rows(Class<T> type, String... json) {
        List<T> rows = new ArrayList<>();
        for (String j : json)
            rows.add(new Gson().fromJson(j, type));
        return rows;
    }

    /**
     * One row view bound to the first position, shown with a loaded picture, then bound to the next as the list does
     * when it recycles a row.
     */
    static <VH extends RecyclerView.ViewHolder> View rebound(RecyclerView.Adapter<VH> adapter, int first, int then) {
        // A FrameLayout parent gives the inflated row layout params; createViewHolder and
        // bindViewHolder run the adapter's own create and bind callbacks.
        VH holder = adapter.createViewHolder(new FrameLayout(context()), adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        ((ImageView) holder.itemView.findViewById(R.id.image)).setImageDrawable(new ColorDrawable(Color.RED));
        // Rebinding the same holder is what a list does when it recycles a row.
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    static String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first through child fragment managers. A fragment of the right type whose
     * view is gone is skipped, but its children are still searched.
     */
    static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null)
                return f;
            Fragment in = find(f.getChildFragmentManager(), type);
            if (in != null)
                return in;
        }
        return null;
    }

    /** Taps the row that holds the view (the nearest ancestor with a click listener). */
    static void click(View v) {
        // The view must have an ancestor with a click listener; otherwise the walk runs past the
        // view tree.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
    }

    static void assertNoDialog(FragmentActivity activity) {
        // Settles first, so dismissals posted to the looper have run before the check.
        AppRunner.settle(300, null);
        // Only the activity's top-level fragments are checked, not child fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            assertFalse(f.getClass().getSimpleName() + " is still up", f instanceof androidx.fragment.app.DialogFragment && f.isAdded());
    }

    static int pageNo(FragmentListNews news) {
        try {
            // The field is private, so it is read by reflection; an int value comes back boxed as
            // Integer.
            java.lang.reflect.Field f = FragmentListNews.class.getDeclaredField("pageNo");
            f.setAccessible(true);
            return (Integer) f.get(news);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The comments the server holds on a news item, read through the app's own client. */
    static List<String> newsComments(long newsId) throws Exception {
        List<PairValue> params = new ArrayList<>();
        // Two equality conditions: the comment use case is news, and the subject is the given
        // item.
        params.add(new PairValue("useCase.rowId", String.valueOf(CommentDTO.NEWS), null, PairValue.CONDITION.EQUAL));
        params.add(new PairValue("subjectId", String.valueOf(newsId), null, PairValue.CONDITION.EQUAL));
        Filter filter = new Filter();
        filter.setParams(params);
        // A synchronous call on the test thread through ApiClient.
        BaseResponse<List<CommentDTO>> body = ApiClient.getService().getComments(filter).execute().body();
        List<String> texts = new ArrayList<>();
        for (CommentDTO c : body.getResult())
            texts.add(c.getContent());
        return texts;
    }

    /** The device's recent pictures: image files behind MediaStore's provider. */
    static void galleryWith(int count) throws Exception {
        // The fields are static, so state from an earlier test is reset before the new pictures
        // are added.
        GalleryProvider.denied = false;
        GalleryProvider.paths.clear();
        for (int i = 0; i < count; i++) {
            // Temporary files; the last byte written is the index, so each file's content differs.
            File f = File.createTempFile("photo" + i, ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9, (byte) i});
            }
            GalleryProvider.paths.add(f.getAbsolutePath());
        }
        // Registered after the paths are filled, so the first query already sees them.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Its state is static, so a test can set it before Robolectric creates the provider.
     */
    public static class GalleryProvider extends ContentProvider {
        static final List<String> paths = new ArrayList<>();
        static boolean denied;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Denial happens per query, so it also applies to a provider registered earlier.
            if (denied)
                throw new SecurityException("no permission to read the pictures");
            // Builds rows with the columns the caller asked for; each row has exactly two values,
            // the path then "Camera", so the projection must have exactly two columns.
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : paths)
                c.addRow(new Object[]{p, "Camera"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not used: insert stores nothing, and delete and update report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
