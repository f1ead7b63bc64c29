/*
 * Keeps a picture cache on external storage, or in the app's files folder when no card is mounted,
 * under APPPATH plus CACHE. saveImage writes a bitmap there as PNG, named by its title without the
 * extension. getImageFromSDCard and isExist map a path to a file name by turning each "/" into "_"
 * and keeping the part from the last "maoyule" onward. delPic empties and removes the cache
 * folder, and compressImage re-encodes a bitmap as JPEG to bring it near 100 KB.
 */
package com.norrono.maoyule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.norrono.maoyule.MaoyuleApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class SaveBitmap {
	
	public static String APPPATH = "/Android/data/com.maoyule";
	public static final String CACHE = "/css";

	public static void saveImage(Bitmap bitmap, String Title) throws Exception {
		FileOutputStream fos = null;
		String filePath = isExistsFilePath();
		// Cuts the title at its last dot, so "cover.png" is saved as "cover". A title with no dot
		// makes lastIndexOf return -1, and subSequence then throws.
		String FName = Title.subSequence(0, Title.lastIndexOf(".")).toString();
		File file = new File(filePath, FName);
		try {
			fos = new FileOutputStream(file);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				// The bitmap is recycled right after compressing, so the caller must not draw or
				// reuse it afterwards.
				bitmap.recycle();
				fos.flush();
				fos.close();
			}
			file.exists();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fos) {
				fos.close();
			}
		}
	}

	public static String getCachePath() {
		return getSDPath() + APPPATH + CACHE;
	}
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		} else {
			Log.e("ERROR", "没有内存卡");
			// without a card the app's own files folder holds the pictures
			sdDir = MaoyuleApp.getInstance().getFilesDir();
		}
		return sdDir.toString();
	}

	/**
	 * Creates the app folder and then the cache folder below it if either is missing, and returns
	 * the cache path. saveImage and delPic call it so the folder exists before use.
	 */
	private static String isExistsFilePath() {
		File file = new File(getSDPath() + APPPATH);
		if (!file.exists()) {
			file.mkdir();
		}
		String filePath = getSDPath() + APPPATH + CACHE;
		File cssFile = new File(filePath);
		if (cssFile.exists())
			;
		else {
			cssFile.mkdirs();
		}
		return filePath;
	}

	public static Bitmap getImageFromSDCard(String params) {
		Pattern pattern = Pattern.compile("/");
		String returnStr = pattern.matcher(params).replaceAll("_");
		// Replacing "/" with "_" keeps the length, so the index of the last "maoyule" found in the
		// original path is also valid in the replaced string. A path without "maoyule" gives -1,
		// and substring throws.
		returnStr = returnStr.substring(params.lastIndexOf("maoyule"),
				params.length());
		String FName = returnStr.subSequence(0, returnStr.lastIndexOf("."))
				.toString();
		String filepath = getSDPath() + APPPATH + CACHE + "/" + FName;
		File file = new File(filepath);
		if (file.exists()) {
			return BitmapFactory.decodeFile(filepath);
		}
		return null;
	}

	public static boolean isExist(String Title) {
		Title = Title.subSequence(0, Title.lastIndexOf(".")).toString();
		Pattern pattern = Pattern.compile("/");
		Title = pattern.matcher(Title).replaceAll("_");
		String FName = Title.substring(Title.lastIndexOf("maoyule"),
				Title.length());
		String filepath = getSDPath() + APPPATH + CACHE;
		File file = new File(filepath, FName);
		if (file != null)
			return file.exists();
		else
			return false;
	}
	
	public static void delPic(){
		String filePath = isExistsFilePath();
		File file = new File(filePath);
		// File.delete removes a directory only when it is empty, so its pictures go first.
		if(file.exists()&&file!=null){
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			file.delete();
		}
	}
	
	public static Bitmap compressImage(Bitmap image) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;  
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中  
        // Integer division means the loop stops once the data is under 103424 bytes; for example,
        // 103423 bytes gives 100 and ends the loop. Each further pass re-encodes at 10 below the
        // previous value of options.
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos  
            options -= 10;//每次都减少10  
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
  
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
try {
	isBm.close();
	baos.close();
} catch (IOException e) {
	e.printStackTrace();
}
        return bitmap;  
    } 
}
