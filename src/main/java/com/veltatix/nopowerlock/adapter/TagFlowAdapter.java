/*
 * Abstract tag source: subclasses supply the count, items, ids and views. Change notices go
 * through a DataSetObservable to every registered observer.
 */
package com.veltatix.nopowerlock.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Adapter of a view.FlowViewGroup: one view per tag. notifyDataSetChanged makes the attached
 * group rebuild its tags.
 */
public abstract class TagFlowAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position);

    public void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws IllegalStateException when an observer is registered twice or
        // unregistered without having been registered.
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
