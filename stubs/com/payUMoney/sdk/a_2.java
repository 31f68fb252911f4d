// Stand-in for an outside payment gateway: its screen, opened for result with request code 1001.
// It answers unpaid (cancelled) unless a test has called paid(..) first.
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class a_2 extends Activity {
    private static String paymentId;

    /** For tests only: the next payment answers paid with this id. */
    public static void paid(String id) { paymentId = id; }

    public static void a(Activity from, a_3 params) {
        from.startActivityForResult(new Intent(from, a_2.class).putExtras(params.values), 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paymentId == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("paymentId", paymentId));
            paymentId = null;
        }
        finish();
    }

    /** The payment parameters. */
    public static class a_3 {
        final Bundle values = new Bundle();

        /** Fills the parameters. */
        public static class a_4 {
            private final a_3 params = new a_3();

            public a_4 b(String key, String value) {
                params.values.putString(key, value);
                return this;
            }

            public a_3 a() { return params; }
        }
    }
}
