/*
 * Covers the Topup Received filter and report. A date range and status chosen on TopupReceiveList
 * go out as a TRCVL request, and the rows in the reply open TopupReceiveListReport, whose cards
 * show each field. open follows the taps a user makes from HomePage through ReportList. The back
 * presses are checked to lead from the report to the filter and on to ReportList.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import soap.SoapServer;

public class TopupReceiveTest extends ScreenTest {

    /**
     * %s sits in TOPUPAMT so the two rows differ in one field, which shows which row a card
     * displays.
     */
    static final String ROW = "{\"ORDERDATE\":\"2/11/2026\",\"ORDERAMT\":\"500\",\"PAYMENTMODE\":\"Cash\",\"TOPUPDATE\":\"3/11/2026\","
            + "\"TOPUPAMT\":\"%s\",\"TOPUPBY\":\"Admin\",\"STATUS\":\"Rejected\"}";

    /** A new user's way in: HomePage, Reports, Topup Received. */
    static TopupReceiveList open() {
        Intent reports = click(Robolectric.buildActivity(HomePage.class).setup().get(), "Reports");
        Intent filter = click(Robolectric.buildActivity(ReportList.class, reports).setup().get(), "Topup Received");
        return Robolectric.buildActivity(TopupReceiveList.class, filter).setup().get();
    }

    @Test
    public void pickedRangeAndStatusReachTheServerAndRowsShowOnTheReport() throws Exception {
        SoapServer.answer("GetTopupReceiveList", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":[" + String.format(ROW, "490") + "," + String.format(ROW, "480") + "]}}");
        TopupReceiveList screen = open();
        // The tap shows the picker as a fragment; idling lets the fragment transaction run so that
        // findFragmentByTag can find it.
        screen.findViewById(R.id.FromToDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // DatePicker months count from 0, so month 10 set here is shown and sent by the screen as
        // 11. OK then hands both dates to the screen's onDateSet.
        picker.from.updateDate(2026, 10, 1);
        picker.to.updateDate(2026, 10, 30);
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/11/2026 - 30/11/2026", ((TextView) screen.findViewById(R.id.FromToDate)).getText().toString());
        ((Spinner) screen.findViewById(R.id.trStatus)).setSelection(2);
        // Status position 2, selected just above, goes out as STATUS 9, so the screen maps
        // positions to server codes.
        screen.findViewById(R.id.btn_ledgerSubmit).performClick();

        assertEquals("<MRREQ><REQTYPE>TRCVL</REQTYPE><MOBILENO>9000000001</MOBILENO><SMSPWD>secret</SMSPWD>"
                + "<FROMDATE>1/11/2026</FROMDATE><TODATE>30/11/2026</TODATE><STATUS>9</STATUS></MRREQ>", request("GetTopupReceiveList"));
        // The report is started only after the reply is parsed, so the test polls for it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TopupReceiveListReport report = Robolectric.buildActivity(TopupReceiveListReport.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = (ListView) report.findViewById(R.id.listTopupReceiveReport);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second row, with TOPUPAMT 480, showing that the cards follow the
        // reply's order.
        View card = list.getAdapter().getView(1, null, list);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.orderDate, R.id.orderAmount, R.id.paymentMode, R.id.topupDate, R.id.topupAmount, R.id.topupBy, R.id.status}) {
            shown.append(((TextView) card.findViewById(id)).getText()).append(' ');
        }
        assertEquals("2/11/2026 500 Cash 3/11/2026 480 Admin Rejected ", shown.toString());

        // Back on the report starts TopupReceiveList rather than just finishing, and back there
        // starts ReportList.
        report.onBackPressed();
        Intent filter = shadowOf(report).getNextStartedActivity();
        assertEquals(TopupReceiveList.class.getName(), filter.getComponent().getClassName());
        TopupReceiveList again = Robolectric.buildActivity(TopupReceiveList.class, filter).setup().get();
        again.onBackPressed();
        assertEquals(ReportList.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failureReplyShowsItsMessageAndAReversedRangeSendsNothing() throws Exception {
        SoapServer.answer("GetTopupReceiveList", "{\"MRRESP\":{\"STCODE\":\"5\",\"STMSG\":\"No records found\"}}");
        TopupReceiveList screen = open();
        // With no range picked, submitting still sends a request using the range the screen starts
        // with; the failure code then keeps the report closed.
        screen.findViewById(R.id.btn_ledgerSubmit).performClick();
        assertEquals("No records found", awaitMessage());
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());

        // Day 20 to day 5 of one month is refused before sending, so the count stays at the one
        // request from the first submit.
        screen.onDateSet(null, 2026, 10, 20, 2026, 10, 5);
        screen.findViewById(R.id.btn_ledgerSubmit).performClick();
        assertEquals("The From date must not be after the To date.", awaitMessage());
        assertEquals(1, SoapServer.requests.size());
    }
}
