/*
 * Holds one value of type T and passes the old and new values to validate before replacing it.
 */
package app.holder;

import app.validator.RecordValidator;

abstract public class ValueHolder<T> implements RecordValidator<T>   {
    protected T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }


    public void setValue(T value) {
        validate(this.value, value);
        this.value = value;
    }
}
