/*
 * Shared base for the Robolectric tests: before each test it makes sure one PaymentServer is
 * listening, and it publishes that server's base URL as the aeps.baseUrl system property. The
 * helpers drive real views and read what was started from the shadows. login and submit-style
 * waits rely on waitUntil, which pumps the main looper so that results the app's background tasks
 * post back get delivered. The server field is static and is started once per JVM, so every
 * subclass and test shares the same server and its state.
 */
package com.renreren.aeps;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import payservice.PaymentServer;

/** Base of the app tests: the payment-service stand-in on loopback, and waiting for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    /**
     * Shared by every test in the JVM. It is null until the first startServer call and is never
     * stopped here.
     */
    protected static PaymentServer server;

    @Before
    public void startServer() {
        // The lock and the null check make the start happen once even if tests run on several
        // threads. Port 0 lets the system pick a free port.
        synchronized (HostTest.class) {
            if (server == null) {
                server = PaymentServer.start(0);
                System.setProperty("aeps.baseUrl", server.getBaseUrl());
            }
        }
    }

    /** Logs in through LoginScreen; returns the intent it starts (HomeScreen's), or null when a dialog stops it. */
    protected static Intent login(String merchantId, String pin) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.et_merch_id)).setText(merchantId);
        ((EditText) login.findViewById(R.id.et_merch_pin)).setText(pin);
        login.findViewById(R.id.btn_login).performClick();
        // Done when the screen closes, starts another screen, or shows a dialog that is not the
        // progress dialog. A progress dialog alone means the request is still running. The started
        // intent is only peeked here, so the return line can still consume it.
        waitUntil(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null
                || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the next one. It is null when login stopped on a dialog.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps the side-menu row showing the title; returns the screen it starts, if any. */
    protected static Intent menu(HomeScreen home, int title) {
        ListView list = (ListView) home.findViewById(R.id.menu_listview);
        // Each row view is built fresh from the adapter and matched on its text against the
        // resolved string, so the helper does not depend on the menu's order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_menu_row_text)).getText().toString().equals(home.getString(title))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // This is null when the tapped row starts no activity, as with logout.
                return shadowOf(home.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + home.getString(title));
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Fifteen seconds of wall-clock time. The real clock is used because the answers come from
        // a server on other threads, not from the paused looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs only what is already queued on the main looper. The short sleep gives
            // background threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle makes sure anything posted along with the change that met the condition has
        // also run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
