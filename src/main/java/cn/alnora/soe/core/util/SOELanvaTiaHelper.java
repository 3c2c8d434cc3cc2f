/*
 * Hashes, encodes and copies files, and extracts bundled assets into the recordings cache under
 * the "chi" subfolder. The zipped extraction ties the pieces together: md5sum fingerprints the
 * asset, readFileAsString and writeFileAsString keep that fingerprint in a .md5sum file,
 * removeDirectory clears stale output and unzip writes the new tree. The stream-reading helpers
 * close the input they are given once reading completes, so callers must not reuse it.
 */
package cn.alnora.soe.core.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SOELanvaTiaHelper {
	public static String TAG = "SOELanvaTiaHelper";
	public static int BUFFER_SIZE	= 4096;
	
	/**
	 * Reads the stream in BUFFER_SIZE chunks to its end and returns the MD5 as lowercase hex, or
	 * null if getting the digest or reading fails.
	 */
	public static String md5sum(InputStream input) {
		InputStream is = input;
		byte[] buffer = new byte[BUFFER_SIZE];
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			while (true) {
				int c = is.read(buffer, 0, BUFFER_SIZE);
				if (c <= 0) {
					break;
				}
				md5.update(buffer, 0, c);
			}
			is.close();
		} catch (Exception e) {
			return null;
		}
		return bytes2hex(md5.digest());
	}
	
	public static String bytes2hex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			int digital = bytes[i];
			// Java bytes are signed, so -1 becomes 255 and prints as "ff"; values under 16 get a
			// leading zero, e.g. 10 gives "0a".
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}

	public static void copyByteToFile(byte[] data, File outputFile) throws Exception {
		FileOutputStream outputStream = new FileOutputStream(outputFile);
		outputStream.write(data);
		outputStream.close();
	}

	public static void copyInputStreamToFile(InputStream input, File outputFile) throws Exception {
		byte[] buffer = new byte[BUFFER_SIZE];
		FileOutputStream output = new FileOutputStream(outputFile);
		while (true) {
			int len = input.read(buffer, 0, BUFFER_SIZE);
			if (len <= 0) {
				break;
			}
			output.write(buffer, 0, len);
		}
		input.close();
		output.close();
	}

	public static void unzip(InputStream zipInput, File outputDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipInput, BUFFER_SIZE));
		while (true) {
			ZipEntry entry = zis.getNextEntry();
			if (entry == null) {
				break;
			}
			if (entry.isDirectory()) {
				File dir = new File(outputDir, entry.getName());
				dir.mkdirs();
				continue;
			}
			File outputFile = new File(outputDir, entry.getName());
			// Parent folders are created here too, since a file entry may come before its
			// directory entry or have none.
			File dir = outputFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			byte[] buffer = new byte[BUFFER_SIZE];
			OutputStream output = new FileOutputStream(outputFile);
			while (true) {
				int len = zis.read(buffer, 0, BUFFER_SIZE);
				if (len <= 0) {
					break;
				}
				output.write(buffer, 0, len);
			}
			output.flush();
			output.close();
			Log.d(TAG, outputFile.getAbsolutePath());
		}
		zis.close();
		zipInput.close();
	}

	public static String sha1(String val) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("SHA-1");
			md5.update(val.getBytes(), 0, val.length());
		} catch (Exception e) {
			return null;
		}
		return bytes2hex(md5.digest());
	}
	
	/**
	 * Base64-encodes the first size bytes without line breaks; a size above bytes.length makes
	 * arraycopy throw.
	 */
	public static String getProvisionString(byte[] bytes, int size) {
		byte[] trimmedBytes = new byte[size];
		System.arraycopy(bytes, 0, trimmedBytes, 0, size);
		String baseStr = Base64.encodeToString(trimmedBytes, Base64.NO_WRAP);
		Log.d(TAG, " baseStr : " + baseStr);
		return baseStr;
	}

	/**
	 * Writes data into the "chi" record folder, replacing any file of the same name, and returns
	 * its absolute path or null on failure.
	 */
	public static String extractResourceOnce(Context context, String filename, byte[] data) {
		try {
			String filepath = SOEFileUtils.getRecordDir(context, "chi") + filename;
			File dataFile = new File(filepath);
			if (dataFile.exists()) {
				dataFile.delete();
			}
			copyByteToFile(data, dataFile);
			return dataFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String extractResourceOnce(Context context, String filename, boolean zipped) {
		try {
			if (zipped) {
				// Drops the last extension to name the output folder, e.g. "res.zip" becomes
				// "res".
				String dirname = filename.replaceAll("\\.[^.]*$", "");
				File dataDir = new File(SOEFileUtils.getRecordDir(context, "chi"));
				File outputDir = new File(dataDir, dirname);
				// The asset is opened again for unzipping because md5sum closes this stream.
				String newHash = md5sum(context.getAssets().open(filename));
				File newHashFile = new File(outputDir, ".md5sum");
				if (outputDir.isDirectory()) {
					if (newHashFile.isFile()) {
						String oldHash = readFileAsString(newHashFile);
						// A matching stored hash means this asset was already fully extracted, so
						// the unzip is skipped.
						if (oldHash.equals(newHash)) {
							return outputDir.getAbsolutePath();
						}
					}
					// Any other leftover content, from an older asset or a folder without a hash
					// file, is deleted before extracting again.
					removeDirectory(outputDir);
				}
				unzip(context.getAssets().open(filename), outputDir);
				// The hash is written only after unzip returns, so an interrupted extraction
				// leaves no matching hash and the next call starts over.
				writeFileAsString(newHashFile, newHash);
				return outputDir.getAbsolutePath();
			} else {
				// Non-zipped assets are copied afresh on every call, replacing the previous copy.
				String filepath = SOEFileUtils.getRecordDir(context, "chi") + filename;
				File dataFile = new File(filepath);
				if (dataFile.exists()) {
					dataFile.delete();
				}
				copyInputStreamToFile(context.getAssets().open(filename), dataFile);
				return dataFile.getAbsolutePath();
			}
		} catch (Exception e) {
			Log.e(TAG, "failed to extract resource", e);
			return null;
		}
	}
	
	public static String readFileAsString(File file) throws IOException {
		StringBuffer fileData = new StringBuffer();
		// Lines are joined without separators, which fits the one-line hash file.
		BufferedReader reader = new BufferedReader(new FileReader(file));
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			fileData.append(line);
		}
		reader.close();
		return fileData.toString();
	}

	public static void writeFileAsString(File file, String data) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(data);
		writer.close();
	}
	
	public static void removeDirectory(File path) {
		if (path.isDirectory()) {
			// Deletes depth-first, emptying each subfolder before removing it and the given path
			// last; a plain file path is left untouched.
			File[] filesAndDirs = path.listFiles();
			for (int i = 0; i < filesAndDirs.length; i++) {
				if (filesAndDirs[i].isDirectory()) {
					removeDirectory(filesAndDirs[i]);
				} 
				filesAndDirs[i].delete();
			}
			path.delete();
		}
	}
}
