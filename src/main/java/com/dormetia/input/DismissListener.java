/*
 * Closes the dialog it is attached to and does nothing more.
 */
package com.dormetia.input;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener 
{
	final InputDetailFragment owner;

	DismissListener(final InputDetailFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
