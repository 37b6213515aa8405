/*
 * Calls zxing's static MaxiCode text decoder by reflection, passing the data codewords and the
 * mode unchanged and returning its result.
 */
package app.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns corrected MaxiCode data codewords into text through zxing's own bit stream parser.
 */
final class DecodedBitStreamParser {

    static DecoderResult parse(byte[] datawords, int mode) throws FormatException {
        try {
            Method method = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser")
                    .getDeclaredMethod("decode", byte[].class, int.class);
            method.setAccessible(true);
            return (DecoderResult) method.invoke(null, datawords, mode);
        } catch (InvocationTargetException e) {
            // A FormatException from the decoder is rethrown as is, so callers handle it as they
            // would a direct call.
            if (e.getCause() instanceof FormatException) {
                throw (FormatException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Reached only for lookup and access failures, since InvocationTargetException, a
            // subclass, is caught first.
            throw new IllegalStateException(e);
        }
    }
}
