package com.dormetia.input;

import android.text.Editable;
import android.text.TextWatcher;

import com.dormetia.common.StringUtils;

/**
 * Passes each non-empty text of one grid cell to the row's item, field column (2 number, 3 big,
 * 4 small, 5 type). Empty text stores nothing, as in NumberTextWatcher.
 */
class CellTextWatcher implements TextWatcher
{
	final InputDetailFragment owner;

	final int row;

	final int column;

	CellTextWatcher(final InputDetailFragment owner, final int row, final int column)
	{
		this.owner = owner;
		this.row = row;
		this.column = column;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		String str = editable.toString();
		if(!StringUtils.isEmpty(str)) {
			owner.updateItemField(row, column, str);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
