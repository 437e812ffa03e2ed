package com.yahoo.apps.yahooapp.video;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.apps.yahooapp.R;

/**
 * Handles a share tap. It builds a plain-text send intent whose subject is the media title with
 * HTML markup removed and whose text is the prepared share text, shows it through a chooser, and
 * then records the tap in analytics with the item's list position.
 */
final class ShareClickListener implements View.OnClickListener {
    final VideoDescriptionViewHolder holder;
    final SapiMediaItem mediaItem;
    final String shareText;
    final int position;

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // fromHtml turns the title markup into styled text, and toString keeps only the plain
        // characters, so tags and entities do not reach the subject.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(mediaItem.getMetaData().getTitle()).toString());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        // Both flags have the same value; FLAG_ACTIVITY_NEW_DOCUMENT is its name from API 21
        // onward.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        Intent chooserIntent = Intent.createChooser(shareIntent,
                VideoDescriptionViewHolder.contextOf(holder).getResources().getString(R.string.share_title));
        // Required because the activity is started from the application context, which has no task
        // of its own.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        VideoDescriptionViewHolder.contextOf(holder).startActivity(chooserIntent);
        // Tracking runs only after startActivity returns, so a failed launch throws before the
        // event is sent.
        VideoDescriptionViewHolder.trackShareClick(position, mediaItem);
    }

    ShareClickListener(VideoDescriptionViewHolder holder, SapiMediaItem mediaItem, String shareText, int position) {
        this.holder = holder;
        this.mediaItem = mediaItem;
        this.shareText = shareText;
        this.position = position;
    }
}
