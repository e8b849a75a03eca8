package b.e.a.a.i;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * Implementers must also provide b, f and a from the three parent interfaces.
 */
public interface c_2 extends d_2, b_2, e_2 {


    void i(RefreshHeader header, int headerHeight, int maxDragHeight);

    void k(RefreshHeader header, boolean isReleased);

    void n(RefreshFooter footer, boolean isDragging);

    void o(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void q(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);
}
