/*
 * Glide wrappers that load any supported model into an ImageView as a Drawable, either
 * circle-cropped or with the shared fit-center options.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daldenia.qiming.R;

public class ImageLoader {

    /**
     * Shared options for loadImageSimple: the launcher icon on error, GIFs decoded without
     * animation, and scaling that fits the image inside the view.
     */
    public static RequestOptions options = new RequestOptions()
            .error(R.mipmap.ic_launcher)
            .set(GifOptions.DISABLE_ANIMATION, true)
            .fitCenter();

    /**
     * Loads the given model (resource id, path, etc.) into the image view.
     * @param model     model to load
     * @param imageView image view
     */
    public static void loadImage(Object model, ImageView imageView) {
        // Glide ties each request to the lifecycle of the view's context.
        RequestManager requestManager = Glide.with(imageView.getContext());
        RequestBuilder<Drawable> requestBuilder = requestManager.as(Drawable.class)
                .load(model);
        // Only a circle crop is applied here, so unlike loadImageSimple there is no error image
        // and no GIF option.
        requestBuilder.apply(new RequestOptions().transform(new CircleCrop())).into(imageView);
    }

    public static void loadImageSimple(Object model, ImageView imageView) {
        RequestManager requestManager = Glide.with(imageView.getContext());
        RequestBuilder<Drawable> requestBuilder = requestManager.as(Drawable.class)
                .load(model);
        requestBuilder.apply(options).into(imageView);
    }
}
