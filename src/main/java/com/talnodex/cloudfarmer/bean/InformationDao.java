/*
 * Maps Information objects to and from the INFORMATION SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues turns an entity into the parameters of
 * the base class's prepared statement, and the two readEntity methods turn a cursor row back into
 * an entity. Both directions follow one fixed column order, given by the Properties ordinals, so
 * adding or moving a column means changing createTable, bindValues, both readEntity methods and
 * Properties together. Date fields are stored as epoch milliseconds in INTEGER columns.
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
 * DAO for table "INFORMATION".
*/
public class InformationDao extends AbstractDao<Information, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal, so a rename must change
     * all three places.
     */
    public static final String TABLENAME = "INFORMATION";

    /**
     * Properties of entity Information.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. It equals the offset readEntity adds
         * and is one less than the bind index; for example Title is ordinal 2, read at offset + 2
         * and bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property InformationId = new Property(1, Long.class, "informationId", false, "INFORMATION_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property InformationLink = new Property(4, String.class, "informationLink", false, "INFORMATION_LINK");
        public final static Property LogoLink = new Property(5, String.class, "logoLink", false, "LOGO_LINK");
        public final static Property PictureLink = new Property(6, String.class, "pictureLink", false, "PICTURE_LINK");
        /**
         * Date values sit in an INTEGER column as the milliseconds from getTime().
         */
        public final static Property Date = new Property(7, Date.class, "date", false, "DATE");
        public final static Property CreateDate = new Property(8, Date.class, "createDate", false, "CREATE_DATE");
        public final static Property PubTime = new Property(9, long.class, "pubTime", false, "PUB_TIME");
        public final static Property SkillCount = new Property(10, Integer.class, "skillCount", false, "SKILL_COUNT");
        public final static Property TagId = new Property(11, Long.class, "tagId", false, "TAG_ID");
        public final static Property Categroy = new Property(12, Integer.class, "categroy", false, "CATEGROY");
    }


    public InformationDao(DaoConfig config) {
        super(config);
    }
    
    public InformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call on an existing table does nothing; with false,
        // SQLite rejects the second CREATE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on ID makes SQLite hand out ids above any it has used before, so the id of
        // a deleted row is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"INFORMATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFORMATION_ID\" INTEGER," + // 1: informationId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"INFORMATION_LINK\" TEXT," + // 4: informationLink
                "\"LOGO_LINK\" TEXT," + // 5: logoLink
                "\"PICTURE_LINK\" TEXT," + // 6: pictureLink
                "\"DATE\" INTEGER," + // 7: date
                "\"CREATE_DATE\" INTEGER," + // 8: createDate
                "\"PUB_TIME\" INTEGER NOT NULL ," + // 9: pubTime
                "\"SKILL_COUNT\" INTEGER," + // 10: skillCount
                "\"TAG_ID\" INTEGER," + // 11: tagId
                "\"CATEGROY\" INTEGER);"); // 12: categroy
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFORMATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Information entity) {
        // The statement is reused between entities. Clearing it first makes every nullable field
        // skipped below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the ordinal. A null id leaves ID unbound, so
            // SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long informationId = entity.getInformationId();
        if (informationId != null) {
            stmt.bindLong(2, informationId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String informationLink = entity.getInformationLink();
        if (informationLink != null) {
            stmt.bindString(5, informationLink);
        }
 
        String logoLink = entity.getLogoLink();
        if (logoLink != null) {
            stmt.bindString(6, logoLink);
        }
 
        String pictureLink = entity.getPictureLink();
        if (pictureLink != null) {
            stmt.bindString(7, pictureLink);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // A Date is written as its getTime() value; a Date 1000 ms after the epoch is stored
            // as 1000 and rebuilt by readEntity as new Date(1000).
            stmt.bindLong(8, date.getTime());
        }
 
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(9, createDate.getTime());
        }
        // No null check here, because pubTime is a primitive long behind the only NOT NULL column
        // besides ID.
        stmt.bindLong(10, entity.getPubTime());
 
        Integer skillCount = entity.getSkillCount();
        if (skillCount != null) {
            stmt.bindLong(11, skillCount);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(12, tagId);
        }
 
        Integer categroy = entity.getCategroy();
        if (categroy != null) {
            stmt.bindLong(13, categroy);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row; offset lets that part
        // start later, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Information readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull, so a NULL becomes a Java null instead of a
        // number; only pubTime is read directly. Column k comes from offset + k, so with offset 5
        // pubTime is read from column 14.
        Information entity = new Information( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // informationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // informationLink
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logoLink
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pictureLink
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // date
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // createDate
            cursor.getLong(offset + 9), // pubTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // skillCount
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // tagId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // categroy
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Information entity, int offset) {
        // Applies the same mapping as the constructor-based overload, but through setters on an
        // existing instance; keep the two in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInformationId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInformationLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogoLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPictureLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setCreateDate(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setPubTime(cursor.getLong(offset + 9));
        entity.setSkillCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTagId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCategroy(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Information entity, long rowId) {
        // Copies the row id SQLite assigned on insert back into the entity, so getId then matches
        // the ID column.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Information entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks these entities as mutable to AbstractDao.
        return true;
    }
    
}
