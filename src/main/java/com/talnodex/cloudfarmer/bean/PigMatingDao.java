/*
 * Maps PigMating objects to the seven-column PIG_MATING table through greenDAO's AbstractDao
 * hooks. Each column's position must agree across the Properties ordinal, the CREATE TABLE list,
 * the bind index (ordinal + 1) and the cursor offset (offset + ordinal). Nullable fields are
 * written as NULL when null, and Date values are stored as epoch milliseconds. Unlike the other
 * tables in this package, the key column has no AUTOINCREMENT.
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
 * DAO for table "PIG_MATING".
*/
public class PigMatingDao extends AbstractDao<PigMating, Long> {

    public static final String TABLENAME = "PIG_MATING";

    /**
     * Properties of entity PigMating.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary-key property at ordinal 0, read by readKey and getKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Mate_time = new Property(2, Date.class, "mate_time", false, "MATE_TIME");
        public final static Property Mate_number = new Property(3, int.class, "mate_number", false, "MATE_NUMBER");
        public final static Property Deleted = new Property(4, int.class, "deleted", false, "DELETED");
        /**
         * UpdateAt comes before CommitAt here (ordinals 5 and 6), the reverse of the feed tables,
         * so code that copies column lists between DAOs must not assume the same order.
         */
        public final static Property UpdateAt = new Property(5, Date.class, "updateAt", false, "UPDATE_AT");
        public final static Property CommitAt = new Property(6, Date.class, "commitAt", false, "COMMIT_AT");
    }


    public PigMatingDao(DaoConfig config) {
        super(config);
    }
    
    public PigMatingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS so an existing table is left alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is a plain INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite then picks one more than
        // the current largest id and may reuse the id of a deleted last row. MATE_NUMBER and
        // DELETED are NOT NULL to match their int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PIG_MATING\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"MATE_TIME\" INTEGER," + // 2: mate_time
                "\"MATE_NUMBER\" INTEGER NOT NULL ," + // 3: mate_number
                "\"DELETED\" INTEGER NOT NULL ," + // 4: deleted
                "\"UPDATE_AT\" INTEGER," + // 5: updateAt
                "\"COMMIT_AT\" INTEGER);"); // 6: commitAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes the DROP fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIG_MATING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PigMating entity) {
        // Resets all seven parameters to NULL so that skipped null fields do not inherit values
        // from an earlier use of this statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the key; a set id is inserted or
        // matched as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        Date mate_time = entity.getMate_time();
        if (mate_time != null) {
            // mate_time is stored as epoch milliseconds; new Date(2000) binds 2000.
            stmt.bindLong(3, mate_time.getTime());
        }
        // Both ints are bound as longs because SQLite statements expose no int binder.
        stmt.bindLong(4, entity.getMate_number());
        stmt.bindLong(5, entity.getDeleted());
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(6, updateAt.getTime());
        }
 
        Date commitAt = entity.getCommitAt();
        if (commitAt != null) {
            stmt.bindLong(7, commitAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PigMating readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+6 in table order. With offset 1, mate_number comes from
        // column 4 and commitAt from column 7. NULL timestamps become null Dates.
        PigMating entity = new PigMating( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // mate_time
            cursor.getInt(offset + 3), // mate_number
            cursor.getInt(offset + 4), // deleted
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // updateAt
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // commitAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PigMating entity, int offset) {
        // Overwrites an existing instance using the same column positions as the constructor form.
        // Changes to one must be mirrored in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setMate_time(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setMate_number(cursor.getInt(offset + 3));
        entity.setDeleted(cursor.getInt(offset + 4));
        entity.setUpdateAt(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setCommitAt(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PigMating entity, long rowId) {
        // Writes the row id SQLite chose back into the entity, after which getKey returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PigMating entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class treat rows of this table as updatable.
        return true;
    }
    
}
