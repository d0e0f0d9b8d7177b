/*
 * Serializable article entry used for the disease encyclopedia's news recommendations. It holds a
 * title, an image link and the article URL, all set together by the constructor.
 */
package com.talnodex.cloudfarmer.custom.model;

import java.io.Serializable;

/**
 * 猪病百科-资讯推荐
 */
public class Infomation implements Serializable {
	
	/**
	 * Fixed at 1, so serialized copies stay readable only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 文章标题
	private String title;
	// 图片链接
	private String logo_link;
	// 文章url
	private String content;
	
	public Infomation(String title, String logo_link, String content) {
		super();
		this.title = title;
		this.logo_link = logo_link;
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogo_link() {
		return logo_link;
	}
	public void setLogo_link(String logo_link) {
		this.logo_link = logo_link;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
