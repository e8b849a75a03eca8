package b.e.a.a.j;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class b_2 {



    /**
     * Rounds half up: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public static int a(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * No rounding here. Uses the system display metrics, not an app context.
     */
    public static float b(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return px / displayMetrics.density;
    }

}
