package com.velverel.youhui.listener;

/**
 * Receives the picked item together with its position and a context string.
 */
public interface ItemCallback<T> {
    void onItem(T item, int position, String context);
}
