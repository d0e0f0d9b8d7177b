/*
 * Holds one entry of the DICTIONARY table: id, code, text, father code, level, child flag and
 * update time. Every field is a boxed type, so null stands for a NULL column. DictionaryDao fills
 * entries through the full constructor or the setters and reads them back through the getters;
 * updateTime is stored as epoch milliseconds.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "DICTIONARY".
 */
public class Dictionary {

    /**
     * A null id before insert lets SQLite assign the row id, which DictionaryDao then writes back
     * through setId.
     */
    private Long id;
    private Integer hasChild;
    private String code;
    private String text;
    private String fatherCode;
    private Integer level;
    private Date updateTime;

    public Dictionary() {
    }

    /**
     * The argument order matches the table's column order, because DictionaryDao passes cursor
     * values to this constructor by position in readEntity.
     */
    public Dictionary(Long id, Integer hasChild, String code, String text, String fatherCode, Integer level, Date updateTime) {
        this.id = id;
        this.hasChild = hasChild;
        this.code = code;
        this.text = text;
        this.fatherCode = fatherCode;
        this.level = level;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getHasChild() {
        return hasChild;
    }

    public void setHasChild(Integer hasChild) {
        this.hasChild = hasChild;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFatherCode() {
        return fatherCode;
    }

    public void setFatherCode(String fatherCode) {
        this.fatherCode = fatherCode;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
