package com.dormetia.input;

/**
 * Hands the number cell's text to the row's item (field 2).
 */
class CodeTextWatcher extends CellTextWatcher
{
	CodeTextWatcher(final InputDetailFragment owner, final int row)
	{
		super(owner, row, 2);
	}
}
