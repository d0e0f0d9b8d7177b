/*
 * Maps PriceInfor objects to and from the PRICE_INFOR table for greenDAO's AbstractDao, which
 * invokes bindValues on insert and update and the readEntity methods on load and refresh.
 * Positions are shared across the class: Property ordinal n is bind parameter n + 1 and cursor
 * column offset + n, so status (ordinal 9) binds at 10 and reads at offset + 9. Any edit to the
 * field list has to touch Properties, createTable, bindValues and both readEntity methods
 * together. Null reference fields are written as NULL and dates as epoch milliseconds, and the id
 * comes back from the SQLite row id after insert.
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
 * DAO for table "PRICE_INFOR".
*/
public class PriceInforDao extends AbstractDao<PriceInfor, Long> {

    public static final String TABLENAME = "PRICE_INFOR";

    /**
     * Properties of entity PriceInfor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type, field name, primary-key flag and column name; Id alone is the key,
         * and PigType and Price use boxed types to match their nullable columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property PigType = new Property(2, Integer.class, "pigType", false, "PIG_TYPE");
        public final static Property Price = new Property(3, Double.class, "price", false, "PRICE");
        public final static Property Province = new Property(4, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(5, String.class, "city", false, "CITY");
        public final static Property County = new Property(6, String.class, "county", false, "COUNTY");
        public final static Property Township = new Property(7, String.class, "township", false, "TOWNSHIP");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property CreateAt = new Property(10, Date.class, "createAt", false, "CREATE_AT");
        public final static Property CommitAt = new Property(11, Date.class, "commitAt", false, "COMMIT_AT");
        public final static Property UpdateAt = new Property(12, Date.class, "updateAt", false, "UPDATE_AT");
    }


    public PriceInforDao(DaoConfig config) {
        super(config);
    }
    
    public PriceInforDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a plain call fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after deletes, unlike the
        // plain INTEGER PRIMARY KEY of POPULARIZE. Only UID and STATUS are NOT NULL, matching the
        // only primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_INFOR\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"PIG_TYPE\" INTEGER," + // 2: pigType
                "\"PRICE\" REAL," + // 3: price
                "\"PROVINCE\" TEXT," + // 4: province
                "\"CITY\" TEXT," + // 5: city
                "\"COUNTY\" TEXT," + // 6: county
                "\"TOWNSHIP\" TEXT," + // 7: township
                "\"MOBILE\" TEXT," + // 8: mobile
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"CREATE_AT\" INTEGER," + // 10: createAt
                "\"COMMIT_AT\" INTEGER," + // 11: commitAt
                "\"UPDATE_AT\" INTEGER);"); // 12: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS makes the drop a no-op when the table is absent instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_INFOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PriceInfor entity) {
        // Clears values left from a previous entity on the reused statement, so each skipped null
        // binding really writes NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, letting AUTOINCREMENT choose the key on insert; a set
        // id is inserted as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        Integer pigType = entity.getPigType();
        if (pigType != null) {
            // The Integer is unboxed and widened to a long for the INTEGER column.
            stmt.bindLong(3, pigType);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            // A null price leaves PRICE as NULL rather than 0.0, which readEntity turns back into
            // null, keeping a missing price apart from a zero one.
            stmt.bindDouble(4, price);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(5, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(6, city);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(7, county);
        }
 
        String township = entity.getTownship();
        if (township != null) {
            stmt.bindString(8, township);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
        // status is primitive and always bound, matching its NOT NULL column.
        stmt.bindLong(10, entity.getStatus());
 
        Date createAt = entity.getCreateAt();
        if (createAt != null) {
            // Dates become epoch milliseconds; a createAt with getTime() 5000 is stored as 5000
            // and read back as new Date(5000).
            stmt.bindLong(11, createAt.getTime());
        }
 
        Date commitAt = entity.getCommitAt();
        if (commitAt != null) {
            stmt.bindLong(12, commitAt.getTime());
        }
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(13, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a row where this entity's columns do not start at
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriceInfor readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first so a NULL turns back into null instead
        // of going through getInt, getDouble or getLong.
        PriceInfor entity = new PriceInfor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // pigType
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // province
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // county
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // township
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // createAt
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // commitAt
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceInfor entity, int offset) {
        // Overwrites every field of an existing object with the same offsets as the constructor
        // form, setting null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setPigType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setProvince(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCounty(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTownship(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setCreateAt(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setCommitAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setUpdateAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriceInfor entity, long rowId) {
        // Stores the row id SQLite returned, so a later update or delete through getKey finds this
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriceInfor entity) {
        // Yields null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true tells the base class these objects are mutable, which updateKeyAfterInsert and the
        // in-place readEntity rely on.
        return true;
    }
    
}
