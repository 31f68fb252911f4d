/*
 * Gives each screen test a fresh local SoapServer at the app's configured base URL. Both session
 * holders are cleared, UserSession is signed in with a fixed test number, and the RequestConfig
 * levels are reset to zero. The helpers poll rather than block: waitFor idles the main looper
 * between short sleeps so that replies arriving on other threads get delivered, and awaitMessage
 * and request build on it.
 */
package com.fenrora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvalia.RequestConfig;
import com.norvalia.beans.SessionData;
import com.norvalia.data.ServerConfig;
import com.norvalia.data.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import soap.SoapServer;

/** Starts the server stand-in and a signed-out session for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Before
    public void startServer() throws Exception {
        // Starting at ServerConfig.getBaseUrl aims the app's own requests at this server.
        SoapServer.start(ServerConfig.getBaseUrl());
        SessionData.clear();
        UserSession.clear();
        UserSession.signIn("9000000001", "secret");
        // These are static fields, so without this reset one test's levels would carry into the
        // next.
        RequestConfig.memberLevel = RequestConfig.thresholdLevel = 0;
    }

    @After
    public void stopServer() {
        SoapServer.stop();
    }

    /** Runs the main looper until done holds, for a few seconds at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 tries of 25 ms gives about five seconds before the assert fails. The condition is
        // checked before each sleep, so one that is already true returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog shownMessage() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is an AlertDialog subclass, so it is excluded to keep a loading
            // dialog from being taken for a message.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /** Waits for a message dialog, closes it and gives its message. */
    protected static String awaitMessage() throws InterruptedException {
        waitFor(() -> shownMessage() != null);
        AlertDialog dialog = shownMessage();
        // Dismissing matters because shownMessage returns the first dialog still showing, and the
        // next awaitMessage must not find this one.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Clicks the button with this label and gives the screen it starts. */
    protected static Intent click(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match only; with no match, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Clearing stops a later getNextStartedActivity on this screen from handing back the same
        // intent.
        shadowOf(screen).clearNextStartedActivities();
        return next;
    }

    /** The MRREQ of the last request the server got under this SOAP name. */
    protected static String request(String name) throws InterruptedException {
        waitFor(() -> SoapServer.requests.stream().anyMatch(r -> r[0].equals(name)));
        String xml = null;
        // Iterates over an array copy and keeps the last match, so repeated requests under one
        // name give the latest body.
        for (String[] r : SoapServer.requests.toArray(new String[0][])) if (r[0].equals(name)) xml = r[1];
        return xml;
    }
}
