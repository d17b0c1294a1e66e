/*
 * Shows the eco-driving home dashboard for one vehicle and keeps it in step with a server
 * download. onCreate picks a layout by screen size, binds the views and the core service, and
 * starts reloadData. reloadData resets dashboardData and sends an XML request through the HTTPS
 * manager, with this activity as listener. The reply arrives in onUpdate or onUpdateError; both
 * redraw through updateDashboard, re-enable the buttons and hide the progress bar, and onUpdate
 * then also checks the stored status summary to raise a new-month dialog. Whether vehicleType is
 * "_EV_" decides which efficiency values, message resources and rows are shown, and the click
 * handlers switch the parent tab activity to other tabs, storing parameters first.
 */
package com.melneren.econnect.act.espo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.act.ImageIntegrationView;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.api.HttpsConnectionManager;
import com.melneren.evphv.lib.api.IHttpsConnectionListener;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the HTTPS listener for its own download and as the core service listener; the service
 * callbacks only log.
 */
public class EspoHomeActivity extends SnsMenuActivity implements IHttpsConnectionListener, ICoreServiceListener {
	/** ログ出力用のタグ. */
	static final String logPrefix = EspoHomeActivity.class.getName() + " ";
	/** サービスにアクセスするための管理クラス */
	private CoreServiceManager coreService = null;
    /** HTTPS通信インタフェース・クラス */
    private HttpsConnectionManager httpsManager = null;

	/** リロード用ボタン */
	private ImageButton reloadButton = null;

	/** ドライブ日付表示用ビュー */
	private TextView titleView = null;
	/** ニックネーム表示用ビュー */
	private TextView nicknameView = null;

	/** 前月の燃費/電費表示用ビュー */
	private TextView costView = null;
	/** 前月の燃費/電費単位用ビュー */
	private TextView costUnitView = null;
	/** 前月のエコドライブスコア表示用ビュー */
	private TextView scoreView = null;

	/** 走行不可  For 燃費/エコドライブスコア*/
	private TextView messageView = null;

	/** 今月の燃費/電費表示用ビュー */
	private TextView durationView = null;
	/** 今月の燃費/電費単位用ビュー */
	private TextView durationUnitView = null;

	/**お知らせ*/
	private TextView notifyView = null;

	/** 燃費/電費順位表示用ビュー */
	private TextView dateView = null;
	/** 燃費/電費順位単位表示用ビュー */
	private TextView dateUnitView = null;
	/** 今月のエコドライブスコア単位表示用ビュー */
	private TextView rankUnitView = null;

	/**現在順位**/
	private TextView rankView = null;

	/**エコドライブスコア***/
	private TextView notifyTextView = null;
	/**エコドライブスコア***/
	private TextView valueView = null;
	/**エコドライブスコア***/
	private TextView valueUnitView = null;

	/**ミッション達成***/
	private TextView ecoScoreView = null;

	/**ステータス*/
	private FrameLayout statusFrame = null;
	/**背景*/
	private FrameLayout backgroundFrame = null;

	/** 基本レイアウト */
	private LinearLayout contentLayout = null;

	/**画像*/
	private ImageIntegrationView integrationView = null;

	/** 通信進捗用プログレスバー */
	private ProgressBar progressBar = null;
	/**
	 * String resource ID picked by getMessageStringId in onCreate and set on both section titles;
	 * it stays 0 until then.
	 */
	private int messageId = 0;
	/** ダッシュ・ボード表示用データ */
	private EcoDriveStatus dashboardData = new EcoDriveStatus();

	/**
	 * Parent tab host, cast in onCreate; it is the context for every dialog and the target of all
	 * tab switches, so it must be set before any of them run.
	 */
	EspoTabActivity tabActivity = null;
	/**
	 * Prefix put before resource names; it is empty until onCreate sets it to "sb_", so
	 * getResourceId and setDashboardImage must not run before that.
	 */
	String resourcePrefix = "";
	/**
	 * Source of the user ID, SAML assertion, VIN and nickname used for the request and the header.
	 */
	private CoreServiceManager coreServiceInfo = null;

	/**
	 * Negative values, such as -1 for missing data, show as a dash; 0 and above show as digits, so
	 * 0 gives "0" and 5 gives "5".
	 */
	private String formatOrDash(int value) {
		return (value >= 0) ? String.valueOf(value) : "-";
	}

	/**
	 * 画面内容の再表示を行う.
	 * @param data 表示するためのデータ
	 */
	private void updateDashboard(EcoDriveStatus data) {
		// Any failure while filling views is logged and swallowed, so views set before the failing
		// step keep their new text and the rest keep what they had.
		try {
			// Stays empty when the conversion fails, which leaves the title blank instead of
			// stopping the redraw.
			String localTimeStr = "";
			try {
				// データ更新日時をローカル時間に変換
				localTimeStr = Utils2.convertUtcToLocalTime(data.getLastUpdatedDateTime());
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", logPrefix, e);
			}
			// 日時タイトルを更新
			titleView.setText(localTimeStr);

			// 前月のエコドライブスコアの更新
			scoreView.setText(Utils2.toPercentString(data.getPreviousEcoDrivingScore(), "-"));
			// ランキングを更新
			String ranking = Utils2.formatThousands(data.getMonthlyEfficiencyRanking());
			// The unit label is chosen from the already formatted ranking text, so it sees the
			// same string the user sees.
			dateView.setText(ranking);
			// 順位の単位表示を更新
			dateUnitView.setText(Utils2.getModeLabel(ranking, this));

			//エコドライブスコア
			rankView.setText(Utils2.toPercentString(data.getMonthlyEcoDrivingScore(), "-"));
			// The monthly driving-score ranking is formatted twice, once for the value and once to
			// choose its label.
			valueView.setText(Utils2.formatThousands(data.getMonthlyDrivingScoreRanking()));
			valueUnitView.setText(Utils2.getModeLabel(Utils2.formatThousands(data.getMonthlyDrivingScoreRanking()), this));

			//達成ミッション数
			ecoScoreView.setText(formatOrDash(data.getBadgeNum()));

			// Visibilities are reset on every redraw because the zero-value branches below hide
			// some views and show others; without this, a later non-zero download would keep the
			// message or notice in place.
			messageView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);

			// 初期化
			notifyView.setVisibility(View.GONE);
			durationView.setVisibility(View.VISIBLE);
			durationUnitView.setVisibility(View.VISIBLE);
			notifyTextView.setVisibility(View.GONE);
			rankView.setVisibility(View.VISIBLE);
			rankUnitView.setVisibility(View.VISIBLE);

			// 車種別
			String fixEfficiency;
			String fixEfficiencyUnit;

			// Only the exact vehicleType "_EV_" takes the electric path; every other value,
			// including null, is treated as fuel.
			if ("_EV_".equals(vehicleType)) {
				// EVの場合

				// 電費  前月の平均電費を取得
				fixEfficiency = Utils2.roundToOneDecimal(data.getPreviousElectricEfficiency(), "-");
				// A missing value formats as "-" and gets no unit, so the value cell shows just
				// the dash.
				fixEfficiencyUnit = (fixEfficiency.equals("-") ? "" : Utils2.getEfficiencyUnitLabel(this, data.getPreviousElectricEfficiencyUnit()));
				costView.setText(fixEfficiency);
				costUnitView.setText(fixEfficiencyUnit);

				// 電費の表示が「0」の時
				if (fixEfficiency.equals("0.0")) {
					// メッセージ表示に差し替え
					messageView.setText(Utils2.getDistanceUnitLabel(this, data.getPreviousElectricEfficiencyUnit(), false));
					// A previous-month value formatted as exactly "0.0" hides the whole content
					// block and shows the distance message in its place; any other text, including
					// "-", keeps the content.
					messageView.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
				}

				// 電費  今月の平均電費を取得
				fixEfficiency = Utils2.roundToOneDecimal(data.getMonthlyElectricEfficiency(), "-");
				// The same variables are reused for the current month, so the previous month's
				// text must already be on its views at this point.
				fixEfficiencyUnit = ((fixEfficiency.equals("-")) ? "" : Utils2.getEfficiencyUnitLabel(this, data.getMonthlyElectricEfficiencyUnit()));
				durationView.setText(fixEfficiency);
				durationUnitView.setText(fixEfficiencyUnit);

				// 電費の表示が「0.0」の時
				if (fixEfficiency.equals("0.0")) {
					// お知らせ
					String text = Utils2.getDistanceUnitLabel(this, data.getMonthlyElectricEfficiencyUnit(), true);
					// The same notice text goes to both the efficiency notice and the score
					// notice.
					notifyView.setText(text);
					notifyTextView.setText(text);
					// お知らせの表示に差し替え
					notifyView.setVisibility(View.VISIBLE);
					// A current-month "0.0" swaps both the efficiency value and the monthly eco
					// score in rankView for the notice; the previous-month block stays as it is.
					durationView.setVisibility(View.GONE);
					durationUnitView.setVisibility(View.GONE);
					notifyTextView.setVisibility(View.VISIBLE);
					rankView.setVisibility(View.GONE);
					rankUnitView.setVisibility(View.GONE);
				}
			} else {
				// ICE、HVの場合

				// 燃費　前月の平均燃費を取得
				fixEfficiency = Utils2.roundToOneDecimal(data.getPreviousFuelEfficiency(), "-");
				// Same steps as the electric branch, using the fuel efficiency values and their
				// units.
				fixEfficiencyUnit = (fixEfficiency.equals("-") ? "" : Utils2.getEfficiencyUnitLabel(this, data.getPreviousFuelEfficiencyUnit()));
				costView.setText(fixEfficiency);
				costUnitView.setText(fixEfficiencyUnit);

				// 燃費の表示が「0」の時
				if (fixEfficiency.equals("0.0")) {
					// メッセージ表示に差し替え
					messageView.setText(Utils2.getDistanceUnitLabel(this, data.getPreviousFuelEfficiencyUnit(), false));
					messageView.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
				}

				// 燃費  今月の平均燃費を取得
				fixEfficiency = Utils2.roundToOneDecimal(data.getMonthlyFuelEfficiency(), "-");
				fixEfficiencyUnit = ((fixEfficiency.equals("-")) ? "" : Utils2.getEfficiencyUnitLabel(this, data.getMonthlyFuelEfficiencyUnit()));
				durationView.setText(fixEfficiency);
				durationUnitView.setText(fixEfficiencyUnit);

				// 燃費の表示が「0.0」の時
				if (fixEfficiency.equals("0.0")) {
					// お知らせ
					String text = Utils2.getDistanceUnitLabel(this, data.getMonthlyFuelEfficiencyUnit(), true);
					notifyView.setText(text);
					notifyTextView.setText(text);

					// お知らせの表示に差し替え
					notifyView.setVisibility(View.VISIBLE);
					durationView.setVisibility(View.GONE);
					durationUnitView.setVisibility(View.GONE);
					// エコドライブスコアもお知らせの表示に差し替え
					notifyTextView.setVisibility(View.VISIBLE);
					rankView.setVisibility(View.GONE);
					rankUnitView.setVisibility(View.GONE);
				}
			}

			//ステータス
			setStatusBackground(data.getLastMonthEcoStatus());

			//画像
			setDashboardImage(data);

		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", "", e);
		}
	}

	/**
	 * 指定された名前のリソースからリソースIDを取得する。
	 * @param resourceId リソース名(接頭辞なし)
	 * @param className リソース種別
	 * @return 取得したリソースID
	 */
	private int getResourceId(String resourceId, String className) {
		// Looks up the prefixed name in this package: with prefix "sb_", ("status_gold",
		// "drawable") looks for drawable sb_status_gold. Android returns 0 when no such resource
		// exists.
		return getResources().getIdentifier(resourcePrefix + resourceId, className, getBaseContext().getPackageName());
	}

	/**
	 * ダッシュボード画像を設定する。
	 */
	private void setDashboardImage(EcoDriveStatus data) {
		// Builds an ordered list of prefixed image names, background first and then the images
		// chosen by each of the five flags in array order, and hands it with backgroundFrame to
		// integrationView for composing.
		AppLog.logInfo("EVPHV_UI", logPrefix + "setDashBoadImage");

		// 合成する画像のリスト
		List<String> imageList = new ArrayList<String>();
		// エコドライブ用
		int[] imageIds =
		{
			R.array.pattern01_ids,
			R.array.pattern02_ids,
			R.array.pattern03_ids,
			R.array.pattern04_ids,
			R.array.pattern05_ids
		};
		// 表示フラグ
		String[] flags =
		{
			data.getGreenFriend(),
			data.getMobileMaster(),
			data.getRankingWarrior(),
			data.getEcoMeister(),
			data.getEcoStatus()
		};
		// 背景用画像を取得
		String[] image = getResources().getStringArray(R.array.bg_ids);
		// The background name is always the first entry of the list passed for composition.
		imageList.add(resourcePrefix + image[0]);

		// imageIds and flags are paired by index, so their order must match: the first flag
		// selects from the first pattern array, and so on.
		for (int i = 0; i < imageIds.length; ++i) {
			// ファイル名リストを取得
			image = getResources().getStringArray(imageIds[i]);
			try {
				// A non-numeric or null flag throws here; the catch logs it and skips only that
				// pattern, keeping what the other patterns add.
				int getFlags = Integer.parseInt(flags[i]);
				// Flags above 3 add nothing. A flag n of 3 or less adds the first n-1 names: "3"
				// adds image[0] and image[1], "2" adds image[0], and "1", "0" or negatives add
				// none.
				if(3 >= getFlags) {
					for(int num = 0; num <= getFlags -2; ++num) {
						AppLog.logInfo("EVPHV_UI", logPrefix + resourcePrefix + image[num]);
						imageList.add(resourcePrefix + image[num]);
					}
				}

			} catch (Exception e) {
				AppLog.logInfo("EVPHV_UI", logPrefix, e);
			}
		}

		//画像合成
		integrationView.composeImagesToView(imageList, backgroundFrame);
	}

	/**
	 * ステータスに応じてバッジの背景を設定する.
	 * @param status ステータス
	 */
	private void setStatusBackground(String status){
		// Literal-first equals copes with a null status, which falls through to the plain badge
		// like any value other than "1", "2" or "3".
		if("3".equals(status)){
			statusFrame.setBackgroundResource(getResourceId("status_gold", "drawable"));
		}else if("2".equals(status)){
			statusFrame.setBackgroundResource(getResourceId("status_silver", "drawable"));
		}else if("1".equals(status)){
			statusFrame.setBackgroundResource(getResourceId("status_bronze", "drawable"));
		}else {
			statusFrame.setBackgroundResource(getResourceId("status", "drawable"));
		}
	}

	/**
	 * 画面のステータスを設定を行う.
	 * @param enabled ロード中か否か(true:ロード中)
	 */
	private void setLoading(boolean enabled) {

		// The reload button is hidden with INVISIBLE rather than GONE, so it keeps its place in
		// the layout while loading.
		int show = (enabled ? View.VISIBLE : View.INVISIBLE);
		int hide = (!enabled ? View.VISIBLE : View.INVISIBLE);

		// 進捗表示を切り替え
		progressBar.setIndeterminate(enabled);
		progressBar.setVisibility(show);

		// リロードボタンの表示を切り替え
		reloadButton.setVisibility(hide);
	}

	/**
	 * 決められた画面のIDからメッセージに対応するIDを返す.
	 * @param prefix 画面のID
	 * @return 該当のメッセージに対応するID
	 */
	private int getMessageStringId(String prefix) {
		// Builds a resource name from the prefix and a vehicle suffix: for "MSG05002" an EV looks
		// up MSG05002_230A and any other vehicle MSG05002_395A. This calls equals on vehicleType,
		// so vehicleType must not be null here; the result is 0 if no such string exists.
		return vehicleType.equals("_EV_") ? getResources().getIdentifier(prefix + "_230A", "string", getBaseContext().getPackageName())
				: getResources().getIdentifier(prefix + "_395A", "string", getBaseContext().getPackageName());
	}

	private void setButtonsEnabled(boolean value) {
		// Looks up the six image buttons on each call and switches them together, so none of them
		// can be pressed while a download runs.
		ImageButton titile = (ImageButton) findViewById(R.id.imgbtn_title);
		ImageButton value1 = (ImageButton) findViewById(R.id.imgbtn_value1);
		ImageButton value2 = (ImageButton) findViewById(R.id.imgbtn_value2);
		ImageButton value3 = (ImageButton) findViewById(R.id.imgbtn_value3);
		ImageButton value4 = (ImageButton) findViewById(R.id.imgbtn_value4);
		ImageButton value5 = (ImageButton) findViewById(R.id.imgbtn_value5);

		value1.setEnabled(value);
		titile.setEnabled(value);
		value2.setEnabled(value);
		value3.setEnabled(value);
		value4.setEnabled(value);
		value5.setEnabled(value);
	}

	/**
	 * データ更新を行う.
	 */
	private void reloadData() {
		// 表示データをリセット
		dashboardData = new EcoDriveStatus();

		// データ更新のリクエストを行う
		if (ResultCode.OK != requestDataDownload()) {
			// エラー表示
			Utils2.showResourceAlert(tabActivity, R.string.DLGG05002);
			// 全ボタンを有効にする
			setButtonsEnabled(true);
			// 進捗表示を消す
			setLoading(false);
		}
	}

	/**
	 * ダッシュ・ボード更新のためのリクエストを行う.
	 * @return リクエスト処理の結果
	 */
	private ResultCode requestDataDownload() {
		AppLog.logInfo("EVPHV_UI", logPrefix + ".requestDataDownload ---------->>>");
		// Loading state and disabled buttons are set before the request is built, so every path
		// out of this method leaves them on; reloadData turns them back off when the result is not
		// OK, and the listener callbacks do so otherwise.
		setLoading(true);
		// 全ボタンを無効にする

		setButtonsEnabled(false);
		ResultCode code = ResultCode.OK;

		// Any exception while reading the service data or building the XML becomes NG instead of
		// escaping, so the caller can restore the screen.
		try {
			// リクエスト電文を作成するためのクラスを初期化
			XmlGenerator2 xmlGenerator = new XmlGenerator2();
			// リクエストする
			String userId = coreServiceInfo.getUserId();

			String accessToken = coreServiceInfo.getSamlAssertion();

			String vin = coreServiceInfo.getVehicleInfo().getVin();
			AppLog.logInfo("EVPHV_UI", logPrefix+"userId:"+userId);
			// 認証情報はログに出さない
			AppLog.logInfo("EVPHV_UI", logPrefix+"samlAssertion:"+(accessToken == null ? "null" : "****"));
			AppLog.logInfo("EVPHV_UI", logPrefix+"vin:"+vin);
			String xml = xmlGenerator.generateDataDownload(userId, accessToken, vin, vehicleType);
			// The generated XML carries the assertion, so only whether it exists is logged.
			AppLog.logInfo("EVPHV_UI", logPrefix+" xml--->>>"+(xml == null ? "null" : "****"));
			// The download's result is delivered later to onUpdate or onUpdateError on this
			// listener; the code returned here is what reloadData checks.
			code = httpsManager.requestUpdate("/remoteservices/espo", xml, 10, false, this);
		} catch (XmlGeneratorException e) {
			AppLog.logError("EVPHV_UI", logPrefix, e);
			code = ResultCode.NG;
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logPrefix, e);
			code = ResultCode.NG;
		}
		AppLog.logInfo("EVPHV_UI", logPrefix + ".requestDataDownload <<<----------");
		return code;
	}

	/**
	 * ヘルプダイアログ表示.
	 */
	private void showInfoDialog() {

		// The tab host is the dialog context, as for the other dialogs in this class.
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);

		ViewGroup root = (ViewGroup) findViewById(R.id.ll_base_variable);
		View layout = getLayoutInflater().inflate(R.layout.ml110_info_dialog, root);
		TextView helpTitle = (TextView) layout.findViewById(R.id.tv_info_head);
		helpTitle.setText(R.string.IFTG05001);
		builder.setCustomTitle(layout);
		// The help text depends on the vehicle type through getMessageStringId.
		builder.setMessage(getMessageStringId("MSG05002"));
		builder.setCancelable(false);
		// The OK button has no listener and only closes the dialog; with cancel disabled it is the
		// only way out.
		builder.setPositiveButton(R.string.btn_ok, null);
		builder.show();
	}

	/**
	 * SharedPreferences 内のCalculatedDateを確認する.
	 */
	private void checkCalculatedDate() {
		// The stored summary is checked only when the badge count is above zero (-1: no data, e.g.
		// after a server error). On the first run it is saved without a dialog. After that, a
		// changed summary is saved first and then the dialog is shown, so each new value prompts once.
		if (0 < dashboardData.getBadgeNum()){

		// Stored under "_CALCULATEDDATETIME_" in the default preferences; the value compared and
		// written is the status summary from the latest download.
		SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
		String preference = data.getString("_CALCULATEDDATETIME_","");

		AppLog.logInfo("EVPHV_UI", logPrefix + "preference:" + preference);
		AppLog.logInfo("EVPHV_UI", logPrefix + "xml       :" + dashboardData.getStatusSummary());

		if (preference.equals("")) {
			SharedPreferences.Editor edit = data.edit();
			edit.putString("_CALCULATEDDATETIME_", dashboardData.getStatusSummary());
			// commit writes synchronously, so the new summary is stored before any dialog appears
			// and a repeat call with the same data shows nothing.
			edit.commit();
		} else if (!preference.equals(dashboardData.getStatusSummary())) {
			SharedPreferences.Editor edit = data.edit();
			edit.putString("_CALCULATEDDATETIME_", dashboardData.getStatusSummary());
			edit.commit();
			this.showNewMonthDialog();
		}
	}
	}

	/**
	 * 新しい月のダイアログを表示する.
	 */
	private void showNewMonthDialog() {
		// ログ出力
		AppLog.logInfo("EVPHV_UI", logPrefix + ".showNewMonthDialog");

		// メニューを無効化
		Main main = (Main) tabActivity.getParent();
		// The menu of Main, the tab host's parent, is disabled while the dialog is open; the cast
		// requires that parent to be Main.
		main.setDisabled(true);

		// ダイアログ作成
		AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);

		// TITLE
		View titleView = getLayoutInflater().inflate(R.layout.ml110_dialog_title_ok_cancel, null);

		((TextView) titleView.findViewById(R.id.title_text)).setText(getString(R.string.IF03006));
		builder.setCustomTitle(titleView);

		// MESSAGE
		builder.setMessage(formatWithItems(getString(R.string.MSG05003)));

		// BTN
		builder.setPositiveButton(getString(R.string.IF03007), new EspoHomeOkListener(this));
		// Both button listeners are given this activity; since the dialog is not cancelable, one
		// of the two buttons must close it.
		builder.setNegativeButton(getString(R.string.btn_cancel), new EspoHomeCancelListener(this));
		// ダイアログの設定
		builder.setCancelable(false);

		// ダイアログを表示
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Returns the live instance, not a copy; a reload replaces it with a new object.
	 */
	public EcoDriveStatus getDashboardData() {
		return dashboardData;
	}

	/** Loading state of the home screen, for its dialog listeners. */
	static void setLoadingState(EspoHomeActivity activity, boolean enabled) {
		// Static so listener classes outside this one can toggle the progress bar and reload
		// button through the private setLoading.
		activity.setLoading(enabled);
	}

	/** OK of the new-month dialog: the dashboard is downloaded again with the loading state shown. */
	void onDialogConfirmed() {
		// Goes through reloadData, so the data is cleared first and a request that is not accepted
		// restores the buttons at once.
		reloadData();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClickSNSFrame(View view) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + "onClick SNSFrame");
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + ".onCreate ---------->>>");

        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Layout choice: a 360dp-wide screen first, then short-screen models, otherwise the 320dp
        // layout; each layout must contain all view IDs looked up below.
        if (Utils2.isScreenWidth360(outMetrics)) {
        	AppLog.logInfo("EVPHV_UI", logPrefix + " 360dp");
        	setContentView(R.layout.espo_home_360);
        }else if (Utils2.isShortScreenModel()) {
			AppLog.logInfo("EVPHV_UI", logPrefix + " Short");
			setContentView(R.layout.espo_home_short);
        } else {
        	AppLog.logInfo("EVPHV_UI", logPrefix + " 320dp");
	        setContentView(R.layout.espo_home_320);
        }


        coreServiceInfo = CoreServiceManager.getInstance(this);

		// Set before any resource lookup below, since getResourceId and the image names depend on
		// it.
		resourcePrefix = "sb_";

		// getParent must be an EspoTabActivity, or this cast fails.
		tabActivity = (EspoTabActivity) getParent();
		// CoreServiceのインスタンスを取得する
		coreService = CoreServiceManager.getInstance(this);
        // The manager kept here is compared by identity in onUpdate to accept only its own
        // replies.
        httpsManager = coreService.getHttpsConnectionManager();
		reloadButton = (ImageButton) findViewById(R.id.btn_reload);
		nicknameView = (TextView) findViewById(R.id.tv_name);

		titleView = (TextView) findViewById(R.id.tv_title);

		costView = (TextView) findViewById(R.id.TextView_value1);
		costUnitView = (TextView) findViewById(R.id.TextView_unit1);

		dateView = (TextView) findViewById(R.id.TextView_value3);
		messageView = (TextView) findViewById(R.id.textView_message);
		durationView = (TextView) findViewById(R.id.TextView_value2);
		durationUnitView = (TextView) findViewById(R.id.TextView_unit2);
		notifyView = (TextView) findViewById(R.id.textView_notify);
		dateUnitView = (TextView) findViewById(R.id.TextView_unit3);
		rankUnitView = (TextView) findViewById(R.id.TextView_unit4);
		rankView = (TextView) findViewById(R.id.TextView_value4);
		valueUnitView = (TextView) findViewById(R.id.TextView_unit5);
		notifyTextView = (TextView) findViewById(R.id.TextView_value5);
		valueView = (TextView) findViewById(R.id.TextView_text1);

		ecoScoreView = (TextView) findViewById(R.id.TextView_value6);

		scoreView = (TextView) findViewById(R.id.TextView_title);

		statusFrame = (FrameLayout) findViewById(R.id.fl_status_badge);
		backgroundFrame = (FrameLayout) findViewById(R.id.fl_base);

		contentLayout = (LinearLayout) findViewById(R.id.LinearLayout_content);

        String bgId[] = getResources().getStringArray(R.array.bg_ids);
        // The background drawable is the prefixed first entry of bg_ids, the same entry
        // setDashboardImage puts first in its list.
        backgroundFrame.setBackgroundResource(getResourceId(bgId[0], "drawable"));
		// 画像
		integrationView = new ImageIntegrationView(this);
		// The composing view is added inside the background frame, which setDashboardImage later
		// passes along with the image list.
		backgroundFrame.addView(integrationView);

		// 通信中表示用プログレスバー
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		TextView titleText1 = (TextView) findViewById(R.id.textView_title1);
		TextView titleText2 = (TextView) findViewById(R.id.textView_title2);


		//text設定
		nicknameView.setText(coreServiceInfo.getVehicleInfo().getNickname());

		//text設定
		messageId = getMessageStringId("CTL05001");
		AppLog.logInfo("EVPHV_UI", logPrefix + " id=" + messageId);
		// Both section titles use the same vehicle-specific string.
		titleText1.setText(messageId);
		titleText2.setText(messageId);

		// 初期化
		messageView.setVisibility(View.GONE);
		// These are the same starting visibilities updateDashboard sets, so the screen before the
		// first reply matches an ordinary redraw.
		contentLayout.setVisibility(View.VISIBLE);
		notifyView.setVisibility(View.GONE);
		durationView.setVisibility(View.VISIBLE);
		durationUnitView.setVisibility(View.VISIBLE);
		notifyTextView.setVisibility(View.GONE);
		rankView.setVisibility(View.VISIBLE);
		rankUnitView.setVisibility(View.VISIBLE);

		// 車種によって表示項目を変える
		// EVの場合、一部の項目を隠す
		if ("_EV_".equals(vehicleType)) {
			// For an EV two rows are hidden for the life of the screen; updateDashboard never
			// shows them again.
			findViewById(R.id.TextView_layout1).setVisibility(View.GONE);
		}
		if ("_EV_".equals(vehicleType)) {
			findViewById(R.id.TextView_layout2).setVisibility(View.GONE);
		}
		// CoreServiceに接続
		coreService.bindService(this);

		// ダッシュボードデータ更新
		reloadData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + ".onDestroy ----------");

		// ビューに設定されたリソースを解放
		Utils2.releaseViewDrawables(findViewById(R.id.layout_home));
		// Drawables under layout_home are released first, then the VM is asked for a collection,
		// which System.gc only requests.
		System.gc();
	}

	public void onEcoChallenge(View view) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + " onClick EcoChallengeBtn");
		// Switches to the challenge tab without parameters.
		tabActivity.setCurrentTab(EspoTabActivity.challengeTabTag, null);
	}

	public void onEcoDriveScore(View view) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + " onClick EcoDriveScore");
		// Historyのタブにスコア用ボタンを選択させる
		Map<String, String> parameters = new HashMap<String, String>();

		// タブ設定
		parameters.put("historyBtn", "score");
		// Parameters are stored for the history tab before switching, so "historyBtn"="score" is
		// already in place when the tab change happens.
		tabActivity.putTabData("history", parameters);
		tabActivity.setCurrentTab(EspoTabActivity.historyTabTag, null);
	}

	public void onEcoDriveScoreRank(View view) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + " onClick EcoDriveScoreRank");
		Map<String, String> parameters = new HashMap<String, String>();

		// タブ設定
		parameters.put("rankingBtn", "score");
		// The ranking tab gets "rankingBtn"="score"; onElectricalCostRank sends "efficiency" under
		// the same key.
		tabActivity.putTabData("ranking", parameters);
		tabActivity.setCurrentTab(EspoTabActivity.rankingTabTag, null);
	}

	public void onElectricalCost(View view) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + " onClick ElectricalCost");
		Map<String, String> parameters = new HashMap<String, String>();

		// タブ設定
		parameters.put("historyBtn", "efficiency");
		// Same history tab as onEcoDriveScore, but selecting "efficiency".
		tabActivity.putTabData("history", parameters);
		tabActivity.setCurrentTab(EspoTabActivity.historyTabTag, null);
	}

	public void onElectricalCostRank(View view) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + " onClick ElectricalCostRank");
		Map<String, String> parameters = new HashMap<String, String>();

		// タブ設定
		parameters.put("rankingBtn", "efficiency");
		tabActivity.putTabData("ranking", parameters);
		tabActivity.setCurrentTab(EspoTabActivity.rankingTabTag, null);
	}

	public void onInfoBtn(View view) {
		AppLog.logInfo("EVPHV_UI", logPrefix+" onClick btnInfo");
		showInfoDialog();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		// Cancels any running download and releases the service; onResume binds again but does not
		// start a new download.
		super.onPause();

		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + ".onPause ---------->>>");
		// 通信のキャンセル処理を行う
		httpsManager.cancelUpdate();
		// サービスを解放する
		coreService.unbindService();
		System.gc();
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix + ".onPause <<<----------");
	}

	public void onReloadBtn(View view) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+" onClick Reload");
		// データ更新
		reloadData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+".onResume ---------->>>");
		// サービスに接続する
		coreService.bindService(this);
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+".onResume <<<----------");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServiceConnected() {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+".onServiceConnected ----------");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServiceDisconnected() {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+".onServiceDisconnected ----------");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpdate(String xmlResponseData, HttpsConnectionManager manager) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+".onUpdate ---------->>>");
		// Logs the full response text before parsing.
		AppLog.logInfo("EVPHV_UI", logPrefix+xmlResponseData);
		// XMLのパーサーを生成する
		XmlParser2 xmlParser = new XmlParser2();

		try {
			// エラー判定
			ErrorElement  errorElement = xmlParser.parseErrorElement(xmlResponseData);
			// A non-empty error code in the reply becomes CenterResponseException and the generic
			// failure alert; the data is parsed only when the code is empty.
			if (errorElement.getErrorCode().length() != 0) {
				throw new CenterResponseException(this, errorElement.getErrorCode(), errorElement.getErrorStatement());
			}

			// Only a reply from this activity's own manager replaces dashboardData; for any other
			// manager the current data is redrawn unchanged.
			if (manager == httpsManager) {

				// Parsing depends on vehicleType, matching the EV or fuel fields updateDashboard
				// reads. On any failure dashboardData keeps the fresh object set by reloadData,
				// and that object is what gets redrawn and checked below.
				dashboardData = xmlParser.parseDataDownload(xmlResponseData, vehicleType);

				//更新ログ
				dashboardData.dumpFields();

				// ロガー出力
				AppLog.logInfo("EVPHV_UI", logPrefix+".onUpdate <<<----------");
			}
		} catch (CenterResponseException e) {
			// ロガー出力
			AppLog.logError("EVPHV_UI", logPrefix, e);
			// エラー表示
			Utils2.showResourceAlert(tabActivity, R.string.DLGG00023);
		} catch (XmlParserException e) {
			// ロガー出力
			AppLog.logError("EVPHV_UI", logPrefix, e);
			// エラー表示
			Utils2.showResourceAlert(tabActivity, R.string.DLGG00023);
		} catch (Exception e) {
			// ロガー出力
			AppLog.logError("EVPHV_UI", logPrefix, e);
			// エラー表示
			Utils2.showResourceAlert(tabActivity, R.string.DLGG00023);
		}

		// 画面の再表示を行う
		updateDashboard(dashboardData);
		// 全ボタンを有効にする
		setButtonsEnabled(true);
		// 進捗表示を消す
		setLoading(false);

		// SharedPreferences 内のCalculatedDateを確認する.
		this.checkCalculatedDate();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpdateError(ResultCode errorCode, String errorMessage,  HttpsConnectionManager manager) {
		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+".onUpdateError ---------->>>");
		// Transport failures show DLGG05002, the same alert as a request that is not accepted, and
		// redraw the reset data; the stored summary is not checked on this path.
		AppLog.logInfo("EVPHV_UI", logPrefix+": errorCode="+errorCode);
		AppLog.logInfo("EVPHV_UI", logPrefix+": errorMessage="+errorMessage);
		// エラー表示
		Utils2.showResourceAlert(tabActivity, R.string.DLGG05002);

		// 画面の再表示を行う
		updateDashboard(dashboardData);
		// 全ボタンを有効にする
		setButtonsEnabled(true);
		// 進捗表示を消す
		setLoading(false);

		// ロガー出力
		AppLog.logInfo("EVPHV_UI", logPrefix+".onUpdateError <<<----------");
	}
}
