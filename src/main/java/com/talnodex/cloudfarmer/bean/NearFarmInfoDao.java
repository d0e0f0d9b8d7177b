/*
 * Maps NearFarmInfo objects to the NEAR_FARM_INFO table through greenDAO and adds a cached query
 * that lists rows by farm id. The Properties ordinals, table columns, binding slots and cursor
 * offsets share one six-column order and must change together. earn is a REAL column bound and
 * read as a double, and the two dates are stored as millisecond integers, with USER_UPDATE_TIME
 * required and UPDATE_AT optional.
 */
package com.talnodex.cloudfarmer.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "NEAR_FARM_INFO".
*/
public class NearFarmInfoDao extends AbstractDao<NearFarmInfo, Long> {

    public static final String TABLENAME = "NEAR_FARM_INFO";

    /**
     * Properties of entity NearFarmInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 1, FARM_ID, is also the column filtered by the cached farm query below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property FarmId = new Property(1, long.class, "farmId", false, "FARM_ID");
        public final static Property PigNum = new Property(2, int.class, "pigNum", false, "PIG_NUM");
        public final static Property Earn = new Property(3, double.class, "earn", false, "EARN");
        public final static Property UserUpdateTime = new Property(4, Date.class, "userUpdateTime", false, "USER_UPDATE_TIME");
        public final static Property UpdateAt = new Property(5, Date.class, "updateAt", false, "UPDATE_AT");
    }

    /**
     * Built lazily on the first call to the farm query and then shared by all threads; each call
     * takes a per-thread copy before setting its parameter.
     */
    private Query<NearFarmInfo> nearFarm_NearFarmInfoListQuery;

    public NearFarmInfoDao(DaoConfig config) {
        super(config);
    }
    
    public NearFarmInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FARM_ID has no UNIQUE constraint, so several rows may share one farm id, which is why
        // the farm query returns a list.
        db.execSQL("CREATE TABLE " + constraint + "\"NEAR_FARM_INFO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FARM_ID\" INTEGER NOT NULL ," + // 1: farmId
                "\"PIG_NUM\" INTEGER NOT NULL ," + // 2: pigNum
                "\"EARN\" REAL NOT NULL ," + // 3: earn
                "\"USER_UPDATE_TIME\" INTEGER NOT NULL ," + // 4: userUpdateTime
                "\"UPDATE_AT\" INTEGER);"); // 5: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEAR_FARM_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NearFarmInfo entity) {
        // Clearing first makes the slots skipped for a null id or updateAt become NULL rather than
        // keep an earlier entity's bindings.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFarmId());
        stmt.bindLong(3, entity.getPigNum());
        // earn is bound as a double to match the REAL column; the other numeric fields go in as
        // longs.
        stmt.bindDouble(4, entity.getEarn());
        // userUpdateTime must be non-null because getTime() is called on it directly, matching its
        // NOT NULL column.
        stmt.bindLong(5, entity.getUserUpdateTime().getTime());
 
        Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(6, updateAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NearFarmInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which matches the column order; only id and
        // updateAt are checked with isNull because they are the only nullable columns.
        NearFarmInfo entity = new NearFarmInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // farmId
            cursor.getInt(offset + 2), // pigNum
            cursor.getDouble(offset + 3), // earn
            new Date(cursor.getLong(offset + 4)), // userUpdateTime
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // updateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NearFarmInfo entity, int offset) {
        // Overwrites all six fields of an existing instance using the same offsets as the
        // constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFarmId(cursor.getLong(offset + 1));
        entity.setPigNum(cursor.getInt(offset + 2));
        entity.setEarn(cursor.getDouble(offset + 3));
        entity.setUserUpdateTime(new Date(cursor.getLong(offset + 4)));
        entity.setUpdateAt(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NearFarmInfo entity, long rowId) {
        // The SQLite row id equals the INTEGER PRIMARY KEY, so it becomes the entity's id after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NearFarmInfo entity) {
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
    
    /** Internal query listing the NearFarmInfo rows with the given farm id. */
    public List<NearFarmInfo> _queryNearFarm_NearFarmInfoList(long farmId) {
        // Synchronizing the lazy build keeps two threads from each building and storing the query
        // on first use.
        synchronized (this) {
            if (nearFarm_NearFarmInfoListQuery == null) {
                QueryBuilder<NearFarmInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; the real farm id is set on
                // each call below.
                queryBuilder.where(Properties.FarmId.eq(null));
                nearFarm_NearFarmInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter does not disturb other threads. For example, farmId 42 sets parameter 0 to 42
        // and lists every row whose FARM_ID is 42, or an empty list if there are none.
        Query<NearFarmInfo> query = nearFarm_NearFarmInfoListQuery.forCurrentThread();
        query.setParameter(0, farmId);
        return query.list();
    }

}
