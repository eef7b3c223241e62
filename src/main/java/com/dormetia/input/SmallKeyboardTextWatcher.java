package com.dormetia.input;

/**
 * Hands the small cell's text to the row's item (field 4).
 */
class SmallKeyboardTextWatcher extends CellTextWatcher
{
	SmallKeyboardTextWatcher(final InputDetailFragment owner, final int row)
	{
		super(owner, row, 4);
	}
}
