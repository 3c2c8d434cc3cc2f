/*
 * Keeps one shared DBManager and, once init is called with a Context, opens the writable greenDAO
 * database named by DB_NAME and stores the music, voice record and book info DAOs in static
 * fields. The getters only return those fields, so they yield null until init has run.
 */
package com.minobex.ns.ui.study.ui.fm.storage.db;

import android.content.Context;

import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.BookInfoDao;
import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.DaoMaster;
import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.DaoSession;
import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.MusicDao;
import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.VoiceRecordDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库操作
 */
public class DBManager {

    public static DBManager instance;
    public final static String DB_NAME = "minobex-nse";
    public static  MusicDao musicDao;
    public static VoiceRecordDao voiceRecordDao;
    public static BookInfoDao bookInfoDao;

    public BookInfoDao getBookInfoDao(){
        return bookInfoDao;
    }

    /**
     * Creates the instance on first call. Because the method is synchronized, the inner block and
     * second null check add nothing.
     */
    public static synchronized DBManager get() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    public MusicDao getMusicDao() {
        return musicDao;
    }

    public VoiceRecordDao getVoiceRecordDao() {
        return voiceRecordDao;
    }

    /**
     * Must run before any DAO getter is used. Each call opens a new helper and session and
     * replaces all three static DAOs.
     */
    public void init(Context context) {
        Database db = new DaoMaster.DevOpenHelper(context,
                DB_NAME).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        musicDao = daoSession.getMusicDao();
        voiceRecordDao = daoSession.getVoiceRecordDao();
        bookInfoDao =daoSession.getBookInfoDao();
    }


}
