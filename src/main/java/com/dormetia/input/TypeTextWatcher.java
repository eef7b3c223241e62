package com.dormetia.input;

/**
 * Hands the type cell's text to the row's item (field 5).
 */
class TypeTextWatcher extends CellTextWatcher
{
	TypeTextWatcher(final InputDetailFragment owner, final int row)
	{
		super(owner, row, 5);
	}
}
