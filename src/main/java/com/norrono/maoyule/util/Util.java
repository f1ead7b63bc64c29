/*
 * Groups stateless helpers. They cover gzip compression and decompression between byte arrays and
 * files, and converting a bitmap to PNG bytes and back. Others format the current time, join a
 * relative URL onto a root, sum a folder's size, print a byte count as B, K or M, and read the
 * app's version name. The methods share no state and can be called in any order.
 */
package com.norrono.maoyule.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 工具类
 */
public class Util {

	/**
	 * 字节压缩
	 * @param buff
	 * @return
	 * @throws IOException
	 */
	public static byte[] gzip(byte[] buff) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		GZIPOutputStream zos = new GZIPOutputStream(os);
		zos.write(buff);
		// Closing the GZIP stream writes the trailer into os, so toByteArray must come after it;
		// reading earlier would give an incomplete archive.
		zos.close();
		os.close();
		return os.toByteArray();
	}

	/**
	 * 字节压缩
	 * @param buff
	 * @param to
	 * @throws IOException
	 */
	public static void gzip(byte[] buff, File to) throws IOException {
		FileOutputStream os = new FileOutputStream(to);
		GZIPOutputStream zos = new GZIPOutputStream(os);
		zos.write(buff);
		zos.close();
		os.close();
	}

	/**
	 * 字节压缩
	 * @param src
	 * @param to
	 * @throws IOException
	 */
	public static void gzip(File src, File to) throws IOException {
		FileInputStream is = new FileInputStream(src);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(to);
			GZIPOutputStream zos = new GZIPOutputStream(os);
			// Copies in 256-byte chunks. read returns -1 at the end of the file and the last chunk
			// may be shorter, so only l bytes are written.
			byte[] buf = new byte[256];
			int l;
			while ((l = is.read(buf)) != -1) {
				zos.write(buf, 0, l);
			}
			// Closing zos finishes the archive and also closes os. The finally block closes os
			// again and closes the input even when writing fails.
			zos.close();
		} finally {
			if (os != null) {
				os.close();
			}
			is.close();
		}
	}

	/**
	 * 字节解压
	 * @param buff
	 * @return
	 * @throws IOException
	 */
	public static byte[] gunzip(byte[] buff) throws IOException {
		// The constructor reads the GZIP header at once, so bytes that are not GZIP data throw an
		// IOException here.
		GZIPInputStream zis = new GZIPInputStream(new ByteArrayInputStream(buff));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		int l;
		while ((l = zis.read(buf)) != -1) {
			bos.write(buf, 0, l);
		}
		bos.close();
		zis.close();
		return bos.toByteArray();
	}

	/**
	 * 字节解压
	 * @param src
	 * @param to
	 * @throws IOException
	 */
	public static void gunzip(File src, File to) throws IOException {
		FileInputStream fis = new FileInputStream(src);
		FileOutputStream bos = null;
		try {
			GZIPInputStream zis = new GZIPInputStream(fis);
			bos = new FileOutputStream(to);
			byte[] buf = new byte[256];
			int l;
			while ((l = zis.read(buf)) != -1) {
				bos.write(buf, 0, l);
			}
			zis.close();
		} finally {
			if (bos != null) {
				bos.close();
			}
			fis.close();
		}
	}

	/**
	 * 字节解压
	 * @param src
	 * @return
	 * @throws IOException
	 */
	public static byte[] gunzip(File src) throws IOException {
		FileInputStream fis = new FileInputStream(src);
		try {
			GZIPInputStream zis = new GZIPInputStream(fis);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int l;
			while ((l = zis.read(buf)) != -1) {
				bos.write(buf, 0, l);
			}
			bos.close();
			zis.close();
			return bos.toByteArray();
		} finally {
			fis.close();
		}
	}
	
	/**
	 * 位图转化字节数组
	 * @param bm
	 * @return
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, and Bitmap.compress ignores the quality value of 100 for it.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * 比特数组转化位图
	 * @param b
	 * @return
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		// An empty array gives null without decoding, and a null array throws on b.length.
		// decodeByteArray returns null when the bytes are not an image.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getCurrentTime(String format) {
		Date date = new Date();
		// A new SimpleDateFormat on each call avoids sharing that non-thread-safe class between
		// callers.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(date);
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getCurrentTime() {
		return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
	}
	
	/**
	 * 获取完整URL
	 * @param root
	 * @param url
	 * @return
	 */
	public static String getFullUrl(String root,String url) {
		String full = "";
		if (!"".equals(url) &&
				!url.startsWith("http://") &&
				!url.startsWith("https://") &&
				!url.startsWith("ftp://")) {
			if ("".equals(root)) 
				root = "http://www.site.example/";
			else 
				if (!root.endsWith("/")) root += "/";
			full = root + url; 
		} else {
			full = url;
		}
		return full;
	}
	/**
	 * 获取文件夹大小
	 */
	public static long getFolderSize(File file) throws Exception {
		// Recurses into subdirectories and adds file lengths in bytes. listFiles returns null for
		// a non-directory, which adds nothing. An error stops the sum, and the bytes counted so
		// far are returned.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			if (fileList != null && fileList.length > 0) {
				for (int i = 0; i < fileList.length; i++) {
					// 如果下面还有文件
					if (fileList[i].isDirectory()) {
						size = size + getFolderSize(fileList[i]);
					} else {
						size = size + fileList[i].length();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return size;
	}
	
	/**
	 * 格式化文件大小
	 * @param size
	 * @return
	 */
	public static String getFileSizeString(String size) {
		String fileSizeString = "0B";
		try{
			// Parses the text as a byte count: "1536" gives "1.50K", "5242880" gives "5.00M" and
			// "512" gives "512.00B". Null or non-numeric text leaves "0B".
			float fileSize = Float.parseFloat(size.trim());
			DecimalFormat df = new DecimalFormat("##0.00");
			if (fileSize >= 1024 * 1024) {
				fileSizeString = df.format(fileSize / 1024.0f / 1024.0f) + "M";
			} else if (fileSize >= 1024 && fileSize < 1024 * 1024) {
				fileSizeString = df.format(fileSize / 1024.0f) + "K";
			} else {
				fileSizeString = df.format(fileSize) + "B";
			}
		}catch(Exception e){
		}
		return fileSizeString;
	}
	
	/**
	 * 获取应用版本号
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
	String versionName = "";
	try {
	PackageManager manager = context.getPackageManager();
	// Any failure, including an unknown package, is swallowed and yields "".
	PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
	versionName = packageInfo.versionName;
	} catch (Exception e) {
	}
	return versionName;
	}
	
}
