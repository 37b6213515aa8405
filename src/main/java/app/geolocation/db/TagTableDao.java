package app.geolocation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.BaseDao;
import app.model.Group;

import java.util.ArrayList;

/**
 * Access to the tag table. The table has no primary key, so inserting the same id twice stores two
 * rows.
 */
public class TagTableDao extends BaseDao<Group> {
    public TagTableDao(SQLiteOpenHelper databse) {
        super(databse);
    }

    @Override
    public String getTableName() {
        return "tag";
    }


    public void deleteAll() {
        getWritableDb().execSQL("delete from " + getTableName());
    }


    /**
     * Reads every column as a string and closes the cursor. An empty result gives an empty list.
     */
    public ArrayList<Group> fromCursor(Cursor cursor) {
        ArrayList<Group> Groups = new ArrayList<Group>();

        if (cursor.moveToFirst()) {
            do {
                Groups.add(new Group(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("code")),
                        cursor.getString(cursor.getColumnIndex("lat")),
                        cursor.getString(cursor.getColumnIndex("lng"))
                ));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return Groups;
    }

    public ArrayList<Group> getAll() {
        String query = "select * from " + getTableName();
        Cursor cursor = getReadableDb().rawQuery(query, null);

        return fromCursor(cursor);
    }

    public ContentValues toContentValues(Group tag) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", tag.id);
        contentValues.put("code", tag.code);
        contentValues.put("lat", tag.lat);
        contentValues.put("lng", tag.lng);
        return contentValues;
    }


    /**
     * Unlike CheckTableDao.insert, this uses insert, which returns -1 on failure instead of
     * throwing.
     */
    public long insert2(Group Group) {
        return getWritableDb().insert(
                getTableName(),
                null,
                toContentValues(Group));
    }


    @Override
    public String toString() {
        return describe(this);
    }
}
