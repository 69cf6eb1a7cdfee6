/*
 * Manages one SQLite file in a fixed call order. The constructor calls createDB, which makes the
 * file if it is absent. Next, open turns that file into the mdb handle. Then createAllTable runs
 * the contacts, department and contact-detail CREATE statements, and close releases the handle.
 * Each step logs and swallows its own failure, so callers see it only as mdb staying null or
 * createAllTable returning false.
 */
package com.dalritra.android.me.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.DepartmentColumnModel;

import java.io.File;
import java.io.IOException;

/**
 * Wraps one SQLite file named by DB_NAME. The path is resolved with mContext.getDatabasePath, so it
 * lives in the application's private database directory.
 */
public class DBManager {

    /**
     * Stays null until open succeeds; createAllTable calls execSQL on it, so open must come first.
     */
    public SQLiteDatabase mdb = null;

    File file = null;

    Context mContext;

    private static final String DB_NAME = "meContacts.db";

    public DBManager(Context ctx) {
        mContext = ctx;
        createDB();
    }

    public void createDB() {
        file = mContext.getDatabasePath(DB_NAME);

        if (!file.exists()) {
            try {
                // Parent folders are made first because createNewFile fails when the database
                // directory does not exist yet.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                Log.e("数据库管理类-createDB", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void deleteDB() {
        File delFile = mContext.getDatabasePath(DB_NAME);
        if (delFile.exists()) {
            delFile.delete();
        }
    }

    public void open() {
        try {
            mdb = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (Exception ex) {
            Log.e("数据库管理类-open", ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void close() {
        try {
            if (mdb != null)
                mdb.close();
            // Once the file reference is dropped, open can be used again only after createDB has
            // set it.
            if (file != null)
                file = null;
        } catch (Exception ex) {
            Log.e("数据库管理类-close", ex.getMessage());
            ex.printStackTrace();
        }
    }

    public boolean createAllTable() {
        // Returns false as soon as one statement throws; statements that ran before it are not
        // undone.
        boolean bCreateTable = true;
        try {
            // 创建联系人表
            mdb.execSQL(ContactsColumnModel.getCreateDbSQL());
            // 创建部门表
            mdb.execSQL(DepartmentColumnModel.getCreateDbSQL());
            // 创建联系人明细表
            mdb.execSQL(ContactsDetailsColumnModel.getCreateDbSQL());
        } catch (Exception ex) {
            Log.e("数据库管理类-createAllTable", ex.getMessage());
            bCreateTable = false;
            ex.printStackTrace();
        }
        return bCreateTable;
    }

}
