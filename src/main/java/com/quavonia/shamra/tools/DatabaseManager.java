/*
 * Shares one SQLiteDatabase handle through an open count. openDatabase opens the file at the app's
 * database path only when no open handle exists, and it always increments openCount. closeDatabase
 * decrements the count and closes the given handle only when it reaches zero.
 */
package com.quavonia.shamra.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseManager {

    public static SQLiteDatabase database;
    public static int openCount = 0;

    public static SQLiteDatabase openDatabase(Context context) {

        File fileLocation = context.getDatabasePath("shamra_db.sqlite");
        if (database == null || !database.isOpen()) {
            // No CREATE flag is passed, so the database file must already exist.
            database = SQLiteDatabase.openDatabase(fileLocation.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

        openCount++;

        return database;

    }

    public static boolean closeDatabase(SQLiteDatabase st) {

        openCount--;

        if (openCount == 0) {
            if (st != null && st.isOpen()) {
                st.close();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
}
