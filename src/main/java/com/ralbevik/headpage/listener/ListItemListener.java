package com.ralbevik.headpage.listener;

/**
 * What a row of a list does: a tap, a long press that asks to delete it, and its switch.
 */
public interface ListItemListener<T> {

    void onItemClick(T bean);

    void onItemDelete(T bean);

    /**
     * The bean already holds the switch's new state.
     */
    void onItemSwitch(T bean);
}
