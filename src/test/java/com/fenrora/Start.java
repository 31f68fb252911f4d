/*
 * screen walks the decor view depth first, so texts come out in layout order under the title;
 * AppTest reuses it to check what a screen shows. start prints that listing for HomePage between
 * starting and stopping SoapServer.
 */
package com.fenrora;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvalia.data.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soap.SoapServer;

/**
 * The start: the server stand-in, then the launcher HomePage under Robolectric, printing what its
 * screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The title and every text on the screen, one a line. */
    public static String screen(android.app.Activity activity) {
        // String.valueOf prints a null title as "null" instead of throwing.
        StringBuilder out = new StringBuilder(String.valueOf(activity.getTitle())).append('\n');
        print(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void print(View view, StringBuilder out) {
        // A view that is hidden or gone is skipped with its whole subtree, so the children of a
        // hidden group never print.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each line starts with the simple class name, as in "Button: Submit", which AppTest
            // looks for.
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        SoapServer.start(ServerConfig.getBaseUrl());
        System.out.println("Server stand-in at " + ServerConfig.getBaseUrl() + "service.asmx");
        System.out.print(screen(Robolectric.buildActivity(HomePage.class).setup().get()));
        SoapServer.stop();
    }
}
