/*
 * Creates the app.db SQLite database with one operators table and fills it from OPERATORS when the
 * database is first created. BaseActivity.getOperatorList reads the table by service id.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own store. It holds the operators of each service.
 */
public class AppHelper extends SQLiteOpenHelper {

	/**
	 * Each row is operator id, operator name and service id, in the column order that onCreate
	 * inserts.
	 */
	static final String[][] OPERATORS = {{"21", "Airtel Postpaid", "2"}, {"22", "Vodafone Postpaid", "2"},
			{"23", "BSNL Postpaid", "2"}, {"24", "Jio Postpaid", "2"}};

	public AppHelper(Context context) {
		super(context, "app.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when app.db does not exist yet, so changing OPERATORS does not alter
		// a database already on the device. operator_id is the primary key: a duplicate id fails
		// its insert, which returns -1 rather than throwing.
		db.execSQL("CREATE TABLE operators (operator_id TEXT PRIMARY KEY, operator_name TEXT, service_id TEXT)");
		for (String[] row : OPERATORS) {
			ContentValues values = new ContentValues();
			values.put("operator_id", row[0]);
			values.put("operator_name", row[1]);
			values.put("service_id", row[2]);
			db.insert("operators", null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
