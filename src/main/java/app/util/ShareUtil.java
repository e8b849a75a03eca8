/*
 * Shares a bitmap to WeChat. The image is first saved into the media store, then every activity
 * that answers a plain-text send query is listed. Only WeChat's activities are kept, each given an
 * image send intent carrying the stored image's Uri, and they are offered through a chooser.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.daldenia.takename.entrance.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    private static final Context ctx = MyApplication.instance;

    public static void shareImageToWeChat(Context context, Bitmap bitmap) {
        // A bitmap with no bytes is not shared.
        if (bitmap.getByteCount() <= 0) {
            return;
        }
        // Inserts the bitmap into the shared image gallery, and the returned string is used as the
        // share Uri. A failed insert returns null and shares nothing.
        String name = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        if (name == null) {
            return;
        }
        Uri uri = Uri.parse(name);

        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The text/plain query is used only to discover share activities; the intents actually
        // sent carry the image type and the stream extra.
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos =
                context.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (resInfos != null && !resInfos.isEmpty()) {
            for(ResolveInfo resInfo : resInfos){
                String packageName = resInfo.activityInfo.packageName;
                // Activities from any other package are skipped.
                if ("com.tencent.mm".equals(packageName)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));

                    targetShareIntents.add(intent);
                }
            }
        }

        // 未找到可分享的微信入口时不弹出选择框
        if (!targetShareIntents.isEmpty()) {
            // The first WeChat intent becomes the chooser's main target and the remaining ones are
            // added as extra initial intents; with two WeChat activities, for example, one is the
            // target and one is an initial intent, so both appear.
            Intent chooserIntent =  Intent.createChooser(targetShareIntents.remove(0), "Here is the title of Select box");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            context.startActivity(chooserIntent);
        }
    }
}
