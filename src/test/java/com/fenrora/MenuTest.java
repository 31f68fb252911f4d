/*
 * Checks the options menu that BaseActivity gives three screens: which items appear for given
 * session levels, the recharge-status request, and sign-out. open builds and sets up a screen.
 * menu fills a RoboMenu through onCreateOptionsMenu and joins the item titles with semicolons, so
 * a whole menu compares as one string. SessionData.signIn and UserSession.signIn set the static
 * state each screen reads when it builds its menu or request.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.norvalia.beans.SessionData;
import com.norvalia.data.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import soap.SoapServer;

public class MenuTest extends ScreenTest {

    /** Postpaid first: it takes the levels from the session for all three. */
    static final Class<?>[] SCREENS = {Postpaid.class, TopupReceiveList.class, TopupReceiveListReport.class};

    static BaseActivity open(Class<?> screen) {
        // SCREENS holds Class<?>, so this cast is unchecked, and every entry must be a
        // BaseActivity subclass or the outer cast fails.
        return (BaseActivity) Robolectric.buildActivity((Class<? extends BaseActivity>) screen).setup().get();
    }

    static String menu(BaseActivity screen) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) items.append(menu.getItem(i).getTitle()).append(';');
        return items.toString();
    }

    @Test
    public void menuFollowsTheLevels() {
        // Each row is two sign-in values and then the expected menu: a first value of 1 leaves
        // only Sign Out, while 2 or 3 add Recharge Status.
        for (String[] levels : new String[][]{{"2", "2", "Recharge Status;Sign Out;"}, {"3", "2", "Recharge Status;Sign Out;"}, {"1", "2", "Sign Out;"}}) {
            SessionData.signIn(levels[0], levels[1], false, "", "0");
            for (Class<?> screen : SCREENS) {
                // The class name goes on both sides so that a failure names the screen whose menu
                // differs.
                assertEquals(screen.getSimpleName() + " " + levels[2], screen.getSimpleName() + " " + menu(open(screen)));
            }
        }
    }

    @Test
    public void rechargeStatusShowsTheReply() throws Exception {
        // One canned reply serves all three screens, and each selection sends its own request,
        // which the count of three below confirms.
        SoapServer.answer("GetRechargeStatus", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"Last recharge: Success\"}}");
        for (Class<?> screen : SCREENS) {
            open(screen).onOptionsItemSelected(new RoboMenuItem(R.id.action_recharge_status));
            assertEquals("Last recharge: Success", awaitMessage());
        }
        // The mobile number and password in the body come from the UserSession sign-in done in
        // ScreenTest.
        assertEquals("<MRREQ><REQTYPE>RCHST</REQTYPE><MOBILENO>9000000001</MOBILENO><SMSPWD>secret</SMSPWD></MRREQ>", request("GetRechargeStatus"));
        assertEquals(3, SoapServer.requests.size());
    }

    @Test
    public void signOutClearsTheSessionAndLandsOnHomePage() {
        for (Class<?> screen : SCREENS) {
            // Signs in again on each pass, because the previous pass's sign-out cleared both
            // sessions.
            SessionData.signIn("2", "1", true, "1234", "1");
            UserSession.signIn("9000000001", "secret");
            BaseActivity open = open(screen);
            open.onOptionsItemSelected(new RoboMenuItem(R.id.action_signout));
            Intent next = shadowOf(open).getNextStartedActivity();
            assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && open.isFinishing());
            // The four values joined equal the empty string only if each one is empty; a null
            // would print as "null" and fail.
            assertEquals("", SessionData.getMemberLevel() + SessionData.getPin() + UserSession.getMobileNo() + UserSession.getSmsPassword());
        }
    }
}
