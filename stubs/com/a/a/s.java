// Stand-in for an outside HTTP request library: its log.
package com.a.a;

import android.util.Log;

public class s {
    public static void b(String tag, String message) { Log.e(tag, message); }
}
