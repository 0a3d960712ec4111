/*
 * A list cell built from a RelativeLayout layout; once inflated, it looks up its image child and
 * registers itself as that child's click listener, and it takes part in the cell framework through
 * bind.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

public class UserSupportCell extends RelativeLayout implements View.OnClickListener, Cell {

    private ImageView imageView;

    /**
     * The layout inflater calls this two-argument constructor when the cell is declared in XML.
     */
    public UserSupportCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so the lookup happens here rather than
        // in the constructor; the layout must hold an ImageView with id image, or the cast or the
        // listener call fails.
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public final void bind(int viewType, CellData cellData) {

    }
}
