// Stand-in for an outside HTTP request library under names that no registry serves: a string
// request that hands on to Volley's StringRequest.
package com.a.a.a;

import com.android.volley.toolbox.StringRequest;

public class i extends StringRequest {

    public i(int method, String url, final com.a.a.m.b_2<String> listener, final com.a.a.m.a_2 errorListener) {
        super(method, url, listener::a, e -> errorListener.a(new com.a.a.r(e)));
    }

    /** The request body; none unless overridden. */
    public byte[] a() { return null; }

    /** The body's content type. */
    public String b() { return super.getBodyContentType(); }

    public void a(com.a.a.d_2 retryPolicy) { setRetryPolicy(retryPolicy); }

    @Override
    public byte[] getBody() { return a(); }

    @Override
    public String getBodyContentType() { return b(); }
}
