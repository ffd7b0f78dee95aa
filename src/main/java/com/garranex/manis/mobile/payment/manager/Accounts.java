package com.garranex.manis.mobile.payment.manager;

import android.accounts.Account;
import android.accounts.AccountManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

/** Reads the device accounts (GET_ACCOUNTS is asked for by the caller). */
public class Accounts {
    private AppCompatActivity appCompatActivity;

    public Accounts(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public List<Account> readAccount() {
        return Arrays.asList(AccountManager.get(appCompatActivity).getAccounts());
    }
}
