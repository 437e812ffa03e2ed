/*
 * Shows the stored accounts in a RecyclerView list, with a header row at position 0 and an
 * add-account row after the last account. refresh copies the accounts from the AccountStore into a
 * new sorted list, or tells the listener there are none. getItemCount, getItemViewType and
 * onBindViewHolder all account for the one-position shift that the header adds. Taps on account
 * rows and on the add row go to the single AccountListListener passed to the constructor, which
 * every holder shares.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

public final class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by a new list on each refresh and never null after construction; it is sorted by
     * label, and adapter position p shows items.get(p - 1).
     */
    private List<Account2> items;
    private AccountListListener listener;
    /**
     * The repository from the constructor is cast to AccountStore, so a repository of any other
     * type throws ClassCastException during construction.
     */
    private AccountStore accountStore;

    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.account_manage_accounts_header);
            Resources res = itemView.getResources();
            // The header string is formatted with the host app's label, so the text names
            // whichever app embeds this list.
            headerText.setText(res.getString(R.string.phoenix_manage_accounts_header, CoreUtils.getAppLabel(itemView.getContext())));
        }
    }

    final class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AccountListListener listener;
        private View view;
        AddAccountViewHolder(View itemView, AccountListListener listener) {
            super(itemView);
            this.listener = listener;
            view = itemView;
            // The add row shows the alternate label string only when the host package name equals
            // this exact value; otherwise the layout's own text stays.
            if("com.yahoo.mobile.client.android.nativemail".equals(view.getContext().getPackageName())) {
                TextView tv = (TextView) view.findViewById(R.id.phoenix_tv_manage_accounts_add);
                tv.setText(R.string.phoenix_manage_accounts_add_yahoo);
            }
        }

        @Override
        public final void onClick(View v) {
            listener.onAddAccount();
            // After one tap the row stops taking clicks; calling setOnClickListener again in
            // onBindViewHolder makes a View clickable again when this holder is rebound.
            view.setClickable(false);
        }
    }

    final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView displayNameView;
        private final TextView usernameView;
        private final ImageView profileImageView;
        private View rowView;
        private PhoenixAccount account;
        protected Context context;
        protected AccountListListener listener;

        AccountViewHolder(View itemView, AccountListListener listener) {
            super(itemView);
            context = itemView.getContext();
            displayNameView = (TextView) itemView.findViewById(
                    R.id.account_display_name);
            usernameView = (TextView) itemView.findViewById(
                    R.id.account_username);
            profileImageView = (ImageView) itemView.findViewById(R.id.account_profile_image);
            this.listener = listener;
            this.rowView = itemView;
        }

        public final void bind(Account2 account) {
            // The cast means any Account2 that is not a PhoenixAccount throws ClassCastException
            // here.
            this.account = (PhoenixAccount) account;
            String username = account.getUsername();
            String displayName = CoreUtils.getDisplayName(account);
            // With no display name, the username moves to the main line and the second line is
            // hidden with INVISIBLE rather than GONE, so it keeps its space and every row keeps
            // the same height.
            if (StringUtils.isEmpty(displayName)) {
                displayNameView.setText(username);
                usernameView.setVisibility(View.INVISIBLE);
            } else {
                displayNameView.setText(displayName);
                usernameView.setText(username);
                usernameView.setVisibility(View.VISIBLE);
            }

            // The image URI comes from the account's "image_uri" user data and is loaded through
            // the shared HTTP client.
            String profileUri = this.account.getUserData("image_uri");
            ProfileImageLoader.load(PhoenixHttp.getInstance(context).client, context, profileUri, profileImageView);
            rowView.setOnClickListener(this);
            // Accessibility services read this as the username, a comma, then the localized
            // select-account text.
            rowView.setContentDescription(
                    account.getUsername() + ","
                            + itemView.getContext().getString(R.string.phoenix_accessibility_select_account));
        }

        @Override
        public final void onClick(View v) {
            // A holder that was detached by a refresh before the tap reports NO_POSITION, and the
            // tap is then ignored rather than reporting a stale account.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onAccountSelected(account);
            }
        }
    }

    public interface AccountListListener {
        void onAccountSelected(Account2 account);

        void onAddAccount();

        void onNoAccounts();
    }
    AccountListAdapter(AccountListListener listener, AccountRepository accountRepo) {
        this.listener = listener;
        this.accountStore = (AccountStore) accountRepo;
        // refresh runs in the constructor, so the listener can receive onNoAccounts before the
        // adapter is attached to any view.
        refresh();
    }

    final void refresh() {
        List<Account2> accounts = accountStore.getAccounts();
        this.items = new ArrayList<>();
        // With no accounts, items stays an empty list rather than null, so getAccountCount and
        // getItemViewType still work; the header and add rows still appear.
        if (StringUtils.isEmpty(accounts)) {
            listener.onNoAccounts();
        } else {
            items.addAll(accounts);
            CoreUtils.sortByLabel(items);
        }
        // The whole list is replaced, so the adapter signals a full data change rather than
        // individual row changes.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // These cases must match the values from getItemViewType: 0 for the header, 1 for an
        // account row, 2 for the add row.
        switch (viewType) {
            case 0:
                View header = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, viewGroup, false);
                return new HeaderViewHolder(header);
            case 1:
                View row = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.account_picker_list_item_account, viewGroup, false);
                return new AccountViewHolder(row, listener);
            case 2:
                View footer = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, viewGroup, false);
                return new AddAccountViewHolder(footer, listener);
        }

        throw new IllegalArgumentException("view type not defined");
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A header holder needs nothing bound, because its text is set once when it is created.
        if (viewHolder instanceof AccountViewHolder) {
            // Header is first item, so subtract 1 from position to get the right account
            ((AccountViewHolder) viewHolder).bind(items.get(position - 1));
        } else if (viewHolder instanceof AddAccountViewHolder) {
            AddAccountViewHolder manageAccountAddViewHolder = (AddAccountViewHolder) viewHolder;
            // The holder is registered as the row's click listener on every bind, which also makes
            // the row clickable again after an earlier tap.
            manageAccountAddViewHolder.itemView.setOnClickListener(manageAccountAddViewHolder);
        }
    }

    public final int getAccountCount() {
        // Example: with 3 accounts this returns 3, and with an empty list it returns 0.
        return !StringUtils.isEmpty(items) ? items.size() : 0;
    }

    @Override
    public final int getItemCount() {
        // Need header item and footer item
        return getAccountCount() + 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Header is top item, account rows are second through N+1, Add Account is N+2
        int ADAPTER_TYPE_ACCOUNT_HEADER = 0;
        int ADAPTER_TYPE_ACCOUNT_LIST_ITEM = 1;
        int ADAPTER_TYPE_ACCOUNT_ADD = 2;
        // Example: with 3 accounts, position 0 is the header, positions 1 to 3 are accounts and
        // position 4 is the add row; with no accounts, position 1 is the add row.
        if (position == 0) {
            return ADAPTER_TYPE_ACCOUNT_HEADER;
        } else if (position == items.size() + 1) {
            return ADAPTER_TYPE_ACCOUNT_ADD;
        } else {
            return ADAPTER_TYPE_ACCOUNT_LIST_ITEM;
        }
    }
}
