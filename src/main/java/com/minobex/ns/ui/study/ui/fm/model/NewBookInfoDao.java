/*
 * Maps NewBookInfo objects to the SQLite table "NewBookInfo" through greenDAO's AbstractDao.
 * createTable must run on a database before any insert or query. On writes, bindValues copies the
 * six fields into statement parameters 1 to 6, and a null field leaves its parameter NULL. On
 * reads, readEntity takes six cursor columns starting at a given offset. After an insert,
 * updateKeyAfterInsert copies the new rowid back into the entity. Property ordinals, column order
 * in the CREATE statement, bind positions and cursor offsets all use one sequence, so a column
 * change must touch each of them.
 */
package com.minobex.ns.ui.study.ui.fm.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NewBookInfoDao extends AbstractDao<NewBookInfo, Long> {

    public static final String TABLENAME = "NewBookInfo";

    /**
     * Properties of entity NewBookInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 to 5 is the column's position in the table and cursor; the true flag marks id
         * as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Index = new Property(1, int.class, "index", false, "index");
        public final static Property ModuleMessageDigest = new Property(2, String.class, "moduleMessageDigest", false, "moduleMessageDigest");
        public final static Property ModuleName = new Property(3, String.class, "moduleName", false, "moduleName");
        public final static Property ModulePath = new Property(4, String.class, "modulePath", false, "modulePath");
        public final static Property ModuleZipSize = new Property(5, String.class, "moduleZipSize", false, "moduleZipSize");
    }


    public NewBookInfoDao(DaoConfig cfg) {
        super(cfg);
    }

    public NewBookInfoDao(DaoConfig cfg, DaoSession session) {
        super(cfg, session);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this again on a database that already has the table does
        // not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are double-quoted because "index" is an SQL keyword and would not parse
        // bare; index is NOT NULL to match the primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"NewBookInfo\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"index\" INTEGER NOT NULL ," + // 1: index
                "\"moduleMessageDigest\" TEXT," + // 2: moduleMessageDigest
                "\"moduleName\" TEXT," + // 3: moduleName
                "\"modulePath\" TEXT," + // 4: modulePath
                "\"moduleZipSize\" TEXT);"); // 5: moduleZipSize
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NewBookInfo\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, NewBookInfo entity) {
        // Clearing first makes every parameter skipped below (a null field) end up as SQL NULL,
        // not a value left on the statement by an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL, and SQLite assigns a fresh rowid to the
            // INTEGER PRIMARY KEY column on insert.
            stmt.bindLong(1, id);
        }
        // Bind positions are 1-based, so each is the Property ordinal plus one: index has ordinal
        // 1 and binds at 2.
        stmt.bindLong(2, entity.getIndex());

        String moduleMessageDigest = entity.getModuleMessageDigest();
        if (moduleMessageDigest != null) {
            stmt.bindString(3, moduleMessageDigest);
        }

        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(4, moduleName);
        }

        String modulePath = entity.getModulePath();
        if (modulePath != null) {
            stmt.bindString(5, modulePath);
        }

        String moduleZipSize = entity.getModuleZipSize();
        if (moduleZipSize != null) {
            stmt.bindString(6, moduleZipSize);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NewBookInfo entity) {
        // Same binding as the DatabaseStatement overload above, but for Android's SQLiteStatement;
        // the two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndex());

        String moduleMessageDigest = entity.getModuleMessageDigest();
        if (moduleMessageDigest != null) {
            stmt.bindString(3, moduleMessageDigest);
        }

        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(4, moduleName);
        }

        String modulePath = entity.getModulePath();
        if (modulePath != null) {
            stmt.bindString(5, modulePath);
        }

        String moduleZipSize = entity.getModuleZipSize();
        if (moduleZipSize != null) {
            stmt.bindString(6, moduleZipSize);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns do not start at column 0 of
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NewBookInfo readEntity(Cursor cursor, int offset) {
        // Reads the columns in constructor order; each nullable column is tested with isNull
        // first, because getLong or getString cannot return null for a NULL value.
        NewBookInfo entity = new NewBookInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // index
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // moduleMessageDigest
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moduleName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // modulePath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // moduleZipSize
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NewBookInfo entity, int offset) {
        // Fills an existing instance with the same column mapping instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setModuleMessageDigest(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModuleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModulePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModuleZipSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(NewBookInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the insert's rowid is the id: inserting an entity whose
        // id is null and getting rowid 7 back sets id to 7.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NewBookInfo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(NewBookInfo entity) {
        // Unlike getKey, this needs a non-null entity; false means the entity has not been stored
        // yet.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on entities of this DAO.
        return true;
    }

}
