/*
 * Maps User objects to and from the USER table for greenDAO's AbstractDao, which calls bindValues
 * when inserting or updating and the readEntity methods when loading or refreshing. Every field
 * has one fixed position across the class: Property ordinal n is statement parameter n + 1 and
 * cursor column offset + n, so address (ordinal 13) binds at 14 and reads at offset + 13. Adding,
 * removing or reordering a field therefore means editing Properties, createTable, bindValues and
 * both readEntity methods in step. The primary key is uid, filled from the SQLite row id after
 * insert when not supplied.
 */
package com.talnodex.cloudfarmer.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only Uid
         * has the key flag, and Longitude and Latitude use double.class because the entity stores
         * primitives.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Age = new Property(1, int.class, "age", false, "AGE");
        public final static Property Sex = new Property(2, int.class, "sex", false, "SEX");
        public final static Property CertifyType = new Property(3, int.class, "certifyType", false, "CERTIFY_TYPE");
        public final static Property Certify = new Property(4, String.class, "certify", false, "CERTIFY");
        public final static Property CertifyLink = new Property(5, String.class, "certifyLink", false, "CERTIFY_LINK");
        public final static Property HeadLink = new Property(6, String.class, "headLink", false, "HEAD_LINK");
        public final static Property Password = new Property(7, String.class, "password", false, "PASSWORD");
        public final static Property GesturePword = new Property(8, String.class, "gesturePword", false, "GESTURE_PWORD");
        public final static Property Province = new Property(9, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(10, String.class, "city", false, "CITY");
        public final static Property County = new Property(11, String.class, "county", false, "COUNTY");
        public final static Property Township = new Property(12, String.class, "township", false, "TOWNSHIP");
        public final static Property Address = new Property(13, String.class, "address", false, "ADDRESS");
        public final static Property Longitude = new Property(14, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(15, double.class, "latitude", false, "LATITUDE");
        public final static Property Mobile = new Property(16, String.class, "mobile", false, "MOBILE");
        public final static Property TelArea = new Property(17, String.class, "telArea", false, "TEL_AREA");
        public final static Property TelPhone = new Property(18, String.class, "telPhone", false, "TEL_PHONE");
        public final static Property TelExt = new Property(19, String.class, "telExt", false, "TEL_EXT");
        public final static Property ZipCode = new Property(20, String.class, "zipCode", false, "ZIP_CODE");
        public final static Property BisName = new Property(21, String.class, "bisName", false, "BIS_NAME");
        public final static Property BisPhone = new Property(22, String.class, "bisPhone", false, "BIS_PHONE");
        public final static Property FarmerName = new Property(23, String.class, "farmerName", false, "FARMER_NAME");
        public final static Property FarmerMobile = new Property(24, String.class, "farmerMobile", false, "FARMER_MOBILE");
        public final static Property IsFarmer = new Property(25, int.class, "isFarmer", false, "IS_FARMER");
        public final static Property Email = new Property(26, String.class, "email", false, "EMAIL");
        public final static Property Certified = new Property(27, int.class, "certified", false, "CERTIFIED");
        public final static Property Username = new Property(28, String.class, "username", false, "USERNAME");
        /**
         * The last ordinal is 29, giving 30 columns; bindValues binds up to parameter 30 and
         * readEntity reads up to offset + 29.
         */
        public final static Property NickName = new Property(29, String.class, "nickName", false, "NICK_NAME");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if USER already exists; IF
        // NOT EXISTS makes that case a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is INTEGER PRIMARY KEY without AUTOINCREMENT, so a NULL uid lets SQLite choose the
        // key. The seven NOT NULL columns are exactly the entity's primitive fields, which
        // bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"UID\" INTEGER PRIMARY KEY ," + // 0: uid
                "\"AGE\" INTEGER NOT NULL ," + // 1: age
                "\"SEX\" INTEGER NOT NULL ," + // 2: sex
                "\"CERTIFY_TYPE\" INTEGER NOT NULL ," + // 3: certifyType
                "\"CERTIFY\" TEXT," + // 4: certify
                "\"CERTIFY_LINK\" TEXT," + // 5: certifyLink
                "\"HEAD_LINK\" TEXT," + // 6: headLink
                "\"PASSWORD\" TEXT," + // 7: password
                "\"GESTURE_PWORD\" TEXT," + // 8: gesturePword
                "\"PROVINCE\" TEXT," + // 9: province
                "\"CITY\" TEXT," + // 10: city
                "\"COUNTY\" TEXT," + // 11: county
                "\"TOWNSHIP\" TEXT," + // 12: township
                "\"ADDRESS\" TEXT," + // 13: address
                "\"LONGITUDE\" REAL NOT NULL ," + // 14: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 15: latitude
                "\"MOBILE\" TEXT," + // 16: mobile
                "\"TEL_AREA\" TEXT," + // 17: telArea
                "\"TEL_PHONE\" TEXT," + // 18: telPhone
                "\"TEL_EXT\" TEXT," + // 19: telExt
                "\"ZIP_CODE\" TEXT," + // 20: zipCode
                "\"BIS_NAME\" TEXT," + // 21: bisName
                "\"BIS_PHONE\" TEXT," + // 22: bisPhone
                "\"FARMER_NAME\" TEXT," + // 23: farmerName
                "\"FARMER_MOBILE\" TEXT," + // 24: farmerMobile
                "\"IS_FARMER\" INTEGER NOT NULL ," + // 25: isFarmer
                "\"EMAIL\" TEXT," + // 26: email
                "\"CERTIFIED\" INTEGER NOT NULL ," + // 27: certified
                "\"USERNAME\" TEXT," + // 28: username
                "\"NICK_NAME\" TEXT);"); // 29: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps a drop of a missing table from throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Statements are reused by the base class, so old bindings are cleared first; otherwise a
        // null field here would be written with the previous user's value.
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        // A null uid stays unbound, so parameter 1 is NULL and SQLite assigns the key; a set uid
        // is inserted as that exact key.
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
        // The int fields are widened to long; e.g. age 30 is bound as 30L at parameter 2, sex at 3
        // and certifyType at 4.
        stmt.bindLong(2, entity.getAge());
        stmt.bindLong(3, entity.getSex());
        stmt.bindLong(4, entity.getCertifyType());
 
        String certify = entity.getCertify();
        // Each String from here on follows one pattern: bind when non-null, else leave the slot
        // NULL, at parameter ordinal + 1, e.g. certify (ordinal 4) at 5.
        if (certify != null) {
            stmt.bindString(5, certify);
        }
 
        String certifyLink = entity.getCertifyLink();
        if (certifyLink != null) {
            stmt.bindString(6, certifyLink);
        }
 
        String headLink = entity.getHeadLink();
        if (headLink != null) {
            stmt.bindString(7, headLink);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(8, password);
        }
 
        String gesturePword = entity.getGesturePword();
        if (gesturePword != null) {
            stmt.bindString(9, gesturePword);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(10, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(12, county);
        }
 
        String township = entity.getTownship();
        if (township != null) {
            stmt.bindString(13, township);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(14, address);
        }
        // Longitude and latitude are always bound at 15 and 16, so an unset position is saved as
        // 0.0, not NULL.
        stmt.bindDouble(15, entity.getLongitude());
        stmt.bindDouble(16, entity.getLatitude());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(17, mobile);
        }
 
        String telArea = entity.getTelArea();
        if (telArea != null) {
            stmt.bindString(18, telArea);
        }
 
        String telPhone = entity.getTelPhone();
        if (telPhone != null) {
            stmt.bindString(19, telPhone);
        }
 
        String telExt = entity.getTelExt();
        if (telExt != null) {
            stmt.bindString(20, telExt);
        }
 
        String zipCode = entity.getZipCode();
        if (zipCode != null) {
            stmt.bindString(21, zipCode);
        }
 
        String bisName = entity.getBisName();
        if (bisName != null) {
            stmt.bindString(22, bisName);
        }
 
        String bisPhone = entity.getBisPhone();
        if (bisPhone != null) {
            stmt.bindString(23, bisPhone);
        }
 
        String farmerName = entity.getFarmerName();
        if (farmerName != null) {
            stmt.bindString(24, farmerName);
        }
 
        String farmerMobile = entity.getFarmerMobile();
        if (farmerMobile != null) {
            stmt.bindString(25, farmerMobile);
        }
        // isFarmer, like certified at 28, is bound as its raw int value; nothing here limits it to
        // 0 or 1.
        stmt.bindLong(26, entity.getIsFarmer());
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(27, email);
        }
        stmt.bindLong(28, entity.getCertified());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(29, username);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            // nickName is the last column, parameter 30; a new field would go after it at 31 and
            // need the matching position in the other methods.
            stmt.bindString(30, nickName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the cursor
        // row, e.g. offset 0 reads UID from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments must stay in the same order as the User constructor parameters; each String
        // column is checked with isNull so NULL becomes null instead of going through getString.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.getInt(offset + 1), // age
            cursor.getInt(offset + 2), // sex
            cursor.getInt(offset + 3), // certifyType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // certify
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // certifyLink
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // headLink
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // password
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gesturePword
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // province
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // county
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // township
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // address
            cursor.getDouble(offset + 14), // longitude
            cursor.getDouble(offset + 15), // latitude
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mobile
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // telArea
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // telPhone
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // telExt
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // zipCode
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bisName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // bisPhone
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // farmerName
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // farmerMobile
            cursor.getInt(offset + 25), // isFarmer
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // email
            cursor.getInt(offset + 27), // certified
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // username
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // nickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Same mapping as the constructor form, but writes into an existing object, replacing
        // every field, with null wherever the column is NULL.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAge(cursor.getInt(offset + 1));
        entity.setSex(cursor.getInt(offset + 2));
        entity.setCertifyType(cursor.getInt(offset + 3));
        entity.setCertify(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCertifyLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGesturePword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProvince(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCounty(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTownship(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The primitive columns get no isNull check; they are declared NOT NULL and bindValues
        // always fills them.
        entity.setLongitude(cursor.getDouble(offset + 14));
        entity.setLatitude(cursor.getDouble(offset + 15));
        entity.setMobile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTelArea(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTelPhone(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTelExt(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setZipCode(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBisName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBisPhone(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFarmerName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setFarmerMobile(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // Read back as a plain int, keeping whatever value was stored.
        entity.setIsFarmer(cursor.getInt(offset + 25));
        entity.setEmail(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCertified(cursor.getInt(offset + 27));
        entity.setUsername(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setNickName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is what SQLite returned for the insert; writing it back lets getKey return it for
        // later updates and deletes.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // Returns null for a null entity and for one whose uid is still unset.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true marks User objects as mutable to the base class, which updateKeyAfterInsert and the
        // in-place readEntity rely on.
        return true;
    }
    
}
