package b.e.a.a.i;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface e_2 {

    /**
     * The new state comes first and the previous state second.
     */
    void a(RefreshLayout layout, RefreshState newState, RefreshState oldState);
}
