/*
 * Pairs a type string with a list of CustomizedCurrency results, storing both as given with no
 * checks.
 */
package com.quavonia.shamra.data;

import java.util.ArrayList;

public class Detection {
	private String type;
	private ArrayList<CustomizedCurrency> result;
	public Detection(String type, ArrayList<CustomizedCurrency> result) {
		this.type = type;
		this.result = result;
	}
	public ArrayList<CustomizedCurrency> getResult() {
		return result;
	}
	public String getType() {
		return type;
	}
	public void setResult(ArrayList<CustomizedCurrency> result) {
		this.result = result;
	}
	public void setType(String type) {
		this.type = type;
	}
}
