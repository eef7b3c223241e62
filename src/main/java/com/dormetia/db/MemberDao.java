package com.dormetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormetia.data.PrintTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores PrintTemplate rows in the member table, scoped per login ID.
 */
public class MemberDao extends DbHelper {

	public MemberDao(Context context) {
		super(context);
	}

	/**
	 * Inserts unconditionally, so saving the same member twice creates duplicate rows.
	 * existsMember can be checked first.
	 */
	public void saveMember(PrintTemplate data) {

		ContentValues values = new ContentValues();
		values.put("memberid", data.getTitle());
		values.put("bigcost", data.getScale());
		values.put("smallcost", data.getSpacing());
		values.put("username", data.getHeader());
		values.put("aracode", data.getFooter());
		values.put("loginid", data.getBody());
		values.put("phone", data.getTrailer());
		values.put("sgdiscount", data.getTopMargin());
		values.put("mgdiscount", data.getBottomMargin());

		this.insert("member", "loginId", values);
	}

	/**
	 * True when at least one row matches. The member ID is trimmed but the login ID is not, and a
	 * null memberId throws on trim.
	 */
	public boolean existsMember(String loginId, String memberId) {
		boolean result = false;

		Cursor cursor = this.query2("member", new String[] {
				"id", "memberid", "bigcost",
				"smallcost", "aracode",
				"username", "loginid", "phone" , "sgdiscount", "mgdiscount"},
				" memberid=? and loginid=? ", new String[] { memberId.trim(), loginId },
				"memberid");
		if (cursor.getCount() > 0)
			result = true;

		cursor.close();
		return result;
	}

	/**
	 * Returns null when nothing matches. When several rows match, only the first in member-ID
	 * order is used.
	 */
	public PrintTemplate findMember(String loginId, String memberId) {
		PrintTemplate result = null;

		Cursor cursor = this.query2("member", new String[] {
				"id", "memberid", "bigcost",
				"smallcost", "aracode",
				"username", "loginid", "phone" , "sgdiscount", "mgdiscount"},
				" memberid=? and loginid=? ", new String[] { memberId.trim(), loginId },
				"memberid");
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			result = new PrintTemplate();
			// The row id is carried in the font-size field.
			result.setFontSize(cursor.getInt(cursor
					.getColumnIndex("id")));
			result.setTitle(cursor.getString(cursor
					.getColumnIndex("memberid")));
			result.setScale(cursor.getFloat(cursor
					.getColumnIndex("bigcost")));
			result.setSpacing(cursor.getFloat(cursor
					.getColumnIndex("smallcost")));
			result.setFooter(cursor.getString(cursor
					.getColumnIndex("aracode")));
			result.setHeader(cursor.getString(cursor
					.getColumnIndex("username")));
			result.setBody(cursor.getString(cursor
					.getColumnIndex("loginid")));
			result.setTrailer(cursor.getString(cursor
					.getColumnIndex("phone")));
			result.setTopMargin(cursor.getFloat(cursor
					.getColumnIndex("sgdiscount")));
			result.setBottomMargin(cursor.getFloat(cursor
					.getColumnIndex("mgdiscount")));
			
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns an empty list, never null, when the login has no members. Rows come back sorted by
	 * member ID.
	 */
	public List findMembersByLoginId(String loginId) {
		List result = new ArrayList();

		Cursor cursor = this.query2("member", new String[] {
				"id", "memberid", "bigcost",
				"smallcost", "aracode",
				"username", "loginid", "phone" , "sgdiscount", "mgdiscount"},
				"loginid=?", new String[] { loginId },
				"memberid");

		while (cursor.moveToNext()) {
			PrintTemplate font = new PrintTemplate();

			font.setFontSize(cursor.getInt(cursor
					.getColumnIndex("id")));
			font.setTitle(cursor.getString(cursor
					.getColumnIndex("memberid")));
			font.setScale(cursor.getFloat(cursor
					.getColumnIndex("bigcost")));
			font.setSpacing(cursor.getFloat(cursor
					.getColumnIndex("smallcost")));
			font.setFooter(cursor.getString(cursor
					.getColumnIndex("aracode")));
			font.setHeader(cursor.getString(cursor
					.getColumnIndex("username")));
			font.setBody(cursor.getString(cursor
					.getColumnIndex("loginid")));
			font.setTrailer(cursor.getString(cursor
					.getColumnIndex("phone")));

			font.setTopMargin(cursor.getFloat(cursor
					.getColumnIndex("sgdiscount")));
			font.setBottomMargin(cursor.getFloat(cursor
					.getColumnIndex("mgdiscount")));
			result.add(font);

		}
		cursor.close();
		return result;
	}

	/**
	 * Removes the members of every login, not only the current one.
	 */
	public void clearMembers() {
		this.deleteAll("member");
	}

}
