/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.SQLException), written only from the calls this project makes.
 * The real library cannot load its native code on the JVM; this stand-in hands everything on to
 * android.database.sqlite and does NOT encrypt anything.
 */
package net.sqlcipher;

/**
 * Thrown by the stand-in's SQLiteDatabase when the underlying android.database.sqlite call fails. It extends
 * android.database.SQLException, so code catching either type sees it.
 */
public class SQLException extends android.database.SQLException {

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
