/*
 * Maps InfoTag objects to the INFO_TAG SQLite table under greenDAO's AbstractDao, with static
 * helpers to create and drop the table. Column positions 0 to 3 are shared by Properties, the
 * CREATE TABLE text and the cursor offsets, while statement bind indices are one higher. The
 * update time is the one converted field: it travels as epoch milliseconds in an INTEGER column.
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
 * DAO for table "INFO_TAG".
*/
public class InfoTagDao extends AbstractDao<InfoTag, Long> {

    public static final String TABLENAME = "INFO_TAG";

    /**
     * Properties of entity InfoTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property UpdateAt = new Property(3, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public InfoTagDao(DaoConfig config) {
        super(config);
    }
    
    public InfoTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, making the call harmless when the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFO_TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"UPDATE_AT\" INTEGER);"); // 3: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO_TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InfoTag entity) {
        // Clears earlier bindings so that a null id, name or update time is stored as NULL and not
        // as a value left from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uid is a primitive and its column is NOT NULL, so it is bound every time.
        stmt.bindLong(2, entity.getUid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            // Dates are stored as milliseconds: a Date whose getTime() is 1000 binds the integer
            // 1000.
            stmt.bindLong(4, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InfoTag readEntity(Cursor cursor, int offset) {
        // Column offset + 3 is turned back into a Date, so a stored 1000 returns as a Date with
        // getTime() 1000, and NULL returns null.
        InfoTag entity = new InfoTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InfoTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateAt(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(InfoTag entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, which is how a null id becomes a real
        // key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InfoTag entity) {
        // Returns null for a null entity or for one never given an id.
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
