/*
 * Bundles the parts of one customized web response: a Special item, a list of Customize entries, a
 * place list, one weather record, a currency list and a source string. It stores only what the
 * constructor receives, and any part may be null. The currency list is typed as ArrayList rather
 * than List, so callers must supply that concrete class.
 */
package com.quavonia.shamra.data;

import java.util.ArrayList;
import java.util.List;

public class CustomizedWeb {
	private Special special;
	private List<Customize> customize;
	/**
	 * The only constructor always overwrites this null with its src argument.
	 */
	private String src= null;
	private List<CustomizedPlace> places;
	private CustomizedWeather weather;
	private ArrayList<CustomizedCurrency> exchange;
	
	public CustomizedWeb(Special special, List<Customize> customize, List<CustomizedPlace> places,
			CustomizedWeather weather, ArrayList<CustomizedCurrency> exchange, String src) {
		this.special = special;
		this.customize = customize;
		this.src = src;
		this.places = places;
		this.weather = weather;
		this.exchange = exchange;
	}
	
	public List<Customize> getCustomize() {
		return customize;
	}
	public ArrayList<CustomizedCurrency> getExchange() {
		return exchange;
	}
	public List<CustomizedPlace> getPlaces() {
		return places;
	}
	public Special getSpecial() {
		return special;
	}
	public String getSrc() {
		return src;
	}
	public CustomizedWeather getWeather() {
		return weather;
	}
	public void setCustomize(List<Customize> customize) {
		this.customize = customize;
	}
	public void setExchange(ArrayList<CustomizedCurrency> exchange) {
		this.exchange = exchange;
	}
	public void setPlaces(List<CustomizedPlace> places) {
		this.places = places;
	}
	public void setSpecial(Special special) {
		this.special = special;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public void setWeather(CustomizedWeather weather) {
		this.weather = weather;
	}
}
