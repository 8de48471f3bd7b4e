/*
 * Adapter for the text colour strip. It turns each colour string into a square TextView swatch
 * filled with that colour. The empty entry is drawn light grey, labelled "More", in place of a
 * colour.
 */
package com.midevex.famousphotoframes.colorPicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One colour swatch per entry. Entry 0 is the empty string: its swatch says that it opens the
 * colour picker.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final Context context;
    private final String[] colors;
    private final int size;

    public ColorAdapter(Context context, String[] colors, int width, int height) {
        this.context = context;
        this.colors = colors;
        // An eighth of the shorter screen side: 1080 gives 135 px.
        this.size = Math.min(width, height) / 8;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView swatch = new TextView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(2, 2, 2, 2);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        swatch.setTextColor(Color.BLACK);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the exact empty string counts. Any other entry goes to Color.parseColor, which
        // throws IllegalArgumentException on a string it cannot read.
        boolean more = colors[position].isEmpty();
        holder.swatch.setBackgroundColor(more ? Color.LTGRAY : Color.parseColor(colors[position]));
        // The text is set on every bind, so a recycled "More" swatch loses its label when reused
        // for a colour.
        holder.swatch.setText(more ? "More" : "");
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView swatch;

        ViewHolder(TextView swatch) {
            super(swatch);
            this.swatch = swatch;
        }
    }
}
