package b.e.a.a.i;

import b.e.a.a.f.f;

/**
 * Implementers must also provide b, f and a from the three parent interfaces.
 */
public interface c_2 extends d_2, b_2, e_2 {


    void i(f header, int headerHeight, int maxDragHeight);

    void k(f header, boolean isReleased);

    void n(b.e.a.a.f.e_2 footer, boolean isDragging);

    void o(b.e.a.a.f.e_2 footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void q(f header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);
}
