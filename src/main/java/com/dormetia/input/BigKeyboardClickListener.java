/*
 * Handles a tap on one row's big cell. It unhighlights the cell under the fragment's shared
 * cursor, moves the cursor to that row's column 3, highlights it grey, and shows the big keyboard
 * wired to the fragment's onKey.
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;

class BigKeyboardClickListener implements View.OnClickListener {
    final InputDetailFragment fragment;
    final int row;

    BigKeyboardClickListener(InputDetailFragment fragment, int row) {
        this.fragment = fragment;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // This must run before the cursor moves, because setCellBackground paints whichever cell
        // the cursor points at.
        fragment.setCellBackground(Color.WHITE);
        fragment.cursor[0] = row;
        fragment.cursor[1] = 3;
        fragment.setCellBackground(0xffeeeeee);
        new KeyboardController(fragment.keyboardView, fragment.getActivity(), R.xml.keyboard_big, fragment)
                .show();
    }
}
