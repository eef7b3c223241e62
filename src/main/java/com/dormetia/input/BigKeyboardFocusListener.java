/*
 * Does the same cursor move and big-keyboard display as BigKeyboardClickListener when a row's big
 * cell gains focus, and also puts the caret after the last character. When the cell loses focus
 * while empty, it is refilled with zero.
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;
import com.dormetia.common.StringUtils;

class BigKeyboardFocusListener implements View.OnFocusChangeListener {
    final InputDetailFragment fragment;
    final int row;
	final EditText editText;

	BigKeyboardFocusListener(InputDetailFragment fragment, int row, EditText text) {
        this.fragment = fragment;
        this.row = row;
		this.editText = text;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.setCellBackground(Color.WHITE);
            fragment.cursor[0] = row;
            fragment.cursor[1] = 3;
            fragment.setCellBackground(0xffeeeeee);
			// The caret goes to the end so that typed digits are added after the existing text.
			editText.setSelection(editText.length());
            new KeyboardController(fragment.keyboardView, fragment.getActivity(), R.xml.keyboard_big,
                    fragment).show();
        } else {
            if (StringUtils.isEmpty(fragment.getCellText(row, 3))) {
                // Float.toString(0f) gives "0.0", which trimZeroSuffix cuts to "0", the same text
                // an untouched cell shows.
                fragment.setCellText(row, 3, fragment.trimZeroSuffix(Float.toString(0f)));
            }
        }
    }
}
