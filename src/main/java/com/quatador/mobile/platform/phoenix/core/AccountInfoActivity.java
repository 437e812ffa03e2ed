/*
 * Shows the account pages for one user. The user name comes from an intent extra and becomes the
 * toolbar title. A fetch task loads navigation entries into a list, and picking an entry opens the
 * member center with that user, the link and its client auth value. Each load replaces the list
 * contents, and a reported failure shows a try-again dialog.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One account's info: the groups of account pages fetched for it; a page opens in the member
 * center.
 */
public class AccountInfoActivity extends BaseThemedActivity implements AccountsListener, AccountInfoAdapter.ItemSelectListener {
    String userName;
    AccountInfoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_account_user_name");
        setContentView(R.layout.activity_manage_accounts);
        Toolbar toolbar = findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.title);
        title.setText(userName);
        RecyclerView list = findViewById(R.id.phoenix_manage_accounts_list);
        adapter = new AccountInfoAdapter(this);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The task gets this activity as a constructor argument and the user name read from the
        // intent.
        new NavGroupsFetchTask(this).execute(getApplicationContext(), userName);
    }

    @Override
    public void onAccountsLoaded(List<NavEntry> entries) {
        // The adapter is changed on the UI thread. The list is cleared and refilled, not merged,
        // so a second load leaves no duplicates.
        runOnUiThread(() -> {
            adapter.clearItems();
            adapter.items.addAll(entries);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onPositionSelected(int errorCode) {
        // Every error code gives the same try-again dialog.
        runOnUiThread(() -> DialogUtils.showMessageDialog(this, getString(R.string.phoenix_try_again_error), true));
    }

    @Override
    public void onSelected(String clientAuth, String href) {
        Intent intent = new Intent(this, MemberCenterActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("href", href);
        intent.putExtra("clientAuth", clientAuth);
        startActivity(intent);
    }
}
