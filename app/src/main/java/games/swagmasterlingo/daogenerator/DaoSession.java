/*
 * Builds a greenDAO session on an open database with one DAO for each of the three entity types.
 * Each DAO gets its own copy of the configuration passed in, so the identity cache it sets up
 * belongs to this session alone. clear empties those caches and leaves stored rows untouched.
 */
package games.swagmasterlingo.daogenerator;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wordTableDaoConfig;
    private final DaoConfig configTableDaoConfig;
    private final DaoConfig scoreTableDaoConfig;

    private final WordTableDao wordTableDao;
    private final ConfigTableDao configTableDao;
    private final ScoreTableDao scoreTableDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared map's DaoConfig unchanged, so sessions built from the same map
        // don't share an identity scope.
        wordTableDaoConfig = daoConfigMap.get(WordTableDao.class).clone();
        wordTableDaoConfig.initIdentityScope(type);

        configTableDaoConfig = daoConfigMap.get(ConfigTableDao.class).clone();
        configTableDaoConfig.initIdentityScope(type);

        scoreTableDaoConfig = daoConfigMap.get(ScoreTableDao.class).clone();
        scoreTableDaoConfig.initIdentityScope(type);

        wordTableDao = new WordTableDao(wordTableDaoConfig, this);
        configTableDao = new ConfigTableDao(configTableDaoConfig, this);
        scoreTableDao = new ScoreTableDao(scoreTableDaoConfig, this);

        // Registration lets the base session look up the right DAO from an entity's class for its
        // generic insert, update and delete methods.
        registerDao(WordTable.class, wordTableDao);
        registerDao(ConfigTable.class, configTableDao);
        registerDao(ScoreTable.class, scoreTableDao);
    }

    /**
     * After clearing, the next read loads entities from the database again instead of returning
     * cached objects.
     */
    public void clear() {
        wordTableDaoConfig.getIdentityScope().clear();
        configTableDaoConfig.getIdentityScope().clear();
        scoreTableDaoConfig.getIdentityScope().clear();
    }

    public WordTableDao getWordTableDao() {
        return wordTableDao;
    }

    public ConfigTableDao getConfigTableDao() {
        return configTableDao;
    }

    public ScoreTableDao getScoreTableDao() {
        return scoreTableDao;
    }

}
