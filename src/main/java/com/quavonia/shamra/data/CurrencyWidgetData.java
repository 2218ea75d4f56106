/*
 * Stores each widget's currency list as Gson JSON in one private SharedPreferences file, under the
 * key "ID_" plus the widget id. The same file also holds one last-update timestamp shared by all
 * widgets. The static save, load and delete methods handle the per-widget entries, and three more
 * static methods set, clear and test the timestamp. updateData merges fresh band values into an
 * instance and then saves it.
 */
package com.quavonia.shamra.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CurrencyWidgetData
{
    private static final String PREF_NAME = "com.quavonia.shamra.CurrencyAppWidget";
    private static final String PREF_WIDGET_ID = "ID_";
    private static final String PREF_WIDGET_LAST_UPDATE = "LastUpdate";
    private int widgetID = 0;
    private List<CurrencyFull> currencyData = new ArrayList<>();

    public CurrencyWidgetData()
    {
    }

    public CurrencyWidgetData(int widgetID, List<CurrencyFull> currencyData)
    {
        this.widgetID = widgetID;
        this.currencyData = currencyData;
    }

    /**
     * Returns true only when a non-zero timestamp is stored and it is strictly later than current;
     * a missing key reads as 0 and gives false. Example: stored 1000 with current 900 gives true,
     * while current 1000 or 1200 gives false.
     */
    public static boolean checkLastUpdate(Context context, Long current)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                PREF_NAME, 0);

        Long last = prefs.getLong(PREF_WIDGET_LAST_UPDATE, 0L);
        return !(last == 0 || last.longValue() <= current.longValue());
    }

    /**
     * Removes only this widget's entry and leaves the shared timestamp in place.
     */
    public static void delete(Context context, int widgetId)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_NAME,
                0).edit();
        prefs.remove(PREF_WIDGET_ID + widgetId);
        prefs.commit();
    }

    /**
     * Returns null when nothing was saved for this id; otherwise Gson rebuilds the widget id and
     * the list from the stored text.
     */
    public static CurrencyWidgetData load(Context context, int widgetId)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                PREF_NAME, 0);
        Gson gson = new Gson();

        String json = prefs.getString(PREF_WIDGET_ID + widgetId, null);

        if (json != null)
            return gson.fromJson(json, CurrencyWidgetData.class);
        else
            return null;
    }

    public static void removeLastUpdate(Context context)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                PREF_NAME, 0).edit();

        prefs.remove(PREF_WIDGET_LAST_UPDATE);
        prefs.commit();
    }

    /**
     * The key comes from the object's own widget id, so a later save for that id replaces the
     * earlier entry.
     */
    public static void save(Context context, CurrencyWidgetData data)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(data);


        prefs.putString(PREF_WIDGET_ID + data.getWidgetID(), json);

        prefs.commit();

    }

    /**
     * Records the current time in milliseconds in the one slot that checkLastUpdate reads.
     */
    public static void setLastUpdate(Context context)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                PREF_NAME, 0).edit();

        long now = Calendar.getInstance().getTimeInMillis();
        prefs.putLong(PREF_WIDGET_LAST_UPDATE, now);
        prefs.commit();


        Log.d("setting last update ", now + "");

    }

    public List<CurrencyFull> getCurrencyData()
    {
        return currencyData;
    }

    public void setCurrencyData(List<CurrencyFull> currencyData)
    {
        this.currencyData = currencyData;
    }

    public int getWidgetID()
    {
        return widgetID;
    }

    public void setWidgetID(int widgetID)
    {
        this.widgetID = widgetID;
    }

    /**
     * For each stored entry, copies the four band values from every incoming entry with an equal
     * id; if two incoming entries match, the later one wins. Other fields and unmatched entries
     * stay as they are, and incoming entries with no match are not added. The object is then
     * saved, so the merged list replaces the stored copy.
     */
    public void updateData(Context context, CurrencyWidgetData currencyWidgetData)
    {
        List<CurrencyFull> tmp = currencyWidgetData.getCurrencyData();
        for (int i = 0; i < currencyData.size(); i++)
        {
            for (CurrencyFull full : tmp)
            {
                if (currencyData.get(i).getId() == full.getId())
                {
                    currencyData.get(i).setCbLowerBand(full.getCbLowerBand());
                    currencyData.get(i).setPmLowerBand(full.getPmLowerBand());
                    currencyData.get(i).setCbUpperBand(full.getCbUpperBand());
                    currencyData.get(i).setPmUpperBand(full.getPmUpperBand());
                }
            }
        }
        CurrencyWidgetData.save(context, this);
    }
}
