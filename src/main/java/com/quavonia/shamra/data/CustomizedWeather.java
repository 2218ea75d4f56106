/*
 * Carries one city's forecast as a WebGeneral with the fixed type value 7. It holds day and night
 * status text, status codes, wind direction and speed, humidity, temperatures and icons, plus date
 * and day text. tempFeel is the only field with no night counterpart. Temperatures are ints while
 * wind speed and humidity are doubles. Every field is set by the constructor and exposed through
 * plain accessors with no checks.
 */
package com.quavonia.shamra.data;

public class CustomizedWeather extends WebGeneral{
	/**
	 * Date and day stay as given text; nothing here parses them or checks that they agree.
	 */
	private String date;
	private String day;
	private String status;
	private String windDirection;
	private String statusCode;
	private String nightstatus;
	private String nightwindDirection;
	private String nightstatusCode;
	private String dayIcon;
	private String nightIcon;
	private String city;
	/**
	 * Temperatures can hold only whole numbers, so any fraction must be dropped before the
	 * constructor receives it.
	 */
	private int temp;
	private int tempFeel;
	private int nighttemp;
	private double windSpeed;
	private double humidity;
	private double nighthumidity;
	private double nightwindSpeed;
	
	/**
	 * The eighteen positional parameters are eleven strings, three ints and four doubles, so swaps
	 * within a type compile silently. Among the doubles, the day pair is windSpeed then humidity,
	 * but the night pair is nighthumidity then nightwindSpeed. A call that follows the day order
	 * for the night pair would exchange night humidity and night wind speed.
	 */
	public CustomizedWeather(String date, String day, String status,
			String windDirection, String statusCode, String nightstatus,
			String nightwindDirection, String nightstatusCode, String dayIcon,
			String nightIcon, String city, int temp, int tempFeel,
			int nighttemp, double windSpeed, double humidity,
			double nighthumidity, double nightwindSpeed) {
		// This value is the same for every weather record, whatever the arguments.
		super(7);
		this.date = date;
		this.day = day;
		this.status = status;
		this.windDirection = windDirection;
		this.statusCode = statusCode;
		this.nightstatus = nightstatus;
		this.nightwindDirection = nightwindDirection;
		this.nightstatusCode = nightstatusCode;
		this.dayIcon = dayIcon;
		this.nightIcon = nightIcon;
		this.city = city;
		this.temp = temp;
		this.tempFeel = tempFeel;
		this.nighttemp = nighttemp;
		this.windSpeed = windSpeed;
		this.humidity = humidity;
		this.nighthumidity = nighthumidity;
		this.nightwindSpeed = nightwindSpeed;
	}
	public String getCity() {
		return city;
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
	public String getNightIcon() {
		return nightIcon;
	}
	public double getNighthumidity() {
		return nighthumidity;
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
	public String getNightwindDirection() {
		return nightwindDirection;
	}
	public double getNightwindSpeed() {
		return nightwindSpeed;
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
	public void setCity(String city) {
		this.city = city;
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
	public void setNightIcon(String nightIcon) {
		this.nightIcon = nightIcon;
	}
	public void setNighthumidity(double nighthumidity) {
		this.nighthumidity = nighthumidity;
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
	public void setNightwindDirection(String nightwindDirection) {
		this.nightwindDirection = nightwindDirection;
	}
	public void setNightwindSpeed(double nightwindSpeed) {
		this.nightwindSpeed = nightwindSpeed;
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
