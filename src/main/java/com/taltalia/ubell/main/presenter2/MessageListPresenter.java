/*
 * Pages alarm messages from the model into a list supplied by the caller and tells the view to
 * redraw it. Each load passes a cursor and a page counter. loadingState records whether a refresh
 * or a load-more is in flight, so a repeated request is ignored and a stale load-more page is
 * dropped. Deletions edit the same list in place on success. An alarm's recording is searched only
 * after the bind listener's onDeviceBind runs.
 */
package com.taltalia.ubell.main.presenter2;

import android.content.Context;

import com.qing.mvpart.base.MvpView;
import com.taltalia.common.util.Logger;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.ubell.main.contract.AlarmContract;
import com.taltalia.ubell.main.presenter.AlarmModel;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.AlarmMessage;
import com.taltalia.ubell.publico.entity.Device;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MessageListPresenter
        extends MvpView<AlarmContract.AlarmModel, AlarmContract.AlarmView>
        implements AlarmContract.AlarmPresenter {

    /**
     * This is set by setMessages. It must be set before a query or delete succeeds, because those
     * callbacks clear, add to or remove from it.
     */
    private List<AlarmMessage> messages;

    /**
     * setMode stores this and passes it to the view; nothing else in this class reads it.
     */
    private EditMode mode = EditMode.Normal;
    /**
     * Holds the cursor returned by the last successful page; "0" is the cursor a refresh starts
     * from.
     */
    private String pageCursor = "0";
    /**
     * Counts the pages loaded since the last refresh, so a refresh and two load-mores leave it at
     * 3.
     */
    private int pageIndex = 0;
    /**
     * 1 marks a refresh in flight and 2 marks a load-more in flight.
     */
    private int loadingState = 0; // 正在加载的状态 0 表示不是加载状态

    public MessageListPresenter(Context context, AlarmModel model, AlarmContract.AlarmView view) {
        super(model, view);
        // The passed context is kept in the inherited hostContext field.
        this.hostContext = context;
    }

    @Override
    public void setMessages(List<AlarmMessage> result) {
        this.messages = result;
    }

    @Override
    public void loadMessages(boolean refresh) {
        Logger.debug("getMessageList: " + refresh);
        // Only a repeat of the same kind is blocked. A refresh started during a load-more goes
        // ahead and sets the state to 1, so the older load-more result is dropped when it arrives.
        if (loadingState == (refresh ? 1 : 2)) {// 防止在查询过程中多次发起同一个查询
            Logger.debug("querying.... " + loadingState);
            return;
        }
        loadingState = refresh ? 1 : 2;
        if (refresh) {
            // A refresh restarts paging from the first page.
            pageCursor = "0";
            pageIndex = 0;
        }
        getView().showProgress();
        getModel().queryAlarms(pageCursor, pageIndex, new AlarmContract.AlarmQueryCallback() {
            @Override
            public void onSuccess(List<AlarmMessage> result, String cursor) {
                // A refresh started since this load-more replaces the list, so its page is dropped.
                if (!refresh && loadingState != 2) return;
                // The state is cleared even when the view has detached, so the next load is not
                // blocked.
                loadingState = 0;
                if (isViewAttached()) {
                    if (refresh) {
                        // A refresh replaces the list contents, while a load-more appends to them.
                        messages.clear();
                    }
                    messages.addAll(result);
                    // The next load-more continues from the cursor this page returned.
                    pageCursor = cursor;
                    pageIndex++;
                    getView().hideProgress();
                    getView().showMessages();
                    getView().hideLoading();
                }
            }

            @Override
            public void onError(Integer errCode) {
                if (!refresh && loadingState != 2) return;
                loadingState = 0;
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessages();
                    getView().hideLoading();
                    String msg;
                    // A null error code gives the failure text alone. Otherwise the code follows
                    // the text after a space.
                    if (errCode != null) {
                        msg = getView().getContext().getString(R.string.key_search_fail) + " " + errCode;
                    } else {
                        msg = getView().getContext().getString(R.string.key_search_fail);
                    }
                    getView().showMessage(msg);
                }
            }
        });
    }

    @Override
    public void setMode(EditMode mode) {
        this.mode = mode;
        getView().showMode(mode);
    }

    @Override
    public void playAlarmRecord(AlarmMessage alarm) {
        Device device = DeviceManager.findDevice(alarm.getDeviceId());
        // Only a known device with a playback ability (bit 12 or 11, as the device list checks) is
        // handled. Any other alarm is ignored silently.
        if (device != null && (device.getDeviceAbility().isAbilityBit12() || device.getDeviceAbility().isAbilityBit11())) {
            // The media search starts only from the listener's onDeviceBind, so nothing is
            // searched until the bind step calls it.
            com.taltalia.ubell.publico.connect.DeviceManager.getInstance().promptBindPassword(this, device, new com.taltalia.ubell.publico.connect.DeviceManager.DeviceBindListener(){
                @Override
                public void onDeviceBind() {
                    getModel().searchMedia(device, alarm)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<QvSearchMedia>(context, MessageListPresenter.this, true, true, getString(R.string.key_search_fail)) {
                                @Override
                                public void onSuccess(QvSearchMedia media) {
                                    super.onSuccess(media);

                                    // A null or empty file list counts as no recording and shows a
                                    // toast instead of playback.
                                    if (media.getFileList() != null && media.getFileList().size() > 0) {
                                        getView().showPlayback(device.getCid(), media);
                                    } else {
                                        getView().showToast(R.string.key_no_record);
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void deleteMessages(final List<AlarmMessage> list) {
        getModel().deleteAlarms(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true, true, getString(R.string.key_delete_fail)) {
                    @Override
                    public void onSuccess(Integer result) {
                        // removeAll drops every element equal to one in the deleted list, and it
                        // runs even if the view has detached. Only the redraw waits for an
                        // attached view.
                        messages.removeAll(list);
                        if (isViewAttached()) {
                            getView().showMessages();
                        }
                    }
                });
    }

    @Override
    public void deleteAllMessages() {
        getModel().deleteAllAlarms()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true, true, getString(R.string.key_delete_fail)) {
                    @Override
                    public void onSuccess(Integer result) {
                        // The list is emptied only after the model reports success; a failure
                        // leaves it unchanged.
                        messages.clear();
                        if (isViewAttached()) {
                            getView().showMessages();
                        }
                    }
                });
    }


}
