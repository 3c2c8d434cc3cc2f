/*
 * Unpacks zip assets bundled with the app into same-named folders under a target directory, and
 * builds a JSON configuration for the native engine from those folders. Extracting one asset
 * compares the asset's md5 with a .md5sum marker in its output folder and skips unzipping when
 * they match. The marker is written only after a successful unzip. The multi-asset extract walks
 * the names in order, maps each asset's 0..1 progress onto its share of the total, and stops at
 * the first error. Extraction reports errors as strings, while config loading logs failures and
 * returns null.
 */
package com.lanvatia.aiengine;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.BaseException;
import com.lanvatia.aiengine.inner.FUN;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 资源处理工具库。
 */
public class ResTool
{
	/**
	 *	资源提取的进度提示接口。
	 */
	public static interface ExtractHint
	{
		/**
		 * 当资源提取进度发生变化时被调用。
		 * @param progress 0.0~1.0，表示当前已提取的进度，如0.6代表已提取了60%。
		 */
		void onProgress(float progress);
	}


	/**
	 * 检查是否需要提取资源至磁盘
	 * @param outDir 解压缩输出目录
	 * @param md5File md5标记文件
	 * @param md5 资源的md5值
	 * @return 如果不需要提取,则返回false,否则返回true
	 */
	public static boolean _checkNeedExtract(@NonNull File outDir, @NonNull File md5File,
											 @NonNull String md5) throws BaseException
	{
		// Returns false only when the output directory exists and the marker holds exactly this
		// md5. A missing directory or marker, or a different value, means extract.
		if (outDir.exists() && outDir.isDirectory() && md5File.exists())
		{
			// A directory where the marker should be is deleted, and true is returned so
			// extraction writes the marker as a file.
			if (md5File.isDirectory())
				FUN.deleteFileRecursive(md5File);
			else
			{
				try
				{
					String oldMd5 = FUN.readStringFile(md5File);
					if (oldMd5.equals(md5))
						return false;
				}
				catch (IOException e)
				{
					// A marker that cannot be read is reported as an error instead of forcing a
					// fresh extraction.
					throw new BaseException("file read fail: " + md5File.toString(), e);
				}
			}
		}
		return true;
	}

	/**
	 * Builds {"enable":1, <root element name>:{"resDirPath":..., "reslm":...}, ...} from the
	 * conf.xml files in each named folder. Bad arguments throw IOException, while XML that cannot
	 * be read or parsed is only logged.
	 */
	public static JSONObject _loadNativeCfgJson(File resRoot, String[] resNames)
		throws JSONException, IOException
	{
		if (resRoot == null)
			throw new IOException("'resRoot' is null");
		if (!resRoot.isDirectory())
			throw new IOException("'resRoot' not a dir: " + resRoot.toString());
		if (resNames == null)
			throw new IOException("'resNames' is null");

		JSONObject jsonCfg = new JSONObject();
		jsonCfg.put("enable", 1);
		// Null or blank names, names that are not folders, and folders that cannot be listed are
		// all skipped without error.
		for (String name : resNames)
		{
			if (name == null)
				continue;
			name = name.trim();
			if (name.isEmpty())
				continue;

			File resDir = new File(resRoot, name);
			if (!resDir.isDirectory())
				continue;
			File[] dfiles = resDir.listFiles();
			if (dfiles == null)
				continue;

			// values found in one conf.xml carry over to later ones in the same directory
			String cfgName = null;
			String resPath = null;
			String lmPath = null;

			for (int i = 0; i < dfiles.length; ++i)
			{
				// The path is matched on its suffix, so a file named myconf.xml also counts.
				if (dfiles[i].getAbsolutePath().endsWith("conf.xml"))
				{
					File xmlCfg = dfiles[i];

					try
					{
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// The key is the document's first child, and only its direct children
						// named bin and lm are read.
						Node elemCfgRoot = dbf.newDocumentBuilder().parse(new FileInputStream(xmlCfg)).getFirstChild();
						if (elemCfgRoot != null)
						{
							cfgName = elemCfgRoot.getNodeName();

							NodeList tmpElem = elemCfgRoot.getChildNodes();
							if (tmpElem != null)
							{
								for (int j = 0; j < tmpElem.getLength(); ++j)
								{
									Node elem = tmpElem.item(j);
									if (elem == null)
										continue;

									if (elem.getNodeName().equals("bin"))
										resPath = elem.getTextContent();
									else if (elem.getNodeName().equals("lm"))
										lmPath = elem.getTextContent();
								}
							}
						}
					}
					catch (ParserConfigurationException ex)
					{
						AILog.e("lanvatia", "xml parse: " + ex.getMessage());
					}
					catch (SAXException ex)
					{
						AILog.e("lanvatia", "xml parse: " + ex.getMessage());
					}
					catch (IOException ex)
					{
						AILog.e("lanvatia", "xml parse: " + ex.getMessage());
					}

					// A later file whose root name equals an earlier one replaces that entry in
					// jsonCfg.
					if (cfgName != null)
					{
						JSONObject ncfg = new JSONObject();

						if (resPath != null)
						{
							// Both forms are joined to the folder path: bin "/a.bin" or "a.bin" in
							// folder /r/x both give /r/x/a.bin.
							if (resPath.startsWith("/"))
								ncfg.put("resDirPath", resDir.getAbsolutePath() + resPath);
							else
								ncfg.put("resDirPath", resDir.getAbsolutePath() + File.separator + resPath);
						}

						if (lmPath != null)
						{
							if (lmPath.startsWith("/"))
								ncfg.put("reslm", resDir.getAbsolutePath() + lmPath);
							else
								ncfg.put("reslm", resDir.getAbsolutePath() + File.separator + lmPath);
						}

						jsonCfg.put(cfgName, ncfg);
					}
				}
			}

		}

		return jsonCfg;
	}

	/**
	 * 从 asset 里同时提取多个 zip 资源文件。所有 zip 文件将被提取到 targetRoot 之下同名的目录。
	 * 提取过的资源将被记录，并在下次提取前与记录值比较进行重复提取校验。
	 * @param manager Context 对象里的 asset 资源管理器
	 * @param assetNames 要提取的 zip 名称数组，若为 null 或 0 长度则立即返回 null。
	 * @param targetRoot 提取到的目标根目录
	 * @param hint 提取进度监听器。若为 null 则为不监听
	 * @return 如果提取成功则为 null，否则为错误说明字符串。
	 */
	public static String extract(AssetManager manager, String[] assetNames,
								 File targetRoot, final ExtractHint hint)
	{	if (manager == null) return "extract fail: 'assetMng is null";
		if (targetRoot == null) return "extract fail: 'targetRoot' is null";

		// An empty list counts as finished, so the hint gets 1.0 before returning success.
		if (assetNames == null || assetNames.length == 0)
		{
			if (hint != null)
				hint.onProgress(1.0f);
			return null;
		}

		// The root is checked once here, and the single-asset call repeats the same checks for
		// each asset.
		if (!targetRoot.exists())
		{
			if (!targetRoot.mkdirs())
				return "extract fail: create 'targetRoot' directory fail: " + targetRoot.getAbsolutePath();
		}
		else if (targetRoot.isFile()) return "extract fail: 'targetRoot' is a file: " + targetRoot.getAbsolutePath();
		else if (!targetRoot.canWrite()) return "extract fail: 'targetRoot' can't be write: " + targetRoot.getAbsolutePath();
		else if (!targetRoot.canRead()) return "extract fail: 'targetRoot' can't be read: " + targetRoot.getAbsolutePath();

		final int assetCnt = assetNames.length;
		for (int i = 0; i < assetCnt; ++i)
		{
			String asset = assetNames[i];
			if (asset != null)
				asset = asset.trim();
			// Blank entries still move progress on by one share, so the second of four names
			// reports 2 / 4 = 0.5.
			if (asset == null || asset.isEmpty())
			{
				if (hint != null)
					hint.onProgress((float)(i + 1) / (float)assetCnt);
				continue;
			}

			final int i_ = i;
			String retTxt = ResTool.extract(manager, asset, targetRoot
				, new ResTool.ExtractHint() {
					@Override
					public void onProgress(float progress) {
						if (hint != null)
						{
							// Maps one asset's progress onto the whole run: with 4 assets, index 2
							// at 0.5 reports (2 + 0.5) / 4 = 0.625.
							float allProgress = (i_ + progress) / (float) assetCnt;
							hint.onProgress(allProgress);
						}
					}
				});
			// The first failing asset ends the loop, and assets already extracted stay on disk.
			if (retTxt != null)
				return retTxt;
		}
		return null;
	}

	/**
	 * 获取 vad 资源路径。
	 * @param dir vad 资源安装目录
	 * @param res 资源名称
	 * @return vad 资源绝对路径，失败时为 null。
	 */
	public static String getVadResPath(File dir, String res)
	{
		if (dir == null) return null;
		if (!dir.isDirectory()) return null;
		if (res == null) return null;
		res = res.trim();
		if (res.isEmpty()) return null;

		File resDir = new File(dir, res);
		if (!resDir.exists()) return null;
		if (!resDir.isDirectory()) return null;

		// Returns the first name ending in .bin in listing order, and listFiles gives no fixed
		// order.
		for (File f : resDir.listFiles())
		{
			if (f.getName().endsWith(".bin"))
				return f.getAbsolutePath();
		}

		return null;
	}

	/**
	 * 加载 native sdk 配置文件。
	 * @param resRoot 所有 res 文件夹的根目录
	 * @param resNames res 文件夹名称数组
	 * @return native sdk 配置结构体
	 */
	public static JSONObject loadNativeCfg(File resRoot, String[] resNames)
	{
		try {
			// Exceptions are logged and become null, so callers must check the result for null.
			return _loadNativeCfgJson(resRoot, resNames);
		} catch (JSONException e) {
			AILog.e("lanvatia", "_loadNativeCfgJson(): JSONException " + e.getMessage());
		} catch (IOException e) {
			AILog.e("lanvatia", "_loadNativeCfgJson(): IOException " + e.getMessage());
		}
		return null;
	}

	/**
	 * 加载 native sdk 配置文件。
	 * @param resRoot 所有 res 文件夹的根目录
	 * @param resNames res 文件夹名称数组
	 * @return native sdk 配置结构体
	 */
	@Deprecated
	public static JSONObject loadNativeCfgJson(File resRoot, String[] resNames)
	{
		// Gives the same result as loadNativeCfg.
		return loadNativeCfg(resRoot, resNames);
	}

	/**
	 * 从 asset 里提取一个 zip 资源文件到目标路径。
	 * 提取过的资源将被记录，并在下次提取前与记录值比较进行重复提取校验。
	 * @param manager Context 对象里的 asset 资源管理器
	 * @param assetName 要提取的 zip 文件名称
	 * @param targetRoot 提取到的目标根目录。提取到该目录下与 zip 文件同名的文件夹里。
	 * @param hint 提取进度监听器。若为 null 则为不监听
	 * @return 如果提取成功则为 null，否则为错误说明字符串。
	 */
	public static String extract(AssetManager manager,
								 String assetName, File targetRoot, final ExtractHint hint)
	{	if (manager == null) return "extract fail: 'assetMng' is null";
		if (assetName == null) return "extract fail: 'assetName' is null'";
		if (targetRoot == null) return "extract fail: 'targetRoot' is null";

		if (!targetRoot.exists())
		{
			if (!targetRoot.mkdirs())
				return "extract fail: create 'targetRoot' directory fail: " + targetRoot.getAbsolutePath();
		}
		else if (targetRoot.isFile()) return "extract fail: 'targetRoot' is a file: " + targetRoot.getAbsolutePath();
		else if (!targetRoot.canWrite()) return "extract fail: 'targetRoot' can't be write: " + targetRoot.getAbsolutePath();
		else if (!targetRoot.canRead()) return "extract fail: 'targetRoot' can't be read: " + targetRoot.getAbsolutePath();

		String fn = FUN.fileBaseName(assetName);
		// The output folder is named by FUN.fileBaseName, and an empty name is rejected before
		// anything is written.
		if (fn.isEmpty()) return "extract fail: invalid asset: " + assetName;
		File outDir = new File(targetRoot, fn);
		// The marker lives inside the output folder, so deleting that folder also forces a fresh
		// extraction.
		File md5File = new File(outDir, ".md5sum");
		String md5;
		try
		{
			// The md5 is computed from the asset on every call, before deciding whether to unzip.
			md5 = FUN.md5sumOfAsset(manager, assetName);
			if (!_checkNeedExtract(outDir, md5File, md5))
			{
				if (hint != null)
					hint.onProgress(1.0f);
				return null;
			}
		}
		catch (BaseException e)
		{
			return  "extract fail: " + e.getMessage();
		}

		try
		{
			FUN.unzipAsset(manager, assetName, outDir
			, new FUN.UnzipHint() {
				@Override
				public void onProgress(float progress) {
					// Unzip progress is passed on unchanged as this asset's own 0..1 progress.
					if (hint != null)
						hint.onProgress(progress);
				}
			});
		}
		catch (BaseException e)
		{
			return "extract fail: " + e.getMessage();
		}

		try
		{
			// The marker is saved last, so a failed unzip leaves no matching marker and the next
			// call extracts again.
			FUN.saveStringFile(md5File, md5);
		}
		catch (IOException e)
		{
			return "extract fail: " + e.getMessage();
		}

		return null;
	}
}
