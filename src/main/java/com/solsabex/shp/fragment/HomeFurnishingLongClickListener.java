package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.HomeFurnishing;

class HomeFurnishingLongClickListener implements AdapterView.OnItemLongClickListener {
    final HomeFurnishingFragment owner;

    HomeFurnishingLongClickListener(final HomeFurnishingFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes furnishings directly, so the list must show furnishings in the same
        // order, with no header rows.
        owner.selectedFurnishing = owner.furnishings.get(position);
        owner.rootView = view;
        owner.pending = true; //待选择操作
        // Returning true consumes the long press, so no ordinary item click follows it.
        owner.toggleMenu();

        return true;
    }

}
