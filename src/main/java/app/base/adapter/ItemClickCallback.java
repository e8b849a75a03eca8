package app.base.adapter;

/**
 * 适配器中的每个项的单击事件回调
 *
 */
public interface ItemClickCallback {
}
