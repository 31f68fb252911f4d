// Stand-in for an outside HTTP request library: the request queue, handing on to Volley's.
package com.a.a;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class o extends RequestQueue {
    public o(Context context) {
        super(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        start();
    }

    /** Cancels every request with this tag. */
    public void a(Object tag) { cancelAll(tag); }
}
