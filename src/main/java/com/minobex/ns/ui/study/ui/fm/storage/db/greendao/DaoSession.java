/*
 * Gives one database connection a DAO for each of four entity types: BookInfo, Music, NewBookInfo
 * and VoiceRecord. Each DAO gets its own clone of a shared config and an identity scope of the
 * requested type. Each DAO is also registered under its entity class, so the generic
 * AbstractDaoSession methods can find the right DAO for an object passed to them. clear() empties
 * the four identity scopes.
 */
package com.minobex.ns.ui.study.ui.fm.storage.db.greendao;

import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.model.Music;
import com.minobex.ns.ui.study.ui.fm.model.NewBookInfo;
import com.minobex.ns.ui.study.ui.fm.model.NewBookInfoDao;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the shared configs; each holds its DAO's identity scope.
     */
    public final DaoConfig bookInfoDaoConfig;
    public final DaoConfig musicDaoConfig;
    public final DaoConfig newBookInfoDaoConfig;
    public final DaoConfig voiceRecordDaoConfig;

    public final BookInfoDao bookInfoDao;
    public final MusicDao musicDao;
    public final NewBookInfoDao newBookInfoDao;
    public final VoiceRecordDao voiceRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from other sessions built from the
        // same map; the map must contain an entry for each of the four DAO classes.
        bookInfoDaoConfig = daoConfigMap.get(BookInfoDao.class).clone();
        // The type decides whether loaded entities are cached by key within this session.
        bookInfoDaoConfig.initIdentityScope(type);

        musicDaoConfig = daoConfigMap.get(MusicDao.class).clone();
        musicDaoConfig.initIdentityScope(type);

        newBookInfoDaoConfig = daoConfigMap.get(NewBookInfoDao.class).clone();
        newBookInfoDaoConfig.initIdentityScope(type);

        voiceRecordDaoConfig = daoConfigMap.get(VoiceRecordDao.class).clone();
        voiceRecordDaoConfig.initIdentityScope(type);

        // Each config's scope is set above before its DAO is built here, because the DAO takes the
        // scope from the config it receives.
        bookInfoDao = new BookInfoDao(bookInfoDaoConfig, this);
        musicDao = new MusicDao(musicDaoConfig, this);
        newBookInfoDao = new NewBookInfoDao(newBookInfoDaoConfig, this);
        voiceRecordDao = new VoiceRecordDao(voiceRecordDaoConfig, this);

        // Maps each entity class to its DAO; without this, the session-level insert, update or
        // load for that class finds no DAO.
        registerDao(BookInfo.class, bookInfoDao);
        registerDao(Music.class, musicDao);
        registerDao(NewBookInfo.class, newBookInfoDao);
        registerDao(VoiceRecord.class, voiceRecordDao);
    }

    /**
     * Empties only the in-memory caches; database rows are untouched, and later loads build fresh
     * entity objects.
     */
    public void clear() {
        bookInfoDaoConfig.clearIdentityScope();
        musicDaoConfig.clearIdentityScope();
        newBookInfoDaoConfig.clearIdentityScope();
        voiceRecordDaoConfig.clearIdentityScope();
    }

    public BookInfoDao getBookInfoDao() {
        return bookInfoDao;
    }

    public MusicDao getMusicDao() {
        return musicDao;
    }

    public NewBookInfoDao getNewBookInfoDao() {
        return newBookInfoDao;
    }

    public VoiceRecordDao getVoiceRecordDao() {
        return voiceRecordDao;
    }

}
