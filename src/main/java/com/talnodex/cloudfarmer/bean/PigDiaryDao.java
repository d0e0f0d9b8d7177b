/*
 * Maps PigDiary objects to and from the PIG_DIARY SQLite table through greenDAO's AbstractDao. The
 * library calls bindValues to fill insert and update statements and readEntity or readKey to build
 * objects from cursor rows. One ordinal per column links four places: the Properties constants,
 * the column order in createTable, the 1-based bind index (ordinal plus one) and the cursor
 * position (offset plus ordinal), so all four must move together. Most columns here are nullable,
 * so most steps below pair a null check with a bind or read. After an insert, updateKeyAfterInsert
 * puts the new row id into the entity.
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
 * DAO for table "PIG_DIARY".
*/
public class PigDiaryDao extends AbstractDao<PigDiary, Long> {

    public static final String TABLENAME = "PIG_DIARY";

    /**
     * Properties of entity PigDiary.<br/>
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
        public final static Property PigSowStock = new Property(3, Integer.class, "pigSowStock", false, "PIG_SOW_STOCK");
        public final static Property PigLittleStock = new Property(4, Integer.class, "pigLittleStock", false, "PIG_LITTLE_STOCK");
        public final static Property PigFatStock = new Property(5, Integer.class, "pigFatStock", false, "PIG_FAT_STOCK");
        public final static Property PigAdd = new Property(6, Integer.class, "pigAdd", false, "PIG_ADD");
        public final static Property PigDeath = new Property(7, Integer.class, "pigDeath", false, "PIG_DEATH");
        public final static Property Fodder = new Property(8, Integer.class, "fodder", false, "FODDER");
        public final static Property CreateAt = new Property(9, Date.class, "createAt", false, "CREATE_AT");
        /**
         * Status is ordinal 10 here, unlike in PigBatch, so it is bound at index 11 and read at
         * offset plus 10.
         */
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property CommitAt = new Property(11, Date.class, "commitAt", false, "COMMIT_AT");
        public final static Property UpdateAt = new Property(12, Date.class, "updateAt", false, "UPDATE_AT");
        public final static Property PigMatingNumber = new Property(13, Integer.class, "pigMatingNumber", false, "PIG_MATING_NUMBER");
    }


    public PigDiaryDao(DaoConfig config) {
        super(config);
    }
    
    public PigDiaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone. With false, execSQL fails when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID, UID and STATUS are NOT NULL. Every count and date column accepts NULL, matching
        // the boxed fields of PigDiary, and dates are stored as INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"PIG_DIARY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"PIG_SOW_STOCK\" INTEGER," + // 3: pigSowStock
                "\"PIG_LITTLE_STOCK\" INTEGER," + // 4: pigLittleStock
                "\"PIG_FAT_STOCK\" INTEGER," + // 5: pigFatStock
                "\"PIG_ADD\" INTEGER," + // 6: pigAdd
                "\"PIG_DEATH\" INTEGER," + // 7: pigDeath
                "\"FODDER\" INTEGER," + // 8: fodder
                "\"CREATE_AT\" INTEGER," + // 9: createAt
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"COMMIT_AT\" INTEGER," + // 11: commitAt
                "\"UPDATE_AT\" INTEGER," + // 12: updateAt
                "\"PIG_MATING_NUMBER\" INTEGER);"); // 13: pigMatingNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIG_DIARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PigDiary entity) {
        // The reused statement keeps its previous bindings unless they are cleared, and clearing
        // makes every parameter skipped below for a null value read as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so NULL is inserted and AUTOINCREMENT chooses the key.
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // uid is primitive and always bound: ordinal 2 at parameter 3.
        stmt.bindLong(3, entity.getUid());
 
        Integer pigSowStock = entity.getPigSowStock();
        if (pigSowStock != null) {
            // Each nullable Integer is bound as a long only when present. A null sow stock leaves
            // parameter 4 at the NULL set by clearBindings.
            stmt.bindLong(4, pigSowStock);
        }
 
        Integer pigLittleStock = entity.getPigLittleStock();
        if (pigLittleStock != null) {
            stmt.bindLong(5, pigLittleStock);
        }
 
        Integer pigFatStock = entity.getPigFatStock();
        if (pigFatStock != null) {
            stmt.bindLong(6, pigFatStock);
        }
 
        Integer pigAdd = entity.getPigAdd();
        if (pigAdd != null) {
            stmt.bindLong(7, pigAdd);
        }
 
        Integer pigDeath = entity.getPigDeath();
        if (pigDeath != null) {
            stmt.bindLong(8, pigDeath);
        }
 
        Integer fodder = entity.getFodder();
        if (fodder != null) {
            stmt.bindLong(9, fodder);
        }
 
        Date createAt = entity.getCreateAt();
        if (createAt != null) {
            // createAt is ordinal 9, so its milliseconds go to parameter 10.
            stmt.bindLong(10, createAt.getTime());
        }
        // status sits between the two date groups, at parameter 11.
        stmt.bindLong(11, entity.getStatus());
 
        Date commitAt = entity.getCommitAt();
        if (commitAt != null) {
            stmt.bindLong(12, commitAt.getTime());
        }
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(13, updateAt.getTime());
        }
 
        Integer pigMatingNumber = entity.getPigMatingNumber();
        if (pigMatingNumber != null) {
            // pigMatingNumber, ordinal 13, is the last parameter, 14.
            stmt.bindLong(14, pigMatingNumber);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, and offset lets the same code read a
        // cursor where the PIG_DIARY columns start at a later position.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PigDiary readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because getInt returns a primitive and
        // cannot give null. For example, a row with PIG_DEATH NULL and FODDER 30 gives pigDeath
        // null and fodder 30.
        PigDiary entity = new PigDiary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // pigSowStock
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // pigLittleStock
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // pigFatStock
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // pigAdd
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pigDeath
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // fodder
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // createAt
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // commitAt
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // updateAt
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // pigMatingNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PigDiary entity, int offset) {
        // Overwrites every field of an existing object, id included, with the same mapping the
        // constructing overload uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setPigSowStock(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPigLittleStock(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPigFatStock(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPigAdd(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPigDeath(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFodder(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCreateAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setCommitAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setUpdateAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setPigMatingNumber(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PigDiary entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey returns it for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PigDiary entity) {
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
        // PigDiary has a setter for every field, and this reports it to AbstractDao as updateable.
        return true;
    }
    
}
