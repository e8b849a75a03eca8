package b.e.a.a.j;

import android.view.animation.Interpolator;

/**
 * 基于指数曲线的插值器
 */
public class d_2 implements Interpolator {

    /**
     * 归一化值
     */
    public static final float a = 1f / d_2.a(1f);
    /**
     * Must stay declared after a. If b were initialized first it would read a as 0, and b would
     * become 1.
     */
    public static final float b = 1f - d_2.a(1f) * d_2.a;

    public static float a(final float value) {
        float ret = value * 8f;
        if (ret < 1f) {
            ret -= (1f - (float) Math.exp(-ret));
        } else {
            ret = (1f - (float) Math.exp(1f - ret)) * 0.63212055f + 0.36787945f;
        }
        return ret;
    }

    @Override
    public float getInterpolation(final float value) {
        final float ret = d_2.a(value) * d_2.a;
        // Zero and negative results pass through unchanged. Positive ones are shifted by b.
        return ret > 0f ? ret + d_2.b : ret;
    }
}
