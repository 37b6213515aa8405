/*
 * Keeps a list of change listeners and calls each one from the validate hook with the old and new
 * values.
 */
package app.observable;

import java.util.ArrayList;

import app.holder.ValueHolder;

/**
 * A value whose listeners hear every change, with the old and the new value.
 */
public class ObservableValue<T> extends ValueHolder<T> {
    private final ArrayList<ChangeListener<T>> listeners = new ArrayList<>();

    public ObservableValue(T value) {
        super(value);
    }

    public void addListener(ChangeListener<T> listener) {
        // Duplicates are allowed and each is called; removeListener drops only the first match.
        listeners.add(listener);
    }

    public void removeListener(ChangeListener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public void validate(T oldValue, T newValue) {
        // Iterating over a copy lets a listener add or remove listeners without breaking this
        // loop; the change counts from the next call.
        for (ChangeListener<T> listener : new ArrayList<>(listeners)) {
            listener.onChanged(oldValue, newValue);
        }
    }

    public interface ChangeListener<T> {
        void onChanged(T old, T val);
    }
}
