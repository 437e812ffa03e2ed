/*
 * Feeds VrmStateReducer a parsed response and then single AdEvents, checking the id tables it
 * builds and the item and timeout transitions. start() parses RESPONSE and reduces it into a fresh
 * State, and each test chains reduce calls on the states it gets back.
 */
package com.e.a.b.a.adstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.Beacons;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.Environment;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.State;
import com.dalvitra.rule.TimeoutMode;
import com.dalvitra.rule.Wrapper;
import com.e.a.b.a.ads.parse.AdResponseParser;
import com.e.ads.event.AdEvent;
import com.e.ads.pod.schema.Result;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad state store turns a parsed response and the player's events into slots, groups and ad items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrmStateReducerTest {

    /**
     * One pod with two slots: the first has one group of two items (url u1, and vastXml x with
     * retry url), and the BUMPER slot has two groups of one item each. That gives 3 groups and 4
     * items, numbered in order across the response.
     */
    private static final String RESPONSE = "{\"pid\":\"p\",\"bcid\":\"b\",\"slot\":\"s\",\"version\":\"1\",\"schema\":{\"pods\":["
            + "{\"id\":\"pod1\",\"type\":\"PREROLL\",\"calculated\":true,\"slots\":["
            + "{\"type\":\"PREROLL\",\"txid\":\"t1\",\"slot\":\"a\",\"aeg\":[[{\"url\":\"u1\",\"vendor\":\"v\"},{\"vastXml\":\"x\",\"url\":\"retry\",\"vendor\":\"v\"}]]},"
            + "{\"type\":\"BUMPER\",\"txid\":\"t2\",\"slot\":\"b\",\"aeg\":[[{\"url\":\"u3\",\"vendor\":\"v\"}],[{\"url\":\"u4\",\"vendor\":\"v\"}]]}]}]}}";

    private static State start() {
        Context context = new Context("pkg", "space", "idfa", "1.0", RESPONSE, "video", new Environment("trk", "ad"),
                false, true, false, 1000L, 2000L, 5000L, 3);
        Result response = new AdResponseParser().invoke(RESPONSE);
        // The parser's Result reaches the reducer wrapped in a VrmResponseAvailable event.
        return VrmStateReducer.reduce(new State(context), new AdEvent.VrmResponseAvailable(response));
    }

    @Test
    public void responseBuildsSlotsGroupsAndItemsNumberedAcrossTheResponse() {
        State state = start();

        assertEquals(Arrays.asList(0, 1), state.slotIds);
        assertEquals(Arrays.asList(0), state.slotById.get(0).groupIds);
        // The BUMPER slot owns groups 1 and 2, and group 1 holds item 2, its first item.
        assertEquals(Arrays.asList(1, 2), state.slotById.get(1).groupIds);
        assertEquals(Arrays.asList(2), state.groupById.get(1).itemIds);
        assertEquals(4, state.itemById.size());
        AdRule.Idle second = (AdRule.Idle) state.itemById.get(1);
        // adSeq counts from 1 within each group: item 1 is second in group 0, so 2, and item 2 is
        // first in group 1, so 1.
        assertEquals(2, second.adSeq);
        assertEquals("retry", second.retryUrl);
        assertEquals(1, ((AdRule.Idle) state.itemById.get(2)).adSeq);
    }

    private static List<String> none() {
        return Collections.emptyList();
    }

    @Test
    public void itemMovesFromWorkingToWrapperWithTheWrappersPlacement() {
        // The 42 passed here reappears as the wrapper item's startTime, so the time set while
        // working carries into the wrapper state.
        State working = VrmStateReducer.reduce(start(), new AdEvent.ItemWorking(0, 0, 42L));
        // Beacons takes twelve lists, all empty here; only the url and "placement-7" are checked.
        Wrapper wrapper = new Wrapper(1, "https://ads.test/next", new Beacons(none(), none(), none(), none(), none(), none(), none(), none(), none(), none(), none(), none()), Collections.emptyList(),
                Collections.emptyList(), "placement-7");
        State wrapped = VrmStateReducer.reduce(working, new AdEvent.ItemWrapper(0, 0, wrapper));

        AdRule.WrapperItem item = (AdRule.WrapperItem) wrapped.itemById.get(0);
        assertEquals(42L, item.startTime);
        assertEquals("placement-7", item.placementId);
        assertEquals(Collections.singletonList(wrapper), item.wrappers);
        // An id that is not in the store leaves the items as they were.
        assertSame(wrapped.itemById, VrmStateReducer.reduce(wrapped, new AdEvent.ItemWorking(9, 0, 1L)).itemById);
    }

    @Test
    public void timeoutsSetTheModeAndACursorChangeClearsIt() {
        // Each step reduces the previous state: Started gives SOFT, Ready gives HARD, and a cursor
        // change resets it to NONE.
        State soft = VrmStateReducer.reduce(start(), AdEvent.Started.instance);
        assertEquals(TimeoutMode.SOFT, soft.timeout);
        State hard = VrmStateReducer.reduce(soft, AdEvent.Ready.instance);
        assertEquals(TimeoutMode.HARD, hard.timeout);
        State moved = VrmStateReducer.reduce(hard, new AdEvent.GroupCursorChanged(Slot.Pending.INSTANCE));
        assertEquals(TimeoutMode.NONE, moved.timeout);
        assertTrue(moved.groupCursor instanceof Slot.Pending);
    }
}
