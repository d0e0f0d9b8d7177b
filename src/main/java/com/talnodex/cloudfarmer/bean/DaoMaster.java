/*
 * Defines the local SQLite schema through greenDAO: 21 DAO classes whose tables are created,
 * dropped and registered in the same order. OpenHelper builds every table on a fresh database, and
 * DevOpenHelper upgrades an existing one step by step from its stored version. A DaoMaster wraps
 * an open database and hands out DaoSession objects that share its per-DAO configuration.
 */
package com.talnodex.cloudfarmer.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes the platform call onUpgrade on existing
     * databases; a matching case must then be added to the switch.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped instead of raising an
        // error.
        UserDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        DictionaryDao.createTable(db, ifNotExists);
        InformationDao.createTable(db, ifNotExists);
        NearFarmDao.createTable(db, ifNotExists);
        NearFarmInfoDao.createTable(db, ifNotExists);
        PigPriceDao.createTable(db, ifNotExists);
        PigBatchDao.createTable(db, ifNotExists);
        PigAddDao.createTable(db, ifNotExists);
        PigFeedDao.createTable(db, ifNotExists);
        PigFeedFodderDao.createTable(db, ifNotExists);
        PigFeedDrugDao.createTable(db, ifNotExists);
        GoldGetDao.createTable(db, ifNotExists);
        PigDiaryDao.createTable(db, ifNotExists);
        PopularizeDao.createTable(db, ifNotExists);
        InfoTagDao.createTable(db, ifNotExists);
        OprationDao.createTable(db, ifNotExists);
        InforOprationDao.createTable(db, ifNotExists);
        PriceInforDao.createTable(db, ifNotExists);
        DiscoverArticleDao.createTable(db, ifNotExists);
        PigMatingDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, missing tables are skipped instead of raising an error.
        UserDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        DictionaryDao.dropTable(db, ifExists);
        InformationDao.dropTable(db, ifExists);
        NearFarmDao.dropTable(db, ifExists);
        NearFarmInfoDao.dropTable(db, ifExists);
        PigPriceDao.dropTable(db, ifExists);
        PigBatchDao.dropTable(db, ifExists);
        PigAddDao.dropTable(db, ifExists);
        PigFeedDao.dropTable(db, ifExists);
        PigFeedFodderDao.dropTable(db, ifExists);
        PigFeedDrugDao.dropTable(db, ifExists);
        GoldGetDao.dropTable(db, ifExists);
        PigDiaryDao.dropTable(db, ifExists);
        PopularizeDao.dropTable(db, ifExists);
        InfoTagDao.dropTable(db, ifExists);
        OprationDao.dropTable(db, ifExists);
        InforOprationDao.dropTable(db, ifExists);
        PriceInforDao.dropTable(db, ifExists);
        DiscoverArticleDao.dropTable(db, ifExists);
        PigMatingDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade is not defined here, so a subclass must supply the upgrade
     * policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // On a brand-new database no table exists yet, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Cases fall through so every later migration step is applied as well
            switch(oldVersion) {
            	case 4:
                    PigDiaryDao.createTable(db, false);
            		
            	case 5:
            		PopularizeDao.createTable(db, false);
            		InfoTagDao.createTable(db, false);
            		// Existing INFORMATION rows get a null TAG_ID.
            		db.execSQL("ALTER TABLE 'INFORMATION' ADD 'TAG_ID' INTEGER");
            		
            	case 6:
            		OprationDao.createTable(db, false);
            		db.execSQL("ALTER TABLE 'INFORMATION' ADD 'CATEGROY' INTEGER");
            		
            	case 7:
            		InforOprationDao.createTable(db, false);
            	case 8:
            		// When coming from 7, the table was just created in case 7, so the
            		// if-not-exists form keeps this second create from failing.
            		InforOprationDao.createTable(db, true);
                	PriceInforDao.createTable(db, false);
            	case 9:
            		// ALTER TABLE ADD fails if the column already exists; the failure is swallowed
            		// so the later steps still run.
            		try{
            			db.execSQL("ALTER TABLE 'INFOR_OPRATION' ADD 'TYPE' INTEGER");
            		}catch(Exception e){}
            		// Runs on every upgrade from 9 or earlier, setting TYPE to 1 on every existing
            		// row.
            		db.execSQL("UPDATE 'INFOR_OPRATION' SET TYPE=1 ");
            	case 10:
            		try{
            			db.execSQL("ALTER TABLE 'USER' ADD 'NICK_NAME' TEXT");
            		}catch(Exception e){}
            	case 11:
            		// if-not-exists form, so an existing table does not abort the upgrade.
            		DiscoverArticleDao.createTable(db, true);
            	case 12:
            		try{
            			db.execSQL("ALTER TABLE 'PIG_DIARY' ADD 'PIG_MATING_NUMBER' INTEGER");
            		}catch(Exception e){}
            		PigMatingDao.createTable(db, true);
            		break;
            }
        }
    }

    /**
     * Registering each DAO class builds its configuration in daoConfigMap, which every session
     * created below receives.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(DictionaryDao.class);
        registerDaoClass(InformationDao.class);
        registerDaoClass(NearFarmDao.class);
        registerDaoClass(NearFarmInfoDao.class);
        registerDaoClass(PigPriceDao.class);
        registerDaoClass(PigBatchDao.class);
        registerDaoClass(PigAddDao.class);
        registerDaoClass(PigFeedDao.class);
        registerDaoClass(PigFeedFodderDao.class);
        registerDaoClass(PigFeedDrugDao.class);
        registerDaoClass(GoldGetDao.class);
        registerDaoClass(PigDiaryDao.class);
        registerDaoClass(PopularizeDao.class);
        registerDaoClass(InfoTagDao.class);
        registerDaoClass(OprationDao.class);
        registerDaoClass(InforOprationDao.class);
        registerDaoClass(PriceInforDao.class);
        registerDaoClass(DiscoverArticleDao.class);
        registerDaoClass(PigMatingDao.class);
    }
    
    public DaoSession newSession() {
        // IdentityScopeType.Session keeps one entity instance per key for the life of the returned
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example none, so no entities are cached.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
