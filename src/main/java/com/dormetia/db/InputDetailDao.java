/*
 * Stores and reads product input lines in the inputdetail table, grouped by a string key. Each
 * ProductItem maps to one row. queryByKey rebuilds the items for a key and deleteByKey removes
 * them, both through the DbHelper helpers.
 */
package com.dormetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormetia.common.StringUtils;
import com.dormetia.data.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class InputDetailDao extends DbHelper {

	public InputDetailDao(Context context) {
		super(context);
	}

	public void saveDetail(ProductItem data) {
		ContentValues values = new ContentValues();
		// The id is taken from the item, since this table declares no primary key of its own.
		values.put("id", data.getId());
		values.put("key", data.getKey());
		values.put("date", data.getDate());
		values.put("number", data.getNumber());
		values.put("big", data.getBig());
		values.put("small", data.getSmall());
		values.put("type", data.getType());
		// "isEmpty" still lands in the isempty column because SQLite column names ignore case.
		values.put("isEmpty", data.isEmpty());

		this.insert("inputdetail", "key", values);
	}

	public List queryByKey(String key) {
		List result = new ArrayList();
		// No order is given, so rows come back in no defined order.
		Cursor cursor = this.query("inputdetail", null,
				"key=?", new String[] { key }, null);
		while (cursor.moveToNext()) {
			ProductItem data = new ProductItem();
			data.setId(cursor.getInt(cursor
					.getColumnIndex("id")));
			data.setKey(cursor.getString(cursor
					.getColumnIndex("key")));
			data.setDate(cursor.getInt(cursor
					.getColumnIndex("date")));
			data.setNumber(cursor.getString(cursor
					.getColumnIndex("number")));
			data.setBig(cursor.getFloat(cursor
					.getColumnIndex("big")));
			data.setSmall(cursor.getInt(cursor
					.getColumnIndex("small")));
			data.setType(cursor
					.getString(cursor.getColumnIndex("type")));
			// A stored 1 reads as empty. Any other value reads as not empty.
			data.setEmpty(intToBool(cursor.getInt(cursor
					.getColumnIndex("isempty"))));

			result.add(data);

		}
		cursor.close();
		return result;
	}

	public void deleteByKey(String key) {
		// A blank key returns early and deletes nothing, rather than matching rows whose key is
		// empty.
		if (StringUtils.isBlank(key))
			return;
		this.delete("inputdetail", "key=?",
				new String[] { key });
	}

}
