/*
 * Feeds events one by one into a TelemetryEventDecorator that wraps a TelemetryEventBroadcaster.
 * Each step checks that the event updated the player or video session and was stamped with its
 * session. The first player session is kept so its fields can still be read after the release
 * event replaces it. At the end the test counts what reached the broadcaster's listener.
 */
package com.dratemex.mobile.client.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Events are stamped with the sessions they happen in and sent on to the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelemetryEventDecoratorTest {

    @Test
    public void eventsCarryTheirSessionsAndUpdateThem() {
        TelemetryEventBroadcaster broadcaster = new TelemetryEventBroadcaster();
        List<TelemetryEvent> sent = new ArrayList<>();
        broadcaster.registerListener(sent::add);
        TelemetryEventDecorator decorator = new TelemetryEventDecorator(broadcaster);
        PlayerSession firstSession = decorator.getPlayerSession();

        decorator.onEvent(new PlayerRequestedEvent(1000L));
        // The requested time is taken from the event's argument.
        assertEquals(1000L, firstSession.getTimeRequested());

        // Of the two volume values, the session keeps the second one, 0.25.
        VolumeChangedEvent volume = new VolumeChangedEvent(1f, 0.25f, 500L);
        decorator.onEvent(volume);
        assertEquals(0.25f, decorator.getVideoSession().getVolume(), 0f);
        // The event is stamped with the player session that is current when it arrives.
        assertSame(firstSession, volume.getPlayerSession());

        // An event of no core type still updates the experience of the video session.
        ExperienceUpdateEvent experience = new ExperienceUpdateEvent();
        experience.setExperienceName("lightbox");
        decorator.onEvent(experience);
        assertEquals("lightbox", decorator.getVideoSession().getExperienceName());

        decorator.onEvent(new PlayerReleasedEvent(4000L));
        assertEquals(4000L, firstSession.getTimeReleased());
        // After a release, a new player session takes over in the decorator.
        assertNotSame(firstSession, decorator.getPlayerSession());

        // A null event raises no exception and is not passed on, so only the four real events
        // reach the listener.
        decorator.onEvent(null);
        assertEquals(4, sent.size());
    }
}
