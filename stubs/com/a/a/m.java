// Stand-in for an outside HTTP request library: the reply and error listeners of a request.
package com.a.a;

public class m {
    public interface b_2<T> { void a(T response); }

    public interface a_2 { void a(r error); }
}
