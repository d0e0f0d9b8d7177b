/*
 * Holds one row of the PIG_DIARY table as a mutable, Serializable object that PigDiaryDao fills
 * from cursors and reads when binding statements. Every count field is a boxed Integer whose
 * column accepts NULL, so a null survives a save and reload as null instead of becoming 0. Only
 * uid and status are primitives backed by NOT NULL columns.
 */
package com.talnodex.cloudfarmer.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "PIG_DIARY".
 */
public class PigDiary implements Serializable {

    /**
     * Null until the row is inserted; then PigDiaryDao stores the assigned row id here.
     */
    private Long id;
    private Long serverId;
    /**
     * Primitive, so it is 0 if never set, and that 0 is written to the NOT NULL UID column.
     */
    private long uid;
    private Integer pigSowStock;
    private Integer pigLittleStock;
    private Integer pigFatStock;
    private Integer pigAdd;
    private Integer pigDeath;
    private Integer fodder;
    private Date createAt;
    /**
     * Declared between createAt and commitAt to match the PIG_DIARY column order. In PigBatch, by
     * contrast, status comes before createAt.
     */
    private int status;
    private Date commitAt;
    private Date updateAt;
    /**
     * Last field, matching its place as the final column, ordinal 13.
     */
    private Integer pigMatingNumber;

    /**
     * Keeping this at 1L lets an object serialized before a compatible field change still
     * deserialize, with any added field left at its default.
     */
    private static final long serialVersionUID = 1L;

    public PigDiary() {
    }

    /**
     * The arguments follow the order PigDiaryDao.readEntity passes them, with createAt before
     * status and pigMatingNumber last.
     */
    public PigDiary(Long id, Long serverId, long uid, Integer pigSowStock, Integer pigLittleStock, Integer pigFatStock, Integer pigAdd, Integer pigDeath, Integer fodder, Date createAt, int status, Date commitAt, Date updateAt, Integer pigMatingNumber) {
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.pigSowStock = pigSowStock;
        this.pigLittleStock = pigLittleStock;
        this.pigFatStock = pigFatStock;
        this.pigAdd = pigAdd;
        this.pigDeath = pigDeath;
        this.fodder = fodder;
        this.createAt = createAt;
        this.status = status;
        this.commitAt = commitAt;
        this.updateAt = updateAt;
        this.pigMatingNumber = pigMatingNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getPigSowStock() {
        return pigSowStock;
    }

    public void setPigSowStock(Integer pigSowStock) {
        this.pigSowStock = pigSowStock;
    }

    public Integer getPigLittleStock() {
        return pigLittleStock;
    }

    public void setPigLittleStock(Integer pigLittleStock) {
        this.pigLittleStock = pigLittleStock;
    }

    public Integer getPigFatStock() {
        return pigFatStock;
    }

    public void setPigFatStock(Integer pigFatStock) {
        this.pigFatStock = pigFatStock;
    }

    public Integer getPigAdd() {
        return pigAdd;
    }

    public void setPigAdd(Integer pigAdd) {
        this.pigAdd = pigAdd;
    }

    public Integer getPigDeath() {
        return pigDeath;
    }

    public void setPigDeath(Integer pigDeath) {
        this.pigDeath = pigDeath;
    }

    public Integer getFodder() {
        return fodder;
    }

    public void setFodder(Integer fodder) {
        this.fodder = fodder;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCommitAt() {
        return commitAt;
    }

    public void setCommitAt(Date commitAt) {
        this.commitAt = commitAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public Integer getPigMatingNumber() {
        return pigMatingNumber;
    }

    public void setPigMatingNumber(Integer pigMatingNumber) {
        this.pigMatingNumber = pigMatingNumber;
    }

}
