package com.rensalor.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.rensalor.AppRunner;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.dialog.PopupMessageDialog;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.LoginModel;
import com.rensalor.model.UseInfo;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.profile.PersonProfileModel;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The ticket on the app's requests, and ErrorHandler's answer to the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = serve();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /** Binds the base_url port, waiting while another test run on this machine holds it. */
    private static <T> T onPort(Callable<T> bind) {
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                return bind.call();
            } catch (Exception busy) {
                if (System.currentTimeMillis() > end)
                    throw new IllegalStateException(busy);
                AppRunner.settle(200, null);
            }
        }
    }

    private static StubServer serve() {
        return onPort(AppRunner::startServer);
    }

    /** Runs the call as the app does (enqueue, reply on the main looper) and returns the reply. */
    private static <T> Response<T> await(Call<T> call) {
        AtomicReference<Object> reply = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            public void onResponse(Call<T> c, Response<T> response) {
                reply.set(response);
            }

            public void onFailure(Call<T> c, Throwable t) {
                reply.set(t);
            }
        });
        AppRunner.settle(30000, () -> reply.get() != null);
        assertTrue("no reply: " + reply.get(), reply.get() instanceof Response);
        @SuppressWarnings("unchecked") Response<T> response = (Response<T>) reply.get();
        return response;
    }

    /** Logs in with the one-profile demo user through the client's login endpoints and stores what LoginFragment stores. */
    private String logIn() {
        ApiService api = RensalorApiClient.getInstance();
        assertTrue(await(api.requestActivationCode(new LoginModel("09120000002"))).body().getDone());
        BaseResponse<PersonProfileModel> login = await(api.login(new LoginModel("09120000002", "5678"))).body();
        assertTrue(login.getDone());
        UserLoginData person = login.getResult().getPersons().get(0);
        BaseResponse<UseInfo> session = await(api.loginAsPerson(person.getRowId(), login.getResult().getUserId())).body();
        assertTrue(session.getDone());
        String ticket = session.getResult().getTicket();
        AppPreferences.setPersonId(String.valueOf(person.getRowId()));
        List<UserLoginData> persons = new ArrayList<>();
        persons.add(person);
        UserLoginData.insert(persons);
        AppPreferences.setHeader(context, ticket);
        AppPreferences.setLoggedIn(context, true);
        return ticket;
    }

    @Test
    public void storedTicketTravelsOnSplashRequestsAndServerAcceptsIt() {
        logIn();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRunner.settle(30000, () -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash did not move on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the club list came from the server for the ticket's person
        assertEquals(1, AppPreferences.getHomeData().size());
        assertEquals("Green Market", AppPreferences.getHomeData().get(0).getOrganizationDTO().getFullTitle());
    }

    @Test
    public void ticketTheServerNoLongerKnowsLogsOutToSplash() {
        String ticket = logIn();
        server.stop();
        server = serve(); // a restarted server has no sessions
        assertEquals(ticket, AppPreferences.getHeader(context));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRunner.settle(30000, () -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("no logout", next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("", AppPreferences.getHeader(context));
        assertNull(UserLoginData.getAll());
        assertTrue(AppPreferences.getHomeData().isEmpty());
        // without a ticket the same request is refused with the expired-user code
        assertEquals(BaseResponse.ERROR_CODE.USER_EXPIRED,
                await(RensalorApiClient.getInstance().getOrganizationList()).body().getErrorCode());
    }

    @Test
    public void unreachableServerOffersRetry() throws IOException {
        logIn();
        server.stop();
        server = null;
        // the backend's port drops every connection, so no other run's server can answer meanwhile
        ServerSocket dead = onPort(() -> new ServerSocket(AppRunner.PORT, 50, InetAddress.getLoopbackAddress()));
        Thread dropper = new Thread(() -> {
            while (!dead.isClosed()) {
                try {
                    dead.accept().close();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        dropper.start();
        try {
            showsOfflinePopupAndRetries();
        } finally {
            dead.close();
        }
    }

    private void showsOfflinePopupAndRetries() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRunner.settle(30000, () -> offlinePopup(splash) != null);

        PopupMessageDialog popup = offlinePopup(splash);
        assertNotNull("no offline popup", popup);
        assertEquals(splash.getString(R.string.offline_title),
                ((TextView) popup.getView().findViewById(R.id.popup_title)).getText().toString());
        popup.getView().findViewById(R.id.popup_rightButton).performClick();
        AppRunner.settle(30000, () -> offlinePopup(splash) != null && offlinePopup(splash) != popup);

        assertNotNull("retry did not ask again", offlinePopup(splash));
        assertFalse(popup.isAdded());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(AppPreferences.getHeader(context).isEmpty());
    }

    private static PopupMessageDialog offlinePopup(SplashActivity splash) {
        for (Fragment f : splash.getSupportFragmentManager().getFragments())
            if (f instanceof PopupMessageDialog && f.getView() != null)
                return (PopupMessageDialog) f;
        return null;
    }

    @Test
    public void otherRefusalsShowTheirText() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseResponse<PersonProfileModel> wrong = await(RensalorApiClient.getInstance()
                .login(new LoginModel("09120000002", "0000"))).body();
        assertFalse(wrong.getDone());

        ErrorHandler.handleError(wrong.getErrorCode(), activity);
        assertEquals("The code or password does not match.", ShadowToast.getTextOfLatestToast());
        ErrorHandler.handleError(wrong.getErrorCode(), activity, wrong.getErrorDesc());
        assertEquals("The code is not correct", ShadowToast.getTextOfLatestToast());
        ErrorHandler.handleError(null, activity, 404);
        assertEquals(activity.getString(R.string.error_http_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
