/*
 * Maps NearFarm objects to and from the NEAR_FARM table in the same way as the other DAOs in this
 * package. It also hands each entity it attaches the DaoSession, which the entity's lazy
 * NearFarmInfo list and its delete, update and refresh shortcuts need. Entities only receive a
 * session when this DAO was built with the two-argument constructor.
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
 * DAO for table "NEAR_FARM".
*/
public class NearFarmDao extends AbstractDao<NearFarm, Long> {

    public static final String TABLENAME = "NEAR_FARM";

    /**
     * Properties of entity NearFarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property UpdateAt = new Property(4, Date.class, "updateAt", false, "UPDATE_AT");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then passes null, and the
     * entity throws DaoException on relation access or on delete, update and refresh.
     */
    private DaoSession daoSession;


    public NearFarmDao(DaoConfig config) {
        super(config);
    }
    
    public NearFarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a deleted
        // last row, unlike the AUTOINCREMENT tables here.
        db.execSQL("CREATE TABLE " + constraint + "\"NEAR_FARM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"UPDATE_AT\" INTEGER);"); // 4: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEAR_FARM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NearFarm entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uid, latitude and longitude are primitives behind NOT NULL columns, so they are always
        // bound; an entity made with the no-argument constructor stores 0 for each.
        stmt.bindLong(2, entity.getUid());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(5, updateAt.getTime());
        }
    }

    @Override
    protected void attachEntity(NearFarm entity) {
        // The base class attaches the entity first; then the session is set on it so it can
        // resolve its relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NearFarm readEntity(Cursor cursor, int offset) {
        // latitude and longitude are read with getDouble and no null check, since the schema
        // forbids NULL there.
        NearFarm entity = new NearFarm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NearFarm entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setUpdateAt(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NearFarm entity, long rowId) {
        // Stores the id SQLite chose for a null key, normally one more than the largest existing
        // id (7 if the highest was 6), before the entity is attached.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NearFarm entity) {
        // Returns null for a null entity rather than throwing.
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
