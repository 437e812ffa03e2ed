/*
 * Asks the QuickActions singleton which action a search term names. It checks that surrounding
 * spaces and letter case are ignored, that a longer word merely containing mail gives null, and
 * that the question and the inbox label come from string resources.
 */
package com.yahoo.apps.yahooapp.util.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A search term that names a quick action offers it, with the question and label from resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickActionsTest {

    @Test
    public void mailTermsOfferTheMailAction() {
        Context context = RuntimeEnvironment.getApplication();
        // The padded, mixed-case term gives the same action as plain mail.
        QuickActions.Action action = QuickActions.INSTANCE.actionForTerm("  Yahoo MAIL ");
        assertEquals(QuickActions.Action.MAIL, action);
        assertEquals(QuickActions.Action.MAIL, QuickActions.INSTANCE.actionForTerm("mail"));
        assertEquals("open_mail", action.getActionName());
        assertEquals(context.getString(com.yahoo.apps.yahooapp.R.string.question_open_mail),
                QuickActions.INSTANCE.questionFor(context, action));
        assertEquals(context.getString(com.yahoo.apps.yahooapp.R.string.yahoo_mail_open_inbox_label),
                QuickActions.INSTANCE.openInboxLabel(context, action));
        // mailbox gives no action, so a term that merely contains mail does not match.
        assertNull(QuickActions.INSTANCE.actionForTerm("mailbox"));
    }
}
