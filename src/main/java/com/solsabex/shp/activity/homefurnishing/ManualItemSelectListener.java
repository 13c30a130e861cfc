/*
 * Keeps ManuallyAddActivity's name field in step with the model spinner, copying the chosen
 * model's name into nameEdit.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.RcBaseEntity;

class ManualItemSelectListener implements AdapterView.OnItemSelectedListener {
    ManualItemSelectListener(ManuallyAddActivity a) {
        super();
        this.activity = a;
    }

    private final ManuallyAddActivity activity;

    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        RcBaseEntity model = (RcBaseEntity) activity.modelSpinner
                .getItemAtPosition(position);
        // Fill the name field from the chosen model
        if (model.getId() == null) {
            // The null-id entry is the prompt that ManualSpinnerHandler puts first, so choosing it
            // clears the field instead of copying the prompt text.
            activity.nameEdit.setText("");
        } else {
            activity.nameEdit.setText(model.getName());
        }
    }

    /**
     * Nothing is done here, so the name field keeps its last value.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
