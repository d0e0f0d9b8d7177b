/*
 * Maps Dictionary objects to and from the DICTIONARY SQLite table through greenDAO. createTable
 * and dropTable build and remove the schema. bindValues writes an entity into a statement,
 * readEntity and readKey build entities from a cursor row, and updateKeyAfterInsert stores the new
 * row id on the entity. Column order is fixed in three places that must agree: the Properties
 * ordinals, the statement indexes (one higher, since SQLite binding starts at 1) and the cursor
 * offsets.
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
 * DAO for table "DICTIONARY".
*/
public class DictionaryDao extends AbstractDao<Dictionary, Long> {

    public static final String TABLENAME = "DICTIONARY";

    /**
     * Properties of entity Dictionary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key column; the other properties count
         * upward in table column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property HasChild = new Property(1, Integer.class, "hasChild", false, "HAS_CHILD");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property FatherCode = new Property(4, String.class, "fatherCode", false, "FATHER_CODE");
        public final static Property Level = new Property(5, Integer.class, "level", false, "LEVEL");
        /**
         * The Date property lives in an INTEGER column as epoch milliseconds.
         */
        public final static Property UpdateTime = new Property(6, Date.class, "updateTime", false, "UPDATE_TIME");
    }


    public DictionaryDao(DaoConfig config) {
        super(config);
    }
    
    public DictionaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so it aliases SQLite's row id, and a NULL id on insert gets a
        // new unique value.
        db.execSQL("CREATE TABLE " + constraint + "\"DICTIONARY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HAS_CHILD\" INTEGER," + // 1: hasChild
                "\"CODE\" TEXT," + // 2: code
                "\"TEXT\" TEXT," + // 3: text
                "\"FATHER_CODE\" TEXT," + // 4: fatherCode
                "\"LEVEL\" INTEGER," + // 5: level
                "\"UPDATE_TIME\" INTEGER);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTIONARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Dictionary entity) {
        // Statements are reused across entities, so old bindings are cleared first. Without this,
        // a null field would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the property ordinal plus one: ordinal 0 (id) is index 1, and
            // ordinal 6 (updateTime) is index 7.
            stmt.bindLong(1, id);
        }
 
        Integer hasChild = entity.getHasChild();
        if (hasChild != null) {
            stmt.bindLong(2, hasChild);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        String fatherCode = entity.getFatherCode();
        if (fatherCode != null) {
            stmt.bindString(5, fatherCode);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(6, level);
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // The Date is stored as its millisecond value, e.g. a Date 1000 ms after the epoch is
            // stored as 1000.
            stmt.bindLong(7, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the row can be read
        // even when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Dictionary readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong or getInt on a NULL column
        // returns 0 and the boxed field would then hold 0 instead of null.
        Dictionary entity = new Dictionary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // hasChild
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fatherCode
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // level
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Dictionary entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, using the same
        // offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHasChild(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFatherCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLevel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Dictionary entity, long rowId) {
        // rowId is the SQLite row id of the insert, which equals the ID column because ID is
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Dictionary entity) {
        // A null entity yields a null key rather than throwing.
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
