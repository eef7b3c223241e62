/*
 * Confirms the clear dialog: it dismisses the dialog, starts MainActivity with the fragment's
 * "from" value and finishes the host activity. saveDetail is never called, so edited rows are not
 * stored.
 */
package com.dormetia.input;

import android.content.DialogInterface;
import android.content.Intent;

import com.dormetia.MainActivity;

class YesClickListener implements android.content.DialogInterface.OnClickListener {
    final InputDetailFragment owner;

    YesClickListener(InputDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(owner.getActivity(), MainActivity.class);
        intent.putExtra("from", owner.fromSource);
        owner.getActivity().startActivity(intent);
        owner.getActivity().finish();
    }
}
