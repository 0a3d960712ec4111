/*
 * Hosts a WebView page inside the BaseContentView framework. initView reads the target URL and an
 * optional subject JSON from the inherited params, sets up the WebView and starts loading. A
 * WebViewClient keeps link navigation inside the same WebView and toggles the shared progressBar,
 * while a WebChromeClient passes load progress to that bar and page titles to the title bar. The
 * title button opens a ShareDialog built from the subject's "share" and "icon" objects,
 * downloading the icon in the background when it is not cached. onShow and onHide switch the
 * activity's soft-input mode, and onPause closes any open dialog.
 */
package me.ixvelin.android.IxvelinMe.ui.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.File;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.dialog.ShareDialog;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EmptyBar;
import me.ixvelin.android.IxvelinMe.ui.view.title.CommonTitle;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.share.model.ShareParams;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

@SuppressLint({"InlineApiUse", "InlineApiUse", "SetJavaScriptEnabled"}) 
public class CommonWebView extends BaseContentView {

    private WebView webView;
    private static long expireMillis = 1000 * 60 * 60;//小时
    // Stays null unless params carry an "info" object with an "sbj" object; while it is null, the
    // share button does nothing.
    private JSONObject subjectInfo;
    // Kept across share taps and reused while its cached file still exists; otherwise it is
    // replaced by the subject's icon url.
    private String iconUrl;

    public CommonWebView(Context context) {
        super(context);
    }


    @Override
    public final ViewGroup createContentView() {
        return (ViewGroup) inflate(getContext(), R.layout.web_view_layout, null);
    }

    @Override
    public final BaseBar createBottomBar() {
        return EmptyBar.create(getContext());
    }

    @Override
    public final void initView() {
        super.initView();

        // Both views must be found before the clients are attached below, because both clients
        // read progressBar on page events.
        webView = (WebView) findViewById(R.id.web);
        progressBar = (ProgressBar) findViewById(R.id.loading);

        WebSettings webSettings = webView.getSettings();
        int sdkInt = Build.VERSION.SDK_INT;
        // When this entry is null or has no "info" object, subjectInfo stays null and sharing is
        // disabled.
        JSONObject params = (JSONObject) this.params.get("Request_extend_obj");
        if(null!=params){
            final JSONObject subject = params.optJSONObject("info");
            if(null!=subject){
                if(null!=subject){
                    this.subjectInfo = subject.optJSONObject("sbj");
                }
            }
        }

        Logger.debug("CPC",">>"+subjectInfo);

        webSettings.setBuiltInZoomControls(true);
        // No-cache mode, together with clearing history and cache, makes each opening fetch the
        // page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        webView.clearHistory();
        webView.clearCache(true);

        CommonWebViewClient commonWebViewClient = new CommonWebViewClient();
        webView.setWebViewClient(commonWebViewClient);
        webView.setWebChromeClient(new CommonWebChromeClient(this));
        // The request URL must be present, since toString is called on it. The parameter is joined
        // with "&" when a query already exists, so "a.html?id=3" becomes
        // "a.html?id=3&topitmefrom=android" and "a.html" becomes "a.html?topitmefrom=android".
        String urlStr = this.params.get("Request_url").toString();
        if (urlStr.contains("?")) {
            webView.loadUrl(urlStr + "&topitmefrom=android");
        } else {
            webView.loadUrl(urlStr + "?topitmefrom=android");
        }


        // The title bar is cast to CommonTitle; its button shows the share icon that
        // onTitleButtonClick handles.
        CommonTitle commonTitle = (CommonTitle)titleBar;
        commonTitle.setButtonImage(R.drawable.ic_share2);
    }

    private class CommonWebViewClient extends WebViewClient {

        /**
         * Loads each requested URL in this same WebView and returns true, telling the WebView the
         * request was handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("CPC","LINK>>"+url);

            super.onPageStarted(view, url, favicon);
            // Shown on start and hidden on finish; the chrome client also updates the same bar
            // from progress events.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onTitleButtonClick(View btn) {
        super.onTitleButtonClick(btn);


        // Any exception while building the share is caught and printed, so the tap simply opens
        // nothing. One example is a subject lacking an "icon" or "share" object, where
        // optJSONObject returns null.
        try {
            if(null!=subjectInfo){
                // Closing the previous dialog first keeps repeated taps from stacking several
                // share dialogs.
                if(null!= shareDialog){
                    shareDialog.dismiss();
                }

                Logger.warn("CPC", "-------->" + subjectInfo);
                shareDialog = new ShareDialog(getContext());
                ShareParams shareParams = new ShareParams();

                String cachePath =  "";
                // The previous iconUrl's cache path is checked. If iconUrl is empty or that file
                // is gone, iconUrl is reset to the subject's icon url.
                if(!StringUtil.isEmpty(iconUrl)){
                    cachePath = new ImageRequest(iconUrl).getCachePath();
                }
                if(StringUtil.isEmpty(iconUrl) || !new File(cachePath).exists()){
                    iconUrl = subjectInfo.optJSONObject("icon").optString("url");
                }

                final ImageRequest imageRequest = new ImageRequest(iconUrl);
                String localPath = imageRequest.getCachePath();
                File localFile = new File(localPath);
                // When the icon is not cached, a DownloadThread fetches it into localPath in the
                // background. The dialog still receives localPath right away, so the file may not
                // exist yet when the dialog opens.
                if(!localFile.exists()){
                    new DownloadThread(this, iconUrl, localPath).start();
                }
                JSONObject shareObj = subjectInfo.optJSONObject("share");
                shareParams.setImagePath(
                        localPath
                );

                shareParams.setImageUrl(iconUrl);
                shareParams.setUrl(shareObj.optString("url"));
                shareParams.setTitle(shareObj.optString("title"));
                shareParams.setText(shareObj.optString("txt"));
                shareDialog.setShareParams(shareParams);
                shareDialog.show();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(MainActivity.getInstance());
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    ShareDialog shareDialog;

    ProgressBar progressBar;

    @Override
    public final void onShow() {
        super.onShow();
        // ADJUST_RESIZE while this page is visible lets the web content shrink above the keyboard;
        // onHide switches back to ADJUST_PAN.
        MainActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onHide() {
        super.onHide();

        MainActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private static class CommonWebChromeClient extends WebChromeClient {

        private OnReceiveTitle onReceiveTitle;
        private CommonWebView commonWebView;

        CommonWebChromeClient(CommonWebView ctn){
            commonWebView = ctn;
            // The title bar is captured here through a TabTitleHolder, after super.initView has
            // run, so later page titles reach that same bar.
            onReceiveTitle = new OnReceiveTitle(new TabTitleHolder(ctn.titleBar));
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(null!= commonWebView && null!= commonWebView.progressBar){
                commonWebView.progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100: a value of 60 keeps the bar visible, and 100 hides
                // it.
                if(newProgress<100) {
                    commonWebView.progressBar.setVisibility(View.VISIBLE);
                } else{
                    commonWebView.progressBar.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(onReceiveTitle!=null){
                onReceiveTitle.onTitleChanged(title);
            }
        }
    }

    // Forwards page titles to a TabTitleHolder and ignores them when no holder was given.
    private static class OnReceiveTitle {

        private TabTitleHolder title;


        OnReceiveTitle(TabTitleHolder tit){
            this.title = tit;
        }
        public void onTitleChanged(String title) {
            if ( this.title!=null) {
                this.title.setTitle(title);
            }

        }
    }


}
