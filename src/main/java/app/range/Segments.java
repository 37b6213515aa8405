/*
 * Holds a list of Bounds together with a count and an ascending flag. The constructor copies the
 * given list, so later changes to the caller's list do not show here. Equality and the hash use
 * the items and the ascending flag, but not the count.
 */
package app.range;

import java.util.ArrayList;
import java.util.List;

final class Segments {
    private final List<Bounds> items;
    private final int count;
    private final boolean ascending;

    Segments(List<Bounds> items, int count, boolean ascending) {
        // Copies the list, so the caller's list and this one are independent from here on.
        this.items = new ArrayList<>(items);
        this.count = count;
        this.ascending = ascending;
    }

    List<Bounds> getItems() {
        return items;
    }

    int getCount() {
        return count;
    }

    /**
     * Compares only the item lists, element by element in order, and ignores both the ascending
     * flag and the count.
     */
    boolean matchesItems(List<Bounds> otherItems) {
        return items.equals(otherItems);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Segments)) {
            return false;
        }
        Segments other = (Segments) obj;
        return items.equals(other.getItems()) && ascending == other.ascending;
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ (Boolean.valueOf(ascending)).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
