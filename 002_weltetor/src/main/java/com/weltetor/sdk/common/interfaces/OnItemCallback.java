/*
 * Generic callback base whose two hooks default to doing nothing, so subclasses override only what
 * they use.
 */
package com.weltetor.sdk.common.interfaces;

public abstract class OnItemCallback<T> {
    public void onItemCallback(T item, boolean success) {

    }

    public void onItemClick(T item) {

    }
}
