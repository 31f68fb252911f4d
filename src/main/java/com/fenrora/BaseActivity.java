/*
 * Gives every screen a shared base: a generated menu of buttons, SOAP tasks sent through
 * TaskRequest, and the flows for balance, recharge, gateway payment, status and sign-out. Request
 * methods pass their XML from RequestBuilder to sendTask. The TokenListener callback then receives
 * the reply's status code, where "0" is success, and the reply's text is read back from
 * UserSession. Payment flows cast the given context to PaymentListener, so they must be called
 * with a screen that implements it. Session values live in the static SessionData and UserSession,
 * which signOut clears together.
 */
package com.fenrora;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrora.callback.PaymentListener;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.AppHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.beans.OperatorItem;
import com.norvalia.beans.SessionData;
import com.norvalia.data.UserSession;
import com.norvalia.listeners.TokenListener;
import com.norvalia.requests.TaskRequest;

import java.util.ArrayList;

/**
 * What the screens share: the session, payments, operators and dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    String selectedOperatorId;
    String confirmationMessage;

    /** A screen of buttons, each opening one screen: label, screen, label, screen... */
    protected void setButtons(Object... labelsAndScreens) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Arguments are read in pairs, so i steps by two. An odd count throws
        // ArrayIndexOutOfBoundsException at the last label, and a wrong type in either slot throws
        // ClassCastException. For example, "Postpaid", Postpaid.class, "Reports", ReportList.class
        // gives i = 0 and 2, so two buttons.
        for (int i = 0; i < labelsAndScreens.length; i += 2) {
            Button button = new Button(this);
            button.setText((String) labelsAndScreens[i]);
            // Copied to a final local so that each click listener keeps its own screen class.
            final Class<?> screen = (Class<?>) labelsAndScreens[i + 1];
            button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
            layout.addView(button);
        }
        // The built layout replaces any content view the screen had.
        setContentView(layout);
    }

    /**
     * Sends xml under the SOAP name through TaskRequest: a type that its switch does not know
     * keeps the request set here.
     */
    void sendTask(Context context, String name, String xml, TokenListener listener) {
        // The XML goes into TaskRequest's static rawRequest before the task is created. The two
        // empty strings fill the constructor arguments that reportPgTransaction uses for the
        // gateway id and remark.
        TaskRequest.rawRequest = xml;
        new TaskRequest(context, listener, "", "").execute(name);
    }

    /** Shows the message of the last reply, marked by its status code. */
    void showReply(Context context, String statusCode) {
        // Only the code "0" gets the success icon; any other code shows the same message with the
        // error icon.
        BasePage.showMessage(context, UserSession.getStatusMessage(), statusCode.equals("0") ? R.drawable.success : R.drawable.error);
    }

    public void refreshBalance(Context context) {
        sendTask(context, "GetBalance", RequestBuilder.balance(), code -> {
            // On success the reply's message is the balance itself: a message of "150" is stored
            // and shown as the subtitle "Balance : 150". On any other code the stored balance and
            // the subtitle stay as they were.
            if (code.equals("0")) {
                SessionData.setBalance(UserSession.getStatusMessage());
                getSupportActionBar().setSubtitle("Balance : " + SessionData.getBalance());
            }
        });
    }

    public void hideProgress() { BasePage.closeProgressDialog(); }

    public void cleanUpOnPause() { BasePage.closeProgressDialog(); }

    public void showStatusDialog(Context context, String message, int icon) { BasePage.showMessage(context, message, icon); }

    public void reportPgTransaction(Context context, String type, String pgTransactionId, String remark) {
        // Unlike sendTask, no XML is set here: the gateway id and remark go to the constructor,
        // and the type names the request.
        new TaskRequest(context, code -> showReply(context, code), pgTransactionId, remark).execute(type);
    }

    /** The number of the phone book entry picked. */
    public String getContactNumber(Intent data) {
        // The cursor is closed by try-with-resources, which also accepts a null cursor. With no
        // cursor or no row, the result is the empty string.
        try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** The operators of a service, after a first row that stands for none chosen. */
    public ArrayList<OperatorItem> getOperatorList(Context context, String serviceId, String type, String logTag) {
        ArrayList<OperatorItem> list = new ArrayList<>();
        // Position 0 is a placeholder with an empty id, so a spinner built on this list has its
        // real operators from position 1 on.
        list.add(new OperatorItem("", "Select Operator"));
        // Both the helper and the cursor are closed when the block ends. Rows match the service id
        // and come sorted by name. For service "2" the seeded table gives four rows, so the list
        // holds five.
        try (AppHelper helper = new AppHelper(context); Cursor cursor = helper.getReadableDatabase().query("operators",
                new String[]{"operator_id", "operator_name"}, "service_id = ?", new String[]{serviceId}, null, null, "operator_name")) {
            while (cursor.moveToNext()) {
                list.add(new OperatorItem(cursor.getString(0), cursor.getString(1)));
            }
        }
        // One is subtracted for the placeholder, so the log counts only real operators.
        Log.d(logTag, type + ": " + (list.size() - 1) + " operators");
        return list;
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission not granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean checkPin(Context context, String pin) {
        // An exact, case-sensitive match against the PIN stored by SessionData.signIn; a null pin
        // throws NullPointerException.
        return pin.equals(SessionData.getPin());
    }

    public void rechargeDirect(final Context context, String mobile, double amount, String accountNo, String serviceType, String operatorId) {
        // The RECH request is sent under the service type as its SOAP name. The cast in the
        // callback throws ClassCastException if context is not a PaymentListener. On "0" the form
        // is reset; otherwise status 1 is reported.
        sendTask(context, serviceType, RequestBuilder.recharge("RECH", mobile, amount, accountNo, serviceType, operatorId), code -> {
            showReply(context, code);
            if (code.equals("0")) {
                ((PaymentListener) context).resetForm();
            } else {
                ((PaymentListener) context).onPaymentStatus(1);
            }
        });
    }

    /** Asks the server for a gateway transaction for the recharge, then opens the gateway with it. */
    public void rechargeWithGateway(final Context context, String mobile, double amount, String accountNo, String serviceType, String operatorId) {
        sendTask(context, "PGTransactionRequest", RequestBuilder.recharge("PGTRN", mobile, amount, accountNo, serviceType, operatorId), code -> {
            // On failure the message is shown and status 1 is reported, as for a failed direct
            // recharge, and no gateway is opened.
            if (!code.equals("0")) {
                showReply(context, code);
                ((PaymentListener) context).onPaymentStatus(1);
                return;
            }
            // On success the reply's message is the gateway transaction id. It is stored first,
            // then read back from SessionData to build the details, which also carry the amount as
            // text, the mobile, the service type and the operator id. The screen's startPayment
            // receives these details.
            SessionData.setPgTransactionId(UserSession.getStatusMessage());
            ((PaymentListener) context).startPayment(new com.payUMoney.sdk.a_2.a_3.a_4().b("txnId", SessionData.getPgTransactionId())
                    .b("amount", String.valueOf(amount)).b("phone", mobile).b("productInfo", serviceType).b("operatorId", operatorId));
        });
    }

    public void showRechargeStatus(Context context) {
        // Only the reply is shown; no PaymentListener callback follows.
        sendTask(context, "GetRechargeStatus", RequestBuilder.rechargeStatus(), code -> showReply(context, code));
    }

    /** Ends the session and returns to HomePage, closing the screens above it. */
    public void signOut(Context context) {
        // Both static stores are cleared before navigating, so HomePage and anything it opens see
        // no credentials.
        SessionData.clear();
        UserSession.clear();
        // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing HomePage, and finish closes
        // this screen in case it is not among them.
        startActivity(new Intent(context, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    public boolean isValidDateRange(Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear, int toDay, String mode) {
        // Each date becomes one number ordered by year, then month, then day, so a single
        // comparison orders them. From year 10, month 3, day 5 gives 100305, and to year 10, month
        // 2, day 28 gives 100228, so the check fails. Equal dates pass.
        if (fromYear * 10000 + fromMonth * 100 + fromDay > toYear * 10000 + toMonth * 100 + toDay) {
            BasePage.showMessage(context, "The From date must not be after the To date.", R.drawable.error);
            return false;
        }
        return true;
    }
}
