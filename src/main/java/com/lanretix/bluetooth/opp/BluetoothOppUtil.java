/*
 * Builds a KML placemark from the marker values given to the constructor, writes it to the
 * activity's private files directory, and hands it to a Bluetooth object-push activity through an
 * ACTION_SEND intent. The static checks isBluetoothTargetDevice (OS release and adapter) and
 * isEnabled (radio on, at least one bonded device) need no instance, and send does not call them.
 * send validates its inputs, calls createFile, then probes three launcher components in a fixed
 * order and targets the first one the PackageManager resolves. A small "filelist" file in the
 * private directory keeps the name of the last generated file, so each createFile deletes the
 * previous output before writing new output.
 */
package com.lanretix.bluetooth.opp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothOppUtil {

    // コンストラクタで渡されたActivityを格納する
    private Activity activity;

    // LaunchActivityのパッケージ名とクラス名を格納する
    private final static String OPPLAUNCHERACTIVITY_PACKAGENAME = "com.android.bluetooth";
    private final static String OPPLAUNCHERACTIVITY_CLASSNAME = "com.broadcom.bt.app.opp.OppLauncherActivity";

    /**
     * send probes this pair first, the pair above second and the pair below third, so declaration
     * order is not probe order.
     */
    private final static String BTOPPLAUNCHERACTIVITY_PACKAGENAME = "com.android.bluetooth";
    private final static String BTOPPLAUNCHERACTIVITY_CLASSENAME = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";

    private final static String OBEXBRIDGEBLUETOOTH_PACKAGENAME = "jp.co.sharp.android.obex";
    private final static String OBEXBRIDGEBLUETOOTH_CLASSNAME = "jp.co.sharp.android.obex.ObexBridgeBluetooth";

    //////////////////////////////////////////////////////////////////////////////////
    // OS Version
    // 許可するOSバージョン(from)
    private final static Double OSVERSION = (double) 1.6;

    static final String TAG = "BluetoothOppUtil";
    /**
     * The fields from markerCode to description keep the raw constructor values; createFile
     * escapes each one only at the moment it inserts it into the KML.
     */
    private String markerCode;
    private String dataType;
    private String rights;
    private String coordinate;
    private String datum;
    private String lat;
    private String lon;
    private String name;
    private String address;
    private String telNo;
    private String description;
    private String filename;
    /**
     * createFile sets this to the absolute path of the generated file, before it writes the file.
     */
    private String filepath;

    /**
     * Decided once when the class loads: it is true only if BluetoothAdapterWrapper.checkAvailable
     * returned without throwing.
     */
    private static boolean btAdapterWrapperClassAvailable = false;

    static {
        // The catch takes Throwable, not Exception, so linkage errors raised while loading the
        // wrapper also leave the flag false instead of making this class fail to initialise.
        try {
            BluetoothAdapterWrapper.checkAvailable();
            btAdapterWrapperClassAvailable = true;
        } catch (Throwable t) {
            btAdapterWrapperClassAvailable = false;
        }
    }

    /**
     * OPPオブジェクトを生成 パラメータ：markerCode [I ] 標柱ID dataType [I ] データ種別
     * rights [I ] 権利種別 coordinate [I ] 座標種別 datum [I ] 測地基準 latitude [I ] 緯度
     * longitude [I ] 経度 markerName [I ] 標柱名 markerAddres [I ] 住所
     * markerTel [I ] 電話番号 markerComment [I ] 標柱コメント fileName [I ] ファイル名
     * activity [I ] オリジンアプリのActivity 戻り値：BluetoothOppオブジェクト
     */
    public BluetoothOppUtil(String markerCode, String dataType, String rights, String coordinate, String datum,
            String latitude, String longitude, String markerName, String markerAddres, String markerTel,
            String markerComment, String fileName, Activity activity) {
        // No validation happens here; null or empty values are accepted and only activity,
        // filename, lat and lon are checked later in send.
        this.markerCode = markerCode;
        this.dataType = dataType;
        this.rights = rights;
        this.coordinate = coordinate;
        this.datum = datum;
        this.lat = latitude;
        this.lon = longitude;
        this.name = markerName;
        this.address = markerAddres;
        this.telNo = markerTel;
        this.description = markerComment;
        this.filename = fileName;
        this.activity = activity;

        Log.i(TAG, "markerCode : " + markerCode);
        Log.i(TAG, "dataType : " + dataType);
        Log.i(TAG, "rights : " + rights);
        Log.i(TAG, "coordinate : " + coordinate);
        Log.i(TAG, "datum : " + datum);
        Log.i(TAG, "lat : " + lat);
        Log.i(TAG, "lon : " + lon);
        Log.i(TAG, "name : " + name);
        Log.i(TAG, "address : " + address);
        Log.i(TAG, "telNo : " + telNo);
        Log.i(TAG, "description : " + description);
        Log.i(TAG, "filename : " + filename);
    }

    // XMLの特殊文字をエスケープする(nullはそのまま返す)
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode turns markup characters into entities, so "A&B<" becomes
        // "A&amp;B&lt;" and cannot break the surrounding KML tags; null is returned unchanged.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * ファイルの生成 プロトタイプ：private void createFile() throws IOException パラメータ：なし
     * 戻り値：なし
     */
    private void createFile() throws IOException {

        /* 直前に生成したファイル名の記載されたファイルを削除 */
        String filepath = activity.getFilesDir().getAbsolutePath();
        // filelist holds only the name of the file written by the previous createFile call, stored
        // as raw bytes with no terminator.
        String filelistpath = filepath + "/filelist";
        File filelist = new File(filelistpath);
        FileInputStream filein = null;
        if (filelist.exists()) {
            String fname = "";

            try {
                /* ファイル名記載のファイルを読み込む */
                filein = activity.openFileInput("filelist");
                // The buffer is sized from available() and filled by a single read, and it is
                // decoded with the default charset, the same charset getBytes() uses when the name
                // is written further down.
                byte[] buffer = new byte[filein.available()];
                filein.read(buffer);
                fname = new String(buffer);
                // The stream is closed before deleteFile removes the earlier output. If that name
                // equals this.filename, the file is simply rewritten below.
                filein.close();

                /* 直前のファイルの削除 */
                activity.deleteFile(fname);
            } catch (FileNotFoundException e) {
                throw new FileNotFoundException();
            } catch (IOException e) {
                throw new IOException();
            }
        }

        // This is assigned before any write, so it changes even when the write that follows fails.
        this.filepath = filepath + "/" + this.filename;

        // KML coordinates are longitude first, so lat "35.0" and lon "139.0" produce
        // "<coordinates>139.0,35.0</coordinates>".
        String kmlDoc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://earth.google.com/kml/2.1\">\n"
                + "<Placemark>\n"
                + "<EX_MC>" + escapeXml(markerCode) + "</EX_MC>\n"
                + "<EX_DataType>" + escapeXml(dataType) + "</EX_DataType>\n"
                + "<EX_Rights>" + escapeXml(rights) + "</EX_Rights>\n"
                + "<EX_COORDINATE>" + escapeXml(coordinate) + "</EX_COORDINATE>\n"
                + "<EX_DATUM>" + escapeXml(datum) + "</EX_DATUM>\n"
                + "<Point>\n"
                + "<coordinates>" + escapeXml(lon) + "," + escapeXml(lat) + "</coordinates>\n"
                + "</Point>\n"
                + "<name>" + escapeXml(name) + "</name>\n"
                + "<address>" + escapeXml(address) + "</address>\n"
                + "<phoneNumber>" + escapeXml(telNo) + "</phoneNumber>\n"
                + "<description>" + escapeXml(description) + "</description>\n"
                + "</Placemark>\n"
                + "</kml>";
        FileOutputStream fo = null;
        // The data file is written before filelist, so if writing the data fails, filelist still
        // names the earlier file.
        try {
            /* ファイルの生成 */
            fo = activity.openFileOutput(filename, Context.MODE_PRIVATE);
            fo.write(kmlDoc.getBytes());
            fo.close();

            /* ファイルの作成：ファイル名記載のファイル */
            fo = activity.openFileOutput("filelist", Context.MODE_PRIVATE);
            byte[] buffer = filename.getBytes();
            fo.write(buffer);
            fo.close();
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException();
        } catch (IOException e) {
            throw new IOException();
        } finally {
            // On an error path this closes whichever stream was open when the failure happened. On
            // success it repeats close on the filelist stream, and a repeated close has no effect
            // under the Closeable contract.
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Bluetooth送信の対象端末かどうか(OSバージョンとアダプタの有無)をチェック プロトタイプ：public static void
     * isBluetoothTargetDevice() throws BTOppAdapterNotFoundException,
     * BTOppNotSupportOSVersionException パラメータ：なし 戻り値：なし
     */
    public static void isBluetoothTargetDevice() throws BTOppAdapterNotFoundException,
            BTOppNotSupportOSVersionException {
        // Turns the release string into a decimal by keeping only the digits of each dot-separated
        // part and putting one dot after the first part. For example, "2.3.4" gives "2.34" and
        // "1.6" gives "1.6", and the result is compared against OSVERSION (1.6).
        String osVerStr = Build.VERSION.RELEASE;
        String[] strVer = osVerStr.split("\\.");
        String allVer = new String();
        int length = strVer.length;
        for (int lp = 0; lp < length; lp++) {
            // The pattern matches exactly one digit, so multi-digit parts such as "10" also go
            // through replaceAll, which leaves them as they are; a part such as "4-rc" becomes
            // "4".
            if (!strVer[lp].matches("[0-9]")) { // 数値以外を判定する
                strVer[lp] = strVer[lp].replaceAll("[^0-9]", "");
            }
            allVer += strVer[lp];
            if (lp == 0) {
                allVer += ".";
            }
        }
        // If no digits remain, for example when allVer is only ".", parsing fails and an unchecked
        // NumberFormatException leaves this method, outside its declared throws.
        try {
            double osVer = Double.parseDouble(allVer);

            if (osVer < OSVERSION.doubleValue()) {
                Log.e(TAG, "BTOppNotSupportOSVersionException");
                throw new BTOppNotSupportOSVersionException();
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
            throw new NumberFormatException();
        }

        // The adapter checks run after the version check, so on an older release the version
        // exception is thrown even when no adapter exists.
        if (!btAdapterWrapperClassAvailable) {
            Log.e(TAG, "BTOppAdapterNotFoundException");
            throw new BTOppAdapterNotFoundException();
        }

        // A null default adapter is reported with the same exception as a wrapper class that could
        // not be loaded.
        BluetoothAdapterWrapper btAdapter = BluetoothAdapterWrapper.getDefaultAdapter();
        if (btAdapter == null) {
            Log.e(TAG, "BTOppAdapterNotFoundException");
            throw new BTOppAdapterNotFoundException();
        }
    }

    /**
     * BluetoothがONか否かと、ペアリングが完了しているかチェック プロトタイプ：public static void
     * isEnabled() throws BTOppDeviceNotFoundException,
     * BTOppSettingOffException パラメータ：なし 戻り値：なし
     */
    public static void isEnabled() throws BTOppDeviceNotFoundException, BTOppSettingOffException {
        // When the wrapper class was unavailable, this branch only logs and returns normally, so
        // neither declared exception is thrown.
        if (btAdapterWrapperClassAvailable == false) {
            Log.d(TAG, "BluetoothAdapterClassInvalid");
        } else {
            // This builds a wrapper directly instead of calling getDefaultAdapter. The enabled
            // check runs first, so a radio that is switched off reports BTOppSettingOffException
            // even when nothing is paired.
            BluetoothAdapterWrapper btAdapter = new BluetoothAdapterWrapper();

            /* BluetoothがONかチェック */
            if (!btAdapter.isEnabled()) {
                Log.e(TAG, "BTOppSettingOffException");
                throw new BTOppSettingOffException();
            }

            /* ペアリング済みかどうかチェック */
            if (btAdapter.getBondedDevices().size() <= 0) {
                Log.e(TAG, "BTOppDeviceNotFoundException");
                throw new BTOppDeviceNotFoundException();
            }
        }
    }

    /**
     * プロトタイプ：public void send() throws NameNotFoundException,
     * BTOppArgumentErrException, IOException パラメータ：なし 戻り値：なし
     */
    public void send() throws NameNotFoundException, BTOppArgumentErrException, IOException {

        // Checks run in the order activity, filename, then lat and lon. Only empty strings become
        // BTOppArgumentErrException; filename, lat and lon must be non-null, because equals is
        // called on them directly.
        if (activity == null) {
            Log.e(TAG, "BTOppArgumentErrException");
            throw new BTOppArgumentErrException();
        }

        if (filename.equals("")) {
            Log.e(TAG, "BTOppArgumentErrException");
            throw new BTOppArgumentErrException();
        }

        if (lat.equals("") || lon.equals("")) {
            Log.e(TAG, "BTOppArgumentErrException");
            throw new BTOppArgumentErrException();
        }

        try {
            // The KML file must exist before an intent is built, because both intents below refer
            // to it through OppFileProvider.uriFor(filename).
            createFile();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
            throw new FileNotFoundException();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new IOException();
        }

        // PackageManagerを取得(PackageManagerはPackage(≒アプリ)のインストール状態を知るためのクラス)
        PackageManager pm = activity.getPackageManager();

        // targetPackage and targetClass are reassigned before each probe, so after the nested
        // tries they name the first component that getActivityInfo resolved.
        String targetPackage;
        String targetClass;

        // BluetoothOppLauncherActivityの存在を確認する
        targetPackage = BTOPPLAUNCHERACTIVITY_PACKAGENAME;
        targetClass = BTOPPLAUNCHERACTIVITY_CLASSENAME;

        // getActivityInfo serves only as an existence test and its result is discarded; each
        // NameNotFoundException moves on to the next candidate.
        try {
            pm.getActivityInfo(new ComponentName(BTOPPLAUNCHERACTIVITY_PACKAGENAME, BTOPPLAUNCHERACTIVITY_CLASSENAME),
                    0);

        } catch (NameNotFoundException nf) {
            Log.e(TAG, nf.toString());

            try {
                // OppLauncherActivityの存在を確認する
                targetPackage = OPPLAUNCHERACTIVITY_PACKAGENAME;
                targetClass = OPPLAUNCHERACTIVITY_CLASSNAME;
                pm.getActivityInfo(new ComponentName(OPPLAUNCHERACTIVITY_PACKAGENAME, OPPLAUNCHERACTIVITY_CLASSNAME),
                        0);
            } catch (NameNotFoundException nf2) {
                Log.e(TAG, nf2.toString());

                try {
                    // ObexBridgeBluetoothの存在を確認する
                    targetPackage = OBEXBRIDGEBLUETOOTH_PACKAGENAME;
                    targetClass = OBEXBRIDGEBLUETOOTH_CLASSNAME;
                    pm.getActivityInfo(new ComponentName(OBEXBRIDGEBLUETOOTH_PACKAGENAME, OBEXBRIDGEBLUETOOTH_CLASSNAME),
                            0);
                } catch (NameNotFoundException nf3) {
                    // When none of the three components exists, an implicit ACTION_SEND is started
                    // so that the system picks a handler. NameNotFoundException is then still
                    // thrown, so the caller sees a failure even though an activity was launched.
                    Log.e(TAG, nf3.toString());

                    // aplicationは存在しなかった
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, OppFileProvider.uriFor(filename));
                    // This flag lets the receiving activity read the content URI without holding
                    // its own permission for it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // 起動させて終了する
                    activity.startActivity(intent);
                    throw new NameNotFoundException();
                }
            }
        }

        // This explicit intent is built only when one of the probes succeeded, and setClassName
        // sends it to exactly that component.
        Intent intent = new Intent();
        intent.setClassName(targetPackage, targetClass);
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("Text/Plain");
        intent.putExtra(Intent.EXTRA_STREAM, OppFileProvider.uriFor(filename));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
