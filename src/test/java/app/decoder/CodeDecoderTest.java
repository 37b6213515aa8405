/*
 * Builds a MaxiCode module grid from known codewords and checks that CodeDecoder reads the text,
 * both as written and after one codeword is corrupted.
 */
package app.decoder;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import barcode.BarcodeReadersTest;

public class CodeDecoderTest {

    @Test
    public void decodesAndCorrectsAFlippedCodeword() throws Exception {
        byte[] codewords = BarcodeReadersTest.maxiCodewords("HELLO");
        assertEquals("HELLO", new CodeDecoder().decode(grid(codewords), null).getText());
        // Codeword 25 lies in the odd-indexed secondary block, so that block's error correction
        // must undo this change.
        codewords[25] ^= 0x15;
        assertEquals("HELLO", new CodeDecoder().decode(grid(codewords), null).getText());
    }

    private static BitMatrix grid(byte[] codewords) throws Exception {
        return BarcodeReadersTest.maxiGrid(codewords);
    }
}
