/*
 * Result channel from dialogs to their callers: onConfirm carries the chosen value and onCancel
 * reports a cancellation.
 */
package app.dialog;

public interface ResultCallback {
    void onConfirm(Object obj);
    void onCancel(Object object);
}
