/*
 * Shows the alarm list and keeps it paged. The fragment and the presenter share one list: initData
 * hands the list over, the presenter fills it or removes from it, and then calls showMessages,
 * which redraws the adapter from that same list. Paging is guarded by two fields: loadMoreFrom
 * lets only one load-more run at a time, and endReached stops further load-mores once a page
 * brings nothing; refresh clears both. Edit mode goes through the presenter (setMode), which
 * answers with showMode; only then do the adapter and the edit bar change.
 */
package com.taltalia.ubell.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.ubell.main.adapter.AlarmMessageAdapter;
import com.taltalia.ubell.main.contract.AlarmContract;
import com.taltalia.ubell.main.presenter.AlarmModel;
import com.taltalia.ubell.main.presenter2.MessageListPresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseFragment;
import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.AlarmMessage;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.taltalia.ubell.video.view.PlaybackActivity;
import com.vimar.viewdoor.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the alarm messages tab (MainPagerAdapter): the account's alarms, newest first under
 * date headers. A pull reloads from the first page, reaching the end of the list loads the next
 * one. A tap opens the alarm's recording in playback; the edit button (or a long press) shows check
 * boxes to delete the selected alarms or all of them.
 */
public class MainMessageTypeFragment extends TitlebarBaseFragment implements AlarmContract.AlarmView {
    private SwipeRefreshLayout srlMessage;
    private StickyListHeadersListView lvMessage;
    private TextView tvEmpty;
    private View llEdit;

    /**
     * The list the presenter fills (setMessages hands it over); the adapter shows the same list.
     */
    private final List<AlarmMessage> messages = new ArrayList<>();
    private AlarmMessageAdapter adapter;
    /**
     * Size of the list when the load-more in progress started, -1 when none runs. A load-more that
     * brings nothing means the end was reached: no more until the next refresh.
     */
    private int loadMoreFrom = -1;
    /**
     * Set by showMessages when a load-more added no items; only refresh clears it.
     */
    private boolean endReached = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public BasePresenter createPresenter() {
        // getPresenter builds a new presenter on every call, so the rest of the class goes through
        // presenter(), which returns the one that is attached.
        return getPresenter();
    }

    public AlarmContract.AlarmPresenter getPresenter() {
        return new MessageListPresenter(context, new AlarmModel(), this);
    }

    private AlarmContract.AlarmPresenter presenter() {
        // The cast holds because createPresenter supplied the attached presenter, and
        // getPresenter's return type is AlarmContract.AlarmPresenter.
        return (AlarmContract.AlarmPresenter) getAttachedPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitlebar(getString(R.string.key_message), false);
        srlMessage = getView().findViewById(R.id.srl_message);
        lvMessage = getView().findViewById(R.id.lv_message);
        tvEmpty = getView().findViewById(R.id.tv_message_empty);
        llEdit = getView().findViewById(R.id.ll_message_edit);
        adapter = new AlarmMessageAdapter(context, EditMode.Normal);
        adapter.setItems(messages);
        lvMessage.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        setRightButton(R.drawable.main_selector_btn_file_edit, v -> switchMode(
                adapter.getMode() == EditMode.Normal ? EditMode.Edit : EditMode.Normal));
        srlMessage.setOnRefreshListener(this::refresh);
        lvMessage.setOnItemClickListener(this::onItemClick);
        lvMessage.setOnItemLongClickListener(this::onItemLongClick);
        lvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires on every scroll callback while the last row is on screen, so it can
                // fire many times in a row; loadMore's guards turn that into one request. The
                // totalItemCount > 0 check keeps an empty list from asking for a next page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        getView().findViewById(R.id.tv_message_select_all).setOnClickListener(v -> adapter.toggleSelectAll());
        getView().findViewById(R.id.tv_message_delete).setOnClickListener(v -> confirmDeleteSelected());
        getView().findViewById(R.id.tv_message_delete_all).setOnClickListener(v -> confirmDeleteAll());
    }

    @Override
    public void initData() {
        // The list is handed over before the first load, so the first page lands in the list the
        // adapter shows.
        presenter().setMessages(messages);
        refresh();
    }

    private void refresh() {
        // Clearing both paging flags restarts paging from the first page, even if a load-more was
        // still pending.
        loadMoreFrom = -1;
        endReached = false;
        srlMessage.setRefreshing(true);
        // true asks for the reload from the first page; loadMore passes false for the next page.
        presenter().loadMessages(true);
    }

    private void loadMore() {
        // A load-more is skipped after the end was reached, while another load-more runs, or while
        // a refresh is showing its spinner.
        if (endReached || loadMoreFrom >= 0 || srlMessage.isRefreshing()) {
            return;
        }
        // Example: 20 alarms shown, so loadMoreFrom becomes 20; if the list still has 20 when
        // showMessages runs, the end was reached.
        loadMoreFrom = messages.size();
        presenter().loadMessages(false);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmMessage message = adapter.getEntity(position);
        if (adapter.getMode() == EditMode.Normal) {
            presenter().playAlarmRecord(message);
        } else {
            // In edit mode a tap only toggles the check box; nothing plays.
            adapter.toggleSelection(position, message);
        }
    }

    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getMode() == EditMode.Edit) {
            // Already in edit mode: the long press is left unhandled.
            return false;
        }
        switchMode(EditMode.Edit);
        // The pressed row is selected right away, so the long press both enters edit mode and
        // picks that alarm.
        adapter.toggleSelection(position, adapter.getEntity(position));
        return true;
    }

    private void switchMode(EditMode mode) {
        presenter().setMode(mode);
    }

    private void confirmDeleteSelected() {
        // The selection is copied, so the dialog deletes what was selected when it opened, even if
        // the selection changes while it is shown.
        List<AlarmMessage> selected = new ArrayList<>(adapter.getSelectedItems());
        if (selected.isEmpty()) {
            // With nothing selected, no dialog opens.
            return;
        }
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(R.string.key_confirm_to_delete);
        dialog.setPositiveButton(R.string.key_confirm, () -> {
            dialog.dismiss();
            // The presenter removes the alarms from the shared list and reports the change through
            // showMessages.
            presenter().deleteMessages(selected);
        });
        dialog.setNegativeButton(R.string.key_cancel, dialog::dismiss);
        dialog.show();
    }

    private void confirmDeleteAll() {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(R.string.key_confirm_to_delete_all);
        dialog.setPositiveButton(R.string.key_confirm, () -> {
            dialog.dismiss();
            presenter().deleteAllMessages();
        });
        dialog.setNegativeButton(R.string.key_cancel, dialog::dismiss);
        dialog.show();
    }

    /**
     * The presenter's list changed (a page arrived, alarms were deleted): show it again.
     */
    @Override
    public void showMessages() {
        if (loadMoreFrom >= 0) {
            // Example: the load-more started at 20; a page that brings the list to 35 leaves
            // endReached false, while one that leaves it at 20 sets it to true.
            endReached = messages.size() <= loadMoreFrom;
            loadMoreFrom = -1;
        }
        // The adapter gets the same list again, and notifyDataSetChanged redraws the rows.
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A query ended, with or without a page.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        srlMessage.setRefreshing(false);
        // A query that ended without a page still frees the load-more guard, so a later scroll can
        // try again; endReached stays as it is.
        loadMoreFrom = -1;
    }

    @Override
    public void showMode(EditMode mode) {
        adapter.setMode(mode);
        // The select-all and delete bar shows only in edit mode.
        llEdit.setVisibility(mode == EditMode.Edit ? View.VISIBLE : View.GONE);
    }

    /**
     * The recordings found at the alarm's time, played in playback.
     */
    @Override
    public void showPlayback(String uid, QvSearchMedia media) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        // The device uid and the found recording go with the intent under these keys.
        intent.putExtra("intent_device_uid", uid);
        intent.putExtra("intent_record_info", media);
        startActivity(intent);
    }
}
