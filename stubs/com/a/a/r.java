// Stand-in for an outside HTTP request library: a failed request, wrapping Volley's error as cause.
package com.a.a;

public class r extends Exception {
    public r(Throwable cause) { super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause); }
}
