package com.dormetia.input;

import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;

import com.dormetia.common.StringUtils;
import com.dormetia.data.PrintTemplate;

/**
 * Tapping a member row selects it for saving and copies its member id into the account field with
 * the caret at the end.
 */
class AccountItemClickListener implements OnClickListener 
{
	final PrintTemplate account;
	final InputFragment owner;
	
	AccountItemClickListener(final InputFragment owner, final PrintTemplate account)
	{
		this.owner = owner;
		this.account = account;
	}
	
	@Override
	public void onClick(View v) {
		owner.selectedAccount = account;
		// setText also fires the account field's AccountTextWatcher.
		owner.accountField.setText(account.getMemberId());
		if(!StringUtils.isEmpty(owner.accountField.getText().toString())) {
			CharSequence text = owner.accountField.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable)text;
                Selection.setSelection(spanText, text.length());
            }
		}
	}
	
}
