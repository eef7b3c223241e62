/*
 * Loads a grid of entry rows for the current key, lets the user edit it through a custom keyboard,
 * and on back saves the filled rows plus a totalled summary record. onCreateView creates the DAOs,
 * derives the key from the app config, loads stored rows or placeholders and inflates one row
 * layout per item. Each cell's view id is the hash of the string "row,column", so findCellView,
 * getCellText, setCellText and onKey all reach cells through the shared cursor array {row,
 * column}. updateItemField copies a cell value into the items list by column index, and saveDetail
 * reads that list.
 */
package com.dormetia.input;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.MainActivity;
import com.dormetia.R;
import com.dormetia.base.BaseFragment;
import com.dormetia.common.AppInfo;
import com.dormetia.common.KeyActionListener;
import com.dormetia.common.KeyboardController;
import com.dormetia.common.MyApp;
import com.dormetia.common.StringUtils;
import com.dormetia.data.Account;
import com.dormetia.data.Credentials;
import com.dormetia.data.PrintRecord;
import com.dormetia.data.PrintTemplate;
import com.dormetia.data.ProductItem;
import com.dormetia.db.InputDetailDao;
import com.dormetia.db.MemberDao;
import com.dormetia.db.UploadItemDao;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Editable grid of 50 entry rows with six columns: row number, date, number, big, small and
 * type. The system input method is kept away, so all typing arrives through onKey from the custom
 * keyboard.
 */
public class InputDetailFragment extends BaseFragment implements KeyActionListener {
	/**
	 * Package-visible so the cell listeners can build a KeyboardController on it.
	 */
	KeyboardView keyboardView;
	private MemberDao memberDao;
	private UploadItemDao uploadItemDao;
	private InputDetailDao inputDetailDao;

	private MyApp app;
	private Button clearButton;
	private Button backButton;

	private TextView titleView;
	private LinearLayout itemContainer;

	private List<ProductItem> items;
	private Account account;

	/**
	 * Identifies the saved rows and the summary record; loadKey builds it from config, and the
	 * intent's "key" extra replaces it when given.
	 */
	private String key = "";
	/**
	 * Row and column of the highlighted cell. Columns are 0 id, 1 date, 2 number, 3 big, 4 small,
	 * 5 type. Navigation keeps the row within 0 to 49, and the cell listeners write the array
	 * directly.
	 */
	int[] cursor = {0, 0};
	/**
	 * Taken from the intent's "from" extra and passed back to MainActivity on every exit.
	 */
	int fromSource = 0;

	/**
	 * Leaves key unchanged when there is no app or no config.
	 */
	private void loadKey() {
		if (app != null && app.getConfig() != null) {
			Credentials config = app.getConfig();
			key = AppInfo.buildKey(app.getUserInfo().getLoginId(), config.getUserName(), config.getMemberId(), config.getPage(), config.getLsf());
		}
	}

	/**
	 * Saves the non-empty rows and one summary record under the key, then shows the totals or
	 * returns to MainActivity. Without a config nothing is saved.
	 */
	private void saveDetail() {
		if (items != null && items.size() > 0 && app.getConfig() != null) {
			// Old detail rows for this key are deleted first, so a save replaces them instead of
			// adding to them.
			inputDetailDao.deleteByKey(key);

			Credentials config = app.getConfig();
			PrintTemplate member = config.getMember();

			PrintRecord record = new PrintRecord();
			record.setUserName(config.getUserName());
			record.setLoginId(account.getLoginId());
			record.setMemberId(config.getMemberId());
			record.setPage(config.getPage());
			record.setLsf(config.getLsf());
			record.setTimestamp(System.currentTimeMillis());
			record.setKey(key);

			StringBuffer detail = new StringBuffer();

			// Both multipliers default to 1 when no member is set.
			float bigCost = 1;
			float smallCost = 1;
			if (member != null) {
				bigCost = member.getBigCost();
				smallCost = member.getSmallCost();
			}
			String strTime = AppInfo.getTimeString();

			float totalBig = 0f;
			float totalSmall = 0f;
			float totalAmount = 0f;
			// save item
			for (int i = 0, j = 1; i < items.size(); i++) {
				ProductItem item = items.get(i);

				// Only rows that are not empty are renumbered, saved and totalled.
				if (!item.isEmpty()) {
					// j numbers the saved rows consecutively from 1, so empty rows leave no gaps;
					// rows 1 and 3 filled become ids 1 and 2.
					item.setId(j);
					inputDetailDao.saveDetail(item);
					j++;

					int len = item.getNumber().length();
					int sig = 0;
					int date = item.getDate();
					float big = item.getBig();
					float small = item.getSmall();
					String number = item.getNumber();
					String type = item.getType();

					// Types other than r and g, such as k, N or I, leave dis at 1.
					Integer dis = 1;
					if (type.equalsIgnoreCase("r")) {
						// For type r, sig counts ordered pairs of different positions that hold
						// equal characters, ignoring case.
						String[] b = new String[len];
						for (int k = 0; k < len; k++) {
							b[k] = number.substring(k, k + 1);
						}
						for (int k = 0; k < len; k++) {
							for (int l = 0; l < len; l++) {
								if (k != l) {
									if (b[k].equalsIgnoreCase(b[l])) {
										sig++;
									}
								}
							}
						}
						// For four characters this matches the number of distinct orderings.
						// "1123" gives sig 2 and dis 12, "1122" gives sig 4 and 6, "1112" gives
						// sig 6 and 4, and "1111" gives sig 12 and 1. Any other sig, such as 0 for
						// "1234", gives 24.
						if (sig == 2) {
							dis = 12;
						} else if (sig == 6) {
							dis = 4;
						} else if (sig == 12) {
							dis = 1;
						} else if (sig == 4) {
							dis = 6;
						} else { // no
							dis = 24;
						}
					} else if (type.equalsIgnoreCase("g")) {
						// For type g, dis becomes 10 to the power of the number of x characters,
						// in either case; "12xx" gives 100.
						int f = 0;
						for (int k = 0; k < number.length(); k++) {
							String s = String.valueOf(number.charAt(k));
							if (s.equalsIgnoreCase("x")) {
								f++;
							}
						}
						dis = 1;
						for (int k = 0; k < f; k++) {
							dis = dis * 10;
						}
					} else if (type.equalsIgnoreCase("k")) {
						dis = 1;
					}

					// Date code 1 triples each amount and 2 doubles it. Codes 3, 6, 7 and any
					// other code leave it unchanged.
					int dat = 1;
					if (date == 1) {
						dat = 3;
					} else if (date == 2) {
						dat = 2;
					} else if (date == 3) {
						dat = 1;
					} else if (date == 6) {
						dat = 1;
					} else if (date == 7) {
						dat = 1;
					}

					// Example: big 2, type "r", number "1234", date 1 gives q = 2 × 24 × 3 = 144.
					float q = big * dis * dat;
					totalBig += q;

					// The small amount uses the same multipliers, so small 1 in the example above
					// gives 72.
					float d = small * dis * dat;
					totalSmall += d;

					// "k" rows skip the member multipliers.
					if (type.equalsIgnoreCase("k")) {
						totalAmount += (q + d);
					} else {
						// With q 144, bigCost 1.5, d 72 and smallCost 0.5, this adds 216 + 36 =
						// 252.
						totalAmount += (q * bigCost + d * smallCost);
					}

					// Each saved row adds one entry of underscore-joined fields (key, date,
					// number, big, small, member id, page, type and one shared time string),
					// followed by "$$$".
					detail.append(item.getKey()).append("_")
							.append(item.getDate()).append("_")
							.append(item.getNumber()).append("_")
							.append(item.getBig()).append("_")
							.append(item.getSmall()).append("_")
							.append(config.getMemberId()).append("_")
							.append(config.getPage()).append("_")
							.append(item.getType()).append("_")
							.append(strTime);

					detail.append("$$$");
				}
			}
			String urlDetail = detail.toString();

			if (!StringUtils.isEmpty(urlDetail)) {
				// Only the trailing "$$$" is removed, so entries stay joined by "$$$" with none
				// after the last.
				if (urlDetail.endsWith("$$$")) {
					urlDetail = urlDetail.substring(0, urlDetail.lastIndexOf("$$$"));
				}
			}

			// new BigDecimal of a float takes its exact binary value, and the totals are then
			// rounded half up to two decimals.
			float roundedBig = new BigDecimal(totalBig).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			float roundedSmall = new BigDecimal(totalSmall).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			record.setBig(roundedBig);
			record.setSmall(roundedSmall);
			record.setBigCost(bigCost);
			record.setSmallCost(smallCost);
			record.setUrlDetail(urlDetail);

			// An empty detail means no row was saved in the loop.
			if (!StringUtils.isEmpty(urlDetail)) {
				// The US locale makes the decimal separator a dot, so parseFloat can read the text
				// back. The same string is shown in the dialog.
				DecimalFormat fmt = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
				String amount = fmt.format(totalAmount);
				record.setAmount(Float.parseFloat(amount));

				// Whether a record already existed under this key is checked before deleting it,
				// and that flag goes to saveUploadItem.
				List<PrintRecord> list = uploadItemDao.findByKey(key, true, "id desc");
				uploadItemDao.deleteByKey(key);
				if (list != null && list.size() > 0) {
					uploadItemDao.saveUploadItem(record, true);
				} else {
					uploadItemDao.saveUploadItem(record, false);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.app_name);

				String note = getString(R.string.text_save_input_detail);
				builder.setMessage(
						String.format(note, record.getBig(), record.getSmall(), amount));
				builder.setCancelable(false);
				// The dialog is not cancelable, so the screen moves on only through the OK
				// button's listener.
				builder.setPositiveButton(R.string.text_ok, new DismissToMainListener(this));

				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
                // No row had content, so any summary stored earlier under this key is removed
                // before returning to MainActivity.
                uploadItemDao.deleteByKey(key);
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("from", fromSource);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		} else {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("from", fromSource);
			getActivity().startActivity(intent);
			getActivity().finish();
		}
	}

	private void renderItems() {
		// Rebuilds every row from items; it does nothing when there is no container or no items.
		if (itemContainer != null && items != null && items.size() > 0) {
			itemContainer.removeAllViewsInLayout();
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (int i = 0; i < items.size(); i++) {
				ProductItem item = items.get(i);

				LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.input_detail_list_item, null);
				TextView tvId = (TextView) itemLayout.findViewById(R.id.tv_id);
				EditText etDate = (EditText) itemLayout.findViewById(R.id.et_date);
				EditText etNumber = (EditText) itemLayout.findViewById(R.id.et_number);
				EditText etBig = (EditText) itemLayout.findViewById(R.id.et_big);
				EditText etSmall = (EditText) itemLayout.findViewById(R.id.et_small);
				EditText etType = (EditText) itemLayout.findViewById(R.id.et_type);

				int id = item.getId();
				int date = item.getDate();
				String number = item.getNumber();
				float big = item.getBig();
				int small = item.getSmall();
				String type = item.getType();

				tvId.setText(id + "");
				// The id is the hash of "row,column", so findCellView can compute it from the
				// cursor; row 2's big cell gets "2,3".hashCode().
				int idHash = (i + "," + 0).hashCode();
				tvId.setId(idHash);

				etDate.setText(date + "");
				etDate.setInputType(InputType.TYPE_NULL);
				int dateHash = (i + "," + 1).hashCode();
				etDate.setId(dateHash);
				etDate.setOnClickListener(new DateClickListener(this, i));

				etDate.setOnFocusChangeListener(new DateFocusListener(this, i, date));
				etDate.addTextChangedListener(new NumberTextWatcher(this, date, etDate, i));

				etNumber.setText(number + "");
				int numberHash = (i + "," + 2).hashCode();
				etNumber.setId(numberHash);
				etNumber.setInputType(InputType.TYPE_NULL);
				etNumber.setOnClickListener(new NumberClickListener(this, i));
				etNumber.setOnFocusChangeListener(new NumberFocusListener(this, i, etNumber));
				etNumber.addTextChangedListener(new CodeTextWatcher(this, i));

				// A float prints with a fraction, so 2.0f becomes "2.0" and is trimmed to "2".
				String bigText = big + "";
				bigText = trimZeroSuffix(bigText);
				etBig.setText(bigText);
				int bigHash = (i + "," + 3).hashCode();
				etBig.setId(bigHash);
				etBig.setInputType(InputType.TYPE_NULL);
				etBig.setOnClickListener(new BigKeyboardClickListener(this, i));
				etBig.setOnFocusChangeListener(new BigKeyboardFocusListener(this, i, etBig));
				etBig.addTextChangedListener(new BigKeyboardTextWatcher(this, i));

				// small is an int, so its text needs no trimming.
				etSmall.setText(small + "");
				int smallHash = (i + "," + 4).hashCode();
				etSmall.setId(smallHash);
				etSmall.setInputType(InputType.TYPE_NULL);
				etSmall.setOnClickListener(new SmallKeyboardClickListener(this, i));
				etSmall.setOnFocusChangeListener(new SmallKeyboardFocusListener(this, i, etSmall));
				etSmall.addTextChangedListener(new SmallKeyboardTextWatcher(this, i));

				etType.setText(type + "");
				int typeHash = (i + "," + 5).hashCode();
				etType.setId(typeHash);
				etType.setInputType(InputType.TYPE_NULL);
				etType.setOnClickListener(new TypeClickListener(this, i));
				etType.setOnFocusChangeListener(new TypeFocusListener(this, i, etType));
				etType.addTextChangedListener(new TypeTextWatcher(this, i));

				itemContainer.addView(itemLayout);
			}
		}
	}

	private View currentCellView() {
		return findCellView(cursor[0], cursor[1]);
	}

	private void moveNextCell() {
		int y = cursor[0];
		int x = cursor[1];

		// From small or type, the cursor wraps to the number column of the next row and stops at
		// row 49; from other columns it steps one right. (3,2) goes to (3,3), and (3,4) goes to
		// (4,2).
		if (x == 4 || x == 5) { // S or T
			if (y < 49) {
				setCellBackground(Color.WHITE);
				cursor[0] = cursor[0] + 1;
				cursor[1] = 2;
				setCellBackground(0xffeeeeee);
				View view = currentCellView();
				// Focusing a big cell runs BigKeyboardFocusListener, which sets the cursor again
				// and shows the big keyboard.
				view.requestFocus();
			}
		} else {
			setCellBackground(Color.WHITE);
			cursor[1] = cursor[1] + 1;
			setCellBackground(0xffeeeeee);
			View view = currentCellView();
			view.requestFocus();
		}
	}

	private void moveDownRow() {
		int y = cursor[0];
		// Keeps the column, and does nothing on row 49.
		if (y < 49) {
			setCellBackground(Color.WHITE);
			cursor[0] = cursor[0] + 1;
			setCellBackground(0xffeeeeee);
			View view = currentCellView();
			view.requestFocus();
		}
	}

	private void moveUpRow() {
		int y = cursor[0];
		// Keeps the column, and does nothing on row 0.
		if (y > 0) {
			setCellBackground(Color.WHITE);
			cursor[0] = cursor[0] - 1;
			setCellBackground(0xffeeeeee);
			View view = currentCellView();
			view.requestFocus();
		}
	}

	private List<ProductItem> loadItemsFromKey() {
		List<ProductItem> items = null;

		Intent intent = getActivity().getIntent();
		// The intent's "key" extra selects stored rows. Without it, null is returned and loadData
		// falls back to placeholders.
		String key = intent.getStringExtra("key");
		if (!StringUtils.isEmpty(key)) {
			items = inputDetailDao.queryByKey(key);
			if (items != null && items.size() > 0) {
				Account account = app.getUserInfo();
				int defaultCount = 1;
				if (account != null) {
					// The user's default-day string becomes the date code of the padding rows;
					// without a user it stays 1.
					defaultCount = Integer.parseInt(account.getDefaultDay());
				}
				// Pads the stored rows up to 50, so 12 stored rows get ids 13 to 50 appended.
				for (int i = items.size(); i < 50; i++) {
					ProductItem emptyItem = new ProductItem();
					emptyItem.setId(i + 1);
					emptyItem.setKey(key);
					emptyItem.setDate(defaultCount);
					emptyItem.setNumber("#");
					emptyItem.setBig(0);
					emptyItem.setSmall(0);
					emptyItem.setType("N");
					items.add(emptyItem);
				}
				// The extra's key replaces the one from loadKey whether or not rows were found, so
				// a later save goes under it.
				this.key = key;
			} else {
				this.key = key;
			}
		}
		return items;
	}

	/**
	 * Returns null before the container exists; otherwise it looks up the id that renderItems gave
	 * the cell from the same "y,x" hash.
	 */
	private View findCellView(int y, int x) {
		if (itemContainer != null) {
			int h = (y + "," + x).hashCode();
			return itemContainer.findViewById(h);
		}
		return null;
	}

	/**
	 * Cuts everything from the first ".0", so "3.0" gives "3" and "0.0" gives "0", while "2.5" is
	 * returned unchanged.
	 */
	String trimZeroSuffix(String big) {
		if (big.indexOf(".0") > -1) {
			big = big.substring(0, big.indexOf(".0"));
		}
		return big;
	}

	/**
	 * Does nothing when no view has that id; any exception is printed and swallowed.
	 */
	void setCellText(int y, int x, String text) {
		try {
			View cellView = findCellView(y, x);
			if (cellView != null) {
				if (cellView instanceof EditText) {
					((EditText) cellView).setText(text);
				} else if (cellView instanceof TextView) {
					((TextView) cellView).setText(text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onItemsChanged(List<ProductItem> items) {
	}

	/**
	 * Returns "" when the cell is missing or reading fails, so callers can test for empty text
	 * without a null check.
	 */
	String getCellText(int y, int x) {
		String t = "";
		try {
			View cellView = findCellView(y, x);
			if (cellView != null) {
				if (cellView instanceof EditText) {
					t = ((EditText) cellView).getText().toString();
				} else if (cellView instanceof TextView) {
					t = ((TextView) cellView).getText().toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Paints the cell under the cursor. Callers clear the old cell with white, move the cursor,
	 * and then paint the new cell grey.
	 */
	void setCellBackground(int color) {
		View view = currentCellView();
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}

	/**
	 * type is the column index used by cursor, and other values change nothing. A parse failure,
	 * such as "" for date, or an out-of-range i is printed and leaves the list unchanged.
	 */
	void updateItemField(int i, int type, String value) {
		if (items != null && items.size() > 0) {
			try {
				ProductItem item = items.get(i);
				if (item != null) {
					switch (type) {
						case 1: // date
							item.setDate(Integer.parseInt(value));
							break;

						case 2: // number
							item.setNumber(value);
							break;

						case 3: // big
							item.setBig(Float.parseFloat(value));
							break;
						case 4: // small
							// small is parsed as an int, so a decimal string fails and leaves
							// small unchanged.
							item.setSmall(Integer.parseInt(value));
							break;

						case 5: // type
							item.setType(value);
							break;
					}
				}
				items.set(i, item);
				onItemsChanged(items);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds 50 placeholder rows numbered 1 to 50 with number "#", zero big and small, and type
	 * "N".
	 */
	private void createEmptyItems() {
		Account account = app.getUserInfo();
		int defaultCount = 1;
		if (account != null) {
			// Uses the same default date code as the padding in loadItemsFromKey.
			defaultCount = Integer.parseInt(account.getDefaultDay());
		}
		items = new ArrayList<>();
		for (int i = 1; i < 51; i++) {
			ProductItem emptyItem = new ProductItem();
			emptyItem.setId(i);
			// Uses the current key, which is the extra's key if one was given and the loadKey
			// result otherwise.
			emptyItem.setKey(key);
			emptyItem.setDate(defaultCount);
			emptyItem.setNumber("#");
			emptyItem.setBig(0);
			emptyItem.setSmall(0);
			emptyItem.setType("N");
			items.add(emptyItem);
		}
	}

	private void loadData() {
		// loadItemsFromKey may replace key, so it must run before createEmptyItems stamps key onto
		// the placeholders.
		items = loadItemsFromKey();
		if (items == null || items.size() <= 0) {
			createEmptyItems();
			onItemsChanged(items);
		}
		renderItems();
	}

	/**
	 * Produces title text such as "Acc:M1,Pg:2,Loc:3" from the config, or an empty string when
	 * there is no config.
	 */
	private String buildSummary() {
		StringBuffer buffer = new StringBuffer();
		if (app != null && app.getConfig() != null) {
			Credentials config = app.getConfig();
			buffer.append("Acc:").append(config.getMemberId())
					.append(",Pg:").append(config.getPage())
					.append(",Loc:").append(config.getLsf());
		}
		return buffer.toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		Log.i("Sam", System.currentTimeMillis() + "|detail1");
		// Read first so that every exit path can hand it back to MainActivity.
		fromSource = getActivity().getIntent().getIntExtra("from", 0);
		memberDao = new MemberDao(getActivity());

		app = (MyApp) getActivity().getApplicationContext();
		// Needs app set first, and must run before loadData, which may override the key.
		loadKey();

		View view = inflater.inflate(R.layout.fragment_input_detail, container,
				false);
		clearButton = (Button) view.findViewById(R.id.btn_clean);
		clearButton.setOnClickListener(this);
		backButton = (Button) view.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) view.findViewById(R.id.tv_title);
		itemContainer = (LinearLayout) view.findViewById(R.id.ll_inputdetail);

		keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
		// saveDetail later reads the login id from this account.
		account = app.getUserInfo();
		// Both DAOs must exist before loadData, which queries inputDetailDao.
		uploadItemDao = new UploadItemDao(getActivity());
		inputDetailDao = new InputDetailDao(getActivity());
		loadData();
		titleView.setText(buildSummary());

		return view;
	}

	@Override
	public void onKey(int keyCode, int[] keyCodes) {
		/**
		 * Here to receive the key value
		 */
		Editable editable = ((EditText) currentCellView()).getText();
		// editable and start come from the cell under the cursor before dispatch. Every case edits
		// that cell unless it moves the cursor or writes other cells by position.
		int start = ((EditText) currentCellView()).getSelectionStart();
		switch (keyCode) {
			case Keyboard.KEYCODE_DELETE:
				// In big and small cells, delete drops a whole fraction at once, so "2.75" becomes
				// "2"; otherwise it removes the character before the caret.
				if (cursor[1] == 3 || cursor[1] == 4) {
					String text = ((EditText) currentCellView()).getText().toString();
					if (!StringUtils.isEmpty(text)) {
						if (text.indexOf(".") > -1) {
							editable.clear();
							editable.append(text.substring(0, text.indexOf(".")));
						} else {
							if (start > 0) {
								editable.delete(start - 1, start);
							}
						}
					}
				} else {
					if ((EditText) currentCellView() != null && ((EditText) currentCellView()).length() > 0) {
						if (start > 0) {
							editable.delete(start - 1, start);
						}
					}
				}
				break;

			case Keyboard.KEYCODE_CANCEL:
				// Hides the custom keyboard view.
				new KeyboardController(keyboardView, getActivity(), R.xml.keyboard, this).hide();
				break;

			case -12: // next
				moveNextCell();
				break;

			case -13: // down
				moveDownRow();
				break;

			case -14: // up
				moveUpRow();
				break;

			// Keys -15, -16 and -17 set the fraction to .75, .5 and .25, replacing any old
			// fraction. "2.5" becomes "2.75", "3" becomes "3.75" and an empty cell becomes "0.75".
			case -15:
				String oldText = editable.toString();
				editable.clear();
				if (oldText.indexOf(".") > -1) {
					editable.append(oldText.substring(0, oldText.indexOf(".")) + ".75");
				} else {
					if (StringUtils.isEmpty(oldText)) {
						editable.append("0.75");
					} else {
						editable.append(oldText + ".75");
					}
				}
				break;

			case -16:
				oldText = editable.toString();
				editable.clear();
				if (oldText.indexOf(".") > -1) {
					editable.append(oldText.substring(0, oldText.indexOf(".")) + ".5");
				} else {
					if (StringUtils.isEmpty(oldText)) {
						editable.append("0.5");
					} else {
						editable.append(oldText + ".5");
					}
				}
				break;

			case -17:
				oldText = editable.toString();
				editable.clear();
				if (oldText.indexOf(".") > -1) {
					editable.append(oldText.substring(0, oldText.indexOf(".")) + ".25");
				} else {
					if (StringUtils.isEmpty(oldText)) {
						editable.append("0.25");
					} else {
						editable.append(oldText + ".25");
					}
				}
				break;

			// Type keys replace the whole cell text with a single letter.
			case -18: // N
				editable.clear();
				editable.append("N");
				break;

			case -19: // R
				editable.clear();
				editable.append("R");
				break;

			case -20: // K
				editable.clear();
				editable.append("K");
				break;

			case -21: // I
				editable.clear();
				editable.append("I");
				break;

			case -22: // G
				editable.clear();
				editable.append("G");
				break;

			// Copies big and small from the row above into the cursor's row, whatever column the
			// cursor is in; it does nothing on row 0.
			case -11:
				int y = cursor[0];
				if (y > 0) {
					setCellText(y, 3, getCellText(y - 1, 3));
					setCellText(y, 4, getCellText(y - 1, 4));

					// The type copies the row above, with two exceptions: a type containing x
					// becomes G, and a G above becomes N. For example, type "N" under "G" gives
					// "N".
					String type = getCellText(y, 5);
					String typeAbove = getCellText(y - 1, 5);
					if (StringUtils.isEmpty(type)) {
						setCellText(y, 5, typeAbove);
					} else {
						if (type.toLowerCase().indexOf("x") > -1) {
							typeAbove = "G";
							setCellText(y, 5, typeAbove);
						} else {
							if (typeAbove.equalsIgnoreCase("g")) {
								typeAbove = "N";
								setCellText(y, 5, typeAbove);
							} else {
								setCellText(y, 5, typeAbove);
							}
						}
					}
				}
				break;

			case -10: // T
				// Acts only in the number or small column. A number with x forces G; otherwise the
				// type toggles, with R becoming N and any other type becoming R.
				if (cursor[1] == 2 || cursor[1] == 4) {
					String type = getCellText(cursor[0], 5);
					String number = getCellText(cursor[0], 2);
					if (number.toLowerCase().indexOf("x") > -1) {
						setCellText(cursor[0], 5, "G");
					} else {
						if (type.equalsIgnoreCase("r")) {
							setCellText(cursor[0], 5, "N");
						} else {
							setCellText(cursor[0], 5, "R");
						}
					}
				}
				break;

			default:
				// Any other key code is typed as its character, so code 53 inserts "5".
				int index = start;
				// In the big column, typing into a decimal value or a lone "0" starts fresh, so
				// "2.5" followed by 7 gives "7".
				if (cursor[1] == 3) {
					String text = ((EditText) currentCellView()).getText().toString();
					if (!StringUtils.isEmpty(text)) {
						if (text.indexOf(".") > -1) {
							editable.clear();
							index = 0;
						} else if (text.equalsIgnoreCase(trimZeroSuffix(Float.toString(0)))) {
							editable.clear();
							index = 0;
						}
					}
				} else if (cursor[1] == 4) {
					String text = ((EditText) currentCellView()).getText().toString();
					if (StringUtils.isEmpty(text) || text.equalsIgnoreCase(Integer.toString(0))) {
						editable.clear();
						index = 0;
					}
				} else if (cursor[1] == 1) {
					// The date column is always replaced by the single key pressed.
					editable.clear();
					index = 0;
				}
				((EditText) currentCellView()).setSelection(((EditText) currentCellView()).length());
				editable.insert(index, Character.toString((char) keyCode));
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// The DAOs are created in onCreateView, so closing them here relies on the view having
		// been built.
		uploadItemDao.closeDatabase();
		inputDetailDao.closeDatabase();

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Back saves, and saveDetail decides whether to show the totals or return straight
				// away.
				saveDetail();
				break;

			case R.id.btn_clean:
				// Clear asks for confirmation first; Yes returns to MainActivity without calling
				// saveDetail.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.text_plzConfirm);
				builder.setMessage(R.string.text_memo_cancel);
				builder.setPositiveButton(R.string.text_yes, new YesClickListener(this));
				builder.setNegativeButton(R.string.text_no, new DismissListener(this));
				builder.create().show();
				break;

			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
