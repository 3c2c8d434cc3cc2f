/*
 * Maps BookInfo entities to the NseBookInfo table through greenDAO and adds the queries used for
 * book downloads and cache sizes. Rows are grouped by bookId, with FM audio rows stored under
 * bookId plus "_fm". They are also grouped by zipTag, which several rows of one book can share.
 * Download progress is written through updateDownloadTask or updateDownloadTaskState. These copy
 * task id, name, size, path and state onto rows of the same package that have no task name yet.
 * The cache queries fold rows per book and add up fileSize. bindValues and readEntity move values
 * by column position, so they, createTable and Properties must list the 17 columns in the same
 * order.
 */
package com.minobex.ns.ui.study.ui.fm.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.model.Music;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.Maps;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NseBookInfo".
*/
public class BookInfoDao extends AbstractDao<BookInfo, Long> {

    public static final String TABLENAME = "NseBookInfo";

    /**
     * Properties of entity BookInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads it at cursor offset plus
         * this number, and bindValues binds it at this number plus one. The fourth argument marks
         * id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TaskId = new Property(1, Integer.class, "taskId", false, "taskId");
        public final static Property TaskName = new Property(2, long.class, "taskName", false, "taskName");
        public final static Property BookId = new Property(3, String.class, "bookId", false, "bookId");
        public final static Property ModuleName = new Property(4, String.class, "moduleName", false, "moduleName");
        public final static Property ZipTag = new Property(5, String.class, "zipTag", false, "zipTag");
        public final static Property State = new Property(6, long.class, "state", false, "state");
        public final static Property Url = new Property(7, String.class, "url", false, "url");
        public final static Property LocalPath = new Property(8, String.class, "localPath", false, "localPath");
        public final static Property FileSize = new Property(9, Long.class, "fileSize", false, "fileSize");
        public final static Property Pos = new Property(10, Integer.class, "pos", false, "pos");
        public final static Property CreateTime = new Property(11, String.class, "createTime", false, "createTime");
        public final static Property PageStartNo = new Property(12, Integer.class, "pageStartNo", false, "pageStartNo");
        public final static Property BookName = new Property(13, String.class, "bookName", false, "bookName");
        public final static Property FmUrl = new Property(14, String.class, "fmUrl", false, "fmUrl");
        public final static Property Var = new Property(15, String.class, "var", false, "var");
        public final static Property Updated = new Property(16, Integer.class, "updated", false, "updated");
    }


    public BookInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BookInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the bind indexes. state is
        // stored as a TEXT code, and createTime as formatted text.
        db.execSQL("CREATE TABLE " + constraint + "\"NseBookInfo\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"taskId\" INTEGER," + // 1: taskId
                "\"taskName\" TEXT," + // 2: taskName
                "\"bookId\" TEXT," + // 3: bookId
                "\"moduleName\" TEXT," + // 4: moduleName
                "\"zipTag\" TEXT," + // 5: zipTag
                "\"state\" TEXT," +// 6: state
                "\"url\" TEXT," + // 7: url
                "\"localPath\" TEXT ," + // 8: localPath
                "\"fileSize\" INTEGER ," + // 9: fileSize
                "\"pos\" INTEGER," + // 10: pos
                "\"createTime\" TEXT," + // 11: createTime
                "\"pageStartNo\" INTEGER," + // 12: pageStartNo
                "\"bookName\" TEXT," + // 13: bookName
                "\"fmUrl\" TEXT," + // 14: fmUrl
                "\"var\" TEXT," + // 15: var
                "\"updated\" INTEGER );"); // 16: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NseBookInfo\"";
        db.execSQL(sql);
    }

    /**
     * 根据书籍ID，清空已下载的文件大小
     */
    public void afterCleanCache(String bookId){
        // Works in two passes: first the rows whose bookId matches, then the FM rows stored under
        // bookId plus "_fm". Both passes set fileSize to 0 and state to UNDOWNLOAD. For bookId
        // "12", the passes match "12" and then "12_fm".
        List<BookInfo> originBookInfoList=queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId)).build().list();
        for (BookInfo bookInfo:originBookInfoList){
            bookInfo.setFileSize(0L);
            bookInfo.setState(BookModuleStateEnum.UNDOWNLOAD.getCode());
            //更新mp3
            Music music=DBManager.get().getMusicDao().queryMusicByBookId(bookInfo.getBookId());
            if(music!=null){
                music.setFileSize(0L);
                DBManager.get().getMusicDao().update(music);
            }

        }
        // Writes every modified row of this pass in one transaction. An empty list writes nothing.
        updateInTx(originBookInfoList);

        // MP3
        originBookInfoList=queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId+"_fm")).build().list();
        for (BookInfo bookInfo:originBookInfoList){
            bookInfo.setFileSize(0L);
            bookInfo.setState(BookModuleStateEnum.UNDOWNLOAD.getCode());
        }
        updateInTx(originBookInfoList);

    }

    /**
     * 计算书籍缓存大小（单位：字节）
     */
    public long countBookCacheSize(){
        // Adds up the per-book totals from queryCacheList. That method counts only files that are
        // downloaded and drops books whose total is 0, so two books with 150 and 30 bytes give
        // 180.
        long result=0;
        List<BookInfo> bookInfoList=queryCacheList();
        if(CollectionUtils.isEmpty(bookInfoList)){
            return result;
        }
        for (BookInfo bookInfo:bookInfoList){
            result+=bookInfo.getFileSize();
        }
        return result;
    }

    /**
     * 根据页面号，判断是否已经下载
     */
    public boolean hasDownLoadedByPageNo(String bookId,int pageNo){
        // Picks the module with the largest pageStartNo that is not above pageNo. With modules
        // starting at 1, 20 and 40, page 25 picks the one starting at 20, and page 0 matches none
        // and returns false.
        List<BookInfo> bookInfoList=queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId),
                BookInfoDao.Properties.PageStartNo.le(pageNo))
                .orderDesc(BookInfoDao.Properties.PageStartNo).build().list();
        if (CollectionUtils.isEmpty(bookInfoList)){
            return false;
        }
        String zipTag=bookInfoList.get(0).getZipTag();
        // Any row of the same package in the UNZIPPED state counts, not only the row found above.
        bookInfoList = queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId)
                ,BookInfoDao.Properties.ZipTag.eq(zipTag)
                ,BookInfoDao.Properties.State.eq(BookModuleStateEnum.UNZIPPED.getCode())).build().list();
        if(CollectionUtils.isNotEmpty(bookInfoList)){
            String localPath=bookInfoList.get(0).getLocalPath();
            // Removes every ".zip" in the path, so "x/pkg.zip" becomes "x/pkg". The result is true
            // only if that path exists.
            localPath=localPath.replace(".zip","");
            return FileUtils.checkFilePathExists(localPath);
        }
        return false;
    }

    public void insertBookInfo(BookInfo bookInfo){
        // Treats bookId plus moduleName as unique. A duplicate is only logged and not inserted, so
        // the caller's entity then gets no id.
        List<BookInfo> bookInfoList=queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookInfo.getBookId()),
                BookInfoDao.Properties.ModuleName.eq(bookInfo.getModuleName()))
                .build().list();
        if(CollectionUtils.isEmpty(bookInfoList)){
            insert(bookInfo);
        }else{
            TLog.e("【DB】NseBookInfo 数据重复","bookId:"+bookInfo.getBookId()+",moduleName:"+bookInfo.getModuleName()+",items:"+bookInfoList.size());
        }

    }

    public List<BookInfo> queryAllTask(String bookId) {
        // Returns an empty list rather than null when nothing matches.
        List<BookInfo> items = queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId)).build().list();
        if (CollectionUtils.isEmpty(items)) {
            return  Lists.newArrayList();
        }
        return items;
    }

    /**
     * Considers only "MODULE 1" rows. A blank bookId covers all books, newest bookId first in
     * descending order. Each row is copied into a new entity that leaves out url and taskName.
     */
    public List<BookInfo> queryBookDownloadCacheList(String bookId){
        ArrayList<BookInfo> list = Lists.newArrayList();
        List<BookInfo> originBookInfoList=null;
        if(StringUtils.isBlank(bookId)){
            originBookInfoList=queryBuilder().where(BookInfoDao.Properties.ModuleName.eq("MODULE 1"))
                    .orderDesc(BookInfoDao.Properties.BookId)
                    .build().list();
        }else{
            originBookInfoList=queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId),BookInfoDao.Properties.ModuleName.eq("MODULE 1"))
                    .orderDesc(BookInfoDao.Properties.BookId)
                    .build().list();
        }
        if (CollectionUtils.isEmpty(originBookInfoList)) {
            return list;
        }
        // A LinkedHashMap keeps the order in which each bookId first appeared. A later row with
        // the same bookId replaces the stored copy but keeps its position, so each book appears
        // once.
        Map<String,BookInfo> bookInfoMap= Maps.newLinkedHashMap();
        //只保留一条数据，key->bookId; value->bookInfo;
        //同时清除不需要的属性：url、taskName
        for (BookInfo bookInfo:originBookInfoList){
            BookInfo newBookInfo=new BookInfo();
            newBookInfo.setBookId(bookInfo.getBookId());
            newBookInfo.setFileSize(bookInfo.getFileSize());
            newBookInfo.setState(bookInfo.getState());
            newBookInfo.setBookName(bookInfo.getBookName());
            newBookInfo.setModuleName(bookInfo.getModuleName());
            newBookInfo.setTaskId(bookInfo.getTaskId());
            newBookInfo.setZipTag(bookInfo.getZipTag());
            newBookInfo.setCreateTime(bookInfo.getCreateTime());
            newBookInfo.setLocalPath(bookInfo.getLocalPath());
            bookInfoMap.put(newBookInfo.getBookId(),newBookInfo);
        }
        list=new ArrayList<>(bookInfoMap.values());
        return list;
    }

    /**
     * Blank ids give an empty list. Otherwise the query matches the FM rows stored under bookId
     * plus "_fm".
     */
    public List<BookInfo> queryBookFMInfoByBookId(String bookId){
        if(StringUtils.isBlank(bookId)){
            return Lists.newArrayList();
        }
        return queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId+"_fm")).build().list();
    }

    public List<BookInfo> queryBookInfoByBookId(String bookId){
        if(StringUtils.isBlank(bookId)){
            return Lists.newArrayList();
        }
        return queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId)).build().list();
    }

    /**
     * Uses the same lookup as the first step of hasDownLoadedByPageNo. Returns null when pageNo is
     * below every module's start page.
     */
    public BookInfo queryBookInfoByPageNo(String bookId,int pageNo){
        List<BookInfo> bookInfoList=queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId),
                BookInfoDao.Properties.PageStartNo.le(pageNo))
                .orderDesc(BookInfoDao.Properties.PageStartNo).build().list();
        if(CollectionUtils.isNotEmpty(bookInfoList)){
            return bookInfoList.get(0);
        }
        return null;
    }


    /**
     * Writes the whole list, then for the bookId of the first element only, fills in the rows with
     * no task name. An empty list makes get(0) throw, which the catch turns into false.
     */
    public boolean updateDownloadTask(List<BookInfo> bookInfoList){
        try {
            updateInTx(bookInfoList);
            //更新与bookInfo关联对象
            BookInfo bookInfo=bookInfoList.get(0);
            String bookId=bookInfo.getBookId();
            // Rows with a null taskName are the ones not yet linked to a download task.
            List<BookInfo> originBookInfoList= queryBuilder()
                    .where(BookInfoDao.Properties.BookId.eq(bookId),BookInfoDao.Properties.TaskName.isNull())
                    .build().list();
            boolean hasReUpdate=false;
            if(CollectionUtils.isNotEmpty(originBookInfoList)){
                for (BookInfo innerBookInfo:originBookInfoList){
                    // For each unlinked row, takes the first linked row of the same package and
                    // copies its task id, name, size, path and state.
                    List<BookInfo> taskBookInfoList= queryBuilder()
                            .where(BookInfoDao.Properties.BookId.eq(bookId),BookInfoDao.Properties.ZipTag.eq(innerBookInfo.getZipTag()),BookInfoDao.Properties.TaskName.isNotNull())
                            .build().list();
                    if(CollectionUtils.isNotEmpty(taskBookInfoList)){
                        BookInfo firstTaskBookInfo=taskBookInfoList.get(0);
                        innerBookInfo.setTaskId(firstTaskBookInfo.getTaskId());
                        innerBookInfo.setTaskName(firstTaskBookInfo.getTaskName());
                        innerBookInfo.setFileSize(firstTaskBookInfo.getFileSize());
                        innerBookInfo.setLocalPath(firstTaskBookInfo.getLocalPath());
                        innerBookInfo.setState(firstTaskBookInfo.getState());
                        hasReUpdate=true;
                    }
                }
                if(hasReUpdate){
                    // The second transaction runs only when at least one unlinked row found a
                    // linked sibling.
                    updateInTx(originBookInfoList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Updates one row, then copies its task details and state onto the unlinked rows of the same
     * bookId and zipTag. Any exception returns false.
     */
    public boolean updateDownloadTask(BookInfo bookInfo){
        try {
            update(bookInfo);
            //同步更新同一压缩包下未关联任务的记录
            List<BookInfo> originBookInfoList= queryBuilder()
                    .where(BookInfoDao.Properties.BookId.eq(bookInfo.getBookId()),BookInfoDao.Properties.ZipTag.eq(bookInfo.getZipTag()),BookInfoDao.Properties.TaskName.isNull())
                    .build().list();
            // Becomes true whenever the list is not empty, because every unlinked row is changed.
            boolean hasReUpdate=false;
            if(CollectionUtils.isNotEmpty(originBookInfoList)){
                for (BookInfo innerBookInfo:originBookInfoList){
                    innerBookInfo.setTaskId(bookInfo.getTaskId());
                    innerBookInfo.setTaskName(bookInfo.getTaskName());
                    innerBookInfo.setFileSize(bookInfo.getFileSize());
                    innerBookInfo.setLocalPath(bookInfo.getLocalPath());
                    innerBookInfo.setState(bookInfo.getState());
                    hasReUpdate=true;
                }
                if(hasReUpdate){
                    updateInTx(originBookInfoList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Groups all rows by bookId with "_fm" removed, so a book and its FM audio merge. A row's size
     * counts only when DlManager reports the file at its url as downloaded. Example: "12" with 100
     * bytes and "12_fm" with 50 bytes, both downloaded, plus "13" with 30 bytes not downloaded,
     * give one entry "12" of 150 bytes; "13" stays at 0 and is dropped.
     */
    public List<BookInfo> queryCacheList(){
        ArrayList<BookInfo> list = Lists.newArrayList();
        List<BookInfo> originBookInfoList = queryBuilder().orderDesc(BookInfoDao.Properties.BookId).build().list();
        if (CollectionUtils.isEmpty(originBookInfoList)) {
            return list;
        }
        Map<String,BookInfo> bookInfoMap = Maps.newLinkedHashMap();
        boolean isUnZipped=false;
        for(BookInfo bookInfo:originBookInfoList){
            String bookId=bookInfo.getBookId().replace("_fm","");
            BookInfo tempBookInfo = bookInfoMap.get(bookId);
             // Checked again for every row, so each row's size counts only for its own file.
             isUnZipped=DlManager.getInstance().checkFileDownLoad(bookInfo.getUrl());
            if(tempBookInfo!=null){
                //文件已下载时累加大小
                if(isUnZipped){
                    tempBookInfo.setFileSize(tempBookInfo.getFileSize()+bookInfo.getFileSize());
                }
            }else{
                // The entry is a new object, so the sums never reach the stored rows.
                tempBookInfo=new BookInfo();
                tempBookInfo.setBookId(bookId);
                tempBookInfo.setBookName(bookInfo.getBookName());
                tempBookInfo.setViewMode(4);
                if(isUnZipped){
                    tempBookInfo.setFileSize(bookInfo.getFileSize());
                }else{
                    tempBookInfo.setFileSize(0L);
                }
                bookInfoMap.put(tempBookInfo.getBookId(),tempBookInfo);
            }
        }
        Iterator<String> iterator=bookInfoMap.keySet().iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // key set.
        while (iterator.hasNext()){
            String key=iterator.next();
            BookInfo tempBookInfo = bookInfoMap.get(key);
            if(tempBookInfo.getFileSize()==0L){
                iterator.remove();
                bookInfoMap.remove(key);
            }
        }
        list=new ArrayList<>(bookInfoMap.values());
        return list;
    }

    /**
     * Returns at most one entry, because every row shares bookId. Unlike the version without
     * arguments, it does not merge "_fm" rows, check downloads or drop zero totals. The first
     * row's own entity gets the view mode and the summed size in memory only.
     */
    public List<BookInfo> queryCacheList(String bookId){
        ArrayList<BookInfo> list = Lists.newArrayList();
        List<BookInfo> originBookInfoList = queryBuilder().where(BookInfoDao.Properties.BookId.eq(bookId))
                .orderDesc(BookInfoDao.Properties.BookId).build().list();
        if (CollectionUtils.isEmpty(originBookInfoList)) {
            return list;
        }
        Map<String,BookInfo> bookInfoMap = Maps.newLinkedHashMap();
        for(BookInfo bookInfo:originBookInfoList){
            if(!bookInfoMap.containsKey(bookInfo.getBookId())){
                bookInfo.setViewMode(4);
                bookInfoMap.put(bookInfo.getBookId(),bookInfo);
            }else{
                BookInfo tempBookInfo = bookInfoMap.get(bookInfo.getBookId());
                tempBookInfo.setFileSize(tempBookInfo.getFileSize()+bookInfo.getFileSize());
            }
        }
        list=new ArrayList<>(bookInfoMap.values());
        return list;
    }


    /**
     * A null entity writes nothing and still returns true. Only an exception from update returns
     * false.
     */
    public boolean updateVerFlag(BookInfo bookInfo){
        try {
            if(bookInfo!=null){
                update(bookInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 修改书籍下载任务状态
     */
    public boolean updateDownloadTaskState(BookInfo bookInfo,BookModuleStateEnum stateEnum){
        // Changes every row of one package. For download type 1, the target is the FM rows: bookId
        // plus "_fm", with zipTag taken from fmUrl. Each row gets the new state code and the
        // caller's fileSize and is updated one at a time, outside a transaction. No match changes
        // nothing and returns true.
        try {
            if(bookInfo!=null){
                //FM下载任务对应 bookId_fm 记录，压缩包名取自fmUrl
                String bookId=bookInfo.getBookId();
                String zipTag=bookInfo.getZipTag();
                if(bookInfo.getDownLoadType()==1){
                    bookId=bookId+"_fm";
                }
                if(bookInfo.getDownLoadType()==1){
                    // Takes the last "/" segment of fmUrl without ".zip", so "x/y/pkg.zip" gives
                    // zipTag "pkg".
                    String[] arrays=StringUtils.split(bookInfo.getFmUrl(),"/");
                    zipTag=arrays[arrays.length-1];
                    zipTag=zipTag.replace(".zip","");
                }
                List<BookInfo> originBookInfoList= queryBuilder()
                        .where(BookInfoDao.Properties.BookId.eq(bookId),BookInfoDao.Properties.ZipTag.eq(zipTag))
                        .build().list();
                for (BookInfo originBookInfo:originBookInfoList){
                    originBookInfo.setState(stateEnum.getCode());
                    originBookInfo.setFileSize(bookInfo.getFileSize());
                    // Reaching UNZIPPED clears the updated flag and resets the stored resource
                    // version for this package; the package is read from where it was unpacked.
                    if(stateEnum== BookModuleStateEnum.UNZIPPED){
                        originBookInfo.setUpdated(0);
                        originBookInfo.setLocalPath(DlManager.getInstance().getDownLoadLocFilePath(originBookInfo.getUrl()));
                        NsData.resetBookResVerConfig(bookId,originBookInfo.getZipTag(),0);
                    }

                    update(originBookInfo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



    
    @Override
    public final void bindValues(DatabaseStatement stmt, BookInfo entity) {
        // Clears the bindings first so that a reused statement keeps no values from the previous
        // entity. Columns skipped below are then bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // taskId, pos and pageStartNo are bound without a null check, so their getters must return
        // a value.
        stmt.bindLong(2, entity.getTaskId());
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(3, taskName);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(5, moduleName);
        }
        // A blank zipTag or state is stored as NULL, not as an empty string, and no longer matches
        // eq queries on that value.
        if(StringUtils.isNotBlank(entity.getZipTag())){
            stmt.bindString(6, entity.getZipTag());
        }

        //绑定状态
        if(StringUtils.isNotBlank(entity.getState())){
            stmt.bindString(7, entity.getState());
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(10, fileSize);
        }
        stmt.bindLong(11, entity.getPos());

        if (entity.getCreateTime() != null) {
            // Stored as text through DateUtils.nformat, and readEntity parses it back with
            // DateUtils.parseDate. The two formats must agree.
            stmt.bindString(12, DateUtils.nformat(entity.getCreateTime()));
        }
        stmt.bindLong(13, entity.getPageStartNo());
        if (entity.getBookName() != null) {
            stmt.bindString(14, entity.getBookName());
        }
        String fmUrl = entity.getFmUrl();
        if (fmUrl != null) {
            stmt.bindString(15, fmUrl);
        }
        // The entity's ver value goes into the column named "var".
        String var= entity.getVer();
        if (var != null) {
            stmt.bindString(16, var);
        }
        Integer updated=entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(17, updated);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, BookInfo entity) {
        // Same binding for Android's SQLiteStatement. Any change to one overload must be made to
        // the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(3, taskName);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(5, moduleName);
        }
        if(StringUtils.isNotBlank(entity.getZipTag())){
            stmt.bindString(6, entity.getZipTag());
        }

        //绑定状态
        if(StringUtils.isNotBlank(entity.getState())){
            stmt.bindString(7, entity.getState());
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(10, fileSize);
        }
        stmt.bindLong(11, entity.getPos());

        if (entity.getCreateTime() != null) {
            stmt.bindString(12, DateUtils.nformat(entity.getCreateTime()));
        }
        stmt.bindLong(13, entity.getPageStartNo());
        if (entity.getBookName() != null) {
            stmt.bindString(14, entity.getBookName());
        }
        String fmUrl = entity.getFmUrl();
        if (fmUrl != null) {
            stmt.bindString(15, fmUrl);
        }
        String var= entity.getVer();
        if (var != null) {
            stmt.bindString(16, var);
        }
        Integer updated=entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(17, updated);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public BookInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. A NULL in updated is read as 0.
        BookInfo entity = new BookInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // taskId
                cursor.getString(offset + 2), // taskName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // moduleName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zipTag
                cursor.getString(offset + 6), // state
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
                cursor.getString(offset + 8), // localPath
                cursor.getLong(offset + 9), // fileSize
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), //pos
                DateUtils.parseDate(cursor.getString(offset + 11)), // createTime
                cursor.getInt(offset + 12), // pageStartNo
                cursor.getString(offset + 13), // bookName
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fmUrl
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // var
                cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16) // updated
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookInfo entity, int offset) {
        // Fills an existing entity with the same mapping as the method above. The two must change
        // together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getInt(offset + 1));
        entity.setTaskName(cursor.getString(offset + 2));
        entity.setBookId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModuleName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalPath(cursor.getString(offset + 8));
        entity.setFileSize(cursor.getLong(offset + 9));
        entity.setPos(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCreateTime(DateUtils.parseDate(cursor.getString(offset + 11)));
        entity.setPageStartNo(cursor.getInt(offset + 12));
        entity.setBookName(cursor.getString(offset + 13));
        entity.setFmUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVer(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdated(cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16));
     }
    
    @Override
    public final Long updateKeyAfterInsert(BookInfo entity, long rowId) {
        // Stores the new SQLite row id on the entity, which is how an entity passed to
        // insertBookInfo gets its id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookInfo entity) {
        // Returns null for a null entity or for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookInfo entity) {
        // A null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
}
