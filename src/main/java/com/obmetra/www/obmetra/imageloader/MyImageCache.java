/*
 * Keeps decoded bitmaps in an LruCache keyed by URL so Volley's ImageLoader can reuse them, with
 * the cache limit counted in bytes. The constructor sizes that cache from the app's memory class.
 * It also chooses and creates a folder for image files: external storage when it is mounted,
 * otherwise the app's cache directory. Private helpers map a URL to a file named by its hash code,
 * write a bitmap there as PNG, and delete files whose age passes a fixed limit.
 */
package com.obmetra.www.obmetra.imageloader;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 整个软件的公共图片缓存类，实现Volley的ImageCache接口。
 * 运行时缓存使用LruCache，另外准备了一个文件缓存目录。
 */
public class MyImageCache implements ImageLoader.ImageCache {

	/**
	 * The limit set in the constructor is in bytes, because sizeOf below reports each bitmap's
	 * byte size.
	 */
	private LruCache<String,Bitmap> cache;
	private File cacheDir;

	/**
	 * 运行时缓存（LruCache）的大小限制为
	 * 当前应用可用内存的1/6.
	 */
	@TargetApi(12)
	public MyImageCache(Context context) {
		//获得每个应用程序所允许的最大的内存(运行内存),
		// 这里得到的大小是以MB为单位
		int maxmemory = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass is in megabytes, so this converts to bytes and takes a sixth; for
		// example, a class of 96 gives 1024*1024*96/6 = 16,777,216 bytes.
		int cacheSize = 1024*1024*maxmemory/6;
		//运行缓存部分
		cache = new LruCache<String,Bitmap>(cacheSize){
			//重写sizeOf方法，计算bitmap所占的存储空间的字节数
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times the number of rows gives the bitmap's pixel memory, the same
				// unit as cacheSize.
				return value.getRowBytes()*value.getHeight();
			}
		};
//文件缓存部分
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// When external storage is mounted, the folder sits at its root.
			cacheDir = new File(Environment.getExternalStorageDirectory(), "SdcardImageCache");
		} else {
			cacheDir = new File(context.getCacheDir(), "SdcardImageCache");
		}
		LogUtils.i("cachDir==" + cacheDir);
		if (!cacheDir.exists()) {
			// mkdirs also creates any missing parent folders, and its boolean result is not
			// checked.
			cacheDir.mkdirs();
		} else {
			if (cacheDir.isDirectory()) {
			}
		}
	}

	@Override
	/**
	 *运行时缓存获取bitmap
	 */
	@TargetApi(12)
    public Bitmap getBitmap(String url){
		// Returns null on a miss, which makes Volley fetch and decode the image.
		return  cache.get(url);
    }

	@Override
	/**
	 * 运行时缓存保存bitmap
	 */
	@TargetApi(12)
	public void putBitmap(String url, Bitmap bitmap) {
		// Adding an entry can evict the least recently used bitmaps until the total fits under
		// cacheSize.
		cache.put(url, bitmap);
	}

	private File getFromFileCache(String url) {
		Log.d("liu", url);
		String fileName = urlToFileName(url);
		// This only builds the path; the file may not exist yet.
		return new File(cacheDir, fileName);
	}

	private String urlToFileName(String url) {
		// hashCode can be negative, so a name may start with '-'. Different URLs with the same
		// hash share one file.
		return String.valueOf(url.hashCode());
	}

	private void addToFileCache(String url, Bitmap bitmap) throws IOException {
		Log.d("add1",bitmap.toString());
		File file = getFromFileCache(url);
		FileOutputStream fOut = new FileOutputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole image is first encoded into memory and then written to the file with a single
		// write call.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] array = bos.toByteArray();
        fOut.write(array);
		fOut.flush();
		fOut.close();
	}
	// 删除修改时间超过期限的缓存文件
	private void clearSdcardCache() {
		  File[] files = cacheDir.listFiles();
          long currentTime = System.currentTimeMillis();
           if (files != null) {
               for (File file : files) {
                  // Deletes each file whose last-modified time is more than this many milliseconds
                  // before now.
                  if((currentTime-file.lastModified()) > 1778065408L){
                      file.delete();
                 }
             }
             }
            }



}
