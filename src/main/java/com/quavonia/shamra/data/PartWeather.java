/*
 * Holds one weather reading: date and day text, a status with status code and icon, and
 * whole-number temperature and felt temperature. It also holds decimal wind speed, pressure and
 * humidity, a wind direction, a type code, an id and two timestamp strings. Every value is stored
 * exactly as passed, with no parsing, unit conversion or range checks, and each setter replaces
 * one field.
 */
package com.quavonia.shamra.data;

public class PartWeather {

    private String date;

    private String day;

    private String status;

    private String windDirection;

    private String statusCode;

    /**
     * Kept as text and never turned into a date here, so comparing it with lastModified as a time
     * needs parsing first.
     */
    private String createTime;

    private String lastModified;

    private String icon;

    private double windSpeed;

    private double pressure;

    private double humidity;

    /**
     * Kept as an int, so a fractional reading must be rounded or truncated before it is passed.
     * This differs from windSpeed, pressure and humidity, which keep fractions.
     */
    private int temp;

    private int tempFeel;

    private int type;

    private long id;

    /**
     * Argument order differs from field order: id first, then the eight strings, then temp and
     * tempFeel, then windSpeed, pressure and humidity, then type. The three doubles sit side by
     * side, so passing them in the wrong order still compiles and silently swaps the values.
     */
    public PartWeather(long id, String date, String day, String status, String windDirection, String statusCode,
                       String createTime, String lastModified, String icon, int temp, int tempFeel, double windSpeed,
                       double pressure, double humidity, int type) {
        this.id = id;
        this.date = date;
        this.day = day;
        this.status = status;
        this.windDirection = windDirection;
        this.statusCode = statusCode;
        this.createTime = createTime;
        this.lastModified = lastModified;
        this.icon = icon;
        this.temp = temp;
        this.tempFeel = tempFeel;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.humidity = humidity;
        this.type = type;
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

    public double getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getLastModified() {
        return lastModified;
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

    public int getType() {
        return type;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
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

    public void setType(int type) {
        this.type = type;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
