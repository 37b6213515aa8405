/*
 * Reads codewords from a bit matrix and applies Reed-Solomon correction over zxing's MaxiCode
 * GF(64) field. The first 20 codewords are always corrected as one block. The low four bits of
 * codeword 0 then choose the sizes of the remaining block, which is corrected twice, once on even
 * and once on odd positions. The corrected data codewords are then passed, with that flag, to the
 * bit-stream parser.
 */
package app.decoder;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import java.util.Map;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

public final class CodeDecoder {

    private final ReedSolomonDecoder corrector = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    /**
     * Works in place on data from dataOffset, and halves both block length and EC count for types
     * 1 and 2. Example: 84 data and 40 EC codewords with type 1 give a 62-word block checked with
     * 20 EC words. Only data positions are written back, and a decoder failure becomes a
     * FormatException.
     */
    private void correctBlock(byte[] data, int dataOffset, int dataCodeWords, int ecCodeWords, int codeWordType) throws FormatException {
        int totalCodeWords = dataCodeWords + ecCodeWords;
        //  type:
        //    0 - all codewords
        //    1 - codewords at even positions
        //    2 - codewords at odd positions
        int[] block = new int[totalCodeWords / (codeWordType == 0 ? 1 : 2)];
        int n = 0;
        for (int i = 0; i < totalCodeWords; i++) {
            if (codeWordType == 0 || (i % 2) == (codeWordType - 1)) {
                block[n++] = data[i + dataOffset] & 0xff;
            }
        }
        try {
            this.corrector.decode(block, ecCodeWords / (codeWordType == 0 ? 1 : 2));
            n = 0;
            for (int i2 = 0; i2 < dataCodeWords; i2++) {
                if (codeWordType == 0 || (i2 % 2) == (codeWordType - 1)) {
                    data[i2 + dataOffset] = (byte) block[n++];
                }
            }
        } catch (ReedSolomonException e) {
            throw FormatException.getFormatInstance();
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws FormatException, NotFoundException {
        DecoderResult result;
        BitMatrixParser parser = new BitMatrixParser(bits);
        byte[] codewords = parser.read();
        correctBlock(codewords, 0, 10, 10, 0);
        int flags = codewords[0] & 15;
        int dataLength;
        // Flags 2 to 4 and flag 5 differ only in how the codewords after index 20 split between
        // data and EC; any other value throws NotFoundException.
        if (flags == 2 || flags == 3 || flags == 4) {
            correctBlock(codewords, 20, 84, 40, 1);
            correctBlock(codewords, 20, 84, 40, 2);
            dataLength = 94;
        } else {
            switch (flags) {
                case 5:
                    correctBlock(codewords, 20, 68, 56, 1);
                    correctBlock(codewords, 20, 68, 56, 2);
                    dataLength = 78;
                    break;
                default:
                    throw NotFoundException.getNotFoundInstance();
            }
        }
        // Drops the 10 EC codewords of the first block and all EC of the later block. For flags 2
        // to 4, indexes 0-9 and 20-103 give 94 bytes.
        byte[] rawCodeWords = new byte[dataLength];
        System.arraycopy(codewords, 0, rawCodeWords, 0, 10);
        System.arraycopy(codewords, 20, rawCodeWords, 10, rawCodeWords.length - 10);
        result = DecodedBitStreamParser.parse(rawCodeWords, flags);
        return result;
    }
}
