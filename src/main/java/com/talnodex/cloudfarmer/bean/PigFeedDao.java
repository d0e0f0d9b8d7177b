/*
 * Maps PigFeed objects to and from the PIG_FEED SQLite table through greenDAO's AbstractDao. The
 * library calls bindValues for insert and update statements and readEntity or readKey to build
 * objects from cursor rows. A column's ordinal fixes its position in Properties and createTable,
 * its bind index (ordinal plus one) and its cursor position (offset plus ordinal), so a column
 * change must keep all four in step. After an insert, updateKeyAfterInsert gives the entity its
 * new row id.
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
 * DAO for table "PIG_FEED".
*/
public class PigFeedDao extends AbstractDao<PigFeed, Long> {

    public static final String TABLENAME = "PIG_FEED";

    /**
     * Properties of entity PigFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals are the column positions in createTable and the cursor offsets in
         * readEntity, and each bind index is its ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property CostDrug = new Property(3, double.class, "costDrug", false, "COST_DRUG");
        public final static Property CostFodder = new Property(4, double.class, "costFodder", false, "COST_FODDER");
        public final static Property IncressWeightTotal = new Property(5, double.class, "incressWeightTotal", false, "INCRESS_WEIGHT_TOTAL");
        public final static Property Profit = new Property(6, double.class, "profit", false, "PROFIT");
        public final static Property CreateAt = new Property(7, Date.class, "createAt", false, "CREATE_AT");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property CommitAt = new Property(9, Date.class, "commitAt", false, "COMMIT_AT");
        public final static Property UpdateAt = new Property(10, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public PigFeedDao(DaoConfig config) {
        super(config);
    }
    
    public PigFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // if the table exists. With false, execSQL fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The cost, weight and profit columns are REAL NOT NULL, matching the primitive doubles.
        // Besides the AUTOINCREMENT ID, only SERVER_ID and the three date columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PIG_FEED\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"COST_DRUG\" REAL NOT NULL ," + // 3: costDrug
                "\"COST_FODDER\" REAL NOT NULL ," + // 4: costFodder
                "\"INCRESS_WEIGHT_TOTAL\" REAL NOT NULL ," + // 5: incressWeightTotal
                "\"PROFIT\" REAL NOT NULL ," + // 6: profit
                "\"CREATE_AT\" INTEGER," + // 7: createAt
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"COMMIT_AT\" INTEGER," + // 9: commitAt
                "\"UPDATE_AT\" INTEGER);"); // 10: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIG_FEED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PigFeed entity) {
        // Old bindings from the reused statement are cleared first, so each parameter skipped
        // below for a null value reads as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so NULL is inserted and AUTOINCREMENT picks the key.
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindLong(3, entity.getUid());
        // The doubles are always bound with bindDouble and never skipped; ordinals 3 to 6 go to
        // parameters 4 to 7.
        stmt.bindDouble(4, entity.getCostDrug());
        stmt.bindDouble(5, entity.getCostFodder());
        stmt.bindDouble(6, entity.getIncressWeightTotal());
        stmt.bindDouble(7, entity.getProfit());
 
        Date createAt = entity.getCreateAt();
        if (createAt != null) {
            // createAt is ordinal 7, so its milliseconds go to parameter 8.
            stmt.bindLong(8, createAt.getTime());
        }
        stmt.bindLong(9, entity.getStatus());
 
        Date commitAt = entity.getCommitAt();
        if (commitAt != null) {
            stmt.bindLong(10, commitAt.getTime());
        }
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(11, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, and offset lets the same code read a
        // cursor whose PIG_FEED columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PigFeed readEntity(Cursor cursor, int offset) {
        // Only id, serverId and the dates are tested with isNull. The doubles and status come from
        // NOT NULL columns and are read directly.
        PigFeed entity = new PigFeed( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // uid
            cursor.getDouble(offset + 3), // costDrug
            cursor.getDouble(offset + 4), // costFodder
            cursor.getDouble(offset + 5), // incressWeightTotal
            cursor.getDouble(offset + 6), // profit
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // createAt
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // commitAt
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PigFeed entity, int offset) {
        // Overwrites every field of an existing object, id included, with the same mapping as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setCostDrug(cursor.getDouble(offset + 3));
        entity.setCostFodder(cursor.getDouble(offset + 4));
        entity.setIncressWeightTotal(cursor.getDouble(offset + 5));
        entity.setProfit(cursor.getDouble(offset + 6));
        entity.setCreateAt(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setCommitAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setUpdateAt(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PigFeed entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey returns it for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PigFeed entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // PigFeed has a setter for every field, and this reports it to AbstractDao as updateable.
        return true;
    }
    
}
