/*
 * Wraps a list of CustomizedCurrency as a WebGeneral result tagged with web type 6, while WebItem
 * uses type 2.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class WebCurrencies extends WebGeneral {
	private List<CustomizedCurrency> list;

	public WebCurrencies(List<CustomizedCurrency> list) {
		super(6);
		this.list = list;
	}

	public List<CustomizedCurrency> getList() {
		return list;
	}

	public void setList(List<CustomizedCurrency> list) {
		this.list = list;
	}
}
