/*
 * Holds six contact strings for one customer, set together by the constructor and read or replaced
 * through plain accessors with no validation, so any of them may be null.
 */
package com.quavonia.shamra.data;

public class CustomerInfo {
	private String advSide;
	private String landNumber;
	private String email;
	private String mobileNumber;
	private String fax;
	private String facebook;
	/**
	 * The parameters are positional strings: land number, then email, then mobile number, fax and
	 * facebook. A swapped pair compiles without complaint.
	 */
	public CustomerInfo(String advSide, String landNumber, String email,
			String mobileNumber, String fax, String facebook) {
		this.advSide = advSide;
		this.landNumber = landNumber;
		this.email = email;
		this.mobileNumber = mobileNumber;
		this.fax = fax;
		this.facebook = facebook;
	}
	public String getAdvSide() {
		return advSide;
	}
	public String getEmail() {
		return email;
	}
	public String getFacebook() {
		return facebook;
	}
	public String getFax() {
		return fax;
	}
	public String getLandNumber() {
		return landNumber;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setAdvSide(String advSide) {
		this.advSide = advSide;
	}
	public void setEmail(String email) {
		this.email = email;
	}	
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public void setLandNumber(String landNumber) {
		this.landNumber = landNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
}
