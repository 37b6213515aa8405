/*
 * Direction of a finished horizontal drag, handed to the swipe button's side check.
 */
package gestures;

public enum SwipeSide {
    LEFT,
    RIGHT
}
