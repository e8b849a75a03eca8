package b.e.a.a.j;

import com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener;

import com.google.android.material.appbar.AppBarLayout;

public final class c_2 implements AppBarLayout.OnOffsetChangedListener {

    public c_2(final CoordinatorLayoutListener refreshListener) {

    }

    /**
     * Offset changes are ignored, and the constructor keeps no reference to its argument.
     */
    @Override
    public void onOffsetChanged(final AppBarLayout layout, final int verticalOffset) {
        // 不处理偏移变化
    }
}
