/*
 * Decides whether a span of text reads right to left. Each heuristic pairs an optional scan of the
 * characters' Unicode directionality with a fixed or locale-based default. The scan returns 0 for
 * right-to-left, 1 for left-to-right and 2 when no character decided. The default answers the 2
 * case, or every call when there is no scan.
 */
package text.bidi;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextUtilsCompat;

import java.nio.CharBuffer;
import java.util.Locale;

public final class TextDirectionHeuristics {
public static final TextDirectionHeuristicCompat LTR = new FixedHeuristic(null, false);
public static final TextDirectionHeuristicCompat RTL = new FixedHeuristic(null, true);
public static final TextDirectionHeuristicCompat FIRSTSTRONG_LTR = new FixedHeuristic(FirstStrongHeuristic.INSTANCE, false);
public static final TextDirectionHeuristicCompat FIRSTSTRONG_RTL = new FixedHeuristic(FirstStrongHeuristic.INSTANCE, true);
/**
 * Right-to-left if the text holds any right-to-left character, otherwise left-to-right.
 */
public static final TextDirectionHeuristicCompat LOCALE_LTR = new FixedHeuristic(AnyHeuristic.ANY_RTL, false);
public static final TextDirectionHeuristicCompat LOCALE = LocaleHeuristic.INSTANCE;

private interface DirectionAlgorithm {
    int checkDirection(CharSequence text, int start, int count);
}

private abstract static class AbstractHeuristic implements TextDirectionHeuristicCompat {
    private final DirectionAlgorithm algorithm;

    AbstractHeuristic(DirectionAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    private boolean resolve(CharSequence text, int start, int count) {
        int result = algorithm.checkDirection(text, start, count);
        if (result != 0) {
            // A result of 2 falls back to the default, so FIRSTSTRONG_RTL on digits alone returns
            // true.
            return result != 1 ? isRtl() : false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isRtl(CharSequence text, int start, int count) {
        // Rejects null text and any range past the end. Comparing length - count with start cannot
        // overflow the way start + count could: with length 5, start 3 and count 2 pass, but count
        // 3 throws.
        if (text != null && start >= 0 && count >= 0 && text.length() - count >= start) {
            return this.algorithm == null ? isRtl() : this.resolve(text, start, count);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean isRtl(char[] array, int start, int count) {
        // CharBuffer.wrap gives the array a CharSequence view, so both overloads share the range
        // check.
        return isRtl(CharBuffer.wrap(array), start, count);
    }

    protected abstract boolean isRtl();
}

private static class FixedHeuristic extends AbstractHeuristic {
    private final boolean rtl;

    FixedHeuristic(DirectionAlgorithm algorithm, boolean rtl) {
        super(algorithm);
        this.rtl = rtl;
    }

    @Override
    protected boolean isRtl() {
        return this.rtl;
    }
}

private static class AnyHeuristic implements DirectionAlgorithm {
    static final AnyHeuristic ANY_RTL = new AnyHeuristic(true);
    static final AnyHeuristic ANY_LTR = new AnyHeuristic(false);
    private final boolean rtl;

    private AnyHeuristic(boolean rtl) {
        this.rtl = rtl;
    }

    @Override
    public int checkDirection(CharSequence cs, int start, int count) {
        int end = start + count;
        boolean haveStrong = false;

        for(int i = start; i < end; ++i) {
            // When rtl is set, the first right-to-left character ends the scan with 0. A
            // left-to-right character only records that a strong character was seen, so the final
            // line returns 1, or 2 if no strong character was found. Case 1 falls into the empty
            // case 2, which just leaves the switch.
            switch(toStrongCategory(Character.getDirectionality(cs.charAt(i)))) {
                case 0:
                    if (this.rtl) {
                        return 0;
                    }
                    haveStrong = true;
                    break;
                case 1:
                    if (!this.rtl) {
                        return 1;
                    }

                    haveStrong = true;
                case 2:
            }
        }

        return !haveStrong ? 2 : (this.rtl ? 1 : 0);
    }
}

private static class FirstStrongHeuristic implements DirectionAlgorithm {
    static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();

    @Override
    public int checkDirection(CharSequence cs, int start, int count) {
        int end = start + count;
        int result = 2;

        // Stops at the first character whose category is not 2, so leading spaces and digits are
        // skipped and " abc" is decided by the a.
        for(int i = start; i < end && result == 2; ++i) {
            result = toWeakCategory(Character.getDirectionality(cs.charAt(i)));
        }

        return result;
    }
}

private static class LocaleHeuristic extends AbstractHeuristic {
    static final LocaleHeuristic INSTANCE = new LocaleHeuristic();

    LocaleHeuristic() {
        super(null);
    }

    @Override
    protected boolean isRtl() {
        // Ignores the text, since this heuristic has no scan; 1 is the right-to-left layout
        // direction.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }
}

/**
 * Directionality 0 (LEFT_TO_RIGHT) maps to 1, while 1 and 2 (RIGHT_TO_LEFT and its Arabic form)
 * map to 0. Every other value is 2.
 */
static int toStrongCategory(int dir) {
    switch(dir) {
        case 0:
            return 1;
        case 1:
        case 2:
            return 0;
        default:
            return 2;
    }
}

static int toWeakCategory(int dir) {
    switch(dir) {
        case 0:
            return 1;
        case 1:
        case 2:
            return 0;
        // Unlike toStrongCategory, this also lets the embedding and override controls decide: 14
        // and 15 are the left-to-right ones, 16 and 17 the right-to-left ones.
        case 14:
        case 15:
            return 1;
        case 16:
        case 17:
            return 0;
        default:
            return 2;
    }
}
}
