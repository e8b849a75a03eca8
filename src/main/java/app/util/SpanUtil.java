/*
 * Applies foreground color or style spans to the first occurrence of a substring. All calls share
 * one static spannable: the constructor or createColoredSpan replaces it, and the instance methods
 * add spans to whatever text was set last.
 */
package app.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 为文本中的指定子串设置颜色或样式
 */
public class SpanUtil {

    /**
     * Shared by the static method and every instance, so building a second SpanUtil changes what
     * an earlier instance's apply calls mark.
     */
    public static SpannableString spannable;

    public static SpannableString createColoredSpan(String target, String whole, int theColor) {
        spannable = new SpannableString(whole);
        ForegroundColorSpan span = new ForegroundColorSpan(theColor);
        // If target is not in whole, start is -1 and setSpan throws.
        int start = whole.indexOf(target);
        spannable.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public SpannableString applyColor(String target, String whole, int theColor) {
        ForegroundColorSpan span = new ForegroundColorSpan(theColor);
        int start = whole.indexOf(target);
        // Offsets come from whole but are applied to the shared spannable, so whole must be the
        // same text the spannable was built from.
        spannable.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public SpanUtil(String whole) {
        spannable = new SpannableString(whole);
    }

    public SpannableString applyBold(String target, String whole, int theColor) {
        // theColor is passed to StyleSpan as its style value, such as Typeface.BOLD.
        StyleSpan span = new StyleSpan(theColor);
        int start = whole.indexOf(target);
        spannable.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
