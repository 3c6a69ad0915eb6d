/*
 * Holds one instance of each of the eight DAOs for a single database and identity scope. The
 * constructor builds each DAO from a private clone of the master's config, then registers it under
 * its entity class. That way the session's generic calls find the right DAO for an entity. The
 * getters hand out these same instances for the session's whole life.
 */
package com.evmevex.ready.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evmevex.ready.jsonbean.FastUser;
import com.evmevex.ready.jsonbean.FrendsBean;
import com.evmevex.ready.jsonbean.FriendApplyBean;
import com.evmevex.ready.jsonbean.Game;
import com.evmevex.ready.jsonbean.IMChatState;
import com.evmevex.ready.jsonbean.MessageGameState;
import com.evmevex.ready.jsonbean.StrategiesBean;
import com.evmevex.ready.jsonbean.TempConversation;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final GameDao gameDao;
    private final IMChatStateDao iMChatStateDao;
    private final MessageGameStateDao messageGameStateDao;
    private final StrategiesBeanDao strategiesBeanDao;
    private final TempConversationDao tempConversationDao;
    private final FastUserDao fastUserDao;
    private final FrendsBeanDao frendsBeanDao;
    private final FriendApplyBeanDao friendApplyBeanDao;

    /**
     * daoConfigMap must hold every DAO class used below, as DaoMaster registers them; the db is
     * shared, while the configs are cloned per session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO receives this session as its owner.
        gameDao = new GameDao(config(daoConfigMap, GameDao.class, type), this);
        iMChatStateDao = new IMChatStateDao(config(daoConfigMap, IMChatStateDao.class, type), this);
        messageGameStateDao = new MessageGameStateDao(config(daoConfigMap, MessageGameStateDao.class, type), this);
        strategiesBeanDao = new StrategiesBeanDao(config(daoConfigMap, StrategiesBeanDao.class, type), this);
        tempConversationDao = new TempConversationDao(config(daoConfigMap, TempConversationDao.class, type), this);
        fastUserDao = new FastUserDao(config(daoConfigMap, FastUserDao.class, type), this);
        frendsBeanDao = new FrendsBeanDao(config(daoConfigMap, FrendsBeanDao.class, type), this);
        friendApplyBeanDao = new FriendApplyBeanDao(config(daoConfigMap, FriendApplyBeanDao.class, type), this);

        // Keys are entity classes, so insert(entity) or load(Game.class, key) on the session
        // routes to the DAO registered here. An entity class not listed has no DAO.
        registerDao(Game.class, gameDao);
        registerDao(IMChatState.class, iMChatStateDao);
        registerDao(MessageGameState.class, messageGameStateDao);
        registerDao(StrategiesBean.class, strategiesBeanDao);
        registerDao(TempConversation.class, tempConversationDao);
        registerDao(FastUser.class, fastUserDao);
        registerDao(FrendsBean.class, frendsBeanDao);
        registerDao(FriendApplyBean.class, friendApplyBeanDao);
    }

    /** Each session works on its own copy of the master's config, with its own identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // get returns null for a class DaoMaster did not register, and the clone call then throws.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // With IdentityScopeType.None no cache is made; with Session, each clone gets a cache of
        // its own.
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Each getter returns the instance built in the constructor, never a new one.
     */
    public GameDao getGameDao() {
        return gameDao;
    }

    public IMChatStateDao getIMChatStateDao() {
        return iMChatStateDao;
    }

    public MessageGameStateDao getMessageGameStateDao() {
        return messageGameStateDao;
    }

    public StrategiesBeanDao getStrategiesBeanDao() {
        return strategiesBeanDao;
    }

    public TempConversationDao getTempConversationDao() {
        return tempConversationDao;
    }

    public FastUserDao getFastUserDao() {
        return fastUserDao;
    }

    public FrendsBeanDao getFrendsBeanDao() {
        return frendsBeanDao;
    }

    public FriendApplyBeanDao getFriendApplyBeanDao() {
        return friendApplyBeanDao;
    }

}
