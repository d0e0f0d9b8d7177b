/*
 * Maps InforOpration objects to the INFOR_OPRATION SQLite table under greenDAO's AbstractDao, with
 * static helpers to create and drop it. Each of its six columns is a nullable INTEGER held as a
 * Long, so every field follows one pattern. bindValues binds a field only when it is non-null, and
 * the readEntity methods turn a NULL column back into null. Properties ordinals, CREATE TABLE
 * order and cursor offsets agree at 0 to 5; bind indices are those plus one.
 */
package com.talnodex.cloudfarmer.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INFOR_OPRATION".
*/
public class InforOprationDao extends AbstractDao<InforOpration, Long> {

    public static final String TABLENAME = "INFOR_OPRATION";

    /**
     * Properties of entity InforOpration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property is Long.class, matching the nullable INTEGER columns; only Id is the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Enter = new Property(1, Long.class, "enter", false, "ENTER");
        public final static Property WxFriend = new Property(2, Long.class, "wxFriend", false, "WX_FRIEND");
        public final static Property WxFriendCircle = new Property(3, Long.class, "wxFriendCircle", false, "WX_FRIEND_CIRCLE");
        public final static Property DingTalk = new Property(4, Long.class, "dingTalk", false, "DING_TALK");
        public final static Property Type = new Property(5, Long.class, "type", false, "TYPE");
    }


    public InforOprationDao(DaoConfig config) {
        super(config);
    }
    
    public InforOprationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so a second call leaves
        // the existing table and its rows in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFOR_OPRATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ENTER\" INTEGER," + // 1: enter
                "\"WX_FRIEND\" INTEGER," + // 2: wxFriend
                "\"WX_FRIEND_CIRCLE\" INTEGER," + // 3: wxFriendCircle
                "\"DING_TALK\" INTEGER," + // 4: dingTalk
                "\"TYPE\" INTEGER);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFOR_OPRATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InforOpration entity) {
        // Needed before the null checks, so that a skipped field binds as NULL rather than keep
        // the value bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound lets SQLite assign the primary key; updateKeyAfterInsert stores it
        // back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long enter = entity.getEnter();
        if (enter != null) {
            stmt.bindLong(2, enter);
        }
 
        Long wxFriend = entity.getWxFriend();
        if (wxFriend != null) {
            stmt.bindLong(3, wxFriend);
        }
 
        Long wxFriendCircle = entity.getWxFriendCircle();
        if (wxFriendCircle != null) {
            stmt.bindLong(4, wxFriendCircle);
        }
 
        Long dingTalk = entity.getDingTalk();
        if (dingTalk != null) {
            stmt.bindLong(5, dingTalk);
        }
 
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InforOpration readEntity(Cursor cursor, int offset) {
        // Each of the six columns is checked for NULL first, so a missing value comes back as null
        // rather than as a number.
        InforOpration entity = new InforOpration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // enter
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // wxFriend
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // wxFriendCircle
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // dingTalk
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InforOpration entity, int offset) {
        // Refills an existing entity in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnter(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWxFriend(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWxFriendCircle(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDingTalk(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(InforOpration entity, long rowId) {
        // rowId is the row id SQLite returned for the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InforOpration entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update rows of this table by key.
        return true;
    }
    
}
