package b.e.a.a.i;

import b.e.a.a.f.i;

public interface b_2 {

    /**
     * Takes the layout only. c_2 inherits it alongside d_2 and e_2.
     */
    void f(i layout);
}
