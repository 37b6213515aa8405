package app.sync;

import app.check.SyncOperation;
import app.model.AttendanceRecord;
import app.model.Employee;

/**
 * Decides whether a new record may be stored, given the employee and the last record.
 */
public interface RecordValidator {
    /**
     * last may be null when there is no earlier record. CheckValidator then skips the order rules.
     */
    SyncOperation validateGeo(Employee employee, AttendanceRecord record, AttendanceRecord last);

    SyncOperation validateNfc(Employee employee, AttendanceRecord record, AttendanceRecord last);

    SyncOperation validateQr(Employee employee, AttendanceRecord record, AttendanceRecord last);
}
