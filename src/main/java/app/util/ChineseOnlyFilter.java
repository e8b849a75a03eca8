/*
 * Input filter that rejects any inserted text containing a character outside the CJK ideograph,
 * CJK punctuation, general punctuation or half/full-width form blocks, and shows a toast when it
 * does.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入中文汉字及标点
 */
public final class ChineseOnlyFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(source.charAt(i));
            if (!((unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                    || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
                ToastUtil.showToast("只能输入中文汉字");
                // Returning an empty string drops the whole inserted range even if only one
                // character fails, so pasting "中a" inserts nothing.
                return "";
            }
        }
        // Null tells the framework to keep the source text unchanged.
        return null;
    }
}
