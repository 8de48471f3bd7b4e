/*
 * Adapter for the horizontal thumbnail strips. Each item is a square FrameLayout with the drawable
 * stretched to fill it and a lock icon centred on top. On each bind the lock is shown or hidden,
 * because item views are reused across positions. Effect strips never read
 * SharedData.lockedFrames; frame strips read it by the same position as drawableIds.
 */
package com.midevex.famousphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midevex.famousphotoframes.utils.SharedData;

/**
 * Shows one drawable per item, for the frame and the effect strips. In the frame strip a frame
 * that SharedData.lockedFrames marks as locked carries a lock marker.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {
    private final Context context;
    private final int[] drawableIds;
    private final int size;
    private final boolean isEffect;

    public ThumbnailAdapter(Context context, int[] drawableIds, int height, int width, boolean isEffect) {
        this.context = context;
        this.drawableIds = drawableIds;
        // Square items from the screen's shorter side, so both argument orders give one size.
        this.size = Math.min(height, width) / 5;
        this.isEffect = isEffect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        item.setPadding(4, 4, 4, 4);
        ImageView thumbnail = new ImageView(context);
        // FIT_XY stretches each drawable to the square, ignoring its aspect ratio.
        thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        item.addView(thumbnail);
        ImageView lock = new ImageView(context);
        lock.setImageResource(R.drawable.lock);
        // The lock is a third of the item (72 px for 216) and is always added. Binding only
        // toggles its visibility.
        item.addView(lock, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.CENTER));
        return new ViewHolder(item, thumbnail, lock);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.thumbnail.setImageResource(drawableIds[position]);
        // For a frame strip, lockedFrames must hold at least as many entries as drawableIds, or
        // get() throws. Because of the short-circuit, effect strips never call it.
        holder.lock.setVisibility(!isEffect && SharedData.lockedFrames.get(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail, lock;

        ViewHolder(View itemView, ImageView thumbnail, ImageView lock) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.lock = lock;
        }
    }
}
