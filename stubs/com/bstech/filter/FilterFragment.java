/*
 * Views are built in code. Each filter button stores its ColorMatrix in chosen and tints the
 * preview. OK draws the bitmap through chosen into a new ARGB_8888 bitmap of the same size, passes
 * it to the listener and pops the parent back stack. Index 0 gives the identity matrix.
 */
package com.bstech.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the filter library's panel: the bitmap under a row of colour-matrix filters. The
 * chosen filter is previewed on the image; done applies it to the bitmap, hands the result to the
 * listener and leaves, cancel only leaves. Its views are made in code.
 */
public class FilterFragment extends Fragment {

    public interface FilterListener {
        void onImageReady(Bitmap bitmap);
    }

    private static final String[] NAMES = {"Original", "Mono", "Sepia", "Invert", "Vivid"};

    private Bitmap bitmap;
    private FilterListener listener;
    private ColorMatrix chosen = new ColorMatrix();

    public static FilterFragment newInstance(Bitmap bitmap, FilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.bitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    private static ColorMatrix filter(int index) {
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 1:
                m.setSaturation(0);
                break;
            case 2:
                m.setSaturation(0);
                m.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
                break;
            case 3:
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4:
                m.setSaturation(1.6f);
                break;
        }
        return m;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true); // covers the editor under it
        ImageView preview = new ImageView(c);
        preview.setImageBitmap(bitmap);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout filters = new LinearLayout(c);
        for (int i = 0; i < NAMES.length; i++) {
            ColorMatrix m = filter(i);
            filters.addView(button(c, NAMES[i], v -> {
                chosen = m;
                preview.setColorFilter(new ColorMatrixColorFilter(m));
            }));
        }
        HorizontalScrollView row = new HorizontalScrollView(c);
        row.addView(filters);
        root.addView(row);
        LinearLayout bar = new LinearLayout(c);
        bar.addView(button(c, c.getString(android.R.string.cancel), v -> leave()));
        bar.addView(button(c, c.getString(android.R.string.ok), v -> {
            listener.onImageReady(apply());
            leave();
        }));
        root.addView(bar);
        return root;
    }

    private static TextView button(Context c, String text, View.OnClickListener click) {
        TextView button = new TextView(c);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(click);
        return button;
    }

    private Bitmap apply() {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(chosen));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    private void leave() {
        getParentFragmentManager().popBackStack();
    }
}
