/*
 * Shows one charging station's details on a tab inside StationTabActivity and hands the station
 * off to a dialler, a browser, another navigation app, a Bluetooth OPP transfer or a GMemory
 * upload. The station and its time are read from the parent tab in onResume, which also fills
 * every view, so the click handlers depend on onResume having run first. A GMemory upload is
 * asynchronous: executeGMemoryLink locks the controls through setViewState, and onUpdateGMemory or
 * onUpdateError unlock them. Every dialog first disables the Main activity that owns the tab host.
 */
package com.melneren.econnect.act.chargingstation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanretix.bluetooth.opp.BTOppArgumentErrException;
import com.lanretix.bluetooth.opp.BTOppDeviceNotFoundException;
import com.lanretix.bluetooth.opp.BTOppSettingOffException;
import com.lanretix.bluetooth.opp.BluetoothOppUtil;
import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.api.ISmartGBookLinkListener;
import com.melneren.evphv.lib.api.SmartGBookLinkManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the SmartGBookLinkManager callback target for GMemory uploads and as a core service
 * listener; its parent activity must be a StationTabActivity, whose own parent must be a Main.
 */
public class StationDetailActivity extends Activity
implements ISmartGBookLinkListener, ICoreServiceListener {

	/**
	 * Fully qualified class name, prefixed to every log line; entry lines end in ">>>" and exit
	 * lines start with "<<<".
	 */
	final static String logTag = StationDetailActivity.class.getName();

	/**
	 * Set from getParent in onCreate and used for tab switching, dialog context and the selected
	 * station.
	 */
	StationTabActivity tabActivity = null;
	/* 充電スポット情報 */
	private StationMarkerData station = null;

	/* サービスはシングルトン */
	private CoreServiceManager coreService = null;
	/* SmartGBookLinkインスタンス*/
	private SmartGBookLinkManager smartGBookLink = null;
	/* GMemoryボタン */
	private ImageButton memoryButton = null;
	/* プログレスバー */
	private ProgressBar progressBar = null;

	/* ニックネーム */
	private TextView nicknameView = null;
	/* 最終更新日時 */
	private TextView dateView = null;
	/* 地図ボタン */
	private Button mapButton = null;
	/* 電話ボタン */
	private Button callButton = null;
	/* 充電所アイコン */
	private ImageView stationImage = null;
	/* 充電所名*/
	private TextView titleView = null;
	/* 施設数情報 */
	private TextView countView = null;
	/* 電話番号 */
	private TextView phoneView = null;
	/* WEBのURL */
	private TextView urlView = null;
	/* 住所 */
	private TextView addressView = null;
	/* 追加情報 */
	private TextView noteView = null;
	/* 料金情報 */
	private TextView detailView = null;
	/* 営業時間 */
	private TextView infoView = null;
	/* 利用可能時間 */
	private TextView extraView = null;
	/* 休業日 */
	private TextView subInfoView = null;

	/**
	 * Shows the alert through the parent tab activity rather than this embedded activity, with the
	 * given string resource id.
	 */
	private void showMessage(int id) {
		Utils2.showResourceAlert(tabActivity, id);
	}

	/**
	 * Delegates to the same handleBack used by the hardware back key.
	 */
	void onBackClick(View view) {
		AppLog.logInfo("EVPHV_UI",logTag + ".back_OnClick ---------->>>");
		handleBack();
		AppLog.logInfo("EVPHV_UI",logTag + ".back_OnClick <<<----------");
	}

	/**
	 * INITIAL and UPDATING_HIDE both leave the controls enabled with the progress bar hidden,
	 * while UPDATING_SHOW disables the controls that start another action so nothing new begins
	 * while a GMemory upload is pending.
	 */
	private void setViewState(UpdateState state) {
		AppLog.logInfo("EVPHV_UI",logTag + ".setViewState ---------->>>");
		switch (state) {
		case INITIAL:
			memoryButton.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false);
			mapButton.setEnabled(true);
			callButton.setEnabled(true);
			phoneView.setClickable(true);
			urlView.setClickable(true);
			break;
		case UPDATING_SHOW:
			memoryButton.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);
			mapButton.setEnabled(false);
			callButton.setEnabled(false);
			phoneView.setClickable(false);
			urlView.setClickable(false);
			break;
		case UPDATING_HIDE:
			memoryButton.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false);
			mapButton.setEnabled(true);
			callButton.setEnabled(true);
			phoneView.setClickable(true);
			urlView.setClickable(true);
			break;
		default:
			break;
		}
		AppLog.logInfo("EVPHV_UI",logTag + ".setViewState <<<----------");
	}

	/**
	 * The parent is marked ready before the tab switch, so the map tab sees it as ready when it is
	 * shown.
	 */
	final void onMapClick(View view) {
		AppLog.logInfo("EVPHV_UI",logTag + ".map_OnClick ---------->>>");
		/* 切替完了状態にする */
		tabActivity.setReady(true);
		/* 地図タブを表示 */
		tabActivity.setCurrentTab2(StationTabActivity.TAB_MAP, null);
		AppLog.logInfo("EVPHV_UI",logTag + ".map_OnClick <<<----------");
	}

	/**
	 * Goes back by switching to whichever tab getTabTitle reports, not by finishing this activity.
	 */
	private void handleBack() {
		AppLog.logInfo("EVPHV_UI",logTag + ".onBackEvent ---------->>>");
		tabActivity.setCurrentTab2(tabActivity.getTabTitle(), null);
		AppLog.logInfo("EVPHV_UI",logTag + ".onBackEvent <<<----------");
	}

	/**
	 * The number shown in phoneView comes from getPorts, and the same value is dialled here.
	 */
	final void onPhoneClick(View view) {
		AppLog.logInfo("EVPHV_UI",logTag + ".phone_OnClick ---------->>>");
		/* 指定された電話番号に電話をかける */
        Uri phoneUri = Uri.parse("tel:" + station.getPorts());
        // ACTION_DIAL only opens the dialler with the number filled in; the user still has to
        // place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
        try {
        	startActivity(callIntent);
        }
        catch (android.content.ActivityNotFoundException ex) {
			AppLog.logError("EVPHV_UI",logTag, ex);
        }
		AppLog.logInfo("EVPHV_UI",logTag + ".phone_OnClick <<<----------");
	}

	/**
	 * Passes the station to another navigation app through an explicit intent. A missing package
	 * or a failed start raises SmartGBookCanNotStartException, and a version below 17 raises
	 * SmartGBookLowVersionException; each is caught below and turned into a non-cancelable dialog.
	 */
	final void executeSmartGBookLink() {
		AppLog.logInfo("EVPHV_UI",logTag + ".executeSmartGBookLink ---------->>>");
        // These getters supply name, latitude, longitude, address and phone in that order; the
        // same mapping is used by executeNaviLink and executeGMemoryLink.
        String name = station.getAddress();
        String dlat = station.getParking();
        String dlon = station.getCharging();
        String daddr = station.getStatus();
        String dtel = station.getPorts();
		try {
			// Checks for the package first; without it the version check could not succeed, so
			// this goes straight to the can-not-start dialog.
			if (Utils2.hasPackagePrefix(getApplication(), "jp.co.toyota_ms.TcSpNavi")) {
				// The version must be at least 17 for this extra set; older installs are sent to
				// the dialog whose button uses MarketLaunchListener.
				if (Utils2.isAppVersionAtLeast(getApplication(), "jp.co.toyota_ms.TcSpNavi", 17)) {
					Intent intent = new Intent("jp.co.toyota_ms.TcSpNavi");
					intent.setClassName("jp.co.toyota_ms.TcSpNavi", "jp.co.toyota_ms.TcSpNavi.activity.LoginSplashActivity");
					AppLog.logInfo("EVPHV_UI",logTag + ".--ClassName." + intent.getClass());
					intent.putExtra("mode", "navigate");
					AppLog.logInfo("EVPHV_UI",logTag + ".--mode." + intent.getStringExtra("mode"));
					intent.putExtra("model", "car");
					AppLog.logInfo("EVPHV_UI",logTag + ".--model." + intent.getStringExtra("model"));
					intent.putExtra("appname", "t-connect");
					AppLog.logInfo("EVPHV_UI",logTag + ".--appname." + intent.getStringExtra("appname"));
					// Name and address are sent as UTF-8 byte arrays and only when non-empty, so
					// an empty value leaves the extra absent rather than sending zero bytes.
					if (name.length() != 0) {
						try {
							intent.putExtra("dname", name.getBytes("UTF-8"));
							AppLog.logInfo("EVPHV_UI",logTag + ".--dname." + new String(intent.getByteArrayExtra("dname"), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							AppLog.logError("EVPHV_UI",logTag, e);
						}
					}
					// Latitude and longitude are always sent as plain strings, even when empty.
					intent.putExtra("dlat", dlat);
					AppLog.logInfo("EVPHV_UI",logTag + ".--dlat." + intent.getStringExtra("dlat"));
					intent.putExtra("dlon", dlon);
					AppLog.logInfo("EVPHV_UI",logTag + ".--dlon." + intent.getStringExtra("dlon"));
					if (daddr.length() != 0) {
						try {
							intent.putExtra("daddr",
							daddr.getBytes("UTF-8"));
							AppLog.logInfo("EVPHV_UI",logTag + ".--daddr." + new String(intent.getByteArrayExtra("daddr"), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							AppLog.logError("EVPHV_UI",logTag, e);
						}
					}
					// The phone extra is likewise left out when empty.
					if (dtel.length() != 0) {
						intent.putExtra("dtel", dtel); // 電話番号
						AppLog.logInfo("EVPHV_UI",logTag + ".--dtel." + intent.getStringExtra("dtel"));
					}
					// Declares the datum as WGS for the coordinates above.
					intent.putExtra("datum", "wgs");
					AppLog.logInfo("EVPHV_UI",logTag + ".--datum." + intent.getStringExtra("datum"));
					// NEW_TASK starts the other app in its own task, and CLEAR_TOP drops
					// activities above an existing instance of the target.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// A launch failure is logged and rethrown as the can-not-start exception so it
					// reaches the same dialog as a missing package.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						AppLog.logError("EVPHV_UI",logTag, e);
						throw new SmartGBookCanNotStartException(this);
					}
				}
				else {
					throw new SmartGBookLowVersionException(this);
				}
			}
			else {
				throw new SmartGBookCanNotStartException(this);
			}
		} catch (SmartGBookCanNotStartException e) {
			/* アプリを無効化 */
			((com.melneren.econnect.act.Main)tabActivity.getParent()).setDisabled(true);
			/* ダイアログ表示 */
			AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
			// setCancelable(false) below means the back key cannot dismiss this dialog; it closes
			// only through its positive button listener.
			builder.setMessage(getText(2131099906));
			builder.setPositiveButton(2131099676, new StationDetailNaviAppDialogListener(this));
			builder.setCancelable(false); 
			builder.show();
		} catch (SmartGBookLowVersionException e) {
			/* アプリを無効化 */
			((com.melneren.econnect.act.Main)tabActivity.getParent()).setDisabled(true);
			/* ダイアログ表示 */
			AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
			// Same dialog shape as above with a different message, but its button goes to
			// MarketLaunchListener.
			builder.setMessage(getText(2131099907));
			builder.setPositiveButton(2131099676, new MarketLaunchListener(this));
			builder.setCancelable(false); 
			builder.show();
		}
		AppLog.logInfo("EVPHV_UI",logTag + ".executeSmartGBookLink <<<----------");
	}

	/**
	 * An empty or malformed website still parses to a Uri; when nothing can handle the intent, the
	 * failure is only logged.
	 */
	final void onUrlClick(View view) {
		AppLog.logInfo("EVPHV_UI",logTag + ".url_OnClick ---------->>>");
		/* WEBのURLをブラウザに表示 */
        Uri webUrl = Uri.parse(station.getWebsite());
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, webUrl);
        try {
        	startActivity(browseIntent);
        }
        catch (android.content.ActivityNotFoundException ex) {
			AppLog.logError("EVPHV_UI",logTag, ex);
        }
		AppLog.logInfo("EVPHV_UI",logTag + ".url_OnClick <<<----------");
	}

	/**
	 * Sends the station to a paired device as a Bluetooth OPP destination request. Bluetooth off
	 * and device not found share one message, and the four send failures share another.
	 */
	final void executeNaviLink() {
		AppLog.logInfo("EVPHV_UI",logTag + ".executeNaviLink ---------->>>");
        String name = station.getAddress();
        String dlat = station.getParking();
        String dlon = station.getCharging();
        String daddr = station.getStatus();
        String dtel = station.getPorts();
		/* 純正ナビ連携(BluetoothOppUtilクラスを生成) */
		try {
			// Called before the utility is built so a disabled Bluetooth setting is reported
			// before any send is tried.
			BluetoothOppUtil.isEnabled();
			// The comments mark the positional argument order, so the station values must stay in
			// latitude, longitude, name, address, phone order.
			BluetoothOppUtil bot = new BluetoothOppUtil(
				// リクエストコード：目的地設定 
				"01",
				// 駐車場の有無：無し
				"00",
				// 検索条件の値
				"1", // データ：1（充電ステーション）
				"1", // データ種別：1（充電ステーション）
				"0", // 検索タイプ：0（すべて）
				// ロケーション検索結果（緯度/経度）
				dlat,
				dlon,
				// ロケーション検索結果（地点名/住所/電話番号）
				name,
				daddr,
				dtel,
				// 著作権情報：空欄固定
				"",
				// バージョン：spotinfo(固定)
				"spotinfo",
				this);
			// IOException is caught after FileNotFoundException because the latter is its
			// subclass; swapping them would not compile.
			try {
				bot.send();
			} catch (FileNotFoundException e) {
				/* エラーメッセージの表示 */
				AppLog.logError("EVPHV_UI",logTag, e);
				// Every send failure shows this same resource, so the user cannot tell the causes
				// apart; the log keeps the exception.
				showMessage(2131099905);
			} catch (PackageManager.NameNotFoundException e) {
				/* エラーメッセージの表示 */
				AppLog.logError("EVPHV_UI",logTag, e);
				showMessage(2131099905);
			} catch (BTOppArgumentErrException e) {
				/* エラーメッセージの表示 */
				AppLog.logError("EVPHV_UI",logTag, e);
				showMessage(2131099905);
			} catch (IOException e) {
				/* エラーメッセージの表示 */
				AppLog.logError("EVPHV_UI",logTag, e);
				showMessage(2131099905);
			}
		} catch (BTOppSettingOffException e) {
			/* エラーメッセージの表示 */
			AppLog.logError("EVPHV_UI",logTag, e);
			// Bluetooth off and no device found both land on this same message.
			showMessage(2131099904);
		} catch (BTOppDeviceNotFoundException e) {
			/* エラーメッセージの表示 */
			AppLog.logError("EVPHV_UI",logTag, e);
			showMessage(2131099904);
		}
		AppLog.logInfo("EVPHV_UI",logTag + ".executeNaviLink <<<----------");
	}

	/**
	 * Opens a list dialog whose items come from an array resource chosen by vehicle hardware type;
	 * "DCM" gets one array, while "CAN-BT" and every other type get the other.
	 */
	final void onSetDestinationClick(View view) {
		AppLog.logInfo("EVPHV_UI",logTag + ".setDestination_OnClick ---------->>>");
		int id = 2131361793;
		// getHardwareType is compared with equals on the returned value, so it must not be null
		// here.
		if (coreService.getVehicleInfo().getHardwareType().equals("DCM")) {
			id = 2131361792;
		}
		else if (coreService.getVehicleInfo().getHardwareType().equals("CAN-BT")) {
			id = 2131361793;
		}
		else {
			id = 2131361793;
		}
		/* アプリを無効化 */
		((com.melneren.econnect.act.Main)tabActivity.getParent()).setDisabled(true);
		/* ダイアログ表示 */
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
		// StationDetailOptionsDialogListener handles the chosen item and
		// StationDetailCancelDialogListener handles the negative button.
		builder.setItems(id, new StationDetailOptionsDialogListener(this));
		builder.setNegativeButton(2131099677, new StationDetailCancelDialogListener(this));
		// The Main parent was disabled just before this, and the dialog cannot be dismissed with
		// the back key.
		builder.setCancelable(false); 
		builder.show();
		AppLog.logInfo("EVPHV_UI",logTag + ".setDestination_OnClick <<<----------");
	}

	/**
	 * Uploads the station as a GMemory entry. The name is cut to 50 characters and the remarks to
	 * 100, so a 60-character name keeps its first 50.
	 */
	final void executeGMemoryLink() {
		AppLog.logInfo("EVPHV_UI",logTag + ".executeGMemoryLink ---------->>>");
        String memoryPlaceName = station.getAddress();
        String memoryLatitude = station.getParking();
        String memoryLongitude = station.getCharging();
        String remarks = station.getStatus();
        String portInformation = station.getPorts();
		/* 登録名の文字数制限 */
		if (memoryPlaceName.length() > 50) {
			memoryPlaceName = memoryPlaceName.substring(0, 50);
		}
		if (remarks.length() > 100) {
			remarks = remarks.substring(0, 100);
		}
		/* 緯度経度をミリ秒に変更 */
		String latitude = "";
		String longitude = "";
		// If either conversion throws, latitude and longitude both end up empty: the first failing
		// leaves both unset, and the second failing leaves longitude unset while the catch clears
		// latitude.
		try {
			latitude = StationTabActivity.convertDegToDms(memoryLatitude);
			longitude = StationTabActivity.convertDegToDms(memoryLongitude);
		}
		catch(NumberFormatException ex) {
			latitude = "";
		}
		// Only an OK result switches to UPDATING_SHOW; the final outcome arrives later through
		// onUpdateGMemory or onUpdateError, which unlock the controls.
		if (smartGBookLink.gMemoryUpdate(memoryPlaceName, 
										 latitude,
										 longitude, 
										 remarks, 
										 portInformation,
										 this) == ResultCode.OK) {
			/* UPDATING中にする */
			setViewState(UpdateState.UPDATING_SHOW);
		}
		AppLog.logInfo("EVPHV_UI",logTag + ".executeGMemoryLink <<<----------");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.logInfo("EVPHV_UI",logTag + ".dispatchKeyEvent ---------->>>");
		// The back key is consumed on ACTION_DOWN only; its ACTION_UP and all other keys go to the
		// default dispatch.
		boolean ret = false;
		/* 戻るボタンの押下で前のタブに戻る */
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBack();
			ret = true;
		}
		else {
			/* Viewのdispatchを呼ぶ */
			AppLog.logInfo("EVPHV_UI",logTag + ".dispatchKeyEvent <<<----------");
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * アクティビティ生成時の処理を行う
	 * 
	 * Activityクラスのmethodをオーバーライド
	 * 
	 * @param savedInstanceState インスタンス状態
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Picks one of two layouts from the display width, then binds the views and wires the
		// click listeners; station data is not read until onResume.
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI",logTag + ".onCreate ---------->>>");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The two layout resources must contain the same view ids, since the lookups below do not
        // depend on which one was chosen.
        if (Utils2.isScreenWidth360(metrics)) {
    		AppLog.logInfo("EVPHV_UI",logTag + ".--Width.360dp");
			setContentView(2130903134);
        }
        else {
    		AppLog.logInfo("EVPHV_UI",logTag + ".--Width.320dp");
			setContentView(2130903133);
        }
		/* ACTIVITY関係 */
		tabActivity = (StationTabActivity) getParent();

		/* サービス取得 */
		coreService = CoreServiceManager.getInstance(this);
		// The core service is obtained through getInstance, and the GMemory link manager comes
		// from it, so both are shared with other screens.
		smartGBookLink = coreService.getSmartGBookLinkManager();
		/* GMemoryボタン*/
		memoryButton = (ImageButton) findViewById(R.id.station_detail_forward_button);
		/* プログレスバー */
		progressBar = (ProgressBar) findViewById(R.id.station_detail_button_progress);
		/* ニックネーム */
		nicknameView = (TextView) findViewById(R.id.nickname);
		/* 最終更新日時 */
		dateView = (TextView) findViewById(R.id.date);
		/* 地図ボタン */
		mapButton = (Button) findViewById(R.id.station_detail_first_button);
		/* 電話ボタン */
		callButton = (Button) findViewById(R.id.station_detail_second_button);
		/* 充電所アイコン */
		stationImage = (ImageView) findViewById(R.id.station_image);
		/* 充電所名*/
		titleView = (TextView) findViewById(R.id.title);
		/* 施設数情報 */
		countView = (TextView) findViewById(R.id.count);
		/* 電話番号 */
		phoneView = (TextView) findViewById(R.id.phone_number);
		/* WEBのURL */
		urlView = (TextView) findViewById(R.id.url);
		/* 住所 */
		addressView = (TextView) findViewById(R.id.address);
		/* 追加情報 */
		noteView = (TextView) findViewById(R.id.parkinginfo);
		/* 料金情報 */
		detailView = (TextView) findViewById(R.id.detail);
		/* 営業時間 */
		infoView = (TextView) findViewById(R.id.info);
		/* 利用可能時間 */
		extraView = (TextView) findViewById(R.id.extra);
		/* 休業日 */
		subInfoView = (TextView) findViewById(R.id.subInfo);
		/* 電話番号 */
		phoneView.setClickable(true);
		// The memory button opens the destination options dialog, and the call button and the
		// phone text share one phone listener.
		urlView.setClickable(true);
		/******************* GMemoryボタン ********************/
		memoryButton.setOnClickListener(new StationDetailSetDestinationClickListener(this));
		/* 電話ボタン */
		callButton.setOnClickListener(new StationDetailPhoneClickListener(this));
		/* 電話番号(電話リンク) */
		phoneView.setOnClickListener(new StationDetailPhoneClickListener(this));
		/* URL(Webリンク) */
		urlView.setOnClickListener(new StationDetailUrlClickListener(this));
		/* 地図ボタン */
		mapButton.setOnClickListener(new StationDetailMapClickListener(this));
		AppLog.logInfo("EVPHV_UI",logTag + ".onCreate <<<----------");
	}

	/**
	 * アクティビティ破棄時の処理を行う
	 * 
	 * Activityクラスのmethodをオーバーライド
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.logInfo("EVPHV_UI",logTag + ".onDestroy ----------");
		// System.gc only asks the runtime for a collection and may have no effect.
		System.gc();
	}

	/**
	 * アクティビティがポーズ中の場合の処理を行う
	 * 
	 * Activityクラスのmethodをオーバーライド
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logInfo("EVPHV_UI",logTag + ".onPause ---------->>>");
		// Any pending GMemory upload is cancelled when leaving, and the controls are reset so a
		// later onResume does not start with them disabled.
		smartGBookLink.cancelUpdate();
		/* NORMAL状態にする*/
		setViewState(UpdateState.INITIAL);
		AppLog.logInfo("EVPHV_UI",logTag + ".onPause <<<----------");
	}

	/**
	 * アクティビティ再開(resume)処理の完了後に呼ばれる
	 * 
	 * Activityクラスのmethodをオーバーライド
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		AppLog.logInfo("EVPHV_UI",logTag + ".onPostResume ----------");
	}

	/**
	 * アクティビティ作成後に、画面にアクセスして最初に呼び出される
	 * 
	 * Activityクラスのmethodをオーバーライド
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.logInfo("EVPHV_UI",logTag + ".onResume ---------->>>");
		// The same cancel and reset run here in case the screen resumes without onPause having
		// cleared them.
		smartGBookLink.cancelUpdate();
		/* NORMAL状態にする*/
		setViewState(UpdateState.INITIAL);
		/* 充電ポイントの表示 */
		station = tabActivity.getSelectedStation();
		// The station is re-read on every resume, so returning to this tab shows whatever station
		// the parent has selected now.
		List<StationInfo> entries = station.getEntries();
		List<OperationHours> children = station.getChildren();
		/* 最終更新日時を表示 */
		Calendar str = tabActivity.getSelectedTime();
		/* ニックネーム */
		nicknameView.setText(coreService.getVehicleInfo().getNickname());
		/* 最終更新日時 */
		if (str == null) {
			dateView.setText( "" );
		}
		else {
			dateView.setText(Utils2.formatUpdateTime(str.getTime()));
		}
		// getIdentifier returns 0 when no drawable has the marker name, so the marker name is
		// expected to match a drawable resource.
		Drawable icon = null;
		/* 充電所アイコン */
		int id =  getResources().getIdentifier(station.getMarkerName(), "drawable", getPackageName());
		icon = getResources().getDrawable(id);
		stationImage.setImageDrawable(icon);
		/* 充電所名*/
		titleView.setText(station.getAddress());
		/* 施設数情報 */
		int typ1 = 0;
		int typ2 = 0;
		int typ3 = 0;
		int freeTyp1 = 0;
		int freeTyp2 = 0;
		int freeTyp3 = 0;
		// Counts entries by getPhone type "1", "2" or "3" and, within each, those whose getPrice
		// is "ON"; any other type is skipped. For example, entries "1" ON, "1" off and "2" off
		// give typ1 2, freeTyp1 1, typ2 1, freeTyp2 0.
		for(int i = 0; i < entries.size(); ++i) {
			StationInfo entry = entries.get(i);
			if (entry.getPhone().equals("1")) {
				++typ1;
				if (entry.getPrice().equals("ON")) {
					++freeTyp1;
				}
			}
			else if (entry.getPhone().equals("2")) {
				++typ2;
				if (entry.getPrice().equals("ON")) {
					++freeTyp2;
				}
			}
			else if (entry.getPhone().equals("3")) {
				++typ3;
				if (entry.getPrice().equals("ON")) {
					++freeTyp3;
				}
			}
		}
		// Builds one line per type with a non-zero count, joined by newlines with none before the
		// first; a type with count 0 is left out entirely.
		StringBuilder nn = new StringBuilder();
		String typ1Val = getText(2131099860).toString();
		String typ2Val = getText(2131099861).toString();
		String typ3Val = getText(2131099862).toString();
		String free = getText(2131099863).toString();
		String spot = getText(2131099864).toString();
		// The spaces go on free and spot only when they are non-empty, so an empty label adds no
		// doubled space inside the brackets.
		if (free.length() != 0) {
			free += " ";
		}
		if (spot.length() != 0) {
			spot = " " + spot;
		}
		// With the example counts this line reads typ1Val, " 2 ( ", free, "1", spot, " )".
		if (typ1 > 0) {
			nn.append(nn.length() == 0 ? "" : "\n").append(typ1Val).append(" ").append(String.valueOf(typ1)).append(" ( ").append(free).append(String.valueOf(freeTyp1)).append(spot).append(" )");
		}
		if (typ2 > 0) {
			nn.append(nn.length() == 0 ? "" : "\n").append(typ2Val).append(" ").append(String.valueOf(typ2)).append(" ( ").append(free).append(String.valueOf(freeTyp2)).append(spot).append(" )");
		}
		if (typ3 > 0) {
			nn.append(nn.length() == 0 ? "" : "\n").append(typ3Val).append(" ").append(String.valueOf(typ3)).append(" ( ").append(free).append(String.valueOf(freeTyp3)).append(spot).append(" )");
		}
		countView.setText(nn.toString());
		/* 電話番号 */
		phoneView.setText(station.getPorts());
		/* WEBのURL */
		urlView.setText(station.getWebsite());
		/* 住所 */
		addressView.setText(station.getStatus());
		/* 追加情報 */
		noteView.setText(station.getOperator());
		// Empty optional rows are set to GONE rather than INVISIBLE, so they take no space in the
		// layout; the same rule is applied to the rows below.
		if (noteView.getText().length() > 0) {
			noteView.setVisibility(View.VISIBLE);
		}
		else {
			noteView.setVisibility(View.GONE);
		}
		/* 料金情報 */
		StringBuilder nn2 = new StringBuilder();
		// Each child adds its operation hours and then its price, skipping empty values, all
		// separated by single newlines.
		for(int i = 0; i < children.size(); ++i) {
			OperationHours entry2 = children.get(i);
			if (entry2.getOperationHours().length() > 0) {
				nn2.append(nn2.length() > 0 ? "\n" : "").append(entry2.getOperationHours());
			}
			if (entry2.getPrice().length() > 0) {
				nn2.append(nn2.length() > 0 ? "\n" : "").append(entry2.getPrice());
			}
		}
		detailView.setText(nn2.toString());
		if (detailView.getText().length() > 0) {
			detailView.setVisibility(View.VISIBLE);
		}
		else {
			detailView.setVisibility(View.GONE);
		}
		/* 営業時間 */
		infoView.setText(station.getCloseTime());
		if (infoView.getText().length() > 0) {
			infoView.setVisibility(View.VISIBLE);
		}
		else {
			infoView.setVisibility(View.GONE);
		}
		/* 利用可能時間 */
		extraView.setText(station.getHoliday());
		if (extraView.getText().length() > 0) {
			extraView.setVisibility(View.VISIBLE);
		}
		else {
			extraView.setVisibility(View.GONE);
		}
		/* 休業日 */
		subInfoView.setText(station.getOpenTime());
		if (subInfoView.getText().length() > 0) {
			subInfoView.setVisibility(View.VISIBLE);
		}
		else {
			subInfoView.setVisibility(View.GONE);
		}
		AppLog.logInfo("EVPHV_UI",logTag + ".onResume <<<----------");
	}

	/**
	 * Service connection callbacks only log; this screen takes what it needs directly from the
	 * service.
	 */
	@Override
	public void onServiceConnected() {
		AppLog.logInfo("EVPHV_UI",logTag + ".onServiceConnected ----------");
	}

	@Override
	public void onServiceDisconnected() {
		AppLog.logInfo("EVPHV_UI",logTag + ".onServiceDisconnected ----------");
	}

	/**
	 * Progress updates are not shown; only the final success or error callbacks change the screen.
	 */
	@Override
	public void onUpdate(String opcd, int comfort, String status, SmartGBookLinkManager smartGBookLinkManager) {
		AppLog.logInfo("EVPHV_UI",logTag + ".onUpdate ----------");
	}

	/**
	 * Unlocks the controls before showing the error, so they are usable once the alert is closed.
	 */
	@Override
	public void onUpdateError(ResultCode code, String errorCode, String message, SmartGBookLinkManager smartGBookLinkManager) {
		AppLog.logInfo("EVPHV_UI",logTag + ".onUpdateError ---------->>>");
		/* NORMAL状態にする*/
		setViewState(UpdateState.UPDATING_HIDE);
		// Only a GDC result error with code "102001" gets its own message; all other errors share
		// one generic resource.
		if (code == ResultCode.GDC_RESULT_ERROR) {
			if (errorCode.equals("102001")) {
				showMessage(2131099902);
			}
			else {
				showMessage(2131099903);
			}
		}
		else {
				showMessage(2131099903);
		}
		AppLog.logInfo("EVPHV_UI",logTag + ".onUpdateError <<<----------");
	}

	/**
	 * Success path of the GMemory upload: unlocks the controls and shows the completion message.
	 */
	@Override
	public void onUpdateGMemory(SmartGBookLinkManager smartGBookLinkManager) {
		AppLog.logInfo("EVPHV_UI",logTag + ".onUpdateGMemory ---------->>>");
		/* NORMAL状態にする*/
		setViewState(UpdateState.UPDATING_HIDE);
		showMessage(2131099901);
		AppLog.logInfo("EVPHV_UI",logTag + ".onUpdateGMemory <<<----------");
	}
}
