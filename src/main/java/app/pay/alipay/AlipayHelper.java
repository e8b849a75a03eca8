/*
 * Runs an Alipay payment through the SDK's PayTask and turns its result into an EventBus PayEntity
 * event. PayCallback sets the static activity and payInfo, then starts payTask on a new thread.
 * The task sends the result map to handler with what 1001. The handler posts ok when resultStatus
 * is "9000" and error otherwise.
 */
package app.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.daldenia.takename.entity.PayEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.Map;

public class AlipayHelper {
    public static Activity activity;
    public static String payInfo = "";

    static {
        // Built in a static block ahead of its field declaration; that declaration has no
        // initializer, so this value stays.
        payTask = new Runnable() {
            public void run() {
                Map result = new PayTask(activity).payV2(payInfo, true);
                // 更新界面
                Message message = new Message();
                message.what = 1001;
                message.obj = result;
                handler.sendMessage(message);
            }
        };
    }

    public static Runnable payTask;

    /**
     * Created with the looper of the thread that first initializes this class, so handleMessage
     * runs there rather than on the pay thread.
     */
    @SuppressLint("HandlerLeak")
    public static Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1001) {
                String resultStatus = null;
                Map result = (Map) message.obj;
                if (result != null) {
                    Iterator iterator = result.keySet().iterator();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = (String) result.get(key);
                        } else if (TextUtils.equals(key, "result") || TextUtils.equals(key, "memo")) {
                            String value = (String) result.get(key);
                        }
                    }
                }
                // A null result map leaves resultStatus null, which also posts error.
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault().post(new PayEntity(PayEntity.ok));
                } else {
                    EventBus.getDefault().post(new PayEntity(PayEntity.error));
                }
            }
        }
    };
}
