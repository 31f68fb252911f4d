// Stand-in for an outside crash-report service: it logs what it is given.
package com.c.a;

import android.util.Log;

public class a_2 {
    public static void a(Throwable t) { Log.e("CrashReport", "reported", t); }
}
