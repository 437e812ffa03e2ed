/*
 * Stores accounts of the app's account type directly in AccountManager, then opens
 * AccountPickerActivity with the intent the login builder resolves. It checks the rendered list
 * and its add-account row. The list puts one row before the accounts, shows the accounts by name
 * in alphabetical order, and ends with an add row that starts AuthActivity for a result. The
 * @After step clears the AccountStore and SessionProvider singletons so the next test builds them
 * from its own accounts.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The account picker that sign-in opens lists the accounts held and offers, in words, to add one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountPickerTest {

    @After
    public void forgetTheStoreAndSessionOfThisApplication() throws Exception {
        for (Class<?> singleton : new Class<?>[] {AccountStore.class, com.quatador.mobile.privacy.SessionProvider.class}) {
            // Each singleton keeps itself in a private static field named instance; setting that
            // field to null through reflection makes the next lookup build a new one.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void listsTheAccountsByNameAndAddAccountOpensSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The account type is read from the app's resources, so the accounts added below are of
        // the type the picker lists.
        String type = app.getString(com.quatador.mobile.platform.phoenix.resources.Resources2.Strings.account_type);
        // The accounts are added as zoe and then alice, so the expected list order of alice before
        // zoe cannot come from insertion order.
        for (String name : new String[] {"zoe", "alice"}) {
            Bundle data = new Bundle();
            data.putString("username", name);
            data.putString("guid", name.toUpperCase());
            AccountManager.get(app).addAccountExplicitly(new Account(name, type), null, data);
        }
        Intent intent = new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app);
        AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class, intent).setup().get();

        RecyclerView list = picker.findViewById(R.id.phoenix_manage_accounts_list);
        // measure and layout with a fixed 1080x1920 box make the RecyclerView create its holders;
        // findViewHolderForAdapterPosition only finds holders that have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Two accounts give four rows: position 0 before the accounts, alice at 1, zoe at 2, and
        // the add row at 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("alice", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.account_display_name)).getText().toString());
        assertEquals("zoe", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.account_display_name)).getText().toString());

        assertEquals("Add another account", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.phoenix_tv_manage_accounts_add)).getText().toString());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The add row is expected to start sign-in for a result rather than as a plain start, so
        // the intent is read from the for-result queue.
        ShadowActivity.IntentForResult signIn = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals("account_picker", signIn.intent.getStringExtra("com.quatador.mobile.platform.phoenix.core.OriginData"));
        assertEquals(9001, signIn.requestCode);

        // Backing out of sign-in leaves the picker open while accounts are held.
        shadowOf(picker).receiveResult(signIn.intent, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void closesAtOnceWhenNoAccountIsHeld() {
        // Built without an intent and with no accounts stored, the picker is expected to finish
        // during setup.
        AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class).setup().get();
        assertTrue(picker.isFinishing());
    }
}
