/*
 * Maps GoldGet objects to rows of the GOLD_GET SQLite table for the greenDAO framework. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based slots in bindValues and the
 * 0-based cursor offsets in both readEntity methods all describe the same nine columns in the same
 * order. A column that is added or moved must therefore change in all four places together. Dates
 * are stored as millisecond INTEGER values, and nullable object fields become SQL NULL by being
 * left unbound.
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
 * DAO for table "GOLD_GET".
*/
public class GoldGetDao extends AbstractDao<GoldGet, Long> {

    public static final String TABLENAME = "GOLD_GET";

    /**
     * Properties of entity GoldGet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs an ordinal, the Java type, the entity field name, a primary-key flag
         * and the column name; the ordinal must equal the column's position in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        /**
         * Uid, GoldCount, Reson and Status use primitive types, so they can never be null and map
         * to NOT NULL columns, while Id, ServerId and the two later dates are object types and may
         * be absent.
         */
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property GoldCount = new Property(3, int.class, "goldCount", false, "GOLD_COUNT");
        public final static Property Reson = new Property(4, int.class, "reson", false, "RESON");
        public final static Property CreateAt = new Property(5, Date.class, "createAt", false, "CREATE_AT");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property CommitAt = new Property(7, Date.class, "commitAt", false, "COMMIT_AT");
        public final static Property UpdateAt = new Property(8, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public GoldGetDao(DaoConfig config) {
        super(config);
    }
    
    public GoldGetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true turns the call into a no-op when the table already exists, so it can run on
        // every schema setup without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SERVER_ID is UNIQUE but nullable: SQLite lets any number of rows hold NULL there, while
        // a second row with the same non-null value violates the constraint. AUTOINCREMENT lets
        // SQLite pick a never-reused ID when ID is NULL on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"GOLD_GET\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER UNIQUE ," + // 1: serverId
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"GOLD_COUNT\" INTEGER NOT NULL ," + // 3: goldCount
                "\"RESON\" INTEGER NOT NULL ," + // 4: reson
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 5: createAt
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"COMMIT_AT\" INTEGER," + // 7: commitAt
                "\"UPDATE_AT\" INTEGER);"); // 8: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOLD_GET\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GoldGet entity) {
        // A compiled statement keeps its bindings between executions, so clearing first is what
        // makes a skipped slot below (null id, serverId, commitAt or updateAt) become NULL instead
        // of holding the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based and follow the column order, so id goes to slot 1; a null id
            // leaves ID as NULL and SQLite assigns the key.
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getGoldCount());
        stmt.bindLong(5, entity.getReson());
        // createAt is stored as epoch milliseconds and must be non-null, since getTime() is called
        // on it directly, matching its NOT NULL column.
        stmt.bindLong(6, entity.getCreateAt().getTime());
        stmt.bindLong(7, entity.getStatus());
 
        Date commitAt = entity.getCommitAt();
        if (commitAt != null) {
            stmt.bindLong(8, commitAt.getTime());
        }
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(9, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so ID is read at
        // offset+0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GoldGet readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity with constructor arguments in column order. Nullable columns are
        // checked with isNull first because getLong returns 0 for NULL, which would turn a missing
        // serverId into 0 or a missing date into the epoch.
        GoldGet entity = new GoldGet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // uid
            cursor.getInt(offset + 3), // goldCount
            cursor.getInt(offset + 4), // reson
            new Date(cursor.getLong(offset + 5)), // createAt
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // commitAt
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GoldGet entity, int offset) {
        // Overwrites every field of an existing instance, including its id, using the same offsets
        // as the constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setGoldCount(cursor.getInt(offset + 3));
        entity.setReson(cursor.getInt(offset + 4));
        entity.setCreateAt(new Date(cursor.getLong(offset + 5)));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setCommitAt(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setUpdateAt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GoldGet entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the SQLite row id is the ID value, so copying it here
        // gives an entity inserted with a null id its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GoldGet entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that stored GoldGet rows may be updated in place.
        return true;
    }
    
}
