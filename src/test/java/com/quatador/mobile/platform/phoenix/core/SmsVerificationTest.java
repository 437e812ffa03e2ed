/*
 * Robolectric test that drives SmsVerificationService directly through onHandleWork, using the
 * intents its sendCode and verifyCode enqueue. Setup routes the SDK's shared HTTP client to a
 * local SignInServer; the server's texts and verifiedPhones record what the service sent. The test
 * first adds a phone account with an unexpired identity token to AccountManager, since each intent
 * names that account by user name. stop shuts the server down and drops the sign-in singletons so
 * later tests start clean.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import com.yahoo.apps.yahooapp.view.base.LocalContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import signinserver.SignInServer;

/**
 * SMS verification of a phone account: the service asks the sign-in stand-in to text a code, and the
 * code the user gives (with stray spaces) verifies the number; an empty code is dropped unsent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsVerificationTest {
    /**
     * Stored without a plus sign; the server keys its texts and its verified list by the number
     * with a leading plus, as in +15551234567.
     */
    private static final String PHONE = "15551234567";
    private SignInServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SignInServer.start();
        PhoenixHttp http = PhoenixHttp.getInstance(app);
        http.client = server.routed(http.client);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        LocalContentServer.dropSignInSingletons();
    }

    /** The intents SmsVerificationService.sendCode and verifyCode enqueue. */
    private Intent work(String action, String code) {
        Intent intent = new Intent(app, SmsVerificationService.class).setAction(action)
                .putExtra("com.quatador.mobile.platform.phoenix.core.SmsVerificationService.userName", PHONE);
        // With a null code the code extra is left off entirely, which is how the send action is
        // built.
        return code == null ? intent : intent.putExtra("com.quatador.mobile.platform.phoenix.core.SmsVerificationService.code", code);
    }

    @Test
    public void theTextedCodeVerifiesThePhoneNumber() {
        Bundle data = new Bundle();
        data.putString("username", PHONE);
        data.putString("guid", "GUIDP");
        data.putString("identity_access_token", "it-phone");
        // The expiry is in epoch seconds, one hour ahead, so the credentials are unexpired while
        // the service uses them.
        data.putString("identity_credentials_expiry_time_epoch", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        AccountManager.get(app).addAccountExplicitly(new Account(PHONE, app.getString(Resources2.Strings.account_type)), null, data);
        // onHandleWork is called on the created service itself, so each request has finished
        // before the next line checks the server.
        SmsVerificationService service = Robolectric.buildService(SmsVerificationService.class).create().get();

        service.onHandleWork(work("com.quatador.mobile.platform.phoenix.core.action.ACTION_SEND_CODE", null));
        String code = server.texts.get("+" + PHONE);
        // The server texted a six-character code to the plus-prefixed number.
        assertEquals(6, code.length());

        String verify = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.ACTION_VERIFY_CODE";
        // An empty code never reaches the server, so verifiedPhones stays empty.
        service.onHandleWork(work(verify, ""));
        assertTrue(server.verifiedPhones.isEmpty());
        // The spaces around the code are trimmed before sending, so the number is verified exactly
        // once.
        service.onHandleWork(work(verify, " " + code + " "));
        assertEquals(Collections.singletonList("+" + PHONE), server.verifiedPhones);
    }
}
