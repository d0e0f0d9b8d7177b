package com.talnodex.cloudfarmer.bean;

import de.greenrobot.dao.DaoException;
import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "NEAR_FARM".
 */
public class NearFarm {

    private Long id;
    private long uid;
    private double latitude;
    private double longitude;
    private Date updateAt;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NearFarmDao myDao;

    private List<NearFarmInfo> nearFarmInfoList;

    public NearFarm() {
    }

    public NearFarm(Long id, long uid, double latitude, double longitude, Date updateAt) {
        this.id = id;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.updateAt = updateAt;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNearFarmDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    /** To-many relationship over NearFarmInfo.farmId, resolved on first access (and after reset). */
    public List<NearFarmInfo> getNearFarmInfoList() {
        if (nearFarmInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NearFarmInfoDao targetDao = daoSession.getNearFarmInfoDao();
            List<NearFarmInfo> nearFarmInfoListNew = targetDao._queryNearFarm_NearFarmInfoList(id);
            synchronized (this) {
                if(nearFarmInfoList == null) {
                    nearFarmInfoList = nearFarmInfoListNew;
                }
            }
        }
        return nearFarmInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNearFarmInfoList() {
        nearFarmInfoList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        checkAttached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        checkAttached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        checkAttached();
        myDao.refresh(this);
    }

    private void checkAttached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
