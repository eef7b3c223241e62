/*
 * Reacts to a new spinner choice by dropping the current selection state and reloading both lists
 * for the chosen label. Both loader threads are started before uploadedItems and the app's checked
 * list are replaced with empty lists.
 */
package com.dormetia.task;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final UploadFragment fragment;

    SpinnerSelectListener(UploadFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        // reload items
        fragment.allSelected = false;
        fragment.loadUploadedItems();
        fragment.loadSavedItems();
        fragment.uploadedItems = new ArrayList();
        fragment.app.setItems(new ArrayList());
    }
    
    @Override
    public void onNothingSelected(AdapterView parent) {
        // nothing selected
        
    }

}
