/*
 * Sets up a greenDAO session for the one entity type, AvDevice: the constructor copies the
 * supplied AvDeviceDao config, gives the copy an identity scope of the requested type, builds the
 * DAO on it and registers it.
 */
package com.seldeno.baseapplib.db.gen;

import com.seldeno.baseapplib.beans.AvDevice;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig avDeviceDaoConfig;

    private final AvDeviceDao avDeviceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the identity scope set up next and emptied
        // by clear() belong to this session alone.
        avDeviceDaoConfig = daoConfigMap.get(AvDeviceDao.class).clone();
        avDeviceDaoConfig.initIdentityScope(type);

        avDeviceDao = new AvDeviceDao(avDeviceDaoConfig, this);

        registerDao(AvDevice.class, avDeviceDao);
    }
    
    public void clear() {
        avDeviceDaoConfig.clearIdentityScope();
    }

    public AvDeviceDao getAvDeviceDao() {
        return avDeviceDao;
    }

}
