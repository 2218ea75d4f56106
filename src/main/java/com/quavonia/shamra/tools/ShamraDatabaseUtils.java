/*
 * Static helpers that move app data between model objects and the tables of a local SQLite
 * database. The data covers news and video items with their highlights, notifications, stored
 * messages, search history, user-created local places with their type and holiday rows, and
 * reference lists such as categories, cities and day names. Readers query a table, turn each row
 * into values through getColumnValue, and wrap the list with paging data from countRows or
 * DatabaseUtils; writers build ContentValues and insert, update or delete, usually in per-item
 * loops. Most methods catch exceptions themselves, print them and fall back to null, false, -1, an
 * empty string or a partial list. updateDatabase ties readers and writers together: it copies the
 * bundled database file into place and, for older stored versions, reads user data out before the
 * copy and writes it back after.
 */
package com.quavonia.shamra.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.data.AcademiaField;
import com.quavonia.shamra.data.AcademiaPublisher;
import com.quavonia.shamra.data.AcademiaType;
import com.quavonia.shamra.data.Category;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.Day;
import com.quavonia.shamra.data.Highlight;
import com.quavonia.shamra.data.LastNewsResult;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.LocalResult;
import com.quavonia.shamra.data.Message;
import com.quavonia.shamra.data.MessagesResult;
import com.quavonia.shamra.data.News;
import com.quavonia.shamra.data.NewsItem;
import com.quavonia.shamra.data.NewsNotification;
import com.quavonia.shamra.data.Notification;
import com.quavonia.shamra.data.NotificationsResult;
import com.quavonia.shamra.data.OrderType;
import com.quavonia.shamra.data.PlaceCategory;
import com.quavonia.shamra.data.PlaceType;
import com.quavonia.shamra.data.Search;
import com.quavonia.shamra.data.Time;
import com.quavonia.shamra.data.UpdateEntity;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.Video;
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.data.VideoResult;
import com.quavonia.shamra.data.VideoType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields. Methods work on the SQLiteDatabase passed in and leave it open, while
 * updateDatabase opens and closes its own handles and isDatabaseInstalled only checks the file.
 */
public class ShamraDatabaseUtils {

	/**
	 * Reads one page of the Videos rows stored for userId, newest _id first, and rebuilds each row
	 * as a VideoItem with its highlights. matchQuery is raw SQL joined to the user filter with
	 * AND, and offset is used directly as the LIMIT start, so page only goes into the result
	 * object. Returns null when any step throws, for example when a read column holds SQL NULL,
	 * since getColumnValue then yields null and the toString call fails.
	 */
	public static VideoResult getVideos(SQLiteDatabase db,
			String matchQuery, int page, int limit, int offset, long userId) {
		String[] columns = { "_id", "Id", "_index", "Type", "SourceCategory",
				"SourceName", "SourceThumb", "SourceTitle", "SourceURL",
				"SourceImage", "SourceContent", "SourceTimestamp", "SourceHits",
				"SourceCache", "SourceOriginalTitle", "SourceHost",
				"SourceTstmp", "SourceOriginalDate", "SourcePartNumber",
				"SourceBoost", "SourceKeywords", "SourceEpisode", "SourceID",
				"SourceDigest", "UserId", "Src", "_time" };

		ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
		// A null or empty matchQuery leaves only the user filter: null with userId 7 gives
		// UserId=7, while Type='x' gives Type='x' AND UserId=7.
		if (matchQuery != null && !matchQuery.equals(""))
			matchQuery = matchQuery + " AND UserId=" + userId;
		else
			matchQuery = "UserId=" + userId;

		Cursor cursor = null;
		long total;
		// _q ends up with the Src of the last row read, which in newest-first order is the oldest
		// row on the page; it stays empty when no row matches.
		String _q = "";
		try {
			cursor = db.query("Videos", columns, matchQuery, null, null, null,
					"_id DESC", offset + "," + limit);
			while (cursor.moveToNext()) {
				String videoId = getColumnValue(cursor,
						cursor.getColumnIndex("Id")).toString();
				String _index = getColumnValue(cursor,
						cursor.getColumnIndex("_index")).toString();
				String _type = getColumnValue(cursor,
						cursor.getColumnIndex("Type")).toString();
				String SourceCategory = getColumnValue(cursor,
						cursor.getColumnIndex("SourceCategory")).toString();
				String SourceName = getColumnValue(cursor,
						cursor.getColumnIndex("SourceName")).toString();
				String SourceThumb = getColumnValue(cursor,
						cursor.getColumnIndex("SourceThumb")).toString();
				String SourceTitle = getColumnValue(cursor,
						cursor.getColumnIndex("SourceTitle")).toString();
				String SourceURL = getColumnValue(cursor,
						cursor.getColumnIndex("SourceURL")).toString();
				String SourceImage = getColumnValue(cursor,
						cursor.getColumnIndex("SourceImage")).toString();
				String SourceContent = getColumnValue(cursor,
						cursor.getColumnIndex("SourceContent")).toString();
				String SourceTimestamp = getColumnValue(cursor,
						cursor.getColumnIndex("SourceTimestamp")).toString();
				String SourceHits = getColumnValue(cursor,
						cursor.getColumnIndex("SourceHits")).toString();
				String SourceCache = getColumnValue(cursor,
						cursor.getColumnIndex("SourceCache")).toString();
				String SourceOriginalTitle = getColumnValue(cursor,
						cursor.getColumnIndex("SourceOriginalTitle")).toString();
				String SourceHost = getColumnValue(cursor,
						cursor.getColumnIndex("SourceHost")).toString();
				String SourceTstmp = getColumnValue(cursor,
						cursor.getColumnIndex("SourceTstmp")).toString();
				String SourceOriginalDate = getColumnValue(cursor,
						cursor.getColumnIndex("SourceOriginalDate")).toString();
				String SourcePartNumber = getColumnValue(cursor,
						cursor.getColumnIndex("SourcePartNumber")).toString();
				String SourceBoost = getColumnValue(cursor,
						cursor.getColumnIndex("SourceBoost")).toString();
				String SourceKeywords = getColumnValue(cursor,
						cursor.getColumnIndex("SourceKeywords")).toString();
				String SourceEpisode = getColumnValue(cursor,
						cursor.getColumnIndex("SourceEpisode")).toString();
				String SourceID = getColumnValue(cursor,
						cursor.getColumnIndex("SourceID")).toString();
				String SourceDigest = getColumnValue(cursor,
						cursor.getColumnIndex("SourceDigest")).toString();
				String _time = getColumnValue(cursor,
						cursor.getColumnIndex("_time")).toString();

				_q = getColumnValue(cursor, cursor.getColumnIndex("Src"))
						.toString();

				Video video = new Video(SourceCategory, SourceName, SourceThumb,
						SourceTitle, SourceURL, SourceImage, SourceContent,
						SourceTimestamp, SourceHits, SourceCache,
						SourceOriginalTitle, SourceHost, SourceTstmp,
						SourceOriginalDate, SourcePartNumber, SourceBoost,
						SourceKeywords, SourceEpisode, SourceID, SourceDigest);
				video.setTime(_time);

				// One extra HighLights query per row, matched on this row's Id text and the same
				// user.
				Highlight highLights = getHighlight(db, videoId, userId);

				VideoItem item = new VideoItem(video, _index, _type, videoId,
						highLights);
				videoItems.add(item);
			}

			// The count uses the user-filtered clause without the LIMIT, so it is the user's whole
			// match count rather than the page size.
			total = countRows(db, "Videos", matchQuery);
			// The page count is the ceiling of total over limit: 45 rows with limit 20 gives 2.25,
			// so 3 pages.
			VideoResult lastVideoResult = new VideoResult(videoItems, total, 0,
					(int) Math.ceil(total / (double) limit), page, _q, "");
			return lastVideoResult;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	/**
	 * Runs SELECT COUNT over the table with where appended verbatim as the WHERE clause, or no
	 * clause when where is null. Returns -1 only if the cursor comes back with no rows. The where
	 * text is neither bound nor escaped, so callers pass a finished SQL fragment.
	 */
	public static long countRows(SQLiteDatabase db, String table, String where) {
		Cursor cursor = db.rawQuery(
				"SELECT COUNT (*) FROM " + table
						+ (where != null ? " WHERE " + where : ""), null);
		long count;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} else
			count = -1;
		cursor.close();
		return count;
	}

	/**
	 * Removes a place by _id together with its LocalPlaceTypes and Holidays rows. There is no
	 * UserID condition here, and database exceptions reach the caller.
	 */
	public static void deleteLocalPlace(SQLiteDatabase db,
			long id) {
		db.delete("LocalPlaces", "_id="
				+ id, null);
		db.delete("LocalPlaceTypes",
				"PlaceLocalID=" + id, null);
		db.delete("Holidays",
				"LocalPlaceID=" + id, null);
	}

	/**
	 * Inserts each place under the user id carried by the place itself, so places of several users
	 * keep their owners. Every insert gets a new _id, and the list order decides the order of
	 * those ids.
	 */
	public static void saveLocalPlaces(SQLiteDatabase db,
			List<LocalPlace> localPlaces) {
		for (int i = 0; i < localPlaces.size(); i++) {
			insertLocalPlace(db, localPlaces.get(i), localPlaces.get(i)
					.getUser_id());
		}
	}

	/**
	 * Writes one Holidays row per selected Day, linking the place id to the Day id. Unselected
	 * days are skipped, and a null list counts as success. The first failing insert returns false
	 * and leaves the earlier rows in place.
	 */
	private static boolean saveHolidays(SQLiteDatabase db,
			long localPlaceID, ArrayList<Day> holidays) {
		if (holidays != null)
			for (int i = 0; i < holidays.size(); i++) {
				if (holidays.get(i).isSelected()) {
					try {
						ContentValues values = new ContentValues();
						values.put("LocalPlaceID", localPlaceID);
						values.put("DayID", holidays.get(i).getId());
						db.insert("Holidays", null, values);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		return true;
	}

	/**
	 * Overwrites a place's columns only when its _id belongs to userId. A missing opening or
	 * closing time is stored as -1 hour and minute, which getLocalPlaces reads back as no time.
	 * Phones and mobiles are joined with single spaces and split on spaces when read. Returns true
	 * only if a row was updated and both child tables were rewritten.
	 */
	public static boolean updateLocalPlace(SQLiteDatabase db,
			LocalPlace localPlace, long userId) {
		try {
			ContentValues values = new ContentValues();
			values.put("Name", localPlace.getName());
			values.put("Latitude", localPlace.getLatitude());
			values.put("Longitude", localPlace.getLongitude());
			values.put("Vinicity", localPlace.getAddress());
			values.put("CityID", localPlace.getCity_id());
			values.put("CityName", localPlace.getCity_name());
			values.put("Type", localPlace.getMultiple_types());
			values.put("Description", localPlace.getDescription());
			values.put("Open_hour",
					localPlace.getOpening() != null ? localPlace.getOpening()
							.getHour() : -1);
			values.put("Open_minute",
					localPlace.getOpening() != null ? localPlace.getOpening()
							.getMinute() : -1);
			values.put("Close_hour",
					localPlace.getClosing() != null ? localPlace.getClosing()
							.getHour() : -1);
			values.put("Close_minute",
					localPlace.getClosing() != null ? localPlace.getClosing()
							.getMinute() : -1);
			values.put("Phones",
					ShamraUtils.joinStrings(localPlace.getPhones(), " "));
			values.put("Mobiles",
					ShamraUtils.joinStrings(localPlace.getMobiles(), " "));
			values.put("Facebook", localPlace.getFacebook());
			values.put("Twitter", localPlace.getTwitter());
			values.put("Website", localPlace.getWebsite());
			values.put("Email", localPlace.getEmail());
			int result = db.update("LocalPlaces", values, "_id="
					+ localPlace.getId() + " AND UserID=" + userId, null);
			// Child rows are replaced only after the main row was found and updated. A place of
			// another user, or an unknown id, keeps its types and holidays, and the method returns
			// false.
			if (result > 0) {
				db.delete("LocalPlaceTypes",
						"PlaceLocalID=" + localPlace.getId(), null);
				db.delete("Holidays",
						"LocalPlaceID=" + localPlace.getId(), null);
				// Both saves run before the && is evaluated, so holidays are written even when the
				// type save failed.
				boolean r1 = saveLocalPlaceTypes(db, localPlace.getId(),
						localPlace.getTypes());
				boolean r2 = saveHolidays(db, localPlace.getId(),
						localPlace.getHolidays_list());
				return r1 && r2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads a page of local places for one user, or for all users when userId is -1, newest first.
	 * Each place gets its type ids and holiday days from their child tables. Only the all-users
	 * read sets each place's UserID from the row. Returns null when any step throws.
	 */
	public static LocalResult getLocalPlaces(SQLiteDatabase db,
			long userId, int page, int limit, int offset) {
		String[] columns = { "_id", "Name", "Latitude", "Longitude", "Vinicity",
				"CityID", "CityName", "Description", "Open_hour",
				"Open_minute", "Close_hour", "Close_minute", "Phones",
				"Mobiles", "Facebook", "Twitter", "Website", "Email", "Type",
				"UserID" };
		ArrayList<LocalPlace> localPlaces = new ArrayList<LocalPlace>();
		Cursor cursor = null;
		try {
			// userId -1 reads every user's places. The start is (page - 1) * limit less the caller's
			// offset, the rows it has removed since page 1: page 3, limit 20, offset 2 gives "38,20".
			cursor = db.query("LocalPlaces", columns,
					userId == -1 ? null : "UserID=" + userId, null, null, null,
					"_id DESC", (page - 1) * limit - offset + "," + limit);
			while (cursor.moveToNext()) {
				long localPlaceID = Long.parseLong(getColumnValue(cursor,
						cursor.getColumnIndex("_id")).toString());
				String name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				double latitude = Double.parseDouble(getColumnValue(cursor,
						cursor.getColumnIndex("Latitude")).toString());
				double longitude = Double.parseDouble(getColumnValue(cursor,
						cursor.getColumnIndex("Longitude")).toString());
				String vinicity = getColumnValue(cursor,
						cursor.getColumnIndex("Vinicity")).toString();
				long cityId = Long.parseLong(getColumnValue(cursor,
						cursor.getColumnIndex("CityID")).toString());
				String cityName = getColumnValue(cursor,
						cursor.getColumnIndex("CityName")).toString();
				String description = getColumnValue(cursor,
						cursor.getColumnIndex("Description")).toString();
				String type = getColumnValue(cursor,
						cursor.getColumnIndex("Type")).toString();
				// A stored -1 in either the hour or the minute means no time, so the Time stays
				// null: hour 9 with minute -1 gives no opening time.
				Time openTime = null;
				Time closeTime = null;
				int openHour = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("Open_hour")).toString());
				int openMinute = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("Open_minute")).toString());
				if (openHour != -1 && openMinute != -1)
					openTime = new Time(openHour, openMinute);
				int closeHour = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("Close_hour")).toString());
				int closeMinute = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("Close_minute")).toString());
				if (closeHour != -1 && closeMinute != -1)
					closeTime = new Time(closeHour, closeMinute);
				String phones = getColumnValue(cursor,
						cursor.getColumnIndex("Phones")).toString();
				String mobiles = getColumnValue(cursor,
						cursor.getColumnIndex("Mobiles")).toString();
				String facebook = getColumnValue(cursor,
						cursor.getColumnIndex("Facebook")).toString();
				String twitter = getColumnValue(cursor,
						cursor.getColumnIndex("Twitter")).toString();
				String website = getColumnValue(cursor,
						cursor.getColumnIndex("Website")).toString();
				String email = getColumnValue(cursor,
						cursor.getColumnIndex("Email")).toString();
				// Two further queries per row, on LocalPlaceTypes and on Holidays, keyed by this
				// place's _id.
				ArrayList<Integer> placeTypes = getLocalPlaceTypes(db,
						localPlaceID);
				ArrayList<Day> holidays = getHolidayDays(db, localPlaceID);

				LocalPlace localPlace = new LocalPlace(new LatLng(latitude,
						longitude), name, vinicity, cityId, cityName,
						placeTypes, type, openTime, closeTime, holidays,
						description, ShamraUtils.splitToList(phones, " "),
						ShamraUtils.splitToList(mobiles, " "), email, facebook,
						twitter, website);
				localPlace.setId(localPlaceID);
				if (userId == -1)
					localPlace.setUserID(Long.parseLong(getColumnValue(cursor,
							cursor.getColumnIndex("UserID")).toString()));
				localPlaces.add(localPlace);
			}

			// The count uses the same user filter as the query. Example: 45 rows, page 2, limit 20,
			// offset 0 gives 45 > 40, so hasMore is true.
			long total = DatabaseUtils.queryNumEntries(db, "LocalPlaces",
					userId == -1 ? null : "UserID=?",
					userId == -1 ? null : new String[] { String.valueOf(userId) });
			boolean hasMore = total > page * limit - offset;
			return new LocalResult(localPlaces, hasMore);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Sets the New flag on every Notifications row of every user to 1 or 0; failures are printed
	 * and ignored.
	 */
	public static void setAllNotificationsNew(SQLiteDatabase db,
			boolean action) {
		try {
			ContentValues values = new ContentValues();
			values.put("New", action ? "1" : "0");
			db.update("Notifications", values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the Read flag of one notification by _id, then returns the unread count for userId. A
	 * result of -1 means the update or the count threw.
	 */
	public static long updateNotificationRead(SQLiteDatabase db,
			long messageId, boolean read, long userId) {
		long count = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("Read", read ? "1" : "0");
			db.update("Notifications", values, "_id=" + messageId, null);
			count = countUnreadNotifications(db, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Deletes one notification by _id and returns the number of rows with Read=0 across all users,
	 * or -1 when a step throws.
	 */
	public static long deleteNotification(SQLiteDatabase db,
			long messageId) {
		long count = -1;
		try {
			db.delete("Notifications", "_id="
					+ messageId, null);
			count = countRows(db, "Notifications", "Read=0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * True when the database file exists in the app's database directory; the result says nothing
	 * about the file's version.
	 */
	public static boolean isDatabaseInstalled(Activity activity) {
		File file = activity
				.getDatabasePath("shamra_db.sqlite");
		return file.exists();
	}

	/**
	 * Puts the bundled shamra_db.sqlite asset in place and brings the stored version to 4. With no
	 * file it copies the asset. With a stored version below 4 it reads user data out, overwrites
	 * the file with the asset and writes the data back. At version 4 or higher it only opens and
	 * closes the helper. Returns false only for an IOException; other exceptions propagate.
	 */
	public static boolean updateDatabase(Activity activity) {
		try {
			// The helper is opened and closed once before the file check, so anything it creates
			// on open is already in place when the path is tested.
			SQLiteDatabase db = new DatabaseHelper(
					activity.getApplicationContext()).getReadableDatabase();
			db.close();

			File dbPath = activity
					.getDatabasePath("shamra_db.sqlite");
			// First install: the asset becomes the database and version 4 is recorded, so later
			// calls skip the upgrade branch below.
			if (!dbPath.exists()) {
				InputStream myInput = activity.getApplicationContext()
						.getAssets()
						.open("databases/shamra_db.sqlite");
				FileOutputStream myOutput = new FileOutputStream(dbPath);
				ShamraUtils.copyStream(myInput, myOutput, 4096);
				ShamraUtils.saveDbVersion(activity.getApplicationContext(), 4);
			} else {
				// A stored version below 3 restores searches, messages, notifications and places;
				// version 3 also restores the current user's news and videos.
				if (4 > ShamraUtils
						.getDbVersion(activity.getApplicationContext())) {
					// The bundled database replaces the old one; user data is read
					// out first and written back afterwards
					if (ShamraUtils.getDbVersion(activity.getApplicationContext()) < 3) {
						db = DatabaseManager.openDatabase(activity);
						// Every read must finish before the copy overwrites the file. Search
						// history comes back oldest first, capped at 500 rows.
						List<Search> searches = getSearchHistory(db);
						List<Message> messages = getStoredMessages(db);
						List<NewsNotification> notifications = getAllNotifications(
								db).getNotifications();
						// Notifications and places are read newest first, so reversing them makes
						// re-insertion hand out new _id values in the old order. Each read is
						// capped at 1000 rows across all users.
						Collections.reverse(notifications);
						List<LocalPlace> localPlaces = getLocalPlaces(db, -1, 1,
								1000, 0).getList();
						Collections.reverse(localPlaces);
						// The handle is closed before the file is overwritten, and a new one is
						// opened afterwards for the restore.
						DatabaseManager.closeDatabase(db);

						InputStream myInput = activity.getApplicationContext()
								.getAssets()
								.open("databases/shamra_db.sqlite");
						FileOutputStream myOutput = new FileOutputStream(dbPath);
						ShamraUtils.copyStream(myInput, myOutput, 4096);

						db = DatabaseManager.openDatabase(activity);
						saveSearches(db, searches);
						saveMessages(db, messages);
						saveNotifications(db, notifications);
						saveLocalPlaces(db, localPlaces);
						DatabaseManager.closeDatabase(db);
					} else if (ShamraUtils.getDbVersion(activity
							.getApplicationContext()) < 4) {

						db = DatabaseManager.openDatabase(activity);
						List<Search> searches = getSearchHistory(db);
						List<Message> messages = getStoredMessages(db);
						List<NewsNotification> notifications = getAllNotifications(
								db).getNotifications();
						Collections.reverse(notifications);
						List<LocalPlace> localPlaces = getLocalPlaces(db, -1, 1,
								1000, 0).getList();
						Collections.reverse(localPlaces);

						// get user id
						UserPreferences prefs = new UserPreferences(activity);
						// News and videos are stored per user, so only the user loaded from
						// preferences gets them back. With no saved user, userId stays -1 and both
						// lists stay empty.
						User user = prefs.loadUser();
						long userId = -1;
						if (user != null)
							userId = user.getId();

						List<NewsItem> newsList = new ArrayList<NewsItem>();
						List<VideoItem> videosList = new ArrayList<VideoItem>();
						String src = "";
						String videoSrc = "";
						if (userId != -1) {
							// Up to 1000 rows are read from offset 0. src receives the Src of the
							// oldest row read, and every restored row is written back with that
							// one value.
							LastNewsResult newsResult = getNews(db, null, 1,
									1000, 0, userId);
							if (newsResult != null
									&& newsResult.getResult() != null) {
								newsList = newsResult.getResult();
								src = newsResult.getSrc();
								Collections.reverse(newsList);
							}

							VideoResult videoResult = getVideos(db, null, 1,
									1000, 0, userId);
							if (videoResult != null
									&& videoResult.getResult() != null) {
								videosList = videoResult.getResult();
								videoSrc = videoResult.getSrc();
								Collections.reverse(videosList);
							}
						} else
							src = "";

						DatabaseManager.closeDatabase(db);

						InputStream myInput = activity.getApplicationContext()
								.getAssets()
								.open("databases/shamra_db.sqlite");
						FileOutputStream myOutput = new FileOutputStream(dbPath);
						ShamraUtils.copyStream(myInput, myOutput, 4096);

						db = DatabaseManager.openDatabase(activity);
						saveSearches(db, searches);
						saveMessages(db, messages);
						saveNotifications(db, notifications);
						saveLocalPlaces(db, localPlaces);
						if (userId != -1 && newsList.size() > 0)
							saveNewsItems(db, newsList, userId, src);
						if (userId != -1 && videosList.size() > 0)
							saveVideoItems(db, videosList, userId, videoSrc);
						DatabaseManager.closeDatabase(db);
					}
					// Reached only when the branch above finished without an IOException, so an
					// interrupted upgrade leaves the old version number stored.
					ShamraUtils.saveDbVersion(activity.getApplicationContext(), 4);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Applies each category change through saveCategory, then stamps the Categories row of Updates
	 * with newUpdate. The stamp is skipped for internal inserts and for a null newUpdate.
	 */
	public static void saveCategories(SQLiteDatabase db,
			List<Category> dbCategories, String newUpdate,
			boolean insertingInternal) {
		for (Category category : dbCategories) {
			saveCategory(db, category, insertingInternal);
		}
		if (newUpdate != null && !insertingInternal) {
			ContentValues values = new ContentValues();
			values.put("LastUpdate", newUpdate);
			db.update("Updates", values, "TableName = 'Categories'", null);
		}
	}
	
	/**
	 * Inserts each video in list order for userID, with src on every row. A failing item is
	 * printed inside insertVideoItem and does not stop the loop.
	 */
	public static void saveVideoItems(
			SQLiteDatabase db, List<VideoItem> videoItems, long userID, String src) {
		for (int i = 0; i < videoItems.size(); i++) {
			insertVideoItem(db, videoItems.get(i), userID, src);
		}
	}

	/**
	 * Inserts each news item in list order for userID, with src on every row. A failing item does
	 * not stop the loop.
	 */
	public static void saveNewsItems(
			SQLiteDatabase db, List<NewsItem> newsItems, long userID, String src) {
		for (int i = 0; i < newsItems.size(); i++) {
			insertNewsItem(db, newsItems.get(i), userID, src);
		}
	}

	/**
	 * The status picks the action: 0 inserts a new row with the given ID, 1 updates the row with
	 * that ID, 2 deletes it, and any other status writes nothing. Failures are printed and
	 * skipped.
	 */
	private static void saveCategory(SQLiteDatabase db, Category item,
			boolean insertingInternal) {
		try {
			ContentValues values = new ContentValues();
			switch (item.getStatus()) {
			case 0:
				values.put("ID", item.getId());
				values.put("Name", item.getName());
				values.put("Label", item.getLabel());
				values.put("Enabled", item.isEnabled() ? "1" : "0");
				db.insert("Categories", null, values);
				break;
			case 1:
				values.put("Name", item.getName());
				values.put("Label", item.getLabel());
				// The enabled state only changes for internal inserts
				if (insertingInternal)
					values.put("Enabled", item.isEnabled() ? "1" : "0");
				db.update("Categories", values, "ID=" + item.getId(), null);
				break;
			case 2:
				db.delete("Categories", "ID=" + item.getId(), null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same page read as getVideos, over the News table and with fewer source columns.
	 * matchQuery is joined to the user filter with AND, offset is the direct LIMIT start, and each
	 * row gets its highlights. The result carries the page count, the total and the Src of the
	 * last row read; null comes back when any step throws.
	 */
	public static LastNewsResult getNews(SQLiteDatabase db,
			String matchQuery, int page, int limit, int offset, long userId) {
		String[] columns = { "_id", "Id", "_index", "Type", "SourceCategory",
				"SourceName", "SourceThumb", "SourceTitle", "SourceURL",
				"SourceImage", "SourceContent", "SourceDate", "SourceHits",
				"UserId", "Src", "_time" };

		ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
		if (matchQuery != null && !matchQuery.equals(""))
			matchQuery = matchQuery + " AND UserId=" + userId;
		else
			matchQuery = "UserId=" + userId;

		Cursor cursor = null;
		long total;
		String _q = "";
		try {
			cursor = db.query("News", columns, matchQuery, null, null, null,
					"_id DESC", offset + "," + limit);
			while (cursor.moveToNext()) {
				String newsId = getColumnValue(cursor,
						cursor.getColumnIndex("Id")).toString();
				String _index = getColumnValue(cursor,
						cursor.getColumnIndex("_index")).toString();
				String _type = getColumnValue(cursor,
						cursor.getColumnIndex("Type")).toString();
				String SourceCategory = getColumnValue(cursor,
						cursor.getColumnIndex("SourceCategory")).toString();
				String SourceName = getColumnValue(cursor,
						cursor.getColumnIndex("SourceName")).toString();
				String SourceThumb = getColumnValue(cursor,
						cursor.getColumnIndex("SourceThumb")).toString();
				String SourceTitle = getColumnValue(cursor,
						cursor.getColumnIndex("SourceTitle")).toString();
				String SourceURL = getColumnValue(cursor,
						cursor.getColumnIndex("SourceURL")).toString();
				String SourceImage = getColumnValue(cursor,
						cursor.getColumnIndex("SourceImage")).toString();
				String SourceContent = getColumnValue(cursor,
						cursor.getColumnIndex("SourceContent")).toString();
				String SourceDate = getColumnValue(cursor,
						cursor.getColumnIndex("SourceDate")).toString();
				String SourceHits = getColumnValue(cursor,
						cursor.getColumnIndex("SourceHits")).toString();
				String _time = getColumnValue(cursor,
						cursor.getColumnIndex("_time")).toString();

				_q = getColumnValue(cursor, cursor.getColumnIndex("Src"))
						.toString();

				News news = new News(SourceCategory, SourceName, SourceThumb,
						SourceTitle, SourceURL, SourceImage, SourceContent,
						SourceDate, SourceHits);
				news.setTime(_time);

				Highlight highLights = getHighlight(db, newsId, userId);

				NewsItem item = new NewsItem(newsId, news, _index, _type,
						highLights);
				newsItems.add(item);
			}

			total = countRows(db, "News", matchQuery);
			// Page count example: 41 rows with limit 20 gives ceil(2.05) = 3.
			LastNewsResult lastNewsResult = new LastNewsResult(newsItems,
					(int) Math.ceil(total / (double) limit), total, _q);
			return lastNewsResult;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return null;
	}
	
	
	/**
	 * Get High_light Data from the Local Storage
	 */
	private static Highlight getHighlight(SQLiteDatabase db, String referenceId,
			long userId) {
		// Collects HighLights rows for one item and user in _id order. Each value is sorted into
		// the title or the content list by the Type tag that saveHighlight writes, and rows with
		// other tags are ignored. On error it returns whatever was gathered, never null.
		String[] columns = { "_id", "Type", "ItemID", "_value" };

		ArrayList<String> title = new ArrayList<String>();
		ArrayList<String> content = new ArrayList<String>();
		Highlight highlight = new Highlight(title, content);
		Cursor cursor = null;

		try {
			// ItemID is bound as an argument, while userId is concatenated into the clause as a
			// number.
			cursor = db.query("HighLights", columns, "ItemID=? AND UserId="
					+ userId, new String[] { String.valueOf(referenceId) },
					null, null, "_id ASC");
			while (cursor.moveToNext()) {
				String type = getColumnValue(cursor, cursor.getColumnIndex("Type"))
						.toString();
				String value = getColumnValue(cursor, cursor.getColumnIndex("_value"))
						.toString();

				if (type.equals("HIGLIGHT_TITLE")) {
					highlight.getTitle().add(value);
				} else if (type.equals("HIGLIGHT_CONTENT")) {
					highlight.getContent().add(value);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return highlight;
	}

	/**
	 * Save the title and content highlights of an item to the Local Storage
	 */
	private static void saveHighlight(SQLiteDatabase db, Highlight highlight,
			String itemId, long userId) {
		// Each title and content string becomes its own row, tagged with the matching type. Null
		// lists are skipped, and a failing row is printed without stopping the others. Rows are
		// only ever added, so saving the same highlight twice stores each value twice.
		if (highlight.getTitle() != null)
			for (String title : highlight.getTitle()) {
				try {
					ContentValues values = new ContentValues();
					values.put("Type", "HIGLIGHT_TITLE");
					values.put("ItemID", itemId);
					values.put("_value", title);
					values.put("UserId", userId);
					db.insert("HighLights", null, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		if (highlight.getContent() != null)
			for (String content : highlight.getContent()) {
				try {
					ContentValues values = new ContentValues();
					values.put("Type", "HIGLIGHT_CONTENT");
					values.put("ItemID", itemId);
					values.put("_value", content);
					values.put("UserId", userId);
					db.insert("HighLights", null, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Counts the user's rows with Read=0. Returns 0 when the count throws, and countRows' -1
	 * passes through unchanged.
	 */
	public static long countUnreadNotifications(SQLiteDatabase db,
			long userId) {
		long count = 0;
		try {
			count = countRows(db, "Notifications", "Read=0 AND UserID="
					+ userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Counts the user's rows flagged New=1, with the same fallbacks as countUnreadNotifications.
	 */
	public static long countNewNotifications(SQLiteDatabase db, long userId) {
		long count = 0;
		try {
			count = countRows(db, "Notifications", "New=1 AND UserID=" + userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Returns the newest 1000 notifications of all users; because userId is -1, the read, new and
	 * user fields are filled in.
	 */
	public static NotificationsResult getAllNotifications(SQLiteDatabase db) {
		return queryNotifications(db, null, 1, 1000, 0, -1);
	}

	/**
	 * Filters on Type, quoted by sqlEscapeString; a null category becomes the text null.
	 */
	public static NotificationsResult getNotifications2(SQLiteDatabase db,
			String category, int page, int limit, int offset, long userId) {
		String where = "Type="
				+ android.database.DatabaseUtils.sqlEscapeString(String
						.valueOf(category));
		return queryNotifications(db, where, page, limit, offset, userId);
	}

	public static NotificationsResult getUnreadNotifications(
			SQLiteDatabase db, int page, int limit, int offset, long userId) {
		String where = "Read=0";
		return queryNotifications(db, where, page, limit, offset, userId);
	}

	/**
	 * Reads a page of notifications newest first, adding a UserID filter unless userId is -1, and
	 * labels each one with the category label of its Type. Only the all-users read copies Read,
	 * New and UserID from the row into the object. Returns null when any step throws.
	 */
	public static NotificationsResult queryNotifications(SQLiteDatabase db,
			String where, int page, int limit, int offset, long userId) {
		String[] columns = { "_id", "Title", "Description", "Type",
				"Thumbnail", "Url", "Source", "DateTime", "Read", "UserID", "New" };
		ArrayList<NewsNotification> notifications = new ArrayList<NewsNotification>();
		Cursor cursor = null;
		if (userId != -1)
			if (where != null && !where.equals(""))
				where = where + " AND UserID=" + userId;
			else
				where = "UserID=" + userId;
		// The incoming offset is the number of rows the caller has dropped since page 1, so the
		// start is (page - 1) * limit minus it, clamped at 0. For example, page 1, limit 20 and
		// offset 5 gives -5, so the read starts at row 0.
		offset = (page - 1) * limit - offset;
		if (offset < 0)
			offset = 0;
		try {
			cursor = db.query("Notifications", columns, where, null, null, null,
					"_id DESC", offset + "," + limit);
			while (cursor.moveToNext()) {
				String title = getColumnValue(cursor,
						cursor.getColumnIndex("Title")).toString();
				long _id = Long.parseLong(getColumnValue(cursor,
						cursor.getColumnIndex("_id")).toString());
				String description = getColumnValue(cursor,
						cursor.getColumnIndex("Description")).toString();
				String thumbnail = getColumnValue(cursor,
						cursor.getColumnIndex("Thumbnail")).toString();
				String url = getColumnValue(cursor,
						cursor.getColumnIndex("Url")).toString();
				String source = getColumnValue(cursor,
						cursor.getColumnIndex("Source")).toString();
				String date = getColumnValue(cursor,
						cursor.getColumnIndex("DateTime")).toString();
				String type = getColumnValue(cursor,
						cursor.getColumnIndex("Type")).toString();

				// One Categories lookup per row; an unknown Type yields an empty label.
				String label = getCategoryLabel(db, type);
				NewsNotification notification = new NewsNotification(title,
						description, date, thumbnail, url, source, type);
				notification.setLabel(label);
				notification.setId(_id);
				if (userId == -1) {
					boolean read = getColumnValue(cursor,
							cursor.getColumnIndex("Read")).toString().equals("1");
					boolean new_ = getColumnValue(cursor,
							cursor.getColumnIndex("New")).toString().equals("1");
					long UserID = Long.parseLong(getColumnValue(cursor,
							cursor.getColumnIndex("UserID")).toString());
					notification.setRead(read);
					notification.setUserID(UserID);
					notification.setIs_new(new_);
				}
				notifications.add(notification);
			}

			// where already includes the user filter, so total counts the same set of rows the
			// page was read from.
			long total = countRows(db, "Notifications", where);
			// hasMore counts from the shifted start. Example: 45 matching rows, page 2, limit 20 and
			// offset 5 read rows 15 to 34, and 45 > 35 gives true.
			boolean hasMore = total > offset + limit;
			return new NotificationsResult(notifications, hasMore);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Inserts each notification under the user id carried by the object, keeping its read and new
	 * flags.
	 */
	public static void saveNotifications(SQLiteDatabase db,
			List<NewsNotification> notifications) {
		for (NewsNotification notification : notifications) {
			saveNewsNotification(db, notification, notification.getUser_id());
		}
	}

	/**
	 * Returns the label of the first category with this Name in _id order. When none matches,
	 * reading the empty cursor throws and the catch returns an empty string.
	 */
	private static String getCategoryLabel(SQLiteDatabase db, String name) {
		String[] columns = { "Label" };
		Cursor cursor = null;
		try {
			cursor = db.query("Categories", columns, "Name=?",
					new String[] { String.valueOf(name) }, null, null, "_id");
			cursor.moveToNext();
			return getColumnValue(cursor, cursor.getColumnIndex("Label"))
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return "";
	}

	/**
	 * Inserts one notification row, with Read and New stored as the text 1 or 0; failures are
	 * printed and skipped.
	 */
	public static void saveNewsNotification(SQLiteDatabase db,
			NewsNotification notification, long userId) {
		try {
			ContentValues values = new ContentValues();
			values.put("Title", notification.getTitle());
			values.put("Description", notification.getDescription());
			values.put("DateTime", notification.getDate_time());
			values.put("Thumbnail", notification.getThumbnail());
			values.put("Url", notification.getUrl());
			values.put("Source", notification.getSource());
			values.put("Type", notification.getType());
			values.put("Read", notification.isRead() ? "1" : "0");
			values.put("New", notification.is_new() ? "1" : "0");
			values.put("UserID", userId);
			db.insert("Notifications", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every Messages row of every user in _id order as Message objects that keep their user
	 * ids; updateDatabase uses this before replacing the file. A failing row ends the loop, and
	 * the messages read so far are returned.
	 */
	public static List<Message> getStoredMessages(
			SQLiteDatabase db) {
		List<Message> messages = new ArrayList<Message>();
		Cursor cursor = null;
		String[] columns = { "_id", "Title", "Message", "Category",
				"Timestamp", "UserId" };
		try {
			cursor = db.query("Messages", columns, null, null, null, null,
					"_id");
			while (cursor.moveToNext()) {
				String title = getColumnValue(cursor,
						cursor.getColumnIndex("Title")).toString();
				long _id = Long.parseLong(getColumnValue(cursor,
						cursor.getColumnIndex("_id")).toString());
				String msg = getColumnValue(cursor,
						cursor.getColumnIndex("Message")).toString();
				String category = getColumnValue(cursor,
						cursor.getColumnIndex("Category")).toString();
				String timestamp = getColumnValue(cursor,
						cursor.getColumnIndex("Timestamp")).toString();
				long userId = Long.parseLong(getColumnValue(cursor,
						cursor.getColumnIndex("UserID")).toString());
				Message message = new Message(category, msg, userId, title, timestamp);
				Notification notification = new Notification(category, msg, title,
						timestamp);
				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return messages;
	}
	

	/**
	 * Inserts a new place for userId, then its type rows and selected holidays under the new row
	 * id. Times and phone lists use the same encoding as updateLocalPlace. Returns true only when
	 * the main insert gave a positive id and both child saves succeeded. The main row stays even
	 * if a child save fails.
	 */
	public static boolean insertLocalPlace(SQLiteDatabase db,
			LocalPlace localPlace, long userId) {
		boolean ok = false;
		try {
			ContentValues values = new ContentValues();
			values.put("Name", localPlace.getName());
			values.put("Latitude", localPlace.getLatitude());
			values.put("Longitude", localPlace.getLongitude());
			values.put("Vinicity", localPlace.getAddress());
			values.put("CityID", localPlace.getCity_id());
			values.put("CityName", localPlace.getCity_name());
			values.put("Type", localPlace.getMultiple_types());
			values.put("Description", localPlace.getDescription());
			values.put("Open_hour",
					localPlace.getOpening() != null ? localPlace.getOpening()
							.getHour() : -1);
			values.put("Open_minute",
					localPlace.getOpening() != null ? localPlace.getOpening()
							.getMinute() : -1);
			values.put("Close_hour",
					localPlace.getClosing() != null ? localPlace.getClosing()
							.getHour() : -1);
			values.put("Close_minute",
					localPlace.getClosing() != null ? localPlace.getClosing()
							.getMinute() : -1);
			values.put("Phones",
					ShamraUtils.joinStrings(localPlace.getPhones(), " "));
			values.put("Mobiles",
					ShamraUtils.joinStrings(localPlace.getMobiles(), " "));
			values.put("Facebook", localPlace.getFacebook());
			values.put("Twitter", localPlace.getTwitter());
			values.put("Website", localPlace.getWebsite());
			values.put("Email", localPlace.getEmail());
			values.put("UserID", userId);
			long localPlaceId = db.insert("LocalPlaces", null, values);

			if (localPlaceId > 0) {
				boolean r1 = saveLocalPlaceTypes(db, localPlaceId,
						localPlace.getTypes());
				boolean r2 = saveHolidays(db, localPlaceId,
						localPlace.getHolidays_list());
				// The single & evaluates both flags; both saves have already run either way.
				ok = r1 & r2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	
	
	/**
	 * Returns the Ids of all the user's matching videos, newest first, with no row limit. On error
	 * the ids read so far are returned.
	 */
	public static ArrayList<String> getVideoIds(
			SQLiteDatabase db, String matchQuery, long userId) {
		String[] columns = { "_id", "Id" };

		ArrayList<String> ids = new ArrayList<String>();
		if (matchQuery != null && !matchQuery.equals(""))
			matchQuery = matchQuery + " AND UserId=" + userId;
		else
			matchQuery = "UserId=" + userId;

		Cursor cursor = null;
		
		try {
			cursor = db.query("Videos", columns, matchQuery, null, null, null,
					"_id DESC");
			while (cursor.moveToNext()) {
				String videoId = getColumnValue(cursor,
						cursor.getColumnIndex("Id")).toString();
				
				ids.add(videoId);
			}

			return ids;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return ids;
	}
	
	
	/**
	 * Returns the Ids of all the user's matching news rows, newest first, with no row limit. On
	 * error the ids read so far are returned.
	 */
	public static ArrayList<String> getNewsIds(
			SQLiteDatabase db, String matchQuery, long userId) {
		String[] columns = { "_id", "Id" };

		ArrayList<String> ids = new ArrayList<String>();
		if (matchQuery != null && !matchQuery.equals(""))
			matchQuery = matchQuery + " AND UserId=" + userId;
		else
			matchQuery = "UserId=" + userId;

		Cursor cursor = null;
		
		try {
			cursor = db.query("News", columns, matchQuery, null, null, null,
					"_id DESC");
			while (cursor.moveToNext()) {
				String newsId = getColumnValue(cursor,
						cursor.getColumnIndex("Id")).toString();
				
				ids.add(newsId);
			}

			return ids;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return ids;
	}
	
	
	/**
	 * Inserts one news row for userId with src. When the source is null, only the id, index, type,
	 * src and user columns are filled. Highlights are saved under the item's id only after the row
	 * insert succeeds, which lets getHighlight find them through the Id column.
	 */
	public static boolean insertNewsItem(SQLiteDatabase db, NewsItem newsItem,
			long userId, String src) {
		boolean success = false;
		try {
			ContentValues values = new ContentValues();
			values.put("Id", newsItem.get_id());
			values.put("UserId", userId);
			values.put("_index", newsItem.get_index());
			values.put("Type", newsItem.get_type());
			
			values.put("Src", src);

			News source = newsItem.get_source();
			if (source != null) {
				values.put("SourceCategory", source.getCategory());
				values.put("SourceName", source.getSource_name());
				values.put("SourceThumb", source.getThumb());
				values.put("SourceTitle", source.getTitle());
				values.put("SourceURL", source.getUrl());
				values.put("SourceImage", source.getImage());
				values.put("SourceContent", source.getContent());
				values.put("SourceDate", source.getPublish_date());
				values.put("SourceHits", source.getHits());
				values.put("_time", source.getTime());
			}

			long newsID = db.insert("News", null, values);
			if (newsID > 0) {
				success = true;
				if(newsItem.getHighlight()!=null)
				saveHighlight(db, newsItem.getHighlight(), newsItem.get_id(), userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	
	/**
	 * Works like insertNewsItem for the Videos table, but every null text becomes an empty string.
	 * The stored columns therefore never hold SQL NULL, for which getColumnValue returns null when
	 * getVideos reads them back.
	 */
	public static boolean insertVideoItem(SQLiteDatabase db, VideoItem videoItem,
			long userId, String src) {
		boolean success = false;
		try {
			ContentValues values = new ContentValues();
			values.put("Id", videoItem.get_id() == null ? "" : videoItem.get_id());
			values.put("Type", videoItem.get_type() == null ? "" : videoItem.get_type());
			values.put("_index", videoItem.get_index() == null ? "" : videoItem.get_index());
			values.put("Src", src);
			values.put("UserId", userId);

			Video source = videoItem.get_source();
			if (source != null) {
				values.put("SourceCategory", source.getCategory() == null ? "" : source.getCategory());
				values.put("SourceName", source.getSource_name() == null ? "" : source.getSource_name());
				values.put("SourceThumb", source.getThumb() == null ? "" : source.getThumb());
				values.put("SourceTitle", source.getTitle() == null ? "" : source.getTitle());
				values.put("SourceURL", source.getUrl() == null ? "" : source.getUrl());
				values.put("SourceImage", source.getImage() == null ? "" : source.getImage());
				values.put("SourceContent", source.getContent() == null ? "" : source.getContent());
				values.put("SourceTimestamp", source.getTimestamp() == null ? "" : source.getTimestamp());
				values.put("SourceHits", source.getHits() == null ? "" : source.getHits());
				values.put("SourceCache", source.getCache() == null ? "" : source.getCache());
				values.put("SourceOriginalTitle", source.getOriginal_title() == null ? "" : source.getOriginal_title());
				values.put("SourceHost", source.getHost() == null ? "" : source.getHost());
				values.put("SourceTstmp", source.getTstamp() == null ? "" : source.getTstamp());
				values.put("SourceOriginalDate", source.getOriginal_date() == null ? "" : source.getOriginal_date());
				values.put("SourcePartNumber", source.getPart_number() == null ? "" : source.getPart_number());
				values.put("SourceBoost", source.getBoost() == null ? "" : source.getBoost());
				values.put("SourceKeywords", source.getKeywords() == null ? "" : source.getKeywords());
				values.put("SourceEpisode", source.getEpisode_number()  == null ? "" : source.getEpisode_number());
				values.put("SourceID", source.getId() == null ? "" : source.getId());
				values.put("SourceDigest", source.getDigest() == null ? "" : source.getDigest());
				values.put("_time", source.getTime() == null ? "" : source.getTime());
			}

			long videoID = db.insert("Videos", null, values);
			if (videoID > 0) {
				success = true;
				if(videoItem.getHighlight()!=null)
				saveHighlight(db, videoItem.getHighlight(), videoItem.get_id(), userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
/**
 * Looks up each abbreviation in Days and returns the matching days, marked selected, in input
 * order. An abbreviation with no row throws while the empty cursor is read and is skipped; a null
 * list gives an empty result.
 */
public static ArrayList<Day> getDaysByAbbreviation(
			SQLiteDatabase db, List<String> abbreviations) {
		ArrayList<Day> days = new ArrayList<Day>();
		if (abbreviations != null) {
			for (String abbreviation : abbreviations) {
				String[] columns = { "_id", "Name", "Abbreviation" };
				Cursor cursor = null;
				try {
					cursor = db.query("Days", columns, "Abbreviation=?",
							new String[] { String.valueOf(abbreviation) },
							null, null, "_id");
					cursor.moveToNext();
					int id = Integer.parseInt(getColumnValue(cursor,
							cursor.getColumnIndex("_id")).toString());
					String label = getColumnValue(cursor,
							cursor.getColumnIndex("Name")).toString();
					String abb = getColumnValue(cursor,
							cursor.getColumnIndex("Abbreviation"))
							.toString();
					Day d = new Day(label, abb, id, true);
					days.add(d);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}
		return days;
	}

	/**
	 * Reads at most 500 History rows, oldest _id first, with their types and user ids. On error
	 * the rows read so far are returned.
	 */
	public static List<Search> getSearchHistory(SQLiteDatabase db) {
		String[] columns = { "Query", "Type", "UserID" };
		List<Search> searchHistory = new ArrayList<Search>();

		Cursor cursor = null;
		try {
			cursor = db.query("History", columns, null, null, null, null,
					"_id", "0,500");
			while (cursor.moveToNext()) {
				String query = getColumnValue(cursor,
						cursor.getColumnIndex("Query")).toString();
				int type = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("Type")).toString());
				long userId = Long.parseLong(getColumnValue(cursor,
						cursor.getColumnIndex("UserID")).toString());
				Search item = new Search(query, type);
				item.setUser_id(userId);
				searchHistory.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return searchHistory;
	}

	/**
	 * Restores each search through saveSearch, so a repeated entry in the list leaves a single
	 * row.
	 */
	public static void saveSearches(SQLiteDatabase db, List<Search> searchHistory) {
		for (Search search : searchHistory) {
			saveSearch(db, search.getQuery(), search.getType(), search.getUser_id());
		}
	}

	/**
	 * Deleting the same query, type and user before inserting keeps one row per search and gives a
	 * repeated search a new, highest _id. The query is bound as an argument; type and userId are
	 * concatenated as numbers.
	 */
	public static void saveSearch(SQLiteDatabase db, String query, int type,
			long userId) {
		try {
			db.delete("History", "Query=?" + " AND " + "Type="
					+ type + " AND " + "UserID=" + userId,
					new String[] { String.valueOf(query) });

			ContentValues values = new ContentValues();
			values.put("Query", query);
			values.put("Type", type);
			values.put("UserID", userId);
			db.insert("History", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies each entity to tableName with insertingInternal false, so Enabled is never written
	 * from here, then stamps the Updates row whose TableName matches. A null lastUpdate leaves
	 * that stamp alone.
	 */
	public static void saveUpdateEntities(SQLiteDatabase db, String tableName,
			List<UpdateEntity> updateItems, String lastUpdate) {
		for (UpdateEntity type : updateItems) {
			saveUpdateEntity(db, tableName, type, false);
		}
		if (lastUpdate != null) {
			ContentValues values = new ContentValues();
			values.put("LastUpdate", lastUpdate);
			db.update("Updates", values, "TableName = ?",
					new String[] { String.valueOf(tableName) });
		}
	}

	/**
	 * Status 0 inserts, 1 updates by ID, 2 deletes by ID, and any other value does nothing. Label
	 * is written only when it is non-null, so an update never blanks it. Enabled is written only
	 * for Categories during internal inserts, and General only for VideoTypes.
	 */
	private static void saveUpdateEntity(SQLiteDatabase db, String tableName,
			UpdateEntity update, boolean insertingInternal) {
		try {
			ContentValues cv = new ContentValues();
			switch (update.getStatus()) {
			case 0:
				cv.put("ID", update.getId());
				cv.put("Name", update.getName());
				if (update.getLabel() != null)
					cv.put("Label", update.getLabel());

				if (tableName.equals("Categories") && insertingInternal)
					cv.put("Enabled", update.isEnabled() ? "1" : "0");
				
				if (tableName.equals("VideoTypes"))
					cv.put("General", update.isGeneral() ? "1" : "0");
				db.insert(tableName, null, cv);
				break;
			case 1:
				cv.put("Name", update.getName());
				if (update.getLabel() != null)
					cv.put("Label", update.getLabel());

				if (tableName.equals("Categories") && insertingInternal)
					cv.put("Enabled", update.isEnabled() ? "1" : "0");
				
				if (tableName.equals("VideoTypes"))
					cv.put("General", update.isGeneral() ? "1" : "0");
				
				db.update(tableName, cv, "ID=" + update.getId(), null);
				break;
			case 2:
				db.delete(tableName, "ID=" + update.getId(), null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Returns every AcademiaTypes row ordered by ID; on error, the rows read so far.
	 */
	public static List<AcademiaType> getAcademiaTypes(
			SQLiteDatabase db) {
		String table = "AcademiaTypes";
		String[] columns = { "ID", "Label", "Name" };
		ArrayList<AcademiaType> academiaTypes = new ArrayList<AcademiaType>();
		Cursor cursor = null;
		try {
			cursor = db
					.query(table, columns, null, null, null, null, "ID");
			while (cursor.moveToNext()) {
				String Id = getColumnValue(cursor, cursor.getColumnIndex("ID"))
						.toString();
				String Label = getColumnValue(cursor, cursor.getColumnIndex("Label"))
						.toString();
				String Name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				academiaTypes.add(new AcademiaType(Id, Label, Name, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return academiaTypes;
	}
	
	/**
	 * Works like getAcademiaTypes on AcademiaFields. Ordering by id reaches the ID column because
	 * SQLite compares identifiers without regard to case.
	 */
	public static List<AcademiaField> getAcademiaFields(
			SQLiteDatabase db) {
		String table = "AcademiaFields";
		String[] columns = { "ID", "Label", "Name" };
		ArrayList<AcademiaField> academiaFields = new ArrayList<AcademiaField>();
		Cursor cursor = null;
		try {
			cursor = db
					.query(table, columns, null, null, null, null, "id");
			while (cursor.moveToNext()) {
				String Id = getColumnValue(cursor, cursor.getColumnIndex("ID"))
						.toString();
				String Label = getColumnValue(cursor, cursor.getColumnIndex("Label"))
						.toString();
				String Name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				academiaFields.add(new AcademiaField(Id, Label, Name, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return academiaFields;
	}

	/**
	 * Works like getAcademiaTypes on AcademiaPublishers, ordered by the ID column.
	 */
	public static List<AcademiaPublisher> getAcademiaPublishers(
			SQLiteDatabase db) {
		String table = "AcademiaPublishers";
		String[] columns = { "ID", "Label", "Name" };
		ArrayList<AcademiaPublisher> academiaPublishers = new ArrayList<AcademiaPublisher>();
		Cursor cursor = null;
		try {
			cursor = db
					.query(table, columns, null, null, null, null, "id");
			while (cursor.moveToNext()) {
				String Id = getColumnValue(cursor, cursor.getColumnIndex("ID"))
						.toString();
				String Label = getColumnValue(cursor, cursor.getColumnIndex("Label"))
						.toString();
				String Name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				academiaPublishers.add(new AcademiaPublisher(Id, Label, Name, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return academiaPublishers;
	}
	
	
	/**
	 * Reads all video types ordered by ID. General is true only when the stored value reads 1,
	 * whether it is stored as text or as an integer.
	 */
	public static List<VideoType> getVideoTypes(SQLiteDatabase db) {
		String table = "VideoTypes";
		String[] columns = { "ID", "Name", "Label", "General" };
		ArrayList<VideoType> videoTypes = new ArrayList<VideoType>();
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, null, null, null, null, "id");
			while (cursor.moveToNext()) {
				String Id = getColumnValue(cursor,
						cursor.getColumnIndex("ID")).toString();
				String Name = getColumnValue(cursor,
						cursor.getColumnIndex("Name")).toString();
				String Label = getColumnValue(cursor,
						cursor.getColumnIndex("Label")).toString();
				
				boolean isGeneral = getColumnValue(cursor,
						cursor.getColumnIndex("General")).toString().equals("1");
				videoTypes.add(new VideoType(Id, Label, Name, 0, isGeneral));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return videoTypes;
	}

	/**
	 * Returns place types sorted by Name, with the ID parsed as an int. A row with a non-numeric
	 * ID ends the read with the rows gathered so far.
	 */
	public static List<PlaceType> getPlaceTypes(SQLiteDatabase db) {
		String table = "PlaceTypes";
		String[] columns = { "ID", "Name" };
		ArrayList<PlaceType> placeTypes = new ArrayList<PlaceType>();
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, null, null, null, null, "Name");
			while (cursor.moveToNext()) {
				int id = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("ID")).toString());
				String Name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				placeTypes.add(new PlaceType(id, Name, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return placeTypes;
	}

	/**
	 * Returns place categories sorted by Name, with the same parsing and error rules as
	 * getPlaceTypes.
	 */
	public static List<PlaceCategory> getPlaceCategories(
			SQLiteDatabase db) {
		String table = "PlaceCategories";
		String[] columns = { "ID", "Name" };
		ArrayList<PlaceCategory> placeCategories = new ArrayList<PlaceCategory>();
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, null, null, null, null, "Name");
			while (cursor.moveToNext()) {
				int id = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("ID")).toString());
				String Name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				placeCategories.add(new PlaceCategory(id, Name, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return placeCategories;
	}

	/**
	 * Returns cities sorted by Name, with the ID parsed as a long.
	 */
	public static List<City> getCities(SQLiteDatabase db) {
		String[] columns = { "ID", "Name" };
		ArrayList<City> cities = new ArrayList<City>();
		Cursor cursor = null;
		try {
			cursor = db.query("Cities", columns,
					null, null, null, null, "Name");

			while (cursor.moveToNext()) {
				long id = Long.parseLong(getColumnValue(cursor, cursor.getColumnIndex("ID"))
						.toString());
				String Label = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				cities.add(new City(id, Label, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return cities;
	}

	/**
	 * Returns order types in _id order, each with its name and label.
	 */
	public static List<OrderType> getOrderTypes(SQLiteDatabase db) {
		String table = "OrderTypes";
		String[] columns = { "_id", "Name", "Label" };
		ArrayList<OrderType> orderTypes = new ArrayList<OrderType>();
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, null, null, null, null, "_id");
			while (cursor.moveToNext()) {
				int id = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("_id")).toString());
				String name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				String label = getColumnValue(cursor, cursor.getColumnIndex("Label"))
						.toString();
				orderTypes.add(new OrderType(id, name, label));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return orderTypes;
	}

	
	
	
	/**
	 * Returns the column value boxed by its SQLite storage class, following the Cursor type
	 * constants: 1 gives an Integer, 2 a Double, 3 a String and 4 a byte array. SQL NULL, and any
	 * other type, gives null, so callers that call toString on the result throw and land in their
	 * catch.
	 */
	private static Object getColumnValue(Cursor cursor, int index) {
		Object value = null;
		switch (cursor.getType(index)) {
		case 1:
			value = cursor.getInt(index);
			break;
		case 2:
			value = cursor.getDouble(index);
			break;
		case 3:
			value = cursor.getString(index);
			break;
		case 4:
			value = cursor.getBlob(index);
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Returns the Day objects for a place's Holidays rows in _id order, using one getDay query per
	 * row. Day ids with no Days row are left out.
	 */
	public static ArrayList<Day> getHolidayDays(
			SQLiteDatabase db, long localPlaceID) {
		String[] columns = { "DayID" };
		Cursor cursor = null;
		ArrayList<Day> holidays = new ArrayList<Day>();
		try {
			cursor = db.query("Holidays", columns, "LocalPlaceID="
					+ localPlaceID, null, null, null, "_id");
			while (cursor.moveToNext()) {
				int holiday = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("DayID")).toString());
				Day day = getDay(db, holiday);
				if (day != null)
					holidays.add(day);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return holidays;
	}

	// Get Day from Days Table using its ID as a primary key
	public static Day getDay(SQLiteDatabase db, int id) {
		// Returns null when no row has this id, since reading the empty cursor throws before the
		// Day is built. A day that is found is always marked selected.
		String[] columns = { "Name", "Abbreviation" };
		String table = "Days";
		Cursor cursor = null;
		Day day = null;
		try {
			cursor = db.query(table, columns, "_id=" + id, null, null, null,
					"_id");
			cursor.moveToNext();
			String name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
					.toString();
			String abbreviation = getColumnValue(cursor,
					cursor.getColumnIndex("Abbreviation")).toString();
			day = new Day(name, abbreviation, id, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return day;
	}

	/**
	 * Returns the type ids of a place's LocalPlaceTypes rows in ascending type order.
	 */
	public static ArrayList<Integer> getLocalPlaceTypes(
			SQLiteDatabase db, long localPlaceID) {
		ArrayList<Integer> types = new ArrayList<Integer>();
		Cursor cursor = null;
		String[] columns = { "Type" };
		try {
			cursor = db.query("LocalPlaceTypes", columns, "PlaceLocalID="
					+ localPlaceID, null, null, null, "TYPE");

			while (cursor.moveToNext()) {
				int type = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("Type")).toString());
				types.add(new Integer(type));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return types;
	}

	/**
	 * Builds a Name-to-Label map of all categories; a repeated Name keeps the label of the row
	 * with the higher ID.
	 */
	public static HashMap<String, String> getCategoryLabels(SQLiteDatabase db) {
		String table = "Categories";
		String[] columns = { "Name", "Label" };
		HashMap<String, String> categories = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, null, null, null, null, "ID");
			while (cursor.moveToNext()) {
				String Name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				String Label = getColumnValue(cursor, cursor.getColumnIndex("Label"))
						.toString();
				categories.put(Name, Label);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return categories;
	}

	/**
	 * Returns all categories ordered by ID, with Enabled true only when the stored value reads 1.
	 */
	public static List<Category> getCategories(SQLiteDatabase db) {
		String table = "Categories";
		String[] columns = { "ID", "Name", "Label", "Enabled" };
		ArrayList<Category> categories = new ArrayList<Category>();
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, null, null, null, null, "ID");
			while (cursor.moveToNext()) {
				int id = Integer.parseInt(getColumnValue(cursor,
						cursor.getColumnIndex("ID")).toString());
				String Name = getColumnValue(cursor, cursor.getColumnIndex("Name"))
						.toString();
				String Label = getColumnValue(cursor, cursor.getColumnIndex("Label"))
						.toString();
				boolean isEnabled = getColumnValue(cursor,
						cursor.getColumnIndex("Enabled")).toString()
						.equals("1");
				Category category = new Category(id, Name, Label, 0);
				category.setEnabled(isEnabled);
				categories.add(category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return categories;
	}

	/**
	 * Returns the LastUpdate value of the Updates row for tableName, quoted with sqlEscapeString.
	 * Returns "1" when no row exists or its value is NULL.
	 */
	public static String getLastUpdate(SQLiteDatabase db, String tableName) {
		String lastUpdate = "1";
		try {
			Object value = getValue(db, "Updates", "LastUpdate", "TableName = "
					+ android.database.DatabaseUtils.sqlEscapeString(String
							.valueOf(tableName)));
			if (value != null)
				lastUpdate = value.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastUpdate;
	}

	/**
	 * Returns the value of column in the first row matching where, typed by getColumnValue.
	 * Returns null when nothing matches or the query fails.
	 */
	public static Object getValue(SQLiteDatabase db, String table,
			String column, String where) {
		Object value = null;
		Cursor cursor = null;
		try {
			cursor = db.query(table, new String[] { column }, where, null,
					null, null, null);
			if (cursor.moveToNext()) {
				Object o = getColumnValue(cursor, cursor.getColumnIndex(column));
				value = o;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return value;
	}

	/**
	 * Returns the name of the place type with this ID, or an empty string when none matches. A
	 * null type makes the clause ID=null, which matches no row.
	 */
	public static String getPlaceTypeName(SQLiteDatabase db, Integer type) {
		String[] columns = { "Name" };
		Cursor cursor = null;
		try {
			cursor = db.query("PlaceTypes", columns, "ID=" + type, null, null,
					null, "_id");
			cursor.moveToNext();
			return getColumnValue(cursor, cursor.getColumnIndex("Name"))
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return "";
	}

	/**
	 * Reads every matching message of the user newest first with no LIMIT, so the whole match set
	 * is returned; page and limit only decide hasMore. For example, 45 rows with page 2 and limit
	 * 20 gives 45 > 40, so hasMore is true. Returns null on any failure.
	 */
	public static MessagesResult getMessages(SQLiteDatabase db,
			String matchQuery, int page, int limit, long userId) {
		String[] columns = { "_id", "Title", "Message", "Category",
				"Timestamp", "UserId" };
		ArrayList<Notification> notifications = new ArrayList<Notification>();

		if (matchQuery != null && !matchQuery.equals(""))
			matchQuery = matchQuery + " AND UserId=" + userId;
		else
			matchQuery = "UserId=" + userId;

		Cursor cursor = null;
		try {
			cursor = db.query("Messages", columns, matchQuery, null, null, null,
					"_id DESC");
			while (cursor.moveToNext()) {
				String title = getColumnValue(cursor,
						cursor.getColumnIndex("Title")).toString();
				long id = Long.parseLong(getColumnValue(cursor,
						cursor.getColumnIndex("_id")).toString());
				String message = getColumnValue(cursor,
						cursor.getColumnIndex("Message")).toString();
				String category = getColumnValue(cursor,
						cursor.getColumnIndex("Category")).toString();
				String date = getColumnValue(cursor,
						cursor.getColumnIndex("Timestamp")).toString();

				Notification notification = new Notification(category, message,
						title, date);
				notifications.add(notification);
			}

			long total = countRows(db, "Messages", matchQuery);
			boolean hasMore = total > page * limit;
			return new MessagesResult(notifications, hasMore);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Inserts one LocalPlaceTypes row per type id. The first failure returns false and leaves the
	 * earlier rows in place.
	 */
	private static boolean saveLocalPlaceTypes(SQLiteDatabase db,
			long placeLocalID, ArrayList<Integer> types) {
		for (int i = 0; i < types.size(); i++) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("PlaceLocalID", placeLocalID);
				cv.put("Type", types.get(i));
				db.insert("LocalPlaceTypes", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies each Message into a Notification and stores it in Messages under the message's own
	 * user id.
	 */
	public static void saveMessages(SQLiteDatabase db,
			List<Message> messages) {
		for (Message message : messages) {
			saveNotification(db, new Notification(message.getCategory(), message.getMessage(), message.getTitle(), message.getTimestamp()),
					message.getUser_id());
		}
	}

	/**
	 * Writes to the Messages table, not Notifications; a null title is stored as an empty string.
	 */
	public static void saveNotification(SQLiteDatabase db,
			Notification notification, long userId) {
		try {
			ContentValues values = new ContentValues();
			values.put("Title",
					notification.getTitle() == null ? ""
							: notification.getTitle());
			values.put("Category", notification.getCategory());
			values.put("Timestamp", notification.getTimestamp());
			values.put("Message", notification.getMessage());
			values.put("UserID", userId);
			db.insert("Messages", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
