package com.minobex.ns.ui.study.ui.fm.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.minobex.ns.ui.study.ui.fm.model.Music;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "Music": the FM tracks of the books.
 */
public class MusicDao extends AbstractDao<Music, Long> {
    public static final String TABLENAME = "Music";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "type");
        public final static Property SongId = new Property(2, long.class, "songId", false, "songId");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Artist = new Property(4, String.class, "artist", false, "artist");
        public final static Property Album = new Property(5, String.class, "album", false, "album");
        public final static Property AlbumId = new Property(6, long.class, "albumId", false, "albumId");
        public final static Property CoverPath = new Property(7, String.class, "coverPath", false, "coverPath");
        public final static Property Duration = new Property(8, long.class, "duration", false, "duration");
        public final static Property Path = new Property(9, String.class, "path", false, "path");
        public final static Property FileName = new Property(10, String.class, "fileName", false, "fileName");
        public final static Property FileSize = new Property(11, long.class, "fileSize", false, "fileSize");
        public final static Property BookId = new Property(12, String.class, "bookId", false, "bookId");
        public final static Property LrcText = new Property(13, String.class, "lrcText", false, "lrcText");
    }

    public MusicDao(DaoConfig config) {
        super(config);
    }

    public MusicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"Music\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"type\" INTEGER NOT NULL,\"songId\" INTEGER NOT NULL,\"title\" TEXT,\"artist\" TEXT,\"album\" TEXT,"
                + "\"albumId\" INTEGER NOT NULL,\"coverPath\" TEXT,\"duration\" INTEGER NOT NULL,\"path\" TEXT,\"fileName\" TEXT,"
                + "\"fileSize\" INTEGER NOT NULL,\"bookId\" TEXT,\"lrcText\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Music\"");
    }

    /** The track of a book, or null. */
    public Music queryMusicByBookId(String bookId) {
        List<Music> list = queryBuilder().where(Properties.BookId.eq(bookId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Music entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getSongId());
        bindString(stmt, 4, entity.getTitle());
        bindString(stmt, 5, entity.getArtist());
        bindString(stmt, 6, entity.getAlbum());
        stmt.bindLong(7, entity.getAlbumId());
        bindString(stmt, 8, entity.getCoverPath());
        stmt.bindLong(9, entity.getDuration());
        bindString(stmt, 10, entity.getPath());
        bindString(stmt, 11, entity.getFileName());
        stmt.bindLong(12, entity.getFileSize());
        bindString(stmt, 13, entity.getBookId());
        bindString(stmt, 14, entity.getLrcText());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Music entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Music readEntity(Cursor cursor, int offset) {
        Music entity = new Music();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Music entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.getInt(offset + 1));
        entity.setSongId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setArtist(cursor.getString(offset + 4));
        entity.setAlbum(cursor.getString(offset + 5));
        entity.setAlbumId(cursor.getLong(offset + 6));
        entity.setCoverPath(cursor.getString(offset + 7));
        entity.setDuration(cursor.getLong(offset + 8));
        entity.setPath(cursor.getString(offset + 9));
        entity.setFileName(cursor.getString(offset + 10));
        entity.setFileSize(cursor.getLong(offset + 11));
        entity.setBookId(cursor.getString(offset + 12));
        entity.setLrcText(cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(Music entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Music entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Music entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
