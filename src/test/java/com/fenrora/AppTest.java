/*
 * Drives navigation and crash handling through the real activities under Robolectric. Each click
 * goes through ScreenTest.click, which gives back the Intent the tapped button started, and that
 * Intent is built into the next activity, so the chain follows a user's taps. The crash test
 * replaces the process-wide default handler and puts the old one back at the end.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AppTest extends ScreenTest {

    @Test
    public void homePageOpensPostpaidAndTopupReceiveList() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        Intent postpaid = click(home, "Postpaid");
        assertEquals(Postpaid.class.getName(), postpaid.getComponent().getClassName());
        // Start.screen lists only visible, non-empty texts, so contains checks a title or label
        // that actually rendered.
        assertTrue(Start.screen(Robolectric.buildActivity(Postpaid.class, postpaid).setup().get()).contains("Postpaid Bill Payment"));

        Intent reports = click(home, "Reports");
        Intent topups = click(Robolectric.buildActivity(ReportList.class, reports).setup().get(), "Topup Received");
        assertEquals(TopupReceiveList.class.getName(), topups.getComponent().getClassName());
        assertTrue(Start.screen(Robolectric.buildActivity(TopupReceiveList.class, topups).setup().get()).contains("Button: Submit"));
    }

    @Test
    public void uncaughtExceptionReachesCrashReportAndTheEarlierHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> earlier = new ArrayList<>();
        // Installed before TopupReceiveListReport is set up, because the test expects the handler
        // that setup installs to pass errors on to the one already in place.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> earlier.add(error));
        try {
            Robolectric.buildActivity(TopupReceiveListReport.class).setup();
            RuntimeException boom = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertEquals(List.of(boom), earlier);
            assertTrue(ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(log -> log.throwable == boom));
        } finally {
            // Puts the original handler back so the chained one cannot leak into later tests in
            // the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
