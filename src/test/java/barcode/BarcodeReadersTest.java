/*
 * Builds barcode images in memory and reads them back with the project's PDF417 and MaxiCode
 * readers. maxiCodewords lays out text and Reed-Solomon check words as a mode 4 symbol, maxiGrid
 * places those codewords into modules using zxing's own bit table, and bitmap turns any module
 * matrix into a black and white image for decoding; CodeDecoderTest reuses the first two.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;

import barcode.maxicode.MaxiCodeReader;

public class BarcodeReadersTest {

    /**
     * Set modules become opaque black pixels and unset ones opaque white, one pixel per module,
     * for the readers to binarize again.
     */
    static BinaryBitmap bitmap(BitMatrix matrix) {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels)));
    }

    /**
     * 144 MaxiCode codewords of mode 4 holding the text, with zxing's own error correction.
     */
    public static byte[] maxiCodewords(String text) {
        int[] words = new int[144];
        words[0] = 4;
        String setA = "\nABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int[] data = new int[93];
        java.util.Arrays.fill(data, 33);
        for (int i = 0; i < text.length(); i++) {
            // Only newline and capital letters are in setA; any other character gives -1, and text
            // over 93 characters overflows data.
            data[i] = setA.indexOf(text.charAt(i));
        }
        for (int i = 0; i < 93; i++) {
            // The first 9 data values fill words 1 to 9 beside the mode word, and the rest start
            // at word 20, after the primary check words in 10 to 19.
            words[i < 9 ? i + 1 : i + 11] = data[i];
        }
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] primary = new int[20];
        System.arraycopy(words, 0, primary, 0, 10);
        encoder.encode(primary, 10);
        System.arraycopy(primary, 10, words, 10, 10);
        // The secondary part is split into two interleaved blocks: parity 0 takes the even words
        // from 20 and parity 1 the odd ones, 42 data words each, and each block's 20 check words
        // go back interleaved into 104 to 143.
        for (int parity = 0; parity < 2; parity++) {
            int[] block = new int[62];
            for (int i = 0; i < 42; i++) {
                block[i] = words[20 + 2 * i + parity];
            }
            encoder.encode(block, 20);
            for (int i = 0; i < 20; i++) {
                words[104 + 2 * i + parity] = block[42 + i];
            }
        }
        byte[] bytes = new byte[144];
        for (int i = 0; i < 144; i++) {
            bytes[i] = (byte) words[i];
        }
        return bytes;
    }

    /**
     * The 30x33 module grid that zxing's own MaxiCode parser reads the codewords from.
     */
    public static BitMatrix maxiGrid(byte[] codewords) throws Exception {
        Field field = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
        field.setAccessible(true);
        // For each module, bitnr holds the bit number it shows, or a negative value where it shows
        // no codeword bit.
        int[][] bitnr = (int[][]) field.get(null);
        BitMatrix grid = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                int bit = bitnr[y][x];
                // Each codeword gives 6 bits, highest first: bit 13 is bit 1 of codeword 2, tested
                // with mask 1 << 4.
                if (bit >= 0 && (codewords[bit / 6] & (1 << (5 - bit % 6))) != 0) {
                    grid.set(x, y);
                }
            }
        }
        return grid;
    }

    @Test
    public void pdf417ReaderDecodesAWrittenSymbolAndNotABlankImage() throws Exception {
        BitMatrix symbol = new PDF417Writer().encode("Where is my staff 42", BarcodeFormat.PDF_417, 400, 200);
        assertEquals("Where is my staff 42", new PDF417Reader().decode(bitmap(symbol)).getText());
        try {
            new PDF417Reader().decode(bitmap(new BitMatrix(200, 100)));
            throw new AssertionError("decoded a blank image");
        } catch (Exception expected) {
            // Comparing the class rules out subclasses, so only a plain not-found failure passes.
            assertEquals(NotFoundException.class, expected.getClass());
        }
    }

    @Test
    public void maxiCodeReaderDecodesAPureSymbol() throws Exception {
        BitMatrix grid = maxiGrid(maxiCodewords("STAFF"));
        int scale = 12;
        // Each module becomes a 12-pixel square inside a 20-pixel margin; odd rows shift half a
        // module right, so the width allows 31 modules.
        BitMatrix image = new BitMatrix(31 * scale + 40, 33 * scale + 40);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                if (grid.get(x, y)) {
                    image.setRegion(20 + x * scale + (y & 1) * scale / 2, 20 + y * scale, scale, scale);
                }
            }
        }
        assertEquals("STAFF", new MaxiCodeReader().decode(bitmap(image),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}
