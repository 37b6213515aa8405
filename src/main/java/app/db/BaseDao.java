/*
 * Base for table access classes: each subclass names its table and opens read or write connections
 * through the shared open helper.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the table access classes; every DAO shares its helper's connections.
 */
public abstract class BaseDao<T> {
    private final SQLiteOpenHelper helper;

    public BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public abstract String getTableName();

    public SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }

    /**
     * Describes the given DAO, not this one; for example, a class X with table t gives X{table=t}.
     */
    public String describe(BaseDao<?> dao) {
        return dao.getClass().getSimpleName() + "{table=" + dao.getTableName() + "}";
    }
}
