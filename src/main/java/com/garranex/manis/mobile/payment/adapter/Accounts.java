/*
 * A ListView adapter over a caller-supplied list of Account objects: getCount follows the list
 * size, and getView builds a new row from rows_helpers_accounts for each position, ignoring any
 * recycled view.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.accounts.Account;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

import java.util.List;

public class Accounts extends BaseAdapter { //lists device accounts, showing type and name of each
    private List<Account> accounts;
    private LayoutInflater layoutInflater;

    public Accounts(AppCompatActivity activities, List<Account> account){
        this.accounts = account;
        this.layoutInflater = LayoutInflater.from(activities);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the Account, so code that needs the Account must
        // index the list it passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup){
        // A fresh row is inflated without a parent on every call, so convertView is never reused
        // and no old text has to be cleared.
        View view = layoutInflater.inflate(R.layout.rows_helpers_accounts, null);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView name = (TextView) view.findViewById(R.id.name);

        type.setText(this.accounts.get(i).type);
        name.setText(this.accounts.get(i).name);

        return view;
    }
}
