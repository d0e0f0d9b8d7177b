/*
 * Builds and holds one greenDAO data-access object for each of the app's 21 entity tables, all
 * sharing the SQLite database the caller passes in. The constructor works in three fixed passes.
 * First it takes each table's prepared DaoConfig from the map and gives it an identity scope. Next
 * it builds each DAO on that config with this session. Last it registers each DAO under its entity
 * class. Callers fetch DAOs through the getters, and clear() empties the identity scopes of all 21
 * configs.
 */
package com.talnodex.cloudfarmer.bean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per table, cloned from the caller's map in the constructor. Each carries that
     * table's identity scope, which clear() later empties. Adding a table needs a field here, a
     * clone and initIdentityScope call, a DAO, a registerDao call and a clear call; leaving one
     * out skips that table in the matching step.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig dictionaryDaoConfig;
    private final DaoConfig informationDaoConfig;
    private final DaoConfig nearFarmDaoConfig;
    private final DaoConfig nearFarmInfoDaoConfig;
    private final DaoConfig pigPriceDaoConfig;
    private final DaoConfig pigBatchDaoConfig;
    private final DaoConfig pigAddDaoConfig;
    private final DaoConfig pigFeedDaoConfig;
    private final DaoConfig pigFeedFodderDaoConfig;
    private final DaoConfig pigFeedDrugDaoConfig;
    private final DaoConfig goldGetDaoConfig;
    private final DaoConfig pigDiaryDaoConfig;
    private final DaoConfig popularizeDaoConfig;
    private final DaoConfig infoTagDaoConfig;
    private final DaoConfig oprationDaoConfig;
    private final DaoConfig inforOprationDaoConfig;
    private final DaoConfig priceInforDaoConfig;
    private final DaoConfig discoverArticleDaoConfig;
    private final DaoConfig pigMatingDaoConfig;

    /**
     * Each DAO is built once in the constructor and never replaced, so every getter returns the
     * same instance for the life of the session.
     */
    private final UserDao userDao;
    private final UserInfoDao userInfoDao;
    private final DictionaryDao dictionaryDao;
    private final InformationDao informationDao;
    private final NearFarmDao nearFarmDao;
    private final NearFarmInfoDao nearFarmInfoDao;
    private final PigPriceDao pigPriceDao;
    private final PigBatchDao pigBatchDao;
    private final PigAddDao pigAddDao;
    private final PigFeedDao pigFeedDao;
    private final PigFeedFodderDao pigFeedFodderDao;
    private final PigFeedDrugDao pigFeedDrugDao;
    private final GoldGetDao goldGetDao;
    private final PigDiaryDao pigDiaryDao;
    private final PopularizeDao popularizeDao;
    private final InfoTagDao infoTagDao;
    private final OprationDao oprationDao;
    private final InforOprationDao inforOprationDao;
    private final PriceInforDao priceInforDao;
    private final DiscoverArticleDao discoverArticleDao;
    private final PigMatingDao pigMatingDao;

    /**
     * daoConfigMap must hold an entry for each of the 21 DAO classes. A missing key makes get
     * return null, and the clone call then throws NullPointerException before any DAO is built.
     * type decides what kind of identity scope each config receives.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database and the entity-class-to-DAO registry that
        // registerDao fills below.
        super(db);

        // Cloning means the identity scope set up on the next line belongs to this session's copy,
        // not to the object held in the caller's map.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        dictionaryDaoConfig = daoConfigMap.get(DictionaryDao.class).clone();
        dictionaryDaoConfig.initIdentityScope(type);

        informationDaoConfig = daoConfigMap.get(InformationDao.class).clone();
        informationDaoConfig.initIdentityScope(type);

        nearFarmDaoConfig = daoConfigMap.get(NearFarmDao.class).clone();
        nearFarmDaoConfig.initIdentityScope(type);

        nearFarmInfoDaoConfig = daoConfigMap.get(NearFarmInfoDao.class).clone();
        nearFarmInfoDaoConfig.initIdentityScope(type);

        pigPriceDaoConfig = daoConfigMap.get(PigPriceDao.class).clone();
        pigPriceDaoConfig.initIdentityScope(type);

        pigBatchDaoConfig = daoConfigMap.get(PigBatchDao.class).clone();
        pigBatchDaoConfig.initIdentityScope(type);

        pigAddDaoConfig = daoConfigMap.get(PigAddDao.class).clone();
        pigAddDaoConfig.initIdentityScope(type);


        pigFeedDaoConfig = daoConfigMap.get(PigFeedDao.class).clone();
        pigFeedDaoConfig.initIdentityScope(type);

        pigFeedFodderDaoConfig = daoConfigMap.get(PigFeedFodderDao.class).clone();
        pigFeedFodderDaoConfig.initIdentityScope(type);

        pigFeedDrugDaoConfig = daoConfigMap.get(PigFeedDrugDao.class).clone();
        pigFeedDrugDaoConfig.initIdentityScope(type);

        goldGetDaoConfig = daoConfigMap.get(GoldGetDao.class).clone();
        goldGetDaoConfig.initIdentityScope(type);

        pigDiaryDaoConfig = daoConfigMap.get(PigDiaryDao.class).clone();
        pigDiaryDaoConfig.initIdentityScope(type);

        popularizeDaoConfig = daoConfigMap.get(PopularizeDao.class).clone();
        popularizeDaoConfig.initIdentityScope(type);

        infoTagDaoConfig = daoConfigMap.get(InfoTagDao.class).clone();
        infoTagDaoConfig.initIdentityScope(type);

        oprationDaoConfig = daoConfigMap.get(OprationDao.class).clone();
        oprationDaoConfig.initIdentityScope(type);

        inforOprationDaoConfig = daoConfigMap.get(InforOprationDao.class).clone();
        inforOprationDaoConfig.initIdentityScope(type);

        priceInforDaoConfig = daoConfigMap.get(PriceInforDao.class).clone();
        priceInforDaoConfig.initIdentityScope(type);

        discoverArticleDaoConfig = daoConfigMap.get(DiscoverArticleDao.class).clone();
        discoverArticleDaoConfig.initIdentityScope(type);

        pigMatingDaoConfig = daoConfigMap.get(PigMatingDao.class).clone();
        pigMatingDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is cloned and scoped, because each DAO reads
        // its config, identity scope included, when it is constructed.
        userDao = new UserDao(userDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        dictionaryDao = new DictionaryDao(dictionaryDaoConfig, this);
        informationDao = new InformationDao(informationDaoConfig, this);
        nearFarmDao = new NearFarmDao(nearFarmDaoConfig, this);
        nearFarmInfoDao = new NearFarmInfoDao(nearFarmInfoDaoConfig, this);
        pigPriceDao = new PigPriceDao(pigPriceDaoConfig, this);
        pigBatchDao = new PigBatchDao(pigBatchDaoConfig, this);
        pigAddDao = new PigAddDao(pigAddDaoConfig, this);
        pigFeedDao = new PigFeedDao(pigFeedDaoConfig, this);
        pigFeedFodderDao = new PigFeedFodderDao(pigFeedFodderDaoConfig, this);
        pigFeedDrugDao = new PigFeedDrugDao(pigFeedDrugDaoConfig, this);
        goldGetDao = new GoldGetDao(goldGetDaoConfig, this);
        pigDiaryDao = new PigDiaryDao(pigDiaryDaoConfig, this);

        popularizeDao = new PopularizeDao(popularizeDaoConfig, this);
        infoTagDao = new InfoTagDao(infoTagDaoConfig, this);

        oprationDao = new OprationDao(oprationDaoConfig, this);

        inforOprationDao = new InforOprationDao(inforOprationDaoConfig, this);
        priceInforDao = new PriceInforDao(priceInforDaoConfig, this);

        discoverArticleDao = new DiscoverArticleDao(discoverArticleDaoConfig, this);
        pigMatingDao = new PigMatingDao(pigMatingDaoConfig, this);

        // Registering by entity class lets the base session's generic calls, such as insert or
        // load given an entity object or class, find the matching DAO. An entity class left
        // unregistered cannot be handled that way.
        registerDao(User.class, userDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Dictionary.class, dictionaryDao);
        registerDao(Information.class, informationDao);
        registerDao(NearFarm.class, nearFarmDao);
        registerDao(NearFarmInfo.class, nearFarmInfoDao);
        registerDao(PigPrice.class, pigPriceDao);
        registerDao(PigBatch.class, pigBatchDao);
        registerDao(PigAdd.class, pigAddDao);
        registerDao(PigFeed.class, pigFeedDao);
        registerDao(PigFeedFodder.class, pigFeedFodderDao);
        registerDao(PigFeedDrug.class, pigFeedDrugDao);
        registerDao(GoldGet.class, goldGetDao);
        registerDao(PigDiary.class, pigDiaryDao);
        registerDao(Popularize.class, popularizeDao);
        registerDao(InfoTag.class, infoTagDao);

        registerDao(Opration.class, oprationDao);
        registerDao(InforOpration.class, inforOprationDao);
        registerDao(PriceInfor.class, priceInforDao);
        registerDao(DiscoverArticle.class, discoverArticleDao);
        registerDao(PigMating.class, pigMatingDao);
    }
    
    /**
     * Empties the cached entities of all 21 tables, so later reads build fresh objects from the
     * database instead of returning instances already held in memory. Rows in the database are not
     * touched.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        dictionaryDaoConfig.getIdentityScope().clear();
        informationDaoConfig.getIdentityScope().clear();
        nearFarmDaoConfig.getIdentityScope().clear();
        nearFarmInfoDaoConfig.getIdentityScope().clear();
        pigPriceDaoConfig.getIdentityScope().clear();
        pigBatchDaoConfig.getIdentityScope().clear();
        pigAddDaoConfig.getIdentityScope().clear();

        pigFeedDaoConfig.getIdentityScope().clear();
        pigFeedFodderDaoConfig.getIdentityScope().clear();
        pigFeedDrugDaoConfig.getIdentityScope().clear();
        goldGetDaoConfig.getIdentityScope().clear();
        pigDiaryDaoConfig.getIdentityScope().clear();

        popularizeDaoConfig.getIdentityScope().clear();
        infoTagDaoConfig.getIdentityScope().clear();
        oprationDaoConfig.getIdentityScope().clear();
        inforOprationDaoConfig.getIdentityScope().clear();
        priceInforDaoConfig.getIdentityScope().clear();
        discoverArticleDaoConfig.getIdentityScope().clear();
        pigMatingDaoConfig.getIdentityScope().clear();

    }

    /**
     * Getters hand out the single DAO built in the constructor for each entity; they never create
     * or look anything up.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public DictionaryDao getDictionaryDao() {
        return dictionaryDao;
    }

    public InformationDao getInformationDao() {
        return informationDao;
    }

    public NearFarmDao getNearFarmDao() {
        return nearFarmDao;
    }

    public NearFarmInfoDao getNearFarmInfoDao() {
        return nearFarmInfoDao;
    }

    public PigPriceDao getPigPriceDao() {
        return pigPriceDao;
    }

    public PigBatchDao getPigBatchDao() {
        return pigBatchDao;
    }

    public PigAddDao getPigAddDao() {
        return pigAddDao;
    }

    public PigFeedDao getPigFeedDao() {
        return pigFeedDao;
    }

    public PigFeedFodderDao getPigFeedFodderDao() {
        return pigFeedFodderDao;
    }

    public PigFeedDrugDao getPigFeedDrugDao() {
        return pigFeedDrugDao;
    }

    public GoldGetDao getGoldGetDao() {
        return goldGetDao;
    }

    public PigDiaryDao getPigDiaryDao() {
        return pigDiaryDao;
    }

    public PopularizeDao getPopularizeDao() {
        return popularizeDao;
    }

    public InfoTagDao getInfoTagDao() {
        return infoTagDao;
    }

    public OprationDao getOprationDao() {
        return oprationDao;
    }

    public InforOprationDao getInforOprationDao() {
        return inforOprationDao;
    }

    public PriceInforDao getPriceInforDao() {
        return priceInforDao;
    }

    public DiscoverArticleDao getDiscoverArticleDao() {
        return discoverArticleDao;
    }

    public PigMatingDao getPigMatingDao() {
        return pigMatingDao;
    }
}
