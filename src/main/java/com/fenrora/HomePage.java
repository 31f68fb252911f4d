/*
 * Opens the start menu, with one button for Postpaid and one for ReportList.
 */
package com.fenrora;

import android.os.Bundle;

/**
 * The start screen.
 */
public class HomePage extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtons("Postpaid", Postpaid.class, "Reports", ReportList.class);
    }
}
