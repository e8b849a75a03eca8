package b.e.a.a.i;

import b.e.a.a.f.i;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface e_2 {

    /**
     * The new state comes first and the previous state second.
     */
    void a(i layout, RefreshState newState, RefreshState oldState);
}
