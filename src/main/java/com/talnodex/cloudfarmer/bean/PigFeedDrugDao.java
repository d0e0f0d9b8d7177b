/*
 * Maps PigFeedDrug objects to the PIG_FEED_DRUG SQLite table for greenDAO's AbstractDao, which
 * calls the hooks below to bind statements, read cursor rows and track keys. The same ten-column
 * order is encoded in three places: the Properties ordinals, the CREATE TABLE column list, and the
 * positions used in bindValues and readEntity. Adding or moving a column means changing all three
 * together. Dates travel as epoch milliseconds in INTEGER columns, and a field whose getter
 * returns null becomes SQL NULL.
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
 * DAO for table "PIG_FEED_DRUG".
*/
public class PigFeedDrugDao extends AbstractDao<PigFeedDrug, Long> {

    public static final String TABLENAME = "PIG_FEED_DRUG";

    /**
     * Properties of entity PigFeedDrug.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks the key column used by readKey and getKey.
         * Every ordinal here must equal the column's zero-based position in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property PigFeedId = new Property(3, Long.class, "pigFeedId", false, "PIG_FEED_ID");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
        public final static Property CostMoney = new Property(6, double.class, "costMoney", false, "COST_MONEY");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property CommitAt = new Property(8, Date.class, "commitAt", false, "COMMIT_AT");
        public final static Property UpdateAt = new Property(9, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public PigFeedDrugDao(DaoConfig config) {
        super(config);
    }
    
    public PigFeedDrugDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite assigns increasing row ids to an AUTOINCREMENT key and does not reuse them after
        // deletes. UID, COST_MONEY and STATUS are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PIG_FEED_DRUG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"PIG_FEED_ID\" INTEGER," + // 3: pigFeedId
                "\"CODE\" TEXT," + // 4: code
                "\"TEXT\" TEXT," + // 5: text
                "\"COST_MONEY\" REAL NOT NULL ," + // 6: costMoney
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"COMMIT_AT\" INTEGER," + // 8: commitAt
                "\"UPDATE_AT\" INTEGER);"); // 9: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // If ifExists is false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIG_FEED_DRUG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PigFeedDrug entity) {
        // A statement may be reused across entities, so clearing comes first. A skipped bind for a
        // null field then leaves that parameter NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // Parameters are 1-based, so column ordinal n binds at index n+1. A null id leaves
        // parameter 1 NULL, which lets SQLite generate the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindLong(3, entity.getUid());
 
        Long pigFeedId = entity.getPigFeedId();
        if (pigFeedId != null) {
            stmt.bindLong(4, pigFeedId);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
        stmt.bindDouble(7, entity.getCostMoney());
        stmt.bindLong(8, entity.getStatus());
 
        Date commitAt = entity.getCommitAt();
        if (commitAt != null) {
            // Stored as milliseconds since the epoch; for example, a Date of 1000 ms binds the
            // value 1000.
            stmt.bindLong(9, commitAt.getTime());
        }
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(10, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at offset +
        // 0. A NULL ID yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PigFeedDrug readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset+0 to offset+9 in table order. With offset 2, for
        // example, uid comes from cursor column 4 and updateAt from column 11. Nullable columns
        // are checked with isNull first, and timestamps are rebuilt with new Date(millis).
        PigFeedDrug entity = new PigFeedDrug( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // pigFeedId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text
            cursor.getDouble(offset + 6), // costMoney
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // commitAt
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PigFeedDrug entity, int offset) {
        // Refreshes an existing instance in place using the same column mapping as the
        // constructor-based readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setPigFeedId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCostMoney(cursor.getDouble(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setCommitAt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setUpdateAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PigFeedDrug entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so a later getKey returns the new
        // id instead of null.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PigFeedDrug entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this table can be updated in place.
        return true;
    }
    
}
