// Stand-in for the SDK's download of a recorded picture from a device (qvnet.device.MediaFileDownloader): fetches the file from the simulated device into a folder of the phone.
package com.taltalia.qvnet.device;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.world.World;

import io.reactivex.Observable;

import java.io.File;

public class MediaFileDownloader {
    /** The device has no such file. */
    public static final int NO_SUCH_FILE = 404;

    private final QvMediaFile file;
    private final QvDevice device;
    private final String folder;

    public MediaFileDownloader(QvMediaFile file, QvDevice device, String folder) {
        this.file = file;
        this.device = device;
        this.folder = folder;
    }

    /** Saves the file as folder + its save name (else its own name); emits 0 when done. */
    public Observable<Integer> download() {
        World world = World.get();
        return world.answer(World.CONNECT_DELAY, () -> {
            World.SimDevice simDevice = world.reach(device);
            World.Recording recording = null;
            synchronized (world) {
                for (World.Recording candidate : simDevice.recordings) {
                    if (candidate.fileName().equals(file.getFileName())) {
                        recording = candidate;
                    }
                }
            }
            if (recording == null) {
                throw new World.WorldException(NO_SUCH_FILE);
            }
            String name = file.getSaveFileName() != null ? file.getSaveFileName() : file.getFileName();
            boolean saved = World.writeSnapshot(new File(folder, name).getPath(), simDevice.channelName(recording.channel),
                    recording.start, simDevice.videoWidth, simDevice.videoHeight);
            if (!saved) {
                throw new World.WorldException(World.DEV_UNREACHABLE);
            }
            return 0;
        });
    }
}
