/*
 * Reads and writes attendance records in the check_table SQLite table, using the readable and
 * writable databases that BaseDao supplies. Every query method passes its cursor to fromCursor,
 * which turns rows into AttendanceRecord objects and closes the cursor. insert and update2 turn
 * records back into column values through toContentValues. Besides reads and writes, the class
 * counts rows and deletes them all at once, one at a time, or only those with tryToSend set to 1.
 */
package app.geolocation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.BaseDao;
import app.model.AttendanceRecord;
import app.records.RecordFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CheckTableDao extends BaseDao<AttendanceRecord> {
    public CheckTableDao(SQLiteOpenHelper databse) {
        super(databse);
    }

    @Override
    public String getTableName() {
        return "check_table";
    }


    /**
     * Removes every row but keeps the table; execSQL returns no count, unlike deleteSent.
     */
    public void deleteAll() {
        getWritableDb().execSQL("delete from " + getTableName());
    }

    /**
     * queryNumEntries returns a long, which is narrowed to int here.
     */
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDb(), getTableName());
    }

    /**
     * Deletes whichever row the unordered query returns first, matched by its id column; on an
     * empty table nothing is deleted, and the cursor is closed in both cases.
     */
    public void deleteFirst() {
        Cursor cursor = getReadableDb().query(getTableName(), null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            String _id = cursor.getString(cursor.getColumnIndex("id"));
            getWritableDb().delete(getTableName(), "id=?", new String[]{_id});
        }
        cursor.close();
    }

    public int deleteSent() {
        // Returns the number of deleted rows, zero when no row has tryToSend equal to 1.
        return getWritableDb().delete(getTableName(), "tryToSend=1", null);
    }

    /**
     * Builds one AttendanceRecord per row and reads every column as a string, numbers and
     * create_date included; an empty cursor yields an empty list. The cursor is closed here, so
     * callers must not use it afterwards.
     */
    public ArrayList<AttendanceRecord> fromCursor(Cursor cursor) {
        ArrayList<AttendanceRecord> attendanceRecords = new ArrayList<AttendanceRecord>();

        if (cursor.moveToFirst()) {
            do {
                attendanceRecords.add(new AttendanceRecord(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("user_id")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")),
                        cursor.getString(cursor.getColumnIndex("accuracy")),
                        cursor.getString(cursor.getColumnIndex("check_status")),
                        cursor.getString(cursor.getColumnIndex("isSent")),
                        cursor.getString(cursor.getColumnIndex("create_date")),
                        cursor.getString(cursor.getColumnIndex("feedback")),
                        cursor.getString(cursor.getColumnIndex("task")),
                        cursor.getString(cursor.getColumnIndex("tagId")),
                        cursor.getString(cursor.getColumnIndex("tryToSend")),
                        cursor.getString(cursor.getColumnIndex("isRealTime"))
                ));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return attendanceRecords;
    }

    public ArrayList<AttendanceRecord> getAll() {
        String query = "select * from " + getTableName();
        Cursor cursor = getReadableDb().rawQuery(query, null);

        return fromCursor(cursor);
    }

    /**
     * Leaves out id and create_date, so insert lets SQLite assign the autoincrement id and the
     * default local timestamp, and update2 leaves both unchanged.
     */
    public ContentValues toContentValues(AttendanceRecord attendanceRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", attendanceRecord.userId);
        contentValues.put("latitude", attendanceRecord.latitude);
        contentValues.put("longitude", attendanceRecord.longitude);
        contentValues.put("accuracy", attendanceRecord.accuracy);
        contentValues.put("isSent", attendanceRecord.isSent);
        contentValues.put("check_status", attendanceRecord.checkStatus);
        contentValues.put("feedback", attendanceRecord.feedback);
        contentValues.put("task", attendanceRecord.task);
        contentValues.put("type", attendanceRecord.type);
        contentValues.put("tagId", attendanceRecord.tagId);
        contentValues.put("tryToSend", attendanceRecord.tryToSend);
        contentValues.put("isRealTime", attendanceRecord.isRealTime);

        return contentValues;
    }


    /**
     * Sorts by id ascending, so the rows with the smallest ids come back: with ids 5, 6, 7, 8 and
     * count 3 the result holds 5, 6 and 7. Locale.US keeps the %d digits ASCII whatever the device
     * locale.
     */
    public ArrayList<AttendanceRecord> getLatest(int count) {
        String query = String.format(
                Locale.US,
                "select * from %s order by %s limit %d", getTableName(), "id", count
        );
        Cursor cursor = getReadableDb().rawQuery(query, null);

        return fromCursor(cursor);
    }

    /**
     * insertOrThrow throws an SQLException when the row cannot be inserted instead of returning
     * -1, and otherwise returns the new row id.
     */
    public long insert(AttendanceRecord attendanceRecord) {
        return getWritableDb().insertOrThrow(
                getTableName(),
                null,
                toContentValues(attendanceRecord));
    }


    /**
     * Each record is rebuilt by RecordFactory.withProvidedValue with a provider that always
     * returns "1", and the result is written back one row at a time through update2.
     */
    public void updateAll(List<AttendanceRecord> records) {
        for (AttendanceRecord record : records) {
            update2(
                    RecordFactory.withProvidedValue(
                            record,
                            new RecordFactory.ValueProvider() {
                                @Override
                                public String provide() {
                                    return "1";
                                }
                            }
                    )
            );
        }
    }


    /**
     * Matches the row by the record's id placed straight into the where clause and returns the
     * number of updated rows, zero when no row has that id.
     */
    public int update2(AttendanceRecord attendanceRecord) {

        return getWritableDb().update("check_table", toContentValues(attendanceRecord),
                "id = " + attendanceRecord.id, null);
    }

    @Override
    public String toString() {
        return describe(this);
    }
}
