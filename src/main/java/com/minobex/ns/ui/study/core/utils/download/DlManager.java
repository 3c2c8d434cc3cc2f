/*
 * Downloads book resources with OkDownload and unpacks each finished archive into a per-book
 * folder under a root derived from the app's external files directory. A lazily created singleton
 * fixes the root paths once, from the first context it can find. Path helpers map a resource URL
 * to a folder (its second-to-last segment) and an archive name (its last segment), and check
 * helpers count entries in an unpacked folder to decide whether a download can be skipped. Each
 * download method builds a task, enqueues it and turns OkDownload end causes into DlCallback
 * calls. The BookInfo variants wrap the caller's callback so that state changes are also saved
 * through DBManager.
 */
package com.minobex.ns.ui.study.core.utils.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syririx.xbase.event.XEvent;
import com.minobex.ns.Constants;
import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.utils.UnzipUtil;
import com.minobex.ns.ui.study.core.widget.dialog.NewAppUnzipTask;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.EnvironmentMemoryUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import okhttp3.HttpUrl;

/**
 * Instances share state with each other only through OkDownload's global dispatcher, which both
 * release() and the space check in downloadSort cancel as a whole.
 */
public class DlManager {
	/**
	 * These values match the last argument that this class passes to DlCallback.progress: 0 for
	 * download progress and 1 for unzip progress.
	 */
	public static final int RS_STATE_DOWNLOAD = 0;
	public static final int RS_STATE_UNZIP = 1;
	/**
	 * Created on the first getInstance call and then returned by every later call, whatever
	 * context that later call passes.
	 */
	public static DlManager dlManager;
	public String downLoadPath; // 下载根目录
	public String cachepath; // 文件缓存根目录
	public String voiceRecordPath;
	/**
	 * The context is held weakly, so get() can return null once it has been collected, and the
	 * unzip tasks then receive null.
	 */
	public WeakReference<Context> wr;

	/**
	 * The reference wraps null, so any unzip task started by an instance built here gets a null
	 * context.
	 */
	public DlManager() {
		this(null);
	}

	public DlManager(Context context) {
		wr = new WeakReference<>(context);

		File file = null;
		// The application context from BaseAppContext is tried first and the SDK manager's context
		// second. If neither exists, all three path fields stay null, and any path built from them
		// later begins with the text "null".
		if (BaseAppContext.getInstance() != null && BaseAppContext.getInstance().getApplicationContext() != null) {
			file = BaseAppContext.getInstance().getApplicationContext().getExternalFilesDir(null);
		} else {
			if (NewStandantSdkForThirdManager.getInstance().getApplicationContext() != null) {
				file = NewStandantSdkForThirdManager.getInstance().getApplicationContext().getExternalFilesDir(null);
			}
		}

		if (file != null) {
			cachepath = file.getAbsolutePath();
			// Every occurrence of "files" in the path is replaced, not just the last segment. For
			// example ".../Android/data/pkg/files" becomes ".../Android/data/pkg/minobex-nse", so
			// downloads sit beside the files directory rather than inside it.
			downLoadPath = cachepath.replace("files", "minobex-nse");

			// The word "cache" is removed from the system download-cache path, and files/record is
			// then appended to the result.
			String saveFileUrl = Environment.getDownloadCacheDirectory().getAbsolutePath();
			voiceRecordPath = StringUtils.replace(saveFileUrl, "cache", "") + File.separator + "files"+ File.separator + "record" ;
		}
	}

	/**
	 * In this class the calls come in this order: before(), download progress, downloaded(), unzip
	 * progress, then success(). pause() or error() can end the sequence instead. downloading() is
	 * called only by downloadForPatchDown, with 0, when its task starts.
	 */
	public interface DlCallback {
		void before();

		void downloading(int progress);

		void downloaded();

		/**
		 * Callers here fill these slots by position rather than by name. During download the slots
		 * carry the percent as text, the bytes done, the total bytes, 20 and 0. During unzip they
		 * carry the unzip task's size text, its two ints, 0 and 1.
		 */
		void progress(String currentSize, long totalSize, long speed, int state, int addstates);

		void pause();

		void success(long fileSize);

		void error(Throwable throwable);
	}

	/**
	 * Synchronized so that two threads starting together cannot create two instances.
	 */
	public static synchronized DlManager getInstance(Context context) {
		if (dlManager == null) {
			dlManager = new DlManager(context);
		}

		return dlManager;
	}

	/**
	 * If this runs before getInstance(Context), the singleton is created with a null context for
	 * the rest of the process.
	 */
	public static synchronized DlManager getInstance() {
		if (dlManager == null) {
			dlManager = new DlManager();
		}
		return dlManager;
	}

	/**
	 * Deletes everything under path but keeps path itself. The result is true only when at least
	 * one subdirectory was found; a folder holding only plain files returns false even though they
	 * were deleted. A missing path or a plain file also returns false.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (!file.isDirectory()) {
			return false;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// The separator is added only when the path lacks a trailing one, so "a/" and "a" both
			// yield "a/x".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			// Each subdirectory is emptied recursively and then removed, because File.delete
			// cannot remove a non-empty directory.
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				delFolder(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Empties the folder first so that the final delete can succeed on it. Exceptions are printed
	 * and not rethrown.
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath);
			String filePath = folderPath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursively copies the contents of the src directory into des, creating des and its
	 * subfolders as needed. A missing src returns quietly. A file that fails partway is left
	 * partly written, and the copy goes on with the next file.
	 */
	public static void copyFile(String src,String des) throws Exception{
		File srcDir = new File(src);
		File destDir = new File(des);
		if (!srcDir.exists()){
			return;
		}
		if (!destDir.exists())
			destDir.mkdirs();
		File[] file = srcDir.listFiles();

		BufferedInputStream inBuff=null;
		BufferedOutputStream outBuff=null;
		FileInputStream fin = null;
		FileOutputStream fout = null;
		for (File f : file) {
			//源文件
			if (f.isFile()) {
				/** 复制文件 **/
				try {
					//输入流
					fin = new FileInputStream(f);
					//输出流
					fout = new FileOutputStream(destDir+File.separator+f.getName());
					//建立缓冲流
					inBuff=new BufferedInputStream(fin);
					outBuff=new BufferedOutputStream(fout);
					//读写文件
					byte[] b=new byte[1024];
					int len;
					while ((len=inBuff.read(b))!=-1) {
						outBuff.write(b, 0, len);
						outBuff.flush();
					}
				} catch (Exception e) {
					// skip this file and go on with the next one
				} finally {
					if (outBuff != null) outBuff.close();
					if (inBuff != null) inBuff.close();
					if (fout != null) fout.close();
					if (fin != null) fin.close();
				}
			} else {
				copyFile(f.getPath(),destDir + File.separator + f.getName());
			}
		}

	}

	/**
	 * Returns true only when the folder exists and holds more than 10 entries. For example, 11
	 * files give true and 10 give false.
	 */
	public boolean checkFilePDownLoad(String filePath) {
		File files = new File(filePath);
		if (!files.exists()) {
			return false;
		}
		if (files.listFiles() == null) {
			return false;
		} else if (files.listFiles().length > 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The same test as checkFilePDownLoad, but with a threshold of more than one entry, so a
	 * folder holding a single item counts as not downloaded.
	 */
	public boolean checkFilePDownLoad2(String filePath) {
		File files = new File(filePath);
		if (!files.exists()) {
			return false;
		}
		if (files.listFiles() == null) {
			return false;
		} else if (files.listFiles().length > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * No exists check is needed here, because listFiles returns null for a missing path, which
	 * gives false.
	 */
	public boolean checkNewKbFileDownLoad(String path) {
		File file = new File(path);
		if (file.listFiles() == null) {
			return false;
		} else if (file.listFiles().length > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Drops the archive's extension to get its unpacked folder. For example, ".../B1/unit1.zip"
	 * leads to the folder ".../B1/unit1", which counts as downloaded when it holds more than one
	 * entry. The URL must contain a "." somewhere.
	 */
	public boolean checkFileDownLoad(final String url) {
		String locationFilePath = getDownLoadLocFilePath(url);
		File file = new File(locationFilePath.substring(0, locationFilePath.lastIndexOf(".")));
		checkBookResNeedUpdate(url);
		if (file.listFiles() == null) {
			return false;
		} else if (file.listFiles().length > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Looks at <root>/<bookId>/click_read_res/<bookId>ClickReadSort and needs more than 10 entries
	 * there.
	 */
	public boolean checkSortFileDownLoad(String bookId) {
		String path = getDownLoadPath() + File.separator + bookId + File.separator + "click_read_res"
				+ File.separator + bookId + "ClickReadSort";
		File files = new File(path);
		if (!files.exists()) {
			return false;
		}
		if (files.listFiles() == null) {
			return false;
		} else if (files.listFiles().length > 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The URL must split into at least two segments. For ".../B123/unit1.zip", bookId is "B123"
	 * and fileName is "unit1", and the result is true only when NsData holds a flag greater than 0
	 * for that pair.
	 */
	public boolean checkBookResNeedUpdate(String url) {
		String[] t = StringUtils.split(url, "/");
		String bookId = t[t.length - 2];
		String fileName = t[t.length - 1].replace(".zip", "");
		Integer resVerFlag = NsData.getBookResVerFlag(bookId, fileName);
		if (resVerFlag == null || resVerFlag <= 0) {
			return false;
		}
		return true;
	}

	public String getDownLoadLocFilePath(final String url) {
		String path = getDownLoadLocPath(url);
		return path + File.separator + StringUtils.substringAfterLast(url, "/");
	}

	/**
	 * Gives the same result as getDownLoadLocFilePath; bookId does not affect the path.
	 */
	public String getSortDownLoadLocFilePath(final String url, final String bookId) {
		String path = getDownLoadLocPath(url);
		return path + File.separator + StringUtils.substringAfterLast(url, "/");
	}

	/**
	 * For a sort URL ending in ".../click_read_res/B123ClickReadSort.zip", this gives
	 * "<downLoadPath>/B123/click_read_res". downloadforSort saves ClickReadSort.zip there and
	 * unzips it in the same folder.
	 */
	public String getSortDataDownLoadLocPath(final String url, final String bookId) {
		String[] t = StringUtils.split(url, "/");
		String bookLocalPath = downLoadPath + File.separator + bookId + File.separator + t[t.length - 2];
		return bookLocalPath;
	}

	/**
	 * The file name is given without an extension, and ".wav" is always appended.
	 */
	public String getVoiceRecordLocFilePath(final String fileName) {
		String path = voiceRecordPath + File.separator + fileName + ".wav";

		return path;
	}

	public String getVoiceRecordPath() {
		return voiceRecordPath;
	}

	/**
	 * Returns an empty string when the URL splits into fewer than two segments. Otherwise it
	 * returns the root plus the URL's second-to-last segment, which acts as the book folder.
	 */
	public String getDownLoadLocPath(final String url) {
		Log.e("xx12xxddd", downLoadPath);
		String[] t = StringUtils.split(url, "/");
		if (t != null && t.length >= 2) {
			String bookLocalPath = downLoadPath + File.separator + t[t.length - 2];
			return bookLocalPath;
		}


		return "";
	}

	public String getDownLoadLocPathByBookId(final String bookId) {
		String bookLocalPath = downLoadPath + File.separator + bookId;
		return bookLocalPath;
	}

	/**
	 * Removes both the downloaded archive and the folder named after it without ".zip", so the
	 * next checkFileDownLoad sees the resource as not downloaded.
	 */
	public void delAllFileWithModule(String url) {
		String locationFilePath = getDownLoadLocFilePath(url);
		File file = new File(locationFilePath);
		if (file.exists()) {
			file.delete();
		}

		delFolder(StringUtils.replace(locationFilePath, ".zip", ""));
	}

	/**
	 * Returns null, without calling any callback, when there is no network. The delegated download
	 * also returns null when the resource is already unpacked and no update is flagged.
	 */
	public DownloadTask download(Context context, BookInfo bookInfo, DlCallback dlCallback) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			return null;
		}
		// A download type of 1 selects the fm URL; any other value selects the regular URL.
		return download(bookInfo.getDownLoadType() == 1 ? bookInfo.getFmUrl() : bookInfo.getUrl(), new
				DlCallback() {
					@Override
					public void before() {
						if (dlCallback != null) {
							dlCallback.before();
						}
					}

					@Override
					public void downloading(int progress) {
						if (dlCallback != null) {
							dlCallback.downloading(progress);
						}
					}

					@Override
					public void downloaded() {
						// DOWNLOADED and PAUSE are saved only when a callback was given. UNZIPPED
						// in success() is saved in every case.
						if (dlCallback != null) {
							dlCallback.downloaded();
							bookInfo.setState(BookModuleStateEnum.DOWNLOADED.getCode());
							DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum
									.DOWNLOADED);
						}
					}

					@Override
					public void progress(String currentSize, long totalSize, long speed, int state, int addstates) {
						if (dlCallback != null) {
							dlCallback.progress(currentSize, totalSize, speed, state, addstates);
						}
					}

					@Override
					public void pause() {
						if (dlCallback != null) {
							dlCallback.pause();

							bookInfo.setState(BookModuleStateEnum.PAUSE.getCode());
							DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo,
									BookModuleStateEnum.PAUSE);
						}
					}

					@Override
					public void success(long fileSize) {
						bookInfo.setState(BookModuleStateEnum.UNZIPPED.getCode());
						bookInfo.setFileSize(fileSize);
						DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum
								.UNZIPPED);

						if (dlCallback != null) {
							dlCallback.success(fileSize);
						}
					}

					// A null throwable is dropped without any report. The upload to the SDK action
					// log is wrapped so that its failure cannot stop the callback from receiving
					// the error.
					@Override
					public void error(Throwable throwable) {
						if (throwable != null) {
							String error = throwable.getMessage();
							try {
								if (context != null) {
									UniNseSDK.getInstance().uploadSdkActionLog(context, "资源下载失败", bookInfo.getBookId(), "",
											true,
											"资源下载失败:" + error);
								}
							} catch (Exception e) {

							}
							if (dlCallback != null) {
								dlCallback.error(throwable);
							}
						}
					}
				});
	}

	/**
	 * Unlike download, this path has no already-downloaded check, because downloadApp fetches
	 * every time.
	 */
	public DownloadTask downloadNewApp(Context context, BookInfo bookInfo, DlCallback dlCallback) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			return null;
		}
		return downloadApp(bookInfo.getBookId(), bookInfo.getUrl(), new DlCallback() {
			@Override
			public void before() {
				if (dlCallback != null) {
					dlCallback.before();
				}
			}

			@Override
			public void downloading(int progress) {
				if (dlCallback != null) {
					dlCallback.downloading(progress);
				}
			}

			@Override
			public void downloaded() {
				if (dlCallback != null) {
					dlCallback.downloaded();
					bookInfo.setState(BookModuleStateEnum.DOWNLOADED.getCode());
					DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.DOWNLOADED);
				}
			}

			@Override
			public void progress(String currentSize, long totalSize, long speed, int state, int addstates) {
				if (dlCallback != null) {
					dlCallback.progress(currentSize, totalSize, speed, state, addstates);
				}
			}

			@Override
			public void pause() {
				if (dlCallback != null) {
					dlCallback.pause();

					bookInfo.setState(BookModuleStateEnum.PAUSE.getCode());
					DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.PAUSE);
				}
			}

			@Override
			public void success(long fileSize) {
				bookInfo.setState(BookModuleStateEnum.UNZIPPED.getCode());
				bookInfo.setFileSize(fileSize);
				DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.UNZIPPED);

				if (dlCallback != null) {
					dlCallback.success(fileSize);
				}
			}

			// The failure is posted as an "errorstatus" event before it is forwarded to the
			// caller.
			@Override
			public void error(Throwable throwable) {
				XEvent.post("errorstatus", "下载失败" + throwable.toString());
				dlCallback.error(throwable);
			}
		});
	}

	public DownloadTask download(final String url, final DlCallback dlCallback) {
		TLog.log("下载地址：" + url);

		// Skips the download, returning null, only when the unpacked folder already has content
		// and no resource-version flag asks for an update.
		if (checkFileDownLoad(url) && !checkBookResNeedUpdate(url)) {
			return null;
		}

		if (dlCallback != null) {
			dlCallback.before();
		}

		String path = getDownLoadLocPath(url);
		String localFileUrl = getDownLoadLocFilePath(url);
		String filename = localFileUrl.substring(localFileUrl.lastIndexOf("/") + 1);
		// With pass-if-completed off, OkDownload fetches again even when a finished file of the
		// same name exists. Progress is reported at most every 500 ms over a single connection.
		final DownloadTask task = new DownloadTask.Builder(url, path, filename)
				.setMinIntervalMillisCallbackProcess(500)
				.setPassIfAlreadyCompleted(false)
				.setConnectionCount(1)
				.setPriority(10)
				.build();
		task.setTag(url);
		task.enqueue(new DownloadListener1() {
			@Override
			public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
				super.fetchStart(task, blockIndex, contentLength);
			}

			@Override
			public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

			}

			@Override
			public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
				// For example, 2,500,000 of 10,000,000 bytes gives (int)(0.25 * 100) = 25.
				int progress = (int) ((float) currentOffset / totalLength * 100);
				if (dlCallback != null) {
					dlCallback.progress(progress + "", currentOffset, totalLength, 20, 0);
				}

			}

			@Override
			public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

			}

			@Override
			public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model info) {
			}

			@Override
			public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable final Exception
					realCause, @NonNull Listener1Assist.Listener1Model info) {
				Log.e("xxppxx","taskEnd");
				// The remaining branches follow from the end cause.
				if (cause == null) {
					return;
				}

				// Only COMPLETED starts the unzip. CANCELED is reported through pause() and any
				// other end cause through error().
				if (cause.equals(EndCause.COMPLETED)) {
					if (dlCallback != null) {
						dlCallback.downloaded();
					}

					try {
						// The archive is extracted into the book folder that was used as the
						// download directory.
						new UnzipTask(wr.get(), task.getFile().getAbsolutePath(), path, new
								UnzipTask.UnzipCallback() {
							@Override
							public void progress(String currentSize, int state, int addstates) {
								if (dlCallback != null) {
									dlCallback.progress(currentSize, state, addstates, 0, 1);
								}
							}

							@Override
							public void success(long downLoadSize) {
								if (dlCallback != null) {
									dlCallback.success(downLoadSize);

									// The archive is deleted only after a successful unzip, and
									// only when a callback exists, so a failed unzip leaves it in
									// place for another attempt.
									FileUtils.deleteFileWithPath(task.getFile().getAbsolutePath());
								}
							}

							@Override
							public void error(String message) {
								if (dlCallback != null) {
									dlCallback.error(new Exception(message));
								}
							}
						}).execute();
					} catch (Exception e) {
						e.printStackTrace();

						TLog.e(getClass().getName(), "解压失败");
					}
				} else if (dlCallback != null) {
					if (cause.equals(EndCause.CANCELED)) {
						dlCallback.pause();
					} else {
						dlCallback.error(realCause != null ? realCause : new Exception(cause.name()));
					}
				}
			}
		});

		return task;
	}

	/**
	 * Fetches the click-read sort archive, always named ClickReadSort.zip, into the folder from
	 * getSortDataDownLoadLocPath. The skip check uses the same rule as download.
	 */
	public DownloadTask downloadforSort(final String url, final String bookId, final DlCallback dlCallback) {
		TLog.log("下载地址：" + url);

		if (checkFileDownLoad(url) && !checkBookResNeedUpdate(url)) {
			return null;
		}

		if (dlCallback != null) {
			dlCallback.before();
		}

		final String path = getSortDataDownLoadLocPath(url, bookId);

		String localFileUrl = getSortDownLoadLocFilePath(url, bookId);
		TLog.log("sdk_module-->download sortdata:path " + localFileUrl + ":::" + path);
		// With pass-if-completed on, an archive already finished at this path is not fetched
		// again.
		final DownloadTask task = new DownloadTask.Builder(url, new File(path)).setFilename("ClickReadSort.zip").setMinIntervalMillisCallbackProcess(500)
				.setPassIfAlreadyCompleted(true)
				.setConnectionCount(1)
				.setPriority(10)
				.build();
		task.setTag(url);
		task.enqueue(new DownloadListener1() {
			@Override
			public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
				super.fetchStart(task, blockIndex, contentLength);
			}

			@Override
			public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
				Log.e("dddatas", blockCount + "");

			}

			@Override
			public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
				Log.e("dddatas", currentOffset + "");
				int progress = (int) ((float) currentOffset / totalLength * 100);
				if (dlCallback != null) {
					dlCallback.progress(progress + "", currentOffset, totalLength, 20, 0);
				}

			}

			@Override
			public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
				Log.e("dddatas", cause + "");

			}

			@Override
			public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model info) {

			}

			@Override
			public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable final Exception
					realCause, @NonNull Listener1Assist.Listener1Model info) {
				// Any end cause other than COMPLETED is reported through error(). On COMPLETED
				// it reports downloaded(), unzips synchronously on the listener's thread and
				// then calls success() with the archive size.
				Log.e("dddatas", realCause + "");
				if (!EndCause.COMPLETED.equals(cause)) {
					if (dlCallback != null) {
						dlCallback.error(realCause != null ? realCause : new Exception(cause + ""));
					}
					return;
				}
				if (dlCallback != null) {
					dlCallback.downloaded();
				}

				try {

					String savePath = task.getFile()
							.getAbsolutePath();
					long fileSize = task.getFile().length();


					// Extraction runs into the same folder as the archive. Its size is read before
					// the archive is deleted so that success() can still report it.
					UnzipUtil.decompressFile(path,savePath);
					TLog.log("sdk_module-->download sortdata suc :path :" + task.getFile().getAbsolutePath());
					FileUtils.deleteFileWithPath(task.getFile().getAbsolutePath());
					if (dlCallback != null) {
						dlCallback.success(fileSize);
					}
				} catch (Exception e) {
					e.printStackTrace();
					TLog.e(getClass().getName(), "解压失败");
					if (dlCallback != null) {
						dlCallback.error(e);
					}
				}
			}
		});

		return task;
	}

	/**
	 * Works like download, but with three connections, a pass-if-completed setting, and
	 * downloading(0) reported when the task starts.
	 */
	public DownloadTask downloadForPatchDown(final String url, final DlCallback dlCallback) {
		TLog.log("下载地址：" + url);

		if (checkFileDownLoad(url) && !checkBookResNeedUpdate(url)) {
			return null;
		}

		if (dlCallback != null) {
			dlCallback.before();
		}

		final String path = getDownLoadLocPath(url);
		String localFileUrl = getDownLoadLocFilePath(url);
		String filename = localFileUrl.substring(localFileUrl.lastIndexOf("/") + 1);
		// Three connections let OkDownload fetch separate blocks of the file in parallel.
		final DownloadTask task = new DownloadTask.Builder(url, path, filename).setMinIntervalMillisCallbackProcess(500)
				.setPassIfAlreadyCompleted(true)
				.setConnectionCount(3)
				.setPriority(10)
				.build();
		task.setTag(url);
		task.enqueue(new DownloadListener1() {
			@Override
			public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
				super.fetchStart(task, blockIndex, contentLength);
			}

			@Override
			public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

			}

			@Override
			public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
				int progress = (int) ((float) currentOffset / totalLength * 100);
				if (dlCallback != null) {
					dlCallback.progress(progress + "", currentOffset, totalLength, 20, 0);
				}

			}

			@Override
			public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

			}

			@Override
			public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model info) {
				if (dlCallback != null) {
					dlCallback.downloading(0);
				}
			}

			@Override
			public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable final Exception
					realCause, @NonNull Listener1Assist.Listener1Model info) {
				if (cause == null) {
					return;
				}

				if (cause.equals(EndCause.COMPLETED)) {
					if (dlCallback != null) {
						dlCallback.downloaded();
					}

					try {
						new UnzipTask(wr.get(), task.getFile().getAbsolutePath(), path, new
								UnzipTask.UnzipCallback() {
									@Override
									public void progress(String currentSize, int state, int addstates) {
										if (dlCallback != null) {
											dlCallback.progress(currentSize, state, addstates, 0, 1);
										}
									}

									@Override
									public void success(long downLoadSize) {
										if (dlCallback != null) {
											dlCallback.success(downLoadSize);

											FileUtils.deleteFileWithPath(task.getFile().getAbsolutePath());
										}
									}

									@Override
									public void error(String message) {
										if (dlCallback != null) {
											dlCallback.error(new Exception(message));
										}
									}
								}).execute();
					} catch (Exception e) {
						e.printStackTrace();

						TLog.e(getClass().getName(), "解压失败");
					}
				} else if (dlCallback != null) {
					if (cause.equals(EndCause.CANCELED)) {
						dlCallback.pause();
					} else {
						dlCallback.error(realCause != null ? realCause : new Exception(cause.name()));
					}
				}
			}
		});

		return task;
	}

	/**
	 * Has no network check and no skip check, and always downloads anew.
	 */
	public DownloadTask downloadApp(String bookId, final String url, final DlCallback dlCallback) {
		if (dlCallback != null) {
			dlCallback.before();
		}
		Log.e("xx12xx", url + "");

		final String path = getDownLoadLocPath(url);
		String localFileUrl = getDownLoadLocFilePath(url);
		String filename = localFileUrl.substring(localFileUrl.lastIndexOf("/") + 1);
		Log.e("xx12xx", path + "");
		Log.e("xx12xx", localFileUrl + "");
		Log.e("xx12xx", filename + "");
		final DownloadTask task = new DownloadTask.Builder(url, path, filename).setMinIntervalMillisCallbackProcess(500)
				.setPassIfAlreadyCompleted(false)
				.setConnectionCount(1)
				.setPriority(10)
				.build();
		task.setTag(url);
		task.enqueue(new DownloadListener1() {
			@Override
			public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
				super.fetchStart(task, blockIndex, contentLength);
			}

			@Override
			public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

			}

			@Override
			public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
				int progress = (int) ((float) currentOffset / totalLength * 100);
				if (dlCallback != null) {
					dlCallback.progress(progress + "", currentOffset, totalLength, 20, 0);
				}

			}

			@Override
			public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

			}

			@Override
			public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model info) {
			}

			@Override
			public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable final Exception
					realCause, @NonNull Listener1Assist.Listener1Model info) {
				Log.e("xxxsssxxx", "taskEnd" + cause);

				// An ERROR end cause reports a Throwable that carries no message or cause.
				// CANCELED and other end causes produce no callback here.
				if (cause != null && cause.equals(EndCause.ERROR)) {
					if (dlCallback != null) {
						dlCallback.error(new Throwable());
					}
				}

				if (cause != null && cause.equals(EndCause.COMPLETED)) {
					if (dlCallback != null) {
						dlCallback.downloaded();
					}

					try {
						// Unlike the book downloads, the archive is unpacked by NewAppUnzipTask,
						// which also receives the book id.
						new NewAppUnzipTask(bookId, wr.get(), task.getFile().getAbsolutePath(), path, new
								UnzipTask.UnzipCallback() {
									@Override
									public void progress(String currentSize, int state, int addstates) {
										if (dlCallback != null) {
											dlCallback.progress(currentSize, state, addstates, 0, 1);
										}
									}

									@Override
									public void success(long downLoadSize) {

										if (dlCallback != null) {
											dlCallback.success(downLoadSize);

											// The file is deleted by its absolute path, unlike the
											// other unzip paths, which pass task.getFile().getAbsolutePath().
											FileUtils.deleteFileWithPath(task.getFile().getAbsolutePath());
										}
									}

									@Override
									public void error(String message) {
										XEvent.post("errorstatus", message);

										if (dlCallback != null) {
											dlCallback.error(new Exception(message));
										}
									}
								}).execute();
					} catch (Exception e) {
						XEvent.post("errorstatus", e.toString());
						e.printStackTrace();

						TLog.e(getClass().getName(), "解压失败");
					}
				}
			}
		});

		return task;
	}

	/**
	 * Returns null when offline. Otherwise it fetches this book's sort archive and aborts when
	 * storage runs short.
	 */
	public DownloadTask downloadSort(final Context context, final String bookId, final DlCallback dlCallback) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			return null;
		}

		// The base URL is passed through Constants.toEnvUrl before use, so the host actually
		// contacted is decided there.
		String url = Constants.toEnvUrl(HttpUrl.get("https://cdn.example/nse/sdk/books/click_read_res/" + bookId + "ClickReadSort.zip")).toString();

		return downloadforSort(url, bookId, new DlCallback() {
			@Override
			public void before() {
				if (dlCallback != null) {
					dlCallback.before();
				}
			}

			@Override
			public void downloading(int progress) {
				if (dlCallback != null) {
					dlCallback.downloading(progress);
				}
			}

			@Override
			public void downloaded() {
				if (dlCallback != null) {
					dlCallback.downloaded();
				}

			}

			@Override
			public void progress(String currentSize, long totalSize, long speed, int state, int addstates) {

				// Reached through the getInstance singleton, so it is the same root that this
				// instance normally holds.
				String distFilePath = DlManager
						.getInstance(context).getDownLoadPath();


				// The speed slot holds the total archive length here, so the check requires free
				// space of six times the archive size. For example, a 10 MB archive needs 60 MB
				// free.
				if (EnvironmentMemoryUtils.getAvailableInternalMemorySize(context, distFilePath) <
						(speed * 6)) {
					if (context != null) {
						UniNseSDK.getInstance().uploadSdkActionLog(context, "存储空间不足",
								bookId, "", false, "存储空间不足");
					}
					//停止下载
					OkDownload.with().downloadDispatcher().cancelAll();
					return;
				}
				if (dlCallback != null) {
					dlCallback.progress(currentSize, totalSize, speed, state, addstates);
				}
			}

			@Override
			public void pause() {
				if (dlCallback != null) {
					dlCallback.pause();
				}
			}

			@Override
			public void success(long fileSize) {
				if (dlCallback != null) {
					Log.e("sdk_module", "downloadSort --> " + fileSize + "success" + "解压缩完成");
					dlCallback.success(fileSize);
				}
			}

			@Override
			public void error(Throwable throwable) {
				if (dlCallback != null) {
					dlCallback.error(throwable);
				}
				// Unlike the other wrappers, this one forwards the error before the upload, and
				// the upload is not wrapped in a try block.
				if (context != null) {
					UniNseSDK.getInstance().uploadSdkActionLog(context, "排序接口出错", bookId, "", false, "排序接口出错：" +
							throwable.getMessage());
				}

			}
		});
	}

	public String getDownLoadPath() {
		return downLoadPath;
	}

	/**
	 * Only later path calculations use the new root. Tasks already enqueued keep the paths they
	 * were built with.
	 */
	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}

	/**
	 * Cancels every task in OkDownload's shared dispatcher, including tasks not started through
	 * this class.
	 */
	public void release() {
		//停止下载
		OkDownload.with().downloadDispatcher().cancelAll();
	}

}
