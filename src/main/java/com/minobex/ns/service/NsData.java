/*
 * Static helpers for a textbook study module: they turn raw book catalog lists into title and item
 * rows, expand a book config's module strings into per-page parameters and per-module download
 * records, and keep those records' versions in step with fresh configs. Version state flows two
 * ways: rows in DBManager's book-info table are created by initBookInfoTable and flagged by
 * checkoutNeedUpdate or saveBookConfig. The matching flags are mirrored in BookVerMap under
 * "bookId_zipTag" keys for getBookResVerFlag. Book lookups share RespBookMap and bookJson, and
 * getBook can only parse after getBookforOpenbook has filled bookJson. The rest parses keyword
 * XML, scales design sizes to the screen, starts downloads with a mobile-network prompt and saves
 * unpacked audio as Music rows.
 */
package com.minobex.ns.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.RespBookGroup;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.KeyWordsParams;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.core.base.CommonCallback;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.model.Music;
import com.minobex.ns.ui.study.ui.fm.model.ResLrcAudio;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.MusicDao;
import com.minobex.ns.ui.study.ui.touch.bean.CatalogBean;
import com.minobex.ns.ui.study.ui.touch.bean.CatalogChildBean;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XmlUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.services.cache.DataCleanManager;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.HTMLUtil;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.Maps;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TDevice;
import com.norvivel.core.utils.TLog;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member is static, so callers use the class directly and all cached data below is shared
 * process-wide.
 */
public class NsData {

    /**
     * Cache from book id (an item's "books" value with commas removed, e.g. "jh1_V2") to its
     * RespBook, filled by getBook and getBookforOpenbook; an entry only counts as a hit once its
     * group name is set.
     */
    public static Map<String, RespBook> RespBookMap = new HashMap<String, RespBook>();

    /**
     * In-memory update flags keyed "bookId_zipTag", e.g. "jh1_V2_" followed by the zip tag,
     * holding the BookInfo updated value; checkoutNeedUpdate and saveBookConfig put 1 there when a
     * config version differs from the stored one. Audio entries use the plain book id, not the
     * "_fm" id their rows are stored under.
     */
    public static Map<String,Integer> BookVerMap = new HashMap<>();

    public static int currentDownload = 0;

    /**
     * Group list JSON with every "items" key already renamed to "item" so it binds to
     * RespBookGroup.getItem; only getBookforOpenbook assigns it, and getBook returns null while it
     * is still null.
     */
    public static String bookJson = null;
	
	/**
	 * Returned by getInstance when it is set.
	 */
	public static NsData nsData;

	/**
	 * Fallback group list that getBookforOpenbook parses when the "getBookJson" preference is
	 * missing or empty. It holds five groups, each with name, id and items. Each item's "books" is
	 * a single id followed by a comma, and lookups strip the comma to compare with a book id. Ids
	 * with "_V" (such as "sh1_V7") and without it (such as "sh1") share the high-school group,
	 * which buildBookData2 splits on that marker.
	 */
	public static String bookDefaultJson = "[\n" +
			"    {\n" +
			"        \"name\": \"小学一年级起点\",\n" +
			"        \"id\": \"1l\",\n" +
			"        \"items\": [\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l1_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l1_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l1_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）一年级上册\",\n" +
			"                \"shortname\": \"(一起)一年级上册\",\n" +
			"                \"resName\": \"1l1_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l2_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l2_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l2_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）一年级下册\",\n" +
			"                \"shortname\": \"(一起)一年级下册\",\n" +
			"                \"resName\": \"1l2_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l3_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l3_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l3_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）二年级上册\",\n" +
			"                \"shortname\": \"(一起)二年级上册\",\n" +
			"                \"resName\": \"1l3_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l4_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l4_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l4_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）二年级下册\",\n" +
			"                \"shortname\": \"(一起)二年级下册\",\n" +
			"                \"resName\": \"1l4_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l5_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l5_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l5_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）三年级上册\",\n" +
			"                \"shortname\": \"(一起)三年级上册\",\n" +
			"                \"resName\": \"1l5_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l6_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l6_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l6_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）三年级下册\",\n" +
			"                \"shortname\": \"(一起)三年级下册\",\n" +
			"                \"resName\": \"1l6_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l7_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l7_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l7_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）四年级上册\",\n" +
			"                \"shortname\": \"(一起)四年级上册\",\n" +
			"                \"resName\": \"1l7_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l8_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l8_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l8_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）四年级下册\",\n" +
			"                \"shortname\": \"(一起)四年级下册\",\n" +
			"                \"resName\": \"1l8_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l9_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l9_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l9_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）五年级上册\",\n" +
			"                \"shortname\": \"(一起)五年级上册\",\n" +
			"                \"resName\": \"1l9_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l10_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l10_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l10_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）五年级下册\",\n" +
			"                \"shortname\": \"(一起)五年级下册\",\n" +
			"                \"resName\": \"1l10_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l11_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l11_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l11_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）六年级上册\",\n" +
			"                \"shortname\": \"(一起)六年级上册\",\n" +
			"                \"resName\": \"1l11_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/1l12_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/1l12_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"1l12_V2,\",\n" +
			"                \"showName\": \"英语（一年级起点）六年级下册\",\n" +
			"                \"shortname\": \"(一起)六年级下册\",\n" +
			"                \"resName\": \"1l12_V2\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"name\": \"小学三年级起点\",\n" +
			"        \"id\": \"3l\",\n" +
			"        \"items\": [\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l1_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l1_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l1_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）三年级上册\",\n" +
			"                \"shortname\": \"(三起)三年级上册\",\n" +
			"                \"resName\": \"3l1_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l2_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l2_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l2_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）三年级下册\",\n" +
			"                \"shortname\": \"(三起)三年级下册\",\n" +
			"                \"resName\": \"3l2_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l3_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l3_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l3_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）四年级上册\",\n" +
			"                \"shortname\": \"(三起)四年级上册\",\n" +
			"                \"resName\": \"3l3_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l4_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l4_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l4_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）四年级下册\",\n" +
			"                \"shortname\": \"(三起)四年级下册\",\n" +
			"                \"resName\": \"3l4_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l5_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l5_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l5_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）五年级上册\",\n" +
			"                \"shortname\": \"(三起)五年级上册\",\n" +
			"                \"resName\": \"3l5_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l6_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l6_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l6_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）五年级下册\",\n" +
			"                \"shortname\": \"(三起)五年级下册\",\n" +
			"                \"resName\": \"3l6_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l7_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l7_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l7_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）六年级上册\",\n" +
			"                \"shortname\": \"(三起)六年级上册\",\n" +
			"                \"resName\": \"3l7_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/3l8_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/3l8_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"3l8_V2,\",\n" +
			"                \"showName\": \"英语（三年级起点）六年级下册\",\n" +
			"                \"shortname\": \"(三起)六年级下册\",\n" +
			"                \"resName\": \"3l8_V2\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"name\": \"初中\",\n" +
			"        \"id\": \"jh\",\n" +
			"        \"items\": [\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/jh1_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/jh1_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"jh1_V2,\",\n" +
			"                \"showName\": \"英语 七年级上册\",\n" +
			"                \"shortname\": \"七年级上册\",\n" +
			"                \"resName\": \"jh1_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/jh2_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/jh2_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"jh2_V2,\",\n" +
			"                \"showName\": \"英语 七年级下册\",\n" +
			"                \"shortname\": \"七年级下册\",\n" +
			"                \"resName\": \"jh2_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/jh3_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/jh3_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"jh3_V2,\",\n" +
			"                \"showName\": \"英语 八年级上册\",\n" +
			"                \"shortname\": \"八年级上册\",\n" +
			"                \"resName\": \"jh3_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/jh4_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/jh4_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"jh4_V2,\",\n" +
			"                \"showName\": \"英语 八年级下册\",\n" +
			"                \"shortname\": \"八年级下册\",\n" +
			"                \"resName\": \"jh4_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/jh5_V2.jpg?ver=2\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/jh5_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"jh5_V2,\",\n" +
			"                \"showName\": \"英语 九年级上册\",\n" +
			"                \"shortname\": \"九年级上册\",\n" +
			"                \"resName\": \"jh5_V2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/jh6_V2.jpg?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/jh6_V2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"jh6_V2,\",\n" +
			"                \"showName\": \"英语 九年级下册\",\n" +
			"                \"shortname\": \"九年级下册\",\n" +
			"                \"resName\": \"jh6_V2\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"name\": \"高中\",\n" +
			"        \"id\": \"sh\",\n" +
			"        \"items\": [\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh1_V7.app.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh1_V7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh1_V7,\",\n" +
			"                \"showName\": \"高中英语 必修 第一册\",\n" +
			"                \"shortname\": \"必修1\",\n" +
			"                \"resName\": \"sh1_V7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh2_V7.app.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh2_V7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh2_V7,\",\n" +
			"                \"showName\": \"高中英语 必修 第二册\",\n" +
			"                \"shortname\": \"必修2\",\n" +
			"                \"resName\": \"sh2_V7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh3_V7.app.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh3_V7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh3_V7,\",\n" +
			"                \"showName\": \"高中英语 必修 第三册\",\n" +
			"                \"shortname\": \"必修3\",\n" +
			"                \"resName\": \"sh3_V7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh4_V7.app.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh4_V7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh4_V7,\",\n" +
			"                \"showName\": \"高中英语（选择性必修）第一册\",\n" +
			"                \"shortname\": \"选择性必修1\",\n" +
			"                \"resName\": \"sh4_V7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh5_V7.app.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh5_V7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh5_V7,\",\n" +
			"                \"showName\": \"高中英语（选择性必修）第二册\",\n" +
			"                \"shortname\": \"选择性必修2\",\n" +
			"                \"resName\": \"sh5_V7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh6_V7.app.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh6_V7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh6_V7,\",\n" +
			"                \"showName\": \"高中英语（选择性必修）第三册\",\n" +
			"                \"shortname\": \"选择性必修3\",\n" +
			"                \"resName\": \"sh6_V7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh7_V7.app.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh7_V7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh7_V7,\",\n" +
			"                \"showName\": \"高中英语（选择性必修）第四册\",\n" +
			"                \"shortname\": \"选择性必修4\",\n" +
			"                \"resName\": \"sh7_V7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh1.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh1Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh1,\",\n" +
			"                \"showName\": \"英语 第一册（必修1）学生用书（供高中一年级上学期使用）\",\n" +
			"                \"shortname\": \"第一册\",\n" +
			"                \"resName\": \"sh1\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh2.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh2Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh2,\",\n" +
			"                \"showName\": \"英语 第二册（必修2）学生用书（供高中一年级上学期使用）\",\n" +
			"                \"shortname\": \"第二册\",\n" +
			"                \"resName\": \"sh2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh3.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh3Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh3,\",\n" +
			"                \"showName\": \"英语 第三册（必修3）学生用书（供高中一年级下学期使用）\",\n" +
			"                \"shortname\": \"第三册\",\n" +
			"                \"resName\": \"sh3\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh4.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh4Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh4,\",\n" +
			"                \"showName\": \"英语 第四册（必修4）学生用书（供高中一年级下学期使用）\",\n" +
			"                \"shortname\": \"第四册\",\n" +
			"                \"resName\": \"sh4\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh5.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh5Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh5,\",\n" +
			"                \"showName\": \"英语 第五册（必修5）学生用书（供高中二年级上学期使用）\",\n" +
			"                \"shortname\": \"第五册\",\n" +
			"                \"resName\": \"sh5\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh6.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh6Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh6,\",\n" +
			"                \"showName\": \"英语 第六册（选修6）学生用书（供高中二年级上学期使用）\",\n" +
			"                \"shortname\": \"第六册\",\n" +
			"                \"resName\": \"sh6\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh7.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh7Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh7,\",\n" +
			"                \"showName\": \"英语 第七册（选修7）学生用书（供高中二年级下学期使用）\",\n" +
			"                \"shortname\": \"第七册\",\n" +
			"                \"resName\": \"sh7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://media.example/books/app_offline/bookcovers/sh8.png?ver=1\",\n" +
			"                \"dimensionCover\": \"https://media.example/books/app_offline/bookcovers/sh8Dimensional.png?ver=1\",\n" +
			"                \"books\": \"sh8,\",\n" +
			"                \"showName\": \"英语 第八册（选修8）学生用书（供高中二年级下学期使用）\",\n" +
			"                \"shortname\": \"第八册\",\n" +
			"                \"resName\": \"sh8\"\n" +
			"            }\n" +
			"        ]\n" +
			"    },\n" +
			"    {\n" +
			"        \"name\": \"剑桥joinin\",\n" +
			"        \"id\": \"joinin\",\n" +
			"        \"items\": [\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l1/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l1,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）三年级上册\",\n" +
			"                \"shortname\": \"(剑桥)三年级上册\",\n" +
			"                \"resName\": \"joinin_3l1\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l2/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l2,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）三年级下册\",\n" +
			"                \"shortname\": \"(剑桥)三年级下册\",\n" +
			"                \"resName\": \"joinin_3l2\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l3/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l3,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）四年级上册\",\n" +
			"                \"shortname\": \"(剑桥)四年级上册\",\n" +
			"                \"resName\": \"joinin_3l3\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l4/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l4,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）四年级下册\",\n" +
			"                \"shortname\": \"(剑桥)四年级下册\",\n" +
			"                \"resName\": \"joinin_3l4\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l5/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l5,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）五年级上册\",\n" +
			"                \"shortname\": \"(剑桥)五年级上册\",\n" +
			"                \"resName\": \"joinin_3l5\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l6/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l6,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）五年级下册\",\n" +
			"                \"shortname\": \"(剑桥)五年级下册\",\n" +
			"                \"resName\": \"joinin_3l6\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l7/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l7,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）六年级上册\",\n" +
			"                \"shortname\": \"(剑桥)六年级上册\",\n" +
			"                \"resName\": \"joinin_3l7\"\n" +
			"            },\n" +
			"            {\n" +
			"                \"cover\": \"https://assets.example/books/joinin_3l8/cover/cover.png\",\n" +
			"                \"dimensionCover\": \"\",\n" +
			"                \"books\": \"joinin_3l8,\",\n" +
			"                \"showName\": \"剑桥少儿（三年级起点）六年级下册\",\n" +
			"                \"shortname\": \"(剑桥)六年级下册\",\n" +
			"                \"resName\": \"joinin_3l8\"\n" +
			"            }\n" +
			"        ]\n" +
			"    }\n" +
			"]";

	/**
	 * Hands back nsData when it has been set, otherwise a fresh NsData on each call.
	 */
	public static NsData getInstance() {
		return nsData == null ? new NsData() : nsData;
	}

    /**
     * 按课程目录结构组装单元目录:
     *  hasLine 为false 的条目作为单元标题,
     *  hasLine 为true 且无时长、无ct2 的条目作为单元下的条目
     *
     * @param catalogs
     * @return
     */
    public static List<RespBookCatalog> buildBookCatalog(List<RespBookCatalog> catalogs, String currGroup) {
        // Returns a new list, but the entries in it are the caller's own objects and their view
        // mode is changed in place. hasLine true is kept only when vduration is blank as well as
        // duration and ct2. Example: [A(hasLine false), B(true, duration "3:10"), C(true, all
        // three blank), D(null)] yields [A as title, C as item].
        List<RespBookCatalog> catalogNew = Lists.newArrayList();
        if (CollectionUtils.isEmpty(catalogs)) {
            return catalogNew;
        }
        // Both branches of the currGroup test apply identical rules, so the group name does not
        // change the result.
        for(RespBookCatalog catalogTemp: catalogs) {
            //新增初中小学判断
            if(StringUtils.equals("初中",currGroup)) {
                // isHasLine returns a Boolean that the comparisons below unbox, so a null must be
                // skipped first or == false would throw NullPointerException.
                if(catalogTemp.isHasLine() == null) continue;
                if(catalogTemp.isHasLine() == false) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                    catalogNew.add(catalogTemp);
                }
                // hasLine true and false are tested separately, but they exclude each other, so an
                // entry is added at most once.
                if(catalogTemp.isHasLine() == true && StringUtils.isBlank(catalogTemp.getDuration())
                        && StringUtils.isBlank(catalogTemp.getVduration()) && StringUtils.isBlank(catalogTemp.getCt2())) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                    catalogNew.add(catalogTemp);
                }
            }else{
                if(catalogTemp.isHasLine() == null) continue;
                if(catalogTemp.isHasLine() == false) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                    catalogNew.add(catalogTemp);
                }
                if(catalogTemp.isHasLine() == true && StringUtils.isBlank(catalogTemp.getDuration())
                        && StringUtils.isBlank(catalogTemp.getVduration()) && StringUtils.isBlank(catalogTemp.getCt2())) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                    catalogNew.add(catalogTemp);
                }
            }
        }
        return catalogNew;
    }

    /**
     * 动画目录: 有cname 无video 的条目为单元标题, 无cname 有video 的条目为单元下的条目
     * @param catalogs
     * @return
     */
    public static List<RespBookCatalog> buildBookCatalogForAni(String bookId, List<RespBookCatalog> catalogs) {
        // Output order follows input order. A title row is an entry with a cname and no video, and
        // an item row is one with a video and no cname. An entry with both or neither is never
        // emitted. Each item's pindex is the position its unit title holds in the returned list,
        // not in the input.
        List<RespBookCatalog> catalogNew = Lists.newArrayList();
        if (CollectionUtils.isEmpty(catalogs)) {
            return catalogNew;
        }
        // unitIndex is the output position of the latest title row; index is bumped only when a
        // row is actually added, so it always equals catalogNew's current size.
        int unitIndex = 0;
        int index = 0;
        for(RespBookCatalog catalogTemp: catalogs) {
            //每个单元名称
            if(StringUtils.isNotBlank(catalogTemp.getCname())
                    && StringUtils.isBlank(catalogTemp.getVideo())) {
                // When ct3 is present it overwrites ct2, so later readers only need to look at
                // ct2.
                String tempCt3 = catalogTemp.getCt3();
                if(StringUtils.isNotBlank(tempCt3)) {
                    catalogTemp.setCt2(tempCt3);
                }
                catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                catalogNew.add(catalogTemp);
                // Position is recorded before the increment, e.g. a title added as the fourth row
                // gets unitIndex 3.
                unitIndex = index;
                index++;
            }
            //每个单元名称的条目
            String ctn = catalogTemp.getCtn();
            // The ctn swap runs for every entry, including a title row that was just added; since
            // the same object sits in catalogNew, the added title also shows the ctn text.
            if(StringUtils.isNotBlank(ctn)) {
                catalogTemp.setTitle(ctn);
            }

            if(StringUtils.isBlank(catalogTemp.getCname()) && StringUtils.isNotBlank(catalogTemp.getVideo())) {
                // Items are deduplicated by title against every row already emitted, titles
                // included, so an item titled like its unit or like an earlier item is dropped and
                // the first occurrence wins.
                boolean titleExist = validTitleExist(catalogNew, catalogTemp.getTitle());
                if(! titleExist) {
                     // Three cases: a ct2 (replaced by ct3 when present), else an srt copied into
                     // ct2, else kept with no subtitle field only for book ids containing both
                     // "sh" and "_V".
                     if(StringUtils.isNotBlank(catalogTemp.getCt2())) {
                         String tempCt3 = catalogTemp.getCt3();
                         if(StringUtils.isNotBlank(tempCt3)) {
                             catalogTemp.setCt2(tempCt3);
                         }
                         catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                         catalogTemp.setPindex(unitIndex);
                         catalogNew.add(catalogTemp);

                     }else if(StringUtils.isNotBlank(catalogTemp.getSrt())) {
                        //动画 只能够srt 字段找字幕
                        String srt = catalogTemp.getSrt();
                        if(StringUtils.isNotBlank(srt)) {
                            catalogTemp.setCt2(srt);
                            catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                            catalogTemp.setPindex(unitIndex);
                            catalogNew.add(catalogTemp);
                        }
                     }else {
                         // Example: "sh1_V7" is kept here, while "sh1" and "jh1_V2" are skipped.
                         // The continue bypasses the index++ below, so index stays equal to the
                         // list size.
                         if(!bookId.contains("sh") || !bookId.contains("_V")) {
                             continue;
                         }
                         catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                         catalogTemp.setPindex(unitIndex);
                         catalogNew.add(catalogTemp);
                     }
                    // Runs once for each item added by any of the three cases above.
                    index++;
                }
            }
        }
        return catalogNew;
    }




    /**
     * 真实可下载的条目
     * @param catalogs
     * @param studyTypeEnum
     * @return
     */
    public static List<RespBookCatalog> buildBookCatalogForDl(List<RespBookCatalog> catalogs, StudyTypeEnum studyTypeEnum) {
        // Selection depends only on hasLine: false entries are kept in order, true and null ones
        // are dropped, and no view mode is set on what is returned.
        List<RespBookCatalog> catalogNew = Lists.newArrayList();
        if (CollectionUtils.isEmpty(catalogs)) {
            return catalogNew;
        }
        for(RespBookCatalog catalogTemp: catalogs) {
            if(catalogTemp.isHasLine() == null) continue;
            if(catalogTemp.isHasLine() == false) {
                catalogNew.add(catalogTemp);
            }
        }
        return catalogNew;
    }

    /**
     * 按新的课程目录结构规则特殊处理几本书
     * @param bookId
     * @param moduleList
     * @param catalogs
     * @param currGroup
     * @param hasBackCover
     * @return
     */
    public static List<RespBookCatalog> buildBookCatalogForJh1(String bookId, List<CatalogBean> moduleList, List<RespBookCatalog> catalogs, String currGroup, boolean hasBackCover) {
        // Builds a list of fresh and reused rows, with the module-derived rows first and the
        // filtered original catalog appended after them.
        List<RespBookCatalog> catalogNew = Lists.newArrayList();
        if (CollectionUtils.isEmpty(catalogs)) {
            return catalogNew;
        }

        // Only the exact id "jh1_V2" gets the synthesized module rows; every other id goes through
        // the same filter as buildBookCatalog.
        if(bookId.equals("jh1_V2")) {
            // moduleList must be non-null for this id. Each CatalogBean yields one title row
            // (hasLine false, page from its cover page number, title from its module name, cname
            // from its module tag). One item row follows for each of its children, and every
            // synthesized row's video is the literal "star".
            for(int i=0;i<moduleList.size();i++) {
                RespBookCatalog catalogBatNew = new RespBookCatalog();
                CatalogBean catalogBean = moduleList.get(i);
                catalogBatNew.setHasLine(false);
                catalogBatNew.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                catalogBatNew.setPNumber(catalogBean.getCoverPageNo());
                catalogBatNew.setTitle(catalogBean.getModuleName());
                catalogBatNew.setCname(catalogBean.getModuleTag());
                catalogBatNew.setVideo("star");
                catalogNew.add(catalogBatNew);

                if(catalogBean.getChilds()!=null) {
                    for(int j=0;j<catalogBean.getChilds().size();j++) {
                        RespBookCatalog catalogIewNew = new RespBookCatalog();
                        catalogIewNew.setHasLine(true);
                        catalogIewNew.setVideo("star");
                        catalogIewNew.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                        // Child rows point one page before the child's cover page, e.g. cover page
                        // 12 gives pNumber 11; the four-argument overload keeps 12.
                        catalogIewNew.setPNumber(catalogBean.getChilds().get(j).getCoverPageNo() - 1);
                        catalogIewNew.setTitle(catalogBean.getChilds().get(j).getUnitName());
                        catalogIewNew.setCname(catalogBean.getChilds().get(j).getUnitTag());
                        catalogNew.add(catalogIewNew);
                    }
                }
            }

            //过滤掉 HasLine
            for(RespBookCatalog catalogTemp: catalogs) {
                if(catalogTemp.isHasLine() == null) continue;
                // With hasBackCover every original entry with a non-null hasLine is shifted 33
                // pages, even ones the filter below drops. Example: page 5 becomes 38. The shift
                // is written into the caller's objects, so a second call on the same list shifts
                // them again to 71.
                if(hasBackCover)
                    catalogTemp.setPNumber(catalogTemp.getPNumber() + 33);
                if(catalogTemp.isHasLine() == false) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                    catalogNew.add(catalogTemp);
                }
                // Same item rule as buildBookCatalog: hasLine true and blank duration, vduration
                // and ct2.
                if(catalogTemp.isHasLine() == true && StringUtils.isBlank(catalogTemp.getDuration()) && StringUtils.isBlank(catalogTemp.getVduration()) && StringUtils.isBlank(catalogTemp.getCt2())) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                    catalogNew.add(catalogTemp);
                }
            }



        }else{
            //过滤掉 HasLine
            for(RespBookCatalog catalogTemp: catalogs) {
                // For ids other than "jh1_V2" moduleList is never read and may be null.
                if(catalogTemp.isHasLine() == null) continue;
                if(catalogTemp.isHasLine() == false) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                    catalogNew.add(catalogTemp);
                }
                if(catalogTemp.isHasLine() == true && StringUtils.isBlank(catalogTemp.getDuration()) && StringUtils.isBlank(catalogTemp.getVduration()) && StringUtils.isBlank(catalogTemp.getCt2())) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                    catalogNew.add(catalogTemp);
                }
            }
        }

        return catalogNew;
    }

    /**
     * 按新的课程目录结构规则特殊处理几本书(子条目页码不调整)
     * @param bookId
     * @param moduleList
     * @param catalogs
     * @param currGroup
     * @return
     */
    public static List<RespBookCatalog> buildBookCatalogForJh1(String bookId, List<CatalogBean> moduleList, List<RespBookCatalog> catalogs, String currGroup) {
        // Same as the five-argument version except that child rows keep their cover page number
        // unchanged and no back-cover shift is applied to the original entries.
        List<RespBookCatalog> catalogNew = Lists.newArrayList();
        if (CollectionUtils.isEmpty(catalogs)) {
            return catalogNew;
        }

        if(bookId.equals("jh1_V2")) {
            for(int i=0;i<moduleList.size();i++) {
                RespBookCatalog catalogBatNew = new RespBookCatalog();
                CatalogBean catalogBean = moduleList.get(i);
                catalogBatNew.setHasLine(false);
                catalogBatNew.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                catalogBatNew.setPNumber(catalogBean.getCoverPageNo());
                catalogBatNew.setTitle(catalogBean.getModuleName());
                catalogBatNew.setCname(catalogBean.getModuleTag());
                catalogBatNew.setVideo("star");
                catalogNew.add(catalogBatNew);

                if(catalogBean.getChilds()!=null) {
                    for(int j=0;j<catalogBean.getChilds().size();j++) {
                        RespBookCatalog catalogIewNew = new RespBookCatalog();
                        catalogIewNew.setHasLine(true);
                        catalogIewNew.setVideo("star");
                        catalogIewNew.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                        // Unlike the overload above, no minus-one adjustment: a child with cover
                        // page 12 gets pNumber 12.
                        catalogIewNew.setPNumber(catalogBean.getChilds().get(j).getCoverPageNo());
                        catalogIewNew.setTitle(catalogBean.getChilds().get(j).getUnitName());
                        catalogIewNew.setCname(catalogBean.getChilds().get(j).getUnitTag());
                        catalogNew.add(catalogIewNew);
                    }
                }
            }

            //过滤掉 HasLine
            for(RespBookCatalog catalogTemp: catalogs) {
                // The original entries keep their own page numbers here; only their view mode is
                // set.
                if(catalogTemp.isHasLine() == null) continue;
                if(catalogTemp.isHasLine() == false) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                    catalogNew.add(catalogTemp);
                }
                if(catalogTemp.isHasLine() == true && StringUtils.isBlank(catalogTemp.getDuration()) && StringUtils.isBlank(catalogTemp.getVduration()) && StringUtils.isBlank(catalogTemp.getCt2())) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                    catalogNew.add(catalogTemp);
                }
            }
        }else{
            //过滤掉 HasLine
            for(RespBookCatalog catalogTemp: catalogs) {
                // Non-"jh1_V2" ids follow the buildBookCatalog rules, and moduleList is not read.
                if(catalogTemp.isHasLine() == null) continue;
                if(catalogTemp.isHasLine() == false) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                    catalogNew.add(catalogTemp);
                }
                if(catalogTemp.isHasLine() == true && StringUtils.isBlank(catalogTemp.getDuration()) && StringUtils.isBlank(catalogTemp.getVduration()) && StringUtils.isBlank(catalogTemp.getCt2())) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                    catalogNew.add(catalogTemp);
                }
            }
        }

        return catalogNew;
    }

    /**
     * 情景目录: 有cname 无video 的条目为单元标题,
     * 无cname 有video 且为角色扮演的条目为单元下的条目, pindex 为所属单元的索引
     * @param bookId
     * @param catalogs
     * @return
     */
    public static List<RespBookCatalog> buildBookCatalogForScene(String bookId, List<RespBookCatalog> catalogs) {
        // Title rows are chosen like in buildBookCatalogForAni; item rows must also pass the
        // role-play test below, and pindex is again the output position of the unit title.
        List<RespBookCatalog> catalogNew = Lists.newArrayList();
        if (CollectionUtils.isEmpty(catalogs)) {
            return catalogNew;
        }
        // index tracks catalogNew's size because it is incremented only when a row is added.
        int unitIndex=0;
        int index = 0;
        for(RespBookCatalog catalogTemp: catalogs) {
            //每个单元名称
            if(StringUtils.isNotBlank(catalogTemp.getCname())
                    && StringUtils.isBlank(catalogTemp.getVideo())) {
                String tempCt3 = catalogTemp.getCt3();
                if(StringUtils.isNotBlank(tempCt3)) {
                    catalogTemp.setCt2(tempCt3);
                }
                catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                // Title rows always leave with downloaded reset to false.
                catalogTemp.setDownloaded(false);
                catalogNew.add(catalogTemp);
                unitIndex = index;
                index++;
            }
            //每个单元名称的条目
            String ctn = catalogTemp.getCtn();
            // The ctn title replacement happens before the duplicate check, so deduplication
            // compares the ctn text.
            if(StringUtils.isNotBlank(ctn)) {
                catalogTemp.setTitle(ctn);
            }

            if(StringUtils.isBlank(catalogTemp.getCname()) && StringUtils.isNotBlank(catalogTemp.getVideo())) {
                // An item whose title already appears among emitted rows, titles included, is
                // skipped.
                boolean titleExist = validTitleExist(catalogNew, catalogTemp.getTitle());
                if(! titleExist) {
                    // Both conditions are needed: getIsRolePlay must be exactly 1 and ct2 must be
                    // non-blank before ct3 replaces it, so an entry carrying only ct3 is left out.
                    if(catalogTemp.getIsRolePlay() == 1 && StringUtils.isNotBlank(catalogTemp.getCt2())) {
                        String tempCt3 = catalogTemp.getCt3();
                        if(StringUtils.isNotBlank(tempCt3)) {
                            catalogTemp.setCt2(tempCt3);
                        }
                        catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                        catalogTemp.setPindex(unitIndex);
                        catalogNew.add(catalogTemp);
                        index++;
                    }
                }
            }
        }
        return catalogNew;
    }

    /**
     * 测试与口语目录: 有cname 的条目为单元标题, 带xml 的音频条目为单元下的条目
     * @param bookId
     * @param catalogs
     * @return
     */
    public static List<RespBookCatalog> buildBookCatalogForTestAndOral(String bookId, List<RespBookCatalog> catalogs) {
        // Unlike the video-based builders, any entry with a non-blank cname becomes a title,
        // whatever its video or hasLine; items are audio entries whose ct2 names an ".xml" file.
        List<RespBookCatalog> catalogNew = Lists.newArrayList();
        if (CollectionUtils.isEmpty(catalogs)) {
            return catalogNew;
        }
        int unitIndex=0;
        int index = 0;
        for(RespBookCatalog catalogTemp: catalogs) {
            //每个单元名称
            if(!StringUtils.isBlank(catalogTemp.getCname())) {
                if(catalogTemp!=null) {
                    catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_TITLE);
                    catalogTemp.setDownloaded(false);
                    catalogNew.add(catalogTemp);
                }
                // unitIndex is the output position of this title, used as pindex for the items
                // that follow it.
                unitIndex = index;
                index++;
            }
            //每个单元名称的条目
            String ctn = catalogTemp.getCtn();
            // The ctn text replaces the title before deduplication, as in the other builders.
            if(StringUtils.isNotBlank(ctn)) {
                catalogTemp.setTitle(ctn);
            }

            // Items here require hasLine to be null, the entries buildBookCatalog discards, plus a
            // non-blank audio value.
            if(catalogTemp.isHasLine() == null && StringUtils.isNotBlank(catalogTemp.getAudio())) {
                boolean titleExist = validTitleExist(catalogNew, catalogTemp.getTitle());
                if(! titleExist) {
                    // Example: ct2 "unit1.xml" is kept while a ct2 without ".xml" in it is
                    // skipped.
                    if( StringUtils.isNotBlank(catalogTemp.getCt2()) && StringUtils.contains(catalogTemp.getCt2(),".xml")) {
                        // duration is copied into vduration so the row exposes its length under
                        // the same field the video rows use.
                        catalogTemp.setVduration(catalogTemp.getDuration());
                        catalogTemp.setViewMode(RespBookCatalog.VIEW_MODE_MODULE_ITEM);
                        catalogTemp.setPindex(unitIndex);
                        catalogNew.add(catalogTemp);
                        index++;
                    }
                }
            }
        }
        return catalogNew;
    }


    @Deprecated
    public static List<RespBook> buildBookData(String currGroup, Map<String, RespBook> respBookMap) {
        // respBookMap must hold both the group, keyed by currGroup, and each book, keyed by its
        // id. The group's books string lists ids separated by commas, each looked up in the same
        // map and returned in listed order. A missing group or id makes the dereference throw
        // NullPointerException.
        List<RespBook> books = Lists.newArrayList();
        if (respBookMap == null) {
            return books;
        }

        String bookIds = respBookMap.get(currGroup).getBooks();
        String[] bookIdsArray = StringUtils.split(bookIds, ",");
        for (String bookId : bookIdsArray) {
            RespBook respBook = respBookMap.get(bookId);
            respBook.setViewMode(RespBook.VIEW_MODE_INDEX_BOOK);
            books.add(respBook);
        }

        return books;
    }

    /**
     * Scans the groups in order and returns the first matching group's books, each given currGroup
     * as its group name and the index-book view mode.
     */
    public static List<RespBook> buildBookData2(String currGroup, List<RespBookGroup> respBookMap) {

        List<RespBook> books = Lists.newArrayList();
        if (respBookMap == null) {
            return books;
        }

        for(RespBookGroup bookGroup:respBookMap) {
            String name = bookGroup.getName();
            // High-school requests match on "高中" in both names, so "新版高中" and "旧版高中" both land on
            // the first group whose name contains "高中".
            if(name!=null && name.contains("高中") &&currGroup.contains("高中")) {
                List<RespBook> group = bookGroup.getItem();
                for (int m=0;m<group.size();m++){
                    RespBook item = group.get(m);
                    String tempBooks = item.getBooks();
                    // The "_V" marker splits that group: "sh1_V7," goes to "新版高中" and "sh1," goes
                    // to "旧版高中"; any other high-school currGroup collects nothing.
                    if(tempBooks!=null && tempBooks.contains("_V")){
                        if(currGroup.equals("新版高中")){
                            books.add(item);
                        }
                    }else{
                        if(currGroup.equals("旧版高中")){
                            books.add(item);
                        }
                    }
                }
                // Stops after the first high-school group even when the filter matched nothing
                // there.
                break;
            }else {

                if(name!=null && name.contains(currGroup)) {
                    // For other groups the match is a substring test, and the group's own item
                    // list is returned, so the flags set below are written into the parsed group
                    // objects.
                    books = bookGroup.getItem();
                    break;
                }
            }
        }
        // With no match the empty list comes back without any flags set.
        if (CollectionUtils.isEmpty(books)) {
            return books;
        }

        for (RespBook respBook : books) {
            respBook.setGroupName(currGroup);
            respBook.setViewMode(RespBook.VIEW_MODE_INDEX_BOOK);
        }
        return books;
    }

    /**
     * 按单元分组目录, key 为单元标题在列表中的索引
     * @param catalogs
     * @return
     */
    public static Map<Integer, List<RespBookCatalog>> buildCatalogByUnit(List<RespBookCatalog> catalogs) {
        // Groups rows under the title before them. The key is the title's position in the input
        // list and the value is the list of following non-title rows. Titles themselves are not
        // included, and each row's pindex is not read. Example: [T, i, i, T, i] gives {0: [i, i],
        // 3: [i]}. The list must start with a title, since an item before any title looks up key
        // 0, gets null and throws NullPointerException.
        Map<Integer, List<RespBookCatalog>> unitCatalogList = Maps.newLinkedHashMap();
        int unitIndex = 0;
        int index = 0;
        for (RespBookCatalog catalog : catalogs) {
            if (catalog.getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                List<RespBookCatalog> unitList = Lists.newArrayList();
                unitCatalogList.put(index, unitList);
                unitIndex = index;
            } else {
                    List<RespBookCatalog> unitList = unitCatalogList.get(unitIndex);
                    unitList.add(catalog);
            }
            index++;
        }
        return unitCatalogList;
    }

    /**
     * 验证标题是否存在
     * @param catalogList
     * @param title
     * @return
     */
    public static boolean validTitleExist(List<RespBookCatalog> catalogList, String title) {
        // Linear scan, so the builders that call it once per item do quadratic work on long
        // catalogs; the first equal title ends the search.
        for(RespBookCatalog temp: catalogList) {
            if(StringUtils.equals(temp.getTitle(), title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the background URL and the touch-mode text for one page. Any exception inside is
     * printed and swallowed, so the same pageParams comes back with whatever was set before the
     * failure.
     */
    public static PageParams buildPageConfig(PageParams pageParams, RespBookPageConfig pageConfig, TouchTypeEnum touchTypeEnum, boolean hasLifeBgUrl) {
        try {
            // The background is set only when the module name does not contain "Star"
            // (case-sensitive) and the config has a background list, and only the first background
            // file is used. hasLifeBgUrl chooses the junior-high URL builder instead of the
            // primary one.
            if(!pageParams.getModuleName().contains("Star") && pageConfig != null && pageConfig.getBackground() !=null) {
                if(hasLifeBgUrl) {
                    pageParams.setBgUrl(NsApi.getTouchBgUrlJuniorHighCdn(pageParams.getBookId(), pageParams.getPageNo(), pageConfig.getBackground().get(0).getFile()));
                }else {
                    pageParams.setBgUrl(NsApi.getTouchBgUrlPrimaryCdn(pageParams.getBookId(), pageParams.getPageNo(), pageConfig.getBackground().get(0).getFile()));
                }
            }

            // The touch type is stored before the switch, so it is set even if a null pageConfig
            // makes the switch body throw.
            pageParams.setTouchTypeEnum(touchTypeEnum);
            // Each listed touch type copies a different text bean from the config; a type with no
            // case here leaves any earlier text bean in place.
            switch (touchTypeEnum) {
                case POINT:
                    pageParams.setTextBean(pageConfig.getPointAll());
                    break;
                case TRANSLATE:
                    pageParams.setTextBean(pageConfig.getTranslate());
                    break;
                case KEYWORDS:
                    pageParams.setTextBean(pageConfig.getWord());
                    break;
                case LANGUAGE:
                    pageParams.setTextBean(pageConfig.getGrammar());
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return pageParams;
    }

    /**
     * moduleObj is one map from getModuleObj. Its "start" must parse as an int or Integer.valueOf
     * throws NumberFormatException to the caller, while the zip tag and module name are copied as
     * they are, null included.
     */
    public static PageParams buildPageParams(Map<String, String> moduleObj, String bookId, String pageNo) {
        PageParams pageParams = new PageParams();
        pageParams.setBookId(bookId);
        pageParams.setPageNo(pageNo);
        pageParams.setZipTag(moduleObj.get("ziptag"));
        pageParams.setPageStartNo(Integer.valueOf(moduleObj.get("start")));
        pageParams.setModuleName(moduleObj.get("moduleName"));
        return pageParams;
    }

    /**
     * 按模块配置生成每一页的参数: 封面、正文页和封底
     * @param bookConfig
     * @param touchTypeEnum
     * @return
     */
    public static List<PageParams> dealPageParams(RespBookConfig bookConfig, TouchTypeEnum touchTypeEnum) {
        // Produces one PageParams per page, named "cover"/"coverNNN" for page numbers below 1,
        // "pageNNN" for 1 up to contentpages, and "backcover" right after the last content page.
        // Pages beyond contentpages are dropped. Example: module "-1,2,U1" with 100 content pages
        // yields cover, cover001, page001 and page002.
        List<PageParams> pageList = Lists.newArrayList();
        // Ids containing "joinin" take the branch that first adds coverpages+1 extra cover
        // entries, all built from the first module.
        if(bookConfig.getBookid().contains("joinin")) {
            List<Map<String, String>> moduleList = getModuleObj(bookConfig);
            int coverPages = bookConfig.getCoverpages();
            for(int i = 0; i <= coverPages; i++) {
                if(i == 0) {
                    pageList.add(buildPageParams(moduleList.get(0), bookConfig.getBookid(), "cover"));
                }else {
                    // These names are "cover00" plus the raw counter, so 3 gives "cover003" but 12
                    // gives "cover0012", unlike the %03d form used below.
                    String pageNo = "cover00" + i;
                    pageList.add(buildPageParams(moduleList.get(0), bookConfig.getBookid(), pageNo));
                }
            }
            for(int i = 0; i < moduleList.size(); i++) {
                Map<String, String> module = moduleList.get(i);
                int start = Integer.valueOf(module.get("start"));
                int end = Integer.valueOf(module.get("end"));
                // coverIndex counts pages added for this module, so cover names restart at "cover"
                // for every module whose range begins below 1.
                int coverIndex = 0;
                for(int page = start; page <= end; page++) {
                    if(page <= bookConfig.getContentpages()) {
                        String pageNo = null;
                        if(page < 1) {
                            // Example: start -2 gives "cover" at -2, "cover001" at -1, "cover002"
                            // at 0.
                            pageNo = "cover" + (coverIndex == 0 ? "" : String.format("%03d", coverIndex));
                        }
                        if(page >= 1 && page <= bookConfig.getContentpages()) {
                            pageNo = "page" + String.format("%03d", page);
                        }
                        pageList.add(buildPageParams(module, bookConfig.getBookid(), pageNo));
                        coverIndex++;
                        // The back cover is appended once per module whose range reaches
                        // contentpages; two modules covering the last page would each add one.
                        if(page == bookConfig.getContentpages()) {
                            pageList.add(buildPageParams(module, bookConfig.getBookid(), "backcover"));
                            coverIndex++;
                        }
                    }
                }
            }
            // Inside the joinin branch the renaming needs both "sh" and "V2" in the id. The list
            // must hold at least coverpages+1 entries, otherwise get throws
            // IndexOutOfBoundsException.
            if(bookConfig.getBookid().contains("sh") && bookConfig.getBookid().contains("V2")) {
                for(int i = 0; i <= bookConfig.getCoverpages(); i++) {
                    pageList.get(i).setPageNo("cover" + (i == 0 ? "" : String.format("%03d", i)));
                }
            }
        }else {
            // Non-joinin books get no separate cover pass; covers come only from module ranges
            // starting below 1.
            List<Map<String, String>> moduleList = getModuleObj(bookConfig);
            for(int i = 0; i < moduleList.size(); i++) {
                Map<String, String> module = moduleList.get(i);
                int start = Integer.valueOf(module.get("start"));
                int end = Integer.valueOf(module.get("end"));
                int coverIndex = 0;
                for(int page = start; page <= end; page++) {
                    if(page <= bookConfig.getContentpages()) {
                        String pageNo = null;
                        if(page < 1) {
                            pageNo = "cover" + (coverIndex == 0 ? "" : String.format("%03d", coverIndex));
                        }
                        if(page >= 1 && page <= bookConfig.getContentpages()) {
                            pageNo = "page" + String.format("%03d", page);
                        }
                        pageList.add(buildPageParams(module, bookConfig.getBookid(), pageNo));
                        coverIndex++;
                        if(page == bookConfig.getContentpages()) {
                            pageList.add(buildPageParams(module, bookConfig.getBookid(), "backcover"));
                            coverIndex++;
                        }
                    }
                }
            }
            // For any id containing "sh", with or without "_V", the first coverpages+1 entries are
            // renamed in order. If the first module starts at page 1 with coverpages 1, "page001"
            // becomes "cover" and "page002" becomes "cover001".
            if(bookConfig.getBookid().contains("sh")) {
                for(int i = 0; i <= bookConfig.getCoverpages(); i++) {
                    pageList.get(i).setPageNo("cover" + (i == 0 ? "" : String.format("%03d", i)));
                }
            }
        }
        return pageList;
    }

    /**
     * Does nothing until initBookInfoTable has created rows for the book. It then compares each
     * module's version from the fresh config with the stored row sharing its zip tag, persisting a
     * flagged row when they differ. Afterwards it does the same for the audio packages, matching
     * by URL.
     */
    public static void checkoutNeedUpdate(String bookId, String bookConfigJson) {
        List<BookInfo> bookInfoList =  DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);

        if(CollectionUtils.isNotEmpty(bookInfoList)) {
            RespBookConfig firstbookConfig = JSON.parseObject(bookConfigJson, RespBookConfig.class);
            List<Map<String, String>> moduleList = getModuleObj(firstbookConfig);
            if(moduleList != null) {
                for(Map<String, String> tempModule: moduleList) {
                    for(BookInfo bookTemp: bookInfoList) {
                        // The first stored row with the same zip tag is used; the stored zip tag
                        // must be non-null for equals to run.
                        if(bookTemp.getZipTag().equals(tempModule.get("ziptag"))) {
                            // Versions are compared as strings. A module with no download bean has
                            // ver null, which never equals the stored text, so its row is flagged
                            // and its ver becomes null.
                            if(! bookTemp.getVer().equals(tempModule.get("ver"))) { //有区别
                                bookTemp.setUpdated(1);
                                bookTemp.setVer(tempModule.get("ver"));
                                DBManager.get().getBookInfoDao().updateVerFlag(bookTemp);
                            }
                            // The flag is mirrored for every matched module, changed or not, so
                            // BookVerMap also reflects rows flagged on earlier runs.
                            BookVerMap.put(String.format("%s_%s", bookId, bookTemp.getZipTag()), bookTemp.getUpdated());
                            break;
                        }
                    }
                }//end for

                //check 音频
                if(firstbookConfig.getAudioresobj()!=null) {
                    for(RespBookConfig.ResObjBean temp:firstbookConfig.getAudioresobj()){
                        // The audio rows are re-queried for each audio resource in the config.
                        List<BookInfo> fmInfoList = DBManager.get().getBookInfoDao().queryBookFMInfoByBookId(bookId);
                        for(BookInfo bookTemp:fmInfoList){
                            if(bookTemp.getUrl().equals(temp.getPath())){
                                // The numeric version is turned into text before comparing, e.g. 3
                                // becomes "3".
                                if(! bookTemp.getVer().equals(temp.getVer()+"")){
                                    bookTemp.setUpdated(1);
                                    bookTemp.setVer(temp.getVer()+"");
                                    DBManager.get().getBookInfoDao().updateVerFlag(bookTemp);
                                }
                                // Keyed by the plain book id plus the audio row's zip tag, as in
                                // initBookInfoTable.
                                BookVerMap.put(String.format("%s_%s", bookId, bookTemp.getZipTag()),bookTemp.getUpdated());
                                break;
                            }
                        }
                    }

                }
            }//end if
        }//end if
    }//end checkoutNeedUpdate

    /**
     * Order: delete the book's download folder when a path is known, reset its table rows through
     * afterCleanCache, call delBooks, then set the "touch_current_index_<bookId>" preference back
     * to 0.
     */
    public static void deleteAppBookCache(Context context, BookInfo bookInfo) {
        String bookPath = DlManager.getInstance().getDownLoadLocPathByBookId(bookInfo.getBookId());
        if(StringUtils.isNotBlank(bookPath)) {
            DataCleanManager.cleanCustomCache(bookPath);
        }
        DBManager.get().getBookInfoDao().afterCleanCache(bookInfo.getBookId());
        delBooks(context, bookInfo.getBookId(), true);
        SharedPreferencesUtils.setInt(context, "touch_current_index_" + bookInfo.getBookId(), 0);
    }

    /**
     * Same steps as deleteAppBookCache, plus the voice record folder, which getVoiceRecordPath
     * resolves without a book id, so it is cleared whichever book is deleted.
     */
    public static void deleteBookCache(Context context, BookInfo bookInfo) {
        String bookPath = DlManager.getInstance().getDownLoadLocPathByBookId(bookInfo.getBookId());
        if(StringUtils.isNotBlank(bookPath)) {
            DataCleanManager.cleanCustomCache(bookPath);
        }
        //同时清除录音
        String voiceRecordPath = DlManager.getInstance().getVoiceRecordPath();
        if(StringUtils.isNotBlank(voiceRecordPath)) {
            DataCleanManager.cleanCustomCache(voiceRecordPath);
        }
        DBManager.get().getBookInfoDao().afterCleanCache(bookInfo.getBookId());
        delBooks(context, bookInfo.getBookId(), true);
        SharedPreferencesUtils.setInt(context, "touch_current_index_" + bookInfo.getBookId(), 0);
    }

    /**
     * Answers true for every book and study type.
     */
    public static boolean hasBookRes(String bookId, RespMyBookList respMyBookList, StudyTypeEnum studyTypeEnum) {
        return true;
    }

    /**
     * Cache first: a cached entry counts only if its group name is non-blank. On a miss the whole
     * of bookJson is parsed again and the first match is cached. An empty RespBookMap returns null
     * before any parsing, so at least one book must already have been cached, normally by
     * getBookforOpenbook.
     */
    public static RespBook getBook(String bookId) {
        if(RespBookMap == null || RespBookMap.size() <= 0) return null;
		RespBook t = RespBookMap.get(bookId);
        if(t != null && StringUtils.isNotBlank(t.getGroupName())) {
            return t;
        }

		if(bookJson == null) return null;
		List<RespBookGroup> items = JSON.parseArray(bookJson, RespBookGroup.class);
		for(RespBookGroup item: items) {
			List<RespBook> books = item.getItem();
			for(RespBook book: books) {
				// Every comma is removed, so an item listing several ids never matches one id:
				// "1l1_V2,1l2_V2," becomes "1l1_V21l2_V2".
				String id = book.getBooks().replace(",", "");
				if(StringUtils.equals(id, bookId)) {
					// The group name is stored on the book so later cache hits pass the non-blank
					// check above.
					book.setGroupName(item.getName());
					RespBookMap.put(bookId, book);
					return book;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike getBook it skips the empty-map check and always rebuilds bookJson before parsing, so
	 * it also serves as the call that prepares bookJson for getBook.
	 */
	public static RespBook getBookforOpenbook(Context context, String bookId) {

		RespBook t = RespBookMap.get(bookId);
		if(t != null && StringUtils.isNotBlank(t.getGroupName())) {
			return t;
		}

		String json = SharedPreferencesUtils.getString(context, "getBookJson",null);
		// Both a missing and an empty preference fall back to bookDefaultJson.
		if(json == null || StringUtils.isEmpty(json)){
			bookJson = bookDefaultJson;
			// The rename lets fastjson bind each group's list to RespBookGroup.getItem.
			bookJson = bookJson.replace("\"items\"","\"item\"");
		}else{
			json = json.replace("\"items\"","\"item\"");
			bookJson = json;
		}
		List<RespBookGroup> items = JSON.parseArray(bookJson, RespBookGroup.class);
		for(RespBookGroup item: items) {
			List<RespBook> books = item.getItem();
			for(RespBook book: books) {
				String id = book.getBooks().replace(",", "");
				if(StringUtils.equals(id, bookId)) {
					book.setGroupName(item.getName());
					RespBookMap.put(bookId, book);
					return book;
				}
			}
		}
		return null;
	}

    /**
     * 取单词的第一个词: 按常见分隔符切分后取排序最靠前的部分, 不含空格时只取首字母
     * @param word
     * @return
     */
    public static String getFirstWord(String word) {
        // Splits the word at each separator in turn, collects the first piece from each split,
        // sorts them and returns the smallest. A word without a space short-circuits to its first
        // character.
        List<String> separators = new ArrayList<>();
        separators.add("(");
        separators.add(";");
        separators.add("-");
        separators.add("'");
        separators.add(",");
        separators.add("!");
        separators.add(" ");
        separators.add("...");
        List<String> firstParts = Lists.newArrayList();
        for (String separator : separators) {
            String[] parts = StringUtils.split(word, separator);
            if (parts != null) {
                // For the apostrophe the first two pieces are glued back together, so a word like
                // "don't" is not cut at its apostrophe.
                if (StringUtils.equals("'", separator) && parts.length > 1) {
                    firstParts.add(parts[0] + "'" + parts[1]);
                    continue;
                }
                firstParts.add(parts[0]);
            }
        }
        if (CollectionUtils.isEmpty(firstParts)) {
            return word;
        }
        // Plain String.compareTo order: uppercase before lowercase, and a prefix before anything
        // that extends it, e.g. "take" sorts ahead of "take off".
        Collections.sort(firstParts, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.compareTo(right);
            }
        });
        // This check runs after the sort but overrides it: "hello" returns "h" however its pieces
        // sorted.
        if (!StringUtils.contains(word, " ")) {
            return String.valueOf(word.charAt(0));
        }
        return firstParts.get(0);
    }

    public static void clearToken(){
    }

    public static void initSkEgn(Context mContext) {
    }


    /**
     * Order matters: "##183;" is removed before the general "##" rewrite, which would otherwise
     * turn it into "&#183;". Then "##233;" becomes "&#233;" and any "amp;" is removed, so "&amp;"
     * ends up as "&". Blank input gives "".
     */
    public static String cleanKeywordTitleText(String text) {
        if(StringUtils.isBlank(text)) return "";
        text = StringUtils.replace(text, "##183;", "");
        text = StringUtils.replace(text, "##", "&#"); //解析特殊字符
        text = StringUtils.replace(text, "amp;", ""); //解析特殊字符
        return text;
    }

    /**
     * Same three steps as cleanKeywordTitleText, but "##183;" becomes "-" and "amp;" becomes a
     * space, so "&amp;" ends up as "& ".
     */
    public static String cleanKeywordText(String text) {
        if(StringUtils.isBlank(text)) return "";
        text = StringUtils.replace(text, "##183;", "-");
        text = StringUtils.replace(text, "##", "&#"); //解析特殊字符
        text = StringUtils.replace(text, "amp;", " "); //解析特殊字符
        return text;
    }

    /**
     * HTML is filtered first, then literal "&#xA;" sequences are dropped and a double ellipsis is
     * widened to six middle dots.
     */
    public static String cleanTranText(String text) {
        if(StringUtils.isBlank(text)) return "";
        text = HTMLUtil.filterHtml(text);
        text = StringUtils.replace(text,"&#xA;","");
        text = StringUtils.replace(text,"……","······");
        return text;
    }

    /**
     * Reads one dictionary entry into a flat map. Only start tags are acted on, a repeated tag
     * overwrites the earlier value, and definitions and examples accumulate as shown below.
     */
    public static Map<String, String> parseToMapFormXml(String xmlString) {
        HashMap<String, String> entry = Maps.newLinkedHashMap();
        String xml = XmlUtils.removeBOM(xmlString);
        String tempword = "";
        String pos = "";
        String definition2 = "";
        String definition = "";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(xml));
            int events = pullParser.getEventType();
            while (events != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events; those events fall through the switch untouched.
                String nodeName = pullParser.getName();
                switch (events) {
                    case XmlPullParser.START_TAG:
                        if ("entry".equals(nodeName)) {
                            // nextText leaves the parser on the matching end tag, so the next() at
                            // the bottom moves past it; the word is stored under both "title" and
                            // "entry".
                            tempword = pullParser.nextText();
                            entry.put("title", tempword);
                            entry.put("entry", tempword);
                        }

                        if ("pronunciationPath".equals(nodeName)) { //发音
                            entry.put("pronunciationPath", pullParser.nextText());
                        }

                        if ("imagePath".equals(nodeName)) { //图标
                            // The tag's text is consumed, but the value stored under "imagePath"
                            // is the entry word read earlier, or "" if imagePath comes first.
                            pullParser.nextText();
                            entry.put("imagePath", tempword);
                        }

                        if ("pos".equals(nodeName)) {
                            pos = pullParser.nextText();
                        }

                        // A pending pos is put before the next definition and then cleared, and
                        // later definitions are appended with spaces. Example: pos "n.", def "A",
                        // def "B", pos "v.", def "C" yields "n. A B v. C".
                        if ("definition".equals(nodeName)) {
                            //<definitionList><definition>卷；筒；卷轴；册</definition></definitionList>
                            try {
                                 definition    = pullParser.nextText();
                            }catch (Exception  e){
                                 e.printStackTrace();
                                // If nextText fails, the text is taken from the raw XML string
                                // with HTMLUtil instead of the parser.
                                definition = HTMLUtil.getHtmlTagContent(xml,"definition");
                            }

                            //有pos 时把pos 拼在释义前, 多条释义依次拼接
                            if(!pos.equals("")) {
                                if (!definition2.equals("")){
                                    entry.put("definition", definition2 + " " + pos + " " + definition);
                                    definition2 = definition2 +  " " + pos + " " + definition;
                                }else {
                                    entry.put("definition", pos + " " + definition);
                                    definition2 = pos + " " + definition;
                                }
                                pos = "";
                            }else {
                                //无pos
                                if(!definition2.equals("")){
                                    entry.put("definition", definition2 + " " + definition);
                                    definition2 = definition2 + " " + definition;
                                }else {
                                    entry.put("definition", definition);
                                    definition2 = definition;
                                }
                            }
                        }

                        // Several examples are joined with "|"; the ternary evaluates only one
                        // nextText call, so the parser advances exactly once per tag.
                        if ("exampleList".equals(nodeName)) { //例句
                            String str = entry.get("exampleList");
                            entry.put("exampleList", StringUtils.isNotBlank(str) ? str+"|"+pullParser.nextText() : pullParser.nextText());
                        }
                        break;
                }
                events = pullParser.next();
            }
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Builds a list of entries for the older keyword format: an entry holds a word, a phonetic and
     * categories; a category holds a cat and senses; a sense holds an id, a gram and a
     * description. The numeric event codes are XmlPullParser's START_DOCUMENT (0), START_TAG (2)
     * and END_TAG (3).
     */
    public static List<KeyWordsParams> parseToMapFormOldXml(String xmlString) {
        List<KeyWordsParams> entryList = null;
        KeyWordsParams entry = null;
        KeyWordsParams.Category category = null;
        List<KeyWordsParams.Category> categoryList = null;
        KeyWordsParams.Category.Sense sense = null;
        List<KeyWordsParams.Category.Sense> senseList = null;

        String xml = XmlUtils.removeBOM(xmlString);
        String tempword = "";
        boolean isNofePublish = false;
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(xml));
            int events = pullParser.getEventType();
            while (events != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (events) {
                    case 0:
                        // The list exists only once the start-document event is seen; if the
                        // factory or setInput throws first, null is returned.
                        entryList = new ArrayList();
                        break;
                    case 2:
                        // Each entry start creates a fresh entry and category list; tags outside
                        // an entry are ignored because entry is null there.
                        if ("entry".equals(nodeName)) {
                            entry = new KeyWordsParams();
                            categoryList = new ArrayList<>();
                        }

                        if(entry!=null) {
                            if ("head".equals(nodeName)){
                            }

                            if ("word".equals(nodeName)) {
                                // The word is buffered and only assigned to the entry when the
                                // head element closes.
                                tempword = pullParser.nextText();
                            }

                            if ("phonetic".equals(nodeName)) {
                                String phonetic = pullParser.nextText();
                                entry.setPhonetic(phonetic);
                            }


                            if ("category".equals(nodeName)) {
                                category = new KeyWordsParams.Category();
                                senseList = new ArrayList<KeyWordsParams.Category.Sense>();
                                // Senses are collected only while this flag is true, i.e. between
                                // a category's start and end tags.
                                isNofePublish = true;
                            }

                            if(category!=null) {

                                if ("cat".equals(nodeName)) {
                                    String cat = pullParser.nextText();
                                    category.setCat(cat);
                                }

                                if ("sense".equals(nodeName)) {
                                    sense = new KeyWordsParams.Category.Sense();
                                    // The first attribute is taken as the sense id whatever its
                                    // name; a sense element with no attributes throws
                                    // IndexOutOfBoundsException, which neither catch block below
                                    // handles.
                                    String senseId = pullParser.getAttributeValue(0);
                                    sense.setSenseId(senseId);
                                }

                                if(sense!=null){
                                    if ("gram".equals(nodeName)) {
                                        String gram = pullParser.nextText();
                                        sense.setGram(gram);
                                    }

                                    if ("description".equals(nodeName)) {
                                        String description = pullParser.nextText();
                                        sense.setDescription(description);
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        if ("category".equals(nodeName)) {
                            // A category end needs a matching category start, or category is null
                            // and this throws NullPointerException.
                            category.setSenseList(senseList);
                            categoryList.add(category);
                            isNofePublish = false;
                        }
                        if ("head".equals(nodeName)) {
                            // A head end needs an open entry; the buffer is cleared so the next
                            // entry does not reuse the word.
                            entry.setWord(tempword);
                            tempword = "";
                        }
                        // A sense is added once on its end tag, and only inside a category.
                        if ("sense".equals(nodeName) && isNofePublish) {
                            senseList.add(sense);
                        }

                        // Closing an entry attaches its categories, adds it and nulls entry so
                        // tags before the next entry start are skipped.
                        if ("entry".equals(nodeName)) {
                            entry.setCategory(categoryList);
                            entryList.add(entry);
                            entry = null;
                            }
                        break;
                }
                events = pullParser.next();
            }
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entryList;
    }

    /**
     * 保存书籍配置信息
     * @param context
     * @param respBook
     * @param callback
     */
    public static void saveBookConfig(Context context, RespBook respBook, CommonCallback callback) {
        // Asynchronous: the config is fetched through NsApi and handled in onSuccess. Existing
        // rows get the version check that checkoutNeedUpdate performs, and a book without rows
        // gets its table created, with the callback run after either. The two version-check blocks
        // must be changed together.
        if(context == null) return;
        // The book id is the item's books value with every comma removed, e.g. "jh1_V2," becomes
        // "jh1_V2".
        final String bookId = StringUtils.replace(respBook.getBooks(), ",", "");
        NsApi.getBookConfig(context, bookId, new TextHandler(context) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                // The response is ignored once isQuit() reports true.
                if (isQuit()) return;

                //判断表中是否存在
                if(DBManager.get() != null && DBManager.get().getBookInfoDao() != null) {
                    List<BookInfo> bookInfoList =  DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);

                    if(CollectionUtils.isNotEmpty(bookInfoList)) {
                        RespBookConfig firstbookConfig = JSON.parseObject(content, RespBookConfig.class);
                        List<Map<String, String>> moduleList = getModuleObj(firstbookConfig);
                        if(moduleList != null) {
                            for(Map<String, String> tempModule: moduleList) {
                                for(BookInfo bookTemp: bookInfoList) {
                                    if(bookTemp.getZipTag().equals(tempModule.get("ziptag"))) {
                                        if(! bookTemp.getVer().equals(tempModule.get("ver"))) { //有区别
                                            bookTemp.setUpdated(1);
                                            bookTemp.setVer(tempModule.get("ver"));
                                            DBManager.get().getBookInfoDao().updateVerFlag(bookTemp);
                                        }
                                        BookVerMap.put(String.format("%s_%s", bookId, bookTemp.getZipTag()), bookTemp.getUpdated());
                                        break;
                                    }
                                }
                            }//end for

                            //check 音频
                            if(firstbookConfig.getAudioresobj()!=null) {
                                for(RespBookConfig.ResObjBean temp:firstbookConfig.getAudioresobj()){
                                    List<BookInfo> fmInfoList = DBManager.get().getBookInfoDao().queryBookFMInfoByBookId(bookId);
                                    for(BookInfo bookTemp:fmInfoList){
                                        if(bookTemp.getUrl().equals(temp.getPath())){
                                            if(! bookTemp.getVer().equals(temp.getVer()+"")){
                                                bookTemp.setUpdated(1);
                                                bookTemp.setVer(temp.getVer()+"");
                                                DBManager.get().getBookInfoDao().updateVerFlag(bookTemp);
                                                }
                                            BookVerMap.put(String.format("%s_%s", bookId, bookTemp.getZipTag()),bookTemp.getUpdated());
                                            break;
                                        }
                                    }
                                }

                            }
                        }//end if

                        // The existing-row path returns here so initBookInfoTable cannot insert a
                        // second set of rows for the book.
                        if(callback !=null) callback.callbback();
                        return;
                    }//end if
                }


                //初始化表
                try {
                    // Rows are inserted one by one, so a failure partway leaves the earlier ones
                    // stored; the toast replaces the callback in that case.
                    initBookInfoTable(bookId, respBook, content);
                    if(callback != null) callback.callbback();
                }catch (Exception e){
                    e.printStackTrace();
                    SimpleToast.show("数据解析错误");
                }

            }
        });
    }

    /**
     * 重置版本配置
     * @param bookId
     * @param zipTag
     * @param updated
     */
    public static void resetBookResVerConfig(String bookId, String zipTag ,int updated) {
        // Touches only the in-memory map; the stored BookInfo row keeps its own updated value.
        BookVerMap.put(String.format("%s_%s", bookId, zipTag), updated);
    }

    /**
     * Inserts one BookInfo row per module and one per audio package; nothing here checks for
     * existing rows.
     */
    public static void initBookInfoTable(final String bookId, RespBook respBook, String content) {
        final RespBookConfig firstbookConfig = JSON.parseObject(content, RespBookConfig.class);
        List<Map<String, String>> moduleList = getModuleObj(firstbookConfig);

        int pos=0;
        int fmPos=0;
        // Modules get pos 0, 1, 2 in config order, state UNDOWNLOAD and the config's version
        // string for their zip tag.
        for(Map<String, String> map: moduleList) {
            BookInfo bookInfoTemp = new BookInfo();
            bookInfoTemp.setBookId(bookId);
            if (respBook != null) {
                bookInfoTemp.setBookName(respBook.getShowName());
            }
            bookInfoTemp.setPageStartNo(Integer.valueOf(map.get("start")));
            bookInfoTemp.setModuleName(map.get("moduleName"));
            bookInfoTemp.setZipTag(map.get("ziptag"));
            bookInfoTemp.setUrl(map.get("downloadUrl"));

            // getAudioresobj() is null-checked here, as it is later in this method. A config with
            // no audio list leaves the FM URL unset.
            if(firstbookConfig.getAudioresobj()!=null && firstbookConfig.getAudioresobj().size()>0) {
                // Every module row gets the first audio package's path as its FM URL.
                bookInfoTemp.setFmUrl(firstbookConfig.getAudioresobj().get(0).getPath());
            }

            bookInfoTemp.setState(BookModuleStateEnum.UNDOWNLOAD.getCode());
            bookInfoTemp.setCreateTime(new Date());
            bookInfoTemp.setPos(pos);
            bookInfoTemp.setVer(map.get("ver"));
            // The flag mirrored here is getUpdated of a freshly built row, since nothing above
            // sets it.
            BookVerMap.put(String.format("%s_%s", bookId, bookInfoTemp.getZipTag()), bookInfoTemp.getUpdated());

            // joinin books override several fields: the name becomes the id, the size is fixed at
            // 176, the FM URL and task name are emptied, and the local path is the download path
            // plus "/" plus the id.
            if(bookId.contains("joinin")){
                bookInfoTemp.setBookName(bookId);
                bookInfoTemp.setFileSize(176L);
                bookInfoTemp.setFmUrl("");
                bookInfoTemp.setTaskName("");
                bookInfoTemp.setLocalPath(DlManager.getInstance().getDownLoadPath()+"/"+bookId);
            }

            DBManager.get().getBookInfoDao().insertBookInfo(bookInfoTemp);
            pos++;
        }

        if(firstbookConfig.getAudioresobj()!=null && firstbookConfig.getAudioresobj().size()>0) {
            for (RespBookConfig.ResObjBean bean : firstbookConfig.getAudioresobj()) {
                BookInfo mubookInfo = new BookInfo();
                String newBandId = bookId + "_fm";
                mubookInfo.setBookId(newBandId);

                // respBook must be non-null on this path even though the module loop above
                // tolerates null.
                mubookInfo.setBookName(respBook.getShowName());
                String[] path = StringUtils.split(bean.getPath(), "/");
                // The zip tag is the last path segment with ".zip" removed, e.g. "a/b/unit1.zip"
                // gives "unit1".
                String zipTagTemp= path[path.length-1].replace(".zip","");
                mubookInfo.setZipTag(zipTagTemp);
                mubookInfo.setModuleName(bookId);
                mubookInfo.setUrl(bean.getPath());
                mubookInfo.setFmUrl(bean.getPath());
                mubookInfo.setState(BookModuleStateEnum.UNDOWNLOAD.getCode());
                mubookInfo.setCreateTime(new Date());
                mubookInfo.setPos(fmPos);
                mubookInfo.setVer(bean.getVer() + "");
                // The map key uses the plain book id, not the "_fm" id the row is stored under,
                // matching checkoutNeedUpdate.
                BookVerMap.put(String.format("%s_%s", bookId, mubookInfo.getZipTag()), mubookInfo.getUpdated());
                // The test runs on the "_fm" id, so joinin books get a version flag but no stored
                // audio row.
                if(!mubookInfo.getBookId().contains("joinin")) {
                    DBManager.get().getBookInfoDao().insertBookInfo(mubookInfo);
                }
                fmPos++;
            }
        }
    }


    public static List<Map<String, String>> getModuleObj(RespBookConfig firstbookConfig) {
        // resmobj and moduleobj are "|"-separated lists aligned by index; each module item reads
        // "start,end,name". Example: resmobj "p1|p2" with moduleobj "-1,10,U1|11,20,U2" gives
        // {start -1, end 10, ziptag p1, moduleName U1} and {11, 20, p2, U2}.
        String [] zipTags = StringUtils.split(firstbookConfig.getResmobj(),"|");
        String [] moduleObjs = StringUtils.split(firstbookConfig.getModuleobj(),"|");
        List<Map<String, String>> deailModuleList = Lists.newArrayList();
        for(int i = 0; i < moduleObjs.length; i++) {
            String moduleObjTemp = moduleObjs[i];
            // A blank module item is skipped but i still advances, so the zip tags stay aligned
            // with their module positions.
            if(StringUtils.isBlank(moduleObjTemp)) continue;
            Map<String, String> moduleMap = Maps.newLinkedHashMap();
            String [] moduleTemp = StringUtils.split(moduleObjTemp, ",");
            moduleMap.put("mobj",moduleObjTemp);
            moduleMap.put("start", moduleTemp[0]);
            moduleMap.put("end", moduleTemp[1]);
            // A moduleobj list longer than resmobj throws ArrayIndexOutOfBoundsException here.
            moduleMap.put("ziptag",zipTags[i]);
            moduleMap.put("moduleName", moduleTemp[2]);
            RespBookConfig.ResObjBean dlBean = getPageDownLoadBean(firstbookConfig, zipTags[i]);
            // downloadUrl and ver are null when the zip tag has no download bean; ver is otherwise
            // the number as text, e.g. 2 becomes "2".
            moduleMap.put("downloadUrl", dlBean == null? null : dlBean.getPath());
            moduleMap.put("ver", dlBean == null? null : (dlBean.getVer()+"") );
            deailModuleList.add(moduleMap);

        }
        return deailModuleList;
    }

    /**
     * Returns the path of the download bean for the tag, or null when getPageDownLoadBean finds
     * none.
     */
    public static String getPageDownLoadUrl(RespBookConfig respBookConfig, String zipTag) {
        RespBookConfig.ResObjBean dlBean = getPageDownLoadBean(respBookConfig, zipTag);
        return (dlBean != null? dlBean.getPath() : null);
    }


    public static RespBookConfig.ResObjBean getPageDownLoadBean(RespBookConfig respBookConfig, String zipTag) {
        // A tag counts only if it is listed in resmobj, even when the resobj map holds an entry
        // for it.
        List<String> zipTagList =  getMresobjs(respBookConfig);
        for(String zipTagTemp: zipTagList) {
            if(StringUtils.equals(zipTag, zipTagTemp)) {
                //存在此ziptag
                RespBookConfig.ResObjBean selectOne =  respBookConfig.getResobj().get(zipTagTemp);
                return (selectOne != null? selectOne: null);
            }
        }
        return null;
    }

    /**
     * Keeps the first occurrence of each tag in order, e.g. "a|b|a" gives [a, b].
     */
    public static List<String> getMresobjs(RespBookConfig respBookConfig) {
        String [] zipTagArr = StringUtils.split(respBookConfig.getResmobj(), "|");
        List<String> zipTagList = Lists.newArrayList();
        for(String zipTemp: zipTagArr) {
            if(! zipTagList.contains(zipTemp)) { //只添加一次
                zipTagList.add(zipTemp);
            }
        }
        return zipTagList;
    }

    /**
     * Returns null when no flag was recorded for the pair, so callers must not unbox the result
     * blindly.
     */
    public static Integer getBookResVerFlag(String bookId, String zipTag) {
        return BookVerMap.get(String.format("%s_%s", bookId, zipTag));
    }

    /**
     * Uses the default locale's percent style with at least two decimals, which also raises the
     * maximum to two, e.g. (1, 3) gives "33.33%" in an English locale. A total of 0 makes the
     * float division produce infinity or NaN rather than an exception.
     */
    public static String percentRate(int finishTotal, int total) {
        //创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        //设置精确到小数点后2位
        numberFormat.setMinimumFractionDigits(2);
        String result = numberFormat.format((float)finishTotal/(float)total);
        return result;

    }

    /**
     * 移除没有子条目的空单元
     * @param catalogList
     */
    public static void removeEmptyData(List<RespBookCatalog> catalogList) {
        // Deletes title rows that have no item pointing at them; the list is changed in place.
        // Positions are counted on the list as given, so items' pindex values must already refer
        // to title positions in this same list, as the builders set them.
        if(CollectionUtils.isEmpty(catalogList)) return;
        int index = 0;
        int unitIndex = 0;
        Map<Integer, Integer> unitIndexMap = Maps.newLinkedHashMap();
        for (RespBookCatalog catalog : catalogList) {
            if (catalog.getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                unitIndex = index;
                unitIndexMap.put(unitIndex, 0); // 单元先记为空, 找到以其为父索引的条目后再标记为非空
            } else {
                // Only titles already seen can be marked, so an item whose pindex points at a
                // later title does not keep that title.
                if(unitIndexMap.containsKey(catalog.getPindex())) {
                    unitIndexMap.put(catalog.getPindex(), 1);
                }
            }
            index++;
        }


        // index3 counts every element including removed ones, so it keeps matching the positions
        // recorded in the first pass. Example: [T0, T1, item with pindex 1] loses T0. Item pindex
        // values are not rewritten afterwards and still refer to the old positions.
        int index3 = 0;
        for (Iterator<RespBookCatalog> it = catalogList.iterator(); it.hasNext();) {
            RespBookCatalog elem = it.next();
            if (elem.getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE && unitIndexMap.containsKey(index3)) {
                if(unitIndexMap.get(index3) == 0) {
                    it.remove();
                }
            }
            index3 ++;
        }

    }

    /**
     * Scales a design-space value by the fitted view width over the design width. Example: design
     * 1024x768 with a fitted width of 512 turns 100 into 50. Both design sizes zero returns the
     * value unchanged.
     */
    public static float convertWidth(float width, int designWidth, int designHeight, float value) {
        if (designHeight == 0 && designWidth == 0) {
            return value;
        }
        float currWidth = getViewWidth(width, designWidth, designHeight);
        float widthSize = value * currWidth / designWidth;
        return widthSize;
    }

    /**
     * Derives the fitted height as currWidth times designHeight/designWidth and scales by it over
     * designHeight, which reduces to the same factor as convertWidth, e.g. 100 again becomes 50 in
     * that example.
     */
    public static float convertHeight(int width, int designWidth, int designHeight, float value) {
        if (designHeight == 0 && designWidth == 0) {
            return value;
        }
        float currWidth = getViewWidth(width, designWidth, designHeight);
        float heightWidth = currWidth * ((float)designHeight / designWidth);
        float heightSize = value * heightWidth / (float)designHeight;
        return heightSize;
    }

    /**
     * Fits the design aspect ratio into the screen width and the first argument, which is compared
     * against a height and so acts as the available height. Example: screen 1080 wide, design
     * 1024x768: full width needs 810; with 700 available the width becomes 700*1024/768, about
     * 933.3, otherwise 1080.
     */
    public static float getViewWidth(float width, int designWidth, int designHeight) {
        float currWidth = TDevice.getScreenWidth();
        float currHeight = currWidth * designHeight / designWidth;
        if(currHeight > width) {
            return width * (float)designWidth / (float)designHeight;
        }else {
            return TDevice.getScreenWidth();
        }

    }

    /**
     * Each character's width is rounded up before summing, so the total can exceed the measured
     * width, e.g. 3.2 and 4.1 give 4+5=9. Null or empty text gives 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


    /**
     * 取得要下载的电子书
     */
    public static void downLoadTouchResObjZip(Context activity, BookInfo bookInfo, final DlManager.DlCallback dlCallback) {
        // DlManager returns a task or null, and null is treated as already downloaded: the
        // callback gets success with the row's stored file size. With a task on a mobile
        // connection the not-on-Wi-Fi dialog is shown.
        if(activity == null) return;
        //取得要下载的所有包
        DownloadTask downloadTask = DlManager.getInstance(activity).download(activity,bookInfo, dlCallback);
        if(downloadTask != null) {
            if(NetworkUtils.isNetworkConnected(activity)) {
                if(NetworkUtils.isMobileType(activity)) {
                    showWifiDialog(activity, downloadTask);
                }
            }
        }else {
            if (dlCallback != null) dlCallback.success(bookInfo.getFileSize());
        }


    }

    /**
     * Same network prompt as downLoadTouchResObjZip, but a null task reports nothing to the
     * callback.
     */
    public static void downLoadTouchSortResObjZip(Context activity, String sortId, final DlManager.DlCallback dlCallback) {
        if(activity == null) return;
        //取得要下载的所有包
        DownloadTask downloadTask = DlManager.getInstance(activity).downloadSort(activity,sortId, dlCallback);
        if(downloadTask != null) {
            if(NetworkUtils.isNetworkConnected(activity)) {
                if(NetworkUtils.isMobileType(activity)) {
                    showWifiDialog(activity, downloadTask);
                }
            }
        }
    }

    /**
     * Confirm and back or outside-cancel only dismiss the dialog, while the negative button also
     * finishes the screen. That button casts the context to Activity, so a non-Activity context
     * throws ClassCastException when it is pressed.
     */
    public static void showWifiDialog(final Context activity, final DownloadTask downloadTask) {
        if (null == activity) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(activity.getResources().getString(R.string.tip_not_wifi_confirm),
                        (dlg, which) -> dlg.dismiss());
        builder.setNegativeButton(activity.getResources().getString(R.string.tip_not_wifi_cancel),
                        (dlg, which) -> {
                            Activity a = (Activity) activity;
                            a.finish();
                            dlg.dismiss();
                });
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();

        // Once shown, the window is widened to the full display width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);
    }

    public static void delBooks(Context context, String bookId, boolean isSingleDel) {
    }

    public static void stopDownLoadTouchResObjZip() {
        // Cancels every task in OkDownload's dispatcher, not just the ones started for one book.
        OkDownload.with().downloadDispatcher().cancelAll();
    }

    /**
     * 获取语音文件列表
     * @param context
     * @param bookId
     * @return
     */
    public static List<ResLrcAudio> getPlaySourceList(Context context, String bookId){
        try {
            // The audio list lives under "<download path>/<bookId>/audiolrc", read through
            // ResUNZip with the SDK's resource app id and key. Any failure, including a null
            // result whose toString throws, returns null.
            String playSource = DlManager.getInstance(context).getDownLoadPath() + "/" + bookId + "/audiolrc";

            Object list = ResUNZip.getRes(playSource, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "any", "lrc", "list.json");
            List<ResLrcAudio> rList = JSON.parseArray(list.toString(), ResLrcAudio.class);
            return rList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 将音乐列表转换为音频资源列表
     * @param musicList
     * @return
     */
    public static List<ResLrcAudio> getNewPlaySourceList(List<Music> musicList){
        // Copies each Music's title into the audio field and its artist into the lrc field; a null
        // or empty input yields an empty list.
        try {
            List<ResLrcAudio> audioList = new ArrayList<>();
            if (null != musicList && musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); i++) {
                    ResLrcAudio resLrcAudio = new ResLrcAudio();
                    resLrcAudio.setAudio(musicList.get(i).getTitle());
                    resLrcAudio.setLrc(musicList.get(i).getArtist());
                    audioList.add(resLrcAudio);
                }
            }
            return audioList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    public static void saveFmData(Context context, String bookId) {
        // The size of "<playSource>.zip" is measured once and recorded on every track of the book.
        String playSource = DlManager.getInstance(context).getDownLoadPath() + "/" + bookId + "/audiolrc";
        List<ResLrcAudio> playSourceList = getPlaySourceList(context, bookId);
        Long size = FileUtils.getFileSize(playSource + ".zip");
        // A null or empty list returns before the delete, so the book's existing tracks are left
        // untouched.
        if(playSourceList!=null && playSourceList.size()>0) {
            // Song ids start at 1002, because the id is incremented before first use. Rerunning
            // replaces the book's tracks, so each is kept once.
            DBManager.get().getMusicDao().queryBuilder().where(MusicDao.Properties.BookId.eq(bookId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            int songId = 1001;
            for(ResLrcAudio audio:playSourceList){
                // The id advances even when toMusic returns null, so a skipped track leaves a gap
                // in the ids.
                songId = songId + 1;
                Music music = toMusic(context, bookId, playSource, audio, songId, size);
                if(music != null) {
                    DBManager.get().getMusicDao().insert(music);
                }
            }
        }
    }

    /**
     * Builds one Music row from unpacked audio and lyric resources. A missing lyric or unreadable
     * metadata only leaves those fields unset, while any other failure returns null.
     */
    public static Music toMusic(Context context, String bookId, String playSource, ResLrcAudio audio, int songId, Long size) {
        try {
            Music music = new Music();
            Object audioSource = null;
            if(bookId.contains("joinin")){
                 // For joinin books every "?" is stripped from the audio name before lookup.
                 audioSource = ResUNZip.getRes(playSource, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "any", "lrcaudio", audio.getAudio().replace("?",""));
            }else {
                 audioSource = ResUNZip.getRes(playSource, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "any", "lrcaudio", audio.getAudio());
            }
            try {
                Object lrcSource = ResUNZip.getRes(playSource, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "any", "lrc", audio.getLrc());
                if(lrcSource!=null){
                    music.setLrcText(lrcSource.toString());
                }
            } catch (Exception e) {
                // A lyric failure is logged and the track is still built, just without lyrics.
                TLog.e("FM获取歌词失败，", e.getMessage());
            }
            music.setSongId(new Long(songId));
            String coverPath = playSource + "/" + audio.getName();
            // The cover is saved from a fixed bookcovers path on the NsApi base URL into
            // playSource plus the track name, and that local path is recorded whether or not the
            // save worked.
            ImageUtils.saveImage(context, NsApi.getSurl() + "/books/app_offline/bookcovers/" + bookId + ".cd.png", coverPath);
            music.setCoverPath(coverPath);
            // A null audio source throws here and is caught by the outer handler, so toMusic
            // returns null and saveFmData skips the track.
            music.setPath(audioSource.toString());
            music.setType(0);
            music.setTitle(audio.getName());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
            // Metadata is read from the resolved audio path; a missing duration makes Long.valueOf
            // throw and is caught here, leaving artist, album and duration unset.
            try {
                mmr.setDataSource(audioSource.toString()); //datasourc为视频或音频的路径
                String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mmr.getEmbeddedPicture();
                music.setArtist(artist);
                music.setAlbum(album);
                music.setAlbumId(1L);
                music.setDuration(Long.valueOf(duration));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Every track gets the same literal file name and album id 1.
            music.setFileName("fileName");
            music.setFileSize(size);
            music.setBookId(bookId);

            return music;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static void main(String[] args) {
    }

}
