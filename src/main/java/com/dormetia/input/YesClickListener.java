package com.dormetia.input;

import android.content.DialogInterface;
import android.content.Intent;

import com.dormetia.MainActivity;

/**
 * Confirms clearing. Returns to MainActivity without saving, so unsaved edits are discarded.
 */
class YesClickListener implements android.content.DialogInterface.OnClickListener {
    final InputDetailFragment row;

    YesClickListener(InputDetailFragment row) {
        this.row = row;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(row.getActivity(), MainActivity.class);
        intent.putExtra("from", row.fromSource);
        row.getActivity().startActivity(intent);
        row.getActivity().finish();
    }
}
