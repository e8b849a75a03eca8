/*
 * Base for result listeners: subclasses must handle success, while errors are ignored unless
 * onError is overridden.
 */
package app.net.callback;

public abstract class BaseCallback {
    public abstract void onSuccess(Object result);

    public void onError(String code, String msg) {
    }

}
