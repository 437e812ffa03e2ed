/*
 * Drives the manage-accounts list: row 0 is a header, then one row per account sorted by label,
 * and outside edit mode an add-account row plus, optionally, sign-in options and QR scanner rows.
 * Accounts are copied from the store in loadAccounts; view types 0 to 4 link getItemViewType to
 * onCreateViewHolder. Account rows send remove, info, alert and toggle actions to an
 * AccountActionListener. Turning an account off can first show a confirmation dialog, up to five
 * times overall, and the listener's callback then resyncs the switch with the account's real state
 * on the main thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every account row, so the remove tooltip is shown at most once while this stays
     * true.
     */
    boolean tooltipShown = false;

    /**
     * Created from the first parent's context in onCreateViewHolder, which always runs before any
     * bind or click that uses it.
     */
    public Tooltip tooltipHelper;

    private AccountStore accountManager;
    /**
     * Sorted copy of the store's accounts; loadAccounts always sets a non-null list, possibly
     * empty.
     */
    List<Account2> accounts;
    AccountActionListener listener;
    /**
     * When true, the sign-in options and QR scanner rows are added after the add-account row.
     */
    boolean showSignInOptions;

    /**
     * In edit mode only the header and account rows are counted, and account rows show the remove
     * control in place of the switch.
     */
    boolean editMode;

    /**
     * The listener must be assigned before loadAccounts runs, because an empty store calls
     * onEmptyAccounts from inside the constructor.
     */
    ManageAccountsAdapter(AccountActionListener listener, AccountRepository accountManager,
                          boolean showSignInOptions) {
        this.listener = listener;
        this.showSignInOptions = showSignInOptions;
        this.accountManager = (AccountStore) accountManager;
        loadAccounts();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (tooltipHelper == null) {
            tooltipHelper = new Tooltip(parent.getContext());
        }
        // Each case must match a value returned by getItemViewType; any other value throws.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, parent, false));
            case 1:
                return new AccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_account, parent, false), listener);
            case 2:
                return new AddAccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, parent, false), listener);
            case 3:
                return new SignInOptionsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_sign_in_options, parent, false));
            case 4:
                return new QrScannerViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_qr_scanner, parent, false), listener);
            default:
                throw new IllegalArgumentException("view type not defined");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class, not by position; the header text changes with
        // editMode.
        if (holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).bind(getAccount(position), editMode);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            if (editMode) {
                headerHolder.headerText.setText(headerHolder.itemView.getResources().getString(R.string.phoenix_manage_accounts_edit_mode_header));
            } else {
                headerHolder.headerText.setText(
                        headerHolder.itemView.getResources().getString(R.string.phoenix_manage_accounts_header, CoreUtils.getAppLabel(headerHolder.itemView.getContext()))
                );
            }
        } else if (holder instanceof AddAccountViewHolder) {
            AddAccountViewHolder addAccountHolder = (AddAccountViewHolder) holder;
            // setOnClickListener makes the row clickable again, undoing the setClickable(false)
            // done by its last tap.
            addAccountHolder.itemView.setOnClickListener(addAccountHolder);
        } else if (holder instanceof QrScannerViewHolder) {
            QrScannerViewHolder qrScannerHolder = (QrScannerViewHolder) holder;
            qrScannerHolder.itemView.setOnClickListener(qrScannerHolder);
        }
    }

    final Account2 getAccount(int position) {
        // Subtracts one for the header row, e.g. position 1 maps to index 0.
        return accounts.get(position - 1);
    }

    public final int getAccountCount() {
        // Returns 0 for an empty list instead of failing.
        return StringUtils.isEmpty(accounts) ? 0 : accounts.size();
    }

    @Override
    public final int getItemCount() {
        // Accounts
        int itemCount = getAccountCount();

        // Add account, sign-in options and QR scanner
        if (!editMode) {
            // Example: 2 accounts with sign-in options give 2 + 3, plus the header below, so 6
            // rows; without options the total is 4; in edit mode it is 3.
            itemCount = showSignInOptions ? itemCount + 3 : ++itemCount;
        }

        // Manage accounts header
        itemCount++;

        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // With 2 accounts and options shown: 0 is header, 3 add account, 4 sign-in options, 5 QR
        // scanner, and 1 and 2 fall through to account rows.
        if (position == 0) { // Manage accounts header
            return 0;
        } else if (position == accounts.size() + 1) { // Add account
            return 2;
        } else if (position == accounts.size() + 2 && showSignInOptions) { // Sign-in options
            return 3;
        } else if (position == accounts.size() + 3 && showSignInOptions) { // QR Scanner
            return 4;
        } else {
            return 1;
        }
    }

    final void loadAccounts() {
        // Replaces the list with a new one, so changes to the store's list do not reach it.
        List<Account2> accounts = accountManager.getAccounts();
        this.accounts = new ArrayList<>();
        if (StringUtils.isEmpty(accounts)) {
            // The list stays empty, so only the header and fixed rows are shown.
            listener.onEmptyAccounts();
        } else {
            this.accounts.addAll(accounts);
            CoreUtils.sortByLabel(this.accounts);
        }
        // Redraws every row, because counts and positions may all have shifted.
        notifyDataSetChanged();
    }

    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView headerText;

        HeaderViewHolder(View v) {
            super(v);
            headerText = v.findViewById(R.id.account_manage_accounts_header);
        }
    }

    static final class SignInOptionsViewHolder extends RecyclerView.ViewHolder {
        SignInOptionsViewHolder(View v) {
            super(v);
        }
    }

    final class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AccountActionListener listener;
        private View rowView;

        AddAccountViewHolder(View v, AccountActionListener listener) {
            super(v);
            this.listener = listener;
            this.rowView = v;
        }

        @Override
        public void onClick(View view) {
            listener.onAddAccount();
            // Stops repeated taps from firing onAddAccount again until the row is bound again.
            rowView.setClickable(false);
        }
    }

    final class QrScannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AccountActionListener listener;
        private View rowView;

        QrScannerViewHolder(View v, AccountActionListener listener) {
            super(v);
            this.listener = listener;
            this.rowView = v;
        }

        @Override
        public void onClick(View view) {
            listener.onQrScannerClicked();
            // Stops repeated taps until onBindViewHolder sets the click listener again.
            rowView.setClickable(false);
        }
    }

    /**
     * One account row; a recycled holder keeps its listeners and is pointed at a new account on
     * each bind.
     */
    final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private final TextView displayNameView;
        private final TextView usernameView;
        private final ImageView profileImageView;
        private final ImageView currentAccountTick;
        final SwitchCompat stateToggle;
        private final TextView removeView;
        final TextView infoView;
        private final ImageView alertView;
        private final CoordinatorLayout coordinatorLayout;

        /**
         * The dialog click handlers cast this to ManageAccountsActivity, so rows must be inflated
         * within that activity.
         */
        protected Context context;
        private LinearLayout accountNamesLayout;
        PhoenixAccount account;

        AccountActionListener listener;

        AccountViewHolder(View v, AccountActionListener listener) {
            super(v);
            context = v.getContext();
            displayNameView = v.findViewById(R.id.account_display_name);
            usernameView = v.findViewById(R.id.account_username);
            profileImageView = v.findViewById(R.id.account_profile_image);
            currentAccountTick = v.findViewById(R.id.current_account_tick);
            stateToggle = v.findViewById(R.id.account_state_toggle);
            removeView = v.findViewById(R.id.account_remove);
            infoView = v.findViewById(R.id.account_info);
            alertView = v.findViewById(R.id.account_alert);
            coordinatorLayout = v.findViewById(R.id.account_coordinator);
            accountNamesLayout = v.findViewById(R.id.account_names);
            this.listener = listener;
            infoView.setOnClickListener(this);
            alertView.setOnClickListener(this);
        }

        /**
         * Sets every view from the account and mode; the toggle listener is attached last.
         */
        public void bind(Account2 item, boolean editMode) {
            account = (PhoenixAccount) item;
            String username = item.getUsername();
            // The tick appears only for a logged-in, enabled account whose username matches the
            // current account.
            if (account.isLoggedIn() && account.isEnabled() && username.equals(CoreUtils.getCurrentAccount(context))) {
                currentAccountTick.setVisibility(View.VISIBLE);
            } else {
                currentAccountTick.setVisibility(View.GONE);
            }
            String displayName = CoreUtils.getDisplayName(item);
            if (TextUtils.isEmpty(displayName)) {
                displayNameView.setText(username);
                // INVISIBLE rather than GONE keeps the username's space in the layout.
                usernameView.setVisibility(View.INVISIBLE);
            } else {
                displayNameView.setText(displayName); // display name
                updateContentDescriptions();

                usernameView.setText(username); // username
                usernameView.setVisibility(View.VISIBLE);
            }

            ProfileImageLoader.load(PhoenixHttp.getInstance(context).client, context, account.getUserData("image_uri"),
                    profileImageView);

            infoView.setContentDescription(itemView.getContext().getString(R.string.phoenix_accessibility_account_info_button_in_manage_account, item.getUsername()));

            // On a recycled holder the earlier listener is still attached and may fire here;
            // because the value equals the account's own state, onCheckedChanged skips the toggle.
            stateToggle.setChecked(account.isLoggedIn() && account.isEnabled());

            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountNamesLayout.getLayoutParams();

            if (!editMode) {
                stateToggle.setVisibility(View.VISIBLE);
                removeView.setVisibility(View.INVISIBLE);
                infoView.setVisibility(View.VISIBLE);

                // A disabled account shows the alert icon, and the names layout then ends at the
                // alert icon instead of the remove control.
                if (!account.isEnabled()) {
                    alertView.setVisibility(View.VISIBLE);
                    layoutParams.addRule(RelativeLayout.START_OF, R.id.account_alert);
                } else {
                    alertView.setVisibility(View.GONE);
                    layoutParams.addRule(RelativeLayout.START_OF, R.id.account_remove);
                }
            } else {
                alertView.setVisibility(View.GONE);
                stateToggle.setVisibility(View.INVISIBLE);
                removeView.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);

                // Only the first account row bound in edit mode shows the tooltip, because the
                // flag lives on the adapter.
                if (!tooltipShown) {
                    tooltipShown = true;
                    tooltipHelper.show(removeView, "Remove", Html.fromHtml(context.getResources().getString(R.string.phoenix_manage_accounts_remove_tooltip)), 0);
                }
                layoutParams.addRule(RelativeLayout.START_OF, R.id.account_remove);
            }

            // Dims the row from the switch value just set, not straight from the account.
            setEnabledAppearance(stateToggle.isChecked());
            removeView.setOnClickListener(this);
            removeView.setContentDescription(itemView.getContext().getString(
                    R.string.phoenix_accessibility_account_remove_manage_account, account.getUserData("username")));

            stateToggle.setOnCheckedChangeListener(this);
        }


        @Override
        public void onClick(View view) {
            if (view == removeView) {
                // A row being removed or awaiting layout reports NO_POSITION; the remove action is
                // skipped then.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onRemoveAccount(getAdapterPosition(), account);
                    tooltipHelper.dismiss();
                }
            } else if (view == infoView) {
                listener.onAccountInfoClicked(account);
            } else if (view == alertView) {
                listener.onAlertClicked(account.getUserData("username"));
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

            // The start event is logged before the id check, so programmatic setChecked calls also
            // log it.
            if (isChecked) {
                AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_start", null);
            } else {
                AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_toggle_off_account_start", null);
            }

            if (buttonView.getId() != R.id.account_state_toggle) {
                return;
            }

            final Runnable callback = () -> notifyToggleResult(isChecked);

            // Acts only when the new value differs from the account's real state, so resyncing the
            // switch never starts another toggle.
            if (isChecked != (account.isLoggedIn() && account.isEnabled())) {
                SharedPreferences prefs = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE);
                // The count starts at 1 and rises after each dialog: the dialog appears while it
                // is 1 to 5, so five times, and from the sixth turn-off the toggle runs with no
                // dialog.
                int confirmationShowCounter = prefs.getInt("toggle_account_dialog_confirmation_counter", 1);

                // Show the confirmation dialog only if we haven't shown it more than 5 times
                if (confirmationShowCounter <= 5 && !isChecked) {
                    // Position taken when the dialog opens, passed on later when the user
                    // confirms.
                    final int index = getAdapterPosition();
                    final Dialog dialog = new Dialog(context);
                    String title = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_title, account.getUsername());
                    String desc = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_desc);
                    String positiveText = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_button);
                    String negativeText = context.getResources().getString(R.string.phoenix_cancel);
                    //show toggle off confirmation dialog with two buttons
                    DialogUtils.showTwoButtonDialog(dialog, title, desc, positiveText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Nothing runs if the activity is finishing; the dialog is
                                    // then neither dismissed nor acted on.
                                    if (!((ManageAccountsActivity) context).isFinishing()) {
                                        dialog.dismiss();
                                        listener.onToggleAccount(index, account, callback);
                                    }
                                }
                            }, negativeText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!((ManageAccountsActivity) context).isFinishing()) {
                                        dialog.dismiss();
                                        // Sets the switch back on; the account was never turned
                                        // off, so onCheckedChanged finds no mismatch and starts no
                                        // toggle.
                                        stateToggle.setChecked(true);
                                        setEnabledAppearance(stateToggle.isChecked());
                                        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_toggle_off_cancel", null);
                                    }
                                }
                            }
                    );
                    // Only the two buttons can close the dialog, so one of the two handlers always
                    // runs.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    //Increase the number of times confirmation dialog shown
                    int value = confirmationShowCounter + 1;
                    // apply() writes in the background; the count is raised as soon as the dialog
                    // shows, whichever button is pressed later.
                    prefs.edit().putInt("toggle_account_dialog_confirmation_counter", value).apply();
                } else {
                    listener.onToggleAccount(getAdapterPosition(), account, callback);
                }
                // Dims or restores the row right away, even while the dialog is still open.
                setEnabledAppearance(isChecked);
            }
        }

        private void notifyToggleResult(boolean isChecked) {
            // Both steps are posted to the main looper, so the listener may call the callback from
            // any thread; the snackbar is posted first.
            if (!isChecked) {
                AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_toggle_off_success", null);
                new Handler(Looper.getMainLooper()).post(this::showDisabledSnackbar);
            }
            // sync
            new Handler(Looper.getMainLooper()).post(this::syncToggleState);
        }

        private void showDisabledSnackbar() {
            // A disabled account cannot be current, so the tick is hidden.
            currentAccountTick.setVisibility(View.GONE);
            final Snackbar disabledSnackbar = Snackbar.make(coordinatorLayout, R.string.phoenix_manage_accounts_disable_message, Snackbar.LENGTH_LONG);
            final View sbview = disabledSnackbar.getView();
            sbview.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.phoenix_disable_account_snackbar_bg_));
            disabledSnackbar.show();
        }

        private void syncToggleState() {
            // Puts the switch back to the account's actual state, e.g. back on if the turn-off did
            // not take effect.
            stateToggle.setChecked(account.isLoggedIn() && account.isEnabled());
            updateContentDescriptions();
        }

        private void updateContentDescriptions() {
            final String user = account.getUserData("username");
            stateToggle.setContentDescription(itemView.getContext().getString(
                    R.string.phoenix_accessibility_account_switch_in_manage_account, user));

            if (account.isLoggedIn() && account.isEnabled()) {
                itemView.setContentDescription(user + " " + itemView.getContext().getString(
                        R.string.phoenix_accessibility_account_enabled));
            } else {
                itemView.setContentDescription(user + " " + itemView.getContext().getString(
                        R.string.phoenix_accessibility_account_disabled));
            }
        }

        final void setEnabledAppearance(boolean enabled) {
            // Disabled rows are drawn at half opacity and their info button stops responding.
            float alpha = enabled ? 1F : 0.5F;
            displayNameView.setAlpha(alpha);
            profileImageView.setAlpha(alpha);
            usernameView.setAlpha(alpha);
            infoView.setAlpha(alpha);
            infoView.setEnabled(enabled);
        }
    }

    /**
     * Implemented by the host screen; the adapter only reports what the user did and never changes
     * accounts itself.
     */
    public interface AccountActionListener {
        void onAddAccount();

        /**
         * The callback must be run when the toggle finishes so the row can resync with the
         * account.
         */
        void onToggleAccount(int index, Account2 account, Runnable callback);

        void onRemoveAccount(int index, Account2 account);

        void onAccountInfoClicked(Account2 account2);

        void onAlertClicked(String username);

        void onEmptyAccounts();

        void onQrScannerClicked();
    }
}
