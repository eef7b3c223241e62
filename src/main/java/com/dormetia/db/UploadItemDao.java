/*
 * Tracks print records queued for upload in the uploaditem table. Each record is tagged by login,
 * an lsf value, an uploaded flag and a key that it shares with inputdetail rows. Records are saved
 * with an explicit flag, listed by login and lsf or by key, and marked uploaded by key. They are
 * removed either alone or together with their inputdetail rows. Each list read maps every column
 * back onto a PrintRecord.
 */
package com.dormetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormetia.common.StringUtils;
import com.dormetia.data.PrintRecord;

import java.util.ArrayList;
import java.util.List;

public class UploadItemDao extends DbHelper {
	public UploadItemDao(Context context) {
		super(context);
	}

	/**
	 * Filters by login, upload flag and the lsf column. A blank order falls
	 * back to "id desc", newest first.
	 */
	public List findPending(String loginId, String lsf, boolean isUploaded,
			String orderByCol) {
		// orderByCol is a full ORDER BY clause with column and direction, such as "timestamp asc".
		if (StringUtils.isBlank(orderByCol))
			orderByCol = "id desc";
		List result = new ArrayList();
		// isUploaded is passed as "1" or "0" through boolToInt, the same encoding saveUploadItem
		// and markUploaded use to store the flag.
		Cursor cursor = this.query("uploaditem", null,
				"loginid=? and uploadedFlag=? and lsf=?", new String[] {
						loginId, Integer.toString(boolToInt(isUploaded)),
						lsf }, orderByCol);
		while (cursor.moveToNext()) {
			PrintRecord uploadItem = new PrintRecord();

			uploadItem.setId(cursor.getInt(cursor
					.getColumnIndex("id")));
			uploadItem.setMemberId(cursor.getString(cursor
					.getColumnIndex("memberid")));
			uploadItem.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			uploadItem.setBig(cursor.getFloat(cursor
					.getColumnIndex("big")));
			uploadItem.setSmall(cursor.getFloat(cursor
					.getColumnIndex("small")));
			uploadItem.setBigCost(cursor.getFloat(cursor
					.getColumnIndex("bigcost")));
			uploadItem.setSmallCost(cursor.getFloat(cursor
					.getColumnIndex("smallcost")));
			uploadItem.setAmount(cursor.getFloat(cursor
					.getColumnIndex("amt")));

			uploadItem.setPage(cursor.getString(cursor
					.getColumnIndex("page")));
			uploadItem.setLsf(cursor.getString(cursor
					.getColumnIndex("lsf")));
			// The value is read with getLong, so values beyond the int range survive.
			uploadItem.setTimestamp(cursor.getLong(cursor
					.getColumnIndex("timestamp")));

			uploadItem.setUrlDetail(cursor.getString(cursor
					.getColumnIndex("urldetail")));
			uploadItem.setKey(cursor.getString(cursor
					.getColumnIndex("key")));
			uploadItem.setLoginId(cursor.getString(cursor
					.getColumnIndex("loginid")));
			uploadItem.setUploaded(intToBool(cursor.getInt(cursor
					.getColumnIndex("uploadedflag"))));

			result.add(uploadItem);

		}
		cursor.close();
		return result;
	}

	/**
	 * A blank order falls back to newest id first.
	 */
	public List findByKey(String key, boolean isUploaded, String orderByCol) {
		if (StringUtils.isBlank(orderByCol))
			orderByCol = "id desc";
		List result = new ArrayList();
		// Unlike findPending, this does not filter on login or lsf, so rows of any login with this
		// key are returned.
		Cursor cursor = this.query("uploaditem", null,
				"key=? and uploadedFlag=?",
				new String[] { key, Integer.toString(boolToInt(isUploaded)) },
				orderByCol);
		while (cursor.moveToNext()) {
			PrintRecord uploadItem = new PrintRecord();

			uploadItem.setId(cursor.getInt(cursor
					.getColumnIndex("id")));
			uploadItem.setMemberId(cursor.getString(cursor
					.getColumnIndex("memberid")));
			uploadItem.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			uploadItem.setBig(cursor.getFloat(cursor
					.getColumnIndex("big")));
			uploadItem.setSmall(cursor.getFloat(cursor
					.getColumnIndex("small")));
			uploadItem.setBigCost(cursor.getFloat(cursor
					.getColumnIndex("bigcost")));
			uploadItem.setSmallCost(cursor.getFloat(cursor
					.getColumnIndex("smallcost")));
			uploadItem.setAmount(cursor.getFloat(cursor
					.getColumnIndex("amt")));

			uploadItem.setPage(cursor.getString(cursor
					.getColumnIndex("page")));
			uploadItem.setLsf(cursor.getString(cursor
					.getColumnIndex("lsf")));
			uploadItem.setTimestamp(cursor.getLong(cursor
					.getColumnIndex("timestamp")));

			uploadItem.setUrlDetail(cursor.getString(cursor
					.getColumnIndex("urldetail")));
			uploadItem.setKey(cursor.getString(cursor
					.getColumnIndex("key")));
			uploadItem.setLoginId(cursor.getString(cursor
					.getColumnIndex("loginid")));
			uploadItem.setUploaded(intToBool(cursor.getInt(cursor
					.getColumnIndex("uploadedflag"))));

			result.add(uploadItem);

		}
		cursor.close();
		return result;
	}

	/**
	 * The stored flag comes from isUploaded, not from the record's own uploaded value, and the
	 * table assigns the id.
	 */
	public void saveUploadItem(PrintRecord uploadedItem, boolean isUploaded) {

		ContentValues values = new ContentValues();

		values.put("key", uploadedItem.getKey());
		values.put("loginid", uploadedItem.getLoginId());
		values.put("memberid", uploadedItem.getMemberId());
		values.put("username", uploadedItem.getUserName());
		values.put("page", uploadedItem.getPage());
		values.put("lsf", uploadedItem.getLsf());
		values.put("big", uploadedItem.getBig());
		values.put("small", uploadedItem.getSmall());
		// Mixed-case keys such as "bigCost" and "timeStamp" still land in bigcost and timestamp
		// because SQLite column names ignore case.
		values.put("bigCost", uploadedItem.getBigCost());
		values.put("smallCost", uploadedItem.getSmallCost());
		values.put("amt", uploadedItem.getAmount());

		values.put("timeStamp", uploadedItem.getTimestamp());
		values.put("urlDetail", uploadedItem.getUrlDetail());
		values.put("uploadedFlag", boolToInt(isUploaded));

		this.insert("uploaditem", "key", values);

	}

	/**
	 * For each matching row that has a key, inputdetail rows with the same key are removed first, then the
	 * uploaditem rows sharing that key.
	 */
	public void deleteUploaded(String loginId, String lsf, boolean isUploaded) {
		// Uses the same filter as findPending, newest id first.
		Cursor cursor = this.query("uploaditem", null,
				"loginid=? and uploadedFlag=? and lsf=?", new String[] {
						loginId, Integer.toString(boolToInt(isUploaded)),
						lsf }, "id desc");
		// Several rows may share a key. Each later visit repeats the deletes, which then remove
		// nothing.
		while (cursor.moveToNext()) {
			String key = cursor.getString(cursor
					.getColumnIndex("key"));

			// cascade delete
			if (!StringUtils.isBlank(key)) {
				this.delete("inputdetail", "key=?",
						new String[] { key });
				// Removes every uploaditem row with this key, even rows with a different login,
				// flag or lsf. Rows whose key is blank stay in place.
				this.delete("uploaditem", "key=?",
						new String[] { key });
			}
		}

		cursor.close();

	}

	/**
	 * Passing false moves rows back to the pending state that findPending lists when isUploaded is
	 * false.
	 */
	public void markUploaded(String key, boolean isUploaded) {
		ContentValues values = new ContentValues();
		values.put("uploadedFlag", boolToInt(isUploaded));
		// Sets the flag on every row with this key, whatever its login or lsf.
		this.update("uploaditem", values, "key=?",
				new String[] { key });

	}

	public void deleteByKey(String key) {

		// A blank key returns early, so it never matches rows whose key is empty.
		if (StringUtils.isBlank(key))
			return;

		// Only uploaditem rows are removed. inputdetail rows with the same key stay unless they
		// are deleted through InputDetailDao.deleteByKey.
		this.delete("uploaditem", "key=?",
				new String[] { key });

	}
}
