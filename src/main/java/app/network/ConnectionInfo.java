/*
 * Immutable record of one connector status reply: two texts and five integer codes, all set once
 * in the constructor.
 */
package app.network;

/**
 * The connector's status object: an info text, an error message and code, and the database
 * counters.
 */
public class ConnectionInfo {
    public final String info;
    public final String message;
    public final int code;
    public final int insertId;
    public final int fieldCount;
    public final int affectedRows;
    public final int sqlState;

    public ConnectionInfo(String info, String message, int code, int insertId, int fieldCount, int affectedRows, int sqlState) {
        this.info = info;
        this.message = message;
        this.code = code;
        this.insertId = insertId;
        this.fieldCount = fieldCount;
        this.affectedRows = affectedRows;
        this.sqlState = sqlState;
    }

    @Override
    public String toString() {
        // Only info and message are quoted, and a null text shows as 'null'; the five numbers
        // follow in declaration order.
        return "ConnectionInfo{" +
                "info='" + info + '\'' +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", insertId=" + insertId +
                ", fieldCount=" + fieldCount +
                ", affectedRows=" + affectedRows +
                ", sqlState=" + sqlState +
                '}';
    }
}
