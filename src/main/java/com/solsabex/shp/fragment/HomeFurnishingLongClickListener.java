package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.HomeFurnishing;

import java.util.Map;

class HomeFurnishingLongClickListener implements AdapterView.OnItemLongClickListener {
    final HomeFurnishingFragment owner;

    HomeFurnishingLongClickListener(final HomeFurnishingFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row carries its furnishing; positions do not index furnishings, which also holds
        // the hidden entries.
        owner.selectedFurnishing = (HomeFurnishing) ((Map<?, ?>) parent.getItemAtPosition(position)).get("furnishing");
        owner.selectedView = view;
        owner.longClicked = true; //待选择操作
        // Returning true consumes the long press, so no ordinary item click follows it.
        owner.toggleMenu();

        return true;
    }

}
