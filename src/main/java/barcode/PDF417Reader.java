/*
 * Finds PDF417 symbols in a binary bitmap and decodes each one into a Result. Each Result carries
 * the text, the raw bytes, the detected points, the error-correction level and, when present, the
 * extra PDF417 metadata. The single-result decode runs decodeAll with try-harder off and keeps
 * only the first result. It turns a null or empty outcome into a not-found error. For each
 * detected point set, decodeAll passes the detector's bit matrix to the scanning decoder, with
 * codeword width bounds from minWidth and maxWidth.
 */
package barcode;

import app.scan.DetectorResult;
import app.scan.PatternDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class PDF417Reader implements Reader {

	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) {
		try {
			Result[] result = decodeAll(image,hints,false);
			if (result == null || result.length == 0 || result[0] == null) {
				throw NotFoundException.getNotFoundInstance();
			}
			return result[0];
		} catch (Throwable thrown) {
			// Catches every throwable, including the checked ChecksumException, FormatException
			// and NotFoundException, and throws the same object again, so callers see the original
			// type and cause.
			throw rethrow(thrown);
		}
	}

	@Override
	public Result decode(BinaryBitmap image) {
		// A null hint map is passed on as is to decodeAll and the detector.
		return decode(image,null);
	}
	
	private static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType,?> hints,boolean tryHarder)
			throws ChecksumException, FormatException, NotFoundException {
		List<Result> results = new ArrayList<>();
		DetectorResult detectorResult = PatternDetector.detect(image, hints, tryHarder);
		for (ResultPoint[] points : detectorResult.getPoints()) {
			// Points 4 to 7 go to the decoder as the four corner positions; points 0 to 3 are used
			// only inside the width estimates.
			DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7],
					minWidth(points),maxWidth(points));
			Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
			PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
			if (pdf417ResultMetadata != null) {
				result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
			}
			results.add(result);
		}
		return results.toArray(new Result[results.size()]);
	}

	@Override
	public void reset() {
	}
	
	/**
	 * Takes the largest horizontal gap among the pairs (0,4), (6,2), (1,5) and (7,3). Gaps for
	 * (6,2) and (7,3) are scaled by 17/18 in integer math, so 36 becomes 34. A pair with a null
	 * point gives 0 and cannot raise the maximum.
	 */
	private static int maxWidth(ResultPoint[] p) {
	    return Math.max(
	        Math.max(distance(p[0], p[4]), distance(p[6], p[2]) * 17 / 18),
	        Math.max(distance(p[1], p[5]), distance(p[7], p[3]) * 17 / 18));
	  }
	
	private static int distance(ResultPoint a, ResultPoint b) {
	    // Only the x difference counts, and the absolute value is truncated to int, so x values
	    // 10.0 and 3.6 give 6.
	    return a == null || b == null ? 0 : (int) Math.abs(a.getX() - b.getX());
	  }
		
	/**
	 * Uses the same four pairs as maxWidth but takes the smallest gap. A null point in (0,4) or
	 * (1,5) gives Integer.MAX_VALUE, which cannot win the minimum.
	 */
	private static int minWidth(ResultPoint[] p) {
	    return Math.min(
	        Math.min(pointDistance(p[0], p[4]), pointDistance(p[6], p[2]) * 17 / 18),
	        Math.min(pointDistance(p[1], p[5]), pointDistance(p[7], p[3]) * 17 / 18));
	  }
	
	private static int pointDistance(ResultPoint a, ResultPoint b) {
	    return a == null || b == null ? Integer.MAX_VALUE : (int) Math.abs(a.getX() - b.getX());
	  }

	// Rethrows checked decoding exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so no cast check happens and the original throwable
		// propagates; the RuntimeException return type lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}
  
}
