/*
 * Maps PigBatch objects to and from the PIG_BATCH SQLite table through greenDAO's AbstractDao. The
 * library calls bindValues to fill insert and update statements and calls readEntity or readKey to
 * turn cursor rows back into objects. Each column has one ordinal, and the same number appears in
 * four places: the Properties constants, the CREATE TABLE column order, the 1-based bind index
 * (ordinal plus one) and the cursor offset (ordinal plus the offset argument). A column change
 * must touch all four together.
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
 * DAO for table "PIG_BATCH".
*/
public class PigBatchDao extends AbstractDao<PigBatch, Long> {

    public static final String TABLENAME = "PIG_BATCH";

    /**
     * Properties of entity PigBatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key, and every ordinal below must
         * equal its column position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property PigAgeType = new Property(3, int.class, "pigAgeType", false, "PIG_AGE_TYPE");
        public final static Property Stock = new Property(4, int.class, "stock", false, "STOCK");
        public final static Property AvgWeight = new Property(5, double.class, "avgWeight", false, "AVG_WEIGHT");
        public final static Property InitialDayAge = new Property(6, Integer.class, "initialDayAge", false, "INITIAL_DAY_AGE");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property CreateAt = new Property(8, Date.class, "createAt", false, "CREATE_AT");
        public final static Property CommitAt = new Property(9, Date.class, "commitAt", false, "COMMIT_AT");
        public final static Property UpdateAt = new Property(10, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public PigBatchDao(DaoConfig config) {
        super(config);
    }
    
    public PigBatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table is present. With false, execSQL fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID uses AUTOINCREMENT, inserting a NULL id makes SQLite assign a new row id.
        // Primitive fields get NOT NULL columns, boxed and Date fields get nullable ones, and
        // dates are stored as INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"PIG_BATCH\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"PIG_AGE_TYPE\" INTEGER NOT NULL ," + // 3: pigAgeType
                "\"STOCK\" INTEGER NOT NULL ," + // 4: stock
                "\"AVG_WEIGHT\" REAL NOT NULL ," + // 5: avgWeight
                "\"INITIAL_DAY_AGE\" INTEGER," + // 6: initialDayAge
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"CREATE_AT\" INTEGER," + // 8: createAt
                "\"COMMIT_AT\" INTEGER," + // 9: commitAt
                "\"UPDATE_AT\" INTEGER);"); // 10: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIG_BATCH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PigBatch entity) {
        // The statement is reused, so old bindings are cleared first. A parameter skipped below
        // for a null value then reads as NULL instead of keeping the previous entity's value.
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
        // Bind indexes are the ordinal plus one: uid is ordinal 2, so it is parameter 3.
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getPigAgeType());
        stmt.bindLong(5, entity.getStock());
        stmt.bindDouble(6, entity.getAvgWeight());
 
        Integer initialDayAge = entity.getInitialDayAge();
        if (initialDayAge != null) {
            stmt.bindLong(7, initialDayAge);
        }
        stmt.bindLong(8, entity.getStatus());
 
        Date createAt = entity.getCreateAt();
        if (createAt != null) {
            // Dates are bound as getTime() milliseconds, which readEntity turns back into a Date.
            stmt.bindLong(9, createAt.getTime());
        }
 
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
        // The key is the first column of this entity's block of columns, and offset lets the same
        // code read a cursor whose PIG_BATCH columns start at a later position.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PigBatch readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, because getLong and getInt return
        // primitives and cannot give null. For example, INITIAL_DAY_AGE NULL yields initialDayAge
        // null, while STOCK 12 yields stock 12.
        PigBatch entity = new PigBatch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // uid
            cursor.getInt(offset + 3), // pigAgeType
            cursor.getInt(offset + 4), // stock
            cursor.getDouble(offset + 5), // avgWeight
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // initialDayAge
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // createAt
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // commitAt
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PigBatch entity, int offset) {
        // Overwrites every field of an existing object, id included, using the same column mapping
        // as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setPigAgeType(cursor.getInt(offset + 3));
        entity.setStock(cursor.getInt(offset + 4));
        entity.setAvgWeight(cursor.getDouble(offset + 5));
        entity.setInitialDayAge(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setCreateAt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setCommitAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setUpdateAt(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PigBatch entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey returns it for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PigBatch entity) {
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
        return true;
    }
    
}
