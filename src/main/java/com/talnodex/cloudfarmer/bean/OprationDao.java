/*
 * Maps Opration objects to and from the OPRATION table for AbstractDao. createTable and dropTable
 * manage the schema. bindValues writes an entity into the base class's prepared statement by
 * 1-based index, and readEntity rebuilds it from a cursor at 0-based offsets. Properties, the
 * CREATE statement and both directions share one column order, so they must change together.
 */
package com.talnodex.cloudfarmer.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "OPRATION".
*/
public class OprationDao extends AbstractDao<Opration, Long> {

    public static final String TABLENAME = "OPRATION";

    /**
     * Properties of entity Opration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal; Code is ordinal 2, read at offset + 2
         * and bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property Time = new Property(4, Date.class, "time", false, "TIME");
    }


    public OprationDao(DaoConfig config) {
        super(config);
    }
    
    public OprationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID uses AUTOINCREMENT, so ids of deleted rows are not handed out again; UID is the only
        // other NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"OPRATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"CODE\" TEXT," + // 2: code
                "\"DESC\" TEXT," + // 3: desc
                "\"TIME\" INTEGER);"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPRATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Opration entity) {
        // The statement is reused, so clearing it first makes a null code, desc or time go in as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uid is a primitive long behind a NOT NULL column and is bound unconditionally.
        stmt.bindLong(2, entity.getUid());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        Date time = entity.getTime();
        if (time != null) {
            // The time is stored as epoch milliseconds; for example new Date(0) is written as 0.
            stmt.bindLong(5, time.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Opration readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that NULL becomes a Java null; uid is read
        // directly because the schema forbids NULL there.
        Opration entity = new Opration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Opration entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Opration entity, long rowId) {
        // Writes the row id from the insert back into the entity, so getId matches the stored ID.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Opration entity) {
        // A null entity gives a null key, not an exception.
        if(entity != null) {
            return entity.getId();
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
