package barcode;

import app.scan.DetectorResult;
import app.scan.PatternDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pdfdecoder.PdfDecoder;

import scancore.BarcodeFormat;
import scancore.BarcodeReader;
import scancore.BinaryImage;
import scancore.ChecksumException;
import scancore.DecodeHintKey;
import scancore.FormatException;
import scancore.NotFoundException;
import scancore.ResultMetadataKey;
import scancore.ScanPoint;
import scancore.ScanResult;
import scancommon.DecoderResult;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class PDF417Reader implements BarcodeReader {

	@Override
	public ScanResult decode(BinaryImage image, Map<DecodeHintKey,?> hints) {
		try {
			ScanResult[] result = decodeAll(image,hints,false);
			// Only the first decoded symbol is returned; an empty result becomes
			// NotFoundException.
			if (result == null || result.length == 0 || result[0] == null) {
				throw NotFoundException.getInstance();
			}
			return result[0];
		} catch (Throwable thrown) {
			// Checked decode exceptions leave through rethrow unchanged, although this method
			// declares none.
			throw rethrow(thrown);
		}
	}

	@Override
	public ScanResult decode(BinaryImage image) {
		return decode(image,null);
	}
	
	/**
	 * tryHarder is always false from the one caller here.
	 */
	private static ScanResult[] decodeAll(BinaryImage image, Map<DecodeHintKey,?> hints,boolean tryHarder)
			throws ChecksumException, FormatException, NotFoundException {
		List<ScanResult> results = new ArrayList<>();
		DetectorResult detectorResult = PatternDetector.detect(image, hints, tryHarder);
		for (ScanPoint[] points : detectorResult.getPoints()) {
			// All eight points of each set feed minWidth and maxWidth.
			DecoderResult decoderResult = PdfDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7],
					minWidth(points),maxWidth(points));
			ScanResult result = new ScanResult(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
			result.putMetadata(ResultMetadataKey.ERROR_CORRECTION_LEVEL, decoderResult.getEcLevel());
			// Extra metadata is attached only when the decoder supplies it.
			PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
			if (pdf417ResultMetadata != null) {
				result.putMetadata(ResultMetadataKey.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
			}
			results.add(result);
		}
		return results.toArray(new ScanResult[results.size()]);
	}

	/**
	 * No state is held between calls, so there is nothing to reset.
	 */
	@Override
	public void reset() {
	}
	
	/**
	 * Widest span of the four point pairs; the 6-2 and 7-3 spans are scaled by 17/18 with integer
	 * division, e.g. 180 counts as 170. A missing point gives 0.
	 */
	private static int maxWidth(ScanPoint[] p) {
	    return Math.max(
	        Math.max(distance(p[0], p[4]), distance(p[6], p[2]) * 17 / 18),
	        Math.max(distance(p[1], p[5]), distance(p[7], p[3]) * 17 / 18));
	  }
	
	private static int distance(ScanPoint a, ScanPoint b) {
	    // Only x coordinates count, and the difference is truncated to int.
	    return a == null || b == null ? 0 : (int) Math.abs(a.getX() - b.getX());
	  }
		
	/**
	 * Narrowest of the same four spans; here a missing point gives Integer.MAX_VALUE instead of 0.
	 */
	private static int minWidth(ScanPoint[] p) {
	    return Math.min(
	        Math.min(pointDistance(p[0], p[4]), pointDistance(p[6], p[2]) * 17 / 18),
	        Math.min(pointDistance(p[1], p[5]), pointDistance(p[7], p[3]) * 17 / 18));
	  }
	
	private static int pointDistance(ScanPoint a, ScanPoint b) {
	    return a == null || b == null ? Integer.MAX_VALUE : (int) Math.abs(a.getX() - b.getX());
	  }

	// Rethrows checked decoding exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable propagates as is; the return type only
		// lets callers write throw rethrow(...).
		throw (T) thrown;
	}
  
}
