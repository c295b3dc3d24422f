/*
 * Loads thumbnails in the background, using a memory cache, a disk cache and a single worker.
 * loadImage answers from the memory cache when it can; otherwise it pushes a LoadTask onto a
 * stack, adds it to a queue, and starts the worker if none is running. The worker pops tasks
 * newest first and runs each one. A task tries the disk cache, then decodes the picture or reads a
 * video frame, and draws the OSD when the file name yields one. It then sends the bitmap to the
 * callback through the handler and stores it in both caches. The handler removes finished tasks
 * from the queue and clears loading once it empties, which ends the worker loop.
 */
package com.taltalia.ubell.publico.util;

import com.jakewharton.disklrucache.DiskLruCache;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.collection.LruCache;

import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.entity.FileItem;
import com.vimar.viewdoor.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide loader: the memory cache is static, while the disk cache, the stack and the
 * queue belong to the single instance.
 */
public class ImageLoader {
    /**
     * Disk entries are JPEG, so any transparency is lost on a round trip through the disk cache.
     */
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Keys are file paths; values are the finished bitmaps with any OSD overlay already drawn.
     */
    private static LruCache<String, Bitmap> memoryCache;

    /**
     * Stack extends Vector, so push and pop are each synchronized on the stack itself, the same
     * lock the worker takes.
     */
    private Stack<LoadTask> taskStack = new Stack<>();

    /**
     * Holds every task not yet finished; the handler seeing it empty is what ends the worker.
     */
    private Queue<LoadTask> taskQueue = new LinkedList<>();

    private DiskLruCache diskCache;

    private CacheHandler cacheHandler = new CacheHandler(this);

    private static ImageLoader instance;

    private Context context;

    /**
     * volatile so the worker thread sees the false written on the handler thread and leaves its
     * loop.
     */
    private volatile boolean loading = false;

    @SuppressLint("NewApi")
    private ImageLoader(Context context) {
        this.context = context;
        // Size is counted in bytes (see sizeOf), so a 256 MB heap gives 268435456 / 8 = 33554432
        // bytes of bitmaps.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;

        // Static but rebuilt by this constructor, which getInstance runs only once.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Both branches give bytes, so the cache limit and the entry sizes use the same
                // unit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return value.getAllocationByteCount();
                } else {
                    return value.getRowBytes() * value.getHeight();
                }
            }

        };
        initDiskCache(context);
    }

    /**
     * Leaves diskCache null if opening fails; every disk read and write checks for that and skips
     * the disk.
     */
    public void initDiskCache(Context context) {
        // Same folder as the recovery in putDiskCache, inside the app's cache directory, which the
        // system may clear when storage runs low.
        File cacheDir = getCacheFile(context, "fileManage");

        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            try {
                // One value per entry (index 0), capped at 1024 * 1024 * 10 = 10485760 bytes.
                diskCache = DiskLruCache.open(cacheDir, DeviceUtil.getAppVersion(context), 1, 1024 * 1024 * 10);
            } catch (IOException e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Only the first caller's Context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static ImageLoader getInstance(Context context) {
        // Checked twice: the outer check skips the lock once the loader exists, and the inner one
        // keeps two threads that both saw null from building two loaders.
        if (null == instance) {
            synchronized (ImageLoader.class) {
                if (null == instance) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Built without a Looper, so it handles messages on the thread that first creates the loader.
     * Callbacks run there.
     */
    private static class CacheHandler extends Handler {
        /**
         * Weak, so a pending message does not hold the loader; once the loader is collected, the
         * message does nothing.
         */
        private final WeakReference<ImageLoader> ref;

        private CacheHandler(ImageLoader imageLoader) {
            ref = new WeakReference<>(imageLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageLoader imageLoader = ref.get();
            if (imageLoader == null) {
                return;
            }
            // Both message kinds carry the LoadTask as obj.
            final LoadTask task = (LoadTask) msg.obj;
            // 1 is sent by the worker after each task; 2 carries a finished bitmap to the caller's
            // callback.
            switch (msg.what) {
                case 1:
                    // While tasks remain, this re-posts itself until the queue drains. Clearing
                    // loading then ends the worker loop.
                    imageLoader.taskQueue.remove(task);
                    if (imageLoader.taskQueue.size() > 0) {
                        imageLoader.cacheHandler.sendMessage(imageLoader.cacheHandler.obtainMessage(1, task));
                    } else if (imageLoader.taskQueue.size() == 0) {
                        imageLoader.loading = false;
                        // Drops any re-posted type 1 messages still waiting, since the queue is
                        // already empty.
                        imageLoader.cacheHandler.removeMessages(1);
                    }
                    break;
                case 2:
                    // Runs on the handler thread. The bitmap may be null if every decode failed.
                    task.callback.onImageLoaded(task.bitmap, task.path);
                    break;
            }
        }
    }

    /**
     * The worker polls until loading is false, sleeping 50 ms whenever the stack is empty.
     */
    public void startQueueThread() {
        // loadImage sets loading to true before this runs, so the loop's first check passes.
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                while (loading) {
                    LoadTask task = null;
                    // Checked and taken in one step: a worker started meanwhile shares the stack.
                    // Taken from the stack, so the most recent request is served first.
                    synchronized (taskStack) {
                        if (taskStack.size() > 0) task = taskStack.pop();
                    }
                    if (null != task) {
                        // Runs on the worker thread, so the disk reads, decoding and disk writes
                        // all happen here, one task at a time.
                        executeTask(task);
                        // The worker posts this after every task, even when the bitmap is null, so
                        // the queue check always runs.
                        cacheHandler.sendMessage(cacheHandler.obtainMessage(1, task));
                    } else {

                        try {
                            // 50 ms bounds how long a request pushed while the worker sleeps waits
                            // to be picked up.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            Logger.log(e);
                        }
                    }
                }
            }
        });
    }

    private void executeTask(final LoadTask task) {
        // Runs inline on the worker, so each task finishes before the next pop.
        task.run();
    }

    /**
     * Returns a memory-cache hit at once, with no task and no callback. Otherwise it returns null
     * and the bitmap comes later through the callback.
     */
    public synchronized Bitmap loadImage(int mode, String filePath, Point point, boolean skipCache, ImageLoadCallback callback) {
        // The cache key is the path alone; size and mode are not part of it, so the first bitmap
        // stored for a path is returned for any later size.
        Bitmap bitmap = getMemoryCache(filePath);
        // skipCache discards a memory hit; the task it queues still reads the disk cache but
        // writes to neither cache.
        if (skipCache) {
            bitmap = null;
        }

        if (null == bitmap) {
            // Each request gets its own task, so two requests for one path decode twice and each
            // callback fires.
            LoadTask task = new LoadTask(filePath, mode, cacheHandler, point, callback);
            task.skipCache = skipCache;
            // The stack sets work order. The queue tracks pending tasks so the handler knows when
            // to stop.
            taskStack.push(task);
            taskQueue.add(task);
            // Starts a worker only when none is running. loadImage is synchronized, so two callers
            // cannot both start one.
            if (!loading) {
                loading = true;
                startQueueThread();
            }
        }
        // Null here means the result is pending, not that loading failed.
        return bitmap;
    }


    private void cacheImage(final String filePath, final Bitmap bitmap) {

        // Failed decodes never reach either cache.
        if (null == filePath || null == bitmap) {
            return;
        }

        // Memory first, so a following loadImage hits before the slower disk write is done.
        putMemoryCache(filePath, bitmap);
        putDiskCache(filePath, bitmap);
    }

    public void putMemoryCache(String filePath, Bitmap bitmap) {
        // put replaces an entry for the same path and may evict the least recently used bitmaps to
        // stay under the byte limit.
        memoryCache.put(filePath, bitmap);
    }

    public void putDiskCache(String filePath, Bitmap bitmap) {
        if (diskCache != null) {
            // Loading from disk must build the key the same way: the hash of the path written
            // twice.
            String key = DeviceUtil.md5(filePath + filePath);
            DiskLruCache.Snapshot snapshot = null;
            OutputStream out = null;

            try {
                // An existing entry is kept, not overwritten, so a newer bitmap for an already
                // cached path never reaches the disk.
                snapshot = diskCache.get(key);
                if (snapshot == null) {
                    // edit returns null while another edit of the same key is open, and the write
                    // is then skipped.
                    DiskLruCache.Editor editor = diskCache.edit(key);

                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        // Quality 98 of 100 keeps near-original detail at the cost of larger
                        // files.
                        bitmap.compress(COMPRESS_FORMAT, 98, out);
                        editor.commit();
                        out.flush();
                        out.close();
                        // Writes the journal so the new entry is still known after a process
                        // restart.
                        flushDiskCache();
                    }
                } else {
                    InputStream is = snapshot.getInputStream(0);
                    is.close();
                }
            } catch (IOException e) {
                Logger.log(e);
                // After a write error only the folder is recreated; the open DiskLruCache instance
                // is kept.
                File cacheDir = getCacheFile(context, "fileManage");
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException | IllegalStateException ignored) {
                    }
                }
            }
        }
    }

    public void flushDiskCache() {
        if (diskCache != null) {
            try {
                // flush writes the pending journal entries to disk.
                diskCache.flush();
            } catch (IOException e) {
                Logger.log(e);
            }
        }
    }

    private Bitmap getMemoryCache(String filePath) {
        // LruCache rejects a null key with a NullPointerException, so loadImage needs a non-null
        // path.
        return memoryCache.get(filePath);
    }

    /**
     * Zero for either size decodes at full size. Otherwise the first pass reads only the bounds,
     * then the real decode is subsampled.
     */
    private Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        if (reqHeight == 0 || reqWidth == 0) {
            return BitmapFactory.decodeFile(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // RGB_565 uses 2 bytes per pixel instead of 4. A 1920x1080 image takes about 4 MB instead
        // of about 8 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;

        // Returns null if the file is missing or is not an image.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same two-pass sizing as decodeSampledFile, but it keeps the default ARGB_8888 config.
     */
    private Bitmap decodeSampledResource(int id, int reqWidth, int reqHeight) {
        if (reqHeight == 0 || reqWidth == 0) {
            return BitmapFactory.decodeResource(context.getResources(), id);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), id, options);
    }

    /**
     * A result of 1 means full size. With outWidth 4000, outHeight 3000, reqWidth 1000 and
     * reqHeight 1000, the ratios are 4 and 3, and 3 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int inSampleSize = 1;
        // An image no larger than the request on both sides stays at 1; for example, 800x600
        // against 1000x1000.
        if (imageWidth > reqWidth || imageHeight > reqHeight) {
            // Math.round turns 2.5 into 3 and 1.4 into 1. The decoder then applies the largest
            // power of two not above the value, so 3 decodes at half size.
            final int widthRatio = Math.round((float) imageWidth / (float) reqWidth);
            final int heightRatio = Math.round((float) imageHeight / (float) reqHeight);
            // the smaller ratio is used
            if (widthRatio >= heightRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, String path);
    }

    public static File getCacheFile(Context context, String fileName) {
        // Only the path is built, under the app's internal cache directory; no file or folder is
        // created here.
        String cacheDir = context.getCacheDir().getPath();
        return new File(cacheDir + File.separator + fileName);
    }

    public final Bitmap loadFromDiskCache(String filePath) {
        if (filePath == null) {
            return null;
        }

        String key = DeviceUtil.md5(filePath + filePath);
        Bitmap bitmap = null;

        if (diskCache != null) {
            FileInputStream is = null;
            DiskLruCache.Snapshot snapshot;

            try {
                snapshot = diskCache.get(key);

                if (snapshot == null) {
                    return null;
                }
                is = (FileInputStream) snapshot.getInputStream(0);
                FileDescriptor fd = is.getFD();
                if (fd != null) {
                    // Decodes at full size. Whatever was cached is returned as stored.
                    bitmap = BitmapFactory.decodeFileDescriptor(fd);
                }

                if (bitmap != null) {
                    return bitmap;
                }
            } catch (IOException e) {
                Logger.log(e);
            } catch (OutOfMemoryError e) {
                // Out of memory leaves the bitmap null after requesting a collection, and run then
                // decodes from the source file instead.
                System.gc();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
            }
            // Reached only when decoding gave no bitmap or an exception was caught, so it returns
            // null.
            return bitmap;
        }
        return null;
    }

    /**
     * An inner class, so each task reaches the enclosing loader's decode and cache methods.
     */
    public class LoadTask implements Runnable {

        String path;

        /**
         * Compared with FileItem.TYPE_PICTURE and TYPE_VIDEO in run.
         */
        int mode;

        /**
         * Set by run just before the result message, and read on the handler thread for the
         * callback.
         */
        Bitmap bitmap;

        Handler handler;

        /**
         * Requested width in x and height in y; null means full size.
         */
        Point size;

        ImageLoadCallback callback;

        /**
         * Set by loadImage after construction; when true, run writes to neither cache.
         */
        boolean skipCache;

        public LoadTask(String path, int mode, Handler handler, Point size, ImageLoadCallback callback) {
            this.path = path;
            this.mode = mode;
            this.handler = handler;
            this.size = size;
            this.callback = callback;
        }

        @Override
        public void run() {

            // A disk hit skips the OSD overlay, because the cached bitmap was stored after the
            // overlay was drawn.
            Bitmap bitmap = ImageLoader.this.loadFromDiskCache(path);
            boolean readFailed = false;
            if (bitmap == null) {
                // Any other mode leaves the bitmap null, and the callback receives null.
                switch (mode) {
                    case FileItem.TYPE_PICTURE:
                        // A null size decodes at full size, since both requested sides become 0.
                        bitmap = decodeSampledFile(path, size == null ? 0 : size.x, size == null ? 0 : size.y);
                        break;
                    case FileItem.TYPE_VIDEO:
                        bitmap = DeviceUtil.readVideoFrame(path);
                        if (bitmap == null) {
                            // Falls back to the bundled drawable when the file cannot be read.
                            readFailed = true;
                            bitmap = decodeSampledResource(R.drawable.friends_sends_pictures_no, size == null ? 0 : size.x, size == null ? 0 : size.y);
                        }
                        break;
                }

                // A null result leaves the bitmap as decoded; the bundled fallback also gets the
                // overlay when the name yields one.
                DeviceOsdInfo osdInfo = DeviceManager.parseMediaFileName(path);
                if (bitmap != null && osdInfo != null) {
                    // The drawn result, not the plain decode, is what the callback and the caches
                    // receive.
                    bitmap = ImageUtil.drawOsd(bitmap, osdInfo);
                }
            }

            // The result goes to the callback before the disk write, so the caller does not wait
            // on compression.
            Message message = handler.obtainMessage();
            this.bitmap = bitmap;
            message.obj = this;
            message.what = 2;
            // The handler reads task.bitmap on its own thread; run leaves the field untouched
            // after this point.
            handler.sendMessage(message);
            // This request's own flag; the bundled fallback is never cached under the file's path.
            if (!skipCache && !readFailed) {
                cacheImage(path, bitmap);
            }
        }
    }
}
