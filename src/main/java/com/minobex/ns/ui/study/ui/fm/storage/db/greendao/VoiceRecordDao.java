package com.minobex.ns.ui.study.ui.fm.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "VoiceRecord": the user's scored recordings, by book, unit and study type.
 */
public class VoiceRecordDao extends AbstractDao<VoiceRecord, Long> {
    public static final String TABLENAME = "VoiceRecord";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "type");
        public final static Property Score = new Property(2, Integer.class, "score", false, "score");
        public final static Property UnitName = new Property(3, String.class, "unitName", false, "unitName");
        public final static Property RoleName = new Property(4, String.class, "roleName", false, "roleName");
        public final static Property Path = new Property(5, String.class, "path", false, "path");
        public final static Property BookId = new Property(6, String.class, "bookId", false, "bookId");
        public final static Property Title = new Property(7, String.class, "title", false, "title");
        public final static Property Uuid = new Property(8, String.class, "uuid", false, "uuid");
    }

    public VoiceRecordDao(DaoConfig config) {
        super(config);
    }

    public VoiceRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"VoiceRecord\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"type\" TEXT,\"score\" INTEGER,\"unitName\" TEXT,\"roleName\" TEXT,\"path\" TEXT,\"bookId\" TEXT,"
                + "\"title\" TEXT,\"uuid\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VoiceRecord\"");
    }

    /** The records of a unit of a book in one study type. */
    public List<VoiceRecord> queryScore(String bookId, String unitName, String type) {
        return queryBuilder().where(Properties.BookId.eq(bookId), Properties.UnitName.eq(unitName),
                Properties.Type.eq(type)).list();
    }

    /** The record of one sentence (uuid) of a unit, or null. */
    public VoiceRecord queryScore(String bookId, String unitName, String type, String uuid) {
        List<VoiceRecord> list = queryBuilder().where(Properties.BookId.eq(bookId), Properties.UnitName.eq(unitName),
                Properties.Type.eq(type), Properties.Uuid.eq(uuid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceRecord entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindString(stmt, 2, entity.getType());
        if (entity.getScore() != null) {
            stmt.bindLong(3, entity.getScore());
        }
        bindString(stmt, 4, entity.getUnitName());
        bindString(stmt, 5, entity.getRoleName());
        bindString(stmt, 6, entity.getPath());
        bindString(stmt, 7, entity.getBookId());
        bindString(stmt, 8, entity.getTitle());
        bindString(stmt, 9, entity.getUuid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VoiceRecord readEntity(Cursor cursor, int offset) {
        return new VoiceRecord(cursor.isNull(offset) ? null : cursor.getLong(offset), cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), cursor.getString(offset + 3),
                cursor.getString(offset + 4), cursor.getString(offset + 5), cursor.getString(offset + 6),
                cursor.getString(offset + 7), cursor.getString(offset + 8));
    }

    @Override
    public void readEntity(Cursor cursor, VoiceRecord entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.getString(offset + 1));
        entity.setScore(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUnitName(cursor.getString(offset + 3));
        entity.setRoleName(cursor.getString(offset + 4));
        entity.setPath(cursor.getString(offset + 5));
        entity.setBookId(cursor.getString(offset + 6));
        entity.setTitle(cursor.getString(offset + 7));
        entity.setUuid(cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(VoiceRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoiceRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VoiceRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
