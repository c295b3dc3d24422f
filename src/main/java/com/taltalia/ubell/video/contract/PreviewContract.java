package com.taltalia.ubell.video.contract;

import android.os.Handler;

import com.qing.mvpart.mvp.BaseModel;
import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.BaseView;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.video.entity.ChannelPreviewState;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contracts between the live preview screen, its window list and the player layer.
 */
public interface PreviewContract {
    /**
     * 预览按钮事件监听接口
     */
    interface ControlListener {
        void onControl(Boolean success);
    }

    interface ConnectTypeListener{
        void onConnect(int connectType);
    }

    /**
     * Extends BasePresenter, so implementations take the presenter role of the MVP base types.
     */
    interface PreviewView extends BasePresenter {
        void setLoading(boolean loading);
        void showMessage(String message);
        void onNetworkChanged(int netState);
        void onChannelOpened(int channel, Device openDevice, MyGLSurfaceView glSurfaceView);
        void onChannelStop(int channel);
        void onChannelError(int channel, String message);
        /**
         * Reports how many reconnects were made along with the failure text.
         */
        void onConnectFailed(int reconnectCount, String message);

        void setMuted(boolean muted);
        boolean isMuted();

        void onSpeedChanged(int position);
        void onStateChanged(int state);

        void onPageChanged(int page);
        void onRefresh();

        void onStart();
        void onStop();
        void onPause();
        void onResume();

        void onLayoutChanged(int windowCount);
        void onWindowChanged(int window);
        void onChannelSelected(int channel);
        void setRecording(boolean recording);

        int getCurrentChannel();
        boolean isFullScreen();
        int getPageCount();

        void onChannelStatus(int channel, String status);
    }

    interface PreviewListView extends BaseView {
        /**
         * 预览数据设定
         *
         * @param channels 预览窗口数据
         * @param devices  预览设备数据
         */
        void setData(ArrayList<ChannelPreviewState> channels, List<Device> devices);

        void setSnapshotEnabled(boolean snapshotEnabled);

        void setRecording(boolean recording);

        void setControlsEnabled(boolean controlsEnabled);

        void setFullScreen(boolean fullScreen);

        void setSelectMode(boolean selectMode);

        void setSoundEnabled(boolean soundEnabled);

        void setVisible(boolean visible);

        void onLoadStart();

        void onLoadFinish();

        void setLoading(boolean loading);

        void showMessage(String message);

        void onDeviceCountChanged(int count);

        void onLoadError();

        void onTimeChanged(int position, long time);

        void onRangeChanged(int start, int end);

        void onLoadingChanged(boolean loading);

        /**
         * The result may be null, which is distinct from true or false. The annotation documents
         * this only and enforces nothing.
         */
        void onControlResult(@Nullable Boolean result, int position);

        void onStateChanged(int state);

        void onSpeedChanged(int speed);

        void onLayoutChanged(int newLayoutIndex);

        /**
         * Mirrors swapChannel, with positions in the same from and to order.
         */
        void onPositionChanged(int fromPosition, int toPosition);

        void onDeviceSelected(Device device);

        void onDeviceUpdated(int window, Device device);

        void onItemChanged(int position, int statusCode);

        void onPageChanged(int page);

        void onWindowChanged(int window);

        void onChannelChanged(int channel);

        void onOsdUpdated(int window, DeviceOsdInfo info);
    }

    /**
     * Extends BaseModel. These are the player-facing operations the preview screen drives.
     */
    interface PreviewPresenter extends BaseModel {
        /**
         * The result arrives through the returned Observable.
         */
        Observable<Integer >login(Device device, String password);
        /**
         * Returns an int result for binding the channel state to the channel.
         */
        int bindChannel(int channel, ChannelPreviewState state);
        void stopChannel(int window);
        void removeChannel(int window);

        void controlDevice(boolean checked, Device device, ControlListener controlListener);
        void startChannel(int window);
        void setConnectTypeListener(ConnectTypeListener connectTypeListener);
        void controlChannel(boolean checked, ChannelPreviewState state, ControlListener controlListener);
        void openChannel(Device device, int channel);
        void refreshChannel(int channel);
        /**
         * The handler and delay are stored together. The delay is a plain int whose unit is set by
         * the implementation.
         */
        void setHandler(Handler handler, int delay);
        void startPreview();
        /**
         * Pushes key, status, online flag and cover for one window.
         */
        void updateChannel(int window, int key, int status, boolean online, String cover);
        /**
         * Swaps two window positions, matching onPositionChanged.
         */
        void swapChannel(int fromPosition, int toPosition);
        void selectChannel(int window);
    }
}
