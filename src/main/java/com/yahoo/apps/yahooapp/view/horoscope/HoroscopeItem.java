/*
 * Stream item for the horoscope module, built from an optional HoroscopeEntity. Each text field
 * falls back to the empty string when the entity or that field is null. The sign also selects an
 * icon resource. Every instance reports the HOROSCOPE module type as both its view type and its
 * key.
 */
package com.yahoo.apps.yahooapp.view.horoscope;

import com.yahoo.apps.yahooapp.model.local.entity.HoroscopeEntity;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.HoroscopeSigns;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

public final class HoroscopeItem extends StreamItem {
    final String key;
    final String title;
    final String subtitle;
    final String imageUrl;
    final String label;
    final int iconResId;

    public HoroscopeItem() {
        this(null);
    }

    public HoroscopeItem(HoroscopeEntity entity) {
        // A single empty-string default is shared by every missing field, and it is also the
        // lookup label when there is no sign.
        String str = "";
        // The mapping crosses names: title comes from entity.label, imageUrl from body, and label
        // from link.
        this.title = entity == null || (entity.label) == null ? str : entity.label;
        this.key = entity == null || (entity.sign) == null ? str : entity.sign;
        this.subtitle = entity == null || (entity.range) == null ? str : entity.range;
        this.imageUrl = entity == null || (entity.body) == null ? str : entity.body;
        this.label = entity == null || (entity.link) == null ? str : entity.link;
        HoroscopeSigns.Companion signs = HoroscopeSigns.companion;
        if (!(entity == null || (entity.sign) == null)) {
            str = entity.sign;
        }
        HoroscopeSigns.Companion.Sign sign = HoroscopeSigns.Companion.fromLabel(str);
        // -1 marks that no Sign matched, which includes the empty label used when the sign is
        // missing.
        this.iconResId = sign != null ? sign.iconRes : -1;
    }

    @Override
    public final int getViewType() {
        // The enum ordinal serves as the view type, so all horoscope items share one view type.
        return ModuleManager.ModuleType.HOROSCOPE.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.HOROSCOPE.name();
    }
}
