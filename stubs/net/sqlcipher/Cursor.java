/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.Cursor), written only from the calls this project makes.
 * The real library cannot load its native code on the JVM; this stand-in hands everything on to
 * android.database.sqlite and does NOT encrypt anything.
 */
package net.sqlcipher;

/**
 * Cursor returned by the stand-in's SQLiteDatabase. It is an android.database.Cursor, so it can be returned from
 * ContentProvider.query and handed to CursorAdapter and the other Android APIs unchanged.
 */
public interface Cursor extends android.database.Cursor {
}
