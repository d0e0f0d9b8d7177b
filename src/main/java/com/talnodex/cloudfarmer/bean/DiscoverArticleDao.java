/*
 * Maps DiscoverArticle objects to the DISCOVER_ARTICLE SQLite table for greenDAO's AbstractDao.
 * The static methods create or drop the table, bindValues copies an entity's fields into a
 * prepared statement, and readKey and the readEntity methods copy cursor columns back. Column
 * positions are shared by Properties, the CREATE TABLE text, the bind indices (one higher, since
 * statement bindings start at 1) and the cursor offsets. Adding or moving a column means changing
 * all four together.
 */
package com.talnodex.cloudfarmer.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DISCOVER_ARTICLE".
*/
public class DiscoverArticleDao extends AbstractDao<DiscoverArticle, Long> {

    public static final String TABLENAME = "DISCOVER_ARTICLE";

    /**
     * Properties of entity DiscoverArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used throughout this class; Id is the only
         * property marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property Tag = new Property(4, long.class, "tag", false, "TAG");
        public final static Property PubTime = new Property(5, long.class, "pubTime", false, "PUB_TIME");
        public final static Property ActivityTimeBegin = new Property(6, long.class, "activityTimeBegin", false, "ACTIVITY_TIME_BEGIN");
        public final static Property ActivityTimeEnd = new Property(7, long.class, "activityTimeEnd", false, "ACTIVITY_TIME_END");
    }


    public DiscoverArticleDao(DaoConfig config) {
        super(config);
    }
    
    public DiscoverArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS, so a call on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISCOVER_ARTICLE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"IMG\" TEXT," + // 3: img
                "\"TAG\" INTEGER NOT NULL ," + // 4: tag
                "\"PUB_TIME\" INTEGER NOT NULL ," + // 5: pubTime
                "\"ACTIVITY_TIME_BEGIN\" INTEGER NOT NULL ," + // 6: activityTimeBegin
                "\"ACTIVITY_TIME_END\" INTEGER NOT NULL );"); // 7: activityTimeEnd
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCOVER_ARTICLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DiscoverArticle entity) {
        // Bindings persist on a statement until cleared, so clearing first makes every field
        // skipped below bind as NULL rather than keep a value from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, so SQLite assigns the INTEGER PRIMARY KEY on insert;
        // updateKeyAfterInsert then copies it into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
        // These four are primitives and their columns are NOT NULL, so they are bound with no null
        // check.
        stmt.bindLong(5, entity.getTag());
        stmt.bindLong(6, entity.getPubTime());
        stmt.bindLong(7, entity.getActivityTimeBegin());
        stmt.bindLong(8, entity.getActivityTimeEnd());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DiscoverArticle readEntity(Cursor cursor, int offset) {
        // Offset is the cursor index of this entity's first column, so with offset 3 the id comes
        // from column 3 and the title from column 4. Only the id and the three text columns are
        // checked for NULL, since the rest are NOT NULL.
        DiscoverArticle entity = new DiscoverArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.getLong(offset + 4), // tag
            cursor.getLong(offset + 5), // pubTime
            cursor.getLong(offset + 6), // activityTimeBegin
            cursor.getLong(offset + 7) // activityTimeEnd
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DiscoverArticle entity, int offset) {
        // Same column order as above, but fills the object passed in instead of allocating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.getLong(offset + 4));
        entity.setPubTime(cursor.getLong(offset + 5));
        entity.setActivityTimeBegin(cursor.getLong(offset + 6));
        entity.setActivityTimeEnd(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DiscoverArticle entity, long rowId) {
        // rowId is the key SQLite gave the inserted row; storing it lets later updates and deletes
        // find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DiscoverArticle entity) {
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
        // Returning true lets greenDAO update existing rows of this table.
        return true;
    }
    
}
