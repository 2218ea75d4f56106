package com.quavonia.shamra.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens shamra_db.sqlite, the file DatabaseManager and ShamraDatabaseUtils use. A missing file is
 * created from the schema in assets/databases/shamra_db.sql, which is already at schema version 4,
 * so that version is stored and ShamraDatabaseUtils.updateDatabase leaves the new file alone.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "shamra_db.sqlite";
    public static final int DATABASE_VERSION = 4;
    private static final String SCHEMA_ASSET = "databases/shamra_db.sql";

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs the schema one statement at a time. A statement ends with ";" at the end of a line;
     * empty lines and lines starting with "--" are skipped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA_ASSET), "UTF-8"));
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("--"))
                    continue;
                statement.append(line).append('\n');
                if (trimmed.endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + SCHEMA_ASSET, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ShamraUtils.saveDbVersion(context, DATABASE_VERSION);
    }

    /**
     * Older files are replaced and their user data restored by ShamraDatabaseUtils.updateDatabase,
     * which keeps its own version number, so nothing is done here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
