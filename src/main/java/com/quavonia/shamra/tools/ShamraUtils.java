/*
 * Static helpers shared across the app's screens. They persist settings and session data in
 * several SharedPreferences files (APP_DATA, APP_PREFERENCES, SEARCH_DATA, LOGIN_DATA, UPDATE_DATA
 * and others), with keys written by save methods and read back by getters that supply their own
 * defaults. Server timestamps are parsed at fixed character positions into dates, times and
 * relative-time strings built from string resources. Images go through the Universal Image Loader
 * singleton, which initImageLoader must configure before loadImage or loadImageFull run. Other
 * helpers inflate and style views, resolve content Uris to file paths, compare lists as multisets,
 * and check permissions, Play Services, network and location.
 */
package com.quavonia.shamra.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.thefinestartist.finestwebview.FinestWebView;
import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.BaseListAdapter;
import com.quavonia.shamra.api.AuthTokenBuilder;
import com.quavonia.shamra.callback.ScrollEdgeListener;
import com.quavonia.shamra.data.Ad;
import com.quavonia.shamra.data.Category;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.CityID;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.NewPlace;
import com.quavonia.shamra.data.NotificationsStatus;
import com.quavonia.shamra.data.PlaceData;
import com.quavonia.shamra.data.Time;
import com.quavonia.shamra.data.UpdateNotification;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.WorkTime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static and the class keeps no state of its own, so anything that persists lives
 * in SharedPreferences files, the database passed in, or the image loader singleton.
 */
public class ShamraUtils {
	
	/**
	 * Stores the Uri's string form under BACKGROUND_PATH in APP_DATA. getBackgroundPath returns
	 * that string, so callers must Uri.parse it themselves, and an unset value comes back as "".
	 * commit() writes synchronously and blocks until the file is saved.
	 */
	public static void saveBackgroundPath(Context context, Uri backgroundPath) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("BACKGROUND_PATH", backgroundPath.toString());
		editor.commit();
	}
	
	public static String getBackgroundPath(Context context) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		return settings.getString("BACKGROUND_PATH", "");
	}
	
	/**
	 * Passes the user's username, password and salt to AuthTokenBuilder.buildWsseHeader, so the
	 * salt must be set on the User first; createLazyUser sets it explicitly after construction.
	 */
	public static String buildAuthToken(User user) {
		AuthTokenBuilder builder = new AuthTokenBuilder();
		return builder.buildWsseHeader(user.getUsername(), user.getPassword(), user.getSalt());
	}
	
	/**
	 * Turns on the layout's error display and shows the string resource as its message. It returns
	 * the fixed value 4 whatever the input, as setLayoutErrorText also does, while
	 * clearLayoutError returns 3.
	 */
	public static int setLayoutErrorRes(Context context, TextInputLayout inputLayout, int stringId) {
		inputLayout.setErrorEnabled(true);
		inputLayout.setError(context.getString(stringId));
		return 4;
	}
	
	public static int setLayoutErrorText(TextInputLayout inputLayout, String text) {
		inputLayout.setErrorEnabled(true);
		inputLayout.setError(text);
		return 4;
	}
	
	/**
	 * Disables the error display and clears its text, so the layout drops the space it reserved
	 * for the message.
	 */
	public static int clearLayoutError(TextInputLayout inputLayout) {
		inputLayout.setErrorEnabled(false);
		inputLayout.setError(null);
		return 3;
	}
	
	/**
	 * API 26 and later load the font from the font resources, while older versions build it from
	 * the asset file of the same font, so both copies are needed.
	 */
	public static void applyArabicFont(Context context, TextView textView) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Typeface typeface = context.getResources().getFont(R.font.droiddansarabic);
			textView.setTypeface(typeface);
		} else {
			textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "droiddansarabic.ttf"));
		}
	}
	
	/**
	 * On API 21+ the drawable is resolved against the context theme, so theme attributes inside it
	 * apply. Older versions use the unthemed overload.
	 */
	public static Drawable getDrawableCompat(Context context, int resId) {
		Drawable drawable;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			drawable = context.getResources().getDrawable(resId, context.getTheme());
		} else {
			drawable = context.getResources().getDrawable(resId);
		}
		return drawable;
	}
	
	/**
	 * Inflates R.layout.element without attaching it, sets its label and appends it to parentView.
	 * The remove button hides the row with GONE rather than detaching it, so the row stays among
	 * parentView's children, and then reports elementId to removeListener. Clicks on the add
	 * button call addListener.add() with no id. The add button is returned so the caller can
	 * change it after the row is added.
	 */
	public static ImageView addRemovableElement(final Context context, final LinearLayout parentView, final long elementId, String title, final ElementRemoveListener removeListener, final ElementAddListener addListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View item = inflater.inflate(R.layout.element, parentView, false);
		
		final TextView label = (TextView) item.findViewById(R.id.element_label);
		ImageView removeBtn = (ImageView) item.findViewById(R.id.element_remove_btn);
		final ImageView addBtn = (ImageView) item.findViewById(R.id.element_add_btn);
		
		label.setText(title);
		removeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setVisibility(View.GONE);
				removeListener.remove(elementId);
			}
		});
		
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addListener.add();
			}
		});
		
		parentView.addView(item);
		return addBtn;
	}
	
	/**
	 * Works the same way as addRemovableElement: it inflates the row, hides it on remove and
	 * reports elementId, forwards add clicks, and returns the add button.
	 */
	public static ImageView addRemovableItem(final Context context, final LinearLayout parentView, final long elementId, final String title, final ElementRemoveListener removeListener, final ElementAddListener addListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View item = inflater.inflate(R.layout.element, parentView, false);
		
		final TextView label = (TextView) item.findViewById(R.id.element_label);
		ImageView removeBtn = (ImageView) item.findViewById(R.id.element_remove_btn);
		final ImageView addBtn = (ImageView) item.findViewById(R.id.element_add_btn);
		
		label.setText(title);
		removeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setVisibility(View.GONE);
				removeListener.remove(elementId);
			}
		});
		
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addListener.add();
			}
		});
		
		parentView.addView(item);
		return addBtn;
	}
	
	/**
	 * Converts a stored place into the upload model. Phone and mobile lists are joined with single
	 * spaces, for example ["111","222"] becomes "111 222", and an empty list becomes null rather
	 * than "". Empty facebook, twitter and website values become null, which requires those
	 * getters to return non-null, while email is passed through unchanged. Opening and closing
	 * times are copied into WorkTime hour/minute pairs, or null when missing.
	 */
	public static NewPlace toNewPlace(LocalPlace place) {
		HashMap<String, String> types = new HashMap<>();
		PlaceData placeData = new PlaceData(place.getName(), place.getAddress(), place.getDescription(), place.getPhones().isEmpty() ? null : joinStrings(place.getPhones(), " "), place.getMobiles().isEmpty() ? null : joinStrings(place.getMobiles(), " "), place.getEmail(), place.getFacebook().equals("") ? null : place.getFacebook(), place.getTwitter().equals("") ? null : place.getTwitter(), place.getWebsite().equals("") ? null : place.getWebsite(), place.getLatitude(), place.getLongitude(), new CityID(place.getCity_id()), place.get_types_map(), place.getOpening() == null ? null : new WorkTime(place.getOpening().getHour(), place.getOpening().getMinute()), place.getClosing() == null ? null : new WorkTime(place.getClosing().getHour(), place.getClosing().getMinute()), place.getHolidayNames());
		return new NewPlace(placeData);
	}
	
	/**
	 * Reads the ACTIVE flag in CONTEST_DATA, which stays false until saveContestActive writes it.
	 */
	public static boolean isContestActive(Context context) {
		SharedPreferences settings = context.getSharedPreferences("CONTEST_DATA", 0);
		return settings.getBoolean("ACTIVE", false);
	}
	
	public static boolean isInitialized(Context context) {
		SharedPreferences settings = context.getSharedPreferences("APP_PREFERENCES", 0);
		return settings.getBoolean("INITIALIZED", false);
	}
	
	/**
	 * Checks the document provider authority. getRealPathFromUri uses these checks to choose how a
	 * document id maps to a file.
	 */
	public static boolean isDownloadsUri(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	public static boolean isMediaUri(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	 * Uses the current wall-clock time as the reference, interpreted in the device time zone.
	 */
	public static String getRelativeTimeNow(Context context, String date) {
		Calendar calendar = Calendar.getInstance();
		return getRelativeTime(context, date, calendar.getTimeInMillis());
	}
	
	/**
	 * Expects "yyyy-MM-ddTHH:mm:ss" at the start of the string. Anything past 19 characters, such
	 * as fractions or a zone offset, is dropped and every T becomes a space, so the fields sit at
	 * fixed positions and are read in the device's default time zone. If parsing throws, the
	 * normalized text is returned unchanged. A null input gives "", because the first substring
	 * fails and the exception is caught.
	 */
	public static String getRelativeTime(Context context, String date, long timeNow) {
		String dateText = "";
		if(date != null) {
			for(int i = 0; i < date.length(); i++) {
				dateText = dateText + date.charAt(i);
			}
		}
		
		if(dateText.length() > 19)
			dateText = dateText.substring(0, 19);
		
		dateText = dateText.replaceAll("T", " ");
		
		try {
			int year = Integer.parseInt(dateText.substring(0, 4));
			int month = Integer.parseInt(dateText.substring(5, 7));
			int day = Integer.parseInt(dateText.substring(8, 10));
			int hour = Integer.parseInt(dateText.substring(11, 13));
			int minute = Integer.parseInt(dateText.substring(14, 16));
			int second = Integer.parseInt(dateText.substring(17, 19));
			
			// The calendar starts from the current instant and its milliseconds are never reset,
			// so up to 999 ms of noise enters before the division by 1000 truncates.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, second);
			
			// diff is in whole seconds, and a positive value means the time is in the past. Each
			// stage has its own strings for 1 and 2, uses the plural resource up to 10 and the
			// singular resource below the unit limit, and otherwise divides down by 60, 60, 24, 30
			// and 12. Example: 7500 s → 7500/60 = 125 min → 125/60 = 2 h → from_two_hours. Integer
			// division floors, so 119 s gives from_one_minute. Months count as 30 days and years
			// as 12 such months, so 365 days → 12 months → from_one_year.
			long diff = (timeNow - calendar.getTimeInMillis()) / 1000;
			if(diff >= 0) {
				if(diff == 0) {
					dateText = context.getResources().getString(R.string.just_now);
				} else {
					if(diff == 1) {
						dateText = context.getResources().getString(R.string.from_one_second);
					} else if(diff == 2) {
						dateText = context.getResources().getString(R.string.from_two_second);
					} else if(diff <= 10) {
						dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.seconds);
					} else if(diff < 60) {
						dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.second);
					} else {
						diff /= 60;
						if(diff == 1) {
							dateText = context.getResources().getString(R.string.from_one_minute);
						} else if(diff == 2) {
							dateText = context.getResources().getString(R.string.from_two_minutes);
						} else if(diff <= 10) {
							dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.minutes);
						} else if(diff < 60) {
							dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.minute);
						} else {
							diff /= 60;
							if(diff == 1) {
								dateText = context.getResources().getString(R.string.from_one_hour);
							} else if(diff == 2) {
								dateText = context.getResources().getString(R.string.from_two_hours);
							} else if(diff <= 10) {
								dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.hours);
							} else if(diff < 24) {
								dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.hour);
							} else {
								diff /= 24;
								if(diff == 1) {
									dateText = context.getResources().getString(R.string.from_one_day);
								} else if(diff == 2) {
									dateText = context.getResources().getString(R.string.from_two_days);
								} else if(diff <= 10) {
									dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.days);
								} else if(diff < 30) {
									dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.day);
								} else {
									diff /= 30;
									if(diff == 1) {
										dateText = context.getResources().getString(R.string.from_one_month);
									} else if(diff == 2) {
										dateText = context.getResources().getString(R.string.from_two_months);
									} else if(diff <= 10) {
										dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.months);
									} else if(diff < 12) {
										dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.month);
									} else {
										diff /= 12;
										if(diff == 1) {
											dateText = context.getResources().getString(R.string.from_one_year);
										} else if(diff == 2) {
											dateText = context.getResources().getString(R.string.from_two_years);
										} else if(diff <= 10) {
											dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.years);
										} else {
											dateText = context.getResources().getString(R.string.from_date) + " " + diff + " " + context.getResources().getString(R.string.year);
										}
									}
								}
							}
						}
					}
				}
			} else {
				// Times less than 240 seconds in the future show the "now" string. Times further
				// ahead keep the normalized timestamp text.
				if(diff > -240)
					dateText = context.getResources().getString(R.string.now);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return dateText;
	}
	
	/**
	 * Month and day get a leading zero below 10. The year is printed as is, so years below 1000
	 * have fewer than four digits.
	 */
	public static String formatDate(Date date) {
		String text = date.getYear() + "-";
		text += (date.getMonth() < 10 ? "0" : "") + date.getMonth() + "-";
		text += (date.getDay() < 10 ? "0" : "") + date.getDay();
		return text;
	}
	
	/**
	 * Zero-pads both parts, so (9, 5) gives "09:05". Values of 10 or more are printed in full.
	 */
	public static String formatTime(int hour, int minute) {
		String text = (hour < 10 ? "0" : "") + hour + ":";
		text += (minute < 10 ? "0" : "") + minute;
		return text;
	}
	
	public static void setSoftInputHidden(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * setSoftInputMode replaces the whole mode, so a hidden-state flag set earlier by
	 * setSoftInputHidden is overwritten here.
	 */
	public static void setAdjustResize(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Focus is requested first because showSoftInput acts on the view that currently has input
	 * focus.
	 */
	public static void focusAndShowKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Returns 0 when saveDeviceId has never been called.
	 */
	public static long getDeviceId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		return settings.getLong("DEVICE_ID", 0);
	}
	
	/**
	 * Compares the lists as multisets: order is ignored but counts matter. A copy of list2 is
	 * taken so the caller's list is untouched. Each element of list1 consumes one equal entry by
	 * overwriting it with -1, and the final scan requires every entry to be consumed. Example:
	 * [1,2,2] vs [2,1,2] gives true, while [1,1,2] vs [1,2,2] gives false because the second 1
	 * finds no match. Null lists or different sizes give false.
	 */
	public static boolean sameIntLists(ArrayList<Integer> list1, ArrayList<Integer> list2) {
		if(list1 != null && list2 != null && list1.size() == list2.size()) {
			ArrayList<Integer> tmpList2 = new ArrayList<Integer>();
			
			for(int i = 0; i < list2.size(); i++)
				tmpList2.add(list2.get(i));
			
			for(int i = 0; i < list1.size(); i++) {
				if(!markIntRemoved(tmpList2, list1.get(i), false))
					return false;
			}
			
			for(int i = 0; i < tmpList2.size(); i++) {
				if(tmpList2.get(i) != -1)
					return false;
			}
			
			return true;
		} else
			return false;
	}
	
	/**
	 * Returns the text after the last '/'. When there is no '/', lastIndexOf gives -1 and
	 * substring starts at 0, so the whole string is returned. Only a null path throws, and that
	 * yields the fixed fallback name.
	 */
	public static String getFileName(String path) {
		String fileName = "shamra_places.jpeg";
		try {
			fileName = path.substring(path.lastIndexOf('/') + 1);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return fileName;
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Unlike
	 * sendEmail, this method catches nothing, so if no app handles the intent the exception
	 * reaches the caller.
	 */
	public static void dialPhone(Context context, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}
	
	/**
	 * The chooser lets the user pick an app for the mailto: Uri. Any failure to start it is
	 * printed and reported with a short toast shown on the application context.
	 */
	public static void sendEmail(Context context, String emailAddress) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + emailAddress));
			context.startActivity(Intent.createChooser(intent, null));
		} catch(Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.no_email_program), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Both input types keep TYPE_CLASS_TEXT, so only the variation switches masking. The caret is
	 * then moved to the end so typing continues after the last character.
	 */
	public static void setPasswordVisible(EditText editText, boolean visible) {
		if(visible)
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		else
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		editText.setSelection(editText.getText().toString().length());
	}
	
	/**
	 * Reads search settings from SEARCH_DATA. When nothing has been saved, the search type
	 * defaults to "location" and getSortType defaults to "dist".
	 */
	public static String getSearchType(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SEARCH_DATA", 0);
		return settings.getString("SEARCH_TYPE", "location");
	}
	
	/**
	 * Falls back to id 37 when no city has been saved. saveSearchCity writes the id and name in
	 * one commit, so the two stay in step.
	 */
	public static long getSearchCityId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SEARCH_DATA", 0);
		return settings.getLong("SEARCH_ANOTHER_CITY_ID", 37);
	}
	
	/**
	 * The default name comes from the damascus string resource, so it follows the device language.
	 */
	public static String getSearchCityName(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SEARCH_DATA", 0);
		return settings.getString("SEARCH_ANOTHER_CITY", context.getResources().getString(R.string.damascus));
	}
	
	public static String getSortType(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SEARCH_DATA", 0);
		return settings.getString("SORT_TYPE", "dist");
	}
	
	public static void saveSearchType(Context context, String searchType) {
		SharedPreferences settings = context.getSharedPreferences("SEARCH_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SEARCH_TYPE", searchType);
		editor.commit();
	}
	
	public static void saveSearchCity(Context context, City city) {
		SharedPreferences settings = context.getSharedPreferences("SEARCH_DATA", 0);
		SharedPreferences.Editor editor= settings.edit();
		editor.putString("SEARCH_ANOTHER_CITY", city.getName());
		editor.putLong("SEARCH_ANOTHER_CITY_ID", city.getId());
		editor.commit();
	}
	
	public static void saveSortType(Context context, String sortType) {
		SharedPreferences settings = context.getSharedPreferences("SEARCH_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SORT_TYPE", sortType);
		editor.commit();
	}
	
	/**
	 * Below API 16 the deprecated setBackgroundDrawable is used, since setBackground only exists
	 * from API 16.
	 */
	public static void setBackgroundRes(Context context, View view, int resId) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(context.getResources().getDrawable(resId));
		} else {
			view.setBackground(ContextCompat.getDrawable(context, resId));
		}
	}
	
	/**
	 * Gives generic access to APP_PREFERENCES by a caller-chosen key. Missing keys read as "" for
	 * strings and -1 for ints, so a missing int can't be told apart from a stored -1.
	 */
	public static String getPreferenceString(Context context, String key) {
		return context.getSharedPreferences("APP_PREFERENCES", 0).getString(key, "");
	}
	
	public static int getIntPreference(Context context, String key) {
		return context.getSharedPreferences("APP_PREFERENCES", 0).getInt(key, -1);
	}
	
	public static void saveDeviceId(Context context, long deviceId) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("DEVICE_ID", deviceId);
		editor.commit();
	}
	
	/**
	 * Above M, that is API 24 and later, the overload with the legacy flag is used. Older versions
	 * use the single-argument form, whose deprecation warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtmlText(String htmlText) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
			return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
		else
			return Html.fromHtml(htmlText);
	}
	
	/**
	 * Below M, the deprecated overload that takes a context is used; API 23 and later use the
	 * resource-only one. setTextViewAppearance branches the same way.
	 */
	public static void setEditTextAppearance(Context context, EditText editText, int resId) {
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			editText.setTextAppearance(context, resId);
		} else {
			editText.setTextAppearance(resId);
		}
	}
	
	public static void setTextViewAppearance(Context context, TextView textView, int resId) {
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			textView.setTextAppearance(context, resId);
		} else {
			textView.setTextAppearance(resId);
		}
	}
	
	public static void setBackgroundCompat(Context context, View view, Drawable background) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}
	
	/**
	 * Resolves the theme's selectableItemBackground attribute to a drawable. The drawable is read
	 * before recycle(), because a TypedArray must not be used after recycling.
	 */
	public static void setSelectableBackground(Context context, View view) {
		TypedArray attributes = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		Drawable backgroundDrawable = attributes.getDrawable(0);
		attributes.recycle();
		ShamraUtils.setBackgroundCompat(context, view, backgroundDrawable);
	}
	
	/**
	 * Configures the shared ImageLoader only once. Later calls see isInited() and do nothing, so
	 * changes here take effect only in a fresh process. The application context is passed so the
	 * singleton holds no Activity. Defaults are EXIF rotation, memory caching, exact scaling and a
	 * 300 ms fade-in. In-memory bitmaps are held weakly, and the disk cache is capped at 104857600
	 * bytes (100 MiB). A configuration failure is printed and leaves the loader uninitialized.
	 */
	public static void initImageLoader(Context context) {
		try {
			if(!ImageLoader.getInstance().isInited()) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.considerExifParams(true)
						.cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.displayer(new FadeInBitmapDisplayer(300))
						.build();
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
						.defaultDisplayImageOptions(options)
						.memoryCache(new WeakMemoryCache())
						.diskCacheSize(104857600)
						.build();
				ImageLoader.getInstance().init(config);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Displays the Uri's image with per-call options matching the defaults set in initImageLoader,
	 * and relies on that loader having been initialized. Every Exception and Error,
	 * OutOfMemoryError included, is printed and dropped, so the ImageView may simply stay
	 * unchanged.
	 */
	public static void loadImage(Uri imageUri, ImageView imageView) {
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.considerExifParams(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new FadeInBitmapDisplayer(300))
					.build();
			imageLoader.displayImage(imageUri.toString(), imageView, options);
		} catch(Exception ex) {
			ex.printStackTrace();
		} catch(Error err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Same as loadImageFull with no placeholder image.
	 */
	public static void loadImageCallback(String imageUrl, ImageView imageView, final CompletionListener callback) {
		loadImageFull(imageUrl, imageView, callback, null);
	}
	
	/**
	 * When defaultImage is given, it is shown while loading; otherwise the view keeps its current
	 * content until the image arrives. The callback fires only on success, always with true.
	 * Failures and cancellations call nothing, so a caller waiting on the callback may never hear
	 * back. A null callback is allowed.
	 */
	public static void loadImageFull(String imageUrl, ImageView imageView, final CompletionListener callback, Drawable defaultImage) {
		try {
			final ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options;
			if(defaultImage != null) {
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.considerExifParams(true)
						.cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.showImageOnLoading(defaultImage)
						.displayer(new FadeInBitmapDisplayer(300))
						.build();
			} else {
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.considerExifParams(true)
						.cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.displayer(new FadeInBitmapDisplayer(300))
						.build();
			}
			
			ImageLoadingListener loadingListener = new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(callback != null)
						callback.completed(true);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			};
			imageLoader.displayImage(imageUrl, imageView, options, loadingListener);
		} catch(Exception ex) {
			ex.printStackTrace();
		} catch(Error err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Returns the larger of the two pixel dimensions, so a 1080 x 1920 display gives 1920 in
	 * either orientation.
	 */
	public static int getMaxScreenSize(Context context) {
		return Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
	}
	
	/**
	 * Maps a Uri to a file-system path, returning null when none is found; the variable named date
	 * holds the path. On API 19+, document Uris are handled by provider. For external storage, an
	 * id like "primary:Pictures/a.jpg" becomes the external storage directory plus
	 * "/Pictures/a.jpg", and other volumes give null. Download ids must be numeric, since
	 * Long.valueOf throws otherwise. A media id like "image:42" queries the images table for _id
	 * 42.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		String date = null;
		if(Build.VERSION.SDK_INT >= 19 && android.provider.DocumentsContract.isDocumentUri(context, contentUri)) {
			if(isExternalStorageUri(contentUri)) {
				final String docId = android.provider.DocumentsContract.getDocumentId(contentUri);
				final String[] split = docId.split(":");
				final String type = split[0];
				
				if("primary".equalsIgnoreCase(type)) {
					date = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if(isDownloadsUri(contentUri)) {
				final String id = android.provider.DocumentsContract.getDocumentId(contentUri);
				final Uri contentUri2 = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				date = getDataColumn(context, contentUri2, null, null);
			} else if(isMediaUri(contentUri)) {
				final String docId = android.provider.DocumentsContract.getDocumentId(contentUri);
				final String[] split = docId.split(":");
				final String type = split[0];
				
				Uri contentUri2 = null;
				if("image".equals(type)) {
					contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if("video".equals(type)) {
					contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if("audio".equals(type)) {
					contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				
				final String selection = "_id=?";
				final String[] selectionArgs = new String[]{split[1]};
				date = contentUri2 == null ? null : getDataColumn(context, contentUri2, selection, selectionArgs);
			}
		} else if("content".equalsIgnoreCase(contentUri.getScheme())) {
			date = getDataColumn(context, contentUri, null, null);
		} else if("file".equalsIgnoreCase(contentUri.getScheme())) {
			date = contentUri.getPath();
		}
		return date;
	}
	
	/**
	 * Queries a single _data column and returns its value from the first row. It returns null for
	 * a null cursor or an empty result. The finally block closes the cursor on every path,
	 * including the early returns. getColumnIndexOrThrow throws to the caller if the provider
	 * lacks the column.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };
		
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			
			if(cursor == null)
				return null;
			
			if(cursor.moveToFirst()) {
				final int columnIndex = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(columnIndex);
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		
		return null;
	}
	
	/**
	 * A null or empty list gives "". The delimiter goes only between items, so ["a","b","c"] with
	 * ", " gives "a, b, c".
	 */
	public static String joinStrings(ArrayList<String> list, String delim) {
		String text = "";
		if(list != null) {
			for(int i = 0; i < list.size(); i++) {
				if(i == 0)
					text += list.get(i);
				else
					text += delim + list.get(i);
			}
		}
		
		return text;
	}
	
	/**
	 * Compares only the username with the one createLazyUser sets, so any User with that name
	 * counts as the placeholder. A null username throws.
	 */
	public static boolean isLazyUser(User user) {
		return user.getUsername().equals("lazyuser");
	}
	
	/**
	 * matches() requires the whole string to fit the pattern, so leading or trailing spaces fail.
	 * null returns false instead of throwing; isValidUrl behaves the same way.
	 */
	public static boolean isValidEmail(String email) {
		if(email == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
	}
	
	public static boolean isValidUrl(String url) {
		if(url == null)
			return false;
		else
			return Patterns.WEB_URL.matcher(url).matches();
	}
	
	public static boolean isExternalStorageUri(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	/**
	 * Logs a select_content event with an item_name parameter. A null analytics instance skips
	 * logging without error.
	 */
	public static void logContentSelect(String itemName, FirebaseAnalytics analytics) {
		if(analytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString("item_name", itemName);
			analytics.logEvent("select_content", bundle);
		}
	}
	
	/**
	 * Copies until read returns -1 at end of stream, and closes and flushes neither stream. A
	 * bufferSize of 0 makes read return 0 at once, so the copy ends with nothing written.
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize];
		int len;
		do {
			len = inputStream.read(buffer);
			if(len > 0)
				outputStream.write(buffer, 0, len);
		} while(len > 0);
	}
	
	/**
	 * Sets the list's height to the sum of every row's measured height plus one divider per row,
	 * so all rows show without internal scrolling. For example, 3 rows of 48 px with 1 px dividers
	 * give 147 px. Each row is built afresh with no recycled view, so the cost grows with the
	 * adapter size. With no adapter, nothing changes. The list must already have layout params.
	 */
	public static void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if(adapter != null) {
			int totalHeight = 0;
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
			for(int i = 0; i < adapter.getCount(); i++) {
				View view = adapter.getView(i, null, listView);
				if(i == 0)
					view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				view.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
				totalHeight += view.getMeasuredHeight() + listView.getDividerHeight();
			}
			
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}
	
	/**
	 * Calls onReachBottom when scrolling down (dy > 0) and the visible window reaches the end.
	 * With 5 children showing, first visible position 15 and 20 items, 5 + 15 ≥ 20 fires it. Every
	 * other scroll event, including scrolling down above the end, calls onScrolledUp. So each
	 * event produces one of the two calls, and onReachBottom can fire repeatedly while at the end.
	 */
	public static void attachScrollListener(final LinearLayoutManager layoutManager, RecyclerView recyclerView, BaseListAdapter adapter, final ScrollEdgeListener listener) {
		RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if(dy > 0) {
					int visibleItemCount = layoutManager.getChildCount();
					int totalItemCount = layoutManager.getItemCount();
					if(visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount) {
						listener.onReachBottom();
					} else {
						listener.onScrolledUp();
					}
				} else {
					listener.onScrolledUp();
				}
			}
		};
		
		// On API 23+ all earlier scroll listeners on the view are removed first, so repeated calls
		// don't stack. The older branch uses the deprecated single-listener setter.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			recyclerView.clearOnScrollListeners();
			recyclerView.addOnScrollListener(scrollListener);
		} else
			recyclerView.setOnScrollListener(scrollListener);
	}
	
	/**
	 * On API 18 and later the view is blanked by loading about:blank. Older versions use the
	 * deprecated clearView.
	 */
	public static void clearWebView(WebView webView) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			webView.loadUrl("about:blank");
		else
			webView.clearView();
	}
	
	/**
	 * Returns true only when the permission is already granted, or on versions before 23, where
	 * permissions are granted at install time. Otherwise it asks the user and returns false at
	 * once. The answer arrives later in the activity's onRequestPermissionsResult under
	 * permissionRequestId, so callers have to continue from there.
	 */
	public static boolean checkPermission(Activity activity, String permission, int permissionRequestId) {
		boolean granted = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
				Log.e("PERMISSIONS","Permission is granted");
				granted = true;
			} else {
				Log.e("PERMISSIONS","Permission is revoked");
				ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequestId);
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			Log.e("PERMISSIONS","Permission is granted automatically");
			granted = true;
		}
		return granted;
	}
	
	/**
	 * Only SUCCESS counts as available. Otherwise, when showError is set, the Play Services error
	 * dialog is shown with request code 9001, and its result comes back to the activity.
	 */
	public static boolean checkPlayServices(Activity activity, boolean showError) {
		boolean available = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if(resultCode == ConnectionResult.SUCCESS)
			available = true;
		else if(showError)
			GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9001).show();
		
		return available;
	}
	
	/**
	 * Same check with the error dialog always enabled.
	 */
	public static boolean checkPlayServicesDefault(Activity activity) {
		return checkPlayServices(activity, true);
	}
	
	/**
	 * Uses the same error dialog and request code as checkPlayServices.
	 */
	public static boolean checkPlayServicesStrict(Activity activity, boolean showError) {
		boolean available = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		
		// an update-required result is accepted as well
		if(resultCode == ConnectionResult.SUCCESS || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
			available = true;
		else if(showError)
			GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9001).show();
		
		return available;
	}
	
	/**
	 * Maps 1 to 12 to the month name resources. Any value outside 1 to 12 gives "".
	 */
	public static String getMonthName(Context context, int monthNum) {
		String month = "";
		switch(monthNum) {
			case 1: {
				month = context.getResources().getString(R.string.january);
				break;
			}
			case 2: {
				month = context.getResources().getString(R.string.febrauary);
				break;
			}
			case 3: {
				month = context.getResources().getString(R.string.march);
				break;
			}
			case 4: {
				month = context.getResources().getString(R.string.april);
				break;
			}
			case 5: {
				month = context.getResources().getString(R.string.may);
				break;
			}
			case 6: {
				month = context.getResources().getString(R.string.june);
				break;
			}
			case 7: {
				month = context.getResources().getString(R.string.july);
				break;
			}
			case 8: {
				month = context.getResources().getString(R.string.august);
				break;
			}
			case 9: {
				month = context.getResources().getString(R.string.september);
				break;
			}
			case 10: {
				month = context.getResources().getString(R.string.october);
				break;
			}
			case 11: {
				month = context.getResources().getString(R.string.november);
				break;
			}
			case 12: {
				month = context.getResources().getString(R.string.december);
				break;
			}
		}
		return month;
	}
	
	/**
	 * Matches by id only with a linear scan, so a copy whose other fields differ still counts as
	 * present.
	 */
	public static boolean containsCategory(List<Category> categories, Category category) {
		for(Category cat : categories) {
			if(cat.getId() == category.getId())
				return true;
		}
		
		return false;
	}
	
	/**
	 * Reads all categories from the database, enables those whose id appears in enabledCategories
	 * and disables the rest. It sets status 1 on every one and writes the whole list back in a
	 * single saveCategories call. An empty enabled list therefore disables every category.
	 */
	public static void updateCategories(List<Category> enabledCategories, SQLiteDatabase shamraDb) {
		List<Category> categories = ShamraDatabaseUtils.getCategories(shamraDb);
		for(int i = 0; i < categories.size(); i++) {
			if(containsCategory(enabledCategories, categories.get(i)))
				categories.get(i).setEnabled(true);
			else
				categories.get(i).setEnabled(false);
			categories.get(i).setStatus(1);
		}
		
		ShamraDatabaseUtils.saveCategories(shamraDb, categories, null, true);
	}
	
	/**
	 * Combines the switch stored in NOTIFICATION_STATUS, false by default, with all categories
	 * from the database. Their enabled flags are the ones updateCategories last wrote.
	 */
	public static NotificationsStatus loadNotificationsStatus(Context context, SQLiteDatabase shamraDb) {
		SharedPreferences settings = context.getSharedPreferences("NOTIFICATION_STATUS", 0);
		boolean active = settings.getBoolean("ACTIVE", false);
		List<Category> categories = new ArrayList<Category>();
		categories = ShamraDatabaseUtils.getCategories(shamraDb);
		
		return new NotificationsStatus(active, categories);
	}
	
	/**
	 * The switch is committed first. The database category flags change only when the status
	 * carries a category list, so a null list keeps the earlier choices.
	 */
	public static void saveNotificationsStatus(Context context, NotificationsStatus status, SQLiteDatabase shamraDb, boolean sendToServer) {
		SharedPreferences settings = context.getSharedPreferences("NOTIFICATION_STATUS", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ACTIVE", status.isActive());
		editor.commit();
		
		if(status.getCategories() != null) {
			updateCategories(status.getCategories(), shamraDb);
		}
	}
	
	/**
	 * Returns 3 when saveProfileStatus has never been called.
	 */
	public static int getProfileStatus(Context context) {
		SharedPreferences settings = context.getSharedPreferences("PROFILE_DATA", 0);
		return settings.getInt("PROFILE_STATUS", 3);
	}
	
	/**
	 * Reads year, month and day from fixed positions of "yyyy-MM-dd..." without checking the
	 * separators. Strings shorter than 10 characters, or with non-digit fields, give null. Values
	 * are not range-checked, so month 13 passes through to Date.
	 */
	public static Date parseDate(String date) {
		if(date != null && date.length() >= 10) {
			try {
				int year = Integer.parseInt(date.substring(0, 4));
				int month = Integer.parseInt(date.substring(5, 7));
				int day = Integer.parseInt(date.substring(8, 10));
				return new Date(year, month, day);
			} catch(Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} else
			return null;
	}
	
	/**
	 * Takes the hour from positions 11–13 and the minute from 14–16 of a full
	 * "yyyy-MM-ddTHH:mm..." timestamp, not from an "HH:mm" string. A string that is too short or
	 * non-numeric at those positions gives null.
	 */
	public static Time parseTime(String time) {
		if(time != null) {
			try {
				int hour = Integer.parseInt(time.substring(11, 13));
				int minute = Integer.parseInt(time.substring(14, 16));
				return new Time(hour, minute);
			} catch(Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} else
			return null;
	}
	
	/**
	 * Builds the placeholder account used when nobody is logged in. It has id 0, the username
	 * isLazyUser checks for, and both city fields from the damascus resource. The salt is set
	 * after construction because buildAuthToken reads it.
	 */
	public static User createLazyUser(Context context) {
		User lazyUser = new User(0, "lazyuser", "<LAZY_USER_PASSWORD>", "anonymous@anonymous.anonymous", "Lazy", "User", "m", "1970-01-01", "0000", context.getResources().getString(R.string.damascus), context.getResources().getString(R.string.damascus), true, true, "", false, false);
		lazyUser.setSalt("<LAZY_USER_SALT>");
		return lazyUser;
	}
	
	/**
	 * For the placeholder user, shows a long snackbar with a login action that runs action, stores
	 * it in baseFragment.snackbar so the fragment can reach it, and returns false. For any other
	 * user it returns true without showing anything.
	 */
	public static boolean requireLogin(Context context, User user, View superView, BaseFragment baseFragment, View.OnClickListener action) {
		boolean goAhead = false;
		
		if(ShamraUtils.isLazyUser(user)) {
			baseFragment.snackbar = Snackbar.make(superView, context.getString(R.string.not_logged), Snackbar.LENGTH_LONG);
			baseFragment.snackbar.setAction(context.getResources().getString(R.string.login), action);
			baseFragment.snackbar.show();
		} else
			goAhead = true;
		
		return goAhead;
	}
	
	/**
	 * Makes a shallow copy: a new list holding the same element references. A null source throws.
	 */
	public static <T> List<T> copyList(List<T> sourceList) {
		List<T> list = new ArrayList<T>();
		for(int i = 0; i < sourceList.size(); i++)
			list.add(sourceList.get(i));
		
		return list;
	}
	
	/**
	 * String.split treats delim as a regular expression, so "." or "|" must be escaped by the
	 * caller. Trailing empty pieces are dropped, so "a,,b," with "," gives ["a","","b"]. A null or
	 * "" source gives an empty list.
	 */
	public static ArrayList<String> splitToList(String source, String delim) {
		ArrayList<String> list = new ArrayList<String>();
		if(source != null && !source.equals("")) {
			String[] vals = null;
			if(source != null && !source.equals(""))
				vals = source.split(delim);
			if(vals != null) {
				for(int i = 0; i < vals.length; i++)
					list.add(vals[i]);
			}
		}
		return list;
	}
	
	/**
	 * Splits the same way, then parses each piece as an int and skips unparsable pieces with a
	 * printed stack trace. For example, "1,x,3" gives [1,3]. " 2" is also skipped, because
	 * parseInt does not trim.
	 */
	public static ArrayList<Integer> splitToIntList(String source, String delim) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		String[] vals = null;
		if(source != null && !source.equals(""))
			vals = source.split(delim);
		if(vals != null) {
			for(int i = 0; i < vals.length; i++) {
				try {
					list.add(Integer.parseInt(vals[i]));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	public static void saveInitialized(Context context, boolean initialized) {
		SharedPreferences settings = context.getSharedPreferences("APP_PREFERENCES", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("INITIALIZED", initialized);
		editor.commit();
	}
	
	/**
	 * Stores the four fields in UPDATE_DATA, replacing any earlier notification.
	 */
	public static void saveUpdateInfo(Context context, UpdateNotification update) {
		SharedPreferences settings = context.getSharedPreferences("UPDATE_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("VERSION_NUMBER", update.getVersion());
		editor.putString("MESSAGE", update.getMessage());
		editor.putString("URLS", update.getUrls());
		editor.putString("TIMESTAMP", update.getTimestamp());
		editor.commit();
	}
	
	/**
	 * Rebuilds the notification from UPDATE_DATA, with missing fields as "". The constructor takes
	 * message, urls, an empty third value, timestamp and version in that order, which differs from
	 * the order they are saved in.
	 */
	public static UpdateNotification loadUpdateNotification(Context context) {
		SharedPreferences settings = context.getSharedPreferences("UPDATE_DATA", 0);
		String versoinNumber = settings.getString("VERSION_NUMBER", "");
		String message = settings.getString("MESSAGE", "");
		String urls = settings.getString("URLS", "");
		String timestamp = settings.getString("TIMESTAMP", "");
		
		return new UpdateNotification(message, urls, "", timestamp, versoinNumber);
	}
	
	public static void saveDbVersion(Context context, int dbVersion) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("DB_VERSION", dbVersion);
		editor.commit();
	}
	
	/**
	 * Returns 1 when saveDbVersion has never been called.
	 */
	public static int getDbVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		return settings.getInt("DB_VERSION", 1);
	}
	
	public static void saveContestActive(Context context, boolean active) {
		SharedPreferences settings = context.getSharedPreferences("CONTEST_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ACTIVE", active);
		editor.commit();
	}
	
	public static void saveProfileStatus(Context context, int profileStatus) {
		SharedPreferences settings = context.getSharedPreferences("PROFILE_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("PROFILE_STATUS", profileStatus);
		editor.commit();
	}
	
	/**
	 * Writes the last login fields to LOGIN_DATA in one commit. The getLast* getters read them
	 * back and return null when nothing was saved.
	 */
	public static void saveLoginData(Context context, String username, String password, String astro, String network) {
		SharedPreferences settings = context.getSharedPreferences("LOGIN_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("LAST_USERNAME", username);
		editor.putString("LAST_PASSWORD", password);
		editor.putString("LAST_ASTRO", astro);
		editor.putString("LAST_NETWORK", network);
		editor.commit();
	}
	
	public static void savePreferenceString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences("APP_PREFERENCES", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void savePreferenceInt(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences("APP_PREFERENCES", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void saveProtocol(Context context, String protocol) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("PROTOCOL", protocol);
		editor.commit();
	}
	
	public static void saveFirstLaunch(Context context, boolean firstLaunch) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("FIRST_LAUNCH", firstLaunch);
		editor.commit();
	}
	
	/**
	 * Returns true until saveFirstLaunch stores a value.
	 */
	public static boolean isFirstLaunch(Context context) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		return settings.getBoolean("FIRST_LAUNCH", true);
	}
	
	public static String getProtocol(Context context) {
		SharedPreferences settings = context.getSharedPreferences("APP_DATA", 0);
		return settings.getString("PROTOCOL", "https://");
	}
	
	/**
	 * Builds the ad click-through URL from the protocol, the redirect path, the ad id and the
	 * target URL. Uri.encode percent-encodes characters such as ':', '/', '?' and '&', so the
	 * target's own query can't split the outer one.
	 */
	public static String getAdRedirectUrl(Context context, Ad ad) {
		return getProtocol(context) + "places-portal.example/business/adsredirect?adId=" + ad.getId() + "&url=" + Uri.encode(ad.getTargetUrl());
	}
	
	/**
	 * Returns 0 for null or unparsable input, which can't be told apart from a real 0.
	 */
	public static long parseLongSafe(String value) {
		long longVal = 0;
		try {
			longVal = Long.parseLong(value);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return longVal;
	}
	
	/**
	 * Finds the first element equal to val. With display false it overwrites that element with -1
	 * so later searches can't match it again; with display true it only reports presence. Example:
	 * [3,5,5] with val 5 becomes [3,-1,5] and returns true.
	 */
	public static boolean markIntRemoved(List<Integer> list, int val, boolean display) {
		boolean found = false;
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i) == val) {
				if(!display)
					list.set(i, -1);
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Uses the same multiset comparison as sameIntLists, but marks consumed entries with "", and
	 * every entry of the copy must be "" at the end. Null lists or different sizes give false.
	 */
	public static boolean sameStringLists(ArrayList<String> list1, ArrayList<String> list2) {
		if(list1 != null && list2 != null && list1.size() == list2.size()) {
			ArrayList<String> tmpList2 = new ArrayList<String>();
			
			for(String str : list2) {
				tmpList2.add(str);
			}
			
			for(int i = 0; i < list1.size(); i++) {
				if(!markStringRemoved(tmpList2, list1.get(i), false))
					return false;
			}
			
			for(int i = 0; i < tmpList2.size(); i++) {
				if(!tmpList2.get(i).equals(""))
					return false;
			}
			
			return true;
		} else
			return false;
	}
	
	/**
	 * Returns true when the ids match and each of username, password, key and network agrees. For
	 * each field, the first two clauses require both values to be null or both non-null, and the
	 * third compares them with equals when both are set. So null vs null passes, null vs "a"
	 * fails, and "a" vs "a" passes. Other User fields are ignored.
	 */
	public static boolean isSameUser(User user1, User user2) {
		if(user1 != null && user2 != null && user1.getId() == user2.getId() && (user1.getUsername() != null || user2.getUsername() == null) && (user1.getUsername() == null || user2.getUsername() != null) && (user1.getUsername() == null || user2.getUsername() == null || user1.getUsername().equals(user2.getUsername())) && (user1.getPassword() != null || user2.getPassword() == null) && (user1.getPassword() == null || user2.getPassword() != null) && (user1.getPassword() == null || user2.getPassword() == null || user1.getPassword().equals(user2.getPassword())) && (user1.getKey() != null || user2.getKey() == null) && (user1.getKey() == null || user2.getKey() != null) && (user1.getKey() == null || user2.getKey() == null || user1.getKey().equals(user2.getKey())) && (user1.getNetwork() != null || user2.getNetwork() == null) && (user1.getNetwork() == null || user2.getNetwork() != null) && (user1.getNetwork() == null || user2.getNetwork() == null || user1.getNetwork().equals(user2.getNetwork()))) {
			return true;
		} else
			return false;
	}
	
	/**
	 * Calls equals on each list element, so val may be null but a null element in the list throws.
	 * display works as in markIntRemoved.
	 */
	public static boolean markStringRemoved(List<String> list, String val, boolean display) {
		boolean found = false;
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).equals(val)) {
				if(!display)
					list.set(i, "");
				found = true;
				break;
			}
		}
		return found;
	}
	
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Sets the window's soft input state to hidden. If some view has focus, it also asks the input
	 * method to hide using that view's window token; without a focused view, only the window mode
	 * changes.
	 */
	public static void hideKeyboard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Check if no view has focus:
		View view = activity.getCurrentFocus();
		if(view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public static String getLastNetwork(Context context) {
		return context.getSharedPreferences("LOGIN_DATA", 0).getString("LAST_NETWORK", null);
	}
	
	public static String getLastAstro(Context context) {
		return context.getSharedPreferences("LOGIN_DATA", 0).getString("LAST_ASTRO", null);
	}
	
	public static String getLastUsername(Context context) {
		return context.getSharedPreferences("LOGIN_DATA", 0).getString("LAST_USERNAME", null);
	}
	
	public static String getLastPassword(Context context) {
		return context.getSharedPreferences("LOGIN_DATA", 0).getString("LAST_PASSWORD", null);
	}
	
	/**
	 * Inflates item_link and shows url with its web addresses turned into link spans.
	 * LinkMovementMethod is what makes taps on those spans open them. Text with no recognizable
	 * web URL shows without links.
	 */
	public static void addLinkItem(Context context, LinearLayout parentView, String url) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View item = inflater.inflate(R.layout.item_link, parentView, false);
		
		TextView linkView = (TextView) item.findViewById(R.id.link_item_tv);
		
		SpannableString spannableString = new SpannableString(url);
		Linkify.addLinks(spannableString, Linkify.WEB_URLS);
		linkView.setText(spannableString);
		linkView.setMovementMethod(LinkMovementMethod.getInstance());
		
		parentView.addView(item);
	}
	
	public static void openWebPage(String url, Activity activity) {
		if(!url.startsWith("http"))
			url = "http://" + url;
		
		int[] gradientColors = new int[]{
				ContextCompat.getColor(activity, R.color.bg_screen1),
				ContextCompat.getColor(activity, R.color.bg_screen2),
				ContextCompat.getColor(activity, R.color.bg_screen3),
				ContextCompat.getColor(activity, R.color.bg_screen4),
				ContextCompat.getColor(activity, R.color.bg_screen5)
		};
		
		new FinestWebView.Builder(activity.getApplicationContext())
				.webViewJavaScriptEnabled(true)
				.webViewDomStorageEnabled(true)
				.stringResRefresh(R.string.refresh_web_page)
				.rtl(true)
				.statusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
				.toolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
				.stringResShareVia(R.string.share_by)
				.stringResCopyLink(R.string.copy_page_link)
				.stringResOpenWith(R.string.open_page_with)
				.stringResFind(R.string.find_in_page)
				.urlColorRes(R.color.very_light_gray)
				.iconDefaultColorRes(android.R.color.white)
				.iconDisabledColorRes(R.color.light_gray)
				.iconPressedColorRes(R.color.colorAccent)
				.titleColorRes(android.R.color.white)
				.stringResCopiedToClipboard(R.string.link_copied_successfully)
				.showSwipeRefreshLayout(true)
				.showProgressBar(true)
				.swipeRefreshColors(gradientColors)
				.menuTextGravity(5)
				.titleFont("droiddansarabic.ttf")
				.urlFont("droiddansarabic.ttf")
				.menuTextFont("droiddansarabic.ttf")
				.show(url);
	}
	
	/**
	 * Falls back to the hard-coded string only when the package info lookup throws.
	 */
	public static String getAppVersion(Context context) {
		String version = "5.9.4";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Counts a connecting network as available, so true does not guarantee a request will get
	 * through. No active network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo != null && netInfo.isConnectedOrConnecting())
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true when either the GPS or the network provider is on. When both are off, it shows
	 * the settings dialog and returns false immediately, without waiting for the user's answer.
	 */
	public static boolean isLocationEnabled(final Activity activity){
		final LocationManager manager = (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE );
		
		if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			showGpsDialog(activity);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The dialog can't be cancelled by back or outside taps. Its yes button opens the location
	 * source settings through startActivityForResult with request code 123, so the activity learns
	 * of the return in onActivityResult; no just dismisses it.
	 */
	private static void showGpsDialog(final Activity activity) {
		final AlertDialog.Builder builder =  new AlertDialog.Builder(activity);
		final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
		final String message = activity.getResources().getString(R.string.activate_gps_question);
		
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface d, final int id) {
								activity.startActivityForResult( new Intent(action), 123 );
							}
						})
				.setNegativeButton(activity.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface d,final int id) {
								d.cancel();
							}
						});
		builder.create().show();
	}
}
