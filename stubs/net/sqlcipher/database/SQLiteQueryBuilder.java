/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteQueryBuilder), written only from the calls this
 * project makes. It hands on to android.database.sqlite.SQLiteQueryBuilder on the Android database that the
 * stand-in SQLiteDatabase wraps (no encryption on the JVM).
 */
package net.sqlcipher.database;

import net.sqlcipher.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder mBuilder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        mBuilder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        try {
            return SQLiteDatabase.wrap(mBuilder.query(db.getAndroidDatabase(), projectionIn, selection, selectionArgs,
                    groupBy, having, sortOrder));
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }
}
