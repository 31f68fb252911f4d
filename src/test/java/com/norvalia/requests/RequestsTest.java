/*
 * Calls the four request classes directly, without their screens, against canned SoapServer
 * replies. Each gets the HomePage activity and results::add as its callback, and await polls until
 * that callback fires, then takes the oldest result. The tests check the XML each class sends, and
 * how STCODE and STMSG become a result: a code string, or a record list whether STMSG is an array
 * or a single object. They also check the message kept in UserSession and the error dialog each
 * class shows for a bad reply or when no server can be reached.
 */
package com.norvalia.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrora.HomePage;
import com.fenrora.ScreenTest;
import com.norvalia.AppController;
import com.norvalia.data.ComplaintRecord;
import com.norvalia.data.TransactionRecord;
import com.norvalia.data.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import soap.SoapServer;

public class RequestsTest extends ScreenTest {

    /**
     * One object holds the keys of both record shapes, so it parses as a ComplaintRecord or as a
     * TransactionRecord; FILE is a number, not a string.
     */
    static final String ROW = "{\"TRNID\":\"T1\",\"TRNDATE\":\"1/11/2026\",\"CSTMOB\":\"98\",\"AMT\":\"10\",\"STTEXT\":\"OK\",\"CSTEML\":\"a@b.c\","
            + "\"CSTNAME\":\"Ann\",\"CSTNO\":\"C1\",\"CSTBILLNO\":\"B1\",\"SERNAME\":\"Power\",\"SERTYPE\":\"Bill\",\"FILE\":3,"
            + "\"ID\":\"7\",\"DATE\":\"2/11/2026\",\"AMOUNT\":\"20\",\"STATUS\":\"Open\",\"REMARK\":\"late\",\"REPLY\":\"soon\"}";
    Activity activity;
    /**
     * The callbacks append here, possibly after the call has returned, so the tests read it only
     * through await.
     */
    final List<Object> results = new ArrayList<>();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(HomePage.class).setup().get();
    }

    static String reply(String code, String msg) {
        // msg goes in raw, so callers pass quoted text for a message, or an object or array for
        // records.
        return "{\"MRRESP\":{\"STCODE\":\"" + code + "\",\"STMSG\":" + msg + "}}";
    }

    Object await() throws InterruptedException {
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    void complaintStatus() {
        // The trailing names match ROW's complaint keys, and the record fields come back holding
        // those keys' values.
        new CmpStatusRequest(activity, "9811111111", "4321", results::add, "ID", "DATE", "AMOUNT", "STATUS", "REMARK").execute("GetComplaintStatus");
    }

    void offlineReport() {
        new OfflineReportRequest(activity, results::add, "M1", "1/11/2026", "30/11/2026", "ALL").start("GetOfflineReport");
    }

    void task() {
        new TaskRequest(activity, results::add, "PG5", "gone").execute("PGTransactionFail");
    }

    void token() {
        new TokenRequest(activity, results::add, "dev-1").start("RegisterDevice", true);
    }

    @Test
    public void taskRequestSendsItsTypeAndGivesTheCode() throws Exception {
        SoapServer.answer("PGTransactionFail", reply("1", "\"Not found\""));
        task();
        assertEquals("1", await());
        // STMSG is kept in UserSession even when the code is not 0.
        assertEquals("Not found", UserSession.getStatusMessage());
        assertEquals("<MRREQ><REQTYPE>PGTF</REQTYPE><MOBILENO>9000000001</MOBILENO><SMSPWD>secret</SMSPWD>"
                + "<PGTRNID>PG5</PGTRNID><REMARK>gone</REMARK></MRREQ>", request("PGTransactionFail"));
    }

    @Test
    public void tokenRequestSendsTheDeviceUnderItsKey() throws Exception {
        SoapServer.answer("RegisterDevice", reply("0", "\"Registered\""));
        token();
        assertEquals("0", await());
        assertEquals("Registered", UserSession.getStatusMessage());
        assertEquals("<MRREQ><REQTYPE>MDI</REQTYPE><MOBILENO>9000000001</MOBILENO><SMSPWD>secret</SMSPWD><DEVID>dev-1</DEVID></MRREQ>",
                request("RegisterDevice"));
    }

    @Test
    public void complaintStatusGivesRowsOfEachShape() throws Exception {
        SoapServer.answer("GetComplaintStatus", reply("0", "[" + ROW + "," + ROW + "]"));
        complaintStatus();
        ArrayList<ComplaintRecord> rows = (ArrayList<ComplaintRecord>) await();
        // An array STMSG gives one record per element.
        assertEquals(2, rows.size());
        ComplaintRecord row = rows.get(1);
        assertEquals("7 2/11/2026 20 Open late soon", row.id + " " + row.date + " " + row.amount + " " + row.status + " " + row.remark + " " + row.reply);
        String xml = request("GetComplaintStatus");
        assertTrue(xml.startsWith("<MRREQ><REQTYPE>CMPST</REQTYPE>") && xml.endsWith("<CUSTMOB>9811111111</CUSTMOB><PIN>4321</PIN></MRREQ>"));

        // A single object, not wrapped in an array, still gives a list of one.
        SoapServer.answer("GetComplaintStatus", reply("0", ROW));
        complaintStatus();
        assertEquals(1, ((ArrayList<?>) await()).size());

        // A non-zero code such as 2 gives an empty list even though STMSG holds a record.
        SoapServer.answer("GetComplaintStatus", reply("2", ROW));
        complaintStatus();
        assertEquals(0, ((ArrayList<?>) await()).size());

        SoapServer.answer("GetComplaintStatus", reply("3", "\"No complaints\""));
        complaintStatus();
        assertEquals(0, ((ArrayList<?>) await()).size());
        // A string STMSG with a non-zero code gives no rows, but the text is still stored.
        assertEquals("No complaints", UserSession.getStatusMessage());
    }

    @Test
    public void offlineReportGivesRowsOfEachShape() throws Exception {
        SoapServer.answer("GetOfflineReport", reply("0", "[" + ROW + "," + ROW + "]"));
        offlineReport();
        ArrayList<TransactionRecord> rows = (ArrayList<TransactionRecord>) await();
        assertEquals(2, rows.size());
        TransactionRecord row = rows.get(0);
        // Every field is checked in one string; file shows 3, taken from the numeric FILE.
        assertEquals("T1 1/11/2026 98 10 OK a@b.c Ann C1 B1 Power Bill 3", row.transactionId + " " + row.transactionDate + " " + row.customerMobile
                + " " + row.amount + " " + row.statusText + " " + row.customerEmail + " " + row.customerName + " " + row.customerNo + " "
                + row.customerBillNo + " " + row.serviceName + " " + row.serviceType + " " + row.file);
        String xml = request("GetOfflineReport");
        assertTrue(xml.startsWith("<MRREQ><REQTYPE>OFFTRNREP</REQTYPE>")
                && xml.endsWith("<USERID>M1</USERID><FROMDATE>1/11/2026</FROMDATE><TODATE>30/11/2026</TODATE><REPTYPE>ALL</REPTYPE></MRREQ>"));

        SoapServer.answer("GetOfflineReport", reply("0", ROW));
        offlineReport();
        assertEquals(1, ((ArrayList<?>) await()).size());

        SoapServer.answer("GetOfflineReport", reply("4", "\"No rows\""));
        offlineReport();
        assertEquals(0, ((ArrayList<?>) await()).size());
        assertEquals("No rows", UserSession.getStatusMessage());
    }

    @Test
    public void emptyOrBadReplyShowsErrorOccurred() throws Exception {
        String[] names = {"PGTransactionFail", "RegisterDevice", "GetComplaintStatus", "GetOfflineReport"};
        Runnable[] calls = {this::task, this::token, this::complaintStatus, this::offlineReport};
        // Each class shows its own code before the message, separated by two spaces, for example
        // 821 for TaskRequest.
        String[] codes = {"821", "701", "921", "151"};
        // Three kinds of bad body: plain text that is not JSON, an empty body, and JSON without
        // STCODE or STMSG. Each must end in the same dialog.
        for (String body : new String[]{"Service unavailable", "", "{\"MRRESP\":{}}"}) {
            for (int i = 0; i < calls.length; i++) {
                SoapServer.answer(names[i], body);
                calls[i].run();
                assertEquals(codes[i] + "  An error occurred", awaitMessage());
            }
        }
    }

    @Test
    public void firstOfTwoQuickTasksSendsItsOwnBody() throws Exception {
        com.android.volley.RequestQueue queue = AppController.getInstance().getRequestQueue();
        // With the Volley queue stopped, both tasks are queued before either is sent; after the
        // restart the test checks that a body carrying PG1 and first reached the server.
        queue.stop();
        new TaskRequest(activity, results::add, "PG1", "first").execute("PGTransactionFail");
        task();
        queue.start();
        await();
        assertTrue(request("PGTransactionFail").contains("<PGTRNID>PG1</PGTRNID><REMARK>first</REMARK>"));
    }

    @Test
    public void unreachableServerShowsTheErrorMessage() throws Exception {
        // With no server, each call fails to connect, and the message carries the same per-class
        // code as in the bad-reply test.
        SoapServer.stop();
        Runnable[] calls = {this::task, this::token, this::complaintStatus, this::offlineReport};
        String[] codes = {"821", "701", "921", "151"};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            assertEquals(codes[i] + "  The server could not be reached. Please check your internet connection", awaitMessage());
        }
    }
}
