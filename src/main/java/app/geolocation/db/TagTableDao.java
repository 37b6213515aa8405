/*
 * Stores tags, each an id, a code and a lat/lng pair, in the tag table, mapping rows to Tag
 * objects in fromCursor and back to column values in toContentValues.
 */
package app.geolocation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.BaseDao;
import app.model.Tag;

import java.util.ArrayList;

public class TagTableDao extends BaseDao<Tag> {
    public TagTableDao(SQLiteOpenHelper database) {
        super(database);
    }

    @Override
    public String getTableName() {
        return "tag";
    }


    public void deleteAll() {
        getWritableDb().execSQL("delete from " + getTableName());
    }


    /**
     * Reads every column as a string, returns an empty list for an empty cursor, and closes the
     * cursor.
     */
    public ArrayList<Tag> fromCursor(Cursor cursor) {
        ArrayList<Tag> tags = new ArrayList<Tag>();

        if (cursor.moveToFirst()) {
            do {
                tags.add(new Tag(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("code")),
                        cursor.getString(cursor.getColumnIndex("lat")),
                        cursor.getString(cursor.getColumnIndex("lng"))
                ));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return tags;
    }

    public ArrayList<Tag> getAll() {
        String query = "select * from " + getTableName();
        Cursor cursor = getReadableDb().rawQuery(query, null);

        return fromCursor(cursor);
    }

    public ContentValues toContentValues(Tag tag) {
        ContentValues contentValues = new ContentValues();

        // The tag table has no autoincrement key, so the id is written explicitly and the schema
        // does not reject duplicate ids.
        contentValues.put("id", tag.id);
        contentValues.put("code", tag.code);
        contentValues.put("lat", tag.lat);
        contentValues.put("lng", tag.lng);
        return contentValues;
    }


    public long insert(Tag tag) {
        // Unlike CheckTableDao.insert, this returns -1 on failure rather than throwing.
        return getWritableDb().insert(
                getTableName(),
                null,
                toContentValues(tag));
    }


    @Override
    public String toString() {
        return describe(this);
    }
}
