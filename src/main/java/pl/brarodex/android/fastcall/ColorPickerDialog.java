/*
 * Builds a grid of colour swatches in code, one horizontal row per PALETTE row, and hands the
 * touched colour to the listener given at construction before closing itself. The views are built
 * in onCreate, so nothing exists until the dialog is first shown. Each click listener captures the
 * colour of its own swatch. The listener is only called when a swatch is touched, so closing the
 * dialog another way reports nothing.
 */
package pl.brarodex.android.fastcall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A dialog with a palette of colour swatches. Touching a swatch reports its colour to the
 * listener and dismisses the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * Four rows of five colours; each inner array becomes one row of swatches in this order, so a
     * swatch is found by row index, then column index.
     */
    private static final int[][] PALETTE = {
            { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE },
            { 0xFFB71C1C, 0xFFE65100, 0xFFFBC02D, 0xFF2E7D32, 0xFF00897B },
            { 0xFF0D47A1, 0xFF3366CC, 0xFF6A1B9A, 0xFFAD1457, 0xFF5D4037 },
            { 0xFFEF9A9A, 0xFFFFCC80, 0xFFFFF59D, 0xFFA5D6A7, 0xFF90CAF9 } };

    private final OnColorChangedListener listener;

    /** The palette is fixed, so initialColor is not shown. */
    public ColorPickerDialog(final Context context, final OnColorChangedListener listener, final int initialColor) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a colour");

        // 48 density-independent pixels turned into real pixels, e.g. 48 × 2.0 = 96 px on a
        // 2.0-density screen; the same value is used for width and height, so swatches are square.
        final int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        final LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (final int[] colors : PALETTE) {
            final LinearLayout row = new LinearLayout(getContext());
            for (final int color : colors) {
                final View swatch = new View(getContext());
                swatch.setBackgroundColor(color);
                swatch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        listener.colorChanged(color);
                        // The colour is reported before dismissing, so the listener runs while the
                        // dialog is still attached.
                        dismiss();
                    }
                });
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // These margins are raw pixels and are not scaled by density, unlike the swatch
                // size.
                params.setMargins(2, 2, 2, 2);
                row.addView(swatch, params);
            }
            rows.addView(row);
        }
        setContentView(rows);
    }
}
