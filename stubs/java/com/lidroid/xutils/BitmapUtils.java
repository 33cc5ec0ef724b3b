// Stand-in for xUtils 2 (not served): downloads and decodes pictures off the main thread into views, with a memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final LruCache<String, Bitmap> memoryCache;
    private final Object pauseLock = new Object();
    private final Map<View, String> requested = new WeakHashMap<View, String>();
    private boolean paused;
    private Animation loadAnimation;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this(context, null, 4 * 1024 * 1024);
    }

    /**
     * diskCachePath is ignored, so pictures are cached in memory only, unlike xUtils, which keeps
     * a disk cache in that folder.
     */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.context = context.getApplicationContext();
        memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void configDefaultImageLoadAnimation(Animation animation) {
        loadAnimation = animation;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new BitmapDisplayConfig(), null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    /**
     * A BitmapLoadCallBack only ever gets onLoadCompleted or onLoadFailed here, while xUtils also
     * reports the start and progress of a load to it.
     */
    public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
                                         final BitmapLoadCallBack<T> callBack) {
        if (container == null) return;
        synchronized (requested) {
            requested.put(container, uri);
        }
        if (uri == null || uri.length() == 0 || uri.equals("null")) {
            failed(container, uri, callBack);
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            show(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        setImage(container, loadingImage == 0 ? null : context.getResources().getDrawable(loadingImage));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                final Bitmap bitmap = load(uri, config);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (requested) {
                            if (!uri.equals(requested.get(container))) return;
                        }
                        if (bitmap == null) {
                            failed(container, uri, callBack);
                        } else {
                            memoryCache.put(uri, bitmap);
                            show(container, uri, bitmap, config, callBack, BitmapLoadFrom.URI);
                            if (loadAnimation != null) container.startAnimation(loadAnimation);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the memory cache is emptied here, unlike xUtils, where clearCache also empties the disk
     * cache.
     */
    public void clearCache() {
        memoryCache.evictAll();
    }

    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static Bitmap load(String uri, BitmapDisplayConfig config) {
        try {
            InputStream in = uri.startsWith("/") ? new java.io.FileInputStream(uri) : new URL(uri).openStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) data.write(buffer, 0, n);
            in.close();
            byte[] bytes = data.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config.config;
            if (config.maxSize != null) {
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                while (options.outWidth / (options.inSampleSize * 2) >= config.maxSize.getWidth()
                        && options.outHeight / (options.inSampleSize * 2) >= config.maxSize.getHeight()) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    private <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                       BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else {
            setImage(container, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private <T extends View> void failed(T container, String uri, BitmapLoadCallBack<T> callBack) {
        Drawable drawable = loadFailedImage == 0 ? null : context.getResources().getDrawable(loadFailedImage);
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, drawable);
        } else {
            setImage(container, drawable);
        }
    }

    private static void setImage(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }
}
