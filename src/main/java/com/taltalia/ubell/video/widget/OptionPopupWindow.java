/*
 * Shows a narrow popup list of icons, one per entry in iconIds, and reports the tapped row's
 * position to an ItemSelectListener. The constructor inflates a shared bottom-option layout, hides
 * its title and extra text, binds a PlayingModeAdapter and sizes the window. toggleAtView shows
 * the window above an anchor view, centred on it, or dismisses it if it is already showing.
 */
package com.taltalia.ubell.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltalia.ubell.video.adapter.PlayingModeAdapter;
import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;
import com.taltalia.ubell.video.config.DisplayConfig;

public class OptionPopupWindow extends PopupWindow {
    private Context context;

    public interface ItemSelectListener {
        void selectItem(int position);
    }

    private ItemSelectListener listener;

    private View contentView;

    private TextView titleText;

    private TextView addDevText;

    private ListView listView;

    private int itemWidth;

    private int contentHeight;

    /**
     * selectedIndex is passed to the adapter to mark the chosen icon. Width rules match
     * ChannelPopupWindow: a fifth of the screen in mode 1, an eighth otherwise.
     */
    public OptionPopupWindow(Context context, String title, int[] iconIds, int selectedIndex) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.publico_dialog_bottom_option, null);
        setContentView(contentView);
        // The content gets a semi-transparent black background, while the window background is set
        // to transparent further down.
        contentView.setBackgroundColor(context.getResources().getColor(R.color.black_transparent));
        titleText = contentView.findViewById(R.id.tv_dialog_title);
        addDevText = contentView.findViewById(R.id.tv_adddev);
        // The layout's "add device" text and title are both hidden, so the popup shows only the
        // icon list; the title is still set on the hidden view.
        addDevText.setVisibility(View.GONE);
        titleText.setText(title);
        titleText.setVisibility(View.GONE);
        listView = contentView.findViewById(R.id.lv_adddev);
        listView.setAdapter(new PlayingModeAdapter(context, iconIds, selectedIndex));
        // Row clicks go to onItemClick with the row position, which is an index into iconIds.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        ScreenUtils.getScreenHeight(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);

        int width;
        if (DisplayConfig.mode == 1) {
            width = screenWidth / 5;
            setWidth(width);
        } else {
            width = screenWidth / 8;
            setWidth(width);
        }

        itemWidth = width;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The measured content height is multiplied by the number of icons, plus 50 px. For
        // example, a measured 60 px with 3 icons gives 230 px. toggleAtView lifts the popup by
        // this amount.
        contentHeight = contentView.getMeasuredHeight() * iconIds.length + 50 ;
    }

    /**
     * The position is reported first and the popup is dismissed afterwards; setItemSelectListener
     * has to be called before the popup is shown.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.selectItem(position);
        dismiss();
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * This uses the same placement as ChannelPopupWindow: the horizontal centre is aligned with
     * the anchor, and the popup sits contentHeight above it, with 5 px more in mode 1.
     */
    public void toggleAtView(View v) {
        if (isShowing()) {
            dismiss();
        } else {
            int[] ints = new int[2];
            v.getLocationOnScreen(ints);
            if (DisplayConfig.mode == 1) {
                showAtLocation(v, Gravity.NO_GRAVITY, ints[0] - itemWidth / 2 + v.getWidth() / 2, ints[1] - contentHeight - 5);
            } else {
                showAtLocation(v, Gravity.NO_GRAVITY, ints[0] - itemWidth / 2 + v.getWidth() / 2, ints[1] - contentHeight);
            }
        }
    }
}
