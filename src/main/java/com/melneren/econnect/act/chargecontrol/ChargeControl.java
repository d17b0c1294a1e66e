/*
 * Renders a vehicle charging screen as an Android Activity: it requests the latest charge record,
 * then draws battery level, EV range, charge timer and status views from it. Requests go through
 * LatestDataManager, over BT first for non-DCM hardware with an HTTP fallback, or through
 * RemoteDataManager.chargeStateCheck when the reload button is pressed on DCM hardware. onResume
 * redraws from the stored record and binds the service, and onServiceConnected starts the first
 * request. Manager callbacks pass records to scheduleRefresh, which stores them in latestData and
 * posts a ChargeControlScreenUpdateRunnable on handler after 50 ms. updateScreen2 is the main
 * drawing path: it normalizes the record's display code and dispatches to the completed, charging
 * or stopped renderers, while the fields latestData, refreshTask, btRequestPending,
 * reservationPending and videoView carry state between calls.
 */
package com.melneren.econnect.act.chargecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melneren.econnect.R;
import com.melneren.econnect.act.ImageIntegrationView;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.LatestDataRecord;
import com.melneren.evphv.lib.api.ILatestDataListener;
import com.melneren.evphv.lib.api.IRemoteDataListener;
import com.melneren.evphv.lib.api.LatestDataManager;
import com.melneren.evphv.lib.api.RemoteDataManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements the animation, latest-data, remote-data and core-service listener interfaces so that
 * every asynchronous result lands in this activity; most result callbacks first remove the pending
 * refreshTask from handler before posting a new one.
 */
public class ChargeControl extends Activity implements Animation.AnimationListener,
        ILatestDataListener, IRemoteDataListener, ICoreServiceListener {

    /**
     * Tag passed to every AppLog call in this class.
     */
    private static final String LOG_TAG = "EVPHV_UI";
    /**
     * Set once in onCreate and used throughout for vehicle info, for binding and unbinding the
     * service and for obtaining both data managers.
     */
    private CoreServiceManager coreServiceManager = null;
    /**
     * Non-null only while a latest-data request is outstanding: requestLatestData assigns it, and
     * onUpdate, onUpdateError and a failed request set it back to null, so onPause and onResume
     * skip cancelUpdate when it is null.
     */
    private LatestDataManager latestDataManager = null;
    /**
     * Obtained once in onCreate and reused across pause and resume cycles; onPause and onResume
     * cancel its pending update but never replace it.
     */
    RemoteDataManager remoteDataManager = null;

    /* 画面更新用ハンドラ */
    private Handler handler = new Handler();

    /* handlerが実行するRunnableクラス */
    private Runnable refreshTask = null;

    /* アニメーション用動画を表示するVideoView */
    private VideoView videoView = null;

    /* バッテリ画像を表示するImageIntegrationView */
    private ImageIntegrationView imageIntegrationView = null;

    /* リソースフォルダ参照用URI - アニメーション表示用 */
    private String resourceUriPrefix = "";

    /* 最終取得 LatestDataRecord */
    LatestDataRecord latestData = null;

    /* TSCポップアップ表示フラグのキー */
    static String fnameKey = "_TSC_POPUP_FLG_";

    /* BT 接続中フラグ */
    private boolean btRequestPending = false;

    /* TSCダイアログ */
    AlertDialog alertDialog = null;

    /* モード識別 */
    private ChargeControlViewMode requestType = null;

    /* 充電予約 保留中 */
    boolean reservationPending = false;

    /**
     * Separate from handler; it is used only for the delayed ChargeControlReloadTask posted by
     * showCharging, so handler.removeCallbacks(refreshTask) calls do not touch that task.
     */
    Handler reservationHandler = new Handler();

    /* コンバートSOCリスト converseSoc.xmlからコンバートSOCを取得する */
    private List socTable = null;

    /**
     * 充電開始ボタン ターゲットメソッド
     */
    public void onChargeStartBtn(View onChargeBtnView) {
        // Disables the parent Main activity before asking for confirmation; the request and cancel
        // listeners both receive this activity so they can continue from the user's answer.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onChargeStartBtn() start.");

        // 操作禁止
        ((Main) this.getParent()).setDisabled(true);

        // The builder is local; unlike showTscDialog, the resulting dialog is not stored in the
        // alertDialog field.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getText(R.string.strChargeStartDialog).toString());
        // Non-cancelable, so the back key cannot dismiss the dialog while the parent stays
        // disabled; only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.strDialogOk,
                new ChargeControlRequestListener(this));
        dialog.setNegativeButton(R.string.strDialogCancel,
                new ChargeControlCancelListener(this));
        // show() returns at once, so the end log below is written before the user answers.
        dialog.show();

        AppLog.logInfo(LOG_TAG, "ChargeControl.onChargeStartBtn() end.");
    }

    /*
     * ====================================================================
     * ライフサイクルメソッド
     * ====================================================================
     */

    /*
     * ライフサイクルメソッド: Activity が生成された時に一度だけ呼び出される
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before any window or view calls below.
        super.onCreate(savedInstanceState);
        AppLog.logInfo(LOG_TAG, "ChargeControl.onCreate()");
        
        // Android requires requestWindowFeature before setContentView, so this call has to stay
        // above the layout selection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics disp = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(disp);
        
        // Picks one of three layouts: 360dp width first, then the short-screen model check,
        // otherwise the 320dp layout; all three must define every view ID that findViewById looks
        // up later.
        if (Utils2.isScreenWidth360(disp)) {
            AppLog.logInfo(LOG_TAG, "ChargeControl 360dp");
        	setContentView(R.layout.chargecontrol);
        } else if (Utils2.isShortScreenModel()) {
            AppLog.logInfo(LOG_TAG, "ChargeControl Short");
        	setContentView(R.layout.chargecontrol_short);
        } else {
            AppLog.logInfo(LOG_TAG, "ChargeControl 320dp");
            setContentView(R.layout.chargecontrol_320);
        }

        // remoteDataManager is taken from the same CoreServiceManager instance that later binds
        // the service and supplies the LatestDataManager.
        coreServiceManager = CoreServiceManager.getInstance(this);
        remoteDataManager = coreServiceManager.getRemoteDataManager();

        // コンバートSOCリストをロードする
        loadSocTable();

        // imageIntegrationView の追加
        FrameLayout imagebox = (FrameLayout) findViewById(R.id.ImageBox);
        // This view composes the battery mask images in showBatteryAnimation; it is cleared before
        // each redraw and in onPause.
        imageIntegrationView = new ImageIntegrationView(this);
        imagebox.addView(imageIntegrationView);

        // 最終取得データをクリアする
        latestData = null;

        // ニックネーム設定
        TextView vinNick = (TextView) findViewById(R.id.VinNickname);
        // Shows the nickname from the vehicle info held by the core service manager.
        vinNick.setText(coreServiceManager.getVehicleInfo().getNickname());

        // 読み込み中表示を非表示にする
        ProgressBar animationView = (ProgressBar) findViewById(R.id.LoadingScreen);
        // The loading spinner starts hidden; startBatteryVideo shows it while a request runs and
        // updateScreen2 hides it again.
        animationView.setVisibility(View.GONE);

        resourceUriPrefix = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + getPackageName() + "/";

        // For CAN-BT hardware the remaining charge info frame is made INVISIBLE rather than GONE,
        // so its layout space is kept.
        if (coreServiceManager.getVehicleInfo().getHardwareType()
                .equals("CAN-BT")) {
            ((FrameLayout) findViewById(R.id.FlRestChargeInfo))
                    .setVisibility(View.INVISIBLE);
        }

        // 車両種別に応じたラベルを設定
        TextView labelCharging = (TextView) findViewById(R.id.LabelCharging);
        // The label string is looked up by the base key CTL02003 suffixed according to the vehicle
        // type, so each vehicle type can have its own wording.
        labelCharging
                .setText(Utils2.getSuffixedStringId(this, "CTL02003",
                		coreServiceManager.getVehicleInfo().getVehicleType()));
    }

    @Override
    public void onDestroy() {
        // super.onDestroy is called first; findViewById still works afterwards because the content
        // view remains attached.
        super.onDestroy();
        AppLog.logInfo(LOG_TAG, "ChargeControl.onDestroy()");
        
        // BatteryMaskLayer is the container that showBatteryAnimation fills with composed mask
        // images, so its drawables are released here.
        FrameLayout maskLayer = (FrameLayout) findViewById(R.id.BatteryMaskLayer);
        Utils2.releaseViewDrawables(maskLayer);
        System.gc();
    }

    /*
     * ライフサイクルメソッド: Activity が停止や中断された時に呼び出される。 この状態での処理は、 Activity
     * が非表示になった時に停止、中断すべき処理を記述する。 例えば、動画の再生はフォアグランドでのみ行うべきなので、ここで一時停止する。
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Stops both kinds of asynchronous request and unbinds the service so that no callback
        // arrives while the activity is in the background.
        super.onPause();

        AppLog.logInfo(LOG_TAG, "ChargeControl.onPause()");

        // 非同期通信のキャンセル
        if (latestDataManager != null) {
            // Cancels the pending latest-data request; the field is not set to null here, so
            // onResume cancels it again if it is still set.
            latestDataManager.cancelUpdate();
        }

        // Remotecontrol通信のキャンセル
        if (remoteDataManager != null) {
            // Cancels any remote charge-state request started by onReloadBtn.
            remoteDataManager.cancelUpdate();
        }

        // サービスのアンバインド
        coreServiceManager.unbindService();

        // videoViewのリソースリーク回避
        if (videoView != null) {
            // Hides, detaches and drops the video view so that its player does not outlive the
            // pause; startBatteryVideo and showCharging create a new VideoView on the next
            // request.
            videoView.setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.AnimationBox))
                    .removeView(videoView);
            videoView = null;
        }

        if (imageIntegrationView != null) {
            // Clears the composed battery mask images; updateScreen2 redraws them when data is
            // shown again.
            imageIntegrationView.clear();
        }

        System.gc();
    }

    /*
     * ライフサイクルメソッド: Activity が生存または再起動された時に呼び出される。
     * 
     * @see android.app.Activity#onPostResume()
     */
    @Override
    protected void onPostResume() {
        // Only logs; screen setup and binding are done in onResume.
        super.onPostResume();
        AppLog.logInfo(LOG_TAG, "ChargeControl.onPostResume()");
    }

    /*
     * リモートコントロール要求に対する応答の受信
     * 
     * @see com.melneren.evphv.lib.api.IRemoteDataListener#onReceiveResponse(int,
     *  com.melneren.evphv.lib.api.RemoteDataManager)
     */
    @Override
    public void onReceiveResponse(int requestType,
            RemoteDataManager remoteDataManager) {
        // The int parameter hides the requestType field of the same name; only response type 1
        // shows the alert and every other value is ignored.
        if (requestType != 1) {
            return;
        }

        // Reads the alert flag with a default of true, so the alert is shown whenever the key has
        // never been written.
        if (Utils2
                .getPreferences(this)
                .getBoolean(
                        "_CHARGE_CONTROL_CHARGE_START_CMD_ALERT_FLAG_KEY_",
                        true)) {
            // 操作禁止
            ((Main) this.getParent()).setDisabled(true);
            // Disables the parent before the non-cancelable alert, as in onChargeStartBtn, so the
            // buttons are the only way out.
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.dlgChargeStartCommand);
            alert.setCancelable(false);

            // OK closes the alert through ChargeControlDismissListener.
            alert.setPositiveButton(R.string.strDialogOk,
                    new ChargeControlDismissListener(ChargeControl.this));
            // The do-not-show-again button is handled by ChargeControlStartAlertListener, which
            // receives this activity.
            alert.setNegativeButton(R.string.strDialogDoNotShowAgain, new ChargeControlStartAlertListener(ChargeControl.this));
            alert.show();
        }
    }

    /*
     * ライフサイクルメソッド: 画面の初期化とサービスのバインド
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Each resume restarts the screen: mode reset, other tabs' activities destroyed, pending
        // requests cancelled, stored data redrawn and the service bound again.
        super.onResume();
        AppLog.logInfo(LOG_TAG, "ChargeControl.onResume()");

        // INITIAL_VIEW makes a remote timeout report that charge info is unavailable; onReloadBtn
        // switches the mode to RELOADBTN.
        requestType = ChargeControlViewMode.INITIAL_VIEW;
        // Clears a BT flag left over from before the pause, so an error or a redraw is not treated
        // as a BT result.
        btRequestPending = false;

        ((Main) this.getParent()).destroyActivity2(Main.REMOTE_CLIMATE_TAG);
        ((Main) this.getParent())
                .destroyActivity2(Main.CHARGING_STATION_TAG);
        ((Main) this.getParent())
                .destroyActivity2(Main.ESPO_TAG);
        ((Main) this.getParent())
                .destroyActivity2(Main.CONFIG_TAG);

        // 自動更新を停止
        if (latestDataManager != null) {
            // Stops any request still running, since onUpdate and onUpdateError may not have
            // arrived before the last pause.
            latestDataManager.cancelUpdate();
        }

        // Remotecontrol通信のキャンセル
        if (remoteDataManager != null) {
            // Cancels any remote request in the same way, because remoteDataManager lives across
            // resumes.
            remoteDataManager.cancelUpdate();
        }

        // Redraws from the record stored in latestData, which onCreate clears and updateScreen2 or
        // scheduleRefresh fill; chargeFlag false keeps stopped-state alerts from popping up on
        // every resume.
        updateScreen2(null, false);

        // Binding is asynchronous; the first data request starts only in onServiceConnected.
        coreServiceManager.bindService(this);
    }

    /**
     * サービス接続時に最新データを要求する。
     */
    @Override
    public void onServiceConnected() {
        // Called after bindService in onResume completes.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onServiceConnected()");
        // false means non-DCM hardware tries BT first and DCM hardware uses HTTP.
        requestLatestData(false);
    }

    /**
     * サービス切断の通知。
     */
    @Override
    public void onServiceDisconnected() {
        // Only logs; a disconnect leaves the screen and stored data unchanged.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onServiceDisconnected()");
    }

    /**
     * LatestDataの受信
     *
     * @param updatedLatestDataRecord 更新後のレコード
     * @param latestDataManager 更新後のマネージャー
     */
    @Override
    public void onUpdate(LatestDataRecord updatedLatestDataRecord,
            LatestDataManager latestDataManager) {

        // Result of a BT or HTTP request started by requestLatestData.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdate() latest data.");

        // 非同期通信のキャンセル
        this.latestDataManager.cancelUpdate();
        // Dropping the reference marks that no latest-data request is in flight; the next request
        // fetches the manager again from coreServiceManager.
        this.latestDataManager = null;

        // 実行予約をキャンセルする
        handler.removeCallbacks(refreshTask);

        // Stores the record in latestData and posts the screen update 50 ms later.
        scheduleRefresh(updatedLatestDataRecord);

    }

    /**
     * リモートコントロール経由のデータ受信
     *
     * @param updatedLatestDataRecord 最新の充電状態のデータ
     * @param remoteDataManager 通知元のRemoteDataManager
     */
    @Override
    public void onUpdate(LatestDataRecord updatedLatestDataRecord,
            RemoteDataManager remoteDataManager) {

        // Result delivered through RemoteDataManager, for example after the chargeStateCheck
        // started by onReloadBtn.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdate() remote data.");

        // 実行予約をキャンセルする
        handler.removeCallbacks(refreshTask);

        // Unlike the latest-data variant, no manager is released here because remoteDataManager is
        // kept for the activity's lifetime.
        scheduleRefresh(updatedLatestDataRecord);
    }

    /**
     * LatestData取得エラーの通知
     *
     * BT取得中の場合はTSCダイアログを表示し、それ以外はエラーメッセージを表示する。
     *
     * @param errorCode エラーコード
     * @param errorMessage エラーメッセージ
     * @param detailedErrorMessage 詳細エラーメッセージ
     * @param latestDataManager 更新マネージャー
     */
    @Override
    public void onUpdateError(ResultCode errorCode, String errorMessage,
            String detailedErrorMessage, LatestDataManager latestDataManager) {

        // Logs the error code and message; detailedErrorMessage is not used.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdateError() latest data.");
        AppLog.logInfo(LOG_TAG, "ChargeControl: errorCode=" + errorCode);
        AppLog.logInfo(LOG_TAG, "ChargeControl: errorMessage=" + errorMessage);

        // When the failed request was the BT attempt, the error is not shown; showTscDialog
        // retries over HTTP through requestLatestData(true) and may show the BT failure popup. The
        // early return skips nulling the manager because requestLatestData has already assigned a
        // new one.
        if (btRequestPending) {
            btRequestPending = false;
            showTscDialog();
            return;
        }

        // latestDataManagerのクローズ
        this.latestDataManager = null;

        // 実行予約をキャンセルする
        handler.removeCallbacks(refreshTask);

        // メッセージ表示
        if (errorCode == ResultCode.TSC_NO_CONNECTION) {
            // TSC_NO_CONNECTION and every code other than TSC_BAD_STATUS_CODE show the same
            // network error; after the alert, scheduleRefresh(null) redraws the stored data.
            Utils2.showResourceAlert(this, R.string.dlgNetworkError);
        } else if (errorCode == ResultCode.TSC_BAD_STATUS_CODE) {
            // A bad status code gets its own message.
            Utils2.showResourceAlert(this, R.string.dlgBadStatus);
        } else {
            Utils2.showResourceAlert(this, R.string.dlgNetworkError);
        }
        // Screen再表示
        scheduleRefresh(null);
    }

    /**
     * リモートコントロール経由のデータ取得エラーの通知
     *
     * @param errorCode エラーコード
     * @param errorMessage エラーメッセージ
     * @param detailedErrorMessage 詳細エラーメッセージ
     * @param remoteDataManager 通知元のRemoteDataManager
     */
    @Override
    public void onUpdateError(ResultCode errorCode, String errorMessage,
            String detailedErrorMessage, RemoteDataManager remoteDataManager) {

        // Logs the error code and message; detailedErrorMessage is not used.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdateError() remote data.");
        AppLog.logInfo(LOG_TAG, "ChargeControl: errorCode=" + errorCode);
        AppLog.logInfo(LOG_TAG, "ChargeControl: errorMessage=" + errorMessage);

        // 実行予約をキャンセルする
        handler.removeCallbacks(refreshTask);

        // Clears the reservation wait so that the next charging redraw takes the normal
        // remaining-time branch in showCharging.
        reservationPending = false;

        // メッセージ表示
        if (errorCode == ResultCode.TSC_REMOTE_COMMAND_TIMEOUT) {
            // On timeout the message depends on how the request started: INITIAL_VIEW, set by
            // onResume, reports that charge info is unavailable, while RELOADBTN, set by
            // onReloadBtn, reports a request timeout.
            AppLog.logInfo(LOG_TAG, "ChargeControl: requesting time out.");
            if (requestType == ChargeControlViewMode.INITIAL_VIEW) {
                Utils2.showResourceAlert(this, R.string.dlgChargeInfoNotAvailable);
            } else {
                Utils2.showResourceAlert(this, R.string.dlgRequestTimeout);
            }
        } else if (errorCode == ResultCode.TSC_BAD_STATUS_CODE) {
            // Any code other than timeout and bad status falls through to the network error;
            // scheduleRefresh(null) then redraws the stored data.
            Utils2.showResourceAlert(this, R.string.dlgBadStatus);
        } else {
            Utils2.showResourceAlert(this, R.string.dlgNetworkError);
        }
        // Screen再表示
        scheduleRefresh(null);
    }

    /**
     * 更新完了の通知 (ログ出力のみ)
     *
     * @param lastReloadLatestDataRecord 更新後のレコード
     * @param remoteDataManager 通知元のRemoteDataManager
     */
    @Override
    public void onUpdateIsCompleted(
            LatestDataRecord lastReloadLatestDataRecord,
            RemoteDataManager remoteDataManager) {
        // Completion is only logged; the data itself arrives through onUpdate or
        // onUpdateRemoteControl.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdateIsCompleted()");
    }

    /**
     * プレ空調状態の通知 (ログ出力のみ)
     */
    @Override
    public void onUpdatePreAirState(boolean preAirState,
            LatestDataRecord latestDataRecord,
            RemoteDataManager remoteDataManager) {
        // The pre-air state is not shown on this screen, so it is only logged.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdatePreAirState()");
    }

    /**
     * リモートコントロール結果の通知
     *
     * @param resultCode 結果コード
     * @param latestDataRecord 受信したレコード
     * @param remoteDataManager 通知元のRemoteDataManager
     */
    @Override
    public void onUpdateRemoteControl(ResultCode resultCode,
            LatestDataRecord latestDataRecord,
            RemoteDataManager remoteDataManager) {
        // The record is dereferenced below without a null check, so callers must always pass one.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdateRemoteControl() start.");
        AppLog.logInfo(LOG_TAG, "ChargeControl: resultCode=" + resultCode);
        AppLog.logInfo(LOG_TAG, "ChargeControl: record=" + latestDataRecord);

        // 実行予約をキャンセルする
        handler.removeCallbacks(refreshTask);

        // A display code of 0000 tells the user that charge info is not available, but the record
        // is still stored and drawn by scheduleRefresh.
        if (latestDataRecord.getChargeInfoPlugInInformationDisplayData() != null
                && latestDataRecord.getChargeInfoPlugInInformationDisplayData().equals("0000")) {
            AppLog.logInfo(LOG_TAG, "ChargeControl: no info.");
            Utils2.showResourceAlert(this, R.string.dlgChargeInfoNotAvailable);
        }

        // Stores the record and posts the screen update even after the alert above.
        scheduleRefresh(latestDataRecord);
        AppLog.logInfo(LOG_TAG, "ChargeControl.onUpdateRemoteControl() end.");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the battery image layer when an animation on it ends; updateScreen2 and
        // scheduleRefresh make the layer visible again.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onAnimationEnd()");
        ((FrameLayout) findViewById(R.id.ImageSelectLayer)).setVisibility(View.GONE);
    }

    /**
     * Required by AnimationListener; nothing to do on repeat.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Required by AnimationListener; nothing to do on start.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    // 更新ボタン ターゲットメソッド
    public void onReloadBtn(View v) {
        // Reload path: marks the mode, cancels the pending refresh, redraws the battery from
        // stored data and starts a new request chosen by hardware type.
        AppLog.logInfo(LOG_TAG, "ChargeControl.onReloadBtn()");

        // RELOADBTN makes a remote timeout show the request-timeout message instead of the initial
        // one.
        requestType = ChargeControlViewMode.RELOADBTN;

        //実行予約をキャンセルする
        handler.removeCallbacks(refreshTask);

        // 表示するバッテリ残量初期化
        if (latestData != null) {
            // Keeps the last known battery image while the request runs; without stored data, "0"
            // yields battery level 0, which hides the image.
            setBatteryImage(latestData.getChargeInfoSOCforDisplay(), latestData.getChargeInfoPlugInInformationDisplayData());
        } else {
            setBatteryImage("0", "");
        }

        // DCM hardware reloads through the remote charge-state check instead of the latest-data
        // manager.
        if (coreServiceManager.getVehicleInfo().getHardwareType()
                .equals("DCM")) {
            // Cancels any earlier remote request so that only one chargeStateCheck is pending.
            remoteDataManager.cancelUpdate();

            //- 充電状況取得指示
            ResultCode ret = remoteDataManager.chargeStateCheck(this);

            // If the request cannot be sent, the stored data is redrawn at once with chargeFlag
            // true; otherwise a requesting runnable is posted 50 ms later.
            if (ret != ResultCode.OK) {
                refreshScreen(null);
            } else {
                scheduleFastTick();
            }
        } else if (coreServiceManager.getVehicleInfo().getHardwareType()
                .equals("CAN-BT")) {
            requestLatestData(false);
        } else {
            requestLatestData(false);
        }
    }

    /**
     * TSC経由で再取得し、必要ならTSCダイアログを表示する。
     */
    private void showTscDialog() {
        // TSC経由で取得
        requestLatestData(true);

        // ポップアップ表示
        if (alertDialog == null) {
            // The popup flag is read from the same preferences that Utils2 provides elsewhere in
            // this class.
            SharedPreferences shared = Utils2.getPreferences(this);

            // fnameKey defaults to true, so the popup appears until something stores false under
            // that key.
            boolean flg = shared.getBoolean(fnameKey, true);
            if (flg) {

                // 操作禁止
                ((Main) this.getParent()).setDisabled(true);
                // Disables the parent before the non-cancelable popup, as the other dialogs in
                // this class do.
                AppLog.logInfo(LOG_TAG, "ChargeControldisp data get from TSC dialog");
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(getString(R.string.dlgBtFailedAlert));
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.strDialogOk,
                        new ChargeControlOkListener(ChargeControl.this));

                dialog.setNegativeButton(R.string.strDialogDoNotShowAgain,
                        new ChargeControlCancelFlagListener(ChargeControl.this));
                // The shown dialog is kept in alertDialog; while that field is non-null, further
                // BT fallbacks retry over HTTP without opening another popup.
                alertDialog = dialog.show();
            }

        }
    }

    /**
     * 画面を更新し、充電停止時はメッセージも表示する。
     */
    void refreshScreen(LatestDataRecord updatedLatestDataRecord) {
        // chargeFlag true makes updateScreen2 show an alert for stopped-charge codes; onResume
        // calls updateScreen2 with false to avoid that.
        updateScreen2(updatedLatestDataRecord, true);
    }

    /**
     * 充電状態を更新する。
     * 
     * @param updatedLatestDataRecord 新しいデータ(nullなら最終取得データを使う)
     * @param chargeFlag 充電停止時にメッセージを表示するか
     */
    private void updateScreen2(LatestDataRecord updatedLatestDataRecord, boolean chargeFlag) {
        // Draws the whole status area from one record: null means use the stored record, a
        // non-null argument replaces the stored one.
        AppLog.logInfo(LOG_TAG, "ChargeControl.updateScreen() start.");

        // 引数のLatestDataの確認
        LatestDataRecord latestData = updatedLatestDataRecord;
        // The local variable hides the field; both point to the same object afterwards, so
        // normalizeDisplayData's edits also change the stored record.
        if (latestData == null) {
            AppLog.logInfo(LOG_TAG, "ChargeControl: DataStorage.getLatestData()");
            latestData = this.latestData;
        } else {
            this.latestData = latestData;
        }

        // バッテリ画像レイヤーを表示
        ((FrameLayout)findViewById(R.id.ImageSelectLayer)).setVisibility(View.VISIBLE);

        // Reloadボタンの有効化
        ImageButton reloadBtn = (ImageButton) findViewById(R.id.ReloadBtn);
        // Re-enables reload every time the screen is drawn, including after errors.
        reloadBtn.setEnabled(true);

        // Removes the previous charging masks and hides their box; showBatteryAnimation shows it
        // again only while charging below 100.
        imageIntegrationView.clear();
        ((FrameLayout) findViewById(R.id.ImageBox)).setVisibility(View.INVISIBLE);

        // プラグ アイコン消去
        ((TextView) findViewById(R.id.LabelPlugIcon))
                .setVisibility(View.GONE);


        // ロングライフモード アイコン消去
        ((ImageView) findViewById(R.id.LabelLargeBatteryIcon))
                .setVisibility(View.INVISIBLE);

        // No record yet: everything is reset to the empty state.
        if (latestData == null) {
            AppLog.logInfo(LOG_TAG, "ChargeControl: LatestDataRecord is null.");
            resetDisplay();

        } else if (!isSocValid(latestData)) {
            // A record failing isSocValid is dropped, so the next updateScreen2(null, ...) also
            // shows the reset state instead of redrawing it.
            AppLog.logInfo(LOG_TAG, "ChargeControl: SOCforDisplay is invalid.");
            resetDisplay();

            // 無効なデータは保持しない
            this.latestData = null;

        } else {
            // Writes the record's fields to the log before drawing.
            latestData.dump(LOG_TAG);

            // 日付表示
            TextView dateTextView = (TextView) findViewById(R.id.DataDate);
            // Silver is the normal date color; if conversion throws, the date text stays empty but
            // drawing continues.
            int color = getResources().getColor(R.color.strSilverColorCource);
            String dateValue = "";
            try {
                dateValue = Utils2.convertUtcToLocalTime(latestData.getChargeInfoDateTime());
            } catch (Exception e) {
                // 日付のフォーマットが想定外の場合
                AppLog.logError(LOG_TAG, ": updateScreen() Date Conversion Error.", e);
            }
            // btRequestPending is cleared only by onResume and the BT failure paths, so data that
            // arrived over BT keeps the pink color and the BT note appended after the date.
            if (btRequestPending) {
                color = getResources().getColor(R.color.strPuplePinkColorCource);
                dateValue += " " + getString(R.string.strBtDataNote);
            }
            dateTextView.setTextColor(color);
            dateTextView.setText(dateValue);


            // EV航続走行可能距離
            TextView textView = (TextView) findViewById(R.id.ACKmText);
            // formatRangeText returns "-.-" for out-of-range or unparsable values and "" for a
            // missing or unknown unit.
            textView.setText(formatRangeText(latestData));
            textView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.ACInfoText)).setVisibility(View.GONE);

            // Only the units Mile and Km show the number with its unit label; any other or missing
            // unit hides the number and shows ACInfoText instead.
            if (latestData.getChargeInfoPlugInEVRangeUnit() != null
                    && latestData.getChargeInfoPlugInEVRangeUnit()
                            .equals("Mile")) {
                // 単位の表示を切り替える
                ((TextView) findViewById(R.id.EvDrivinableDistanceUnitMiles))
                        .setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.EvDrivinableDistanceUnitKm))
                        .setVisibility(View.GONE);
            } else if (latestData.getChargeInfoPlugInEVRangeUnit() != null
                    && latestData.getChargeInfoPlugInEVRangeUnit()
                            .equals("Km")) {
                ((TextView) findViewById(R.id.EvDrivinableDistanceUnitMiles))
                        .setVisibility(View.GONE);
                ((TextView) findViewById(R.id.EvDrivinableDistanceUnitKm))
                        .setVisibility(View.VISIBLE);
            } else {
                // Unknown unit: the range number is hidden and neither unit label is shown.
                textView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.ACInfoText)).setVisibility(View.VISIBLE);
                // 単位の表示を切り替える
                ((TextView) findViewById(R.id.EvDrivinableDistanceUnitMiles))
                        .setVisibility(View.GONE);
                ((TextView) findViewById(R.id.EvDrivinableDistanceUnitKm))
                        .setVisibility(View.GONE);
            }

            // ロングライフモード アイコン
            if (coreServiceManager.getVehicleInfo().getVehicleType()
                    .equals("1")
                    && latestData.getChargeInfoLongLifeMode() != null
                    && latestData.getChargeInfoLongLifeMode().equals("01")) {
                ((ImageView) findViewById(R.id.LabelLargeBatteryIcon))
                        .setVisibility(View.VISIBLE);
            }

            // Logs the code as received, before normalizeDisplayData rewrites it.
            AppLog.logInfo(LOG_TAG,
                    "ChargeControl: record.getChargeInfoPlugInInformationDisplayData()="
                    + latestData.getChargeInfoPlugInInformationDisplayData());
            // ステータス補正
            normalizeDisplayData(latestData);
            // After the normalizeDisplayData call above, 0001 draws the completed state, 0010 the
            // charging state, and any other code, including null, the stopped state.
            if (latestData.getChargeInfoPlugInInformationDisplayData() != null
                    && latestData.getChargeInfoPlugInInformationDisplayData().equals(
                            "0001")) {
                AppLog.logInfo(LOG_TAG, "ChargeControl: charge completed.");
                // Completed state shows the plug icon and timer info, with the video hidden.
                showChargeCompleted(latestData);

            } else if (latestData.getChargeInfoPlugInInformationDisplayData() != null
                    && latestData.getChargeInfoPlugInInformationDisplayData()
                            .equals("0010")) {
                AppLog.logInfo(LOG_TAG, "ChargeControl: charging.");
                // Charging state draws masks, remaining time and the charging video.
                showCharging(latestData);

            } else {
                AppLog.logInfo(LOG_TAG, "ChargeControl: charge stop.");
                // Stopped state shows the battery, timer and start button rules for the hardware
                // type.
                showChargeStopped(latestData);

                // Only refreshScreen passes true, so alerts for stopped codes appear after
                // requests, not on resume.
                if (chargeFlag) {
                    showChargeStatusMessage(latestData
                            .getChargeInfoPlugInInformationDisplayData());
                }

            }
        }

        // 予約待ち解除
        reservationPending = false;

        // ProgressBarを非表示にして、Reloadボタンを再表示する
        ProgressBar animationView = (ProgressBar) findViewById(R.id.LoadingScreen);
        // The spinner is only visible after startBatteryVideo, which also hid the reload button,
        // so both are restored together.
        if (animationView.getVisibility() == View.VISIBLE) {
            animationView.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }

        AppLog.logInfo(LOG_TAG, "ChargeControl.updateScreen() end.");
    }

    /**
     * 充電状態によってメッセージを表示する。
     * 
     * @param plugInInformationDisplayData
     */
    private void showChargeStatusMessage(String plugInInformationDisplayData) {
        // Maps a stopped-state code to one alert; null or empty only logs, 0000 shows nothing, and
        // any unlisted code shows the default message.
        if (Utils2.isNullOrEmpty(plugInInformationDisplayData)) {
            AppLog.logInfo(LOG_TAG, "ChargeControl: plugInInformationDisplayData is empty.");
        } else if (plugInInformationDisplayData
                .equals("0000")) {
            // No Action
        } else if (plugInInformationDisplayData
                .equals("0011")) {
            // Each listed code below has its own string resource.
            Utils2.showResourceAlert(this, R.string.strpluginfoCharingStop);
        } else if (plugInInformationDisplayData
                .equals("0100")) {
            Utils2.showResourceAlert(this, R.string.strpluginfoNotChargingLifelong);
        } else if (plugInInformationDisplayData
                .equals("0101")) {
            Utils2.showResourceAlert(this, R.string.strpluginfoNotChargingInvalidSoC);
        } else if (plugInInformationDisplayData
                .equals("0110")) {
            Utils2.showResourceAlert(this, R.string.strpluginfoNotChargingUnlocked);
        } else if (plugInInformationDisplayData
                .equals("0111")) {
            Utils2.showResourceAlert(this, R.string.strpluginfoNotChargingReserved);
        } else if (plugInInformationDisplayData
                .equals("1000")) {
            Utils2.showResourceAlert(this, R.string.strpluginfoNotChargingPower);
        } else if (plugInInformationDisplayData
                .equals("1001")) {
            Utils2.showResourceAlert(this, R.string.strpluginfoChargeCompHistory);
        } else if (plugInInformationDisplayData
                .equals("1110")) {
            Utils2.showResourceAlert(this, R.string.strpluginfoAcFailed);
        } else {
            // Fallback for codes not listed above.
            Utils2.showResourceAlert(this, R.string.strpluginfoDefault);
        }
    }

    /**
     * 充電中のバッテリ画像を表示するメソッド
    * 
    * @param socForDisplay
    * @param plugInInformationDisplayData 
    */
    private void showBatteryAnimation(String socForDisplay, String plugInInformationDisplayData) {
        
        // 残量より上の部分にマスク画像を重ねる
        int battery = computeBatteryLevel(socForDisplay, plugInInformationDisplayData);
        // Clamps to 0..100; for example a raw value of -7 becomes -5 after rounding in
        // computeBatteryLevel and is clamped to 0 here.
        if (battery < 0) {
            battery = 0;
        } else if (battery > 100) {
            battery = 100;
        }

        // A full battery needs no mask, so the image box stays hidden.
        if (battery != 100) {
            List images = new ArrayList();
            // Adds one mask name per 5% step from the level up to 95; for a level of 35 that is
            // sb_batt_musk_35_75 through sb_batt_musk_95_75, 13 names in all.
            for (int i = battery; i < 100; i += 5) {
                String buf = "sb_batt_musk_" + i + "_75";
                images.add(buf);
            }
            // Masks are composed into BatteryMaskLayer, whose drawables onDestroy releases.
            FrameLayout ImageBox = (FrameLayout) findViewById(R.id.BatteryMaskLayer);
            // ImageIntegrationView combines the named images into the given layout; the image box
            // is then made visible.
            imageIntegrationView.composeImagesToView(images, ImageBox);
            ((FrameLayout) findViewById(R.id.ImageBox)).setVisibility(View.VISIBLE);
        }

        // Logs the clamped level actually used for the masks.
        AppLog.logInfo(LOG_TAG, "ChargeControl: battery=" + battery);
    }
    
    /**
     * 充電状態を再取得する。
     * 
     * @param isCalled trueならBTを使わずHTTPで取得する
     */
    private void requestLatestData(boolean isCalled) {

        // The next line fetches a fresh LatestDataManager for each request, which becomes the one
        // that onUpdate or onUpdateError later releases.
        AppLog.logInfo(LOG_TAG, "ChargeControl.getLatestData() start.");

        // Get the LatestDataManager
        latestDataManager = coreServiceManager.getLatestDataManager();

        // Default result, overwritten by whichever request is sent below.
        ResultCode ret = ResultCode.OK;

        AppLog.logInfo(LOG_TAG, "ChargeControl.HardWareType:"
                + coreServiceManager.getVehicleInfo().getHardwareType());
        // isCalled true is the HTTP fallback path taken from showTscDialog.
        AppLog.logInfo(LOG_TAG, "ChargeControl.TSC_FLG     :" + isCalled);

        // DCM以外はBTで取得する
        if (!isCalled && !coreServiceManager.getVehicleInfo().getHardwareType()
                .equals("DCM")) {
            // Set before the BT request so that onUpdateError can tell a BT failure from an HTTP
            // one.
            btRequestPending = true;
            // A non-OK result means the BT request could not even start, so no callback will
            // follow.
            ret = latestDataManager.reqestUpdateBT(this);

            // Immediate BT failure: clears the flag and falls back through showTscDialog, which
            // calls this method with true; recursion ends there because true always takes the HTTP
            // branch.
            if (ret != ResultCode.OK) {
                // エラーならTSC経由で再取得
                btRequestPending = false;
                showTscDialog();
                return;
            }
        } else {
            // DCM hardware and the fallback path request over HTTP.
            ret = latestDataManager.reqestUpdateHTTP(this);
        }

        AppLog.logInfo(LOG_TAG, "ChargeControl: ResultCode=" + ret);
        // A failed HTTP send gets no callback, so the manager is dropped and the stored data is
        // redrawn at once.
        if (ret != ResultCode.OK) {
            // リクエスト失敗 即座に失敗の通知を行う
            latestDataManager = null;
            // refreshScreen uses chargeFlag true, so a stopped-state alert may appear here.
            refreshScreen(null);
        } else {
            // リクエスト成功 ステータス表示
            startBatteryVideo(false);
            // On success the loading video runs until onUpdate or onUpdateError replaces the
            // display.
            AppLog.logInfo(LOG_TAG, "ChargeControl.getLatestData() end.");
        }

    }
    
    /**
     * コンバートSOCリストからSOCに該当するエントリを探す。
     * 
     * @param soc
     * @param plugInInformationDisplayData
     * @return 該当エントリ、なければnull
     */
    private ChargeControlValues findSocEntry(int soc, String plugInInformationDisplayData) {
        // Holds the entry under test during the loop and the match afterwards.
        ChargeControlValues result = null;
        boolean isSuccessed = false;

        AppLog.logInfo(LOG_TAG, "ChargeControl:plugInInformationDisplayData="
                + plugInInformationDisplayData);

        // Any exception, such as a null display code, ends the search and the method returns null.
        try {
            // コンバートSOCリストを探す
            for (int i = 0; i < socTable.size(); i++) {
                // Entries are searched in the order loadSocTable read them from the XML, and the
                // first matching entry wins.
                result = (ChargeControlValues) socTable.get(i);
                // Code 0000 uses the ReductionSide range (quinary Min to quaternary Max); any
                // other code uses the IncreaseSide range (tertiary Min to secondary Max). Both
                // bounds are inclusive.
                if (plugInInformationDisplayData.equals("0000")) {
                    if (soc >= result.getQuinaryValue() && soc <= result.getQuaternaryValue()) {
                        isSuccessed = true;
                        break;
                    }
                } else {
                    // For example, an entry with IncreaseSide Min 48 and Max 52 matches a soc of
                    // 48, 50 or 52 and the method returns it.
                    if (soc >= result.getTertiaryValue() && soc <= result.getSecondaryValue()) {
                        isSuccessed = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            AppLog.logError(LOG_TAG, "ChargeControl" + e.getMessage());
            isSuccessed = false;
        }

        // Without a match, result still holds the last entry tried, so it must be reset to null
        // here.
        if (isSuccessed) {
            AppLog.logInfo(LOG_TAG, "ChargeControl:soc=" + result.getPrimaryValue());
        } else {
            result = null;
        }

        // computeBatteryLevel treats a null result as a failure and falls back to the raw SOC.
        return result;

    }

    private void resetDisplay() {
        // Level 0 makes setBatteryImage hide the battery image.
        setBatteryImage("0", "");

        // 日付表示をセット
        ((TextView) findViewById(R.id.DataDate)).setText("");

        // ロングライフモード アイコン
        ((ImageView) findViewById(R.id.LabelLargeBatteryIcon))
                .setVisibility(View.INVISIBLE);
        // プラグアイコン消去
        ((TextView) findViewById(R.id.LabelPlugIcon)).setVisibility(View.GONE);

        // 充電タイマー表示セット
        showTimerView(R.id.DisplayNonTimer, null);

        // EV航続距離表示セット
        ((TextView) findViewById(R.id.ACKmText)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.ACInfoText)).setVisibility(View.VISIBLE);
        // 単位の表示を切り替える
        ((TextView) findViewById(R.id.EvDrivinableDistanceUnitKm))
                .setVisibility(View.GONE);
        ((TextView) findViewById(R.id.EvDrivinableDistanceUnitMiles))
                .setVisibility(View.GONE);

        // 充電開始ボタン表示セット
        showStatusView(0);
        // After showStatusView(0) has hidden every status view, DCM hardware gets the charge start
        // button back, enabled, so a charge can still be started without data.
        if (coreServiceManager.getVehicleInfo().getHardwareType()
                .equals("DCM")) {
            ((Button) findViewById(R.id.ChargeStartBtn)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.ChargeStartBtn)).setEnabled(true);
        }
    }

    /**
     * タイマー表示をアップデートするメソッド
     * 
     * @param info
     */
    private void updateTimerDisplay(LatestDataRecord info) {
        // null means no timer info; formatChargeTime never returns null, so entext stays null only
        // when the timer status is null or empty.
        String entext = null;
        // View ID passed to showTimerView; 0 is replaced below because entext is null in that
        // case.
        int displayField = 0;

        // PlugInChargeTimerSettingStatus で充電タイマーを使う状態か否かを判断
        if (info.getChargeInfoTimerSettingStatus() == null
                || info.getChargeInfoTimerSettingStatus().equals("")) {
            // No Action
        } else if (info.getChargeInfoTimerSettingStatus().equals("0011")) {
            // 充電タイマー設定有効
            entext = formatChargeTime(info.getChargeInfoDateTime(),
                    info.getChargeInfoTimeToStart(), "");
            // Status 0011 shows the start time, rounded to the nearest 10 minutes because no
            // completion time is passed.
            displayField = R.id.DisplayTimerTimeInChargeNow;
        } else if (info.getChargeInfoTimerSettingStatus().equals("1011")) {
            // AC給電中なら完了予定時間も加える
            String ACPowerStatus = info.getChargeInfoACPowerSupplyStatus();
            // The AC status must be non-null here; only status 01 adds the anticipated completion
            // minutes, which switches formatChargeTime to rounding down.
            String compTime = ACPowerStatus.equals("01") ? info.getChargeInfoAnticipatedTimeToComplete()
                    : "";
            entext = formatChargeTime(info.getChargeInfoDateTime(),
                    info.getChargeInfoTimeToStart(), compTime);
            // Status 1011 shows the result in the limited charge time view.
            displayField = R.id.DisplayLimitedChargeTime;
        } else {
            // 充電タイマー設定無効
            entext = "";
            // Any other non-empty status shows the timer-not-set view with empty text.
            displayField = R.id.DisplayTimerTimeNotSetup;
        }

        // Covers the null and empty status case, which leaves entext unset.
        if (entext == null) {
            displayField = R.id.DisplayNonTimer;
        }

        // showTimerView hides every other timer view before showing this one.
        showTimerView(displayField, entext);
    }

    /**
     * 充電時刻を "h:mm aaa" 形式のローカル時刻に整形する。
     * 完了時間の指定がなければ10分単位に四捨五入、あれば切り捨てる。
     *
     * @param dateTime UTCの基準日時
     * @param timeToStart 開始までの分数
     * @param timeToComplete 完了までの分数
     * @return 整形後の時刻、不正な値なら "-.-"
     */
    private static String formatChargeTime(String dateTime, String timeToStart, String timeToComplete) {
        // Every failure path, including parse errors, returns "-.-" instead of throwing.
        String result;
        try {
            int completeMinutes = 0;
            // Captures the device's default zone for formatting the result.
            String localZoneId = TimeZone.getDefault().getID();
            // Incoming times are read as UTC in the form "yyyy MM dd 'T'HH:mm:ss"; a mismatch
            // throws and yields "-.-".
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy MM dd 'T'HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse is called for its effect on the formatter's own calendar, which getCalendar
            // then returns set to the parsed time.
            utcFormat.parse(dateTime);
            Calendar calendar = utcFormat.getCalendar();
            long baseMillis = calendar.getTimeInMillis();
            // A missing start offset gives "-.-".
            if (timeToStart != null && !timeToStart.equals("")) {
                int startMinutes = Integer.parseInt(timeToStart);
                // Offsets are accepted only from 0 to 1440 minutes, i.e. at most one day; the
                // completion offset has the same limits.
                if (startMinutes >= 0 && startMinutes <= 1440) {
                    if (timeToComplete != null && !timeToComplete.equals("")) {
                        completeMinutes = Integer.parseInt(timeToComplete);
                        if (completeMinutes < 0 || completeMinutes > 1440) {
                            return "-.-";
                        }
                    }
                    // Converts the base time to whole minutes, dropping seconds, then adds the
                    // start and completion offsets; completeMinutes stays 0 when no completion
                    // time was given.
                    long totalMinutes = completeMinutes + (baseMillis / 60000L + startMinutes);
                    // Minutes past the last 10-minute mark drive the rounding below.
                    int remainder = (int) (totalMinutes % 10L);
                    // With a completion time the total is floored to 10 minutes, otherwise rounded
                    // half-up: a base of 10:00:30 UTC plus 127 minutes is 12:07, which rounds to
                    // 12:10, while adding a 30-minute completion gives 12:37, floored to 12:30.
                    calendar.setTimeInMillis((timeToComplete != null && !timeToComplete.equals("")
                            ? totalMinutes - remainder
                            : remainder >= 5 ? totalMinutes + (10 - remainder) : totalMinutes - remainder) * 60000L);
                    // English locale fixes the AM/PM marker, so the result reads like 12:10 PM
                    // when the default zone is UTC.
                    SimpleDateFormat localFormat = new SimpleDateFormat("h:mm aaa", Locale.ENGLISH);
                    localFormat.setTimeZone(TimeZone.getTimeZone(localZoneId));
                    result = localFormat.format(calendar.getTime());
                } else {
                    // Start offset outside 0..1440.
                    result = "-.-";
                }
            } else {
                // timeToStart null or empty.
                result = "-.-";
            }
        } catch (Exception e) {
            AppLog.logError(LOG_TAG, "ChargeControl", e);
            // Catches parse errors from the date and from the minute strings.
            result = "-.-";
        }
        return result;
    }

    /**
     * バッテリーイメージを作成する。
     * 
     * @param socForDisplay
     * @param plugInInformationDisplayData 
    */
    private void setBatteryImage(String socForDisplay, String plugInInformationDisplayData) {
        // Draws the static battery image for a level; computeBatteryLevel handles parsing and
        // conversion.
        AppLog.logInfo(LOG_TAG, "ChargeControl.setBatteryImage() value="
                          + socForDisplay);

        // アニメーションを停止する
        FrameLayout imageSelecterLayer = ((FrameLayout) findViewById(R.id.ImageSelectLayer));
        // Stops any animation still running on the image layer before the image is replaced.
        imageSelecterLayer.clearAnimation();

        // Returns 0 for unparsable or over-100 input, which hides the image below.
        int battery = computeBatteryLevel(socForDisplay, plugInInformationDisplayData);

        // BatteryImageViewを取得する
        imageSelecterLayer.setVisibility(View.VISIBLE);
        // BeginningImage is the single view that shows the battery level picture.
        ImageView currentView = (ImageView) findViewById(R.id.BeginningImage);

        // Level 0 hides the image entirely rather than loading a batt_0 drawable.
        if (battery == 0) {
            currentView.setVisibility(View.GONE);
        } else {
            // バッテリー残量にあわせた画像名を作成する
            String source = "batt_" + battery;
            String imageID;

            // Vehicle type 1 with a level from 1 to 25 uses the small variant; for level 20 that
            // is batt_20_sml_75, while other types use batt_20_75.
            if (coreServiceManager.getVehicleInfo().getVehicleType() != null
                    && coreServiceManager.getVehicleInfo().getVehicleType().equals("1")
                    && battery <= 25 && battery > 0) {
                imageID = source + "_sml_75";
            } else {
                imageID = source + "_75";
            }
            // Logs the image name before the resource lookup.
            AppLog.logInfo(LOG_TAG, "ChargeControl: image ID=" + imageID);

            // The drawable is looked up by name at runtime, so a level without a matching resource
            // depends on what Utils2.getSbResourceId returns.
            currentView.setBackgroundResource(Utils2.getSbResourceId(this, imageID, "drawable"));
            currentView.setVisibility(View.VISIBLE);
        }
    }
    
    // データ取得中の動画を表示する
    void startBatteryVideo(boolean isCharged) {

        // ProgressBarを表示
        ProgressBar animationView = (ProgressBar) findViewById(R.id.LoadingScreen);
        // Spinner and video mark a request in progress; updateScreen2 hides the spinner and
        // restores the reload button.
        animationView.setVisibility(View.VISIBLE);
        animationView.setIndeterminate(true);

        // Reloadボタンを非表示にする
        ImageButton reloadBtn = (ImageButton) findViewById(R.id.ReloadBtn);
        // Hidden so the user cannot start a second request while one is running.
        reloadBtn.setVisibility(View.GONE);

        // Removes charging masks so that only the loading video shows.
        imageIntegrationView.clear();
        ((FrameLayout) findViewById(R.id.ImageBox)).setVisibility(View.INVISIBLE);

        // プラグ アイコン消去
        ((TextView) findViewById(R.id.LabelPlugIcon)).setVisibility(View.GONE);

        FrameLayout animationBox = (FrameLayout) findViewById(R.id.AnimationBox);
        // Removes the previous video first, so AnimationBox holds at most one VideoView.
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            animationBox.removeView(videoView);
            System.gc();
        }


        // A new VideoView is created for each playback and fills AnimationBox.
        videoView = new VideoView(this);
        animationBox.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // ChargeControlSoundListener receives the prepared callback for this video.
        videoView.setOnPreparedListener(new ChargeControlSoundListener(this));
        // Path is the android.resource prefix built in onCreate plus the numeric ID of the raw
        // clip.
        String path = resourceUriPrefix + Utils2.getSbResourceId(this, "batt_request_and", "raw");
        videoView.setVideoPath(path);

        // Playback starts as soon as the clip is prepared; the next call posts the 1-second fade
        // tick, which becomes the new refreshTask.
        videoView.start();
        videoView.setVisibility(View.VISIBLE);

        // 1秒後に実行するRunnableをスケジューリング
        scheduleVideoTick();

        // true shows the progressing status; false, used by requestLatestData, only disables the
        // charge start button until the next redraw.
        if (isCharged) {
            showStatusView(R.id.DisplayProgressing);
        } else {
            // 充電ボタンを無効にする
            ((Button) findViewById(R.id.ChargeStartBtn)).setEnabled(false);
        }
    }

    /**
     * バッテリー残量を計算するメソッド。
     * 
     * @param socForDisplay
     * @param plugInInformationDisplayData
     * @return 表示用のバッテリー残量
     */
    private int computeBatteryLevel(String socForDisplay, String plugInInformationDisplayData) {
        // 0 is returned for unparsable input and for values above 100.
        int battery = 0;
        int rawBattery;
        try {
            // Null or non-numeric SOC strings throw here and yield 0.
            rawBattery = Integer.valueOf(socForDisplay).intValue();
            // Values over 100 are rejected outright; negative values pass on and are clamped by
            // callers that need it.
            if (rawBattery > 100) {
                return battery;
            }
        } catch (Exception e) {
            AppLog.logError(LOG_TAG, "drawBattery() failed.", e);
            return battery;
        }
        try {
            // Vehicle type 1 maps the raw SOC through the table loaded from converseSoc.xml; a
            // null entry or null vehicle type throws and is caught below.
            if (coreServiceManager.getVehicleInfo().getVehicleType().equals("1")) {
                // コンバートSOCを取得
                ChargeControlValues entry = findSocEntry(rawBattery, plugInInformationDisplayData);
                // The mapped level is the entry's Percent value from the XML.
                battery = entry.getPrimaryValue();
            } else {
                // 5%単位に切り捨て
                battery = rawBattery / 5 * 5;
            }
        } catch (Exception e) {
            // Fallback keeps the raw, unrounded value, e.g. 47 stays 47, whereas the rounding
            // branch turns 47 into 45.
            battery = rawBattery;
            AppLog.logError(LOG_TAG, "drawBattery() failed.", e);
        }

        // Callers use this value both for image names and for choosing the small video.
        return battery;
    }
    
    /**
     * 1秒後に実行するRunnableをスケジューリングする。
     */
    private void scheduleVideoTick() {
        // Overwrites refreshTask, so later removeCallbacks(refreshTask) calls cancel this fade
        // tick rather than any runnable posted before it.
        refreshTask = new ChargeControlFadeRunnable(this);
        // Runs ChargeControlFadeRunnable once after 1000 ms.
        handler.postDelayed(refreshTask, 1000);
    }
    
    /**
     * 充電完了の表示
     * 
     * @param latestData
     */
    private void showChargeCompleted(LatestDataRecord latestData) {
        // 残量画像セット
        String socForDisplay = latestData.getChargeInfoSOCforDisplay();
        // Image uses the code as already normalized by updateScreen2.
        String plugInInformationDisplayData = latestData.getChargeInfoPlugInInformationDisplayData();
        // Draws the static battery image; no masks are added in the completed state.
        setBatteryImage(socForDisplay, plugInInformationDisplayData);

        // プラグ アイコン表示
        ((TextView) findViewById(R.id.LabelPlugIcon)).setVisibility(View.VISIBLE);

        // タイマー表示セット
        updateTimerDisplay(latestData);

        // ビデオ表示削除
        if (videoView != null) {
            // The video is only hidden here, not removed; the next startBatteryVideo or
            // showCharging removes it.
            videoView.setVisibility(View.GONE);
        }

        // 充電完了用表示のViewを表示する
        showStatusView(R.id.DisplayChargeComplete);

    }
    
    /**
     * 実行予約を短い時間差で実行する。
     */
    private void scheduleFastTick() {
        // Replaces refreshTask with the requesting runnable used after chargeStateCheck succeeds.
        refreshTask = new ChargeControlRequestingRunnable(this);
        // 50 ms delay, matching scheduleRefresh.
        handler.postDelayed(refreshTask, 50);
    }
    
    /**
     * 充電中の表示
     * 
     * @param latestData
     */
    private void showCharging(LatestDataRecord latestData) {
        // Draws the battery, the remaining time or a wait message, the charging video and the
        // remaining-time status.
        AppLog.logInfo(LOG_TAG, "ChargeControl: now charging.");

        // 残量画像セット
        String socForDisplay = latestData.getChargeInfoSOCforDisplay();
        String plugInInformationDisplayData = latestData.getChargeInfoPlugInInformationDisplayData();
        // Static image first; the masks added next lie over it.
        setBatteryImage(socForDisplay, plugInInformationDisplayData);

        // バッテリアニメーションの表示
        showBatteryAnimation(socForDisplay, plugInInformationDisplayData);

        // null until a valid remaining time is found.
        String timerText = null;
        // While a reservation is pending and Utils2.validateIntValue with bounds -1 and 5999
        // returns null for the remaining time, a "getting info" text is shown and a reload is
        // scheduled instead of a time.
        if (reservationPending
                && Utils2.validateIntValue(latestData.getChargeInfoPlugInChargeRemainingTime(), -1, 5999, null) == null) {

            // Cleared before scheduling, so the delayed reload's redraw takes the normal branch
            // even if the time is still invalid.
            reservationPending = false;
            // Shows the getting-info string in the remaining-time field.
            showTimerView(R.id.Displaying0_Preserves, getString(R.string.gettingInfoAlert));

            // 遅らせて実行するタスクの作成
            ChargeControlReloadTask task = new ChargeControlReloadTask(this);
            // The reload task runs after 18 seconds on reservationHandler.
            reservationHandler.postDelayed(task, 18000);
            // Logs that the waiting text is being shown.
            AppLog.logInfo(LOG_TAG, "ChargeControl: setDisplayReservationTimer(取得中)");
        } else {
            // Same validation as above; null means the remaining time is missing or out of range.
            timerText = Utils2.validateIntValue(latestData.getChargeInfoPlugInChargeRemainingTime(),
                    -1, 5999, null);
            // Logs the validated remaining time.
            AppLog.logInfo(LOG_TAG, "ChargeControl: RemainingTime=" + timerText);
            // An invalid time is shown as "--:--".
            if (timerText == null) {
                timerText = "--:--";
            } else {
                // Two-digit format for hours and minutes.
                DecimalFormat df = new DecimalFormat("00");
                try {
                    int ret = Integer.parseInt(timerText);
                    // Zero remaining minutes is also shown as "--:--".
                    if (ret == 0) {
                        // 充電残り時間がない時は表示しない
                        timerText = "--:--";
                    } else {
                        // Minutes become hours and minutes: 125 gives 02:05 and the upper bound
                        // 5999 gives 99:59.
                        timerText = df.format(ret / 60) + ":" + df.format(ret % 60);
                    }
                } catch (Exception e) {
                    // On a parse failure the validated string is shown unchanged.
                    AppLog.logError(LOG_TAG, "ChargeControl: RemainingTime=" + timerText);
                }
            }
            // リロード中表示をクリア
            reservationPending = false;

            // The remaining-time field shows the text built above.
            showTimerView(R.id.Displaying0_Preserves, timerText);
        }

        // 充電中ビデオの表示
        FrameLayout animationBox = (FrameLayout) findViewById(R.id.AnimationBox);
        // Replaces any loading or earlier charging video so that only one plays.
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            animationBox.removeView(videoView);
            System.gc();
        }
        // New VideoView for the charging clip, filling AnimationBox.
        videoView = new VideoView(this);
        animationBox.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // The charging clip uses ChargeControlAlarmListener for its prepared callback instead of
        // the sound listener.
        videoView.setOnPreparedListener(new ChargeControlAlarmListener(this));

        // 充電中動画の準備
        int battery = computeBatteryLevel(socForDisplay, plugInInformationDisplayData);
        String path;
        // Vehicle type 1 at 25 or below, including level 0 here, plays the small charging clip;
        // everything else plays the normal one.
        if (coreServiceManager.getVehicleInfo().getVehicleType() != null
                && coreServiceManager.getVehicleInfo().getVehicleType()
                        .equals("1") && battery <= 25) {
            // Small clip path for low levels on vehicle type 1.
            path = resourceUriPrefix
                    + Utils2.getSbResourceId(this, "batt_charge_sml_and", "raw");
        } else {
            // Normal charging clip path.
            path = resourceUriPrefix + Utils2.getSbResourceId(this, "batt_charge_and", "raw");
        }
        // The clip then plays, and scheduleVideoTick posts the fade tick again.
        videoView.setVideoPath(path);
        videoView.start();
        videoView.setVisibility(View.VISIBLE);

        // 1秒後に実行するRunnableをスケジューリング
        scheduleVideoTick();

        // 残り時間表示
        showStatusView(R.id.DisplayRemainingTime);
    }
    
    /**
     * 充電停止時の表示
     * 
     * @param latestData
     */
    private void showChargeStopped(LatestDataRecord latestData) {
        // 残量画像セット
        String socForDisplay = latestData.getChargeInfoSOCforDisplay();

        // Image uses the normalized code, which affects the table range chosen for vehicle type 1.
        String plugInInformationDisplayData = latestData.getChargeInfoPlugInInformationDisplayData();
        // Static battery image only; no masks in the stopped state.
        setBatteryImage(socForDisplay, plugInInformationDisplayData);

        // タイマー表示セット
        updateTimerDisplay(latestData);

        // 充電中ビデオを削除
        if (videoView != null) {
            // Hidden but kept attached; it is removed on the next video start or in onPause.
            videoView.setVisibility(View.GONE);
        }

        // ハードウェア種別による表示切替
        if (coreServiceManager.getVehicleInfo().getHardwareType()
                .equals("DCM")) {
            // Only DCM hardware can start charging from this screen, so only it gets a start
            // button.
            String displayChargeStartBtn = latestData.getChargeInfoACPowerSupplyStatus();

            // AC status 01 shows the start button together with the clicked-request image;
            // anything else, including null, shows the button alone.
            if (displayChargeStartBtn != null && displayChargeStartBtn.equals("01")) {
                showStatusView(R.id.DisplayClickedRequest);
            } else {
                // Start button is shown and enabled by showStatusView.
                showStatusView(R.id.ChargeStartBtn);
            }
        } else if (coreServiceManager.getVehicleInfo().getHardwareType()
                .equals("CAN-BT")) {
            // BTのときは何も表示しない
            showStatusView(0);
        } else {
            // 何も表示しない
            showStatusView(0);
        }
    }
    
    /**
     * コンバートSOCリストをロードするメソッド。
     */
    private void loadSocTable() {
        // Reads converseSoc.xml from assets into socTable, one ChargeControlValues per
        // SOCforDisplay element.
        InputStream in = null;
        try {
            // The list is created before parsing, so a failed read leaves it empty rather than
            // null and findSocEntry simply finds nothing.
            socTable = new ArrayList();

            // One object collects the attributes of the current SOCforDisplay element until its
            // end tag.
            ChargeControlValues forReadData = new ChargeControlValues(this);

            in = getResources().getAssets().open("converseSoc.xml");
            // Missing assets throw here and are logged by the catch below.
            AppLog.logInfo(LOG_TAG, "ChargeControl:--Data Fields File Open <<<-----:" + in);

            // Logs the start of list creation.
            AppLog.logInfo(LOG_TAG, "ChargeControl:--Data Fields List Create ----->>>");

            // Standard XmlPullParser setup for the asset stream.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // The asset is read as UTF-8.
            parser.setInput(in, "UTF-8");

            // Walks events until the end of the document, reading attributes on start tags and
            // committing entries on end tags.
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but it is only dereferenced in the START_TAG
                // and END_TAG branches.
                String tagName = parser.getName();
                // Dispatches on the event type; document start and text events are ignored.
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Percent becomes the primary value, the level that findSocEntry returns.
                        if (tagName.equals("SOCforDisplay")) {
                            AppLog.logInfo(LOG_TAG, "ChargeControl<SOCforDisplay>");
                            AppLog.logInfo(LOG_TAG, "ChargeControl Percent:"
                                    + parser.getAttributeValue(null, "Percent"));
                            // A missing Percent attribute makes parseInt throw, which ends parsing
                            // with the entries read so far.
                            forReadData.setPrimaryValue(
                                    Integer.parseInt(parser.getAttributeValue(null, "Percent")));
                        }

                        // IncreaseSide Max and Min become the secondary and tertiary values, the
                        // range used for codes other than 0000.
                        if (tagName.equals("IncreaseSide")) {
                            AppLog.logInfo(LOG_TAG, "ChargeControl<IncreaseSide>");
                            AppLog.logInfo(LOG_TAG,
                                    "ChargeControl Max:" + parser.getAttributeValue(null, "Max"));
                            forReadData.setSecondaryValue(
                                    Integer.parseInt(parser.getAttributeValue(null, "Max")));
                            AppLog.logInfo(LOG_TAG,
                                    "ChargeControl Min:" + parser.getAttributeValue(null, "Min"));
                            forReadData.setTertiaryValue(
                                    Integer.parseInt(parser.getAttributeValue(null, "Min")));
                        }

                        // ReductionSide Max and Min become the quaternary and quinary values, the
                        // range used for code 0000.
                        if (tagName.equals("ReductionSide")) {
                            AppLog.logInfo(LOG_TAG, "ChargeControl<ReductionSide>");
                            AppLog.logInfo(LOG_TAG,
                                    "ChargeControl Max:" + parser.getAttributeValue(null, "Max"));
                            forReadData.setQuaternaryValue(
                                    Integer.parseInt(parser.getAttributeValue(null, "Max")));
                            AppLog.logInfo(LOG_TAG,
                                    "ChargeControl Min:" + parser.getAttributeValue(null, "Min"));
                            forReadData.setQuinaryValue(
                                    Integer.parseInt(parser.getAttributeValue(null, "Min")));
                        }

                        // Ends the start-tag case.
                        break;
                    case XmlPullParser.END_TAG:
                        // The entry is committed only when SOCforDisplay closes, so IncreaseSide
                        // and ReductionSide must appear inside that element to attach to it.
                        if (tagName.equals("SOCforDisplay")) {
                            socTable.add(forReadData);
                            // A fresh object prevents the next element from overwriting the entry
                            // just added.
                            forReadData = new ChargeControlValues(this);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }

                // Advances to the next parse event.
                event = parser.next();
            }
        } catch (Exception e) {
            // Any parse or format error stops reading; entries committed before the error stay in
            // socTable.
            AppLog.logError(LOG_TAG, "", e);
        } finally {
            // The stream is closed whether parsing succeeded or not.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLog.logError(LOG_TAG, "", e);
                }
            }
        }
    }
    
    /**
     * 画面更新をスケジューリングするメソッド
     */
    private void scheduleRefresh(LatestDataRecord latestData) {
        // バッテリ画像レイヤーを表示
        ((FrameLayout)findViewById(R.id.ImageSelectLayer)).setVisibility(View.VISIBLE);

        // null keeps the previously stored record, so error paths redraw the old data.
        if (latestData != null) {
            // 最新のデータを保持しておく
            this.latestData = latestData;
        }

        // LatestDataをもとに画面を更新する。
        refreshTask = new ChargeControlScreenUpdateRunnable(ChargeControl.this);
        // The screen update runs 50 ms later through ChargeControlScreenUpdateRunnable, which
        // becomes the new refreshTask.
        handler.postDelayed(refreshTask, 50);
    }
    
    /**
     * EV航続距離 整形メソッド
     *
     * @param rec 航続距離と単位を持つLatestDataRecord
     * @return 整形後の航続距離
     */
    private String formatRangeText(LatestDataRecord rec) {
        // Returned as "" when the unit is missing or unknown, and "-.-" for invalid values.
        String rangeInfo = "";
        double lg = 0;

        // 適切な単位を使っているかチェック
        String unit = rec.getChargeInfoPlugInEVRangeUnit();
        // With no unit the range is not parsed at all.
        if (unit == null || unit.equals("")) {
            rangeInfo = "";
        } else {
            try {
                // A null range string throws inside the try and yields "-.-".
                lg = Double
                        .parseDouble(rec.getChargeInfoPlugInEVRange());
                if (unit.equals("Mile")) {
                    // Miles are accepted only from 0 to 254.5.
                    if (lg < 0 || lg > 254.5) {
                        return "-.-";
                    }
                } else if (unit.equals("Km")) {
                    // Kilometres are accepted only from 0 to 409.4.
                    if (lg < 0 || lg > 409.4) {
                        return "-.-";
                    }
                } else {
                    // A unit other than Mile or Km returns an empty string.
                    return "";
                }
    
              // Vehicle type 1: values of 10 or more are truncated to whole numbers, e.g. 123.7
              // gives 123; zero gives "-.-".
              if (coreServiceManager.getVehicleInfo().getVehicleType().equals("1")) {
                  if (unit.equals("Km")) {
                      if (lg >= 10) {
                          // Kilometres of 10 or more are shown without decimals.
                          rangeInfo = String.valueOf((int) lg);
                      } else if (lg > 0) {
                          // Below 10, kilometres are shown as Java prints the double, e.g. 7.25
                          // gives 7.25.
                          rangeInfo = String.valueOf(lg);
                      } else {
                          rangeInfo = "-.-";
                      }
                  } else if (unit.equals("Mile")) {
                      if (lg >= 10) {
                          // Miles of 10 or more are shown without decimals.
                          rangeInfo = String.valueOf((int) lg);
                      } else if (lg > 0) {
                          // Below 10, miles are truncated to one decimal: 7.29 becomes 72 tenths
                          // and prints 7.2.
                          rangeInfo = String.valueOf((int) (lg * 10.0) / 10.0);
                      } else {
                          rangeInfo = "-.-";
                      }
                  }

                } else if (coreServiceManager.getVehicleInfo().getVehicleType().equals("0")) {
                    // Vehicle type 0: kilometres keep the full double text, e.g. 12.5, while miles
                    // are truncated to whole numbers.
                    if (unit.equals("Km")) {
                        rangeInfo = String.valueOf(lg);
                    } else if (unit.equals("Mile")) {
                        rangeInfo = String.valueOf((int) lg);
                    }

                } else {
                    // Any other vehicle type shows "-.-".
                    rangeInfo = "-.-";
                }
            } catch (NumberFormatException e) {
                // Unparsable range text gives "-.-".
                AppLog.logError(LOG_TAG, "compPlugInEVRange() NumberFormat Error.", e);
                rangeInfo = "-.-";
            } catch (Exception e) {
                AppLog.logError(LOG_TAG, "compPlugInEVRange() failed.", e);
                // Other failures, such as a null vehicle type, also give "-.-".
                rangeInfo = "-.-";
            }
        }

        return rangeInfo;
    }
    
    /**
     * 最新データの有効判定
     * 
     * @param latestData 　受け取る最新データ
     * @return 有効ならtrue
     */

    private boolean isSocValid(LatestDataRecord latestData) {
        // 初期値
        boolean isVaildSoC = false;

        // Stays 0 when the SOC text cannot be parsed.
        int socforDisplay = 0;
        // Stays 0.0 when the range text is missing or unparsable, which fails the threshold checks
        // below.
        double plugInEVRange = 0.0;
        // Parses the SOC and the range, then applies the product-type rule.
        try {
            // SOCforDisplay直接比較できないので変換
            socforDisplay = Integer.valueOf(latestData.getChargeInfoSOCforDisplay());
            if (socforDisplay < 0 && socforDisplay <= 100) {
                socforDisplay = 0;
            }

        } catch (Exception e) {
            // An unparsable SOC is treated as 0, which is not the checked value and so counts as
            // valid for both product types.
            AppLog.logError(LOG_TAG, "Parse Error.", e);
            socforDisplay = 0;
        }

        AppLog.logInfo(LOG_TAG, "ChargeControlSOCforDisplay = " + socforDisplay);
        try {
            // Parse errors are logged and leave the range at 0.0.
            plugInEVRange = Double.parseDouble(latestData.getChargeInfoPlugInEVRange());
            AppLog.logInfo(LOG_TAG, "ChargeControlPlugInEVRange = " + plugInEVRange);

        } catch (NumberFormatException e) {
            AppLog.logError(LOG_TAG, "ChargeControl", e);
        } catch (Exception e) {
            AppLog.logError(LOG_TAG, "ChargeControl", e);
        }

        // 車種によって判定する

        String merch = Utils2.getPlaceholderText(getApplicationContext());

        // Range thresholds applied only when the SOC is exactly 60: 6.7 for Km and 4.1 for Mile.
        final double KM_BASE    = 6.7;
        final double MILE_BASE  = 4.1;

        // The _PHV_ and _EV_ branches apply the same rule; any other placeholder text leaves the
        // result false, so every record is rejected.
        if (merch.equals("_PHV_")) {
            // 指定のSOCの場合は規定値未満を無効とする
            final int SOC_BASE = 60;

            // 指定のSOCの場合
            if (socforDisplay == SOC_BASE) {
                // km, mile二つの単位でチェックする
                if (latestData.getChargeInfoPlugInEVRangeUnit() != null
                        && latestData.getChargeInfoPlugInEVRangeUnit()
                                .equals("Km")) {
                    // kmの場合
                    if (KM_BASE <= plugInEVRange) {
                        // For example SOC 60 with 5.0 Km is invalid, with 6.7 Km valid.
                        isVaildSoC = true;
                    }
                } else if (latestData.getChargeInfoPlugInEVRangeUnit() != null
                        && latestData.getChargeInfoPlugInEVRangeUnit().equals(
                                "Mile")) {
                    // Mileの場合
                    if (MILE_BASE <= plugInEVRange) {
                        // SOC 60 with at least 4.1 Mile is valid; with no matching unit the record
                        // stays invalid.
                        isVaildSoC = true;
                    }
                }
            } else {
                // 指定パターン(==60)以外は有効
                isVaildSoC = true;
            }
        } else if (merch.equals("_EV_")) {
            // 指定のSOCの場合は規定値未満を無効とする
            final int SOC_BASE = 60;

            // 指定のSOCの場合
            if (socforDisplay == SOC_BASE) {
                // km, mile二つの単位でチェックする
                if (latestData.getChargeInfoPlugInEVRangeUnit() != null
                        && latestData.getChargeInfoPlugInEVRangeUnit()
                                .equals("Km")) {
                    // kmの場合
                    if (KM_BASE <= plugInEVRange) {
                        // Same Km threshold as the _PHV_ branch.
                        isVaildSoC = true;
                    }
                } else if (latestData.getChargeInfoPlugInEVRangeUnit() != null
                        && latestData.getChargeInfoPlugInEVRangeUnit().equals(
                                "Mile")) {
                    // Mileの場合
                    if (MILE_BASE <= plugInEVRange) {
                        // Same Mile threshold as the _PHV_ branch.
                        isVaildSoC = true;
                    }
                }
            } else {
                // 指定パターン(==60)以外は有効
                isVaildSoC = true;
            }
        }

        // Logs the final validity result.
        AppLog.logInfo(LOG_TAG, "ChargeControlvalidateLatestDataForSOCforDisplay() = "
                + isVaildSoC);
        // false makes updateScreen2 reset the display and discard the stored record.
        return isVaildSoC;
    }
    
    /**
     * 最終データの補正
     * タイマー設定・AC給電状態に応じて表示用の充電状態を書き換える。
     */
    private void normalizeDisplayData(LatestDataRecord latestData) {

        // Rewrites the record's display code in place; because updateScreen2 passes the stored
        // object, the rewrite also persists in latestData.
        AppLog.logInfo(LOG_TAG, "ChargeControl.replaceLatestDataRecord()");

        // Null, empty, 0000 and 0001 codes are left unchanged.
        if (latestData == null || Utils2.isNullOrEmpty(latestData.getChargeInfoPlugInInformationDisplayData())) {
            // No Action
        } else if (latestData.getChargeInfoPlugInInformationDisplayData().equals(
                "0000")) {
            // No Action
        } else if (latestData.getChargeInfoPlugInInformationDisplayData() == null
                || latestData.getChargeInfoPlugInInformationDisplayData().equals(
                        "0001")) {
            // No Action
        } else if (latestData.getChargeInfoPlugInInformationDisplayData() != null
                && latestData.getChargeInfoPlugInInformationDisplayData().equals(
                        "0010")) {
            // Charging (0010) with timer status 0011 or 1011 becomes 0000, so it is drawn as
            // stopped.
            if ("0011".equals(latestData.getChargeInfoTimerSettingStatus())
                    || "1011".equals(latestData.getChargeInfoTimerSettingStatus())) {
                // タイマー設定中
                latestData.setChargeInfoPlugInInformationDisplayData("0000");
            } else {
                // ACIN Flagを確認
                String acInFlag = latestData.getChargeInfoACPowerSupplyStatus();
                // Both AC status and HV mode are dereferenced here, so they must be non-null when
                // the code is 0010 and no timer is set.
                String hvMode = latestData.getChargeInfoHVControlMode();
                // Charging stays 0010 only when AC status is 01 or HV mode is 0011.
                if (acInFlag.equals("01") || hvMode.equals("0011")) {
                    // No Action
                } else {
                    // Otherwise charging is shown as stopped with code 0000.
                    latestData.setChargeInfoPlugInInformationDisplayData("0000");
                }
            }
        } else if (latestData.getChargeInfoPlugInInformationDisplayData() != null
                && latestData.getChargeInfoPlugInInformationDisplayData().equals(
                        "0111")
                || latestData.getChargeInfoPlugInInformationDisplayData().equals(
                        "1110")) {

            // Codes 0111 and 1110 become 0000 only when AC status is 01 and a timer (0011 or 1011)
            // is set; both fields must be non-null here.
            if (latestData.getChargeInfoACPowerSupplyStatus().equals("01")
                    && (latestData.getChargeInfoTimerSettingStatus().equals("0011") || latestData
                            .getChargeInfoTimerSettingStatus().equals("1011"))) {
                // The code becomes 0000, which showChargeStatusMessage ignores.
                latestData.setChargeInfoPlugInInformationDisplayData("0000");
            } else {
                // No Action
            }
        } else {
            // Every other code: with AC status 01 and a timer set it becomes 0000, with AC 01 and
            // no timer it is kept, and without AC 01 it becomes 0111. For example 0011 with AC 00
            // becomes 0111, shown as the reserved message in the stopped state.
            if ("01".equals(latestData.getChargeInfoACPowerSupplyStatus())) {
                // ACINがOnの場合
                if (latestData.getChargeInfoTimerSettingStatus().equals("0011")
                        || latestData.getChargeInfoTimerSettingStatus().equals("1011")) {
                    // タイマーが設定されていれば0000にする
                    latestData.setChargeInfoPlugInInformationDisplayData("0000");
                } else {
                    // No Action
                }
            } else {
                // 上記以外は0111にする
                latestData.setChargeInfoPlugInInformationDisplayData("0111");
            }
        }
    }
    
    /**
     * Hides all timer views, then shows the one for fromindex; timerStatus is used only for the
     * remaining-time and the two timer-time views.
     */
    private void showTimerView(int fromindex, String timerStatus) {
       TextView timerInChargeNow = (TextView) findViewById(R.id.DisplayTimerTimeInChargeNow);
       timerInChargeNow.setVisibility(View.GONE);
       TextView limitedChargeTime = (TextView) findViewById(R.id.DisplayLimitedChargeTime);
       limitedChargeTime.setVisibility(View.GONE);
       TextView timerNotSetup = (TextView) findViewById(R.id.DisplayTimerTimeNotSetup);
       timerNotSetup.setVisibility(View.GONE);
       TextView nonTimer = (TextView) findViewById(R.id.DisplayNonTimer);
       nonTimer.setVisibility(View.GONE);
       TextView timerSettingText = (TextView) findViewById(R.id.TimerSettingText);
       timerSettingText.setVisibility(View.GONE);
       // The remaining-time case shows its label and text; the other cases hide them and the
       // set-time title.
       if (fromindex == R.id.Displaying0_Preserves) {
           // 残り時間の表示
           TextView preservesLabel = (TextView) findViewById(R.id.Displaying0_Preserves_Label);
           preservesLabel.setVisibility(View.VISIBLE);
           TextView preservesText = (TextView) findViewById(R.id.Displaying0_Preserves);
           preservesText.setText(timerStatus);
           preservesText.setVisibility(View.VISIBLE);
       } else {
           TextView preservesLabel = (TextView) findViewById(R.id.Displaying0_Preserves_Label);
           preservesLabel.setVisibility(View.GONE);
           TextView preservesText = (TextView) findViewById(R.id.Displaying0_Preserves);
           preservesText.setVisibility(View.GONE);
           TextView setTimeTitle = (TextView) findViewById(R.id.Timer0_Set_Time_Title);
           setTimeTitle.setVisibility(View.GONE);
           // Unknown IDs, including 0, leave every timer view hidden.
           switch (fromindex) {
               case R.id.DisplayTimerTimeInChargeNow:
                   timerInChargeNow.setVisibility(View.VISIBLE);
                   // The start time goes into the shared TimerSettingText view.
                   timerSettingText.setText(timerStatus);
                   timerSettingText.setVisibility(View.VISIBLE);
                   break;
               case R.id.DisplayLimitedChargeTime:
                   limitedChargeTime.setVisibility(View.VISIBLE);
                   // The limited charge time view also uses the shared TimerSettingText view for
                   // its text.
                   timerSettingText.setText(timerStatus);
                   timerSettingText.setVisibility(View.VISIBLE);
                   break;
               case R.id.DisplayTimerTimeNotSetup:
                   // Static text only; timerStatus is ignored.
                   timerNotSetup.setVisibility(View.VISIBLE);
                   break;
               case R.id.DisplayNonTimer:
                   // Static text only; used when no timer info exists.
                   nonTimer.setVisibility(View.VISIBLE);
                   break;
               default:
                   break;
           }
       }
   }
    
    /**
     * ステータス表示を切り替える
     *
     * @param fromindex 表示するViewのID(0なら何も表示しない)
     */
    private void showStatusView(int fromindex) {

        // Hides all five status views, then shows the one requested; the start button is made
        // INVISIBLE rather than GONE, keeping its space in the layout.
        TextView remainingTime = (TextView) findViewById(R.id.DisplayRemainingTime);
        remainingTime.setVisibility(View.GONE);
        TextView progressing = (TextView) findViewById(R.id.DisplayProgressing);
        progressing.setVisibility(View.GONE);
        TextView chargeComplete = (TextView) findViewById(R.id.DisplayChargeComplete);
        chargeComplete.setVisibility(View.GONE);
        Button chargeStartBtn = (Button) findViewById(R.id.ChargeStartBtn);
        chargeStartBtn.setVisibility(View.INVISIBLE);
        ImageView clickedRequest = (ImageView) findViewById(R.id.DisplayClickedRequest);
        clickedRequest.setVisibility(View.GONE);

        // 0 or any unknown ID leaves everything hidden.
        switch (fromindex) {
            case R.id.DisplayRemainingTime:
                remainingTime.setVisibility(View.VISIBLE);
                break;
            case R.id.ChargeStartBtn:
                // The start button is also enabled, because startBatteryVideo(false) may have
                // disabled it.
                chargeStartBtn.setVisibility(View.VISIBLE);
                chargeStartBtn.setEnabled(true);
                break;
            case R.id.DisplayProgressing:
                progressing.setVisibility(View.VISIBLE);
                break;
            case R.id.DisplayChargeComplete:
                chargeComplete.setVisibility(View.VISIBLE);
                break;
            // The clicked-request image appears together with the enabled start button.
            case R.id.DisplayClickedRequest:
                chargeStartBtn.setVisibility(View.VISIBLE);
                chargeStartBtn.setEnabled(true);
                clickedRequest.setVisibility(View.VISIBLE);
                break;
            default:
                // 何も表示しない
                break;
        }
    }
}
