/*
 * Keeps member records per login in the member table and maps them to PrintTemplate objects.
 * Members are added one at a time. They can be looked up by login and member id, or listed for a
 * login in member-id order, and the whole table can be cleared. Every read goes through
 * DbHelper.query and closes its cursor before returning.
 */
package com.dormetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormetia.data.PrintTemplate;

import java.util.ArrayList;
import java.util.List;

public class MemberDao extends DbHelper {

	public MemberDao(Context context) {
		super(context);
	}

	public void saveMember(PrintTemplate data) {

		ContentValues values = new ContentValues();
		values.put("memberid", data.getMemberId());
		values.put("bigcost", data.getBigCost());
		values.put("smallcost", data.getSmallCost());
		values.put("username", data.getUserName());
		// The key must match the schema's "aracode" spelling, not the getter's name.
		values.put("aracode", data.getAreaCode());
		values.put("loginid", data.getLoginId());
		values.put("phone", data.getPhone());
		values.put("sgdiscount", data.getSgDiscount());
		values.put("mgdiscount", data.getMgDiscount());

		// Each call adds a new row. Saving the same login and member id twice leaves two rows, and
		// findMember then returns the first of them.
		this.insert("member", "loginId", values);
	}

	/**
	 * Returns true when at least one row matches; only the row count is read.
	 */
	public boolean existsMember(String loginId, String memberId) {
		boolean result = false;

		// memberId is trimmed but loginId is not, so " 007 " finds a stored "007" while a padded
		// login id finds nothing. A null memberId throws.
		Cursor cursor = this.query("member", new String[] {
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

	public PrintTemplate findMember(String loginId, String memberId) {
		PrintTemplate result = null;

		Cursor cursor = this.query("member", new String[] {
				"id", "memberid", "bigcost",
				"smallcost", "aracode",
				"username", "loginid", "phone" , "sgdiscount", "mgdiscount"},
				" memberid=? and loginid=? ", new String[] { memberId.trim(), loginId },
				"memberid");
		// With several matching rows the first in memberid order is returned; with none, the
		// result stays null.
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			result = new PrintTemplate();
			result.setId(cursor.getInt(cursor
					.getColumnIndex("id")));
			result.setMemberId(cursor.getString(cursor
					.getColumnIndex("memberid")));
			result.setBigCost(cursor.getFloat(cursor
					.getColumnIndex("bigcost")));
			result.setSmallCost(cursor.getFloat(cursor
					.getColumnIndex("smallcost")));
			result.setAreaCode(cursor.getString(cursor
					.getColumnIndex("aracode")));
			result.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			result.setLoginId(cursor.getString(cursor
					.getColumnIndex("loginid")));
			result.setPhone(cursor.getString(cursor
					.getColumnIndex("phone")));
			result.setSgDiscount(cursor.getFloat(cursor
					.getColumnIndex("sgdiscount")));
			result.setMgDiscount(cursor.getFloat(cursor
					.getColumnIndex("mgdiscount")));
			
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns every member of the login sorted by memberid as text, so "10" comes before "9". An
	 * empty list means the login has no members.
	 */
	public List findMembersByLoginId(String loginId) {
		List result = new ArrayList();

		Cursor cursor = this.query("member", new String[] {
				"id", "memberid", "bigcost",
				"smallcost", "aracode",
				"username", "loginid", "phone" , "sgdiscount", "mgdiscount"},
				"loginid=?", new String[] { loginId },
				"memberid");

		while (cursor.moveToNext()) {
			PrintTemplate member = new PrintTemplate();

			member.setId(cursor.getInt(cursor
					.getColumnIndex("id")));
			member.setMemberId(cursor.getString(cursor
					.getColumnIndex("memberid")));
			member.setBigCost(cursor.getFloat(cursor
					.getColumnIndex("bigcost")));
			member.setSmallCost(cursor.getFloat(cursor
					.getColumnIndex("smallcost")));
			member.setAreaCode(cursor.getString(cursor
					.getColumnIndex("aracode")));
			member.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			member.setLoginId(cursor.getString(cursor
					.getColumnIndex("loginid")));
			member.setPhone(cursor.getString(cursor
					.getColumnIndex("phone")));

			member.setSgDiscount(cursor.getFloat(cursor
					.getColumnIndex("sgdiscount")));
			member.setMgDiscount(cursor.getFloat(cursor
					.getColumnIndex("mgdiscount")));
			result.add(member);

		}
		cursor.close();
		return result;
	}

	public void clearMembers() {
		// Removes the members of every login, not only the current one.
		this.deleteAll("member");
	}

}
