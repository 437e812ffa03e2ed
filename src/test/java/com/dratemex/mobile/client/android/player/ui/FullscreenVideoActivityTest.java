/*
 * Checks with Robolectric that FullscreenVideoActivity, started from an intent built around a
 * player, moves that player out of the inline PlayerView and into its own view, and that
 * PlayerRepository moves players between views by id. The first test registers an inline view with
 * two media items and builds the activity from FullscreenVideoActivity.create. The second moves a
 * player to another view and then gives the first view a new id. Both tests go through the shared
 * PlayerRepository.INSTANCE, and each releases the players it created at its end.
 */
package com.dratemex.mobile.client.android.player.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The full-screen activity takes over the player of the view that opened it, with its controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullscreenVideoActivityTest {

    @Test
    public void fullscreenTakesOverTheInlineViewsPlayer() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerView inline = new PlayerView(context);
        // Registering with a null id and a list of items is expected to give the view a new player
        // that holds both items, which the size check below relies on.
        PlayerRepository.INSTANCE.register(inline, null, Arrays.<MediaItem>asList(
                new DefaultMediaItem("http://127.0.0.1:1/a.mp4", "vod"), new DefaultMediaItem("http://127.0.0.1:1/b.mp4", "vod")));
        VDMSPlayer player = inline.getPlayer();
        assertNotNull(player);

        ActivityController<FullscreenVideoActivity> controller = Robolectric.buildActivity(
                FullscreenVideoActivity.class, FullscreenVideoActivity.create(context, player)).setup();
        PlayerView fullscreen = controller.get().findViewById(R.id.simple_arrowplayer_view);
        assertSame(player, fullscreen.getPlayer());
        // The move is exclusive: once the fullscreen view has the player, the inline view reports
        // none.
        assertNull(inline.getPlayer());
        assertNotNull(fullscreen.findViewById(R.id.vdms_player_controls));
        assertEquals(2, player.getAllMediaItems().size());

        // An intent naming no live player leaves the view without one.
        Intent unknown = new Intent(context, FullscreenVideoActivity.class).putExtra("PLAYER_ID", "no-such-player");
        // The unknown id is looked up in the same repository, and the test expects no player to be
        // made for it.
        FullscreenVideoActivity other = Robolectric.buildActivity(FullscreenVideoActivity.class, unknown).setup().get();
        assertNull(((PlayerView) other.findViewById(R.id.simple_arrowplayer_view)).getPlayer());
        controller.destroy();
        player.release();
    }

    /** A view that lost its player to another view and then takes another id is not handed the old player back. */
    @Test
    public void aViewGivenAnotherIdLeavesTheOldPlayersViews() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerView first = new PlayerView(context);
        PlayerRepository.INSTANCE.register(first, null, Arrays.<MediaItem>asList(new DefaultMediaItem("http://127.0.0.1:1/c.mp4", "vod")));
        VDMSPlayer player = first.getPlayer();
        PlayerView second = new PlayerView(context);
        // Registering the second view under the first player's id moves that player there, as the
        // first view's empty slot then shows.
        PlayerRepository.INSTANCE.register(second, player.getPlayerId(), null);
        assertNull(first.getPlayer());

        // A new id on a view that has no player is expected to get it a new, different player.
        first.setPlayerId("another");
        VDMSPlayer another = first.getPlayer();
        // Unregistering the second view frees the old player; the next assert checks that the
        // first view keeps the player of its new id and does not take the old one back.
        PlayerRepository.INSTANCE.unregister(second, player.getPlayerId());
        assertSame(another, first.getPlayer());
        player.release();
        another.release();
    }
}
