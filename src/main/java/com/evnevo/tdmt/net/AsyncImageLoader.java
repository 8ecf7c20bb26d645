/*
 * Turns image URLs into Drawables, either downloaded directly or through a file cache under
 * IMG_DIR, with optional background loading. The async loadDrawable variants work on a new thread
 * and post the result to a Handler on the caller's thread, which passes it to ImageCallback.
 * Cached loads try getFromCache first; on a miss, saveConnectionToDisk writes the response body to
 * a file and getFromCache decodes it. Every reader must build the same file name from the URL and
 * optional flag as the writer.
 */
package com.evnevo.tdmt.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	public interface ImageCallback {
		/**
		 * imageDrawable is null when loading failed.
		 */
		public void imageLoaded(Drawable imageDrawable, String imgurl);
	}

	public static Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {

		return loadDrawable(imageUrl, false, imageCallback);
	}

	public static Drawable loadDrawable(final String imageUrl,
			final boolean cache, final ImageCallback imageCallback) {

		return loadDrawable(imageUrl, null, cache, imageCallback);
	}

	public static Drawable loadDrawable(final String imageUrl,
			final String flag, final boolean cache,
			final ImageCallback imageCallback) {

		// new Handler() binds to the calling thread's Looper, so call this from a thread that has
		// one, such as the UI thread; the callback runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};

		new Thread() {
			public void run() {
				Drawable drawable = null;
				if (cache) {
					drawable = loadCacheImageFromUrl(imageUrl, flag);
				} else {
					drawable = loadImageFromUrl(imageUrl);
				}
				// The Drawable, possibly null, travels in message.obj.
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();

		// Always null; the image only arrives through imageCallback.
		return null;
	}

	/**
	 * Blocks and uses no disk cache; any exception, including a failed cast when getContent is not
	 * an InputStream, or an OutOfMemoryError gives null.
	 */
	public static Drawable loadImageFromUrl(String imgurl) {
		Drawable tempDraw = null;
		Log.d(TAG, " *** Download image: " + imgurl);
		try {
			final URL url = new URL(imgurl);
			final URLConnection conn = url.openConnection();

			conn.setUseCaches(true);
			Object response = conn.getContent();
			Log.d(TAG, "____ Loaded: " + imgurl);
			tempDraw = Drawable.createFromStream((InputStream) response, imgurl);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tempDraw;

	}


	public static Drawable loadCacheImageFromUrl(String imgurl) {
		return loadCacheImageFromUrl(imgurl, null);
	}

	/**
	 * On a miss it downloads, then decodes the new file; the result is null if the download
	 * returns false or anything throws.
	 */
	public static Drawable loadCacheImageFromUrl(String imgurl,String flag) {
		Log.d(TAG, " *** Getting frm Cached image: " + imgurl);
		Drawable tempDraw = getFromCache(imgurl, flag);
		if (tempDraw != null) {
			WeakReference<Drawable> r = new WeakReference<Drawable>(tempDraw);
			tempDraw = r.get();
		} else {
			try {
				if (saveConnectionToDisk(imgurl, flag)) {
					WeakReference<Drawable> r = new WeakReference<Drawable>(
							getFromCache(imgurl, flag));
					tempDraw = r.get();
				}
				Log.d(TAG, " *** ____ Loaded: " + imgurl);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				Log.e(TAG, " *** Error loading cache image: " + e.toString());
				e.printStackTrace();
			}
		}
		return tempDraw;
	}

	private static boolean saveConnectionToDisk(String key) {
		return saveConnectionToDisk(key, null);
	}

	/**
	 * Connects with a 20-second timeout and copies the body in 1024-byte chunks, returning true
	 * only once the file is written and closed. IOException gives false; a non-HTTP URL fails the
	 * cast, and that exception reaches the caller.
	 */
	static boolean saveConnectionToDisk(String key, String flag) {
		boolean result = false;

		try {
			if (flag == null) {
				flag = "";
			}
			URL url = new URL(key);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			uc.setConnectTimeout(20000);
			 InputStream in = uc.getInputStream();
			 String gzip=in.toString().toLowerCase();
			 Log.d("","gzip:"+gzip);
			 // If the stream's toString text contains "gzip", the connection is reopened asking
			 // for the identity encoding before anything is read.
			 if(gzip.contains("gzip")){
			 in.close();
			 uc.disconnect();
			 uc = (HttpURLConnection) url.openConnection();
			 uc.setConnectTimeout(20000);
			  uc.setRequestProperty("Accept-Encoding", "identity");
			  in = uc.getInputStream();
			 }
			 Log.d("","uc.getContentLength():"+uc.getContentLength());
			byte[] data = new byte[1024];
			int bytesRead;
			File dir = new File(IMG_DIR);
			dir.mkdirs();
			// The cache filename is the flag, the whole URL's hash and the part after the last '/',
			// so ".../a/logo.png" and ".../b/logo.png" get files of their own.
			String filename = IMG_DIR + File.separator + flag
					+ key.hashCode() + key.substring(key.lastIndexOf('/') + 1);
			FileOutputStream out = new FileOutputStream(filename);
			while ((bytesRead = in.read(data)) != -1) {
				out.write(data, 0, bytesRead);
				Log.d(TAG, "bytesRead:"+bytesRead);
			}
			in.close();
			out.flush();
			out.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static Drawable getFromCache(String key) {
		return getFromCache(key, null);
	}

	/**
	 * A null flag means "", matching saveConnectionToDisk; a missing file, an exception or an
	 * OutOfMemoryError all give null.
	 */
	static Drawable getFromCache(String key, String flag) {
		try {
			if (flag == null) {
				flag = "";
			}
			String filename = IMG_DIR + File.separator + flag
					+ key.hashCode() + key.substring(key.lastIndexOf('/') + 1);
			File file = new File(filename);
			if (file.exists()) {
				Bitmap img = BitmapFactory.decodeFile(filename);
				WeakReference<Drawable> r = new WeakReference<Drawable>(
						new BitmapDrawable(img));
				Drawable draw = r.get();
				return draw;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Always cached, flagless and scaled to the screen width; returns nothing and needs a Looper
	 * like the other variants.
	 */
	public static void loadDrawable(final Context mCon, final String imageUrl,
			final ImageCallback imageCallback) {

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};

		new Thread() {
			public void run() {
				Drawable drawable = null;
				drawable = loadCacheImageFromUrl(mCon, imageUrl);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Passes no flag, so it shares files with the flagless methods and never sees entries saved
	 * with a flag.
	 */
	static Drawable loadCacheImageFromUrl(Context mCon, String imgurl) {
		WeakReference<Drawable> r = new WeakReference<Drawable>(getFromCache(mCon, imgurl));
		Drawable tempDraw = r.get();
		if (tempDraw == null) {
			try {
				if (saveConnectionToDisk(imgurl)) {
					r = new WeakReference<Drawable>(getFromCache(mCon, imgurl));
					tempDraw = r.get();
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tempDraw;
	}

	static Drawable getFromCache(Context mCon, String key) {
		Drawable draw = null;
		try {
			String filename = IMG_DIR + File.separator
					+ key.hashCode() + key.substring(key.lastIndexOf('/') + 1);
			File file = new File(filename);
			if (file.exists()) {
				Uri uri =Uri.fromFile(file);
				// 取螢幕大小
				WindowManager wm = (WindowManager) mCon.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int sHeight=display.getHeight();
				int sWidth=display.getWidth();
				Log.d("","sHeight:"+sHeight+" sWidth:"+sWidth);
				// Only the screen width is the target, which computeSampleSize compares with both
				// image sides.
				Bitmap img =getBitpMap(mCon , uri,sWidth);
				Log.d("","sHeight:"+img.getHeight()+" sWidth:"+img.getWidth());
		
				WeakReference<Drawable> r = new WeakReference<Drawable>(
						new BitmapDrawable(img));
				draw = r.get();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return draw;
	}
	
	/**
	 * Downloads only if no cached file decodes; presence is tested by decoding the whole bitmap,
	 * and the download's result is ignored.
	 */
	public static void saveToCache(String imgurl) {
		WeakReference<Drawable> r = new WeakReference<Drawable>(getFromCache(imgurl));
		Drawable tempDraw = r.get();
		if (tempDraw == null) {
			try {
				 saveConnectionToDisk(imgurl);
				 Log.d(TAG, " *** ____ Loaded: " + imgurl);
			} catch (Exception e) {
				Log.e(TAG, " *** Error loading cache image: " + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Null if the file cannot be opened; the descriptor is closed in finally whatever the decode
	 * does.
	 */
	static Bitmap getBitpMap(Context mCon, Uri uri, int target) {
		Bitmap bitmap = null;
		int sampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = true;
		ParcelFileDescriptor pfd;
		try {
			pfd = mCon.getContentResolver().openFileDescriptor(uri, "r");
		} catch (IOException e) {
			return bitmap;
		}
		FileDescriptor fd = pfd.getFileDescriptor();
		try {
			// Let's decode just the boundaries
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			// The bounds pass only filled outWidth and outHeight, which computeSampleSize needs.
			sampleSize = computeSampleSize(options, target);
			options.inSampleSize = sampleSize;
			// Let's decode for real
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
		} finally {
			try {
				pfd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Starts from the larger of width/target and height/target, then lowers it by one for each
	 * side above target that the divisor would shrink below target. Example: w=2000, h=1000,
	 * target=480 gives max(4, 2)=4; 2000/4=500 keeps it, but 1000/4=250 < 480 lowers it to 3. When
	 * both sides are under target the quotient is 0 and 1 is returned.
	 */
	static int computeSampleSize(BitmapFactory.Options options, int target) {
		int sampleSize = 1;
		int w = options.outWidth;
		int h = options.outHeight;
		Log.d("","w:"+w+" h:"+h);
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);
		if (candidate == 0) {
			return sampleSize;
		}
		// The candidate > 1 guards keep the result at least 1, so the log's divisions never divide
		// by zero.
		if (candidate > 1) {
			if ((w > target) && (w / candidate) < target) {
				candidate -= 1;
			}

		}
		if (candidate > 1) {
			if ((h > target) && (h / candidate) < target) {
				candidate -= 1;
			}
		}
		Log.v(TAG, "for w/h " + w + "/" + h + " returning " + candidate + "("
				+ w / candidate + " / " + h / candidate);
		return candidate;
	}
	
	
	final static int IMG_COUNT = 5;

	/**
	 * Computed once at class load; every cache path in this class starts with this hidden
	 * external-storage directory.
	 */
	public final static String IMG_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + ".cpn/image";

	static List<String> imageName = new ArrayList<String>();
	

}
