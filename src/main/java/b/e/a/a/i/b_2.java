package b.e.a.a.i;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface b_2 {

    /**
     * Takes the layout only. c_2 inherits it alongside d_2 and e_2.
     */
    void f(RefreshLayout layout);
}
