/*
 * Lets a logged-in user pick one of their members and enter an account and a page through an
 * in-app KeyboardView instead of the system keyboard. onCreateView loads the members for the
 * user's login id and lists them all. The small listener classes and AccountTextWatcher reach
 * accountField, pageField, keyboardView and selectedAccount through package access. onTouch marks
 * which field is active, and onKey edits that field. Save goes through validateAndSave, which
 * checks both fields and the member store before saveRecord hands Credentials to the app and
 * replaces this screen with InputDetailActivity.
 */
package com.dormetia.input;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormetia.R;
import com.dormetia.base.BaseFragment;
import com.dormetia.callback.IndexCallback;
import com.dormetia.common.AppInfo;
import com.dormetia.common.KeyActionListener;
import com.dormetia.common.KeyboardController;
import com.dormetia.common.MessageUtils;
import com.dormetia.common.MyApp;
import com.dormetia.common.StringUtils;
import com.dormetia.data.Account;
import com.dormetia.data.Credentials;
import com.dormetia.data.PrintTemplate;
import com.dormetia.db.MemberDao;

import java.util.List;

/**
 * Screen for picking a member and entering the account and page through the in-app keyboard.
 */
public class InputFragment extends BaseFragment implements KeyActionListener
{
	/**
	 * Holds one row per listed member; filterAccounts clears and refills it.
	 */
	private LinearLayout accountListLayout;
	private ArrayAdapter spinnerAdapter;
	private Button randomButton;
	/**
	 * Created in onCreateView; used to load the user's members, check an account and fetch the
	 * matching member.
	 */
	private MemberDao accountStore;
	/**
	 * Set in onAttach; it stays null when the activity does not implement IndexCallback.
	 */
	private IndexCallback host;
	private PopupWindow popupWindow;
	private LinearLayout mainLayout;
	private Button saveButton;
	/**
	 * A raw list of PrintTemplate elements belonging to the logged-in user, null when no user was
	 * logged in when the view was created.
	 */
	private List accounts;
	private MyApp app;
	private Account user;
	/**
	 * The field that onKey edits; onTouch sets it to whichever of the two fields was last touched.
	 */
	private EditText activeField;
	/**
	 * Package-visible so the listener classes in this package can show or hide the keyboard and
	 * read or fill the fields.
	 */
	KeyboardView keyboardView;
	EditText accountField;
	EditText pageField;
	private Spinner lsfSpinner;

	/**
	 * Supplies the user name and member object that saveRecord stores. A row tap sets it, and
	 * validateAndSave then overwrites it with the stored member that matches the typed account.
	 */
	PrintTemplate selectedAccount;
	
	/**
	 * Builds Credentials from the chosen member, the fields and the spinner, then stores them
	 * with app.setConfig before opening InputDetailActivity.
	 */
	private void saveRecord()
	{
		Log.i("Casey", System.currentTimeMillis() + "|do1");
		// Without the app object nothing is stored and the screen stays open.
		if(app != null) {
			Credentials credentials = new Credentials();
			
			credentials.setUserName(selectedAccount.getUserName());
			// The account text without spaces goes into memberId. validateAndSave checks this
			// same value.
			credentials.setMemberId(getCleanAccount());
			credentials.setPage(pageField.getText().toString());
			// Stores the spinner's current text, one of the lsfValue entries loaded in
			// onActivityCreated.
			credentials.setLsf(lsfSpinner.getSelectedItem().toString());
			credentials.setMember(selectedAccount);
			app.setConfig(credentials);
			Log.i("Casey", System.currentTimeMillis() + "|do2");
			startActivity(new Intent(getActivity(), InputDetailActivity.class));
			// Finishing removes this screen from the back stack, so Back from the detail screen
			// does not return here.
			getActivity().finish();
			Log.i("Casey", System.currentTimeMillis() + "|do3");
		}
	}
	
	
	/**
	 * Each row is tagged with its member and shows "memberId|userName", for example "1001|Ann Lee".
	 */
	private void addAccountView(final PrintTemplate account)
	{
		if(account != null) {
			LayoutInflater factory = LayoutInflater.from(getActivity());
			final View userListItem = factory.inflate(R.layout.account_list_item, null);
			userListItem.setTag(account);
			TextView nameView = (TextView) userListItem.findViewById(R.id.username);
			nameView.setText(account.getMemberId() + "|" + account.getUserName());
			// Each row gets its own listener bound to its own member, so a tap needs no lookup.
			userListItem.setOnClickListener(new AccountItemClickListener(this, account));
			
			accountListLayout.addView(userListItem);
		}
	}
	
	/**
	 * Rebuilds the list from scratch. An empty filter shows every member. Otherwise the match is
	 * a case-sensitive substring test on user name or member id, and members with an empty user
	 * name or member id are dropped. With no members the list is left as it is.
	 */
	void filterAccounts(final String filter)
	{
		if(accountListLayout != null && accounts != null && accounts.size() > 0) {
			accountListLayout.removeAllViews();
			if(!StringUtils.isEmpty(filter)) {
				for(int i = 0; i < accounts.size(); i++) {
					PrintTemplate t = (PrintTemplate) accounts.get(i);
					String userName = t.getUserName();
					String memberId = t.getMemberId();
					// For example, filter "10" keeps "1001|Ann Lee" through its member id, while
					// filter "ann" misses it because "Ann" differs in case.
					if(!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(memberId) && 
							(userName.indexOf(filter) > -1 || memberId.indexOf(filter) > -1)) {
						addAccountView(t);
					}
				}
			} else {
				for (int i = 0; i < accounts.size(); i++) {
					addAccountView((PrintTemplate) accounts.get(i));
				}
			}
		}
	}
	
	/**
	 * Checks run in order: both fields non-empty, then an app and a logged-in user, then the
	 * space-stripped account must exist for that user's login id. The first failed check shows its
	 * message and stops.
	 */
	private void validateAndSave()
	{
		if (StringUtils.isEmpty(accountField.getText().toString())
				|| StringUtils.isEmpty(pageField.getText().toString())) {
			MessageUtils.showMessage(getActivity(), R.string.text_needMoreInfo);
		} else {
			Log.i("Casey", System.currentTimeMillis() + "|pre1");
			if(app != null) {
				Account account = app.getUserInfo();
				if(account != null) {
					if (!accountStore.existsMember(account.getLoginId(), this.getCleanAccount())) {
						MessageUtils.showMessage(getActivity(), R.string.text_invalidInputAccount);
					} else {
						Log.i("Casey", System.currentTimeMillis() + "|pre2");
						// The typed account takes priority over any earlier row tap, since the
						// stored match replaces selectedAccount right before saving.
						selectedAccount = accountStore.findMember(account.getLoginId(), getCleanAccount());
						saveRecord();
					}
				} else {
					MessageUtils.showMessage(getActivity(), R.string.text_needlogin);
				}
			} else {
				MessageUtils.showMessage(getActivity(), R.string.text_needlogin);
			}
		}
	}
	
	/**
	 * Only plain space characters are removed, so " 10 01 " becomes "1001" while tabs or other
	 * whitespace remain.
	 */
	private String getCleanAccount()
	{
		return accountField.getText().toString().replaceAll(" ", "");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		accountStore = new MemberDao(getActivity());
		app = (MyApp)getActivity().getApplicationContext();
		user = app.getUserInfo();

		View view = inflater.inflate(R.layout.input, container, false);
		saveButton = (Button) view.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		randomButton = (Button) view.findViewById(R.id.btn_rdm);
		randomButton.setOnClickListener(this);
		accountField = (EditText) view.findViewById(R.id.et_account);
		// TYPE_NULL stops the system soft keyboard from opening, so text reaches this field only
		// through keyboardView and onKey.
		accountField.setInputType(InputType.TYPE_NULL);
		accountField.setOnTouchListener(this);
		accountField.addTextChangedListener(new AccountTextWatcher(this));
		accountField.setOnFocusChangeListener(new AccountFocusListener(this));

		// With no logged-in user, accounts stays null and filterAccounts leaves the list empty.
		accounts = user == null ? null : accountStore.findMembersByLoginId(user.getLoginId());
		pageField = (EditText) view.findViewById(R.id.et_page);
		pageField.setInputType(InputType.TYPE_NULL);
		pageField.setOnTouchListener(this);
		pageField.setOnFocusChangeListener(new PageFocusListener(this));
		keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
		
		lsfSpinner = (Spinner) view.findViewById(R.id.lsfSpinner);
		accountListLayout = (LinearLayout) view.findViewById(R.id.ll_listview);

		mainLayout = (LinearLayout) view.findViewById(R.id.main_fragment);
		// Touching the layout background hides the custom keyboard.
		mainLayout.setOnTouchListener(new KeyboardTouchListener(this));

		// An empty filter lists every member at start.
		filterAccounts("");
		return view;
	}

	/**
	 * Applies a key from keyboardView to activeField: cancel hides the keyboard, delete removes
	 * one character, and any code not handled otherwise is inserted as text.
	 */
	@Override
	public void onKey(int keyCode, int[] keyCodes) {
		Editable editable = activeField.getText();		
		if (keyCode == Keyboard.KEYCODE_CANCEL) {
			new KeyboardController(keyboardView, this.getActivity(), R.xml.keyboard, this).hide();
		} else if (keyCode == Keyboard.KEYCODE_DELETE) {
			if ((activeField != null) && (activeField.length() > 0)) {
				// The caret is moved to the end first, so delete always removes the last character
				// wherever the user had placed it. The length check keeps the start index at zero
				// or above.
				activeField.setSelection(activeField.length());
				editable
						.delete(activeField.getSelectionStart() - 1,
								activeField.getSelectionStart());
			}
		} else if (keyCode == -55) {
			// custom key: clear the whole field
			if ((activeField != null) && (activeField.length() > 0)) {
				editable.clear();
			}
		} else {
			// The key code is used as a character code, so a key with code 65 inserts "A", and
			// text is always appended at the end.
			activeField.setSelection(activeField.length());
			String aCode = Character.toString((char) keyCode);
			editable.insert(activeField.getSelectionStart(), aCode);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// If the activity does not implement IndexCallback, the ClassCastException is printed and
		// host stays null.
		try {
			host = ((IndexCallback) activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so lsfSpinner has already been found, and it fills the
		// spinner from the lsfValue string array.
		this.spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.lsfValue, android.R.layout.simple_spinner_item);
		this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lsfSpinner.setAdapter(this.spinnerAdapter);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.btn_save:
			this.validateAndSave();
			break;
		case R.id.btn_rdm:
			if (pageField != null) {
				// This replaces whatever page was typed with AppInfo.randomString(3) and then puts
				// the caret at the end.
				pageField.setText(AppInfo.randomString(3));
				if(!StringUtils.isEmpty(pageField.getText().toString())) {
					CharSequence text = pageField.getText();
		            if (text instanceof Spannable) {
		                Spannable spanText = (Spannable)text;
		                Selection.setSelection(spanText, text.length());
		            }
				}
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) 
	{
		switch (view.getId()) {
			case R.id.et_account:
				activeField = accountField;
				new KeyboardController(keyboardView, this.getActivity(), R.xml.keyboard, this).show();
				break;
			case R.id.et_page:
				activeField = pageField;
				new KeyboardController(keyboardView, this.getActivity(), R.xml.keyboard, this).show();
				break;
		}
		// Returning false lets the EditText handle the touch as usual, so it still takes focus and
		// its focus listener still fires.
		return false;
	}
	
	@Override
	public void onDestroyView() 
	{
		if(popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onDestroyView();
	}
}
