package cn.calsaza.uikit.base;

/**
 * A tap on a list item: its position, what was tapped (the adapter's type code) and the item's
 * value for it.
 */
public interface OnClickItemListener<T> {
    /**
     * One listener serves every tappable part of a row; type tells them apart.
     */
    void onClickItem(int position, int type, T data);
}
