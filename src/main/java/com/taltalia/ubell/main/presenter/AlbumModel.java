/*
 * Reads, deletes, shares and checks the album's files on local storage by path. loadAlbum scans
 * the video and photo folders on an io thread, sorts the files newest first and numbers their
 * sections. shareFiles builds a send intent from URIs and starts it only when some app resolves
 * it. checkFilesExist emits a single boolean from an io thread.
 */
package com.taltalia.ubell.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.taltalia.common.util.FileUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.ubell.main.contract.AlbumContract;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.entity.FileItem;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.taltalia.ubell.publico.util.MimeTypes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AlbumModel extends com.qing.mvpart.a.ModelBase implements AlbumContract.AlbumModel {
    @Override
    public Observable<List<FileItem>> loadAlbum() {
        // Nothing runs until subscription. Then the scan runs on an io thread and emits the whole
        // list once.
        return Observable.<List<FileItem>>create(emitter -> scanMedia(emitter))
                .subscribeOn(Schedulers.io());
    }

    private static void scanMedia(ObservableEmitter emitter) throws Exception {
        List<FileItem> allPhotos = new ArrayList<>();
        // Videos and photos go into one list, then are sorted in descending order of their getTime
        // strings.
        DeviceUtil.collectFiles(SDKVariates.VIDEO_PATH, allPhotos);
        DeviceUtil.collectFiles(SDKVariates.ALBUM_PATH, allPhotos);
        Collections.sort(allPhotos, (o1, o2) -> compareByTime(o1, o2));

        // Sections number each distinct time value from 1 in sorted order, and equal times share
        // one, e.g. times B, B, A give sections 1, 1, 2.
        int section = 1;
        // Maps each time string to its section so later items with the same time reuse it. Because
        // the list is sorted, equal times sit next to each other.
        Map<String, Integer> dateMap = new HashMap<>();
        for (ListIterator<FileItem> iterator = allPhotos.listIterator(); iterator.hasNext(); ) {
            FileItem item = iterator.next();
            String date = item.getTime();
            if (!dateMap.containsKey(date)) {
                // setSection changes the FileItem in place, so the emitted list carries the
                // sections.
                item.setSection(section);
                dateMap.put(date, section);
                section++;
            } else {
                item.setSection(dateMap.get(date));
            }
        }
        emitter.onNext(allPhotos);
        emitter.onComplete();
    }

    private static int compareByTime(FileItem o1, FileItem o2) {
        // Swapping the operands gives descending order. The comparison is by string, so it follows
        // time order only when the strings share one fixed-width format.
        return o2.getTime().compareTo(o1.getTime());
    }

    @Override
    public void deleteFiles(List<String> deleteList) {
        // A null or empty list is a no-op, and a failed delete is ignored.
        if (deleteList != null && !deleteList.isEmpty()) {
            for (String element : deleteList) {
                new File(element).delete();
            }
        }
    }

    @Override
    public boolean shareFiles(Activity activity, List<String> shareList) {
        ArrayList<Uri> uris = new ArrayList<>();
        // mime ends up as the last file's type. That type is also used for the intent when several
        // files are all images.
        String mime = null;
        boolean isAllImage = true;

        // shareList must not be empty, because with no paths uris.get(0) below throws.
        for (int i = 0; i < shareList.size(); i++) {
            String eachPath = shareList.get(i);
            File file = new File(eachPath);
            mime = MimeTypes.getMimeType(file.getAbsolutePath());
            if (!mime.startsWith("image/")) {
                isAllImage = false;
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(App.getInstance(), "com.vimar.viewdoor.file_provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            uris.add(uri);
        }

        // One file uses ACTION_SEND with a single stream, and two or more use ACTION_SEND_MULTIPLE
        // with a list.
        boolean isMultiple = uris.size() > 1;
        Intent intent = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving app read the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (isMultiple) {
            if (isAllImage) {
                intent.setType(mime);
            } else {
                intent.setType("file/*");
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.setType(mime);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // Returns false when no app can handle the intent or startActivity throws.
        boolean hasActivity = MimeTypes.canResolve(activity, intent);
        if (hasActivity) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        }

        return false;
    }

    @Override
    public Observable<Boolean> checkFilesExist(List<String> photoList) {
        return Observable.<Boolean>create(subscriber -> checkFilesAsync(photoList, subscriber))
                .subscribeOn(Schedulers.io());
    }

    private static void checkFilesAsync(List<String> photoList, ObservableEmitter subscriber) throws Exception {
        // True only if every path exists. An empty list gives true.
        boolean isExist = true;
        // Every path is visited even after a miss, and the result can only change from true to
        // false.
        for (int i = 0; i < photoList.size(); i++) {
            File file = new File(photoList.get(i));
            // Existence is checked through FileUtils with the application context, not with
            // File.exists directly.
            if (!FileUtils.exists(App.getInstance(), file)) {
                isExist = false;
            }
        }
        subscriber.onNext(isExist);
        subscriber.onComplete();
    }
}
