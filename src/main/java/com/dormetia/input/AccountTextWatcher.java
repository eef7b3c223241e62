package com.dormetia.input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the member list by the account text as it is typed.
 */
class AccountTextWatcher implements TextWatcher
{
	final InputFragment owner;

	AccountTextWatcher(final InputFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		owner.filterAccounts(editable.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
