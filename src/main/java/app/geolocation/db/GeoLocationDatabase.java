/*
 * Opens the geo-location SQLite database as a process-wide singleton and exposes DAOs for the
 * check and tag tables, both built on this helper. init must run once with a Context before
 * getInstance, which throws until then; later init calls keep the first instance. onCreate builds
 * both tables. onUpgrade adds the columns that older versions lack, and if any step fails it drops
 * and recreates both tables, losing their rows.
 */
package app.geolocation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLogger;

public class GeoLocationDatabase extends SQLiteOpenHelper {
    private static GeoLocationDatabase instance = null;

    public CheckTableDao checkTable;

    public TagTableDao tagTable;

    public GeoLocationDatabase(Context context) {
        super(context, "geo-location", null, DB_VERSION);
        AppLogger.init(context);
        checkTable = new CheckTableDao(this);
        tagTable = new TagTableDao(this);
    }

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     */
    public static final int DB_VERSION = 14;


    public static synchronized GeoLocationDatabase getInstance() {
        if (instance == null) {
            throw new NullPointerException("Database is not yet initialized");
        } else {
            return instance;
        }
    }


    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new GeoLocationDatabase(context);
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // tryToSend and isRealTime default to 0 and create_date to the local time of the insert,
        // so rows inserted without these columns still get values.
        String createTableQueryCheck = "create table if not exists check_table" +
                "(" +
                "id INTEGER primary key autoincrement," +
                "user_id varchar(25)," +
                "type int(1)," +
                "feedback varchar(80)," +
                "task varchar(80)," +
                "longitude long," +
                "latitude long," +
                "accuracy long," +
                "tagId int ," +
                "check_status boolean," +
                "isSent boolean," +
                "tryToSend BIT DEFAULT 0 ," +
                "isRealTime BIT DEFAULT 0 ," +
                "create_date date default (datetime('now','localtime'))" +
                ");";


        String createTableQueryTag = "create table if not exists tag(" +
                "id int," +
                "code varchar(25)," +
                "lat long," +
                "lng long" +
                ");";


        db.execSQL(createTableQueryCheck);
        db.execSQL(createTableQueryTag);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // An upgrade from version 9 collects only the isRealTime and tryToSend statements;
            // from version 11 or later sql stays empty.
            String sql = "";
            // Each version's columns are added when the old version came before it, so an upgrade
            // from any older version gets every column it lacks.
            if (oldVersion < 11)
                sql += "ALTER TABLE check_table ADD isRealTime BIT DEFAULT 0;";
            if (oldVersion < 10)
                sql += "ALTER TABLE check_table ADD tryToSend BIT DEFAULT 0;";
            if (oldVersion < 9) {
                sql += "ALTER TABLE check_table ADD tagId int default -1;";
                sql += "create table if not exists tag(" +
                        "id int," +
                        "code varchar(25)," +
                        "lat long," +
                        "lng long" +
                        ");";
            }
            if (oldVersion < 8)
                sql += "ALTER TABLE check_table ADD accuracy long default -1;";

            // execSQL runs a single statement, so the joined statements are run one by one.
            for (String statement : sql.split(";")) {
                // With no steps, sql is empty and split yields one empty string, which this check
                // skips.
                if (!statement.isEmpty()) db.execSQL(statement);
            }


        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("Database", "We Dropped your tables", e);
            String dropTwoTables = "drop table if exists check_table;" + "drop table if exists tag;";

            // Java's split drops the trailing empty piece, so exactly the two drop statements run
            // before onCreate rebuilds the empty tables.
            for (String statement : dropTwoTables.split(";")) db.execSQL(statement);
            onCreate(db);
        }

    }
}
