/*
 * Record store backed by the shared GeoLocationDatabase: attendance records go to its check table,
 * and tag lookups read its tag table. The constructor initializes the database and logger
 * singletons first, so every method can use the database field and AppLogger.getInstance()
 * afterwards. Most operations log through that logger before or after delegating to the table.
 */
package app.tracking;

import android.content.Context;

import app.geolocation.db.GeoLocationDatabase;
import app.log.AppLogger;
import app.model.AttendanceRecord;
import app.model.Tag;
import app.sync.RecordStore;

import java.util.List;

public class DatabaseService implements RecordStore {
    private GeoLocationDatabase database;

    public DatabaseService(Context context) {
        GeoLocationDatabase.init(context);
        this.database = GeoLocationDatabase.getInstance();
        AppLogger.init(context);
    }

    @Override
    public void save(List<AttendanceRecord> recordList) {
        // The whole list is handed to updateAll in one call.
        database.checkTable.updateAll(recordList);
    }

    @Override
    public void repair() {
        AppLogger.getInstance().write("DatabaseService", "Fixing database records");
        // repair makes a single deleteFirst call on the check table and nothing else.
        database.checkTable.deleteFirst();
    }

    @Override
    public void deleteSent() {
        // deleteSent returns the number of rows it removed, and that number is logged; for
        // example, 3 rows removed logs "removed rows : 3".
        int rowCount = database.checkTable.deleteSent();
        AppLogger.getInstance().write("DatabaseService", "removed rows : " + rowCount);
    }

    @Override
    public void clear() {
        AppLogger.getInstance().write("DatabaseService", "clearing records database");
        database.checkTable.deleteAll();
    }

    @Override
    public int count() {
        return database.checkTable.count();
    }

    @Override
    public List<AttendanceRecord> getAll() {
        AppLogger.getInstance().write("DatabaseService"
                , "Requesting all records");
        return database.checkTable.getAll();
    }

    @Override
    public List<AttendanceRecord> getPage(int size) {
        AppLogger.getInstance().write("DatabaseService"
                , "Requesting limited");
        // size is passed on as the limit to getLatest, and that table method chooses which rows
        // form the page.
        return database.checkTable.getLatest(size);
    }

    @Override
    public long insert(AttendanceRecord record) {
        // Any exception from the insert is logged and turned into -1, so callers must treat -1 as
        // failure rather than as a row id.
        try {
            long rowNumber = database.checkTable.insert(record);
            AppLogger.getInstance().write("DatabaseService"
                    , "New Record Added with local id : "
                            + rowNumber);
            AppLogger.getInstance().write("DatabaseService"
                    , "Records Infos : " + record.createDate + " | "
                            + record.type);

            return rowNumber;
        } catch (Exception e) {
            AppLogger.getInstance().logError(
                    "DatabaseService"
                    , "Error while adding new record"
                    , e);
            return -1;
        }
    }

    /**
     * Looks up a tag whose code equals the value exactly, case-sensitive; returns null when none
     * matches so the caller can refresh the tags.
     */
    public Tag findTag(String value) {
        List<Tag> tags = database.tagTable.getAll();
        // Logs the whole tag list, so this line grows with the number of stored tags.
        AppLogger.getInstance().write("DatabaseService", "Validating : "
                + value + " in { " + tags.toString() + " }");
        for (Tag tag : tags) {
            // When several tags share a code, the first one in the list is returned.
            if (tag.code.equals(value)) {
                return tag;
            }
        }
        AppLogger.getInstance().write("DatabaseService",
                "TAG Validation Done RESULT : FAILED {NOT IN DATABASE SUGGESTION -NEED REFRESH}");
        return null;
    }
}
