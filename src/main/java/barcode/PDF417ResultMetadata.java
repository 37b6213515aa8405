/*
 * Mutable holder for four values written only through setters: a segment index, a file id, an int
 * array of optional data stored as the given reference, and a last-segment flag.
 */
package barcode;

public final class PDF417ResultMetadata {

	private int segmentIndex;
	private String fileId;
	private int[] optionalData;
	private boolean lastSegment;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setLastSegment(boolean lastSegment) {
		this.lastSegment = lastSegment;
	}

	public void setOptionalData(int[] optionalData) {
		this.optionalData = optionalData;
	}

	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

}
