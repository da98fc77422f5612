/*
 * Static file helpers that share one application context, so init must run before getAbsolutePath,
 * isBitmap or any image cache path is used. The image cache is an img folder under the app's
 * external files directory: it is created by init, measured in megabytes, emptied file by file and
 * then recreated. Other methods copy a file into the public Pictures directory, write a bitmap
 * into the cache as JPEG, and read a whole stream into a string.
 */
package com.zalmetor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

	/**
	 * Set by init; every method that builds a path from the external files directory reads it.
	 */
	private static Context ctx;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// The application context is stored, so the caller's own context object is not kept.
		FileUtils.ctx = context.getApplicationContext();
		File file = new File(getImageCachePath());
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获得缓存路径
	 * 
	 * @return
	 */
	public static String getImageCachePath() {
		// The trailing slash lets callers append a bare file name, as saveBitmap and the image
		// loader do.
		return getAbsolutePath() + "/img/";
	}

	/**
	 * 获得缓存占用空间（MB）
	 * 
	 * @return
	 */
	public static int getImageCacheSize() {
		int ret = 0;
		try {
			File file = new File(getImageCachePath());
			// getDirSize returns megabytes as a double and the cast truncates, so 2.7 MB is
			// reported as 2.
			ret = (int) FileUtils.getDirSize(file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 清除缓存
	 */
	public static void clearImageCache() {
		try {
			File file = new File(getImageCachePath());
			deleteAllFilesOfDir(file);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// mkdirs returns false when the folder still exists, which is the usual case because
		// deleteAllFilesOfDir leaves directories in place.
		boolean ret = new File(getImageCachePath()).mkdirs();// 重新创建目录
		AppLog.log("ret=" + ret);
	}

/**
 * Sums file lengths recursively in megabytes; each length is divided by 1024 twice, so 1,572,864
 * bytes counts as 1.5. A missing path prints a message and counts as 0.
 */
public static double getDirSize(File file) {    
    if (file.exists()) {
        if (file.isDirectory()) {  
            File[] children = file.listFiles();    
            double size = 0;    
            for (File f : children)      
                size += getDirSize(f);   
            return size; 
        } else {//如果是文件，单位为MB   
            double size = (double) file.length() / 1024 / 1024;  
            return size ;  
        }
    } else{  
        System.out.println("文件或者文件夹不存在，请检查路径是否正确！");  
        return 0.0;    
    }
}    
    
/**
 * Gives kilobytes from available() with integer division, so a 1023-byte file gives 0; a missing
 * file also gives 0.
 */
public static int getFileSize(File f) throws Exception  
{  
    int s = 0;  
    if (f.exists())   
    {  
        FileInputStream fis = null;  
        fis = new FileInputStream(f);  
        s = fis.available() / 1024;  
        fis.close();  
    }  
     
    return s;  
} 
    
    //递归删除目录下的所有文件及子目录下所有文件  
    public static void deleteAllFilesOfDir(File path) {  
        if (!path.exists())  
            return;  
        if (path.isFile()) {  
            path.delete();  
            return;  
        }  
        File[] files = path.listFiles();  
        for (int i = 0; i < files.length; i++) {  
            deleteAllFilesOfDir(files[i]);  
        }  
    }  
	/**
	 * Returns null when the platform reports no external files directory.
	 */
	public static String getAbsolutePath() {
		File dir = ctx.getExternalFilesDir(null);
		if (dir != null) {
			return dir.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Looks for filename relative to the external files root, not inside the img cache folder.
	 */
	public static boolean isBitmap(String filename) {
		boolean ret = false;

		File dir = ctx.getExternalFilesDir(null);

		File file = new File(dir, filename);
		if (file.exists()) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Storage counts as usable only when its root is readable and its state is neither read-only
	 * nor unmounted.
	 */
	public static boolean isExternalStorageMounted() {
		boolean canRead = Environment.getExternalStorageDirectory().canRead();
		boolean onlyRead = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY);
		boolean unMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED);
		if (!canRead || onlyRead || unMounted) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean exist(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}

	/**
	 * 保存到相册
	 * 
	 * @param filepath
	 * @return
	 */
	public static boolean saveToPicDir(String filepath, String newFilename) {
		// Copies filepath into the public Pictures directory under newFilename, or under the
		// source's own name when newFilename is null; returns true only after the copy completes,
		// and an IOException gives false.
		boolean ret = false;
		AppLog.log("saveToPicDir path=" + filepath + ";name=" + newFilename);
		if (isExternalStorageMounted()) {
			File file = new File(filepath);
			String fileName = file.getName();
			if (newFilename != null) {
				fileName = newFilename;
			}
			String sdcardPath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getAbsolutePath();
			String copyFilePath = sdcardPath + File.separator + fileName;

			try {

				// Makes the target's parent folders first; copyFile then opens the target with
				// FileOutputStream, which truncates any existing file.
				createNewFileInSDCard(copyFilePath);
				copyFile(file, new File(copyFilePath));
				ret = true;

			} catch (IOException e) {
			}

		}
		return ret;
	}

	/**
	 * Returns the existing file unchanged, a new empty file on success, or null when storage is
	 * not usable or creation fails.
	 */
	public static File createNewFileInSDCard(String path) {
		File file = null;
		if (!isExternalStorageMounted()) {
			AppLog.log("sdcard unavailiable");
			return file;
		}
		file = new File(path);
		if (!file.exists()) {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				boolean ret = file.createNewFile();
				if (!ret) {
					file = null;
				}
			} catch (IOException e) {
				AppLog.log(e.getMessage());
				file = null;
			}
		}
		return file;
	}

	@SuppressWarnings("resource")
	private static void copyFile(File sFile, File tFile) throws IOException {
		AppLog.log("copyFile");
		BufferedInputStream sbs = null;
		BufferedOutputStream tbs = null;

		try {
			sbs = new BufferedInputStream(new FileInputStream(sFile));
			tbs = new BufferedOutputStream(new FileOutputStream(tFile));

			// Copies in 5 KB chunks until read returns -1; the finally block closes both streams
			// even when copying throws.
			byte[] b = new byte[5 * 1024];
			int len = 0;
			while (true) {
				len = sbs.read(b);
				if (len == -1) {
					break;
				}
				tbs.write(b, 0, len);
			}
			tbs.flush();
		} finally {
			if (sbs != null) {
				sbs.close();
			}
			if (tbs != null) {
				tbs.close();
			}
		}
	}

	/**
	 * Writes bmp as a quality-100 JPEG into the image cache under fileName. It returns early when
	 * bmp is null or storage is unmounted, and it prints errors instead of throwing them.
	 */
	public static void saveBitmap(String fileName, Bitmap bmp) {
		if (bmp == null) {
			return;
		}

		String path = null;
		String status = android.os.Environment.getExternalStorageState();
		if (status.equals(android.os.Environment.MEDIA_UNMOUNTED)) {
			AppLog.d("jhq", "sdcard not found");
			return;
		}

		path = getImageCachePath() + fileName;
		AppLog.d("jhq", "save img dir:" + path);

		try {
			FileOutputStream fos = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 根据返回的流获得http数据.
	public static String getContentFromInputStream(InputStream inputStream) {
		// Reads line by line with the default charset and ends every line with a newline; the
		// stream is closed in finally, and after a read error the text read so far is returned.
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		try {
			String s;
			while ((s = reader.readLine()) != null) {
				sb.append(s + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
