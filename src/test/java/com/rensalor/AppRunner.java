package com.rensalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensalor.stubserver.StubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host's part for tests and the launcher: the stand-in server on loopback and a main looper run as on a device. */
public final class AppRunner {
    /** The port of the base_url resource. */
    public static final int PORT = 8089;

    private AppRunner() {
    }

    /** Starts the stand-in on the base_url port; while another test run on this machine holds the port, waits for it. */
    public static StubServer startServer() {
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return StubServer.start(PORT);
            } catch (IOException busy) {
                if (System.currentTimeMillis() > end)
                    throw new IllegalStateException(busy);
                settle(200, null);
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up; network replies arrive meanwhile. */
    public static boolean settle(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done != null && done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Starts the activity the given one asked for, as the system would; null if it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible view tree with its texts, one view a line. */
    public static String dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(indent + v.getClass().getSimpleName()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + "\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(dump(((ViewGroup) v).getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
