/*
 * Holds a named currency's lower and upper band for each of the cb and pm groups. All five values
 * are strings, with no numeric parsing or range checks.
 */
package com.quavonia.shamra.data;

public class CustomizedCurrency {
	private String cbLowerBand;
	private String cbUpperBand;
	private String name;
	private String pmLowerBand;
	private String pmUpperBand;
	
	/**
	 * Both cb bands come before both pm bands and the name comes last, unlike the field order, so
	 * callers must follow this parameter order.
	 */
	public CustomizedCurrency(String cbLowerBand, String cbUpperBand,
			String pmLowerBand, String pmUpperBand, String name) {
		this.cbLowerBand = cbLowerBand;
		this.cbUpperBand = cbUpperBand;
		this.pmLowerBand = pmLowerBand;
		this.pmUpperBand = pmUpperBand;
		this.name = name;
	}
	public String getCbLowerBand() {
		return cbLowerBand;
	}
	public String getCbUpperBand() {
		return cbUpperBand;
	}
	public String getName() {
		return name;
	}
	public String getPmLowerBand() {
		return pmLowerBand;
	}
	public String getPmUpperBand() {
		return pmUpperBand;
	}
	public void setCbLowerBand(String cbLowerBand) {
		this.cbLowerBand = cbLowerBand;
	}
	public void setCbUpperBand(String cbUpperBand) {
		this.cbUpperBand = cbUpperBand;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPmLowerBand(String pmLowerBand) {
		this.pmLowerBand = pmLowerBand;
	}
	public void setPmUpperBand(String pmUpperBand) {
		this.pmUpperBand = pmUpperBand;
	}
}
