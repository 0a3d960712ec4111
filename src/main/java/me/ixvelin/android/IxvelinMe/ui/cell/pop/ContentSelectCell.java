/*
 * Shows one selectable option in a popup list. bind copies the "name" field of the cell's JSON
 * data into the title and colors it by the title's selected state, and setSelected passes the
 * selection down to that title. onFinishInflate must run before bind or setSelected, since both
 * use the title view it looks up.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class ContentSelectCell extends LinearLayout implements Cell{
    private TextView titleView;
    private View lineView;
	public ContentSelectCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int index, CellData data) {
        JSONObject jo = (JSONObject) data.data;
        titleView.setText(jo.optString("name"));
        // The color is chosen only here, so a selection change after bind keeps the old color
        // until the cell is bound again.
        if(titleView.isSelected()){
        	titleView.setTextColor(getResources().getColor(R.color.ixvelin));
        }else{
        	titleView.setTextColor(getResources().getColorStateList(R.color.list_subtitle_txt_color));
        }
        
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleView=(TextView)findViewById(R.id.title);
		
        lineView=findViewById(R.id.line);
	}
	
	@Override
	public void setSelected(boolean sel){
		super.setSelected(sel);
		
		titleView.setSelected(sel);
	}
}
