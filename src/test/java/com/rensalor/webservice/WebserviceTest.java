/*
 * Runs the app's API client against a stub server. The await helper enqueues a Retrofit call the
 * way the app does, waits through AppRunner.settle, and returns the Response, failing when
 * onFailure delivered a Throwable instead. One test restarts the server so a stored ticket becomes
 * unknown and checks that SplashActivity logs out and clears stored data. The other checks the
 * toasts ErrorHandler shows for a wrong login and an HTTP 404, and that these do not log out.
 */
package com.rensalor.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.rensalor.AppRunner;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.LoginModel;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.profile.PersonProfileModel;
import com.rensalor.stubserver.StubServer;
import com.rensalor.util.AppPreferences;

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

/** A stored ticket that the server no longer knows, and ErrorHandler's answer to the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        // A new server is started for each test, so no session carries over from one test to the
        // next.
        server = AppRunner.startServer();
        context = RuntimeEnvironment.getApplication();
        AppRunner.grantStorage();
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /** Runs the call as the app does (enqueue, reply on the main looper) and returns the reply. */
    private static <T> Response<T> await(Call<T> call) {
        // Holds either the Response from onResponse or the Throwable from onFailure. The
        // instanceof check below tells which one arrived.
        AtomicReference<Object> reply = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            public void onResponse(Call<T> c, Response<T> response) {
                reply.set(response);
            }

            public void onFailure(Call<T> c, Throwable t) {
                reply.set(t);
            }
        });
        // Waits up to 30000 for either callback to run.
        AppRunner.settle(30000, () -> reply.get() != null);
        assertTrue("no reply: " + reply.get(), reply.get() instanceof Response);
        @SuppressWarnings("unchecked") Response<T> response = (Response<T>) reply.get();
        return response;
    }

    @Test
    public void ticketTheServerNoLongerKnowsLogsOutToSplash() {
        AppRunner.storeLogin("09120000002", "5678");
        // storeLogin saves the ticket as the stored header.
        String ticket = AppPreferences.getHeader(context);
        server.stop();
        server = AppRunner.startServer(); // a restarted server has no sessions
        // Restarting the server does not touch the stored header, so the splash starts with a
        // ticket the server does not know.
        assertEquals(ticket, AppPreferences.getHeader(context));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has started its next activity.
        AppRunner.settle(30000, () -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("no logout", next);
        // The logout restarts SplashActivity itself and finishes the current one.
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("", AppPreferences.getHeader(context));
        // Logout also drops the stored login data and the home data.
        assertNull(UserLoginData.getAll());
        assertTrue(AppPreferences.getHomeData().isEmpty());
        // without a ticket the same request is refused with the expired-user code
        assertEquals(BaseResponse.ERROR_CODE.USER_EXPIRED,
                await(RensalorApiClient.getInstance().getOrganizationList()).body().getErrorCode());
    }

    @Test
    public void otherRefusalsShowTheirText() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseResponse<PersonProfileModel> wrong = await(RensalorApiClient.getInstance()
                .login(new LoginModel("09120000002", "0000"))).body();
        assertFalse(wrong.getDone());

        // The two-argument form shows the app's own text for the error code.
        ErrorHandler.handleError(wrong.getErrorCode(), activity);
        assertEquals("The code or password does not match.", ShadowToast.getTextOfLatestToast());
        // Passing the server's errorDesc shows that text instead.
        ErrorHandler.handleError(wrong.getErrorCode(), activity, wrong.getErrorDesc());
        assertEquals("The code is not correct", ShadowToast.getTextOfLatestToast());
        // With a null code, the HTTP status 404 maps to the error_http_not_found string.
        ErrorHandler.handleError(null, activity, 404);
        assertEquals(activity.getString(R.string.error_http_not_found), ShadowToast.getTextOfLatestToast());
        // None of these refusals finishes the activity or starts another one, unlike the expired
        // ticket above.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
