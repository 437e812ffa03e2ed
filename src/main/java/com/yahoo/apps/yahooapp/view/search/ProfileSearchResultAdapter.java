/*
 * Binds profile link entities to rows that show a provider logo and link text. Each bind maps the
 * entity's lowerTxt to a drawable name and resolves that name to a resource ID at run time. It
 * uses the logo view's tag to skip reloading when a recycled row already shows that provider, and
 * it sets the link text view's tag to the entity's URL.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.entity.WebSearchEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Adapter that maps {@link WebSearchEntity.ProfileLinkEntity} with {@link
 * SearchResultLinkViewHolder}.
 */
public final class ProfileSearchResultAdapter extends RecyclerView.Adapter {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the adapter itself never
     * adds to or clears it.
     */
    final List<WebSearchEntity.ProfileLinkEntity> entities = new ArrayList<>();

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_result_profile,
                parent,
                false);
        return new SearchResultLinkViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchResultLinkViewHolder viewHolder = (SearchResultLinkViewHolder) holder;
        WebSearchEntity.ProfileLinkEntity entity = entities.get(position);
        String providerTxt = entity.lowerTxt;
        String providerLogo;
        // Four known provider labels map to fixed drawable names; any other label just gets the
        // prefix, so a label of "example" resolves to "bw_example".
        switch (providerTxt) {
            case "rotten tomatoes":
                providerLogo = "bw_rotten_tomatoes";
                break;
            case "yahoo sports":
                providerLogo = "bw_yahoo_sports";
                break;
            case "yahoo fantasy":
                providerLogo = "bw_yahoo_fantasy";
                break;
            case "official site":
                providerLogo = "bw_website";
                break;
            default:
                providerLogo = "bw_" + providerTxt;
        }
        // Looks the name up among drawables in the app's own package; getIdentifier returns 0 when
        // no drawable has that name.
        int resId = viewHolder.itemView.getResources().
                getIdentifier(providerLogo, "drawable", viewHolder.itemView.getContext()
                        .getPackageName());
        // The tag stored on the logo view is lowerTxt, so comparing it with this entity's lowerTxt
        // tells whether the row already shows this provider.
        String providerTag = entity.lowerTxt;
        Object logoTag = viewHolder.itemView
                .findViewById(R.id.iv_profile_provider_logo).getTag();
        // Only reload the logo when the provider differs from the one already shown
        if (!Objects.equals(providerTag, logoTag != null ? logoTag.toString() : null)) {
            ((AppCompatImageView) viewHolder.itemView
                    .findViewById(R.id.iv_profile_provider_logo))
                    .setImageResource(resId);
            viewHolder.itemView.findViewById(R.id.iv_profile_provider_logo)
                    .setTag(entity.lowerTxt);
        }
        ((AppCompatTextView) viewHolder.itemView
                .findViewById(R.id.tv_search_result_profile_link))
                .setText(entity.txt);
        viewHolder.itemView.findViewById(R.id.tv_search_result_profile_link)
                .setTag(entity.url);
    }

    @Override
    public final long getItemId(int position) {
        // The ID is just the index, so it follows the position rather than the entity at that
        // position.
        return position;
    }

    @Override
    public final int getItemCount() {
        return entities.size();
    }
}
