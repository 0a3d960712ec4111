/*
 * Menu row cell for album selection: onFinishInflate caches the title and line views, then bind
 * shows the cell data's text with an optional left icon.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

public class AlbumSelectMenuCell extends LinearLayout implements Cell {
    private TextView titleView;
    private View lineView;

    public AlbumSelectMenuCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bind(int position, CellData data) {
        // data.data must be non-null; its toString() becomes the title text.
        titleView.setText(data.data.toString());
        // An iconRes of 0 skips this call, so a drawable set by an earlier bind stays on the
        // title.
        if (data.iconRes != 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(data.iconRes, 0, 0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        lineView = findViewById(R.id.line);

    }
}
