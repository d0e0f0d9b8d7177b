/*
 * Maps Popularize objects to and from the POPULARIZE table for greenDAO's AbstractDao, which calls
 * these hooks on insert, update, load and refresh. Each field has one fixed position: Property
 * ordinal n is statement parameter n + 1 in bindValues and cursor column offset + n in the read
 * methods. Because of that, Properties, the CREATE TABLE column order, bindValues and both
 * readEntity methods must change together. Null fields are left unbound so they are written as
 * NULL, the boolean is stored as 1 or 0 and the date as epoch milliseconds.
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
 * DAO for table "POPULARIZE".
*/
public class PopularizeDao extends AbstractDao<Popularize, Long> {

    public static final String TABLENAME = "POPULARIZE";

    /**
     * Properties of entity Popularize.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only Id
         * is flagged as the key, and each ordinal equals that column's position in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Level = new Property(3, int.class, "level", false, "LEVEL");
        public final static Property Parent = new Property(4, String.class, "parent", false, "PARENT");
        public final static Property Resultable = new Property(5, boolean.class, "resultable", false, "RESULTABLE");
        public final static Property UpdateAt = new Property(6, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public PopularizeDao(DaoConfig config) {
        super(config);
    }
    
    public PopularizeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table makes the statement a no-op; with false SQLite
        // raises an error instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so inserting it as NULL lets SQLite pick the row id; the
        // primitive fields get NOT NULL because bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"POPULARIZE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"AREA\" TEXT," + // 2: area
                "\"LEVEL\" INTEGER NOT NULL ," + // 3: level
                "\"PARENT\" TEXT," + // 4: parent
                "\"RESULTABLE\" INTEGER NOT NULL ," + // 5: resultable
                "\"UPDATE_AT\" INTEGER);"); // 6: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POPULARIZE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Popularize entity) {
        // The base class reuses compiled statements, so clearing first keeps a null field from
        // inheriting the previous entity's value in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so parameter 1 is NULL and SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, area);
        }
        stmt.bindLong(4, entity.getLevel());
 
        String parent = entity.getParent();
        if (parent != null) {
            stmt.bindString(5, parent);
        }
        // true is written as 1L and false as 0L into parameter 6, which is Property ordinal 5.
        stmt.bindLong(6, entity.getResultable() ? 1L: 0L);
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            // Stores epoch milliseconds; a Date whose getTime() is 1000 is saved as 1000 and read
            // back as new Date(1000).
            stmt.bindLong(7, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Popularize readEntity(Cursor cursor, int offset) {
        // Builds a new object using the same ordinals, e.g. level (ordinal 3) comes from column
        // offset + 3; getShort(...) != 0 turns any non-zero RESULTABLE into true.
        Popularize entity = new Popularize( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // area
            cursor.getInt(offset + 3), // level
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parent
            cursor.getShort(offset + 5) != 0, // resultable
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Popularize entity, int offset) {
        // Overwrites every field of an existing object with the same mapping as the constructor
        // form, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setArea(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.getInt(offset + 3));
        entity.setParent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResultable(cursor.getShort(offset + 5) != 0);
        entity.setUpdateAt(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Popularize entity, long rowId) {
        // rowId is what SQLite returned for the insert; writing it into the entity lets later
        // updates and deletes find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Popularize entity) {
        // Returns null for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks these entities as mutable to the base class, which the key
        // write-back and the in-place readEntity depend on.
        return true;
    }
    
}
