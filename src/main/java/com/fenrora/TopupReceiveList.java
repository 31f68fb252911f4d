/*
 * Lets the user pick a date range and a status filter, then requests the top-up receive list and
 * opens the report screen if the request succeeds. onCreate sets the six static date fields to
 * today. The range picker overwrites them through onDateSet, and the submit handler reads them to
 * build the from and to strings. The request's callback checks the session status code. It then
 * either opens TopupReceiveListReport and finishes this screen, or shows the server message.
 */
package com.fenrora;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.RequestConfig;
import com.norvalia.listeners.ResultListener;
import com.norvalia.models.ReceiveItem;
import com.norvalia.data.UserSession;
import com.norvalia.requests.TopupReceiveRequest;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.fenrora.handlers.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    TextView dateRangeText;
    Button submitButton;

    /**
     * These fields are static, so every instance of this screen shares them. onCreate resets all
     * six to today each time the screen is created, which drops an earlier pick.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;

    private static int toYear;
    private static int toMonth;
    private static int toDay;

    Calendar calendar;

    String dateRange;
    String fromDate, toDate;
    AutoCompleteTextView autoCompleteView;
    Spinner statusSpinner;
    Boolean isLoading = false;
    /**
     * Order matters here, because the submit handler maps each spinner position to a status code
     * by index.
     */
    String[] statusOptions = {"All Status", "Accepted", "Rejected", "Pending"};

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromDay = dayOfMonth;
        // The picker reports zero-based months, so one is added to both months; a month index of 0
        // becomes 1.
        fromMonth = monthOfYear + 1;
        fromYear = year;
        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;

        // The range is shown unpadded as day/month/year, so day 5 of month index 2 appears as 5/3/
        // followed by the year.
        dateRangeText.setText(fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, and only a later press leaves. Leaving finishes this
        // screen and starts ReportList with CLEAR_TOP, which clears any activities above an
        // existing ReportList in the task.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            this.finish();
            Intent i = new Intent(TopupReceiveList.this, ReportList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        // CrashHandler is installed only when the current default handler is not one already, so
        // recreating the screen does not swap in a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        assert getSupportActionBar() != null;
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a white font tag and rendered through Html.fromHtml.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));

        statusSpinner = findViewById(R.id.trStatus);
        dateRangeText = findViewById(R.id.FromToDate);
        autoCompleteView = findViewById(R.id.autoCompleteTextView2);
        // The autocomplete field is hidden, so this screen filters only by date and status.
        autoCompleteView.setVisibility(View.GONE);
        submitButton = findViewById(R.id.btn_ledgerSubmit);

        calendar = Calendar.getInstance();

        fromYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the plus one, which matches what onDateSet stores.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Both ends start at today, so submitting without opening the picker requests a single
        // day.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(dateRange);
        ArrayAdapter<String> statusadapter = new ArrayAdapter<String>(TopupReceiveList.this, R.layout.report_status_row, statusOptions);
        statusSpinner.setAdapter(statusadapter);

        //Show datepicker on clicking textview of date range to select a range that is for reports..
        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at the date held in calendar, which is captured once in
                // onCreate, not at the last chosen range. The chosen range comes back through
                // onDateSet on this activity.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(TopupReceiveList.this, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.a(true);

                // The transition overlap setters exist only from API 21, so older devices skip
                // them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These strings are rebuilt from the static fields on every tap, in the same
                // unpadded day/month/year form.
                fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
                toDate = toDay + "/" + toMonth + "/" + toYear;
                // Spinner position maps to status code as follows: 0 (All Status) keeps -1, 1
                // gives 1, 2 gives 9 and 3 gives 0, so choosing Rejected sends 9.
                int status = -1;

                switch (statusSpinner.getSelectedItemPosition()) {
                    case 1:
                        status = 1;
                        break;
                    case 2:
                        status = 9;
                        break;
                    case 3:
                        status = 0;
                        break;
                }

                // Nothing is sent when the inherited range check rejects the dates.
                if (!TopupReceiveList.this.isValidDateRange(TopupReceiveList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    return;
                }

                try {
                    // Without a connection, the check-internet message is shown and no request is
                    // made.
                    if (!BasePage.isNetworkAvailable(TopupReceiveList.this)) {

                        /* Internet is not available */
                        BasePage.showMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    // Sends GetTopupReceiveList with the range, the status code and the column
                    // names to return; the listener runs when the request finishes.
                    new TopupReceiveRequest(TopupReceiveList.this, new ResultListener() {
                        @Override
                        public void onResult(ArrayList<ReceiveItem> receiveList) {
                            // A status code of "0" in UserSession counts as success. The report
                            // screen then opens and this one finishes, so going back from the
                            // report creates this screen afresh instead of resuming it.
                            if (UserSession.getStatusCode().equals("0")) {
                                //  success
                                Intent i = new Intent(TopupReceiveList.this, TopupReceiveListReport.class);
                                i.putExtra("topupreport", "trlist");
                                startActivity(i);
                                TopupReceiveList.this.finish();
                            } else {
                                //    failure
                                BasePage.showMessage(TopupReceiveList.this, UserSession.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, fromDate, toDate, status, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").sendRequest("GetTopupReceiveList");
                } catch (Exception ex) {
                    // Any exception thrown while building or sending the request is caught and
                    // printed, so a failed tap does not close the screen.
                    ex.printStackTrace();
                    com.c.a.a_2.a(ex);
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inf = getMenuInflater();
            // Members at or above the threshold level get the menu_rt menu; everyone else gets
            // only the sign-out menu.
            if (RequestConfig.memberLevel >= RequestConfig.thresholdLevel) {
                inf.inflate(R.menu.menu_rt, menu);
            } else {
                inf.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException nfe) {
            com.c.a.a_2.a(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both known items call inherited helpers. Every item returns true, matched or not, so
        // none reaches the superclass.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                showRechargeStatus(TopupReceiveList.this);
                break;
            case R.id.action_signout:
                signOut(TopupReceiveList.this);
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cleanUpOnPause runs after the framework's onPause has finished.
        cleanUpOnPause();
    }
}
