package com.renreren.aeps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payservice.PaymentServer;

/** Base of the job tests: the payment-service stand-in on loopback, and waiting for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected static PaymentServer server;

    @Before
    public void startServer() {
        synchronized (HostTest.class) {
            if (server == null) {
                server = PaymentServer.start(0);
                System.setProperty("aeps.baseUrl", server.getBaseUrl());
            }
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
