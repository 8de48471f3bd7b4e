/*
 * Covers text clips. Typing into the text panel and pressing OK adds a ClipArt holding the text
 * drawn by textAsBitmap. The colour swatches and the colour picker set the field's text colour,
 * and touching a clip selects it and drags it. addText asserts exactly one ClipArt under
 * mainlayout33 after each OK, so a new clip must replace the earlier one. count and drawn compare
 * exact pixel colours, so blended edge pixels are not counted.
 */
package com.midevex.famousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.midevex.famousphotoframes.colorPicker.ColorPickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class TextTest extends AppTestBase {

    static ClipArt addText(EditingActivity editor, String text) {
        // The text button is clicked only while the panel is GONE, so repeated calls reuse a panel
        // that is still open.
        if (editor.findViewById(R.id.textDialogLinear).getVisibility() == View.GONE)
            editor.findViewById(R.id.textlayout).performClick();
        idle();
        ((EditText) editor.findViewById(R.id.userText)).setText(text);
        editor.findViewById(R.id.textOk).performClick();
        idle();
        List<ClipArt> clips = find(editor.findViewById(R.id.mainlayout33), ClipArt.class);
        assertEquals(1, clips.size());
        return clips.get(0);
    }

    static int count(Bitmap bitmap, int color) {
        int n = 0;
        // Checks every pixel with getPixel, one call per pixel, so the cost grows with width times
        // height.
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color)
                    n++;
        return n;
    }

    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void okDrawsTheTextIntoOneClipInTheChosenColour() throws Exception {
        EditingActivity editor = start(false);
        EditText field = (EditText) editor.findViewById(R.id.userText);
        ClipArt first = addText(editor, "Hello");
        Bitmap text = bitmapOf(first);
        assertTrue(text.sameAs(editor.textAsBitmap("Hello", Color.BLACK, field.getTypeface())));
        assertTrue(count(text, Color.BLACK) > 50);

        // Empty input must still yield a new clip, drawn from the textstyltext string.
        ClipArt fallback = addText(editor, "");
        assertNotSame(first, fallback);
        assertTrue(bitmapOf(fallback).sameAs(editor.textAsBitmap(editor.getString(R.string.textstyltext), Color.BLACK, field.getTypeface())));

        editor.findViewById(R.id.textlayout).performClick();
        idle();
        // The swatch at position 6 must set #ef5a24.
        tapItem((RecyclerView) editor.findViewById(R.id.colorrecyclerview), 6);
        assertEquals(Color.parseColor("#ef5a24"), field.getCurrentTextColor());
        assertTrue(count(bitmapOf(addText(editor, "Hello")), Color.parseColor("#ef5a24")) > 50);
    }

    @Test
    public void firstSwatchOpensThePickerWhoseOkSetsTheColour() throws Exception {
        EditingActivity editor = start(false);
        editor.findViewById(R.id.textlayout).performClick();
        idle();
        tapItem((RecyclerView) editor.findViewById(R.id.colorrecyclerview), 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        List<SeekBar> bars = find(picker.getWindow().getDecorView(), SeekBar.class);
        // The picker opens on the field's current colour, black, with the first three bars as red,
        // green and blue.
        assertEquals(Color.BLACK, Color.rgb(bars.get(0).getProgress(), bars.get(1).getProgress(), bars.get(2).getProgress()));
        bars.get(1).setProgress(128);
        bars.get(2).setProgress(255);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs whatever the positive button posts before the colour is read.
        idle();
        assertEquals(Color.rgb(0, 128, 255), ((EditText) editor.findViewById(R.id.userText)).getCurrentTextColor());
    }

    @Test
    public void touchedClipShowsBorderAndMovesUntilDisableAll() throws Exception {
        EditingActivity editor = start(false);
        ClipArt clip = addText(editor, "Hello");
        int border = Color.parseColor("#ef3b41");
        // An unselected clip draws no border-coloured pixels.
        assertEquals(0, count(drawn(clip), border));

        clip.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        clip.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 25));
        assertSame(clip, ClipArt.activeClip);
        // The move from (10, 10) to (30, 25) is (20, 15), so a clip that starts at (0, 0) ends at
        // (20, 15).
        assertEquals(20, clip.getX(), 0.01);
        assertEquals(15, clip.getY(), 0.01);
        // More border-coloured pixels than the clip's width means at least more than one full edge
        // row is drawn.
        assertTrue(count(drawn(clip), border) > clip.getWidth());

        ClipArt.disableAll();
        assertEquals(0, count(drawn(clip), border));
        // disableAll hides every border but keeps activeClip pointing at the clip.
        assertSame(clip, ClipArt.activeClip);
    }
}
