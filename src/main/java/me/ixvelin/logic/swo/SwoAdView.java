/*
 * A list cell whose inflated layout holds an AdVideoView. onFinishInflate finds that view and
 * points its intent at MainActivity. setData then starts playback, so it must run only after
 * inflation, or videoView is still null.
 */
package me.ixvelin.logic.swo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obrobex.videoview.AdVideoView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.TopAndroid2.TopApplication;
import me.ixvelin.ui.activity.MainActivity;
import me.ixvelin.ui.cell.ICell;

public class SwoAdView extends LinearLayout implements ICell {

    private AdVideoView videoView;
    public SwoAdView(Context context) {
        super(context);
    }

    public SwoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoView=(AdVideoView)findViewById(R.id.videoView);
        videoView.setIntentActivity(MainActivity.getInstance(), MainActivity.class);
    }

    @Override
    public void setData(Object obj, int position) {
        // The cell ignores obj and position, so every bound row plays the first cached
        // information-flow ad.
        videoView.play(TopApplication.Cache.adResValuesInformationFlow.get(0),0,true);
    }
}
