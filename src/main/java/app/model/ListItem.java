package app.model;

/**
 * Marks the rows of the records list.
 */
public interface ListItem {
}
