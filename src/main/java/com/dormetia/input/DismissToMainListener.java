/*
 * Closes the dialog, opens MainActivity with the owner's fromSource passed as the "from" extra,
 * and then finishes the current activity.
 */
package com.dormetia.input;

import android.content.DialogInterface;
import android.content.Intent;

import com.dormetia.MainActivity;

class DismissToMainListener implements DialogInterface.OnClickListener
{
	final InputDetailFragment owner;

	DismissToMainListener(final InputDetailFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		Intent intent = new Intent(owner.getActivity(), MainActivity.class);
		intent.putExtra("from", owner.fromSource);
		owner.getActivity().startActivity(intent);
		// Finishing removes this activity from the back stack, so Back from MainActivity does not
		// return to it.
		owner.getActivity().finish();
	}
}
