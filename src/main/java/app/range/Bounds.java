/*
 * Holds a start bound, an end bound, a limit and an inclusive flag as one value, and compares two
 * instances by value. Equality and the hash use only the two bounds and the limit, so two
 * instances that differ only in the inclusive flag are equal.
 */
package app.range;

import app.range.model.Bound;
import app.range.model.Limit;

final class Bounds {
  private final Bound startBound;
  private final Bound endBound;
  private final Limit limit;
  private final boolean inclusive;

  Bounds(Bound startBound, Bound endBound, Limit limit, boolean inclusive) {
    this.startBound = startBound;
    this.endBound = endBound;
    this.limit = limit;
    this.inclusive = inclusive;
  }

  /**
   * Treats two nulls as equal and a null against a non-null as unequal, so any of the three fields
   * may be null.
   */
  private static boolean equalOrNull(Object obj1, Object obj2) {
    return obj1 == null ? obj2 == null : obj1.equals(obj2);
  }

  private static int hashOrZero(Object obj) {
    return obj == null ? 0 : obj.hashCode();
  }

  Limit getLimit() {
    return limit;
  }

  Bound getStartBound() {
    return startBound;
  }

  Bound getEndBound() {
    return endBound;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Bounds)) {
      return false;
    }
    Bounds other = (Bounds) obj;
    return equalOrNull(startBound, other.startBound)
        && equalOrNull(endBound, other.endBound)
        && equalOrNull(limit, other.limit);
  }

  /**
   * A null end bound is read as having no upper end.
   */
  public boolean isEndUnbounded() {
    return endBound == null;
  }

  @Override
  public int hashCode() {
    // XORs the three field hashes, with a null field counting as 0, so objects equal under equals
    // get equal hashes.
    return hashOrZero(startBound) ^ hashOrZero(endBound) ^ hashOrZero(limit);
  }

  @Override
  public String toString() {
    // Prints the limit through its value, or the text null when it is absent, e.g. "[ s , null :
    // null ]" for a start bound s with no end and no limit.
    return "[ " + startBound + " , " + endBound + " : " + (limit == null ? "null" : limit.getValue()) + " ]";
  }
}
