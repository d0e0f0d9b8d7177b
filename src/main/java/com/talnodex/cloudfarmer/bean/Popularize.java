/*
 * Carries one row of the POPULARIZE table in memory. PopularizeDao builds it through the
 * seven-argument constructor or the setters when reading, and reads it back through the getters
 * when binding a statement. Of the fields, id, area, parent and updateAt may be null. The
 * primitive fields default to 0 or false when never set.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "POPULARIZE".
 */
public class Popularize {

    /**
     * Null until the row is inserted; PopularizeDao.updateKeyAfterInsert then stores the SQLite
     * row id here.
     */
    private Long id;
    private long uid;
    private String area;
    private int level;
    private String parent;
    private boolean resultable;
    private Date updateAt;

    public Popularize() {
    }

    /**
     * Parameter order must match column offsets 0 to 6 exactly as PopularizeDao.readEntity passes
     * them.
     */
    public Popularize(Long id, long uid, String area, int level, String parent, boolean resultable, Date updateAt) {
        this.id = id;
        this.uid = uid;
        this.area = area;
        this.level = level;
        this.parent = parent;
        this.resultable = resultable;
        this.updateAt = updateAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean getResultable() {
        return resultable;
    }

    public void setResultable(boolean resultable) {
        this.resultable = resultable;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

}
