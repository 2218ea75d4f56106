/*
 * Stores a category's int id, name, label, a string id and a general flag that defaults to true.
 * The int constructors and setId keep string_id equal to the decimal id. The string constructor
 * leaves id at 0, so getID then returns "0" while getString_id returns the given text.
 */
package com.quavonia.shamra.data;

public class GeneralCategory {

	protected int id = 0;
	protected String name;
	protected String label;
	protected String string_id;
	protected boolean general = true;

	public GeneralCategory(int id, String name, String label) {
		this.id = id;
		this.name = name;
		this.label = label;
		string_id = "" + id;
	}

	public GeneralCategory(String string_id, String name, String label) {
		this.name = name;
		this.label = label;
		this.string_id = string_id;
	}

	public GeneralCategory(int id, String name, String label, boolean general) {
		this.id = id;
		this.name = name;
		this.label = label;
		string_id = "" + id;
		this.general = general;
	}

	public String getID() {
		return "" + id;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getString_id() {
		return string_id;
	}

	public boolean isGeneral() {
		return general;
	}

	public void setGeneral(boolean general) {
		this.general = general;
	}

	/**
	 * Also rewrites string_id, so the two ids agree after the change.
	 */
	public void setId(int id) {
		this.id = id;
		string_id = "" + id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}



}
