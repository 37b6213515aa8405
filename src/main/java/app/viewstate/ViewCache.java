package app.viewstate;

import android.util.SparseArray;
import android.view.View;

import app.collection.IndexedMap;
import app.collection.ItemArray;

/**
 * Four lookups over views: per-view saved values, by id, a plain set, and by name; each starts
 * empty.
 */
class ViewCache {

    final IndexedMap<View, ViewValues> viewStates;
    final SparseArray<View> viewsById;
    final ItemArray<View> viewSet;
    final IndexedMap<String, View> viewsByName;

    ViewCache() {
        this.viewStates = new IndexedMap<>();
        this.viewsById = new SparseArray<>();
        this.viewSet = new ItemArray<>();
        this.viewsByName = new IndexedMap<>();;
    }
}
