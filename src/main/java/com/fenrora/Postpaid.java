/*
 * Runs the postpaid bill payment screen. It loads the operators for the postpaid service id and
 * collects the operator, mobile number, amount and, when the session requires it, a PIN, then
 * checks them on submit. A confirmation dialog sends the payment through either the gateway path
 * or the direct path of the base activity. The path is chosen from the member and threshold levels
 * in RequestConfig and from the session's gateway flag. Results come back through the
 * PaymentListener callbacks and onActivityResult. The submit button's clickable flag is the shared
 * guard: it is turned off once a submit passes validation, and turned back on by the cancel,
 * failure and reset paths.
 */
package com.fenrora;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.AppHelper;
import com.norvalia.RequestConfig;
import com.norvalia.beans.OperatorItem;
import com.norvalia.beans.SessionData;
import com.fenrora.adapter.OperatorAdapter;
import com.fenrora.callback.PaymentListener;
import com.fenrora.handlers.CrashHandler;

import java.util.ArrayList;

public class Postpaid extends BaseActivity implements PaymentListener {
    /**
     * These builders are reused on every submit, which sets the title, message and both buttons
     * again before show, so the dialog always reflects the current form.
     */
    AlertDialog.Builder confirmDialog;
    AlertDialog.Builder errorDialog;
    EditText pinInput;
    TextInputLayout pinLayout;
    /**
     * Holds the amount last parsed from the amount field on submit; it is only updated when the
     * field is non-empty, and the empty check runs before it is tested.
     */
    int amount;
    Button submitButton;

    Spinner operatorSpinner;
    OperatorAdapter operatorAdapter;
    EditText mobileInput;
    EditText amountInput;
    /**
     * Set by the spinner listener and read only to build the confirmation text.
     */
    String operatorName;

    AppHelper helper;

    ArrayList<OperatorItem> operatorList;

    String logTag = "756";
    /**
     * Read from resources in onCreate and passed to getOperatorList together with the "po" key.
     */
    String serviceId;

    /**
     * Called after a successful payment. Setting the adapter again returns the spinner to position
     * 0, which submit treats as no operator, so the user must pick again. The PIN field is cleared
     * only when it is shown.
     */
    @Override
    public void resetForm() {
        submitButton.setClickable(true);
        refreshBalance(this);
        operatorSpinner.setAdapter(operatorAdapter);
        mobileInput.setText("");
        amountInput.setText("");
        if (SessionData.isPinRequired()) {
            pinInput.setText("");
        }
        mobileInput.requestFocus();
    }

    /**
     * Hands the transaction detail to the payment SDK for this activity; if that call throws, the
     * progress indicator is hidden and a generic message is shown.
     */
    @Override
    public void startPayment(com.payUMoney.sdk.a_2.a_3.a_4 transactionDetail) {
        try {
            com.payUMoney.sdk.a_2.a(Postpaid.this, transactionDetail.a());
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            BasePage.showMessage(Postpaid.this, "Exception Occured", R.drawable.error);
        }
    }

    /**
     * Whatever status the payment flow reports, submit is simply made clickable again so another
     * attempt is possible.
     */
    @Override
    public void onPaymentStatus(int status) {
        submitButton.setClickable(true);
    }

    /**
     * Request code 3 matches the contact picker started by the mobile field's touch listener. For
     * 1001, RESULT_OK shows the payment id and resets the form. RESULT_CANCELED, result 8, and
     * result 90 carrying "cancel" each report PGTransactionFail with the session's gateway
     * transaction id and reason texts that differ only in their suffix. Any other 90 result shows
     * "Transaction Failed".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Contact picked from the phone book
        if (requestCode == 3 && resultCode == RESULT_OK) {
            mobileInput.setText(getContactNumber(data));
        }

        // Result of the payment gateway screen
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Log.d(logTag, "Success - Payment ID : " + data.getStringExtra("paymentId"));

                showStatusDialog(Postpaid.this, "Payment Success Id : " + data.getStringExtra("paymentId"), R.drawable.success);
                // resetForm also re-enables submit and refreshes the balance, so this branch needs
                // no separate setClickable call.
                resetForm();

            } else if (resultCode == RESULT_CANCELED) {
                Log.d(logTag, "failure");
                submitButton.setClickable(true);

                reportPgTransaction(Postpaid.this, "PGTransactionFail", SessionData.getPgTransactionId(), "Transaction cancelled by User - 1");
            } else if (resultCode == 90) {
                Log.d(logTag, "failure");
                submitButton.setClickable(true);
                // A result of 90 with no data re-enables submit but reports nothing.
                if (data != null) {
                    if (data.getStringExtra("result").equals("cancel")) {
                        reportPgTransaction(Postpaid.this, "PGTransactionFail", SessionData.getPgTransactionId(), "Transaction cancelled by User - 2");

                    } else {
                        BasePage.showMessage(Postpaid.this, "Transaction Failed", R.drawable.error);
                    }
                }
            } else if (resultCode == 8) {
                submitButton.setClickable(true);
                Log.d(logTag, "User returned without login");
                reportPgTransaction(Postpaid.this, "PGTransactionFail", SessionData.getPgTransactionId(), "Transaction cancelled by User - 3");
            }
        }
    }

    /**
     * An open navigation drawer absorbs the back press. Otherwise HomePage is started with
     * CLEAR_TOP, so activities above an existing HomePage are removed, and this one finishes.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent in = new Intent(this, HomePage.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);
        // The handler is installed only when the current default is not already a CrashHandler, so
        // recreating the activity does not swap in a fresh one each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar ab = getSupportActionBar();

        assert ab != null;
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_postpaidrecharge) + "</font>"));

        helper = new AppHelper(this);

        serviceId = getResources().getString(R.string.postpaidserviceid);

        mobileInput = findViewById(R.id.pCustomermobile);
        amountInput = findViewById(R.id.pAmount);

        pinInput = findViewById(R.id.pPin);
        pinLayout = findViewById(R.id.pin);
        operatorSpinner = findViewById(R.id.oprList);

        confirmDialog = new AlertDialog.Builder(this);
        errorDialog = new AlertDialog.Builder(this);
        try {
            // Levels are copied into RequestConfig only when both session strings are non-empty;
            // they drive payment routing and the menu choice. For example, "3" and "2" give
            // memberLevel 3 and thresholdLevel 2.
            if (!SessionData.getMemberLevel().equalsIgnoreCase("") && !SessionData.getThresholdLevel().equalsIgnoreCase("")) {
                RequestConfig.memberLevel = Integer.parseInt(SessionData.getMemberLevel());
                RequestConfig.thresholdLevel = Integer.parseInt(SessionData.getThresholdLevel());
            }

        } catch (NumberFormatException e) {
            // If the member level parses but the threshold does not, memberLevel is already
            // updated while thresholdLevel keeps its earlier value.
            e.printStackTrace();

            com.c.a.a_2.a(e);
        }

        // The list is fetched before the permission check, so both the immediate path and the
        // permission-result path can build the adapter from it.
        operatorList = getOperatorList(Postpaid.this, serviceId, "po", logTag);

        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The operator adapter is built here only when both storage permissions are already held.
        // Otherwise it is built in onRequestPermissionsResult for request code 1, and until then
        // the spinner has no adapter.
        if (!hasPermissions(Postpaid.this, permission)) {
            ActivityCompat.requestPermissions(this, permission, 1);

        } else {
            operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "po");
            operatorSpinner.setAdapter(operatorAdapter);
        }
        // The PIN field is shown only under the same session condition that makes submit check the
        // PIN.
        if (SessionData.isPinRequired()) {
            pinLayout.setVisibility(View.VISIBLE);
            pinInput.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
            pinInput.setVisibility(View.GONE);
        }

        submitButton = findViewById(R.id.button2);


        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the selection into selectedOperatorId, an inherited field, and into
                // operatorName; position 0 sets them too, but submit rejects that position.
                OperatorItem operator = operatorAdapter.getOperator(position);
                selectedOperatorId = operator.getOperatorId();
                operatorName = operator.getOperatorName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tapping the drawable at the right edge opens the contact picker
        mobileInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right slot in getCompoundDrawables order (left, top, right,
                // bottom). With a right edge of 1000 and an icon 60 wide, a release at raw x 940
                // or more opens the picker and consumes the event. Other touches return false, so
                // normal editing continues.
                final int DRAWABLE_RIGHT = 2;
                boolean check = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (mobileInput.getRight() - mobileInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, 3);
                        check = true;
                    }
                }
                return check;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parsing happens before validation so the amount test sees this submit's value.
                // For example, "0" parses to 0 and fails with the correct-amount message, while an
                // empty field skips parsing and is caught by the length check instead.
                if (amountInput.getText().toString().length() != 0) {
                    amount = Integer.parseInt(amountInput.getText().toString());
                }
                // Position 0 of the operator spinner counts as no operator chosen.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (mobileInput.getText().toString().length() == 0) {
                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                } else if (amountInput.getText().toString().length() == 0) {
                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (amount <= 0) {
                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                } else {

                    if (SessionData.isPinRequired()) {
                        String pin = pinInput.getText().toString();
                        // A PIN that checkPin rejects stops the submit before the button is
                        // disabled, so the user can correct it and retry.
                        if (!checkPin(Postpaid.this, pin)) {
                            BasePage.showMessage(Postpaid.this, BasePage.invalidPinMessage, R.drawable.error);
                            pinInput.requestFocus();
                            return;
                        }
                    }
                    // Disabling here blocks a second submit while the dialog is open or a request
                    // is running.
                    submitButton.setClickable(false);
                    try {
                        // confirmationMessage is an inherited field; it lists the operator, mobile
                        // number and amount exactly as entered.
                        confirmationMessage = "Operator : " + operatorName + "\n" + "Mobile No : " + mobileInput.getText().toString() + "\n" + "Amount : " + amountInput.getText().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        com.c.a.a_2.a(e);
                        BasePage.showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        submitButton.setClickable(true);
                    }
                    confirmDialog.setTitle(R.string.app_name);
                    confirmDialog.setIcon(R.drawable.confirmation);
                    confirmDialog.setMessage(confirmationMessage);
                    confirmDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
                            dialog.dismiss();

                            // The gateway is used only when memberLevel is strictly above
                            // thresholdLevel and the session flag is "1". For example, levels 3
                            // and 2 with flag "1" go to rechargeWithGateway, while equal levels or
                            // any other flag use rechargeDirect. The amount is read again from the
                            // field as a double.
                            if (RequestConfig.memberLevel > RequestConfig.thresholdLevel) {
                                if (SessionData.getPaymentGatewayFlag().equals("1")) {
                                    rechargeWithGateway(Postpaid.this, mobileInput.getText().toString(),
                                            Double.parseDouble(amountInput.getText().toString()),
                                            "", "PostPaidBillPay", selectedOperatorId);
                                } else {
                                    rechargeDirect(Postpaid.this, mobileInput.getText().toString(),
                                            Double.parseDouble(amountInput.getText().toString()),
                                            "", "PostPaidBillPay", selectedOperatorId);
                                }
                            } else {
                                rechargeDirect(Postpaid.this, mobileInput.getText().toString(),
                                        Double.parseDouble(amountInput.getText().toString()),
                                        "", "PostPaidBillPay", selectedOperatorId);
                            }
                        }
                    });
                    confirmDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    // Because the dialog is not cancelable, a back press cannot close it and skip
                    // CANCEL, which is the path that re-enables submit.
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                }
            }
        });

    }

    /**
     * This uses >= where payment routing uses >, so equal levels get menu_rt here yet still pay
     * directly.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (RequestConfig.memberLevel >= RequestConfig.thresholdLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    /**
     * Unknown item ids fall through, and the method still returns true, marking every item as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                showRechargeStatus(this);
                break;

            case R.id.action_signout:
                signOut(Postpaid.this);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Hides any progress indicator whenever the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideProgress();
    }

    /**
     * Request code 1 matches the storage permission request in onCreate, and granting it builds
     * the operator adapter. A denial shows a status dialog and sets no adapter. If building the
     * adapter throws, an error dialog tagged with logTag is shown instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "po");
                        operatorSpinner.setAdapter(operatorAdapter);

                    } catch (Exception e) {
                        showStatusDialog(Postpaid.this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                        break;
                    }

                } else {
                    showStatusDialog(Postpaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }

}
