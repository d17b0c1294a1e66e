package com.melneren.econnect.act.espo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

/**
 * SNS共有ダイアログの機能を持つactivityです。
 */
public class SnsMenuActivity extends Activity {
	/** ログタグ */
    private static final String logTag = SnsMenuActivity.class.getName()+" ";
    /** MailShare,FacebookShareのsubject文字列識別フラグ */
    private boolean subjectFlag = false;
	/** 親TABアクティビティ */
	private EspoTabActivity parentTab = null;

	/**
	 * 車種
	 * EV:_EV_
	 */
	public String vehicleType = "";
	/**  共有メニュー表示中フラグ */
	public boolean snsMenuOpen = false;

	/**
	 * "Mail","Facebook","Twitter"共有時に使用する文章を作成します。
	 * @return 共有メッセージ文字列
	 */
	public String getShareText(){
		// Stays empty when the tab has no home data, so callers then get an empty share text
		// rather than an exception.
		String resultString = "";
		
		// Read fresh on each call from the parent tab set in onCreate; a null parentTab here would
		// throw.
		EcoDriveStatus historyData = parentTab.getHomeData();
		
		// 取得できない場合、処理しない
		if (historyData == null){
			
		}
		else {
			// Each ranking is passed raw both to formatThousands for the number and to
			// getModeLabel for its label, filling pattern slots {3} to {6}.
			String effRank = historyData.getMonthlyEfficiencyRanking();
			String drivingRank = historyData.getMonthlyDrivingScoreRanking();
			
			// With subjectFlag set, the returned text is the subject pattern filled by
			// formatWithItems, and the vehicle-specific body is skipped entirely.
			if (this.subjectFlag) {
				// 件名
				resultString = this.formatWithItems(this.getString(R.string.msg_espo_sns_post_message_subject_com001));
			} 
			else {
				// 本文
				if ("_EV_".equals(this.vehicleType)) {
					// EV
					String prevRawTempValue = historyData.getPreviousElectricEfficiency();
					// The second argument "-" is the same sentinel tested below: when the rounded
					// value comes back as "-", no unit label is appended, so the message shows a
					// bare dash rather than a dash with a unit.
					String prevRawTemp = Utils2.roundToOneDecimal(prevRawTempValue, "-");
					String prevAppendTemp = "";
        			if (!("-".equals(prevRawTemp))) {
        			    //「-」以外の場合
        				prevAppendTemp = Utils2.getEfficiencyUnitLabel(this, historyData.getPreviousElectricEfficiencyUnit());
        			}
        			
        			// Arguments fill the pattern slots in order: {0} efficiency value, {1} its
        			// unit label, {2} previous eco score as a percent string, {3}/{4} efficiency
        			// ranking and its label, {5}/{6} driving ranking and its label.
        			resultString = MessageFormat.format(
	        			        this.getString(R.string.msg_espo_sns_post_message_body_pattern),
	        			        prevRawTemp,										// 直前のトリップの電費
	        			        prevAppendTemp,
	        			        Utils2.toPercentString(historyData.getPreviousEcoDrivingScore(), "-"),	// 直前のエコ評価点
	        			        Utils2.formatThousands(effRank),					// 今月のエコ効率ランキング
	        			        Utils2.getModeLabel(effRank, this),
	        			        Utils2.formatThousands(drivingRank),				// 今月の運転技術ランキング
	        			        Utils2.getModeLabel(drivingRank, this)
							);
				}
				else {
					// HV
					String prevRawTempValue = historyData.getPreviousFuelEfficiency();
					// Same flow as the EV branch, but it uses fuel efficiency and its unit.
					String prevRawTemp = Utils2.roundToOneDecimal(prevRawTempValue, "-");
					String prevAppendTemp = "";
					if (!("-".equals(prevRawTemp))) {
					    //「-」以外の場合
        				prevAppendTemp = Utils2.getEfficiencyUnitLabel(this, historyData.getPreviousFuelEfficiencyUnit());
        			}
        			// The argument order matches the EV call, so the two resource patterns must
        			// use the same slot numbering.
        			resultString = MessageFormat.format(
	        			        this.getString(R.string.msg_espo_sns_post_message_body_pattern_hv),
	        			        prevRawTemp,										// 直前のトリップの燃費
	        			        prevAppendTemp,
	        			        Utils2.toPercentString(historyData.getPreviousEcoDrivingScore(), "-"),	// 直前のエコ評価点
	        			        Utils2.formatThousands(effRank),					// 今月のエコ効率ランキング
	        			        Utils2.getModeLabel(effRank, this),
	        			        Utils2.formatThousands(drivingRank),				// 今月の運転技術ランキング
	        			        Utils2.getModeLabel(drivingRank, this)
							);
				}
			}
		}
		return resultString;
	}

	/**
	 * Facebook共有画面へ遷移します。
	 * @param strSubject メール、FacebookのSUBJECT
	 * @param strText 全TEXT
	 */
	public void startFacebookShare(String strSubject, String strText){
		AppLog.logInfo("EVPHV_UI", logTag +" onClickSNSFacebook");
		// Explicit intent to the in-app FacebookClient activity; its text extra is built by
		// getShareText at this moment, so it reflects the current subjectFlag.
		Intent faceBookIntent = new Intent(SnsMenuActivity.this, FacebookClient.class);
		faceBookIntent.putExtra(Intent.EXTRA_TEXT, this.getShareText() );
		faceBookIntent.setAction(Intent.ACTION_VIEW);
		SnsMenuActivity.this.startActivity(faceBookIntent);
		hideSnsMenu();
		hideSnsMenu();
	}

	/**
	 * 件名の文字列識別フラグを設定します。
	 * @param subjectFlg SubjectFlag設定値
	 */
	public void setSubjectFlag(boolean subjectFlg){
		// Affects only later calls, because getShareText and getShareSubject read the flag each
		// time they run.
		subjectFlag = subjectFlg;
	}

	/**
	 * 「SNS」共有を行います。
	 */
	public void shareScreenshot(){
	    // Steps run in order: capture the content view, write it as a PNG to a temp file in the
	    // cache directory, then send it through a chooser. Any failure while writing is logged and
	    // returns before an intent is built.
	    AppLog.logInfo("EVPHV_UI", logTag +" onClickSNS");
		Bitmap bitmap;
		OutputStream fout = null;
		File tempFile;
	
		// Screen Captureする
		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
	
		// The content view must already be laid out, since Bitmap.createBitmap throws
		// IllegalArgumentException for a zero width or height and this call sits outside the try
		// block. RGB_565 has no alpha channel.
		bitmap =
		Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
	
	
		try {
			// createTempFile inserts a unique part between prefix and suffix, so repeated shares
			// each get a new file name.
			tempFile = File.createTempFile("screenshot", ".png", this.getCacheDir());
			tempFile.deleteOnExit();
			// ファイル権限設定(0774)
            Class<?> fileUtilClazz = Class.forName("android.os.FileUtils");
            // Reaches android.os.FileUtils.setPermissions by reflection. Each reflective failure
            // has its own handler below that logs and returns, so no share is sent unless this
            // call completes without an exception.
            Method method = fileUtilClazz.getMethod("setPermissions", new Class[] { String.class, int.class, int.class, int.class });
            // 508 is the decimal form of the octal 0774 named above (7*64 + 7*8 + 4).
            int ret = (Integer)method.invoke(null,new Object[] {tempFile.getPath(), 508, -1,-1}) ;
			fout = new FileOutputStream(tempFile);
	
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			// This close covers only the success path; the IOException handler below closes the
			// stream when a write or flush fails.
			fout.close();
		} catch (IOException e) {
			AppLog.logError("EVPHV_UI", ": onClickSNS() create screenshot temp file error.", e);
			// fout is still null when the failure came from createTempFile or the FileOutputStream
			// constructor, so only an opened stream is closed.
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException closeError) {
					AppLog.logError("EVPHV_UI", ": onClickSNS() close screenshot temp file error.", closeError);
				}
			}
			// Returning here skips hideSnsMenu, so the menu stays visible after a failed write.
			return;
		} catch (IllegalArgumentException e) {
			// This handler and the ones after it cover the reflective permission call. They do not
			// close fout, which is still null because the stream is opened only after that call.
			AppLog.logError("EVPHV_UI", ": onClickSNS() set permissions error.", e);
			return;
		} catch (IllegalAccessException e) {
			AppLog.logError("EVPHV_UI", ": onClickSNS() set permissions error.", e);
			return;
		} catch (InvocationTargetException e) {
			AppLog.logError("EVPHV_UI", ": onClickSNS() set permissions error.", e);
			return;
		} catch (SecurityException e) {
			AppLog.logError("EVPHV_UI", ": onClickSNS() set permissions error.", e);
			return;
		} catch (NoSuchMethodException e) {
			AppLog.logError("EVPHV_UI", ": onClickSNS() set permissions error.", e);
			return;
		} catch (ClassNotFoundException e) {
			AppLog.logError("EVPHV_UI", ": onClickSNS() set permissions error.", e);
			return;
		}
	
		// 共有Intentの開始
		// A content: URI with read permission granted: the platform refuses file: URIs in intents.
		Uri uri = ScreenshotProvider.uriFor(tempFile);
		// ACTION_SEND with type image/png lets the chooser list apps that accept a PNG stream
		// together with subject and text extras.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Subject and text are built independently, so with subjectFlag set both come from subject
		// patterns.
		intent.putExtra(Intent.EXTRA_SUBJECT, this.getShareSubject() );
		intent.putExtra(Intent.EXTRA_TEXT, this.getShareText() );
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/png");
		try {
			// A null chooser title leaves the platform's default title.
			startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException e) {
			AppLog.logError("EVPHV_UI", ": onClickSNS() Activity Not Found Error.", e);
		} finally {
			// The finally block closes the menu whether or not a target activity was found.
			hideSnsMenu();
		}
	}
	
	/**
	 * 共有メニューを閉じます。
	 */
	public void hideSnsMenu() {
		AppLog.logInfo("EVPHV_UI", logTag +" onClickSNSCancel");
		// Cleared first, so onKeyDown stops consuming Back even while the slide animation is still
		// running.
		snsMenuOpen = false;
		// Requires layout_sns_menu in the current content view; otherwise findViewById returns
		// null and startAnimation below would throw.
		FrameLayout deleteMenu = ((FrameLayout)findViewById(R.id.layout_sns_menu));
		//メニュー表示非表示(スライド処理)
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// toY equal to the display height moves the panel down by one full screen height, for
		// example 1920 px, over the 250 ms set below.
		int height = display.getHeight();
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, height
		);
		animation.setDuration(250);
		
		deleteMenu.startAnimation(animation);
		// GONE is set right after the animation starts, not when it ends.
		deleteMenu.setVisibility(View.GONE);
	}

	/**
	 * 共有時の件名を作成します。
	 * @return 件名
	 */
	public String getShareSubject(){
		String message = "";
		
		//SubjectFlagが「True」の場合
		if( subjectFlag ){
			// Each subject pattern receives the comma-joined achievement label as argument {0}
			// through formatWithItems.
			message = formatWithItems(this.getString(R.string.msg_espo_sns_post_message_subject_mIsFg_on));
		}else{
			//SubjectFlagが「False」の場合
			message = formatWithItems(this.getString(R.string.msg_espo_sns_post_message_subject_mIsFg_off));
		}
		
		return 	message;
	}
	
	/**
	 * 取得した各種アイテム名の補完を行う
	 * @param preFormatted 設定済み
	 * @return 設定後
	 */
	public String formatWithItems(String preFormatted){
		// Like getShareText, this method handles missing home data: {0} is then filled with "".
		EcoDriveStatus historyData = parentTab.getHomeData();
		if (historyData == null) {
			// preFormatted is a MessageFormat pattern, so a single quote in the resource text
			// starts a quoted section and must be doubled to appear literally.
			return MessageFormat.format(preFormatted, "");
		}

		// Indexes 0 to 4 of this array and of achivementString must stay paired: the same slot
		// holds a last-month level and the label printed for it.
		String[] achivement = new String[5];
		achivement[0] = historyData.getLastMonthGreenFriend();
		achivement[1] = historyData.getLastMonthMobileMaster();
		achivement[2] = historyData.getLastMonthRankingWarrior();
		achivement[3] = historyData.getLastMonthEcoMeister();
		achivement[4] = historyData.getLastMonthEcoStatus();
		String[] achivementString = new String[5];
		achivementString[0] = getString(R.string.msg_espo_sns_post_uroko_GreenFriend);
		achivementString[1] = getString(R.string.msg_espo_sns_post_uroko_MobileMaster);
		achivementString[2] = getString(R.string.msg_espo_sns_post_uroko_Ranking);
		// Only slot 3's label depends on vehicleType; the EV variant replaces the EcoMeister
		// label.
		if ("_EV_".equals(vehicleType)) {
	        achivementString[3] = getString(R.string.msg_espo_sns_post_uroko_EcoMeister_EV);
		}
		else {
	        achivementString[3] = getString(R.string.msg_espo_sns_post_uroko_EcoMeister);
		}
		achivementString[4] = getString(R.string.msg_espo_sns_post_uroko_EcoStatus);
		String achivementLabel = "";
		for (int i = 0; i < achivementString.length; i++ ) {
			// Only slots whose level string equals "3" are named, and a null or "-" level is
			// skipped. Example: levels "3", "1", "-", "3", "2" give slot 0's label, a comma, then
			// slot 3's label.
			if ("3".equals(achivement[i])) {
				// The comma is added only once the label is non-empty, so there is no leading
				// comma; if no slot matches, {0} is filled with an empty label.
				achivementLabel += "".equals(achivementLabel) ? achivementString[i] : "," + achivementString[i];
			}
		}
		return MessageFormat.format(preFormatted, achivementLabel);
	}

	/**
	 * Twitter共有を行います。
	 */
	public void startTwitterShare(){
		AppLog.logInfo("EVPHV_UI", logTag +" onClickSNSTwitter");
		// Same shape as startFacebookShare but targets OAuthTwitterClient, and only the text extra
		// is passed.
		Intent twitterIntent = new Intent(SnsMenuActivity.this, OAuthTwitterClient.class);
		twitterIntent.putExtra(Intent.EXTRA_TEXT, this.getShareText() );
		twitterIntent.setAction(Intent.ACTION_VIEW);
		SnsMenuActivity.this.startActivity(twitterIntent);
		hideSnsMenu();
	}
	
	/**
	 * 共有メイン画面で共有パターン「MAIL」を選択した時の処理
	 */
	public void startMailShare(){
		
		AppLog.logInfo("EVPHV_UI", logTag +" onClickSNSMail");
		// A mailto: URI with ACTION_SENDTO limits resolution to apps that handle mail, unlike the
		// ACTION_SEND chooser in shareScreenshot.
		Uri uri = Uri.parse("mailto:"); 
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri); 

		// Subject
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getShareSubject());
		// Body
		mailIntent.putExtra(Intent.EXTRA_TEXT, this.getShareText());
		
		// setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK, so the
		// mail app starts in its own task.
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			this.startActivity(mailIntent);
		} catch (ActivityNotFoundException e) {
			// A missing mail app is only logged, and the menu still closes below.
			AppLog.logError("EVPHV_UI", ": onClickSNSMail() Activity Not Found Error.", e);
		}
		// 共有メニューを閉じる
		hideSnsMenu();
	}
	
	/**
	 * 「SNS」共有実行時→「TOYOTAFRIND」アプリ起動を行います。
	 */
	public void openToyotaFriend() {
		AppLog.logInfo("EVPHV_UI", logTag +" onClickToyotaFriend");
		// If hasPackagePrefix finds the package, the store search opens only when
		// Utils2.launchToyotaFriendApp returns false. If the package is not found, the store search opens
		// directly. The menu closes in every case.
		if (Utils2.hasPackagePrefix(getApplication(),"com.toyotafriend.client.jp")) {
			if(!Utils2.launchToyotaFriendApp(this)) {
				Utils2.searchMarket(this, "com.toyotafriend.client.jp");
			}
		}
		else {
			Utils2.searchMarket(this, "com.toyotafriend.client.jp");
		}
		hideSnsMenu();
	}

	/**
	 * 「SNS」共有実行時→「ECOPHV」アプリ起動を行います。
	 */
	public void openEcophv() {
		AppLog.logInfo("EVPHV_UI", logTag +" onClickEcophv");
		
		// Same pattern as openToyotaFriend: the store opens when the package is missing or
		// Utils2.launchEcoPhv returns false.
		if (Utils2.hasPackagePrefix(getApplication(),"jp.co.toyota_ms.ecogazoopets")) {
			if(!Utils2.launchEcoPhv(this)) {
				Utils2.searchMarket(this, "jp.co.toyota_ms.ecogazoopets");
			}
		}
		else {
			Utils2.searchMarket(this, "jp.co.toyota_ms.ecogazoopets");
		}
		hideSnsMenu();
	}

	/**
	 * キャンセルボタン処理<br>
	 * SNSメニューを閉じます。
	 * @param v カレントビュー
	 */
	public void onCancelBtn(View v) {
		AppLog.logInfo("EVPHV_UI", logTag +" onClick CancelBtn");
		
		// Resetting subjectFlag means the next share uses body text and the _off subject until
		// setSubjectFlag(true) is called again.
		snsMenuOpen = false;
		subjectFlag = false;
		
		hideSnsMenu();
		
	}

	/**
	 * ECOPHVボタン処理
	 * @param v カレントビュー
	 */
	public void onEcophvBtn(View v) {
		AppLog.logInfo("EVPHV_UI", logTag +" onClick EcophvBtn");
		
		openEcophv();
	}

	/**
	 * FACEBOOKボタン処理
	 * @param v カレントビュー
	 */
	public void onFacebookBtn(View v) {
		AppLog.logInfo("EVPHV_UI", logTag +" onClick btnFacebook");
	
		startFacebookShare(this.getShareSubject(), this.getShareText());
		
	}

	/**
	 * キーダウン処理<br>
	 * SNSメニュー表示中はBackキーを処理済みとします。
	 * @param keyCode キーコード
	 * @param event イベント
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// backキーイベント処理
		boolean ret = false;
		AppLog.logInfo("EVPHV_UI", logTag + " onKeyDown");
		AppLog.logInfo("EVPHV_UI", logTag +" mSNSMenuOpenFlg=" +snsMenuOpen);
		// Back is swallowed only while the menu flag is set; any other key, and Back with the menu
		// closed, go to the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && snsMenuOpen) {
			ret = true;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * MAILボタン処理
	 * @param v カレントビュー
	 */
	public void onMailBtn(View v) {
		AppLog.logInfo("EVPHV_UI", logTag + " onClick btnMail");
		
		startMailShare();
		
	}

	/**
	 * onResume <br>
	 * SNSメニューフラグを設定します。
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLog.logInfo("EVPHV_UI", logTag+ "onResume");
		// Returning to this activity clears the flag, so Back is not held after a resume until
		// something sets snsMenuOpen again.
		snsMenuOpen = false;
	}

	/**
	 *  SNSボタン処理<br>
	 *  SNS共有パターンを開始します。
	 * @param v カレントビュー
	 */
	public void onSNSPostBtn(View v){
        AppLog.logInfo("EVPHV_UI", logTag +" onClick SNSPostBtn" );
        shareScreenshot();
		}

	/**
	 *  TOYOTAFRIENDボタン処理
	 * 	@param v カレントビュー
	 */
	public void onToyotaFriendBtn(View v) {
		AppLog.logInfo("EVPHV_UI", logTag +" onClick ToyotaFriendBtn");
    	openToyotaFriend();
	}

	/**
	 * TWITTERボタン処理
	 * @param v カレントビュー
	 */
	public void onTwitterBtn(View v) {
		AppLog.logInfo("EVPHV_UI", logTag +" onClick btnTwitter");
		
		startTwitterShare();
		
	}

	/**
	 * 「SNS」背景タッチ時処理<br>
	 * SNS共有画面上でタッチされた際に走る処理。要素背後タッチされた場合の誤動作防止用
	 * @param v カレントビュー
	 */
	public void onClickSNSFrame(View v) {
		//dummy method
	    	
	}

    /**
     * create.
     * @param savedInstanceState 保存状態
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        AppLog.logInfo("EVPHV_UI", logTag +"onCreate"  );
		// The cast requires this activity to run as a child of an EspoTabActivity; getShareText
		// and formatWithItems read parentTab on every call.
		parentTab = (EspoTabActivity) getParent() ;
		// vehicleType drives the EV/HV split: only the exact value "_EV_" selects EV wording, and
		// any other value gives HV wording.
		this.vehicleType = Utils2.getPlaceholderText(getApplicationContext());
	}

}
