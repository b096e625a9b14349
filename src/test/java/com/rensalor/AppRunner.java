package com.rensalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.fragment.ChooseProfileFragment;
import com.rensalor.fragment.LoginFragment;
import com.rensalor.fragment.MainFragment;
import com.rensalor.fragment.RegisterFragment;
import com.rensalor.model.LoginModel;
import com.rensalor.model.UseInfo;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.profile.PersonProfileModel;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.RensalorApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for tests and the launcher: the stand-in server on loopback and a main looper run as on a device. */
public final class AppRunner {
    /** The port of the base_url resource. */
    public static final int PORT = 8089;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private AppRunner() {
    }

    /**
     * A binding step that may throw IOException, so onPort can catch the failure and retry the
     * same step.
     */
    private interface Bind<T> {
        T call() throws IOException;
    }

    /** Binds the base_url port; while another test run on this machine holds it, waits for it. */
    private static <T> T onPort(Bind<T> bind) {
        // Retries for at most 300,000 ms, that is five minutes, before giving up.
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                // Any IOException counts as a busy port and is retried, not only a bind conflict.
                return bind.call();
            } catch (IOException busy) {
                // Once past the deadline, the last failure is rethrown unchecked as the cause.
                if (System.currentTimeMillis() > end)
                    throw new IllegalStateException(busy);
                // Waits through settle rather than a plain sleep, so the main looper and its clock
                // keep running between attempts. A null condition means each wait lasts the full
                // 200 ms.
                settle(200, null);
            }
        }
    }

    /** Starts the stand-in on the base_url port. */
    public static StubServer startServer() {
        // PORT has to match the base_url resource, or the app's requests never reach this server.
        return onPort(() -> StubServer.start(PORT));
    }

    /**
     * Takes the stand-in down and holds its port with a listener that hangs up on every connection: requests fail as
     * on a broken network, and reach no other run's server on this shared port. Closing the socket frees the port.
     */
    public static ServerSocket goOffline(StubServer server) {
        // Stops the server first so its port is free for the listener below; onPort still retries
        // if the release lags.
        server.stop();
        // Bound to loopback only, with a backlog of 50.
        ServerSocket socket = onPort(() -> new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress()));
        // Each accepted connection is closed at once, so a client gets its connection dropped with
        // no HTTP reply.
        Thread dropper = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    // accept throws once the caller closes the socket, and that ends the thread.
                    socket.accept().close();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        // A daemon thread, so a socket left open does not keep the JVM running after the tests.
        dropper.setDaemon(true);
        dropper.start();
        return socket;
    }

    /**
     * Takes the stand-in down and answers every request on its port with the given HTTP status and an empty body, as
     * a failing backend would. Stopping the returned server frees the port.
     */
    public static HttpServer failWith(StubServer server, int status) {
        server.stop();
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer failing = onPort(() -> HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0));
        failing.createContext("/", ex -> {
            // A length of -1 sends the status with no body; close ends the exchange.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        failing.start();
        return failing;
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up; network replies arrive meanwhile. */
    public static boolean settle(long millis, BooleanSupplier done) {
        // Wall-clock deadline. The looper's own clock moves separately, through idleFor.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves the paused looper's clock 50 ms and runs what is due. Every round
            // also sleeps 10 ms, so settle(3000, …) makes at most 300 rounds, which is up to 15 s
            // of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after idling, so one that already holds still costs a
            // round; a null condition never ends the loop early.
            if (done != null && done.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep lets network threads deliver replies, which the next idle round
                // then runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only at the deadline. Callers that ignore the result have simply waited the full
        // time.
        return false;
    }

    /** Starts the activity the given one asked for, as the system would; null if it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call returns a later one or
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent with no component names no class to start, so it is not followed.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Passing the intent hands its extras to the new activity; setup takes it through
            // create, start and resume.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible view tree with its texts, one view a line. */
    public static String dump(View v, String indent) {
        // A hidden view is left out together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // One line per view, indented two spaces per level, e.g. `    TextView "Home"` for a text
        // two levels down.
        StringBuilder out = new StringBuilder(indent + v.getClass().getSimpleName()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + "\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(dump(((ViewGroup) v).getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }

    /** The first visible view in the tree that shows exactly this text, or null. */
    public static View withText(View v, String text) {
        // Recursion stops at a hidden view, so a match always has visible ancestors within the
        // searched tree.
        if (v == null || v.getVisibility() != View.VISIBLE)
            return null;
        // An exact match with no trimming or case folding; buttons and edit fields are TextViews
        // too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        // Depth-first in child order, so the first match in that order wins.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null)
                    return hit;
            }
        return null;
    }

    /** The storage permission the splash asks for, granted. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The activity's first fragment of the type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only the activity's own fragments are searched, not fragments nested inside them.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return (T) f;
        return null;
    }

    /** Stores what LoginFragment stores once the server has accepted the phone and its code, with its first profile. */
    public static void storeLogin(String phone, String code) {
        try {
            // execute() runs each call on this thread, outside the main looper.
            PersonProfileModel account = RensalorApiClient.getInstance().login(new LoginModel(phone, code)).execute().body().getResult();
            // Always takes the account's first person.
            UserLoginData person = account.getPersons().get(0);
            UseInfo session = RensalorApiClient.getInstance().loginAsPerson(person.getRowId(), account.getUserId()).execute().body().getResult();
            AppPreferences.setUsername(null, phone);
            AppPreferences.setUserId(String.valueOf(account.getUserId()));
            AppPreferences.setGuest(null, false);
            AppPreferences.setPersonId(String.valueOf(person.getRowId()));
            AppPreferences.setMediaToken(session.getFileAuthorization());
            UserLoginData.insert(new ArrayList<>(Collections.singletonList(person)));
            AppPreferences.setHeader(null, session.getTicket());
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Launches the app at its splash, as a stored login starts it, and follows it to MainActivity. */
    public static MainActivity startApp() {
        return startApp(() -> { });
    }

    /** Launches the app at its splash and follows it to MainActivity; between the two runs the given step. */
    public static MainActivity startApp(Runnable beforeMain) {
        // Granted before the splash starts, so it does not stop at a permission request.
        grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash up to 60 s to start its next activity. Peeking leaves that intent for
        // followToMain to consume.
        assertTrue("the splash moves on", settle(60000, () -> shadowOf(splash).peekNextStartedActivity() != null));
        // Runs after the splash has chosen its next activity but before MainActivity is created.
        beforeMain.run();
        return followToMain(splash);
    }

    /** Logs in through the app's own screens: splash, register page, login page and, where asked, the first profile. */
    public static MainActivity logInThroughScreens(String phone, String code) {
        grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the fragment exists and has a view; fragment() alone can return one that has
        // no view yet.
        assertTrue(settle(10000, () -> fragment(splash, RegisterFragment.class) != null && fragment(splash, RegisterFragment.class).getView() != null));
        View register = fragment(splash, RegisterFragment.class).getView();
        ((EditText) register.findViewById(R.id.userEdt)).setText(phone);
        register.findViewById(R.id.submit).performClick();
        // The login page is expected at position 2 of the splash pager once the phone is accepted.
        assertTrue(settle(10000, () -> splash.viewPager.getCurrentItem() == 2));
        View login = fragment(splash, LoginFragment.class).getView();
        ((EditText) login.findViewById(R.id.codeEdt)).setText(code);
        login.findViewById(R.id.submit).performClick();
        // Either MainActivity starts at once or the profile chooser shows rows; the check below
        // tells which.
        assertTrue(settle(15000, () -> shadowOf(splash).peekNextStartedActivity() != null || profiles(splash) != null));
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            // Picks the first row, just as storeLogin takes the first profile.
            profiles(splash).getChildAt(0).performClick();
            assertTrue(settle(15000, () -> shadowOf(splash).peekNextStartedActivity() != null));
        }
        return followToMain(splash);
    }

    /** The profile chooser's list once it shows its rows, else null. */
    private static RecyclerView profiles(FragmentActivity splash) {
        ChooseProfileFragment chooser = fragment(splash, ChooseProfileFragment.class);
        // getChildCount counts laid-out row views, not adapter items, so it stays 0 until the list
        // has been laid out.
        RecyclerView list = chooser == null || chooser.getView() == null ? null : chooser.getView().findViewById(R.id.list);
        return list != null && list.getChildCount() > 0 ? list : null;
    }

    private static MainActivity followToMain(Activity splash) {
        MainActivity main = (MainActivity) follow(splash);
        // The result is ignored: if no page shows, this goes on after 60 s without failing here.
        settle(60000, () -> shownPage(main) != null);
        // Runs the looper 1.5 s more, so work posted by the first page runs before the caller
        // looks.
        settle(1500, null);
        return main;
    }

    /** The page of MainFragment's pager that its current tab shows, or null before it is there. */
    public static Fragment shownPage(MainActivity main) {
        // MainFragment is found by the tag held in the main_fragment string resource.
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.main_fragment));
        // FragmentPagerAdapter tags its pages "android:switcher:" + container id + ":" + item id.
        // This lookup takes the item id to equal the position.
        return tabs == null ? null : main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tabs.viewPager.getCurrentItem());
    }
}
