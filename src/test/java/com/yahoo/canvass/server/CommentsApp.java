package com.yahoo.canvass.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.canvass.CanvassManager;
import com.yahoo.canvass.R;
import com.yahoo.cookie.CookieProviderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as it starts (YahooApp), whose comments server (canvass_base_url) is the test class's
 * stand-in: a MockWebServer on a free port of 127.0.0.1 that a CommentsServer dispatches. With the
 * steps a comments test takes as the app: a reader signed in as the sign-in flow leaves the account
 * (its Y and T cookies), the article's comment button (CanvassManager), and other readers' comments
 * posted as their own clients post them (their Y cookie).
 */
public class CommentsApp extends YahooApp {
    /** The test class's comments server, started before the app */
    public static MockWebServer server;
    private Resources resources;

    @Override
    public Resources getResources() {
        if (resources == null) {
            Resources base = super.getResources();
            resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    String value = super.getString(id);
                    return id == R.string.canvass_base_url ? HttpUrl.get(value).newBuilder().port(server.getPort()).toString() : value;
                }
            };
        }
        return resources;
    }

    /** The screens a test started, destroyed after it so that their polls and checks end with it. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Drops what a test leaves in the process: its screens (whose sign-in checks would set the
     * SDK's verification status in the next test), the sign-in singletons and the cookie provider
     * made with its app.
     */
    public static void dropSingletons() throws Exception {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        LocalContentServer.dropSignInSingletons();
        java.lang.reflect.Field provider = CookieProviderFactory.class.getDeclaredField("instance");
        provider.setAccessible(true);
        provider.set(null, null);
    }

    /** The account the sign-in flow leaves with the system account manager (its app cookies), then its landing. */
    public static void signIn(String user) {
        Context context = RuntimeEnvironment.getApplication();
        LocalContentServer.startWorkManager();
        AccountManager system = AccountManager.get(context);
        Account account = new Account(user, context.getString(com.yahoo.apps.yahooapp.R.string.account_type));
        system.addAccountExplicitly(account, null, null);
        system.setUserData(account, "username", user);
        system.setUserData(account, "guid", "guid-" + user);
        system.setUserData(account, context.getPackageName() + "_access_token", "token-" + user);
        system.setUserData(account, context.getPackageName() + "_app_cookies", "[{\"name\":\"T\",\"value\":\"z=guid-" + user
                + "; Domain=.localhost; Path=/\"},{\"name\":\"Y\",\"value\":\"v=1&n=" + user + "; Domain=.localhost; Path=/\"}]");
        ComponentHolder.Companion.getComponent().getAccountManager().onLogin(user);
        assertTrue(ComponentHolder.Companion.getComponent().getAccountManager().isLoggedIn());
    }

    /** An article's comment button: the app's CanvassManager opens the comments of the article's thread. */
    public static Intent commentButton(String articleId) {
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        CanvassManager comments = ComponentHolder.Companion.getComponent().getCanvassManager();
        comments.showCanvass(article, comments.buildCanvassParams(articleId, "yahoo_content"));
        return shadowOf(article).getNextStartedActivity();
    }

    public static <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        started.add(controller);
        return controller.setup().get();
    }

    /** A comment of another reader on the article, with tags, as that reader's client posts it: the message's id. */
    public static String post(String user, String articleId, String text, String... tags) {
        JsonObject post = new JsonObject();
        post.addProperty("userText", text);
        JsonArray tagList = new JsonArray();
        for (String tag : tags) {
            tagList.add(tag);
        }
        post.add("tags", tagList);
        String answer = call(user, "POST", "/ns/yahoo_content/contexts/" + articleId + "/messages", post.toString());
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("canvassMessage").get("messageId").getAsString();
    }

    /** A request to the comments server as the user's client sends it (Cookie Y): the answer's body. */
    public static String call(String user, String method, String path, String json) {
        Request.Builder request = new Request.Builder().url(server.url(path)).header("Cookie", "Y=v=1&n=" + user + ";");
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        try {
            return new OkHttpClient().newCall(request.build()).execute().body().string();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most a thousand rounds of 10 ms (the
     * sandbox's System.currentTimeMillis is its own clock, which idling does not move).
     */
    public static void waitFor(BooleanSupplier condition) {
        int rounds = 0;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", rounds++ < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The comments of article-1 as the server stores them, newest first. */
    public static List<JsonObject> stored() {
        return messages(call("guest", "GET", "/ns/yahoo_content/contexts/article-1/messageswithreplies?sortBy=NEWEST&count=50", null));
    }

    public static List<JsonObject> messages(String body) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement message : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("canvassMessages")) {
            messages.add(message.getAsJsonObject());
        }
        return messages;
    }

    public static List<String> texts(List<JsonObject> messages) {
        List<String> texts = new ArrayList<>();
        for (JsonObject message : messages) {
            texts.add(message.getAsJsonObject("details").get("userText").getAsString());
        }
        return texts;
    }

    public static String author(JsonObject message) {
        return message.getAsJsonObject("meta").getAsJsonObject("author").get("id").getAsString();
    }

    /** The row of the list with that comment text, or that view. */
    public static View row(RecyclerView list, Object textOrId) {
        texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.comment_text);
            if (textOrId instanceof Integer ? row.findViewById((Integer) textOrId) != null : text != null && textOrId.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + textOrId);
    }

    /** The texts of the comment rows the list shows, laid out on a tall screen. */
    public static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.comment_text);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
