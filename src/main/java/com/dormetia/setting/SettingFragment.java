/*
 * Collects a server address, login ID and password and downloads the account's member list. The
 * package-private fields are shared with the listener, thread and handler classes in this package.
 * connect starts a DownloadThread, which fills downloadResult and posts DownloadResultHandler to
 * handler, and that handler reads the fields and spinner back. onCreateView must run before
 * onActivityCreated, which fills the form from the fragment arguments and attaches the connect
 * listener.
 */
package com.dormetia.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dormetia.R;
import com.dormetia.base.BaseFragment;
import com.dormetia.callback.IndexCallback;
import com.dormetia.common.CommonUtils;
import com.dormetia.common.MyApp;
import com.dormetia.common.StringUtils;
import com.dormetia.db.MemberDao;

public class SettingFragment extends BaseFragment {

	private EditText urlField;
	EditText loginIdField;
	EditText pwdField;
	ToggleButton savePwdToggle;
	String defaultDay;
	Spinner daysSpinner;
	private ArrayAdapter daysAdapter;
	private Button connectButton;
	private KeyboardView keyboardView;
	Handler handler;
	ProgressDialog progressDialog;
	boolean savePwd = false;
	MemberDao memberDb;

	IndexCallback callback;


	MyApp app;

	private InputMethodManager inputMethodManager;

	/**
	 * Starts empty; DownloadThread writes it and DownloadResultHandler reads it on the main
	 * thread.
	 */
	String downloadResult = "";

	/**
	 * Returns null for an empty field, otherwise the text passed through CommonUtils.formatUrl.
	 */
	private String getInputUrl() {
		String s = urlField.getText().toString();
		if (TextUtils.isEmpty(s))
			return null;
		else
			return CommonUtils.formatUrl(s);
	}

	final void hideKeyboard() {
		if (inputMethodManager != null) {
			if (inputMethodManager.isActive())
				try {
					// getCurrentFocus returns null when no view has focus; the exception that
					// follows is caught and printed.
					inputMethodManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
		}
	}

	final void connect() {

		String serverUrl = getInputUrl();
		String loginId = getLoginId();
		String password = pwdField.getText().toString().trim();
		// The checks run in order, so an empty address is reported even when the login fields are
		// empty too.
		if (StringUtils.isEmpty(serverUrl))
			Toast.makeText(getActivity(), R.string.text_invalidUrl, Toast.LENGTH_SHORT).show();
		else if (StringUtils.isEmpty(loginId)|| StringUtils.isEmpty(password))
			Toast.makeText(getActivity(), R.string.text_emptyNoSave,
					Toast.LENGTH_SHORT).show();
		else {
			
			String uuid=CommonUtils.getDeviceUuid();
			// The password is left out of this address; DownloadThread sends it in the request
			// body.
			String requestUrl = String.format(
					getString(R.string.url_download_member), serverUrl, Uri.encode(loginId), uuid);
			// The dialog is kept in a field so DownloadThread can cancel it when the request
			// finishes.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(getActivity().getString(R.string.text_plzWait));
			progressDialog.setMessage(getActivity().getString(R.string.text_plzWait));
			progressDialog.show();
			
			new DownloadThread(this, requestUrl, loginId, password, serverUrl).start();
			
		}
	}

	private String getLoginId() {

		// Lowercases, trims, then drops line breaks, so " Ab\nC " becomes "abc".
		return loginIdField.getText().toString().toLowerCase().trim()
				.replaceAll("\n", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup,
			Bundle bundle) {
		inputMethodManager = ((InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE));

		app = (MyApp) getActivity().getApplicationContext();

		View view = inflater.inflate(R.layout.set, viewgroup, false);
		urlField = (EditText) view.findViewById(R.id.myurls);
		loginIdField = (EditText) view.findViewById(R.id.logName);
		pwdField = (EditText) view.findViewById(R.id.pwd);
		connectButton = (Button) view.findViewById(R.id.btn_connect);
		keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);

		daysSpinner = (Spinner) view.findViewById(R.id.defaultdaysSpinner);

		savePwdToggle = (ToggleButton) view.findViewById(R.id.btn_savepwd);
		// The listener is attached before onActivityCreated restores the toggle, so restoring a
		// checked state also runs it.
		savePwdToggle.setOnCheckedChangeListener(new SavePwdCheckListener(this));

		// Created here on the main thread, so runnables that DownloadThread posts run on the main
		// thread.
		handler = new Handler();
		memberDb = new MemberDao(getActivity());

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement IndexCallback, the cast fails, callback stays
			// null, and DownloadResultHandler skips the call.
			callback = (IndexCallback) activity;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		daysAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.defaultdaysValue,
				android.R.layout.simple_spinner_item);

		daysAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		daysSpinner.setAdapter(daysAdapter);
		// The listener is attached before the saved selection is restored, so the restored day
		// also passes through SpinnerSelectListener.
		daysSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

		Bundle arguments = getArguments();
		// The arguments must carry non-null "url" and "defaultday" values, because both are
		// dereferenced.
		if (arguments != null) {
			String url = arguments.getString("url");
			if (url.startsWith("http://"))
				url = url.substring("http://".length());
			
			urlField.setText(url);
			boolean isSavePwd = arguments.getBoolean("issavepwd", false);
			if (isSavePwd) {
				pwdField.setText(arguments.getString("pwd"));
				savePwdToggle.setChecked(true);
			} else {
				pwdField.setText("");
				savePwdToggle.setChecked(false);
			}
			loginIdField.setText(arguments.getString("loginid"));

			String defaultDay = arguments.getString("defaultday");
			if (daysAdapter != null && daysAdapter.getCount() > 0) {
				// Selects the first entry that matches the saved day, ignoring case; with no match
				// the spinner keeps its initial entry.
				for (int i = 0; i < daysAdapter.getCount(); i++) {
					String day = daysAdapter.getItem(i).toString();
					if (defaultDay.equalsIgnoreCase(day)) {
						daysSpinner.setSelection(i, true);
						break;
					}

				}
			}

		}

		connectButton.setOnClickListener(new ConnectClickListener(this));

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the custom keyboard view when the fragment pauses.
		if (keyboardView != null && keyboardView.getVisibility() == View.VISIBLE)
			keyboardView.setVisibility(View.GONE);
	}
}
