/*
 * Click listener for a saved record row that reopens that record for editing. It looks up the
 * record's member by login id and member id, and copies the record's lsf, user name, page and
 * member id into a new Credentials along with that member. It stores the Credentials through
 * app.setConfig, starts InputDetailActivity and then finishes the host activity. The fragment is
 * reached through outer.loadThread.owner.
 */
package com.dormetia.task;

import android.content.Intent;
import android.view.View;

import com.dormetia.data.Credentials;
import com.dormetia.data.PrintRecord;
import com.dormetia.data.PrintTemplate;
import com.dormetia.input.InputDetailActivity;

class EditItemClickListener implements View.OnClickListener {
    final ShowAllListTask outer;
    final PrintRecord item;

    EditItemClickListener(ShowAllListTask outer, PrintRecord record) {
        this.outer = outer;
        this.item = record;

    }
    @Override
    public void onClick(View v) {
        PrintTemplate member = outer.loadThread.owner.memberDao.findMember(item.getLoginId(), item.getMemberId());
        Credentials credentials = new Credentials();
        credentials.setLsf(item.getLsf());
        credentials.setUserName(item.getUserName());
        credentials.setPage(item.getPage());
        credentials.setMemberId(item.getMemberId());

        credentials.setMember(member);
        outer.loadThread.owner.app.setConfig(credentials);
        Intent intent = new Intent(outer.loadThread.owner.getActivity(), InputDetailActivity.class);
        // Only the key and a source flag of 1 are passed as extras; the rest goes through
        // app.setConfig.
        intent.putExtra("key", item.getKey());
        intent.putExtra("from", 1);
        outer.loadThread.owner.startActivity(intent);
        outer.loadThread.owner.getActivity().finish();
    }
}
