/*
 * Drives SplashActivity under Robolectric through the paths where the start or the login does not
 * simply succeed: a denied permission, rejected numbers and codes, HTTP error statuses, dropped
 * connections and empty answers from the StubServer. Each test keeps its server in the field so
 * that tearDown stops it. launch, sendNumber and sendCode submit through the pager's pages, then
 * wait in AppRunner.settle for a toast, a started activity or a popup. Failures come from three
 * sources: the HttpServer that AppRunner.failWith returns, the proxy built by serverFailing, and
 * handlers swapped into the stub's private routes map by route, answering and droppingAfter.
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
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.rensalor.dialog.PopupMessageDialog;
import com.rensalor.fragment.ChooseProfileFragment;
import com.rensalor.fragment.LoginFragment;
import com.rensalor.fragment.RegisterFragment;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.HomeModel;
import com.rensalor.model.LoginModel;
import com.rensalor.model.profile.PersonProfileModel;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.RensalorApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The refusals, failures and empty lists that the start and the login rest on. */
@RunWith(RobolectricTestRunner.class)
public class SessionBranchesTest {
    /**
     * The stub server of the running test, or null. Tests that pass it to AppRunner.failWith set
     * it back to null so that tearDown does not stop it, and serverFailing fills it with the
     * server that sits behind its proxy.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
        // serverWithBareAccounts sets this path before it starts its server; clearing it keeps
        // that data file to the one test.
        System.clearProperty("stubserver.data");
        // Without this, sticky events posted during one test would still be delivered to
        // subscribers in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Peeks without consuming, so a following nextClass or getNextStartedActivity still sees the
     * same intent; gives null when nothing was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static String nextClass() {
        // Unlike next, this takes the intent off the queue, so two calls in a row look at two
        // different starts.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component, an implicit one, gives null, the same as no intent at
        // all.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private static SplashActivity launch() {
        // setup runs the lifecycle up to resumed, so the start begins inside this call.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ends on the first sign that the start has finished: the pager got its adapter (the
        // logged-out pages), an activity was asked for, or a popup with buttons appeared.
        // Otherwise it gives up at the 8000 limit.
        AppRunner.settle(8000, () -> splash.viewPager.getAdapter() != null || next() != null || dialogs(splash, true) > 0);
        return splash;
    }

    /** Popups shown on the activity, the ones with buttons (offline) or the loading ones. */
    private static int dialogs(FragmentActivity activity, boolean withButtons) {
        // Only popups that are added and have a view are counted, so a dismissed one drops out. A
        // true flag matches a visible right button; false matches any other visibility.
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof PopupMessageDialog && f.isAdded() && f.getView() != null
                    && (f.getView().findViewById(R.id.popup_rightButton).getVisibility() == View.VISIBLE) == withButtons)
                n++;
        return n;
    }

    /** The offline popup on screen (the last one with buttons), or null. */
    private static PopupMessageDialog offline(FragmentActivity activity) {
        // Keeps the last match in fragment-manager order, so after a retry the newer popup wins.
        // Callers compare the result by identity to see that a new popup came.
        PopupMessageDialog found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof PopupMessageDialog && f.isAdded() && f.getView() != null
                    && f.getView().findViewById(R.id.popup_rightButton).getVisibility() == View.VISIBLE)
                found = (PopupMessageDialog) f;
        return found;
    }

    private static String sendNumber(SplashActivity splash, String phone) {
        // The register fragment's view is used directly, even while the pager is still on page 0.
        View page = fragment(splash, RegisterFragment.class).getView();
        ((EditText) page.findViewById(R.id.userEdt)).setText(phone);
        // Cleared first so that the returned text belongs to this submit; null comes back when no
        // toast arrives within 5000.
        ShadowToast.reset();
        page.findViewById(R.id.submit).performClick();
        AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String sendCode(SplashActivity splash, String code) {
        View page = fragment(splash, LoginFragment.class).getView();
        ((EditText) page.findViewById(R.id.codeEdt)).setText(code);
        ShadowToast.reset();
        page.findViewById(R.id.submit).performClick();
        // A toast alone does not end the wait: every loading popup must also be gone. This way the
        // dialogs(splash, false) checks after a failure see the closed state, not a popup still
        // being dismissed.
        AppRunner.settle(6000, () -> next() != null || fragment(splash, ChooseProfileFragment.class) != null
                || (ShadowToast.getTextOfLatestToast() != null && dialogs(splash, false) == 0));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stand-in server on a copy of its data with one more account, whose two persons are in no club. */
    private static StubServer serverWithBareAccounts() throws Exception {
        // Reads the checked-in data relative to the working directory and parses it as one JSON
        // object that holds users and persons arrays.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // The added user is row 4. It points at persons 41 and 42 and logs in with activation code
        // 2222, as profilesInNoClubOpenMainAndResumeWithoutClubs does.
        data.getAsJsonArray("users").add(JsonParser.parseString(
                "{\"rowId\":4,\"mobile\":\"09120000004\",\"username\":\"09120000004\",\"activationCode\":\"2222\",\"personIds\":[41,42]}"));
        JsonArray persons = data.getAsJsonArray("persons");
        persons.add(JsonParser.parseString("{\"rowId\":41,\"firstName\":\"Reza\",\"lastName\":\"Amini\",\"mobileNumber\":\"09120000004\",\"personType\":1}"));
        persons.add(JsonParser.parseString("{\"rowId\":42,\"firstName\":\"Reza\",\"lastName\":\"Amini (shop)\",\"mobileNumber\":\"09120000004\",\"personType\":1}"));
        // The copy goes to a temporary file that is removed when the JVM exits, so the checked-in
        // file stays untouched.
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Set before AppRunner.startServer is called so that the server starts on this copy;
        // tearDown clears it again.
        System.setProperty("stubserver.data", file.getPath());
        return AppRunner.startServer();
    }

    /** Puts a handler on a path of the stand-in (null takes the path away: it answers 404); returns the one it had. */
    @SuppressWarnings("unchecked")
    private static Object route(StubServer server, String path, Object endpoint) throws Exception {
        // routes is private, so it is read through reflection and edited in place on the running
        // server.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) f.get(server);
        // Map.put returns the previous handler and remove returns the removed one, so a caller can
        // keep it and put it back later, as the club-status tests do. Keys have no leading slash,
        // e.g. api/organization/status.
        return endpoint == null ? routes.remove(path) : routes.put(path, endpoint);
    }

    /** A handler for the stand-in that always answers with the result. */
    private static Object answering(Object result) throws Exception {
        // Endpoint is nested in StubServer and is loaded by name, because this class reaches it
        // only through reflection.
        Class<?> type = Class.forName(StubServer.class.getName() + "$Endpoint");
        // Every method call on the proxy returns the same result, whatever its arguments.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> result);
    }

    /**
     * A handler for the stand-in that passes the first requests to the given one; later ones get a result the stand-in
     * cannot write, so it hangs up without an answer, as a broken network does.
     */
    private static Object droppingAfter(Object handler, int passed) throws Exception {
        Class<?> type = Class.forName(StubServer.class.getName() + "$Endpoint");
        // A one-element array lets the lambda keep a count; the count is shared by all calls on
        // this proxy.
        int[] calls = {0};
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Worked example: with passed 1, call 0 goes through (0 >= 1 is false), and calls 1, 2
            // and later get the bare element. With passed 0, every call is dropped.
            if (calls[0]++ >= passed)
                return new JsonElement() {
                    @Override
                    public JsonElement deepCopy() {
                        return this;
                    }
                };
            m.setAccessible(true);
            try {
                // The wrapped handler runs with the same method and arguments, so a request that
                // passes behaves as it would on the unchanged server.
                return m.invoke(handler, a);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the handler's own exception, so the stub sees the failure it
                // would see without the proxy.
                throw e.getCause();
            }
        });
    }

    /** A stored login whose start finds no home data: the splash loads the clubs. */
    private void storedLogin() {
        server = AppRunner.startServer();
        // This account's start loads clubs 1 and 2 in the tests below.
        AppRunner.storeLogin("09120000001", "1234");
        AppRunner.grantStorage();
    }

    @Test
    public void refusedPermissionShowsToastAndStops() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No storage grant is made here, so the start hands off to another activity that requests
        // permissions, and the wait is for that start rather than for the pager.
        AppRunner.settle(8000, () -> next() != null);
        // The started activity carries the permission request that is answered below.
        Activity dexter = AppRunner.follow(splash);
        assertNotNull(dexter);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Both entries are denied, one for each requested permission.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRunner.settle(1000, null);
        // The toast is the only visible sign of the refusal, and its exact text is compared.
        assertEquals("لطفا دسترسی های لازم به برنامه را دهید", ShadowToast.getTextOfLatestToast());
        // No adapter means the pager pages were never built, so the start stopped here.
        assertNull(splash.viewPager.getAdapter());
        // Drains the remaining started intents. next peeks and getNextStartedActivity consumes the
        // same one, and each must be implicit, so no explicit activity such as MainActivity was
        // opened.
        for (Intent i = next(); i != null; i = next())
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void emptyOrMalformedNumberShowsItsError() {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
        SplashActivity splash = launch();
        // An empty field and a malformed one give different messages. Both are rejected without a
        // loading popup, a page change or a saved username, as the next lines check.
        assertEquals("لطفا شماره خود را وارد نمایید", sendNumber(splash, ""));
        assertEquals("Enter a valid mobile number", sendNumber(splash, "12ab"));
        assertEquals(0, dialogs(splash, false));
        assertEquals(0, splash.viewPager.getCurrentItem());
        assertEquals("", AppPreferences.getUsername(splash));
    }

    @Test
    public void wrongActivationOrInviteCodeShowsServersError() {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
        SplashActivity splash = launch();
        sendNumber(splash, "09120000002");
        // An accepted number moves the pager to the login page, index 2.
        assertEquals(2, splash.viewPager.getCurrentItem());
        assertEquals("The code or password does not match.", sendCode(splash, "0000"));
        assertEquals(0, dialogs(splash, false));
        // An empty header means that no session was stored.
        assertEquals("", AppPreferences.getHeader(splash));
        assertNull(next());
        // a wrong invite code with the right activation code: the server's error, no main screen
        ((EditText) fragment(splash, LoginFragment.class).getView().findViewById(R.id.codeEdtInvite)).setText("NOPE99");
        assertEquals("The request could not be completed.", sendCode(splash, "5678"));
        assertEquals(0, dialogs(splash, false));
        assertNull(next());
    }

    /** Answers the path on the failing server with 200 and the body. */
    private static void answer(HttpServer on, String path, byte[] body) {
        // Registers one path on the failing server; every request to that path gets the whole body
        // with status 200, whatever it asks.
        on.createContext(path, ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    @Test
    public void loginAnsweredWithAServerErrorOrARefusedPersonClosesTheDialogAndSaysSo() throws Exception {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
        SplashActivity splash = launch();
        sendNumber(splash, "09120000002");
        // Real answers are fetched first, synchronously, from the working server for the number
        // just sent, and kept as JSON bytes for the failing server to replay.
        BaseResponse<PersonProfileModel> login = RensalorApiClient.getInstance().login(new LoginModel("09120000002", "5678")).execute().body();
        byte[] account = new Gson().toJson(login).getBytes(StandardCharsets.UTF_8);
        // The person login for the first person of that account, replayed later on
        // /api/login/person.
        byte[] session = new Gson().toJson(RensalorApiClient.getInstance().loginAsPerson(login.getResult().getPersons().get(0).getRowId(),
                login.getResult().getUserId()).execute().body()).getBytes(StandardCharsets.UTF_8);
        // Later answer and createContext calls extend the HttpServer returned here. The first code
        // submit against it gets the generic HTTP-server error.
        HttpServer failing = AppRunner.failWith(server, 500);
        try {
            assertEquals(splash.getString(R.string.error_http_server), sendCode(splash, "5678"));
            assertEquals(0, dialogs(splash, false));
            assertNull(next());
            // the account is accepted but its person is refused with done=false
            answer(failing, "/api/login", account);
            answer(failing, "/api/login/person", "{\"done\":false,\"errorCode\":\"BUSINESS_MESSAGE\",\"errorDesc\":\"No such profile\"}".getBytes(StandardCharsets.UTF_8));
            // The expected toast is looked up in error_codes by the enum's position, so
            // BUSINESS_MESSAGE's ordinal picks the entry, not the server's errorDesc.
            assertEquals(splash.getResources().getStringArray(R.array.error_codes)[BaseResponse.ERROR_CODE.BUSINESS_MESSAGE.ordinal()],
                    sendCode(splash, "5678"));
            assertEquals(0, dialogs(splash, false));
            assertEquals("", AppPreferences.getHeader(splash));
            assertNull(next());
            // the person is accepted but the club list request breaks off
            failing.removeContext("/api/login/person");
            answer(failing, "/api/login/person", session);
            // Closing without sending headers drops the connection, which the client reports as a
            // transport failure rather than as an HTTP status.
            failing.createContext("/api/organization/list", ex -> ex.close());
            assertEquals(splash.getString(R.string.error_failur_retrofit), sendCode(splash, "5678"));
            assertNull(next());
        } finally {
            // Stopped with no delay in the finally block, so the port is freed even when an
            // assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void loginWhoseClubStatusAnswersAnErrorClosesTheDialogAndSaysSo() throws Exception {
        // serverFailing also starts the stub and stores it in server, so tearDown stops the stub
        // while the finally block stops the proxy.
        HttpServer proxy = serverFailing("api/organization/status", 500);
        try {
            AppRunner.grantStorage();
            SplashActivity splash = launch();
            sendNumber(splash, "09120000002");
            assertEquals(splash.getString(R.string.error_http_server), sendCode(splash, "5678"));
            assertEquals(0, dialogs(splash, false));
            assertNull(next());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void profilesInNoClubOpenMainAndResumeWithoutClubs() throws Exception {
        // The account that serverWithBareAccounts added, whose persons belong to no club.
        server = serverWithBareAccounts();
        AppRunner.grantStorage();
        SplashActivity splash = launch();
        sendNumber(splash, "09120000004");
        sendCode(splash, "2222");
        ChooseProfileFragment chooser = fragment(splash, ChooseProfileFragment.class);
        assertNotNull(chooser);
        AppRunner.settle(600, null);
        RecyclerView list = chooser.getView().findViewById(R.id.list);
        // The list gets a fixed 1080 by 1920 layout so that its first row has a view holder;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.settle(6000, () -> next() != null);
        assertEquals(MainActivity.class.getName(), nextClass());
        // Row 0 is person 41, the first of the two added persons.
        assertEquals("41", AppPreferences.getPersonId());

        // the next start with this ticket finds the club list empty and still goes on
        SplashActivity again = launch();
        assertEquals(MainActivity.class.getName(), nextClass());
        assertTrue(again.isFinishing());
    }

    @Test
    public void serverDownAtStartShowsOfflineDialogWhoseButtonsRerunTheStart() throws Exception {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
        SplashActivity first = launch();
        sendNumber(first, "09120000002");
        sendCode(first, "5678");
        // The first login must reach main so that a session is stored for the later starts.
        assertEquals(MainActivity.class.getName(), nextClass());
        // Removing the cached home data makes the next start fetch the clubs from the server.
        Hawk.delete("HOME_DATA");

        SplashActivity splash;
        PopupMessageDialog shown;
        // the server does not answer while its lock is held here: each request of the start times out
        synchronized (server) {
            splash = launch();
            // The limit is raised to 15000 to cover the time-outs of the requests the start makes.
            AppRunner.settle(15000, () -> offline(splash) != null);
            shown = offline(splash);
            assertNotNull(shown);
            assertEquals(splash.getString(R.string.offline_title), ((TextView) shown.getView().findViewById(R.id.popup_title)).getText().toString());
            // "continue" runs the start again: still no answer, so the dialog comes again
            shown.getView().findViewById(R.id.popup_leftButton).performClick();
            // A new instance, compared by identity, shows that the start ran again rather than the
            // first popup staying on screen.
            AppRunner.settle(15000, () -> offline(splash) != null && offline(splash) != shown);
            assertFalse(shown.isAdded());
            assertNotNull(offline(splash));
            assertNull(next());
        }
        // "retry" once the server answers goes on to the main screen
        offline(splash).getView().findViewById(R.id.popup_rightButton).performClick();
        AppRunner.settle(8000, () -> next() != null);
        assertEquals(MainActivity.class.getName(), nextClass());
        // One cached home entry for this account after the retry.
        assertEquals(1, AppPreferences.getHomeData().size());
    }

    /**
     * The stand-in on a port of its own behind a proxy on the base_url port: requests to the given path get the given
     * HTTP status and no body (0: the connection is dropped, as on a broken network), all others are passed on.
     */
    private HttpServer serverFailing(String path, int status) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through server.port() when
        // forwarding.
        server = StubServer.start(0);
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), AppRunner.PORT), 0);
        proxy.createContext("/", ex -> {
            // endsWith matches the path whatever comes before it, so api/organization/status
            // matches /api/organization/status.
            if (ex.getRequestURI().getPath().endsWith(path)) {
                if (status != 0)
                    ex.sendResponseHeaders(status, -1);
                // With status 0, no headers are sent before the close, so the client sees the
                // connection drop.
                ex.close();
                return;
            }
            // The original path and query go unchanged to the stub's own port.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // Only the first value of each request header is copied.
            ex.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
            byte[] body = ex.getRequestBody().readAllBytes();
            // Output is opened only for a non-empty body, because setDoOutput on a GET connection
            // turns it into a POST.
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            int code = c.getResponseCode();
            // A status of 400 or more is read from the error stream, which may be null; in that
            // case an empty body is forwarded.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] out = in == null ? new byte[0] : in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            // As above, -1 marks an empty body; otherwise the exact length is declared before
            // writing.
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        proxy.start();
        return proxy;
    }

    /** Logs in as 09120000001 (with the invite code, if any) and taps the first of its two profiles. */
    private static ChooseProfileFragment chooseFirstProfile(SplashActivity splash, String invite) {
        sendNumber(splash, "09120000001");
        ((EditText) fragment(splash, LoginFragment.class).getView().findViewById(R.id.codeEdtInvite)).setText(invite);
        sendCode(splash, "1234");
        ChooseProfileFragment chooser = fragment(splash, ChooseProfileFragment.class);
        AppRunner.settle(600, null);
        RecyclerView list = chooser.getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Reset right before the tap, so toasts checked afterwards come from choosing the profile.
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return chooser;
    }

    /** The loading popups the chooser shows. */
    private static int loading(ChooseProfileFragment chooser) {
        int n = 0;
        // The popups it shows live in the chooser's child fragment manager, not in the activity's.
        // Any added popup counts, with or without buttons.
        for (Fragment f : chooser.getChildFragmentManager().getFragments())
            if (f instanceof PopupMessageDialog && f.isAdded())
                n++;
        return n;
    }

    @Test
    public void errorStatusOnTheSmsOrGuestRequestShowsTheHttpError() throws Exception {
        server = AppRunner.startServer();
        AppRunner.grantStorage();
        SplashActivity splash = launch();
        HttpServer failing = AppRunner.failWith(server, 500);
        // Set to null so that tearDown does not stop it; the finally block stops the failing
        // server instead.
        server = null;
        try {
            assertEquals(splash.getString(R.string.error_http_server), sendNumber(splash, "09120000002"));
            ShadowToast.reset();
            // The guest button sends its own request and shows the same HTTP error toast.
            fragment(splash, RegisterFragment.class).getView().findViewById(R.id.guest).performClick();
            AppRunner.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(splash.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
            assertEquals(0, dialogs(splash, false));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void clubListErrorAtStartShowsItAndOffersRetry() {
        storedLogin();
        HttpServer failing = AppRunner.failWith(server, 500);
        server = null;
        try {
            SplashActivity splash = launch();
            // The club list's HTTP error is shown as a toast, and the offline popup still appears
            // so the user can retry.
            assertTrue(AppRunner.settle(8000, () -> offline(splash) != null));
            // showedToast checks every toast shown, so the error counts even if another toast came
            // after it.
            assertTrue(ShadowToast.showedToast(splash.getString(R.string.error_http_server)));
            assertNull(next());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void chosenProfileWhoseClubListFailsClosesTheLoadingAndStays() throws Exception {
        // Status 0: the club-list request is dropped rather than answered.
        HttpServer proxy = serverFailing("api/organization/list", 0);
        try {
            AppRunner.grantStorage();
            SplashActivity splash = launch();
            ChooseProfileFragment chooser = chooseFirstProfile(splash, "");
            // A first pause lets the loading popup appear before the test waits for it to go away.
            AppRunner.settle(1000, null);
            assertTrue(AppRunner.settle(8000, () -> loading(chooser) == 0));
            assertNull(next());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void chosenProfileWithAWrongInviteAnsweredWithAnErrorStatusSaysSo() throws Exception {
        // The invitation request answers 500 while every other request passes through.
        HttpServer proxy = serverFailing("api/invitation", 500);
        try {
            AppRunner.grantStorage();
            SplashActivity splash = launch();
            ChooseProfileFragment chooser = chooseFirstProfile(splash, "NOPE99");
            assertTrue(AppRunner.settle(8000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(splash.getString(R.string.error_http_server), ShadowToast.getTextOfLatestToast());
            assertTrue(AppRunner.settle(2000, () -> loading(chooser) == 0));
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void chosenProfileWhoseClubStatusFailsStillOpensMain() throws Exception {
        chooseFirstProfileWhile("api/organization/status", 500);
    }

    @Test
    public void chosenProfileWhoseClubFlagsCannotBeReachedStillOpensMain() throws Exception {
        // The flags request is dropped without an answer, where the test above answers status with
        // 500; both still end in main.
        chooseFirstProfileWhile("api/organization/flags", 0);
    }

    /** Chooses the first profile while the path fails as serverFailing says; the chooser goes on to the main screen. */
    private void chooseFirstProfileWhile(String path, int status) throws Exception {
        HttpServer proxy = serverFailing(path, status);
        try {
            AppRunner.grantStorage();
            chooseFirstProfile(launch(), "");
            // Only the next started activity is checked: the chooser goes on to main despite the
            // failed path.
            assertTrue(AppRunner.settle(8000, () -> next() != null));
            assertEquals(MainActivity.class.getName(), nextClass());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void clubStatusErrorAtStartOffersRetryThatGoesOn() throws Exception {
        storedLogin();
        // Removing the route makes the stub answer 404 to the club status request; the old handler
        // is kept so it can be put back.
        Object status = route(server, "api/organization/status", null);
        SplashActivity splash = launch();
        assertTrue(AppRunner.settle(8000, () -> offline(splash) != null));
        assertNull(next());
        // Restored before the retry, so the second start completes.
        route(server, "api/organization/status", status);
        offline(splash).getView().findViewById(R.id.popup_rightButton).performClick();
        AppRunner.settle(8000, () -> next() != null);
        assertEquals(MainActivity.class.getName(), nextClass());
        // Two home entries, one for each club of this account.
        assertEquals(2, AppPreferences.getHomeData().size());
    }

    @Test
    public void clubStatusOrFlagsLostAtStartOffersRetryThatLoadsEachClubOnce() throws Exception {
        storedLogin();
        // The real status handler is taken off so that it can be wrapped and later restored.
        Object status = route(server, "api/organization/status", null);
        route(server, "api/organization/status", droppingAfter(status, 1));   // the second club's status is lost
        SplashActivity splash = launch();
        assertTrue(AppRunner.settle(15000, () -> offline(splash) != null));
        PopupMessageDialog first = offline(splash);
        // The first popup is kept so a later one can be told apart. Status works again, but every
        // flags call is now dropped (passed 0).
        route(server, "api/organization/status", status);
        Object flags = route(server, "api/organization/flags", null);
        route(server, "api/organization/flags", droppingAfter(flags, 0));
        first.getView().findViewById(R.id.popup_rightButton).performClick();
        // The retry meets the flags failure, and a new popup replaces the first.
        assertTrue(AppRunner.settle(15000, () -> offline(splash) != null && offline(splash) != first));
        assertNull(next());
        // With both handlers restored, the third start goes through.
        route(server, "api/organization/flags", flags);
        offline(splash).getView().findViewById(R.id.popup_rightButton).performClick();
        AppRunner.settle(8000, () -> next() != null);
        assertEquals(MainActivity.class.getName(), nextClass());
        List<Long> clubs = new ArrayList<>();
        for (HomeModel home : AppPreferences.getHomeData())
            clubs.add(home.getOrganizationDTO().getRowId());
        // Clubs 1 and 2 appear once each and in order, after three starts that each fetched part
        // of them; a repeat would show up as a longer list.
        assertEquals(List.of(1L, 2L), clubs);
    }

    @Test
    public void clubsWithoutStatusAreSkippedAndTheStartGoesOn() throws Exception {
        storedLogin();
        // Every status call answers with an empty array, so no club gets a status.
        route(server, "api/organization/status", answering(new JsonArray()));
        launch();
        // launch already waited for the started intent, so it can be read right away.
        assertEquals(MainActivity.class.getName(), nextClass());
        // Clubs without a status are left out of the cached home data, which ends up empty.
        assertEquals(0, AppPreferences.getHomeData().size());
    }
}
