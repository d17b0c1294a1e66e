/*
 * Lets the user edit the vehicle nickname and sends it through the setting manager taken from the
 * core service manager. onCreate picks a layout by screen width, fills the input with the current
 * nickname and adds a touch-blocking overlay. validateNickName checks the text locally, then sends
 * the change and puts the form into a loading state. The outcome comes back through the
 * ISettingListener callbacks. Success opens ResultNickNameActivity and closes this screen, and an
 * error shows a modal alert chosen by error code. The core service is bound in onResume and
 * unbound in onPause, and any pending update is cancelled in both.
 */
package com.melneren.econnect.act.certification;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.econnect.generic.ValidationResult;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.api.ISettingListener;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceListener;

public class NickNameActivity extends CertificationBase implements ISettingListener, ICoreServiceListener {
    private static final String TAG5 = NickNameActivity.class.getName();
    private CoreServiceManager coreServiceManager = null;
    private SettingManager settingManager = null;
    private ProgressBar progressBar = null;
    private EditText nicknameInput = null;
    private Button confirmButton = null;
    /**
     * Full-screen clickable layer placed over the content in onCreate. It starts GONE and is made
     * visible whenever a modal dialog is shown, so touches cannot reach the form beneath.
     */
    FrameLayout overlay = null;

    /**
     * Raises the overlay and shows a non-cancelable confirmation dialog with two buttons whose
     * handlers receive this activity. onReg calls it.
     */
    private void stopCoreService() {
        AppLog.logInfo("EVPHV_UI", TAG5 + ".showConfirmDialog ---------->>>");
        this.overlay.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(2131099729);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(2131099676), new NickNameHideListener(this));
        builder.setNegativeButton(getString(2131099677),new NickNameCancelListener(this));
        builder.show();
        AppLog.logInfo("EVPHV_UI", this.TAG5 + ".showConfirmDialog <<<----------");
    }

    /**
     * While loading, the progress bar shows as indeterminate and the input and button are
     * disabled, so a second request cannot be sent. Passing false restores them, and onPause does
     * this so the form is usable again on return.
     */
    final void setLoading(boolean loading) {
        int tmpVisibility = View.INVISIBLE;
        if (loading) {
            tmpVisibility = View.VISIBLE;
        }
        this.progressBar.setVisibility(tmpVisibility);
        this.progressBar.setIndeterminate(loading);
        this.nicknameInput.setEnabled(!loading);
        this.confirmButton.setEnabled(!loading);
    }

    /**
     * Reads the input and checks it with Utils2.checkTextValue, and only then asks the setting
     * manager for the change with this activity as listener. A rejected check or request shows an
     * alert and leaves the form enabled. A ResultCode.OK reply enters loading until a callback
     * arrives.
     */
    final void validateNickName() {
        AppLog.logInfo("EVPHV_UI", TAG5 + ".validateNickName ---------->>>");
        String nickName = ((SpannableStringBuilder) this.nicknameInput.getText()).toString();
        ResultCode returnCode;
        ValidationResult inputValidationResult = Utils2.checkTextValue(nickName);
        if (ValidationResult.OK == inputValidationResult) {
            returnCode = this.settingManager.nicknameChangeUpdate(nickName, this);
            if (returnCode == ResultCode.OK) {
                setLoading(true);
            } else {
                Utils2.showResourceAlert(this, 2131099689);
            }
        } else {
            // Default message for any failed check; ENCODING_ERROR gets its own message instead.
            int tmpMessageId = 2131099721;
            if (ValidationResult.ENCODING_ERROR == inputValidationResult) {
                tmpMessageId = 2131099722;
            }
            Utils2.showResourceAlert(this, tmpMessageId);
        }
        AppLog.logInfo("EVPHV_UI", TAG5 + ".validateNickName <<<----------");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onCreate ---------->>>");
        // Must come before setContentView, as the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Chooses the 360dp-wide layout or the 320dp one; both must define the views looked up
        // below.
        if (Utils2.isScreenWidth360(metrics)) {
            AppLog.logInfo("EVPHV_UI", TAG5 + " 360dp");
            setContentView(2130903049);
        } else {
            AppLog.logInfo("EVPHV_UI", TAG5 + " 320dp");
            setContentView(2130903048);
        }
        this.coreServiceManager = CoreServiceManager.getInstance(this);
        this.settingManager = this.coreServiceManager.getSettingManager();
        this.progressBar = (ProgressBar) findViewById(2131427336);
        this.nicknameInput = (EditText) findViewById(2131427347);
        this.confirmButton = (Button) findViewById(2131427348);
        // Added to the root content view after setContentView, so it sits above the whole layout.
        this.overlay = new FrameLayout(this);
        this.overlay.setClickable(true);
        this.overlay.setVisibility(View.GONE);
        ((ViewGroup) findViewById(android.R.id.content)).addView(this.overlay);
        String tmpVehicleNickname = this.coreServiceManager.getVehicleInfo().getNickname();
        // An empty stored nickname is shown as "-" rather than a blank field.
        if (tmpVehicleNickname.equals("")) {
            tmpVehicleNickname = "-";
        }
        this.nicknameInput.setText(tmpVehicleNickname);
        this.confirmButton.setOnClickListener(new NickNameRegisterClickListener(this));
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onCreate <<<----------");
    }

    protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onDestroy ----------");
    }

    protected void onPause() {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onPause ---------->>>");
        // Cancelling first means a reply to an abandoned request is not acted on once the screen
        // leaves the foreground. The loading state is reset and the service is unbound afterwards.
        if (this.settingManager != null) {
            this.settingManager.cancelUpdate();
        }
        setLoading(false);
        this.coreServiceManager.unbindService();
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onPause <<<----------");
    }

    public void onReg(View v) {
        stopCoreService();
    }

    protected void onResume() {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onResume ---------->>>");
        // Clears any request still pending, then binds again with this activity as the service
        // listener.
        if (this.settingManager != null) {
            this.settingManager.cancelUpdate();
        }
        this.coreServiceManager.bindService(this);
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onResume <<<----------");
    }

    /**
     * Connection events need no handling; the setting manager was already taken from the core
     * service manager in onCreate.
     */
    public void onServiceConnected() {
    }

    public void onServiceDisconnected() {
    }

    public void onUpdateError(ResultCode arg0, String arg1, String arg2,
                              SettingManager arg3) {
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onUpdateError ---------->>>");
        AppLog.logInfo("EVPHV_UI", TAG5 + ".ResultCode:" + arg0);
        AppLog.logInfo("EVPHV_UI", TAG5 + ".ErrorCode:" + arg1);
        AppLog.logInfo("EVPHV_UI", TAG5 + ".ErrorStatement:" + arg2);
        // Maps the error code to a message in order: E100, then E200, E251 or E911 together, then
        // E704; any other code keeps this default. For example, "E251" selects the shared second
        // message.
        int tmpMessageId = 2131099720;
        if (arg1.equals("E100")) {
            tmpMessageId = 2131099690;
        } else if (arg1.equals("E200") || arg1.equals("E251") || arg1.equals("E911")) {
            tmpMessageId = 2131099691;
        } else if (arg1.equals("E704")) {
            tmpMessageId = 2131099723;
        }
        String errMessage = getString(tmpMessageId);
        // The overlay goes up before the dialog, so the form cannot be touched while the error is
        // shown.
        this.overlay.setVisibility(View.VISIBLE);
        AlertDialog.Builder tmpAlertDialog = new AlertDialog.Builder(this);
        tmpAlertDialog.setMessage(errMessage);
        tmpAlertDialog.setCancelable(false);
        tmpAlertDialog.setPositiveButton("OK", new NickNameRetryListener(this));
        tmpAlertDialog.show();
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onUpdateError <<<----------");
    }

    /**
     * Callbacks for other settings stay empty because this screen only sends a nickname change.
     */
    public void onUpdateInitializationData(VehicleInfo arg0, SettingManager arg1) {
    }

    /**
     * Opens the result screen, which reads the nickname again from vehicle info, and finishes this
     * one so Back does not return to the edit form.
     */
    public void onUpdateNicknameChange(SettingManager arg0) {
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onUpdateNicknameChange ---------->>>");
        Intent tmpIntent = new Intent(this, ResultNickNameActivity.class);
        startActivity(tmpIntent);
        finish();
        AppLog.logInfo("EVPHV_UI", TAG5 + ".onUpdateNicknameChange <<<----------");
    }

    public void onUpdateNotificationMail(SettingManager arg0) {
    }

    public void onUpdateSupportAddress(SmartGBookSupportAddressData arg0,
                                       SettingManager arg1) {
    }

    public void onUpdateSupportAddressChange(SettingManager arg0) {
    }

}
