/*
 * Calls zxing's MaxiCode matrix reader by reflection: each read() looks up the class, builds it on
 * the stored matrix and returns its codewords.
 */
package app.decoder;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the 144 codewords of a 30x33 MaxiCode bit matrix through zxing's own reader.
 */
final class BitMatrixParser {
    private final BitMatrix bits;

    BitMatrixParser(BitMatrix bits) {
        this.bits = bits;
    }

    byte[] read() {
        try {
            Class<?> type = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
            Constructor<?> constructor = type.getDeclaredConstructor(BitMatrix.class);
            constructor.setAccessible(true);
            Method method = type.getDeclaredMethod("readCodewords");
            method.setAccessible(true);
            return (byte[]) method.invoke(constructor.newInstance(bits));
        } catch (ReflectiveOperationException e) {
            // InvocationTargetException is a ReflectiveOperationException, so errors thrown by the
            // reader itself are wrapped here too.
            throw new IllegalStateException(e);
        }
    }
}
