package b.e.a.a.i;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface d_2 {

    /**
     * Receives the layout. c_2 extends this interface together with b_2 and e_2.
     */
    void b(RefreshLayout layout);
}
