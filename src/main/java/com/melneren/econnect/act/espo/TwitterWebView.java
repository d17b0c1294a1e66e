/*
 * Shows the URL passed in the "url" extra inside a WebView driven by OAuthWebViewClient, with its
 * cache, form data and history cleared and cookie acceptance switched off while the screen is
 * open. onPause always calls finish, so the screen does not survive going to the background.
 * onDestroy then turns cookie acceptance back on and unregisters the receiver registered in
 * onCreate. Back launches OAuthTwitterClient with a pause flag before the default Back handling
 * runs.
 */
package com.melneren.econnect.act.espo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.PsuhHomeReceiver;

/**
 * Twitter画面を表示します。
 */
public class TwitterWebView extends Activity {

    /**
     * ログタグ
     */
    static final String logTag = TwitterWebView.class.getName();
    
    private BroadcastReceiver homeReceiver = null;

    /**
     * Twitter画面を表示します。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_twitter_webview);

        String url = getIntent().getStringExtra("url");

        WebView twitter_web_view = (WebView) findViewById(R.id.twitter_web_view);
        twitter_web_view.setWebViewClient(new OAuthWebViewClient(this));
        twitter_web_view.clearCache(true);
        twitter_web_view.clearFormData();
        twitter_web_view.clearHistory();
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // CookieManager is a process-wide singleton, so this switch affects every WebView in
            // the app until onDestroy re-enables it; a failure is logged and loading continues.
            cookieManager.setAcceptCookie(false);
        }
        catch (Exception e) {
            AppLog.logError("EVPHV_UI", logTag, e);
        }
        
        twitter_web_view.loadUrl(url);
        
        // Homeキー押下(システムダイアログを閉じる通知)を受信する
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        
        homeReceiver = new PsuhHomeReceiver();
        // Registered here and unregistered in onDestroy, so the two lifecycle methods must stay
        // paired.
        registerReceiver(homeReceiver, filter);
    }

    /**
     * destroy.<br>
     * Cookieを有効にします。
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();

        AppLog.logInfo("EVPHV_UI", logTag+".onDestory");

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }
        catch (Exception e) {
            AppLog.logError("EVPHV_UI", logTag, e);
        }
        unregisterReceiver(homeReceiver);
    }
    
	/**
	 * Backキー押下時はOAuthTwitterClientを一時停止フラグ付きで起動します。
	 * @param keyCode キーコード
	 * @param event イベント
	 * @return 処理結果
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(TwitterWebView.this, OAuthTwitterClient.class);
			intent.putExtra("_WEBVIEW_PAUSE_FLG_", true);
			// The client is started before super handles Back, so it is already launching as this
			// activity goes away.
			TwitterWebView.this.startActivity(intent);
			ret = super.onKeyDown(keyCode, event); 
            break;
        default:
        	ret = super.onKeyDown(keyCode, event); 
        	break;
		}
		return ret;
	}

    @Override
    public void onPause() {
        super.onPause();
        
        AppLog.logInfo("EVPHV_UI", logTag+".onPause");
        // Calling finish in onPause means any interruption, such as the home key or a new
        // activity, ends this screen instead of leaving it paused.
        finish();
    }

}
