/*
 * Fills the account info adapter with entries parsed by NavEntry.fromJson and checks how the flat
 * list maps to rows. Each group becomes a header entry (view type 1) followed by its items (view
 * type 2). The click listener given to the adapter receives the tapped item's auth level and link.
 * A group with no items array makes parsing throw, and an unknown view type is refused when
 * creating a holder.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The account info screen's list: the nav groups the server sends, shown as headers and rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountInfoListTest {
    /**
     * The document has two groups: one titled group with two items, and one with an empty title
     * and no items that still yields a header. The flat list therefore has 4 entries.
     */
    private static final String NAV = "{\"groups\":["
            + "{\"title\":\"Personal info\",\"items\":["
            + "{\"title\":\"Name\",\"desc\":\"Your name\",\"href\":\"https://127.0.0.1/name\",\"authLevel\":\"1\"},"
            + "{\"title\":\"Phone\",\"desc\":\"Your numbers\",\"href\":\"https://127.0.0.1/phone\",\"authLevel\":\"2\"}]},"
            + "{\"title\":\"\",\"items\":[]}]}";

    @Test
    public void groupsShowAsHeadersAndATappedRowReportsItsLinkAndAuthLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> selected = new ArrayList<>();
        // The listener records the auth level and then the href, so the list reads as pairs in
        // call order.
        AccountInfoAdapter adapter = new AccountInfoAdapter((authLevel, href) -> {
            selected.add(authLevel);
            selected.add(href);
        });
        // Entries go straight into the adapter's items list without any notify call; that is
        // enough here because holders are created and bound by hand.
        adapter.items.addAll(NavEntry.fromJson(new JSONObject(NAV)));
        // A real RecyclerView with a layout manager serves as the parent, so onCreateViewHolder
        // has a container to inflate row layouts into.
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));

        // Positions are: 0 the Personal info header, 1 Name, 2 Phone, 3 the untitled header.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(3));

        AccountInfoAdapter.GroupViewHolder header =
                (AccountInfoAdapter.GroupViewHolder) adapter.onCreateViewHolder(parent, 1);
        adapter.onBindViewHolder(header, 0);
        assertEquals("Personal info", header.headerView.getText().toString());

        AccountInfoAdapter.ItemViewHolder row =
                (AccountInfoAdapter.ItemViewHolder) adapter.onCreateViewHolder(parent, 2);
        // The same holder is bound twice; the later bind to Phone must replace the text and click
        // target left by the Name bind.
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);
        assertEquals("Phone", row.titleView.getText().toString());
        row.itemView.performClick();
        // Only the Phone click ran, so exactly one pair was recorded, carrying auth level "2" and
        // the phone link.
        assertEquals(List.of("2", "https://127.0.0.1/phone"), selected);

        // A group without a title still takes a header's height.
        AccountInfoAdapter.GroupViewHolder untitled =
                (AccountInfoAdapter.GroupViewHolder) adapter.onCreateViewHolder(parent, 1);
        // Position 3 is the group whose title is the empty string.
        adapter.onBindViewHolder(untitled, 3);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.phoenix_account_info_header_height),
                untitled.groupView.getLayoutParams().height);
    }

    @Test
    public void aGroupWithoutItemsFailsTheListAndUnknownRowTypesAreRejected() {
        // A group without an items key makes fromJson itself throw JSONException, so the caller
        // gets no list at all.
        assertThrows(JSONException.class,
                () -> NavEntry.fromJson(new JSONObject("{\"groups\":[{\"title\":\"Personal info\"}]}")));
        Application app = RuntimeEnvironment.getApplication();
        // View type 3 matches neither the header type nor the row type, and is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new AccountInfoAdapter((a, h) -> { }).onCreateViewHolder(new RecyclerView(app), 3));
    }
}
