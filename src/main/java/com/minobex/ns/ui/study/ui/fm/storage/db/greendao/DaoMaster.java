package com.minobex.ns.ui.study.ui.fm.storage.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minobex.ns.ui.study.ui.fm.model.NewBookInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The SDK's database (schema SCHEMA_VERSION): book modules, FM tracks, new-format modules and
 * recordings.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        BookInfoDao.createTable(db, ifNotExists);
        MusicDao.createTable(db, ifNotExists);
        NewBookInfoDao.createTable(db, ifNotExists);
        VoiceRecordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        BookInfoDao.dropTable(db, ifExists);
        MusicDao.dropTable(db, ifExists);
        NewBookInfoDao.dropTable(db, ifExists);
        VoiceRecordDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookInfoDao.class);
        registerDaoClass(MusicDao.class);
        registerDaoClass(NewBookInfoDao.class);
        registerDaoClass(VoiceRecordDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database, making the tables when it is new; an upgrade drops and makes them again. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
