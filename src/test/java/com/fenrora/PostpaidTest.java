/*
 * Exercises the Postpaid bill screen end to end: reaching it from HomePage, input checks, direct
 * payment, payment through an activity started for a result, picking a contact, and the
 * storage-permission path that loads the operators. The helpers share the screen field: open sets
 * it, and submit, confirm and text act on it, so open must run first in every test. Replies are
 * canned per SOAP name on SoapServer before the action. request then reads back the XML the screen
 * sent, so each test can check both that body and the message dialog that follows.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.beans.SessionData;
import com.payUMoney.sdk.a_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import soap.SoapServer;

public class PostpaidTest extends ScreenTest {

    /**
     * Both storage permissions are granted or reported together; with open(false) neither is
     * granted, so the operator list stays unloaded.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    Postpaid screen;

    /** A new user's way in: HomePage, then its Postpaid button. */
    Postpaid open(boolean granted) {
        // The grant has to come before setup: with it, the operators load as the screen is
        // created, and without it they wait for onRequestPermissionsResult.
        if (granted) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Intent next = click(Robolectric.buildActivity(HomePage.class).setup().get(), "Postpaid");
        return screen = Robolectric.buildActivity(Postpaid.class, next).setup().get();
    }

    void submit(int operator, String mobile, String amount) {
        ((Spinner) screen.findViewById(R.id.oprList)).setSelection(operator);
        // Idling lets the spinner's selection callback run before the fields are filled and the
        // form is submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.pAmount)).setText(amount);
        screen.findViewById(R.id.button2).performClick();
    }

    void confirm() {
        // Presses the confirmation dialog's positive button, then idles so that the work the
        // screen posts gets started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void directPaymentPaysAndClearsTheForm() throws Exception {
        // With these session values the screen pays directly and asks for no PIN; compare
        // openGateway, where a first value of 3 takes the gateway path instead.
        SessionData.signIn("1", "2", false, "", "1");
        SoapServer.answer("PostPaidBillPay", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"Bill paid\"}}");
        SoapServer.answer("GetBalance", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"1250.00\"}}");
        open(true);
        submit(2, "9876543210", "250");
        confirm();
        // Operator position 2 goes out as OPRID 23 and the amount as 250.0, so the screen parses
        // the amount as a number before sending it.
        assertEquals("<MRREQ><REQTYPE>RECH</REQTYPE><MOBILENO>9000000001</MOBILENO><SMSPWD>secret</SMSPWD>"
                + "<CUSTMOB>9876543210</CUSTMOB><AMOUNT>250.0</AMOUNT><ACCOUNTNO></ACCOUNTNO><SERTYPE>PostPaidBillPay</SERTYPE><OPRID>23</OPRID></MRREQ>", request("PostPaidBillPay"));
        assertEquals("Bill paid", awaitMessage());
        // This only waits for the balance request to arrive; the subtitle checked next comes from
        // its reply.
        request("GetBalance");
        // The subtitle is set later, from the GetBalance reply. Until then, String.valueOf turns a
        // null subtitle into text that fails the match, and the loop keeps waiting.
        waitFor(() -> "Balance : 1250.00".equals(String.valueOf(screen.getSupportActionBar().getSubtitle())));
        // An empty result shows that both fields were cleared after the success.
        assertEquals("", text(R.id.pCustomermobile) + text(R.id.pAmount));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.oprList)).getSelectedItemPosition());
    }

    @Test
    public void eachMistakeShowsItsMessage() throws Exception {
        open(true);
        // Position 0 is the "Select Operator" prompt, so it counts as no operator chosen.
        submit(0, "9876543210", "250");
        assertEquals("Please select an operator", awaitMessage());
        submit(1, "", "250");
        assertEquals("Please enter the mobile number", awaitMessage());
        submit(1, "9876543210", "");
        assertEquals("Please enter the amount", awaitMessage());
        // Zero passes the empty check but fails the value check.
        submit(1, "9876543210", "0");
        assertEquals("Please enter a correct amount", awaitMessage());
        // Signing in with a PIN makes the screen compare the pPin field with the session's value,
        // so 9999 is refused against 1234.
        SessionData.signIn("1", "2", true, "1234", "0");
        ((EditText) screen.findViewById(R.id.pPin)).setText("9999");
        submit(1, "9876543210", "250");
        assertEquals("Invalid PIN", awaitMessage());
        // None of the refused submissions reached the server.
        assertTrue(SoapServer.requests.isEmpty());
    }

    @Test
    public void failureReplyShowsItsMessageAndFreesTheButton() throws Exception {
        SoapServer.answer("PostPaidBillPay", "{\"MRRESP\":{\"STCODE\":\"1\",\"STMSG\":\"Operator down\"}}");
        open(true);
        submit(1, "9876543210", "250");
        // The button is disabled while the confirmation and the request are pending. A failure
        // reply must enable it again, and the form stays filled so the user can retry.
        assertTrue(!screen.findViewById(R.id.button2).isClickable());
        confirm();
        assertEquals("Operator down", awaitMessage());
        assertTrue(screen.findViewById(R.id.button2).isClickable());
        assertEquals("9876543210", text(R.id.pCustomermobile));
    }

    /** Confirms a recharge as a member above the threshold with the gateway on, and gives the gateway's screen. */
    IntentForResult openGateway() throws Exception {
        SessionData.signIn("3", "2", false, "", "1");
        // The STMSG of this reply, PG778, is the transaction id that comes back later in
        // PGTransactionFail.
        SoapServer.answer("PGTransactionRequest", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"PG778\"}}");
        open(true);
        submit(1, "9876543210", "250");
        confirm();
        // The payment activity is started only after the PGTransactionRequest reply arrives, so
        // the test polls for it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Runs the gateway's screen and hands its answer back. */
    void pay(IntentForResult gateway) {
        Activity answer = Robolectric.buildActivity(a_2.class, gateway.intent).setup().get();
        // receiveResult hands the result code and data that a_2 set back to Postpaid's
        // onActivityResult, as the framework would once the activity finished.
        shadowOf(screen).receiveResult(gateway.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
    }

    @Test
    public void unpaidGatewayAnswerReportsTheFailedTransaction() throws Exception {
        IntentForResult gateway = openGateway();
        // This request code is the one the screen's result handler matches; otherGatewayResults
        // passes it directly for the same reason.
        assertEquals(1001, gateway.requestCode);
        assertEquals("250.0", gateway.intent.getStringExtra("amount"));
        assertTrue(request("PGTransactionRequest").contains("<REQTYPE>PGTRN</REQTYPE>"));
        SoapServer.answer("PGTransactionFail", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"Marked failed\"}}");
        pay(gateway);
        // Nothing was paid, so the screen reports the transaction id from the earlier reply as
        // failed and gives its remark a number.
        assertTrue(request("PGTransactionFail").endsWith("<PGTRNID>PG778</PGTRNID><REMARK>Transaction cancelled by User - 1</REMARK></MRREQ>"));
        assertEquals("Marked failed", awaitMessage());
        assertTrue(screen.findViewById(R.id.button2).isClickable());
    }

    @Test
    public void otherGatewayResults() throws Exception {
        // Called before pay, which builds the activity whose result carries PAY9.
        a_2.paid("PAY9");
        pay(openGateway());
        assertEquals("Payment Success Id : PAY9", awaitMessage());
        assertEquals("", text(R.id.pCustomermobile));
        // The subtitle becomes non-null only with the balance refresh that follows a successful
        // payment.
        waitFor(() -> screen.getSupportActionBar().getSubtitle() != null);

        // Results here are fed in directly with codes 90 and 8, so the screen branches on the
        // result extra, and a null Intent is still handled as a cancellation with remark 3.
        screen.onActivityResult(1001, 90, new Intent().putExtra("result", "error"));
        assertEquals("Transaction Failed", awaitMessage());
        screen.onActivityResult(1001, 90, new Intent().putExtra("result", "cancel"));
        assertTrue(request("PGTransactionFail").endsWith("<REMARK>Transaction cancelled by User - 2</REMARK></MRREQ>"));
        // Each cancel report's reply shows a dialog, and it must be closed before the next message
        // can be awaited.
        awaitMessage();
        screen.onActivityResult(1001, 8, null);
        awaitMessage();
        assertTrue(request("PGTransactionFail").endsWith("<REMARK>Transaction cancelled by User - 3</REMARK></MRREQ>"));
    }

    /** The phone book: one contact whose number is asked for by its data row. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The cursor is built on the caller's own column list, so the one value fills whatever
         * column the screen asks for.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only data row 7 gets a row; any other URI gives an empty cursor.
            if (uri.getLastPathSegment().equals("7")) cursor.addRow(new Object[]{"98 7654 3210"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactIconPicksANumber() throws Exception {
        // Registered under the contacts authority so that the screen's content resolver reaches
        // this provider for the picked data URI.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        open(true);
        EditText mobile = (EditText) screen.findViewById(R.id.pCustomermobile);
        // An up event just inside the field's right end is where the screen expects its contact
        // icon to be touched.
        mobile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mobile.getRight() - 1, 5, 0));
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 3 is the one the screen's result handler matches for a contact pick.
        assertEquals(Intent.ACTION_PICK + " 3", pick.intent.getAction() + " " + pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The number is filled in exactly as the provider returns it, spaces included.
        assertEquals("98 7654 3210", text(R.id.pCustomermobile));
    }

    @Test
    public void storagePermissionGrantFillsOperatorsAndDenialShowsMessage() throws Exception {
        open(false);
        Spinner operators = (Spinner) screen.findViewById(R.id.oprList);
        // Without the permission nothing fills the spinner yet, so it has no adapter.
        assertEquals(null, operators.getAdapter());
        // Request code 1 matches the screen's storage request; a denied grant shows the message.
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Compulsary for Image Save", awaitMessage());
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < operators.getCount(); i++) names.append(operators.getItemAtPosition(i)).append(';');
        // The prompt item comes first, which is why position 0 means no operator in
        // eachMistakeShowsItsMessage.
        assertEquals("Select Operator;Airtel Postpaid;BSNL Postpaid;Jio Postpaid;Vodafone Postpaid;", names.toString());
    }
}
