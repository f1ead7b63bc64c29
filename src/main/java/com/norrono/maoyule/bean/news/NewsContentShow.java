/*
 * Plain data holder for one news entry shown in the app: an identifier, a title, a date and a web
 * page address, all kept as strings. Values come in through the four-argument constructor or the
 * setters, nothing is checked or converted, and toString prints every field for logging.
 */
package com.norrono.maoyule.bean.news;

public class NewsContentShow {

	private String ID;
	private String contentTitle;
	private String newsDate;
	private String webVieWUrl;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public String getNewsDate() {
		return newsDate;
	}
	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
	public String getWebVieWUrl() {
		return webVieWUrl;
	}
	public void setWebVieWUrl(String webVieWUrl) {
		this.webVieWUrl = webVieWUrl;
	}
	public NewsContentShow(String iD, String contentTitle, String newsDate,
			String webVieWUrl) {
		super();
		ID = iD;
		this.contentTitle = contentTitle;
		this.newsDate = newsDate;
		this.webVieWUrl = webVieWUrl;
	}
	public NewsContentShow() {
		super();
	}
	@Override
	public String toString() {
		return "NewsContentShow [ID=" + ID + ", contentTitle=" + contentTitle
				+ ", newsDate=" + newsDate + ", webVieWUrl=" + webVieWUrl + "]";
	}
	
	
	
}
