package com.melneren.evphv.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceListener;
import com.melneren.evphv.service.BluetoothService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** T4/T5 through the managers: a change sent to the centre comes back in its initialization data. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingRoundTripTest {
    private boolean connected;
    private boolean signedIn;
    private boolean changed;
    private VehicleInfo info;
    private ResultCode error;

    private final ICertificationListener certification = new ICertificationListener() {
        public void onUpdateSubscribe(VehicleInfo v, CertificationManager m) {}
        public void onUpdateUnsubscribe(CertificationManager m) {}
        public void onUpdateInitializationData(VehicleInfo v, CertificationManager m) { info = v; }
        public void onUpdateAuthenticationData(CertificationManager m) { signedIn = true; }
        public void onUpdateCanBtActivation(String vin, CertificationManager m) {}
        public void onUpdateError(ResultCode r, String m1, String m2, CertificationManager m) { error = r; }
    };

    private final ISettingListener setting = new ISettingListener() {
        public void onUpdateInitializationData(VehicleInfo v, SettingManager m) { info = v; }
        public void onUpdateSupportAddress(SmartGBookSupportAddressData d, SettingManager m) {}
        public void onUpdateSupportAddressChange(SettingManager m) {}
        public void onUpdateNicknameChange(SettingManager m) { changed = true; }
        public void onUpdateNotificationMail(SettingManager m) { changed = true; }
        public void onUpdateError(ResultCode r, String m1, String m2, SettingManager m) { error = r; }
    };

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean() && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(error);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void nicknameAndMailChangesComeBackFromTheCentre() throws Exception {
        StandInServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e0c9a7b3f2468");
        Intent bind = new Intent(app, BluetoothService.class);
        BluetoothService service = Robolectric.buildService(BluetoothService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BluetoothService.class), service.onBind(bind));
        CoreServiceManager core = CoreServiceManager.getInstance(app);
        core.bindService(new ICoreServiceListener() {
            public void onServiceConnected() { connected = true; }
            public void onServiceDisconnected() {}
        });
        await(() -> connected);
        assertEquals(ResultCode.OK, core.getCertificationManager().installServiceKey());
        assertEquals(ResultCode.OK, core.getCertificationManager()
                .authenticationDataUpdate("dcm@users.example", "dcm1234", certification));
        await(() -> signedIn);
        assertEquals(ResultCode.OK, core.getCertificationManager().initializationDataUpdate(certification));
        await(() -> info != null);
        assertEquals("My Car", info.getNickname());
        assertTrue(info.getNotificationMail());

        assertEquals(ResultCode.OK, core.getSettingManager().nicknameChangeUpdate("Red Car", setting));
        await(() -> changed);
        changed = false;
        assertEquals(ResultCode.OK, core.getSettingManager().notificationMailUpdate(false, setting));
        await(() -> changed);

        info = null;
        assertEquals(ResultCode.OK, core.getCertificationManager().initializationDataUpdate(certification));
        await(() -> info != null);
        assertEquals("Red Car", info.getNickname());
        assertEquals(false, info.getNotificationMail());
    }
}
