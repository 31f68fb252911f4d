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

    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    Postpaid screen;

    /** A new user's way in: HomePage, then its Postpaid button. */
    Postpaid open(boolean granted) {
        if (granted) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        return screen = Robolectric.buildActivity(Postpaid.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    void submit(int operator, String mobile, String amount) {
        ((Spinner) screen.findViewById(R.id.oprList)).setSelection(operator);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.pAmount)).setText(amount);
        screen.findViewById(R.id.button2).performClick();
    }

    void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void directPaymentPaysAndClearsTheForm() throws Exception {
        SessionData.signIn("1", "2", false, "", "1");
        SoapServer.answer("PostPaidBillPay", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"Bill paid\"}}");
        SoapServer.answer("GetBalance", "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"1250.00\"}}");
        open(true);
        submit(2, "9876543210", "250");
        confirm();
        assertEquals("<MRREQ><REQTYPE>RECH</REQTYPE><MOBILENO>9000000001</MOBILENO><SMSPWD>secret</SMSPWD>"
                + "<CUSTMOB>9876543210</CUSTMOB><AMOUNT>250.0</AMOUNT><ACCOUNTNO></ACCOUNTNO><SERTYPE>PostPaidBillPay</SERTYPE><OPRID>23</OPRID></MRREQ>", request("PostPaidBillPay"));
        assertEquals("Bill paid", awaitMessage());
        request("GetBalance");
        waitFor(() -> "Balance : 1250.00".equals(String.valueOf(screen.getSupportActionBar().getSubtitle())));
        assertEquals("", text(R.id.pCustomermobile) + text(R.id.pAmount));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.oprList)).getSelectedItemPosition());
    }
}
