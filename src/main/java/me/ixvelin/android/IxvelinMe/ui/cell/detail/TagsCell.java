/*
 * Lays out tag chips in wrapping horizontal rows and opens an items page when one is tapped. bind
 * clears the container and inflates one view per tag. It measures each view and starts a new row
 * through addRow whenever the next tag would overflow the usable width. Each view carries its tag
 * JSON as its view tag, so onClick can build the page request from it. A null data value shows the
 * empty view instead of tags.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsCell extends LinearLayout implements View.OnClickListener, Cell {

    private LinearLayout tagContainer;
    private TextView emptyView;
    public TagsCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    
    /**
     * Appends an empty horizontal row to the tag container and returns it, so later tags go into
     * the newest row.
     */
    private LinearLayout addRow()
    {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        tagContainer.addView(layout);
        return layout;
    }
    @Override
    public final void bind(int position, CellData data)
    {
        // Clearing first stops a rebind from stacking old rows on top of new ones.
        tagContainer.removeAllViews();
        if(data.data == null)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            JSONObject tagData = (JSONObject)data.data;
            JSONArray tags = tagData.optJSONArray("item");
            int size = tags.length();
            int containerWidth = tagContainer.getMeasuredWidth();
            // Before the first layout pass the container has no measured width, so the screen
            // width is used instead.
            if(containerWidth == 0)
            {
                containerWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            }
            // Rows sit inside the container's padding, so it is subtracted: a 1080 px width with
            // 24 px padding on each side leaves 1032 px.
            int canUse = containerWidth - tagContainer.getPaddingLeft() - tagContainer.getPaddingRight();
            LinearLayout container = addRow();
            int used = 0;
            for(int i = 0; i < size; i++)
            {
                JSONObject item = tags.optJSONObject(i);
                String tagText  = item.optString("name");
                View view = View.inflate(getContext(), R.layout.search_hot_single_cell, null);
                TextView tv = (TextView)view.findViewById(R.id.title);
                tv.setText(tagText);
                int wSpec = View.MeasureSpec.makeMeasureSpec ( LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED); 
                int hSpec = View.MeasureSpec.makeMeasureSpec ( LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED); 
                view.measure(wSpec, hSpec);
                view.setTag(item);
                view.setOnClickListener(this);
                int vw = view.getMeasuredWidth();
                // wrap to a new row when the tag no longer fits
                if(vw + used <= canUse)
                {
                    used += vw;
                    container.addView(view);
                }
                else
                {
                    // The new row starts with this tag's width, so a tag wider than a full row
                    // still gets a row of its own.
                    container = addRow();
                    used = 0;
                    used += vw;
                    container.addView(view);
                }
            }
        }
    }
    
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        tagContainer = (LinearLayout)findViewById(R.id.content);
        emptyView = (TextView)findViewById(R.id.empty);
    }


    @Override
    public void onClick(View view) {
        // Without a network connection only an error toast is shown, and no page opens.
        if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance()))
        {
            ToastUtil.showNetworkError();    
        }
        else{
            JSONObject data = (JSONObject)view.getTag();
            // The tag's next value and name become the items page request.
            PageRequest req = ActionFactory.itemsPage(data.optString("next"), data.optString("name"));
            PageNavigator.getInstance().open(req);
        }
    }
}
