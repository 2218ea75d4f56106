/*
 * Keeps the signed-in user's profile data in two stores. Privacy flags, extra account data and a
 * sticker name go to a private SharedPreferences file. Career and education lists go to the
 * UserCareers and UserEducations tables of a database that the caller opens and closes. The
 * getters rebuild data objects and supply defaults for missing values. The table readers share
 * getCursorValue, and the savers empty the whole table before inserting the new list.
 */
package com.quavonia.shamra.nass.tools;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavonia.shamra.nass.data.Career;
import com.quavonia.shamra.nass.data.Education;
import com.quavonia.shamra.nass.data.UserExtraData;
import com.quavonia.shamra.nass.data.UserPrivacySettings;

import java.util.ArrayList;

public class UserDataStore {

    private Context context;

    // public user data: privacy settings, extra data and sticker
    private SharedPreferences prefs;

    public UserDataStore(Context context) {
        this.context = context;
        // Every method here reads or writes this one file, so keys must stay distinct across them.
        this.prefs = context.getSharedPreferences("USER_PUBLIC_DATA", Context.MODE_PRIVATE);
    }

    /**
     * Maps the column's SQLite storage type to a boxed value: INTEGER becomes an Integer, FLOAT a
     * Float, TEXT a String and BLOB a byte array. NULL or any other type yields null, which
     * callers must check before calling toString.
     */
    private static Object getCursorValue(Cursor cursor, int index) {
        Object obj = null;
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_NULL:
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                obj = cursor.getInt(index);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                obj = cursor.getFloat(index);
                break;
            case Cursor.FIELD_TYPE_STRING:
                obj = cursor.getString(index);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                obj = cursor.getBlob(index);
                break;
        }
        return obj;
    }

    public UserPrivacySettings getPrivacySettings() {

        // Defaults apply when nothing is stored: the phone number is hidden and photo, visibility
        // and email are shown, so a fresh install reads (false, true, true, true).
        boolean phoneNumber = prefs.getBoolean("phoneNumber", false);
        boolean profilePhoto = prefs.getBoolean("profilePhoto", true);
        boolean profileVisibility = prefs.getBoolean("profileVisibility", true);
        boolean email = prefs.getBoolean("email", true);

        return new UserPrivacySettings(phoneNumber, profilePhoto, profileVisibility, email);
    }

    /**
     * Returns this user's career rows ordered by ID. If the query fails the list is empty, and on
     * a conversion error part-way it holds the rows read so far.
     */
    public  ArrayList<Career> getCareers(SQLiteDatabase db, long userID) {
        Cursor data = null;
        String[] columns = {"ID", "PlaceName", "JobName", "StartDate", "StopDate", "UserID", "PlaceID", "Description"};
        ArrayList<Career> result = new ArrayList<>();

        try {
            data = db.query("UserCareers", columns, "UserID=" + userID, null, null, null, "ID");
            while (data.moveToNext()) {
                // ID, PlaceName, JobName and StartDate are dereferenced directly, so a NULL in any
                // of them throws and ends the loop through the catch below.
                String id = getCursorValue(data, data.getColumnIndex("ID")).toString();
                String placeName = getCursorValue(data, data.getColumnIndex("PlaceName")).toString();
                // PlaceID and Description fall back to an empty string when NULL, while StopDate
                // stays null.
                Object obj = getCursorValue(data, data.getColumnIndex("PlaceID"));
                String placedID = obj == null ? "" : obj.toString();
                String jobName = getCursorValue(data, data.getColumnIndex("JobName")).toString();
                String startDate = getCursorValue(data, data.getColumnIndex("StartDate")).toString();
                obj = getCursorValue(data, data.getColumnIndex("Description"));
                String description = obj == null ? "" : obj.toString();
                obj = getCursorValue(data, data.getColumnIndex("StopDate"));
                String stopDate = obj == null ? null : obj.toString();

                Career career = new Career(id, placeName, jobName, startDate, stopDate, placedID, description);
                result.add(career);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed even when a row conversion throws; data is null only if the
            // query itself failed.
            if (data != null) {
                data.close();
            }
        }
        return result;
    }

    public void saveCareers(SQLiteDatabase db, ArrayList<Career> arrayList, long userID) {
        try {
            // A null where clause deletes every row in UserCareers, not only rows for userID, so
            // afterwards the table holds just this list.
            db.delete("UserCareers", null,null);
            // One ContentValues is reused: each pass puts the same eight keys, overwriting the
            // previous row's values before the insert.
            ContentValues values = new ContentValues();
            // An empty list leaves the table empty. There is no transaction, so an exception
            // part-way keeps the delete and the rows inserted before it.
            for (int i = 0; i<=arrayList.size()-1; i++) {
                values.put("ID", arrayList.get(i).getId());
                values.put("PlaceName", arrayList.get(i).getPlaceName());
                values.put("PlaceID", arrayList.get(i).getPlacedID());
                values.put("JobName", arrayList.get(i).getJobName());
                values.put("StartDate", arrayList.get(i).getStartDate());
                values.put("StopDate", arrayList.get(i).getStopDate());
                values.put("Description", arrayList.get(i).getDescription());
                values.put("UserID", userID);
                // insert completely new data since we are removed them before
                db.insert("UserCareers", null, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void saveExtraData(UserExtraData data) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("arName", data.getArName());
        editor.putString("stickerFile", data.getStickerFile());
        editor.putString("facebookAccount", data.getFacebookAccount());
        editor.putString("googleAccount", data.getGoogleAccount());
        editor.putString("twitterAccount", data.getTwitterAccount());
        // FirstLoaded is set to true on every save and is not read in this class.
        editor.putBoolean("FirstLoaded",true);
        editor.commit();
    }

    public void savePrivacySettings(UserPrivacySettings settings) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("phoneNumber", settings.isPhoneNumber());
        editor.putBoolean("profilePhoto", settings.isProfilePhoto());
        editor.putBoolean("profileVisibility", settings.isProfileVisibilty());
        editor.putBoolean("email", settings.isEmail());
        editor.commit();
    }

    /**
     * The value goes under user_sticker, a key separate from the stickerFile key written by
     * saveExtraData, so getSticker and getExtraData can return different values.
     */
    public void saveSticker(String stickerFile) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_sticker", stickerFile);
        editor.commit();
    }

    /**
     * Each missing key reads as an empty string. The last three constructor arguments are not
     * stored here and are always empty strings.
     */
    public UserExtraData getExtraData() {
        String arName = prefs.getString("arName", "");
        String sticker = prefs.getString("stickerFile", "");
        String facebookAccount = prefs.getString("facebookAccount", "");
        String googleAccount = prefs.getString("googleAccount", "");
        String twitterAccount = prefs.getString("twitterAccount", "");

        return new UserExtraData(arName, sticker, facebookAccount, googleAccount, twitterAccount, "", "", "");
    }

    /**
     * Reads like getCareers but over UserEducations, with SpecialityName in place of JobName. ID,
     * PlaceName, SpecialityName and StartDate must be non-null, and StopDate may come back null.
     */
    public ArrayList<Education> getEducations(SQLiteDatabase db, long userID) {
        Cursor data = null;
        String[] columns = {"ID", "PlaceName", "SpecialityName", "StartDate", "StopDate", "UserID", "PlaceID", "Description"};
        ArrayList<Education> result = new ArrayList<>();

        try {
            data = db.query("UserEducations", columns, "UserID=" + userID, null, null, null, "ID");

            while (data.moveToNext()) {
                String id = getCursorValue(data, data.getColumnIndex("ID")).toString();
                String placeName = getCursorValue(data, data.getColumnIndex("PlaceName")).toString();
                Object obj = getCursorValue(data, data.getColumnIndex("PlaceID"));
                String placedID = obj == null ? "" : obj.toString();
                String specialityName = getCursorValue(data, data.getColumnIndex("SpecialityName")).toString();
                String startDate = getCursorValue(data, data.getColumnIndex("StartDate")).toString();
                obj = getCursorValue(data, data.getColumnIndex("StopDate"));
                String stopDate = obj == null ? null : obj.toString();
                obj = getCursorValue(data, data.getColumnIndex("Description"));
                String description = obj == null ? "" : obj.toString();

                Education education = new Education(id, placeName, specialityName, startDate, stopDate, placedID, description);
                result.add(education);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (data != null) {
                data.close();
            }
        }
        return result;
    }

    /**
     * Replaces the list the same way as saveCareers: every UserEducations row is deleted, whatever
     * its UserID, then each entry is inserted with userID.
     */
    public void saveEducations(SQLiteDatabase db, ArrayList<Education> arrayList, long userID) {
        try {
            db.delete("UserEducations", null,null);
            ContentValues values = new ContentValues();
            for (int i = 0; i<=arrayList.size()-1; i++) {
                values.put("ID", arrayList.get(i).getId());
                values.put("PlaceName", arrayList.get(i).getPlaceName());
                values.put("PlaceID", arrayList.get(i).getPlacedID());
                values.put("SpecialityName", arrayList.get(i).getSpecialityName());
                values.put("StartDate", arrayList.get(i).getStartDate());
                values.put("StopDate", arrayList.get(i).getStopDate());
                values.put("Description", arrayList.get(i).getDescription());
                values.put("UserID", userID);
                // insert completely new data since we are removed them before
                db.insert("UserEducations", null, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getSticker(){
        return prefs.getString("user_sticker", "");
    }

}
