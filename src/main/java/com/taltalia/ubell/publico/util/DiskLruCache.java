package com.taltalia.ubell.publico.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded cache of files in one folder, one file per key and value index. An edit writes to
 * a temporary file that replaces the entry on commit, so a reader never sees half an entry. When
 * the folder grows past maxSize the least recently used entries are deleted. Entries written by
 * another app version are dropped on open.
 */
public final class DiskLruCache {
    private static final String VERSION_FILE = "version";

    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(appVersion);
        if (!version.equals(readText(versionFile))) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            try (OutputStream out = new FileOutputStream(versionFile)) {
                out.write(version.getBytes("UTF-8"));
            }
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    /**
     * The entry, or null when it is not complete in the cache. Reading marks it as recently used.
     */
    public synchronized Snapshot get(String key) {
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = cleanFile(key, i);
            if (!files[i].exists()) {
                return null;
            }
        }
        for (File file : files) {
            file.setLastModified(now);
        }
        return new Snapshot(files);
    }

    /**
     * An editor for the entry, or null while another edit of it is open.
     */
    public synchronized Editor edit(String key) {
        File lock = new File(directory, key + ".lock");
        try {
            if (!lock.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return new Editor(key, lock);
    }

    /**
     * Trims the folder to maxSize, oldest entries first.
     */
    public synchronized void flush() throws IOException {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".clean"));
        if (files == null) return;
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= maxSize) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (size <= maxSize) break;
            size -= file.length();
            file.delete();
        }
    }

    private File cleanFile(String key, int index) {
        return new File(directory, key + "." + index + ".clean");
    }

    private File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private static String readText(File file) {
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = in.read(buffer);
            return new String(buffer, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public final class Snapshot {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(files[index]);
        }
    }

    public final class Editor {
        private final String key;
        private final File lock;

        private Editor(String key, File lock) {
            this.key = key;
            this.lock = lock;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(dirtyFile(key, index));
        }

        /**
         * Moves the written values into place. A value that was never written fails the commit.
         */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                try {
                    for (int i = 0; i < valueCount; i++) {
                        File dirty = dirtyFile(key, i);
                        if (!dirty.exists()) {
                            throw new IOException("value " + i + " of " + key + " was not written");
                        }
                        File clean = cleanFile(key, i);
                        clean.delete();
                        if (!dirty.renameTo(clean)) {
                            throw new IOException("cannot commit " + key);
                        }
                    }
                } finally {
                    lock.delete();
                }
            }
        }

    }
}
