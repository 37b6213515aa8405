/*
 * Holds one attendance record as fourteen immutable String fields, set once by the constructor and
 * shown by toString.
 */
package app.model;

public class AttendanceRecord {

    public final String id;
    public final String type;
    public final String userId;
    public final String latitude;
    public final String longitude;
    public final String checkStatus;
    public final String isSent;
    public final String createDate;
    public final String feedback;
    public final String task;
    public final String accuracy;
    public final String tagId;
    public final String tryToSend;
    public final String isRealTime;

    /**
     * Parameter order differs from field order: userId comes before type, and accuracy sits right
     * after longitude. Positional callers must follow this signature, not the field list. Values
     * are stored as given, nulls included.
     */
    public AttendanceRecord(String id, String userId, String type, String latitude,
                            String longitude, String accuracy, String checkStatus,
                            String isSent, String createDate, String feedback,
                            String task, String tagId, String tryToSend, String isRealTime) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.checkStatus = checkStatus;
        this.isSent = isSent;
        this.createDate = createDate;
        this.feedback = feedback;
        this.task = task;
        this.accuracy = accuracy;
        this.tagId = tagId;
        this.tryToSend = tryToSend;
        this.isRealTime = isRealTime;
    }

    @Override
    public String toString() {
        // Labels the output "Record" and lists longitude before latitude; null fields print as
        // null.
        return "Record{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", checkStatus='" + checkStatus + '\'' +
                ", isSent='" + isSent + '\'' +
                ", createDate='" + createDate + '\'' +
                ", feedback='" + feedback + '\'' +
                ", task='" + task + '\'' +
                ", type='" + type + '\'' +
                ", tagId='" + tagId + '\'' +
                ", tryToSend='" + tryToSend + '\'' +
                ", isRealTime='" + isRealTime + '\'' +
                '}';
    }
}
