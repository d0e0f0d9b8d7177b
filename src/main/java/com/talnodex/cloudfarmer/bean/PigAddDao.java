/*
 * Maps PigAdd objects to and from the PIG_ADD table for AbstractDao. createTable fixes fourteen
 * columns, and Properties, bindValues and both readEntity methods follow their order. bindValues
 * fills the base class's prepared statement at index ordinal + 1, and readEntity reads column
 * offset + ordinal. The local ID is separate from the nullable SERVER_ID column, and the three
 * Date fields are stored as epoch milliseconds. Primitive fields sit behind NOT NULL columns and
 * are always written; boxed ones may be NULL.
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
 * DAO for table "PIG_ADD".
*/
public class PigAddDao extends AbstractDao<PigAdd, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename must touch all three
     * places.
     */
    public static final String TABLENAME = "PIG_ADD";

    /**
     * Properties of entity PigAdd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * ServerId is its own nullable Long column, so a row can exist locally with no value here.
         */
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property PigBatchId = new Property(3, long.class, "pigBatchId", false, "PIG_BATCH_ID");
        public final static Property PigNum = new Property(4, int.class, "pigNum", false, "PIG_NUM");
        public final static Property EarnMoneyTotal = new Property(5, double.class, "earnMoneyTotal", false, "EARN_MONEY_TOTAL");
        public final static Property AvgWeight = new Property(6, double.class, "avgWeight", false, "AVG_WEIGHT");
        public final static Property WeightChange = new Property(7, double.class, "weightChange", false, "WEIGHT_CHANGE");
        /**
         * DayAge is the only boxed Integer field, so apart from the two ids it is the only number
         * that may be NULL.
         */
        public final static Property DayAge = new Property(8, Integer.class, "dayAge", false, "DAY_AGE");
        public final static Property Reson = new Property(9, int.class, "reson", false, "RESON");
        public final static Property CreateAt = new Property(10, Date.class, "createAt", false, "CREATE_AT");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property CommitAt = new Property(12, Date.class, "commitAt", false, "COMMIT_AT");
        public final static Property UpdateAt = new Property(13, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public PigAddDao(DaoConfig config) {
        super(config);
    }
    
    public PigAddDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows; every column marked NOT
        // NULL maps to a primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"PIG_ADD\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"PIG_BATCH_ID\" INTEGER NOT NULL ," + // 3: pigBatchId
                "\"PIG_NUM\" INTEGER NOT NULL ," + // 4: pigNum
                "\"EARN_MONEY_TOTAL\" REAL NOT NULL ," + // 5: earnMoneyTotal
                "\"AVG_WEIGHT\" REAL NOT NULL ," + // 6: avgWeight
                "\"WEIGHT_CHANGE\" REAL NOT NULL ," + // 7: weightChange
                "\"DAY_AGE\" INTEGER," + // 8: dayAge
                "\"RESON\" INTEGER NOT NULL ," + // 9: reson
                "\"CREATE_AT\" INTEGER," + // 10: createAt
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"COMMIT_AT\" INTEGER," + // 12: commitAt
                "\"UPDATE_AT\" INTEGER);"); // 13: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIG_ADD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PigAdd entity) {
        // The statement is reused between entities, so clearing it makes every skipped nullable
        // field go in as NULL instead of keeping a prior value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            // Bound at index 2 for ordinal 1; the bind index is always the ordinal plus one.
            stmt.bindLong(2, serverId);
        }
        // The fields bound from here through index 8 are primitives and need no null checks.
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getPigBatchId());
        stmt.bindLong(5, entity.getPigNum());
        stmt.bindDouble(6, entity.getEarnMoneyTotal());
        stmt.bindDouble(7, entity.getAvgWeight());
        stmt.bindDouble(8, entity.getWeightChange());
 
        Integer dayAge = entity.getDayAge();
        if (dayAge != null) {
            // The boxed Integer widens to long for bindLong; a null dayAge stays unbound and is
            // stored as NULL.
            stmt.bindLong(9, dayAge);
        }
        stmt.bindLong(10, entity.getReson());
 
        Date createAt = entity.getCreateAt();
        if (createAt != null) {
            // A Date becomes a millisecond long; a createAt of new Date(1500) is stored as 1500
            // and read back as new Date(1500).
            stmt.bindLong(11, createAt.getTime());
        }
        stmt.bindLong(12, entity.getStatus());
 
        Date commitAt = entity.getCommitAt();
        if (commitAt != null) {
            stmt.bindLong(13, commitAt.getTime());
        }
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(14, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads ID from the start of this entity's columns in the row; offset lets those columns
        // begin later, as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PigAdd readEntity(Cursor cursor, int offset) {
        // isNull guards only the columns that may be NULL; the NOT NULL ones are read directly.
        // Column k comes from offset + k, so with offset 3, status (ordinal 11) is read from
        // column 14.
        PigAdd entity = new PigAdd( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // uid
            cursor.getLong(offset + 3), // pigBatchId
            cursor.getInt(offset + 4), // pigNum
            cursor.getDouble(offset + 5), // earnMoneyTotal
            cursor.getDouble(offset + 6), // avgWeight
            cursor.getDouble(offset + 7), // weightChange
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dayAge
            cursor.getInt(offset + 9), // reson
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // createAt
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // commitAt
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PigAdd entity, int offset) {
        // Applies the same mapping as the constructor-based overload, but through setters on an
        // existing instance; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setPigBatchId(cursor.getLong(offset + 3));
        entity.setPigNum(cursor.getInt(offset + 4));
        entity.setEarnMoneyTotal(cursor.getDouble(offset + 5));
        entity.setAvgWeight(cursor.getDouble(offset + 6));
        entity.setWeightChange(cursor.getDouble(offset + 7));
        entity.setDayAge(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setReson(cursor.getInt(offset + 9));
        entity.setCreateAt(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setCommitAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setUpdateAt(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PigAdd entity, long rowId) {
        // Stores the row id from the insert in the entity, so getId afterwards matches the ID
        // column.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PigAdd entity) {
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
        // Marks PigAdd entities as mutable to AbstractDao.
        return true;
    }
    
}
