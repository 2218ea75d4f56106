/*
 * Collects the descriptive record of one research document. It holds Arabic and English titles and
 * abstracts, tags, a category, two publisher strings, lists of fields and references, contributor
 * roles and a publication date. The constructor sets all twelve values at once, and each accessor
 * returns or replaces one of them unchanged, with no checks. The lists are the caller's own
 * ArrayList instances, so a change made through a returned list is seen by every holder of that
 * object.
 */
package com.quavonia.shamra.data;

import java.util.ArrayList;

public class DocumentInfo {

	private String arabicFullTitle;
	private String englishFullTitle;
	private String arabicAbstract;
	private String englishAbstract;
	/**
	 * Tags arrive as one string rather than a list; this class does not split them.
	 */
	private String tags;
	private String researchCategory;
	private String publisher;
	private String textualPublisher;
	
	/**
	 * Fields and references are plain strings, while contributors carry ResearchContributersRoles
	 * objects.
	 */
	private ArrayList<String> fields;
	private ArrayList<String> researchReferences;
	private ArrayList<ResearchContributersRoles> researchContributersRoles;
	
	
	
	/**
	 * Date here is this package's own Date class, not java.util.Date, because the only java.util
	 * import is ArrayList.
	 */
	private Date publicationDate;

	/**
	 * Parameters follow the field order: eight strings, then the three lists, with the date last.
	 * A swapped pair of strings compiles without complaint.
	 */
	public DocumentInfo(String arabicFullTitle, String englishFullTitle, String arabicAbstract, String englishAbstract, String tags,
			 String researchCategory, String publisher, String textualPublisher, ArrayList<String> fields,
			ArrayList<String> researchReferences, ArrayList<ResearchContributersRoles> researchContributersRoles, Date publicationDate) {
		
		this.arabicFullTitle = arabicFullTitle;
		this.englishFullTitle = englishFullTitle;
		this.arabicAbstract = arabicAbstract;
		this.englishAbstract = englishAbstract;
		
		this.tags = tags;
		
		this.researchCategory = researchCategory;
		this.publisher = publisher;
		this.textualPublisher = textualPublisher;
		
		this.fields = fields;
		this.researchReferences = researchReferences;
		this.researchContributersRoles = researchContributersRoles;
		
		this.publicationDate = publicationDate;
		
		
	}

	public String getArabicAbstract() {
		return arabicAbstract;
	}

	public String getArabicFullTitle() {
		return arabicFullTitle;
	}

	public String getEnglishAbstract() {
		return englishAbstract;
	}

	public String getEnglishFullTitle() {
		return englishFullTitle;
	}

	public ArrayList<String> getFields() {
		return fields;
	}

	

	public Date getPublicationDate() {
		return publicationDate;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getResearchCategory() {
		return researchCategory;
	}

	public ArrayList<ResearchContributersRoles> getResearchContributersRoles() {
		return researchContributersRoles;
	}

	public ArrayList<String> getResearchReferences() {
		return researchReferences;
	}

	public String getTags() {
		return tags;
	}

	public String getTextualPublisher() {
		return textualPublisher;
	}

	public void setArabicAbstract(String arabicAbstract) {
		this.arabicAbstract = arabicAbstract;
	}

	public void setArabicFullTitle(String arabicFullTitle) {
		this.arabicFullTitle = arabicFullTitle;
	}

	public void setEnglishAbstract(String englishAbstract) {
		this.englishAbstract = englishAbstract;
	}

	public void setEnglishFullTitle(String englishFullTitle) {
		this.englishFullTitle = englishFullTitle;
	}

	public void setFields(ArrayList<String> fields) {
		this.fields = fields;
	}

	

	public void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setResearchCategory(String researchCategory) {
		this.researchCategory = researchCategory;
	}

	public void setResearchContributersRoles(ArrayList<ResearchContributersRoles> researchContributersRoles) {
		this.researchContributersRoles = researchContributersRoles;
	}

	public void setResearchReferences(ArrayList<String> researchReferences) {
		this.researchReferences = researchReferences;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTextualPublisher(String textualPublisher) {
		this.textualPublisher = textualPublisher;
	}

	
	
	
	
	
}
