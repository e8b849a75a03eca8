/*
 * Small text helpers: appendAndAdd finishes one joined piece into a form field and hands back an
 * empty builder for the next piece.
 */
package app.common.util.text;

import okhttp3.FormBody;

/**
 * 拼接字符串并写入表单的小工具
 */
public final class StringBuilderUtils {

    // 把 sb + value + suffix 作为 key 的值加入表单，返回新的 StringBuilder 供下一段拼接
    public static StringBuilder appendAndAdd(StringBuilder sb, String value, String suffix, FormBody.Builder form, String key) {
        form.add(key, sb.append(value).append(suffix).toString());
        // A fresh builder is returned rather than clearing sb, so the caller's sb still holds the
        // joined text.
        return new StringBuilder();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
