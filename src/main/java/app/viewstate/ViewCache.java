/*
 * Groups four view lookups, all starting empty: state values per view, views by integer id, a set
 * of views, and views by name. The fields are package-visible for direct use.
 */
package app.viewstate;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

class ViewCache {

    final ArrayMap<View, ViewValues> viewStates;
    final SparseArray<View> viewsById;
    final ArraySet<View> viewSet;
    final ArrayMap<String, View> viewsByName;

    ViewCache() {
        this.viewStates = new ArrayMap<>();
        this.viewsById = new SparseArray<>();
        this.viewSet = new ArraySet<>();
        this.viewsByName = new ArrayMap<>();;
    }
}
