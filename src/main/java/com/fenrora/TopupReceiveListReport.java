/*
 * Shows the top-up receive results as a list after TopupReceiveList has fetched them. onCreate
 * builds the adapter over the static TopupReceiveRequest.receiveList, so the list shows whatever
 * that field holds when this screen is created. No request is sent from here. Back returns to
 * TopupReceiveList, and the menu and pause handling match that screen.
 */
package com.fenrora;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvalia.RequestConfig;
import com.norvalia.requests.TopupReceiveRequest;
import com.fenrora.adapters.ReportAdapter;
import com.fenrora.handlers.CrashHandler;

public class TopupReceiveListReport extends BaseActivity {

    ListView reportList;
    ReportAdapter reportAdapter;
    LinearLayout outstandingLayout;

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first. Otherwise it finishes and starts TopupReceiveList with
        // CLEAR_TOP, which opens the filter screen again with today's dates because its onCreate
        // resets them.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            this.finish();
            Intent i = new Intent(TopupReceiveListReport.this, TopupReceiveList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
        // This uses the same guard as the filter screen: a CrashHandler is installed only if none
        // is already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        assert getSupportActionBar() != null;
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));

        outstandingLayout = findViewById(R.id.outstandinglayout);
        // The outstanding summary area is hidden on this report.
        outstandingLayout.setVisibility(View.GONE);

        reportList = findViewById(R.id.listTopupReceiveReport);
        // The static list is handed straight to the adapter, which draws each row with
        // card_item_topupreceivelist.
        reportAdapter = new ReportAdapter(TopupReceiveListReport.this, R.layout.card_item_topupreceivelist, TopupReceiveRequest.receiveList);
        reportList.setAdapter(reportAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inf = getMenuInflater();
            // The menu choice follows the member level, as on the filter screen.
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
        // Every item returns true, whether or not it matched one of the cases.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                showRechargeStatus(TopupReceiveListReport.this);
                break;
            case R.id.action_signout:
                signOut(TopupReceiveListReport.this);
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        cleanUpOnPause();
    }
}
