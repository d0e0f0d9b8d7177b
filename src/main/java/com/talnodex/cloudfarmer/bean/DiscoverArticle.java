/*
 * Holds one row of the DISCOVER_ARTICLE table as plain fields with getters and setters.
 * DiscoverArticleDao builds it from a cursor through the full constructor, whose arguments follow
 * column order. When binding an insert or update, the DAO reads it back through the getters.
 * Nothing here checks values, so any combination, including null strings, can be stored.
 */
package com.talnodex.cloudfarmer.bean;

/**
 * Entity mapped to table "DISCOVER_ARTICLE".
 */
public class DiscoverArticle {

    /**
     * A wrapper type, so it can be null. DiscoverArticleDao leaves a null id unbound, which lets
     * SQLite pick the row id, and then writes that id back here.
     */
    private Long id;
    private String title;
    private String url;
    private String img;
    /**
     * Primitives read as 0 when never set and are always bound by the DAO, matching their NOT NULL
     * columns.
     */
    private long tag;
    private long pubTime;
    private long activityTimeBegin;
    private long activityTimeEnd;

    public DiscoverArticle() {
    }

    public DiscoverArticle(Long id, String title, String url, String img, long tag, long pubTime, long activityTimeBegin, long activityTimeEnd) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.img = img;
        this.tag = tag;
        this.pubTime = pubTime;
        this.activityTimeBegin = activityTimeBegin;
        this.activityTimeEnd = activityTimeEnd;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getActivityTimeBegin() {
        return activityTimeBegin;
    }

    public void setActivityTimeBegin(long activityTimeBegin) {
        this.activityTimeBegin = activityTimeBegin;
    }

    public long getActivityTimeEnd() {
        return activityTimeEnd;
    }

    public void setActivityTimeEnd(long activityTimeEnd) {
        this.activityTimeEnd = activityTimeEnd;
    }

}
