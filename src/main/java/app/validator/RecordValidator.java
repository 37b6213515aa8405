package app.validator;

/**
 * Checks a change from an old value to a new one; a rejected change throws.
 */
public interface RecordValidator<T> {
    /**
     * Returns nothing, so a change is accepted only by not throwing.
     */
    void validate(T oldValue, T newValue);
}
