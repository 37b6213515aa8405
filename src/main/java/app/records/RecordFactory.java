/*
 * Creates AttendanceRecord instances from an employee, or from an existing record, by passing
 * positional arguments to one fourteen-argument constructor. Every new record gets id "-1", "None"
 * for feedback and task, and "0" in the thirteenth slot, which withProvidedValue() later fills
 * from a ValueProvider. The creation time is the current time unless the caller passes a date.
 */
package app.records;

import app.model.AttendanceRecord;
import app.model.Employee;
import app.util.DateUtils;

public class RecordFactory {
    /**
     * Copies every field into a new record and replaces only the thirteenth constructor argument
     * with provider.provide(); the provider is called once per copy.
     */
    public static AttendanceRecord withProvidedValue(AttendanceRecord record, ValueProvider provider) {
        return new AttendanceRecord(record.id, record.userId, record.type, record.latitude, record.longitude,
                record.accuracy, record.checkStatus, record.isSent, record.createDate, record.feedback, record.task,
                record.tagId, provider.provide(), record.isRealTime);
    }

    /**
     * Basic, tagged and field records take checkStatus from getOppositeFlag() and isRealTime from
     * the employee, with isSent "0".
     */
    public static AttendanceRecord createBasicRecord(Employee employee, String latitude, String longitude, String accuracy) {
        return new AttendanceRecord("-1", employee.getId(), "1", latitude, longitude,
                accuracy, getOppositeFlag(employee), "0", DateUtils.currentDateTime(), "None", "None", "0", "0", employee.isRealTime);
    }

    /**
     * Tag-only record: latitude, longitude and accuracy are all "0".
     */
    public static AttendanceRecord createTaggedRecord(Employee employee, String tagId) {
        return new AttendanceRecord("-1", employee.getId(), "2", "0", "0",
                "0", getOppositeFlag(employee), "0", DateUtils.currentDateTime(), "None", "None", tagId, "0", employee.isRealTime);
    }

    public static AttendanceRecord createFieldRecord(Employee employee, String latitude, String longitude, String accuracy, String tagId) {
        return new AttendanceRecord("-1", employee.getId(), "2", latitude, longitude, accuracy, getOppositeFlag(employee), "0", DateUtils.currentDateTime(), "None", "None", tagId, "0", employee.isRealTime);
    }

    /**
     * Doubles become strings by concatenation, e.g. 12.5 gives "12.5"; checkStatus and isSent are
     * "-1", and isRealTime is "1" whatever the employee's own setting.
     */
    public static AttendanceRecord createPositionRecord(Employee employee, double latitude, double longitude, double accuracy) {
        return new AttendanceRecord("-1", employee.getId(), "0", latitude + "", longitude + "", accuracy + "", "-1", "-1", DateUtils.currentDateTime(), "None", "None", "0", "0", "1");
    }

    public static AttendanceRecord createTypedPositionRecord(Employee employee, double latitude, double longitude,
                                                             double accuracy, String createDate) {
        return new AttendanceRecord("-1", employee.getId(), "0", latitude + "", longitude + "", accuracy + "", "-1", "-1", createDate, "None", "None", "0", "0", "1");
    }

    /**
     * Returns "0" when the employee's check status is "1" and "1" for any other value.
     */
    private static String getOppositeFlag(Employee employee) {
        return employee.getCheckStatus().equals("1") ? "0" : "1";
    }

    /**
     * Supplies the replacement value for withProvidedValue().
     */
    public static abstract class ValueProvider {
        public abstract String provide();
    }
}
