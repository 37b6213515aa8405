/*
 * Each validate method first checks order against the last record and returns at once on failure.
 * A free check-out then passes without any place check. Geo records are measured against the
 * company coordinates, and NFC records only need a known tag. QR records need a known tag and must
 * lie near that tag's coordinates. Every failure is logged with its reason before FAILED is
 * returned.
 */
package app.tracking;

import app.check.SyncOperation;
import app.log.AppLogger;
import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Tag;
import app.sync.RecordValidator;
import app.util.BooleanParser;
import app.util.DateUtils;
import app.util2.DistanceUtils;

/**
 * Rules a new record must pass before it is stored: no two records of the same check status in a
 * row, each record after the last one, inside the geofence when the employee has one, and a known
 * tag. A check-out of an employee who needs no verification passes the place rules.
 */
public class CheckValidator implements RecordValidator {
    private DatabaseService database;

    public CheckValidator(DatabaseService database) {
        this.database = database;
    }

    private SyncOperation fail(String reason) {
        AppLogger.log("CheckValidator", reason);
        return SyncOperation.FAILED;
    }

    private static boolean isFreeCheckOut(Employee employee, AttendanceRecord record) {
        // Status "0" with checkValidation false is a free check-out; other statuses go on to the
        // place rules.
        return "0".equals(record.checkStatus) && !BooleanParser.toBoolean(employee.checkValidation);
    }

    private static boolean hasGeoFence(Employee employee) {
        // The geofence applies only when the setting converts to 1.
        return BooleanParser.toInt(employee.geoFence) == 1;
    }

    private SyncOperation checkOrder(AttendanceRecord record, AttendanceRecord last) {
        // With no last record, the first record passes the order rules.
        if (last != null) {
            // Statuses must alternate: a last "1" followed by a new "1" fails.
            if (last.checkStatus.equals(record.checkStatus)) {
                return fail("same check status as the last record : " + record.checkStatus);
            }
            if (!DateUtils.isBefore(last.createDate, record.createDate, DateUtils.dateTimePattern)) {
                return fail("record is not after the last record");
            }
        }
        return SyncOperation.SUCCESS;
    }

    private SyncOperation checkDistance(Employee employee, AttendanceRecord record, String lat, String lng) {
        // Without a geofence any position passes; with one, the employee's margin and the record's
        // accuracy go to DistanceUtils.
        if (hasGeoFence(employee) && !DistanceUtils.isWithinDistanceStrings(record.latitude, record.longitude, lat, lng, employee.marginError, record.accuracy)) {
            return fail("record is outside the geofence");
        }
        return SyncOperation.SUCCESS;
    }

    @Override
    public SyncOperation validateGeo(Employee employee, AttendanceRecord record, AttendanceRecord last) {
        SyncOperation result = checkOrder(record, last);
        if (result != SyncOperation.SUCCESS || isFreeCheckOut(employee, record)) {
            return result;
        }
        return checkDistance(employee, record, employee.companyLat, employee.companyLong);
    }

    @Override
    public SyncOperation validateNfc(Employee employee, AttendanceRecord record, AttendanceRecord last) {
        SyncOperation result = checkOrder(record, last);
        if (result != SyncOperation.SUCCESS || isFreeCheckOut(employee, record)) {
            return result;
        }
        // NFC records only need the tag to be known; its position is not compared.
        return database.findTag(record.tagId) == null ? fail("unknown tag : " + record.tagId) : SyncOperation.SUCCESS;
    }

    @Override
    public SyncOperation validateQr(Employee employee, AttendanceRecord record, AttendanceRecord last) {
        SyncOperation result = checkOrder(record, last);
        if (result != SyncOperation.SUCCESS || isFreeCheckOut(employee, record)) {
            return result;
        }
        Tag tag = database.findTag(record.tagId);
        if (tag == null) {
            return fail("unknown tag : " + record.tagId);
        }
        // The distance here is to the tag's stored position, not to the company's.
        return checkDistance(employee, record, tag.lat, tag.lng);
    }
}
