/*
 * Bottom tab bar whose five TextView tabs are described by three parallel arrays indexed alike:
 * tab ids, selected icons and default icons. After inflation it remembers the first tab's text
 * colours, gives every tab its own BottomMenuClickListener and registers itself with AppSession so
 * other code can reach it. setButtonSelectImageAndTextColor repaints all five tabs on every call,
 * so earlier selections never linger and the tab with the given id is the only one drawn selected.
 */
package com.solsabex.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;

/**
 * 主页底部菜单栏：五个页签，选中的页签显示选中图标和绿色文字
 */
public class BottomMenuBarLayout extends LinearLayout {

    /**
     * Position i here must match position i in ICONS_SELECTED and ICONS_DEFAULT; reordering one
     * array without the others mismatches icons.
     */
    private static final int[] TAB_IDS = {R.id.fragment_device, R.id.fragment_homefurnishing,
            R.id.fragment_report, R.id.fragment_scene, R.id.fragment_myinfo};
    /**
     * The report tab has the same drawable in both arrays, so selecting it changes only its text
     * colour.
     */
    private static final int[] ICONS_SELECTED = {R.drawable.device_air_purifier_p, R.drawable.ac_p,
            R.drawable.pm25_icon, R.drawable.scene2_p, R.drawable.user_logged};
    private static final int[] ICONS_DEFAULT = {R.drawable.device_air_purifier_n, R.drawable.ac_n,
            R.drawable.pm25_icon, R.drawable.scene2_n, R.drawable.user_default};

    private ColorStateList defaultTextColor;

    public BottomMenuBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read from the first tab as inflated, before any selection recolours it, so unselected
        // tabs go back to the layout's own colours.
        defaultTextColor = ((TextView) findViewById(TAB_IDS[0])).getTextColors();
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(new BottomMenuClickListener(this));
        }
        AppSession.getInstance().setBottomMenuBar(this);
    }

    public void setButtonSelectImageAndTextColor(int id) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = (TextView) findViewById(TAB_IDS[i]);
            // An id not in TAB_IDS matches nothing and leaves every tab drawn unselected.
            if (TAB_IDS[i] == id) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ICONS_SELECTED[i], 0, 0);
                tab.setTextColor(getResources().getColor(R.color.my_bg_solsabex_green));
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ICONS_DEFAULT[i], 0, 0);
                tab.setTextColor(defaultTextColor);
            }
        }
    }
}
