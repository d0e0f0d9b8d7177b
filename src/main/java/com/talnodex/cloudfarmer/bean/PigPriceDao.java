/*
 * Maps PigPrice objects to the four-column PIG_PRICE table through greenDAO's AbstractDao hooks.
 * Column positions must agree across the Properties ordinals, the CREATE TABLE list, the bind
 * indices (ordinal + 1) and the cursor offsets. priceDate is stored as epoch milliseconds and
 * becomes NULL when unset. The generated row id is copied into the entity after each insert.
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
 * DAO for table "PIG_PRICE".
*/
public class PigPriceDao extends AbstractDao<PigPrice, Long> {

    public static final String TABLENAME = "PIG_PRICE";

    /**
     * Properties of entity PigPrice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 primary key, read by readKey and returned by getKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property PriceDate = new Property(2, Date.class, "priceDate", false, "PRICE_DATE");
        public final static Property NearByAvgPrice = new Property(3, double.class, "nearByAvgPrice", false, "NEAR_BY_AVG_PRICE");
    }


    public PigPriceDao(DaoConfig config) {
        super(config);
    }
    
    public PigPriceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS so existing tables are kept.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps row ids from being reused after deletes. NEAR_BY_AVG_PRICE is NOT
        // NULL because its field is a primitive double that defaults to 0.0.
        db.execSQL("CREATE TABLE " + constraint + "\"PIG_PRICE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"PRICE_DATE\" INTEGER," + // 2: priceDate
                "\"NEAR_BY_AVG_PRICE\" REAL NOT NULL );"); // 3: nearByAvgPrice
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the DROP errors if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIG_PRICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PigPrice entity) {
        // Ensures a null id or priceDate binds as NULL instead of a value left from a previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        Date priceDate = entity.getPriceDate();
        if (priceDate != null) {
            // Stored as epoch milliseconds; new Date(3000) binds 3000.
            stmt.bindLong(3, priceDate.getTime());
        }
        stmt.bindDouble(4, entity.getNearByAvgPrice());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the value at offset + 0, or null when ID is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PigPrice readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+3. With offset 5, priceDate comes from column 7 and
        // nearByAvgPrice from column 8.
        PigPrice entity = new PigPrice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // priceDate
            cursor.getDouble(offset + 3) // nearByAvgPrice
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PigPrice entity, int offset) {
        // Same column mapping as the constructor form, applied to an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setPriceDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setNearByAvgPrice(cursor.getDouble(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PigPrice entity, long rowId) {
        // Stores the inserted row's id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PigPrice entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks this entity type as updatable for the base class.
        return true;
    }
    
}
