/*
 * Contact dialog that shows a "QQ号:" label built from the qq field and, on confirm, copies the
 * first run of digits in qq to the clipboard. Set qq before the first show, because initView reads
 * it once. showIfHidden refreshes the label for later shows.
 */
package app.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.ToastUtil;

import com.daldenia.qiming.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceDialog extends BaseDialog {
    public String qq;
    public TextView numberView;

    public ServiceDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.g_dialog_kefu);
        numberView = findViewById(R.id.tv_dialog_number);
        numberView.setText("QQ号:" + qq);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only the first digit run is copied; for example, "123 456" copies "123". If
                    // qq has no digits, group throws and the failure toast is shown; a null qq
                    // also ends in the catch.
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(qq);
                    m.find();
                    String group = m.group();
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将内容放到系统剪贴板里。
                    cm.setText(group);
                    ToastUtil.showToast("复制成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast("复制失败");
                }
                // The dialog is dismissed whether or not the copy succeeded.
                dismiss();
            }
        });
    }

    @Override
    public void showIfHidden() {
        super.showIfHidden();
        // The check skips the label update whenever the view has not been inflated.
        if (numberView != null) {
            numberView.setText("QQ号:" + qq);
        }
    }
}
