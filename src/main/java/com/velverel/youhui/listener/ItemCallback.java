package com.velverel.youhui.listener;

/**
 * Receives the picked item together with its postion and a context string.
 */
public interface ItemCallback<T> {
    void onItem(T item, int postion, String context);
}
