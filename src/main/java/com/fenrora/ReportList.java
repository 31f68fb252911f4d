/*
 * Shows the reports menu, whose single button, labelled from the topuprcv string, opens
 * TopupReceiveList.
 */
package com.fenrora;

import android.os.Bundle;

/**
 * The reports.
 */
public class ReportList extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtons(getString(R.string.topuprcv), TopupReceiveList.class);
    }
}
