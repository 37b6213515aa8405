/*
 * Keeps entries in a doubly linked list from head to tail and hands out iterators that stay usable
 * when entries are removed. Each iterator made by iterator(), reverseIterator() or
 * modifiableIterator() is registered as a RemovalListener in a weak-keyed map, so the map holds no
 * strong reference to it. remove() finds the node by a linear scan and notifies every registered
 * listener while the node's prev and next links are still intact. Only after that does it unlink
 * the node and clear its links. equals, hashCode and toString all walk the entries through
 * iterator(), so each call registers one more listener.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked map whose iterators stay valid when entries are removed during iteration.
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * First node, or null when the map is empty; remove() moves it to the successor when the first
     * node goes, and forward iteration starts here.
     */
    Node<K, V> head;
    private Node<K, V> tail;
    // Active iterators, notified when a node is removed.
    private WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Entry count returned by size() and compared first in equals; remove() lowers it only when
     * the key was found.
     */
    private int count = 0;

    /**
     * Walks from tail to head over prev links; registration lets removals during the walk adjust
     * the iterator's position.
     */
    public Iterator<Map.Entry<K, V>> reverseIterator() {
        ReverseIterator<K, V> reverseIterator = new ReverseIterator<>(tail, head);
        iterators.put(reverseIterator, false);
        return reverseIterator;
    }

    public Map.Entry<K, V> getHead() {
        return head;
    }

    /**
     * Linear scan from head that compares keys with equals; it returns null when no node matches,
     * which remove() treats as nothing to remove.
     */
    protected Node<K, V> findNode(K key) {
        Node<K, V> node = head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * Returns an iterator that keeps working when entries are removed while iterating.
     */
    public ModifiableIterator modifiableIterator() {
        ModifiableIterator iterator = new ModifiableIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> getTail() {
        return tail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        // Maps are equal only with the same count and entries matching pairwise in list order, so
        // the same pairs in a different order compare unequal.
        SafeIterableMap map = (SafeIterableMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        //noinspection SimplifiableIfStatement
        if (iterator1.hasNext() || iterator2.hasNext()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the removed node's value, or null when the key is absent.
     */
    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        count--;
        // Listeners must run before the unlinking below, because iterators step away from the
        // removed node along its prev or next link, and those links are cleared at the end.
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }

        // A node with no prev was the head and one with no next was the tail, so removing the only
        // node leaves head and tail both null.
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }

        // Clearing both links means the detached node no longer points into the list.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    @Override
    public int hashCode() {
        // Sums each entry's hash (key hash XOR value hash), so the result does not depend on order
        // and equal maps give equal values.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        ForwardIterator<K, V> iterator = new ForwardIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        // Produces text such as [a=1, b=2], with a comma only between entries; an empty map gives
        // [].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Steps along next links; stepBack goes the other way and is used only when the end node is
     * removed.
     */
    static class ForwardIterator<K, V> extends BaseIterator<K, V> {
        ForwardIterator(Node<K, V> start, Node<K, V> nextNode) {
            super(start, nextNode);
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Mirror of the forward walk: stepping forward follows prev and stepping back follows next, so
     * BaseIterator's logic serves both directions.
     */
    private static class ReverseIterator<K, V> extends BaseIterator<K, V> {

        ReverseIterator(Node<K, V> start, Node<K, V> nextNode) {
            super(start, nextNode);
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Holds the node to return next and the last node to return; iteration stops once the end node
     * has been handed out or end becomes null.
     */
    private abstract static class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {

        Node<K, V> next;
        Node<K, V> end;

        BaseIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            next = start;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // When the removed node is both the next and the last one to return, nothing is left,
            // so both are cleared and hasNext turns false.
            if (end == node && node == next) {
                next = null;
                end = null;
            }
            // A removed end is replaced by its neighbour on the near side, e.g. forward over A,B,C
            // with next at B: removing C makes B the end, so B is returned and then iteration
            // stops.
            if (end == node) {
                end = stepBack(end);
            }

            // A removed next node is skipped by stepping from it, e.g. with next B and end C,
            // removing B moves next to C; B's links still work here because remove() notifies
            // before unlinking.
            if (next == node) {
                next = advance();
            }
        }

        private Node<K, V> advance() {
            // Returns null once the end node has just been handed out, or when a removal cleared
            // end.
            if (next == end || end == null) {
                return null;
            }
            return stepForward(next);
        }

        abstract Node<K, V> stepForward(Node<K, V> node);

        abstract Node<K, V> stepBack(Node<K, V> node);

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = next;
            next = advance();
            return result;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }
    }

    /**
     * List node that also serves as the Map.Entry handed out by iterators; setValue always throws,
     * so entries are read-only through that interface.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        K key;
        V value;
        Node<K, V> next;
        Node<K, V> prev;

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V newValue) {
            throw new UnsupportedOperationException("An entry modification is " +
                    "not supported");
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            // Compares key and value with equals, matching hashCode's key hash XOR value hash.
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    interface RemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * current is the last returned node; initial means next() must start from head, which holds
     * before the first call and again after the returned node was removed while it had no prev.
     */
    private class ModifiableIterator implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        private Node<K, V> current;
        private boolean initial = true;

        ModifiableIterator() {
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Step back so the following next() continues after the removed node.
            if (node == current) {
                // Stepping to prev makes the following next() return the removed node's successor;
                // e.g. after returning A from A,B, removing A sets initial, so next() returns the
                // new head B.
                current = current.prev;
                initial = current == null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (initial) {
                initial = false;
                current = head;
            } else {
                // Once past the last node this returns null instead of throwing.
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (initial) {
                return head != null;
            } else {
                // Looks one node past current, since current was already returned.
                return current != null && current.next != null;
            }
        }
    }
}
