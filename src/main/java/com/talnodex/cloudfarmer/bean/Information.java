/*
 * Holds one information item as plain fields: nullable wrappers for the ids, counts, tag and
 * category, and a primitive publish time. Because it is Serializable, a whole object can go into
 * an Intent extra or through Java serialization. Because it is Comparable, Collections.sort orders
 * a list by pubTime, newest first.
 */
package com.talnodex.cloudfarmer.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "INFORMATION".
 */
public class Information implements Serializable, Comparable<Information> {

    private Long id;
    private Long informationId;
    private String title;
    private String content;
    private String informationLink;
    private String logoLink;
    private String pictureLink;
    private Date date;
    private Date createDate;
    /**
     * A primitive, so an unset value is 0 and sorts after every positive publish time.
     */
    private long pubTime;
    /**
     * These Integer and Long wrappers can be null, and unboxing a null one into an int or long
     * throws NullPointerException.
     */
    private Integer skillCount;
    private Long tagId;
    private Integer categroy;

    /**
     * Fixed so serialized objects stay readable after compatible edits to the class. Without it
     * the JVM derives an id from the class shape, and most field changes would break
     * deserialization.
     */
    private static final long serialVersionUID = 1L;

    public Information() {
    }

    public Information(Long id, Long informationId, String title, String content, String informationLink, String logoLink, String pictureLink, Date date, Date createDate, long pubTime, Integer skillCount, Long tagId, Integer categroy) {
        this.id = id;
        this.informationId = informationId;
        this.title = title;
        this.content = content;
        this.informationLink = informationLink;
        this.logoLink = logoLink;
        this.pictureLink = pictureLink;
        this.date = date;
        this.createDate = createDate;
        this.pubTime = pubTime;
        this.skillCount = skillCount;
        this.tagId = tagId;
        this.categroy = categroy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getInformationId() {
        return informationId;
    }

    public void setInformationId(Long informationId) {
        this.informationId = informationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInformationLink() {
        return informationLink;
    }

    public void setInformationLink(String informationLink) {
        this.informationLink = informationLink;
    }

    public String getLogoLink() {
        return logoLink;
    }

    public void setLogoLink(String logoLink) {
        this.logoLink = logoLink;
    }

    public String getPictureLink() {
        return pictureLink;
    }

    public void setPictureLink(String pictureLink) {
        this.pictureLink = pictureLink;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public Integer getSkillCount() {
        return skillCount;
    }

    public void setSkillCount(Integer skillCount) {
        this.skillCount = skillCount;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public Integer getCategroy() {
        return categroy;
    }

    public void setCategroy(Integer categroy) {
        this.categroy = categroy;
    }

    /** Newest publish time first. */
    @Override
    public int compareTo(Information another) {
        // Compares instead of subtracting, so large times cannot overflow an int result. Example:
        // this.pubTime 200 and another.pubTime 100 give -1, so this sorts first. Equal times give
        // 0, which a stable sort such as Collections.sort leaves in their input order.
        return pubTime < another.pubTime ? 1 : (pubTime == another.pubTime ? 0 : -1);
    }

}
