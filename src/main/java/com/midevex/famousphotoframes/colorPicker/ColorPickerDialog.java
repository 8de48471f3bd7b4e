/*
 * A dialog for choosing a colour with three SeekBars, for red, green and blue. Each bar starts at
 * the matching channel of initialColor. Any change of a bar rebuilds the colour from all three
 * bars and repaints the preview. Pressing OK passes that colour to the listener. Closing the
 * dialog any other way calls nothing.
 */
package com.midevex.famousphotoframes.colorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Red, green and blue bars with a preview; OK hands the chosen colour to the listener. */
public class ColorPickerDialog extends AlertDialog {
    private final SeekBar[] bars = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        final View preview = new View(context);
        // The preview starts with initialColor as given, alpha included.
        preview.setBackgroundColor(initialColor);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        int[] channels = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            // The progress is set before the change listener is attached, so setting up the bars
            // does not repaint the preview.
            bars[i].setProgress(channels[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bars[i]);
        }
        setView(layout);
        // The listener is called only from this button, so it must be non-null whenever OK can be
        // pressed.
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(getColor());
            }
        });
    }

    /**
     * Always opaque: Color.rgb drops any alpha that initialColor had.
     */
    private int getColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean isTransparencyChanged);
    }
}
