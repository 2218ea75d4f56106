/*
 * Holds one forecast entry split into a day half and a night half, each with its own status text
 * and code, wind, pressure and humidity. Temperatures are ints and the other readings are doubles.
 * Dates, timestamps and icons are kept as plain strings. The whole record is filled in one call to
 * the long constructor, and every field can be changed afterwards through its setter.
 */
package com.quavonia.shamra.data;

public class Weather {
    /**
     * Numeric key of the record; it is only stored and returned here, and nothing checks it for
     * uniqueness.
     */
    private long id;
    private String date;
    private String day;

    /**
     * Day readings: temperatures are whole numbers, while wind speed, pressure and humidity are
     * doubles; no range or unit check is made on any of them.
     */
    private int temp;
    private int tempFeel;
    private String status;
    private String statusCode;
    private String windDirection;
    private double windSpeed;
    private double pressure;
    private double humidity;

    /**
     * The night readings mirror the day fields one for one under a lowercase "night" prefix, and
     * the getter and setter names keep that casing, for example getNighttempFeel.
     */
    private int nighttemp;
    private int nighttempFeel;
    private String nightstatus;
    private String nightstatusCode;
    private String nightwindDirection;
    private double nightwindSpeed;
    private double nightpressure;
    private double nighthumidity;

    /**
     * Both timestamps are stored as text and never parsed, so their format is whatever the caller
     * supplies.
     */
    private String createTime;
    private String lastModified;

    /**
     * Icon references are opaque strings, kept apart from statusCode and nightstatusCode.
     */
    private String dayIcon;
    private String nightIcon;

    /**
     * Parameters are grouped by type rather than by field order: id, then 12 strings, then 4 ints,
     * then 6 doubles. The night doubles come in a different order from the day ones, so same-typed
     * arguments put in the wrong slot still compile.
     */
    public Weather(long id, String date, String day, String status, String windDirection,
                   String statusCode, String nightstatus, String nightwindDirection,
                   String nightstatusCode, String createTime, String lastModified,String dayIcon,String nightIcon,
                   int temp,int tempFeel,int nighttemp,int nighttempFeel,double windSpeed, double pressure, double humidity,double nighthumidity,double nightwindSpeed, double nightpressure) {
        // Plain reference assignment with no null checks, so a null string argument stays null in
        // the field.
        this.id = id;
        this.date = date;
        this.day = day;
        this.status = status;
        this.windDirection = windDirection;
        this.statusCode = statusCode;
        this.nightstatus = nightstatus;
        this.nightwindDirection = nightwindDirection;
        this.nightstatusCode = nightstatusCode;
        this.createTime = createTime;
        this.lastModified = lastModified;
        this.dayIcon = dayIcon;
        this.nightIcon = nightIcon;

        // Worked order for the six doubles: passing 5.0, 1013.0, 60.0, 70.0, 3.0, 1010.0 sets
        // windSpeed 5.0, pressure 1013.0, humidity 60.0, nighthumidity 70.0, nightwindSpeed 3.0,
        // nightpressure 1010.0.
        this.temp = temp;
        this.tempFeel = tempFeel;
        this.nighttemp = nighttemp;
        this.nighttempFeel = nighttempFeel;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.humidity = humidity;
        this.nighthumidity=nighthumidity;
        this.nightwindSpeed = nightwindSpeed;
        this.nightpressure=nightpressure;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getDayIcon() {
        return dayIcon;
    }

    public double getHumidity() {
        return humidity;
    }

    public long getId() {
        return id;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getNightIcon() {
        return nightIcon;
    }

    public double getNighthumidity() {
        return nighthumidity;
    }

    public double getNightpressure() {
        return nightpressure;
    }

    public String getNightstatus() {
        return nightstatus;
    }

    public String getNightstatusCode() {
        return nightstatusCode;
    }

    public int getNighttemp() {
        return nighttemp;
    }

    public int getNighttempFeel() {
        return nighttempFeel;
    }

    public String getNightwindDirection() {
        return nightwindDirection;
    }

    public double getNightwindSpeed() {
        return nightwindSpeed;
    }

    public double getPressure() {
        return pressure;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getTemp() {
        return temp;
    }

    public int getTempFeel() {
        return tempFeel;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    /**
     * Every setter overwrites its field in place, so the change is seen by every holder of the
     * same Weather reference.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayIcon(String dayIcon) {
        this.dayIcon = dayIcon;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setNightIcon(String nightIcon) {
        this.nightIcon = nightIcon;
    }

    public void setNighthumidity(double nighthumidity) {
        this.nighthumidity = nighthumidity;
    }

    public void setNightpressure(double nightpressure) {
        this.nightpressure = nightpressure;
    }

    public void setNightstatus(String nightstatus) {
        this.nightstatus = nightstatus;
    }

    public void setNightstatusCode(String nightstatusCode) {
        this.nightstatusCode = nightstatusCode;
    }

    public void setNighttemp(int nighttemp) {
        this.nighttemp = nighttemp;
    }

    public void setNighttempFeel(int nighttempFeel) {
        this.nighttempFeel = nighttempFeel;
    }

    public void setNightwindDirection(String nightwindDirection) {
        this.nightwindDirection = nightwindDirection;
    }

    public void setNightwindSpeed(double nightwindSpeed) {
        this.nightwindSpeed = nightwindSpeed;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTempFeel(int tempFeel) {
        this.tempFeel = tempFeel;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
