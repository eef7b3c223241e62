package com.dormetia.input;

/**
 * Hands the big cell's text to the row's item (field 3).
 */
class BigKeyboardTextWatcher extends CellTextWatcher
{
	BigKeyboardTextWatcher(final InputDetailFragment owner, final int row)
	{
		super(owner, row, 3);
	}
}
