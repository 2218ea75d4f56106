package com.quavonia.shamra.tools;

/**
 * Constants shared by the place screens, the scholarships list and the weather widget.
 */
public class PlaceConstants {

    /**
     * Position of the info tab in the place pager: images 0, comments 1, info 2.
     */
    public static final int INFO_TAB = 2;

    /**
     * Offer kinds as sent by the server in Offer.offerType: a number of cobons, or a date range.
     */
    public static final int OFFER_TYPE_COUNT = 1;
    public static final int OFFER_TYPE_DATE = 2;

    /**
     * Option sets of the place options dialog. OPTIONS_OWNABLE is the place type OptionsDialog
     * checks for, so it equals PLACE_TYPE_OWNABLE.
     */
    public static final int OPTIONS_DEFAULT = 1;
    public static final int OPTIONS_OWNABLE = 2;
    public static final int PLACE_TYPE_OWNABLE = 2;

    /**
     * Items per page of the paged lists that get only a total count from the server.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * SharedPreferences file of the weather widgets, and the key prefix put before a widget id.
     */
    public static final String PREFS_NAME = "com.quavonia.shamra.WeatherAppWidget";
    public static final String KEY_PREFIX = "ID_";
}
