/*
 * Feeds CheckValidator hand-made attendance records against a stored gate tag and a fixed
 * employee, checking the order rules against the previous record and the place rules for geofence,
 * NFC and QR checks.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.check.SyncOperation;
import app.geolocation.db.GeoLocationDatabase;
import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Tag;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class CheckValidatorTest {
    private static final SyncOperation OK = SyncOperation.SUCCESS;
    private static final SyncOperation NO = SyncOperation.FAILED;
    private CheckValidator validator;
    private Employee employee;

    @Before
    public void setUp() {
        TestConnector.start().stop();
        validator = new CheckValidator(new DatabaseService(RuntimeEnvironment.getApplication()));
        // The gate tag sits at latitude 10.0, far from the records near 48.85, so QR checks at and
        // away from it can be told apart.
        GeoLocationDatabase.getInstance().tagTable.insert(new Tag("1", "gate", "10.0", "2.35"));
        employee = new Employee("7", "Ada", "Acme", "0", "GEO1", "", "1", "acme", "48.85", "2.35", "1", "0", "100", "0", "1", "");
    }

    /**
     * Builds a record with the given status, time, latitude and tag id; longitude and accuracy
     * stay at 2.35 and 10.
     */
    private static AttendanceRecord record(String status, String date, String lat, String tag) {
        return new AttendanceRecord("-1", "7", "1", lat, "2.35", "10", status, "0", date, "None", "None", tag, "0", "0");
    }

    private static AttendanceRecord at(String status, String date) {
        return record(status, date, "48.8501", "0");
    }

    @Test
    public void recordsMustAlternateAndMoveForward() {
        AttendanceRecord last = at("1", "2026-03-05 08:00:00");
        // Against a last status of 1 at 08:00, a repeated 1 fails, a 0 dated earlier fails and a
        // later 0 passes; with no last record a first 1 passes.
        assertEquals(NO, validator.validateGeo(employee, at("1", "2026-03-05 09:00:00"), last));
        assertEquals(NO, validator.validateGeo(employee, at("0", "2026-03-05 07:00:00"), last));
        assertEquals(OK, validator.validateGeo(employee, at("0", "2026-03-05 09:00:00"), last));
        assertEquals(OK, validator.validateGeo(employee, at("1", "2026-03-05 09:00:00"), null));
    }

    @Test
    public void geofenceAppliesOnlyWhenTheEmployeeHasOne() {
        AttendanceRecord far = record("1", "2026-03-05 09:00:00", "48.95", "0");
        // A point 0.1 degrees of latitude, about 11 km, north of the other records fails while the
        // geofence is on, and passes once geoFence is "0".
        assertEquals(NO, validator.validateGeo(employee, far, null));
        employee.geoFence = "0";
        assertEquals(OK, validator.validateGeo(employee, far, null));
    }

    @Test
    public void tagsMustBeKnownAndQrMustBeNearItsTag() {
        // NFC only needs a known tag id, so latitude 0 does not matter; QR also needs the record
        // to be at its tag's position.
        assertEquals(NO, validator.validateNfc(employee, record("1", "2026-03-05 09:00:00", "0", "nope"), null));
        assertEquals(OK, validator.validateNfc(employee, record("1", "2026-03-05 09:00:00", "0", "gate"), null));
        assertEquals(NO, validator.validateQr(employee, record("1", "2026-03-05 09:00:00", "48.85", "gate"), null));
        assertEquals(OK, validator.validateQr(employee, record("1", "2026-03-05 09:00:00", "10.0", "gate"), null));
    }

    @Test
    public void checkOutWithoutVerificationSkipsThePlaceRules() {
        AttendanceRecord out = record("0", "2026-03-05 09:00:00", "0", "");
        // Before checkValidation is set to "0", a check-out with no tag fails; after it, both
        // kinds pass, yet a check-out right after another check-out still fails on alternation.
        assertEquals(NO, validator.validateQr(employee, out, null));
        employee.checkValidation = "0";
        assertEquals(OK, validator.validateQr(employee, out, null));
        assertEquals(OK, validator.validateNfc(employee, out, null));
        assertEquals(NO, validator.validateQr(employee, out, at("0", "2026-03-05 08:00:00")));
    }
}
