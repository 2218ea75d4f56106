/*
 * Describes one content item: an id, title, description, link text, add time and two image lists.
 * It passes the fixed type value 3 to WebGeneral. Both lists are the caller's own instances,
 * stored by plain assignment.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class Customize extends WebGeneral{
	private long id;
	private String title;
	private String description;
	private String url;
	/**
	 * Kept as text exactly as received; nothing here parses it as a date.
	 */
	private String addTime;
	private List<WebImage> images;
	private List<WebImage> docImg;
	public Customize(long id, String title, String description, String url,
			String addTime, List<WebImage> images, List<WebImage> docImg) {
		// The value is fixed for every instance; the sibling WebGeneral subclasses in this package
		// pass 4 and 7.
		super(3);
		this.id = id;
		this.title = title;
		this.description = description;
		this.url = url;
		this.addTime = addTime;
		this.images = images;
		this.docImg = docImg;
	}
	public String getAddTime() {
		return addTime;
	}
	public String getDescription() {
		return description;
	}
	public List<WebImage> getDocImg() {
		return docImg;
	}
	public long getId() {
		return id;
	}
	public List<WebImage> getImages() {
		return images;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDocImg(List<WebImage> docImg) {
		this.docImg = docImg;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImages(List<WebImage> images) {
		this.images = images;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
