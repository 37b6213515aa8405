/*
 * States a check-in attempt can reach, each able to report whether it means cancellation and which
 * string resource describes it.
 */
package app.state;

import com.zennera.wheresmystaff.R;

public enum CheckInState {
	CHECKED_GEO, CHECKED_QR, CHECKED_NFC,

	WAITING_FOR_LOCATION, WAITING_FOR_TAG, WAITING_FOR_CAMERA,

	BUTTON_DISMISS_CLICKED, FORCE_CHECK_OUT, TASK_CANCELLED, FAKE_LOCATION,

	NO_LOCATION_RECEIVED;

	public boolean isCancelled() {
		// Only TASK_CANCELLED counts as cancelled; FORCE_CHECK_OUT and BUTTON_DISMISS_CLICKED do
		// not.
		boolean result = false;

		switch (this) {
			case TASK_CANCELLED : result = true; break;

			default:
				break;
		}

		return result;
	}

	public int getMessageResId() {
		// CHECKED_GEO, CHECKED_QR and CHECKED_NFC have no case, so they fall through to
		// R.string.no_value.
		int result = R.string.no_value;
		switch (this) {
			case WAITING_FOR_LOCATION : result = R.string.waiting_for_location; break;
			case WAITING_FOR_CAMERA   : result = R.string.waiting_for_camera;   break;
			case WAITING_FOR_TAG      : result = R.string.waiting_for_tag;      break;

			case BUTTON_DISMISS_CLICKED : result = R.string.dismissed; break;
			case FORCE_CHECK_OUT : result = R.string.force_checkout; break;
			case FAKE_LOCATION   : result = R.string.fake_location;  break;
			case TASK_CANCELLED  : result = R.string.task_cancelled; break;

			case NO_LOCATION_RECEIVED : result = R.string.no_location_received; break;

			default:
				break;
		}
		
		return result;
	}
}
