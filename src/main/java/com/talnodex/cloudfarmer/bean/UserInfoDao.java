/*
 * Maps UserInfo objects to the SQLite table USER_INFO for the greenDAO AbstractDao base class,
 * which calls bindValues when writing a row and readKey or readEntity when reading one. The three
 * columns keep one order everywhere: Properties ordinals 0 to 2, the CREATE TABLE column list,
 * bind indexes 1 to 3 and cursor offsets offset+0 to offset+2. Adding or moving a column means
 * changing all of them together.
 */
package com.talnodex.cloudfarmer.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks uid as the primary key, matching UID in createTable and the Long key
         * type of the DAO.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property LotteryAddress = new Property(1, String.class, "lotteryAddress", false, "LOTTERY_ADDRESS");
        public final static Property Gold = new Property(2, Integer.class, "gold", false, "GOLD");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is declared INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid; that is
        // why the row id of an insert can be stored as the uid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"UID\" INTEGER PRIMARY KEY ," + // 0: uid
                "\"LOTTERY_ADDRESS\" TEXT," + // 1: lotteryAddress
                "\"GOLD\" INTEGER);"); // 2: gold
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused, so clearing first makes each field skipped below for being null
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        if (uid != null) {
            // Bind indexes start at 1, one above the column's Property ordinal.
            stmt.bindLong(1, uid);
        }
 
        String lotteryAddress = entity.getLotteryAddress();
        if (lotteryAddress != null) {
            stmt.bindString(2, lotteryAddress);
        }
 
        Integer gold = entity.getGold();
        if (gold != null) {
            stmt.bindLong(3, gold);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so uid sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lotteryAddress
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // gold
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLotteryAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGold(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // For example, inserting a UserInfo whose uid is null lets SQLite pick the next rowid, say
        // 7, and the entity then carries uid 7.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
