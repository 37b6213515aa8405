package barcode.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;
import java.util.Map;

public final class MaxiCodeReader implements Reader {

    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private static final int MATRIX_WIDTH = 30;
    private static final int MATRIX_HEIGHT = 33;

    private final Decoder decoder = new Decoder();

    /**
     * Locates and decodes a MaxiCode in an image.
     *
     * @return the decoded result
     * @throws NotFoundException if the pure-barcode hint is missing or a MaxiCode cannot be found
     */
    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        // Only the PURE_BARCODE hint is handled; without it, even a clean image is reported as not
        // found.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
          BitMatrix matrix = extractMatrix(image.getBlackMatrix());
          decoderResult = decoder.decode(matrix, hints);
        } else {
			throw NotFoundException.getNotFoundInstance();
        }
        // The result carries no points because pure mode never locates the symbol's corners.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
          result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
		// Passing null hints always leads to NotFoundException, since the hint check fails.
		return decode(image, null);
    }

    @Override
    public void reset() {
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it.
     */
    private static BitMatrix extractMatrix(BitMatrix image) throws NotFoundException {
        int[] enclosingRectangle = image.getEnclosingRectangle();
        // A null rectangle means the bitmap has no black pixels at all.
        if (enclosingRectangle == null) {
          throw NotFoundException.getNotFoundInstance();
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        // The grid is fixed at 30 by 33 modules, and the decoder reads that grid without knowing
        // the image size.
        BitMatrix matrix = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
        for (int y = 0; y < MATRIX_HEIGHT; y++) {
          // Each row is sampled at the centre of its band: with height 99, row 0 reads top + 49/33
          // = top + 1, row 1 reads top + 148/33 = top + 4.
          int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
          for (int x = 0; x < MATRIX_WIDTH; x++) {
            // odd rows are shifted by half a module width
            int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
            if (image.get(ix, iy)) {
              matrix.set(x, y);
            }
          }
        }
        return matrix;
      }
}
