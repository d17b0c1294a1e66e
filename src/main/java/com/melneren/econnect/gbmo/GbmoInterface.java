/*
 * Static entry points for an HTTP service client whose configuration sits in two private files: a
 * service-key list (GBService.xml) and a signature holding a passport and flag bits
 * (GBSignature.xml). ensureLoaded lazily loads both into static fields that every call shares, so
 * GBService.xml must already exist (copyAssetService copies it from assets) before sendXml or
 * request can return anything other than 20. Each call builds a header map, posts it through
 * GbmoHttpSender to the URL of a looked-up service key, and returns a small integer code, with 1
 * meaning success. doRequest also stores a newer key list and any passport returned by the server.
 */
package com.melneren.econnect.gbmo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GbmoInterface
{
	/**
	 * These are shared across all calls and all Contexts. null means not loaded yet or the last
	 * load failed, and the next ensureLoaded then retries.
	 */
	private static GbmoSignature signature = null;
	private static GbmoServiceKeys serviceKeys = null;
    /**
     * Boxed so that null can mean "not computed yet"; isDebuggable fills it on first use.
     */
    private static Boolean debuggable = null;
	
	/**
	 * GBServiceファイルをassetからinternal storageにコピーする
	 * @param context アプリケーションのコンテキスト
	 * @return エラーコード
	 */
	public static int copyAssetService(Context context) {
        // assetからstreamを取得
        AssetManager assets = context.getAssets();
        InputStream assetStream = null;
        FileOutputStream signStream = null;
        try {
            // The asset is copied in 4096-byte chunks. A non-append FileOutputStream truncates any
            // existing file, which is why the old copy need not be deleted.
            assetStream = assets.open("GBService.xml");
            
            // 既存のGBServiceファイルはオーバーライドで書き込むので削除はしない
            signStream = new FileOutputStream(context.getFileStreamPath("GBService.xml"));
            
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = assetStream.read(buffer)) != -1) {
            	signStream.write(buffer, 0, len);
            }
            signStream.flush();
            
            // The data has only been flushed, not yet closed, when the forced reload reads it
            // back, so the static key list reflects the file just copied.
            if (!ensureLoaded(context, true)) {
                return 20;
            }
        } catch (Exception e) {
            Log.w("GbmoInterface", "", e);
            return 20;
        } finally {
            StreamUtil.closeQuietly(assetStream);
            StreamUtil.closeQuietly(signStream);
        }
        return 1;
	}

    /**
     * 指定したサービスキーに対してhttp-postする
     * @param serviceKey サービスキー
     * @param data 送信対象データ
     * @param context アプリケーションのコンテキスト
     * @return 通信結果(HTTPステータスコードではない)
     */
    public static int sendXml(StringBuilder result, String serviceKey, String data, Context context) {
        // Return codes on this path: 20 for a load failure, 10 for an invalid signature or a
        // missing key entry, 30 for a transport failure, 31 for any status other than 200, and 1
        // with the body appended to result.
        if (!ensureLoaded(context, false)) {
            return 20;
        }
        
        if (!signature.isValid()) {
            return 10;
        }
        
        // xml送信
        ServiceKeyItem serviceKeyItem = serviceKeys.findServiceKey("99002");
        if (serviceKeyItem == null) {
            return 10;
        }
        
        GbmoHttpMessage message = new GbmoHttpMessage();
        HashMap<String, String> headers = new HashMap<String, String>();
        // Three headers are sent: X-Passport from the stored signature, X-ECONNECT describing the
        // device, and X-Servicekey.
        putPassportHeader(context, headers, signature);
        putEconnectHeader(context, headers, serviceKeys);
        putServiceKey(context, headers, serviceKey);
        message.setHeaders(headers);
        message.setContentType("text/xml;charset=UTF-8");
        // A null data argument sends no body; otherwise the text is encoded with the default
        // charset.
        if (data != null) {
            message.setBody(data.getBytes());
        }
        boolean isSuccess = false;
        isSuccess = GbmoHttpSender.send(serviceKeyItem.getUrl(), message, isDebuggable(context));
        if (!isSuccess) {
            if (message.getException() != null) {
                Log.w("GbmoInterface", "", message.getException());
            }
            return 30;
        }
        
        if (message.getStatusCode() != 200) {
            return 31;
        }
        // The response is appended, not assigned, so anything already in result is kept in front
        // of it.
        result.append(message.getResponseBody());
        return 1;
	}
    
    /**
     * サービスキーの要求を行う
     * @param result 通信成功の場合に、レスポンスの文字列を格納する
     * @param userId ユーザのユーザーID
     * @param password ユーザのG-BOOKアカウントのパスワード
     * @param autoUpdate 署名データを更新するかどうか
     * @param context アプリケーションのコンテキスト
     * @return 通信結果(HTTPステータスコードではない)
     */
    public static int request(StringBuilder result, String serviceKey, String userId, String password, boolean autoUpdate, Context context) {
        // The user-ID path: loginByUserId is true and pin is null.
        return doRequest(result, serviceKey, true, userId, password, null, autoUpdate, context);
    }
    
    private static int doRequest(StringBuilder result, String serviceKey, boolean loginByUserId, String userId, String password, String pin, boolean autoUpdate, Context context) {
        if (!ensureLoaded(context, false)) {
            return 20;
        }
        
        // リクエストサービス
        ServiceKeyItem serviceKeyItem = serviceKeys.findServiceKey(serviceKey);
        if (serviceKeyItem == null) {
            return 10;
        }
        
        GbmoHttpMessage message = new GbmoHttpMessage();
        HashMap<String, String> headers = new HashMap<String, String>();
        
        // Bit 0x02 is set by buildFlags once a passport has been stored. ensureLoaded succeeded
        // just above, so this reads the real flags.
        int signatureFlags = getSignatureFlags(context);
        boolean requirePassport = (signatureFlags & 0x02) == 0x02;
        Boolean setPassport = null;
        // For user-ID login, the ID/password header is used when no passport is recorded or both
        // credentials are present. Otherwise the stored passport is sent: for example, flags 0x03
        // with a null password takes the else branch.
        if (loginByUserId && (!requirePassport || (userId != null && password != null))) {
            putIdAuthorization(context, headers, userId, password);
        } else if (!loginByUserId && (!requirePassport || pin != null)) {
            putPinAuthorization(context, headers, pin);
        } else {
            putPassportHeader(context, headers, signature);
        }
        
        putEconnectHeader(context, headers, serviceKeys);
        
        message.setHeaders(headers);
        boolean isSuccess = false;
        isSuccess = GbmoHttpSender.send(serviceKeyItem.getUrl(), message, isDebuggable(context));
        if (!isSuccess) {
            if (message.getException() != null) {
                Log.w("GbmoInterface", "", message.getException());
            }
            return 30;
        }
        
        if (message.getStatusCode() != 200) {
            return 31;
        }
        
        // parse returns true even without a SERVICEKEY root; then the version stays null and the
        // update below is skipped.
        GbmoServiceKeys newServiceKeys = new GbmoServiceKeys();
        if (!newServiceKeys.parseString(message.getResponseBody())) {
            return 20;
        }
        
        // Versions compare as strings with compareTo, so the order is lexicographic, e.g. "1.2" is
        // older than "1.3". The current list must have a non-null version.
        if (newServiceKeys.getVersion() != null && 
                serviceKeys.getVersion().compareTo(newServiceKeys.getVersion()) < 0) {
            // The file is saved before the in-memory swap, so a failed save returns 20 and the old
            // list stays in use.
            if (!newServiceKeys.save(context.getFileStreamPath("GBService.xml"))) {
                return 20;
            }
            serviceKeys = newServiceKeys;
        }
        
        String passport = getPassport(message);
        setPassport = passport != null && passport.length() != 0;
        
        if (setPassport) {
            signature.setPassport(passport);
            signature.setFlags(buildFlags(loginByUserId, setPassport, autoUpdate));
            
            File sign = context.getFileStreamPath("GBSignature.xml");
            // If saving fails, the in-memory signature already holds the new passport, yet 20 is
            // returned and the body is not appended.
            if (!signature.save(sign)) {
                return 20;
            }
        }
        
        result.append(message.getResponseBody());
        
		return 1;
    }
    
    /**
     * Bit 0x04 marks a non-ID (PIN) login, 0x02 a received passport and 0x01 autoUpdate. For
     * example, ID login with autoUpdate gives 0x03, and PIN login without it gives 0x06.
     */
    private static int buildFlags(boolean isUserId, boolean isPassport, boolean isUpdate) {
        int ret = 0;
        if (!isUserId) {
            ret |= 0x04;
        }
        if (isPassport) {
            ret |= 0x02;
        }
        if (isUpdate) {
            ret |= 0x01;
        }
        return ret;
    }
    
    private static String getPassport(GbmoHttpMessage message) {
        // The header name is looked up in lowercase, "x-set-passport", and only the first value is
        // used.
        List<String> temp = message.getResponseHeaders().get("X-Set-Passport".toLowerCase());
        if (temp != null && temp.size() > 0) {
            return temp.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * This keeps MessageFormat from writing the text "null" into header values.
     */
    private static String nullToEmpty(String input) {
        if (input == null) {
            return "";
        }
        return input;
    }
	
	/**
	 * The placeholders {0} to {6} are filled in the argument order of putEconnectHeader. The
	 * template has no single quotes, which MessageFormat would treat as escapes.
	 */
	private static final String XM_ECONNECT_TEMPLATE =
		"ver={0};Device=Android {1};Serial={2};Tel={3};sysver=Android {4};lang={5};appver={6}";
	
	private static void putEconnectHeader(Context context, HashMap<String, String> headers, 
	        GbmoServiceKeys serviceKeys) {
        // getDeviceId and getLine1Number need the platform phone-state permission in the calling
        // app.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String headerValue = MessageFormat.format(XM_ECONNECT_TEMPLATE,
                nullToEmpty(serviceKeys.getVersion()),
        		Build.MODEL,
                nullToEmpty(tm.getDeviceId()),
                nullToEmpty(tm.getLine1Number()),
                nullToEmpty(Build.VERSION.RELEASE),
                nullToEmpty(Locale.getDefault().getLanguage()),
                nullToEmpty(getAppVersion(context))
        );
        headers.put("X-ECONNECT", headerValue);
	}
	
	private static final String Xm_AUTHORIZATION_PIN_TEMPLATE =
		"GBOOK GPIN={0};PIN=1";
	
	private static void putPinAuthorization(Context context, HashMap<String, String> headers, String pin) {
	    String headerValue = MessageFormat.format(Xm_AUTHORIZATION_PIN_TEMPLATE,
	            nullToEmpty(pin)
	    );
	    headers.put("Authorization", headerValue);
	}
	
    private static final String Xm_AUTHORIZATION_ID_TEMPLATE =
    	"GBOOK ID={0};PASS={1};PIN=0";
    
    private static void putIdAuthorization(Context context, HashMap<String, String> headers, String userId, String password) {
        String headerValue = MessageFormat.format(Xm_AUTHORIZATION_ID_TEMPLATE,
                nullToEmpty(userId),
                nullToEmpty(password)
        );
    	headers.put("Authorization", headerValue);
    }
	
	/**
	 * "{0}" inserts its argument unchanged, and putServiceKey reuses it for X-Servicekey.
	 */
	private static final String XM_PASSPORT_TEMPLATE = "{0}";
	
	private static void putPassportHeader(Context context, HashMap<String, String> headers, 
	        GbmoSignature signature) {
	    String headerValue = MessageFormat.format(XM_PASSPORT_TEMPLATE,
	            nullToEmpty(signature.getPassport())
	    );
		headers.put("X-Passport", headerValue);
	}
	
    /**
     * The signature is loaded only once. A missing signature file gives a fresh signature with
     * flags 1 instead of an error. When the keys are reloaded, a signature load failure also
     * discards the newly parsed key list.
     */
    private static boolean ensureLoaded(Context context, boolean forceReloadServiceKeys) {
        boolean hasError = false;
        
        if (signature == null) {
            File sign = context.getFileStreamPath("GBSignature.xml");
            
            signature = new GbmoSignature();
            if (sign.exists()) {
                if (!signature.load(sign)) {
                    signature = null;
                    hasError = true;
                }
            } else {
                signature.setFlags(1);
            }
        }
        
        if (serviceKeys == null || forceReloadServiceKeys) {
            serviceKeys = new GbmoServiceKeys();
            try {
                // openFileInput throws FileNotFoundException when GBService.xml is missing, and
                // parse closes the stream it is given.
                if (!serviceKeys.parse(context.openFileInput("GBService.xml"))) {
                    hasError = true;
                }
            } catch (FileNotFoundException e) {
                Log.w("GbmoInterface", "", e);
                hasError = true;
            }
            if (hasError) {
                serviceKeys = null;
            }
        }
        
        return !hasError;
    }
    
    /**
     * 署名データのフラグを取得する
     * @param context アプリケーションのコンテキスト
     * @return bit0:署名データ更新可否 bit1:パスポート情報とうろく bit2:署名データ種別
     */
    private static int getSignatureFlags(Context context) {
        // doRequest calls this only after its own ensureLoaded succeeded, so there it returns the
        // stored flags.
        if (!ensureLoaded(context, false)) {
            return 20;
        }
        
        return signature.getFlags();
    }
	
	private static void putServiceKey(Context context, HashMap<String, String> headers,
            String serviceKey) {
        String headerValue = MessageFormat.format(XM_PASSPORT_TEMPLATE,
                nullToEmpty(serviceKey)
        );
        headers.put("X-Servicekey", headerValue);
	}
	
    // version名を付加する
    private static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // アプリケーションのアプリケーションバージョン取得処理で例外が発生することはありえない
            return null;
        }
    }
    
    /**
     * The value is computed from FLAG_DEBUGGABLE of the first Context's package and then reused
     * for every later Context; it is passed to GbmoHttpSender.send.
     */
    private static boolean isDebuggable(Context context) {
        if (debuggable == null) {
            boolean isDebuggable = false;
            try {
                int flags = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags;
                isDebuggable = (flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
            } catch (PackageManager.NameNotFoundException e) {
                isDebuggable = false;
            }
            debuggable = isDebuggable;
        }
        return (boolean) debuggable;
    }
}
