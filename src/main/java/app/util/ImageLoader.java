package app.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.daldenia.qiming.R;

public class ImageLoader {

    /**
     * Shared by every loadImageSimple call and built once at class load.
     */
    public static b.c.a.n.e_2 options = new b.c.a.n.e_2()
            .e(R.mipmap.ic_launcher)
            .k(b.c.a.j.k.g.i.b_4, true)
            .o(DownsampleStrategy.c, new b.c.a.j.k.c.i());

    /**
     * Loads the given model (resource id, path, etc.) into the image view.
     * @param resId     model to load
     * @param imageView image view
     */
    public static void loadImage(Object resId, ImageView imageView) {
        b.c.a.f requestManager = b.c.a.b_2.d(imageView.getContext());
        // Each call builds a new request against the manager for the view's context, passing
        // Drawable.class.
        b.c.a.e_2 requestBuilder = new b.c.a.e_2(requestManager.b_4, requestManager, Drawable.class,
                requestManager.c);
        requestBuilder.G = resId;
        requestBuilder.J = true;
        // Unlike loadImageSimple, each call builds its own option set instead of using the shared
        // one.
        requestBuilder.a(new b.c.a.n.e_2().n(new b.c.a.j.k.c.k(), true)).u(imageView);
    }

    public static void loadImageSimple(Object resId, ImageView imageView) {
        b.c.a.f requestManager = b.c.a.b_2.d(imageView.getContext());
        b.c.a.e_2 requestBuilder = new b.c.a.e_2(requestManager.b_4, requestManager, Drawable.class,
                requestManager.c);
        requestBuilder.G = resId;
        requestBuilder.J = true;
        requestBuilder.a(options).u(imageView);
    }
}
