/*
 * Shows screenshot thumbnails in a RecyclerView and reports the position of a tapped thumbnail to
 * an OnScreenshotSelectedListener. The caller's list is held by reference and is replaced
 * wholesale by updateScreenshots, which redraws every item.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import com.yahoo.mobile.client.android.libs.yapps.R;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotAdapter.ScreenshotViewHolder> {

    private static final int SCREENSHOT_SIDE_LENGTH_IN_PIXEL = (int) Util.dp2px(100);
    static final int SCREENSHOT_MARGIN_IN_PIXEL = (int) Util.dp2px(10);
    /**
     * Side length plus a margin on each side, since the shift doubles the margin: a 200 px side
     * with 20 px margins gives 240 px.
     */
    static final int SCREENSHOT_SIDE_LENGTH_PLUS_MARGIN_IN_PIXEL =
            SCREENSHOT_SIDE_LENGTH_IN_PIXEL + (SCREENSHOT_MARGIN_IN_PIXEL << 1);
    private List<ScreenshotImage> mScreenshotImages;
    private OnScreenshotSelectedListener mScreenshotSelectedListener;

    ScreenshotAdapter(@NonNull List<ScreenshotImage> images) {
        mScreenshotImages = images;
    }

    void setScreenshotSelectedListener(@Nullable OnScreenshotSelectedListener listener) {
        mScreenshotSelectedListener = listener;
    }

    @NonNull
    @Override
    public ScreenshotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.feedback_fragment_screenshot_viewholder,
                parent, false);

        return new ScreenshotViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenshotViewHolder holder, int position) {
        // Binds the small thumbnail, not the full screenshot.
        holder.onBindData(mScreenshotImages.get(position).thumbnail);
    }

    @Override
    public int getItemCount() {
        return mScreenshotImages.size();
    }

    /**
     * Swaps in the new list reference rather than copying it, then refreshes every row.
     */
    void updateScreenshots(@NonNull List<ScreenshotImage> images) {
        mScreenshotImages = images;
        notifyDataSetChanged();
    }

    class ScreenshotViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ScreenshotViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.feedback_vh_iv_screenshot);
            // A listener must be set before any tap, because it is called without a null check.
            // The position passed may be RecyclerView.NO_POSITION while the item is being removed.
            imageView.setOnClickListener(view ->
                    mScreenshotSelectedListener.onScreenshotSelected(getAdapterPosition())
            );
        }

        void onBindData(@NonNull Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
