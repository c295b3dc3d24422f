/*
 * Declares the interfaces for the device list screen. The model supplies devices through a
 * callback or directly from getLocalDevices, reports online status per uid to a registered
 * listener, and fetches a share link. The view toggles the list and the add-device display and
 * shows a link paired with a device.
 */
package com.taltalia.ubell.main.contract;

import com.taltalia.ubell.publico.config.ApiResult;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

import java.util.List;

public interface DeviceListContract {
    interface DeviceListView extends com.qing.mvpart.a.ViewApi {

        void showDevices(List<Device> devices);

        void setRefreshing(boolean isRefreshing);

        void hideAddDevice();

        void hideDeviceList();

        void showShareLink(Device device,String shareLink);

        void showAddDevice();
    }

    interface DeviceListPresenter extends com.qing.mvpart.a.PresenterApi {
        void queryShareLink(Device device);

        void refreshOnlineStatus();

        void loadDevices();
    }

    /**
     * 查询在线状态回调接口
     */
    interface OnlineStatusListener {
        /**
         * status is a plain int whose values this interface does not define.
         */
        void onQuery(String uid, int status);
    }

    interface DeviceListCallback {
        void onQuery(List<Device> devices);
    }

    interface DeviceListModel extends com.qing.mvpart.a.ModelApi {
        void queryDevices(DeviceListCallback callback);

        void setDeviceOnlineStatusListener(OnlineStatusListener listener);

        List<Device> getLocalDevices();

        Observable<Integer> refreshOnlineStatus(List<Device> data);

        /**
         * getShareLink takes no device, while the view's showShareLink receives a Device together
         * with the link string.
         */
        Observable<ApiResult<String>> getShareLink();
    }

}
