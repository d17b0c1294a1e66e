/*
 * Keeps the app's local SQLite store of logins, vehicles, per-vehicle service settings, sequence
 * numbers and per-serial application keys, and handles the field encryption for its callers.
 * Callers construct it with a Context, set the shared key through setEncryptionKey, call
 * openDatabase and then createTable, and only then use the other methods, which work on db and
 * fail while it is still null. Serial numbers, passwords and application keys are passed through
 * ServiceUtils.encryptPad with that key and stored as hex text. Lookups by serial encrypt the
 * plain value again and compare hex text, so a match depends on encryptPad giving the same output
 * for the same input and key. Multi-statement saves and deletes run in their own transaction, and
 * the public beginTransaction, setTransactionSuccessful and endTransaction let a caller group
 * several calls.
 */
package com.melneren.evphv.service;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.Utils;
import com.melneren.evphv.common.record.SrvSetInfoRecord;
import com.melneren.evphv.common.record.VehicleInfoRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * DBアクセス共通クラス<br>
 */
public class DbManager {
    /** クラス名 */
    private static final String CLASS_NAME = "DbManager";

    /** DB暗号化キー */
    private static byte[] encryptionKeyDb = null;

    /** DBディレクトリ */
    private String DB_DIRECTORY = null;

    /** DB名 */
    private String DB_NAME = null;

    /** DB */
    private SQLiteDatabase db = null;


    /**
     * Constructor.
     *
     * @param context アプリケーション制御用クラス
     */
    public DbManager(Context context) {

        // Takes the parent directory of the path the framework reports for "evphv.db" and rebuilds
        // the full path from it, so DB_NAME is that same path, and DB_DIRECTORY, with its trailing
        // slash, is the directory openDatabase creates when absent. Nothing is opened here; db
        // stays null until openDatabase runs.
        DB_DIRECTORY = context.getDatabasePath("evphv.db").getParent() + "/";
        DB_NAME = DB_DIRECTORY + "evphv.db";
    }


    /**
     * トランザクション開始<br>
     *
     */
    public void beginTransaction() {
        // Delegates to db, so openDatabase must have run first. Methods that begin their own
        // transaction, such as deleteVehicleInfo or saveLoginInfo, nest inside one begun here, and
        // their changes commit only when this outer transaction is marked successful and ended.
        db.beginTransaction();
    }


    /**
     * DBクローズ<br>
     *
     */
    public void close() {
        // Resetting db to null lets a later openDatabase open a new connection, and makes a second
        // close do nothing.
        if (db != null) {
            db.close();
            db = null;
        }
    }


    /**
     * 暗号化済みCANBTシリアル番号をもとにアプリケーションキーを取得する.
     *
     * @param canbtserialnumber 暗号化済みCANBTシリアル番号
     *
     * @return 復号したアプリケーションキー
     *
     * @throws なし
     */
    private byte[] getEncryptionKeyEncryptedCanBtId(String canbtserialnumber) {
        // The argument is already the hex text stored in canbt_serial_number, so it is compared as
        // is; getEncryptionKey encrypts a plain serial before calling here, while getVehicleInfo
        // passes the column value straight from vehicle_info.
        Cursor cursor = null;
        String[] selectionArgs = {canbtserialnumber};
        String[] columns = {"application_key"};
        String applicationKey = null;

        Log.d("DB", "encCanBtId " + canbtserialnumber);

        try {
            cursor = db.query("application_key_info"
                              , columns
                              , "canbt_serial_number = ?"
                              , selectionArgs, null, null, null);

            // canbt_serial_number is the primary key of application_key_info, so at most one row
            // comes back; with none, applicationKey stays null.
            while (cursor.moveToNext()) {
                applicationKey = cursor.getString(cursor.getColumnIndexOrThrow("application_key"));
                Log.d("DB", "encAppKey " + applicationKey);
            }

            // A missing row, a NULL column (saveEncryptionKey binds an empty key as NULL) or blank
            // text all return null instead of reaching the decryption.
            if (Utils.isNullTrimBlank(applicationKey)) {
                Log.d("DB", "key null\u3067\u3057\u305f\u3002");
                return null;
            } else {
                // The stored hex is turned back into bytes and decrypted with the shared
                // encryptionKeyDb, reversing the hex-of-encryptPad form written by
                // saveEncryptionKey and saveVehicleInfo.
                byte[] decAppKey = ServiceUtils.decryptPad(Utils.hexStringToBytes(applicationKey), encryptionKeyDb);
                Log.d("DB", "decAppKey");
                return decAppKey;
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            // The exception is logged and rethrown unchanged, and the finally block still closes
            // the cursor.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * バインド変数に値を設定する.
     *
     * @param stmt        SQLステートメント
     * @param bindIndex   変数index
     * @param bindVariale 変数値
     *
     * @return 無し
     */
    private void setBindValue(SQLiteStatement stmt, int bindIndex, String bindVariale) {
        // An empty string is stored as NULL rather than '', so columns written through here never
        // hold empty text. A NOT NULL column rejects that NULL with an SQLException. A null
        // argument is bound as NULL as well.
        if (bindVariale == null || bindVariale.equals("")) {
            stmt.bindNull(bindIndex);
        } else {
            stmt.bindString(bindIndex, bindVariale);
        }
    }


    /**
     * テーブルを作成する.<br>
     *
     */
    public void createTable() {
        // Each of the five tables is looked up in sqlite_master and created only when the count is
        // zero; the CREATE also carries IF NOT EXISTS. An existing table keeps whatever columns it
        // already has, so a column added to one of these statements reaches only databases created
        // afterwards.
        Log.d("DB", "check table");
        SQLiteCursor cursorLogin = null;
        SQLiteCursor cursorVehInfo = null;
        SQLiteCursor cursorSrvSetInfo = null;
        SQLiteCursor cursorSeqNoInfo = null;
        SQLiteCursor cursorAppKeyInfo = null;

        try {
            cursorLogin = (SQLiteCursor) db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name='login_info'", null);
            Log.d("DB", "login_info " + cursorLogin.getCount());

            // login_info is keyed by user_id alone, so the delete-then-insert in saveLoginInfo
            // keeps one row per user.
            if (cursorLogin.getCount() == 0) {
                db.execSQL("CREATE TABLE IF NOT EXISTS login_info "
                           + "("
                           + "user_id TEXT NOT NULL ,"
                           + "user_password TEXT NOT NULL, "
                           + "saml_assertion TEXT, "
                           + "login_time TEXT, "
                           + "active_flag INTEGER, "
                           + "PRIMARY KEY"
                           + "("
                           + "user_id"
                           + ")"
                           + ")"
                           );
            }

            // Each cursor is closed as soon as its count is read and then set to null, so the
            // finally block does not close it a second time; the finally block only covers cursors
            // left open by an exception.
            if (cursorLogin != null) {
                cursorLogin.close();
                cursorLogin = null;
            }

            cursorVehInfo = (SQLiteCursor) db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name='vehicle_info'", null);
            Log.d("DB", "vehicle_info " + cursorVehInfo.getCount());

            // vehicle_info is keyed by (user_id, vin); canbt_serial_number holds the hex of the
            // encrypted serial, and activated_flag is text that the readers compare with "TRUE".
            if (cursorVehInfo.getCount() == 0) {
                db.execSQL("CREATE TABLE IF NOT EXISTS vehicle_info "
                           + "("
                           + "user_id TEXT NOT NULL ,"
                           + "vin "
                           + " TEXT NOT NULL ,"
                           + "car_name TEXT ,"
                           + "nickname TEXT ,"
                           + "hardware_type TEXT ,"
                           + "canbt_serial_number TEXT ,"
                           + "vehicle_type TEXT NOT NULL,"
                           + "activated_flag TEXT NOT NULL,"
                           + "PRIMARY KEY" + "("
                           + "user_id, "
                           + "vin"
                           + ")"
                           + ")"
                           );
            }

            if (cursorVehInfo != null) {
                cursorVehInfo.close();
                cursorVehInfo = null;
            }

            cursorSrvSetInfo = (SQLiteCursor) db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name='srvset_info'", null);
            Log.d("DB", "srvset_info " + cursorSrvSetInfo.getCount());

            // srvset_info holds one value per (user_id, vin, type), which is why
            // saveSrvSetInfoByType deletes the matching row before inserting.
            if (cursorSrvSetInfo.getCount() == 0) {
                db.execSQL("CREATE TABLE IF NOT EXISTS srvset_info "
                           + "("
                           + "user_id TEXT NOT NULL ,"
                           + "vin TEXT NOT NULL ,"
                           + "type TEXT NOT NULL ,"
                           + "value TEXT ,"
                           + "PRIMARY KEY" + "("
                           + "user_id, "
                           + "vin, "
                           + "type"
                           + ")"
                           + ")"
                           );
            }

            if (cursorSrvSetInfo != null) {
                cursorSrvSetInfo.close();
                cursorSrvSetInfo = null;
            }

            cursorSeqNoInfo = (SQLiteCursor) db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name='seq_no_info'", null);
            Log.d("DB", "seq_no_info " + cursorSeqNoInfo.getCount());

            // seq_no_info is keyed by (encrypted serial, data_id), where data_id is the decimal
            // text of a signed byte such as "12" or "-1"; seq_no defaults to 0.
            if (cursorSeqNoInfo.getCount() == 0) {
                db.execSQL("CREATE TABLE IF NOT EXISTS seq_no_info "
                           + "("
                           + "canbt_serial_number TEXT NOT NULL,"
                           + "data_id TEXT NOT NULL ,"
                           + "seq_no INTEGER NOT NULL DEFAULT 0"
                           + " ,PRIMARY KEY"
                           + "("
                           + "canbt_serial_number, "
                           + "data_id"
                           + ")"
                           + ")"
                           );
            }

            if (cursorSeqNoInfo != null) {
                cursorSeqNoInfo.close();
                cursorSeqNoInfo = null;
            }

            cursorAppKeyInfo = (SQLiteCursor) db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name='application_key_info'", null);
            Log.d("DB", "application_key_info " + cursorAppKeyInfo.getCount());

            // application_key_info maps one encrypted serial to one hex-encoded encrypted key, and
            // application_key may be NULL.
            if (cursorAppKeyInfo.getCount() == 0) {
                db.execSQL("CREATE TABLE IF NOT EXISTS application_key_info "
                           + "("
                           + "canbt_serial_number TEXT NOT NULL,"
                           + "application_key TEXT,"
                           + " PRIMARY KEY"
                           + "("
                           + "canbt_serial_number"
                           + ")"
                           + ")"
                           );
            }

        } catch (SQLException e) {
            // Rethrown without logging; the finally block still closes any cursor left open.
            throw e;
        } finally {

            if (cursorLogin != null) {
                cursorLogin.close();
            }

            if (cursorVehInfo != null) {
                cursorVehInfo.close();
            }

            if (cursorSrvSetInfo != null) {
                cursorSrvSetInfo.close();
            }

            if (cursorSeqNoInfo != null) {
                cursorSeqNoInfo.close();
            }

            if (cursorAppKeyInfo != null) {
                cursorAppKeyInfo.close();
            }
        }
        return;
    }


    /**
     * ログイン情報の削除を行う.
     *
     * @param userId ユーザーID
     *
     * @return なし
     *
     * @throws なし
     */
    public void deleteLoginInfo(String userId) {
        // Removes only the login_info row; vehicle_info and srvset_info rows with the same user_id
        // stay. A null or empty userId binds NULL, and user_id=NULL matches no row, so nothing is
        // deleted.
        SQLiteStatement deleteLoginInfoStmt = null;

        try {
            StringBuilder deleteLoginInfoSql = new StringBuilder();
            deleteLoginInfoSql.append("DELETE FROM login_info");
            deleteLoginInfoSql.append(" WHERE user_id=?");
            deleteLoginInfoStmt = db.compileStatement(deleteLoginInfoSql.toString());

            setBindValue(deleteLoginInfoStmt, 1, userId);
            deleteLoginInfoStmt.execute();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            if (deleteLoginInfoStmt != null) {
                deleteLoginInfoStmt.close();
            }
        }
    }


    /**
     * 車両情報の削除を行う.
     *
     * @param userId ユーザーID
     * @param vin    VIN
     *
     * @return なし
     *
     * @throws なし
     */
    public void deleteVehicleInfo(String userId, String vin) {
        SQLiteStatement deleteVehicleInfoStmt = null;
        SQLiteStatement deleteSrvSetInfoStmt = null;
        SQLiteStatement deleteSeqNoInfoStmt = null;
        SQLiteStatement deleteAppKeyStmt = null;

        // All four deletes share one transaction, so either all of them take effect or, on an
        // SQLException, endTransaction rolls every one of them back.
        db.beginTransaction();

        try {
            // The application key and sequence number deletes find their serial through a subquery
            // on vehicle_info, so they must run before the vehicle_info row is removed, or the
            // subquery would find nothing. With no matching vehicle, or a NULL serial, the
            // subquery yields NULL, canbt_serial_number = NULL is never true, and both deletes
            // remove nothing.
            StringBuilder deleteAppKeySql = new StringBuilder();
            deleteAppKeySql.append("DELETE FROM application_key_info");
            deleteAppKeySql.append(" WHERE canbt_serial_number = ");
            deleteAppKeySql.append("(SELECT canbt_serial_number");
            deleteAppKeySql.append(" FROM vehicle_info");
            deleteAppKeySql.append(" WHERE user_id=?");
            deleteAppKeySql.append(" AND vin=?)");
            deleteAppKeyStmt = db.compileStatement(deleteAppKeySql.toString());

            StringBuilder deleteSeqNosql = new StringBuilder();
            deleteSeqNosql.append("DELETE FROM seq_no_info");
            deleteSeqNosql.append(" WHERE canbt_serial_number = ");
            deleteSeqNosql.append("(SELECT canbt_serial_number");
            deleteSeqNosql.append(" FROM vehicle_info");
            deleteSeqNosql.append(" WHERE user_id=?");
            deleteSeqNosql.append(" AND vin=?)");
            deleteSeqNoInfoStmt = db.compileStatement(deleteSeqNosql.toString());

            StringBuilder deleteSrvSetSql = new StringBuilder();
            deleteSrvSetSql.append("DELETE FROM srvset_info");
            deleteSrvSetSql.append(" WHERE user_id=?");
            deleteSrvSetSql.append(" AND vin=?");
            deleteSrvSetInfoStmt = db.compileStatement(deleteSrvSetSql.toString());

            StringBuilder deleteVehicleInfosql = new StringBuilder();
            deleteVehicleInfosql.append("DELETE FROM vehicle_info");
            deleteVehicleInfosql.append(" WHERE user_id=?");
            deleteVehicleInfosql.append(" AND vin=?");
            deleteVehicleInfoStmt = db.compileStatement(deleteVehicleInfosql.toString());

            setBindValue(deleteAppKeyStmt, 1, userId);
            setBindValue(deleteAppKeyStmt, 2, vin);
            // Execution follows that dependency: keys and sequence numbers first, then settings,
            // then the vehicle row itself.
            deleteAppKeyStmt.execute();

            setBindValue(deleteSeqNoInfoStmt, 1, userId);
            setBindValue(deleteSeqNoInfoStmt, 2, vin);
            deleteSeqNoInfoStmt.execute();

            setBindValue(deleteSrvSetInfoStmt, 1, userId);
            setBindValue(deleteSrvSetInfoStmt, 2, vin);
            deleteSrvSetInfoStmt.execute();

            setBindValue(deleteVehicleInfoStmt, 1, userId);
            setBindValue(deleteVehicleInfoStmt, 2, vin);
            deleteVehicleInfoStmt.execute();

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; after an
            // SQLException it rolls back before the statements are closed.
            db.endTransaction();

            if (deleteAppKeyStmt != null) {
                deleteAppKeyStmt.close();
            }

            if (deleteSeqNoInfoStmt != null) {
                deleteSeqNoInfoStmt.close();
            }

            if (deleteSrvSetInfoStmt != null) {
                deleteSrvSetInfoStmt.close();
            }

            if (deleteVehicleInfoStmt != null) {
                deleteVehicleInfoStmt.close();
            }
        }
    }

    /**
     * トランザクション終了<br>
     *
     */
    public void endTransaction() {
        // Commits the work since beginTransaction only if setTransactionSuccessful was called for
        // this transaction; otherwise the work is rolled back.
        db.endTransaction();
    }


    /**
     * 暗号キーを取得する.<br>
     *
     * @param canBtSn CANBTシリアル番号
     *
     * @return 暗号キー
     *
     * @throws なし
     */
    public byte[] getEncryptionKey(String canBtSn) {
        // Encrypts the plain serial the same way saveEncryptionKey and saveVehicleInfo do before
        // storing it, so the hex text equals the stored key column. A null canBtSn throws
        // NullPointerException, and getBytes uses the platform default charset.
        String encCanBtId = Utils.bytesToHexString(ServiceUtils.encryptPad(canBtSn.getBytes(), encryptionKeyDb));
        return getEncryptionKeyEncryptedCanBtId(encCanBtId);
    }


    /**
     * ログインIDをもとにパスワードを取得する.
     *
     * @param loginId ログインID
     *
     * @return パスワード
     *
     * @throws なし
     */
    public String getPassword(String loginId) {
        // Returns the decrypted password, or null when the user has no row or the stored text is
        // blank.
        Cursor cursor = null;
        String[] selectionArgs = {loginId};
        String[] columns = { "user_password" };
        String getPass = null;
        String encryptedPass = null;

        try {
            cursor = db.query("login_info"
                              , columns
                              , "user_id = ?"
                              , selectionArgs, null, null, null);

            // user_id is the primary key, so the loop sees at most one row.
            while (cursor.moveToNext()) {
                encryptedPass = cursor.getString(cursor.getColumnIndexOrThrow("user_password"));
            }

            if (!Utils.isNullTrimBlank(encryptedPass)) {
                byte[] decPass = ServiceUtils.decryptPad(Utils.hexStringToBytes(encryptedPass), encryptionKeyDb);
                // new String uses the platform default charset, the same one saveLoginInfo used
                // for getBytes, so the text round-trips.
                getPass = new String(decPass);
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("DB", "getPass");
        return getPass;
    }



    /**
     * SAMLアサーショントークンを取得する.
     *
     * @param login_id 認証ID
     *
     * @return SAMLアサーショントークン
     *
     * @throws なし
     */
    public String getSamlAssertion(String login_id) {
        // The token is stored as plain text, unlike the password, so it is returned as read.
        Cursor cursor = null;
        String[] selectionArgs = {login_id};
        String[] columns = { "saml_assertion" };
        String samlAssertion = null;

        try {
            cursor = db.query("login_info"
                              , columns
                              , "user_id = ?"
                              , selectionArgs, null, null, null);

            while (cursor.moveToNext()) {
                samlAssertion = cursor.getString(cursor.getColumnIndexOrThrow("saml_assertion"));
            }

            // Blank or whitespace-only text becomes null, so callers test only for null.
            if (Utils.isNullTrimBlank(samlAssertion)) {
                samlAssertion = null;
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("DB", "getSaml");
        return samlAssertion;
    }


    /**
     * サービス設定情報を取得する.
     *
     * @param userId ユーザーID
     * @param vin    VIN
     *
     * @return サービス設定情報リスト
     *
     * @throws なし
     */
    public List getSrvSetInfo(String userId, String vin) {
        // Returns a list in every case, empty when no row matches; each element is a
        // SrvSetInfoRecord whose value may be null, because setBindValue stores empty strings as
        // NULL.
        Cursor cursor = null;
        String[] selectionArgs = {userId, vin};
        String[] columns = {"type", "value"};
        List resultVehIntoList = new ArrayList();

        try {
            cursor = db.query("srvset_info"
                              , columns
                              , "user_id = ? AND vin = ?"
                              , selectionArgs, null, null, null);

            while (cursor.moveToNext()) {
                SrvSetInfoRecord srvSetInfoRecord = new SrvSetInfoRecord();
                srvSetInfoRecord.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                srvSetInfoRecord.setValue(cursor.getString(cursor.getColumnIndexOrThrow("value")));

                resultVehIntoList.add(srvSetInfoRecord);
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultVehIntoList;
    }


    /**
     * 各々のシーケンス番号を取得する.<br>
     * <br>
     */
    public int getTscActualData(String canBtSn, byte kind) {
        // Returns 0 when no row exists for this serial and kind, the same as the column default,
        // so a first read and a stored zero look alike.
        int seqNo = 0;
        Cursor cursor = null;
        // Both values are built the way saveTscActualData builds them: the encrypted serial as
        // hex, and the byte as decimal text, e.g. kind 5 gives "5" and kind (byte) 0x85 gives
        // "-123".
        String[] selectionArgs = { Utils.bytesToHexString(ServiceUtils.encryptPad(canBtSn.getBytes(), encryptionKeyDb)),
                                   Byte.toString(kind)
                                 };
        String[] columns = { "seq_no" };

        try {
            cursor = db.query("seq_no_info"
                              , columns
                              , "canbt_serial_number"
                              + " = ? AND " +
                              "data_id" + " = ?"
                              , selectionArgs, null, null, null);

            // The primary key on (serial, data_id) allows at most one row.
            while (cursor.moveToNext()) {
                seqNo = cursor.getInt(cursor.getColumnIndexOrThrow("seq_no"));
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return seqNo;
    }


    /**
     * CANBTシリアル番号をもとにUserIDを取得する.
     *
     * @param canbtSN CANBTシリアル番号
     *
     * @return UserID
     *
     * @throws EvphvException
     */
    public String getUserIdByCanBtId(String canbtSN) throws EvphvException {
        Cursor cursor = null;
        String userId = null;

        // An empty serial is refused with EvphvException before any query; a null one throws
        // NullPointerException from equals.
        if (canbtSN.equals("")) {
            throw new EvphvException();
        }

        // Only rows whose activated_flag is exactly the text "TRUE" count; under SQLite's default
        // collation the comparison is case sensitive.
        String[] selectionArgs = { Utils.bytesToHexString(ServiceUtils.encryptPad(canbtSN.getBytes(), encryptionKeyDb)),
                                   "TRUE" };

        String[] columns = { "user_id" };

        try {
            cursor = db.query("vehicle_info"
                              , columns
                              , "canbt_serial_number"
                              + " = ? AND " +
                              "activated_flag"
                              + "=?"
                              , selectionArgs, null, null, "user_id");

            // Rows arrive sorted by user_id ascending and each overwrites the one before, so when
            // several users have the serial, the one last in that order is returned; null when
            // none match.
            while (cursor.moveToNext()) {
                userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return userId;
    }


    /**
     * ユーザーIDリストを取得する.
     *
     * @param userIdList ユーザーIDの追加先リスト
     *
     * @return ユーザーIDリスト
     *
     * @throws なし
     */
    public List getUserIdList(List userIdList) {
        // Appends to the caller's list without clearing it and returns that same list, newest
        // login first. login_time sorts correctly as text because saveLoginInfo and
        // saveLoginInfoByLogin both write it as yyyy-MM-dd HH:mm:ss.
        Cursor cursor = null;
        String[] columns = { "user_id" };

        try {
            cursor = db.query("login_info"
                              , columns
                              , null
                              , null, null, null, "login_time DESC");

            while (cursor.moveToNext()) {
                userIdList.add(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userIdList;
    }


    /**
     * 車両情報を取得する.
     *
     * @param userId     ユーザーID
     * @param resultList 車両情報リスト
     *
     * @return 車両情報
     *
     * @throws なし
     */
    public List getVehicleInfo(String userId, List resultList) {
        // Appends one VehicleInfoRecord for each activated vehicle of userId to resultList and
        // returns it; the list is not cleared first.
        Cursor cursor = null;
        String[] selectionArgs = {userId, "TRUE"};
        String[] columns = { "vin"
                             , "car_name"
                             , "nickname"
                             , "hardware_type"
                             , "canbt_serial_number"
                             , "activated_flag"
                             , "vehicle_type"
                           };

        try {
            cursor = db.query("vehicle_info"
                              , columns
                              , "user_id"
                              + " = ? AND " +
                              "activated_flag"
                              + " = ?"
                              , selectionArgs, null, null, null);

            // While this cursor is open, each row runs up to two more queries, one on
            // application_key_info and one on srvset_info, so a user with n vehicles costs at most
            // 2n + 1 queries.
            while (cursor.moveToNext()) {
                String encryptedCanBtId = null;
                byte[] plainCanBtId = null;
                byte[] applicationKey = null;

                VehicleInfoRecord vehicleInfoRecord = new VehicleInfoRecord();
                vehicleInfoRecord.setVin(cursor.getString(cursor.getColumnIndexOrThrow("vin")));
                vehicleInfoRecord.setCarName(cursor.getString(cursor.getColumnIndexOrThrow("car_name")));
                vehicleInfoRecord.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
                vehicleInfoRecord.setHardwareType(cursor.getString(cursor.getColumnIndexOrThrow("hardware_type")));
                vehicleInfoRecord.setActivatedFlag(cursor.getString(cursor.getColumnIndexOrThrow("activated_flag")));
                vehicleInfoRecord.setVehicleType(cursor.getString(cursor.getColumnIndexOrThrow("vehicle_type")));

                encryptedCanBtId = cursor.getString(cursor.getColumnIndexOrThrow("canbt_serial_number"));
                // A blank or NULL serial leaves both the serial and the application key unset on
                // the record, since no key row can be looked up without it.
                if (!Utils.isNullTrimBlank(encryptedCanBtId)) {
                    plainCanBtId = ServiceUtils.decryptPad(Utils.hexStringToBytes(encryptedCanBtId), encryptionKeyDb);
                }

                if (plainCanBtId != null) {
                    vehicleInfoRecord.setCanBtSerialNumber(new String(plainCanBtId));
                }

                if (!Utils.isNullTrimBlank(encryptedCanBtId)) {
                    // The column already holds the encrypted hex, so it is passed directly rather
                    // than through getEncryptionKey, which would encrypt it a second time.
                    applicationKey = getEncryptionKeyEncryptedCanBtId(encryptedCanBtId);
                }

                if (applicationKey != null) {
                    // The decrypted key bytes are re-encoded as hex, the form saveVehicleInfo
                    // decodes from getApplicationKey, so records read here can be saved back.
                    vehicleInfoRecord.setApplicationKey(Utils.bytesToHexString(applicationKey));
                }

                // Settings are looked up by the VIN read from this row, not by serial.
                vehicleInfoRecord.setSrvSetInfoRecordList(getSrvSetInfo(userId, vehicleInfoRecord.getVin()));
                resultList.add(vehicleInfoRecord);
            }

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }


    /**
     * DBオープン.<br>
     *
     */
    public void openDatabase() {
        Log.d("DB", "openDatabase");
        // A second call while the database is open keeps the existing connection.
        if (db != null && db.isOpen()) {
            Log.d("DB", "既にオープン済み");
        } else {
            // mkdirs also creates missing parent directories; if the directory still cannot be
            // made, openOrCreateDatabase fails and its SQLException is logged and rethrown below.
            if (! new File(DB_DIRECTORY).exists()) {
                new File(DB_DIRECTORY).mkdirs();
            }

            try {
                // A null cursor factory gives the default cursors, which createTable casts to
                // SQLiteCursor. No tables are created here; createTable must run before the other
                // methods touch them.
                db = SQLiteDatabase.openOrCreateDatabase(DB_NAME, null);
            } catch (SQLException e) {
                Log.e("DBError", "Create失敗");
                throw e;
            }
        }
    }


    /**
     * CANBTシリアル番号とアプリケーションキーを登録する.
     *
     * @param canbtserialnumber CANBTシリアル番号
     * @param applicationKey    アプリケーションキー
     *
     * @return なし
     *
     * @throws なし
     */
    public void saveEncryptionKey(String canbtserialnumber, String applicationKey) {
        SQLiteStatement deleteAppKeyStmt = null;
        SQLiteStatement insertAppKeyStmt = null;

        // An empty key stays "" and setBindValue then stores it as NULL; a non-empty key must be
        // hex text, since it is decoded before encryption and re-encoded after. A null key throws
        // NullPointerException.
        if (!applicationKey.equals("")) {
            applicationKey = Utils.bytesToHexString(ServiceUtils.encryptPad(Utils.hexStringToBytes(applicationKey), encryptionKeyDb));
        }

        // An empty serial likewise reaches the binds as "" and is bound as NULL, which the NOT
        // NULL column rejects on insert, so the transaction rolls back and the SQLException
        // reaches the caller.
        if (!canbtserialnumber.equals("")) {
            canbtserialnumber = Utils.bytesToHexString(ServiceUtils.encryptPad(canbtserialnumber.getBytes(), encryptionKeyDb));
        }

        // Delete then insert in one transaction replaces the key for this serial; an INSERT alone
        // would break the primary key whenever a row already exists.
        db.beginTransaction();

        try {
            StringBuilder deleteAppKeyInfosql = new StringBuilder();
            deleteAppKeyInfosql.append("DELETE FROM application_key_info");
            deleteAppKeyInfosql.append(" WHERE canbt_serial_number=?");
            deleteAppKeyStmt = db.compileStatement(deleteAppKeyInfosql.toString());

            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO application_key_info");
            sql.append(" (canbt_serial_number");
            sql.append(", application_key");
            sql.append(")");
            sql.append(" VALUES(?, ?)");

            insertAppKeyStmt = db.compileStatement(sql.toString());

            setBindValue(deleteAppKeyStmt, 1, canbtserialnumber);
            deleteAppKeyStmt.execute();

            setBindValue(insertAppKeyStmt, 1, canbtserialnumber);
            setBindValue(insertAppKeyStmt, 2, applicationKey);
            insertAppKeyStmt.execute();

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            db.endTransaction();

            if (deleteAppKeyStmt != null) {
                deleteAppKeyStmt.close();
            }

            if (insertAppKeyStmt != null) {
                insertAppKeyStmt.close();
            }
        }
    }


    /**
     * ログイン情報を登録する.
     *
     * @param loginId        ログインID
     * @param loginPassword  ログインパスワード
     * @param samlAssertion  SAML Assertionトークン
     *
     * @return なし
     *
     * @throws EvphvException
     */
    public void saveLoginInfo(String loginId, String loginPassword, String samlAssertion) throws EvphvException {

        SQLiteStatement deleteStmt = null;
        SQLiteStatement insertStmt = null;
        SQLiteStatement updateStmt = null;

        // Both checks run before encryption or any database work; a null password or assertion
        // throws NullPointerException here instead.
        if (loginPassword.equals("") || samlAssertion.equals("")) {
            throw new EvphvException();
        }

        // The password is stored as hex of its encrypted default-charset bytes, the form
        // getPassword decodes.
        String encPass = Utils.bytesToHexString(ServiceUtils.encryptPad(loginPassword.getBytes(), encryptionKeyDb));


        db.beginTransaction();

        try {
            StringBuilder updateSql = new StringBuilder();
            updateSql.append("UPDATE login_info");
            updateSql.append(" SET active_flag=0");
            updateStmt = db.compileStatement(updateSql.toString());

            StringBuilder deleteSql = new StringBuilder();
            deleteSql.append("DELETE FROM login_info");
            deleteSql.append(" WHERE user_id=?");
            deleteStmt = db.compileStatement(deleteSql.toString());


            StringBuilder insertSql = new StringBuilder();
            insertSql.append("INSERT INTO login_info");
            insertSql.append(" (user_id");
            insertSql.append(", user_password");
            insertSql.append(", saml_assertion");
            insertSql.append(", login_time");
            insertSql.append(", active_flag");
            insertSql.append(")");
            // SQLite fills login_time from its local clock as text in yyyy-MM-dd HH:mm:ss form,
            // which getUserIdList sorts by.
            insertSql.append(" VALUES(?, ?, ?, datetime('now', 'localtime'), ?)");

            insertStmt = db.compileStatement(insertSql.toString());

            // ログインしたユーザー以外の有効フラグ 0 更新
            updateStmt.execute();

            // ユーザーIDが一致するレコードを削除
            setBindValue(deleteStmt, 1, loginId);
            // Deleting first frees the user_id key for the INSERT, so the old password, token and
            // time are replaced, not merged.
            deleteStmt.execute();

            setBindValue(insertStmt, 1, loginId);
            setBindValue(insertStmt, 2, encPass);
            setBindValue(insertStmt, 3, samlAssertion);
            // Only this new row gets active_flag 1; the UPDATE above has already set 0 on every
            // existing row.
            insertStmt.bindLong(4, 1);
            insertStmt.execute();

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            db.endTransaction();

            if (updateStmt != null) {
                updateStmt.close();
            }

            if (deleteStmt != null) {
                deleteStmt.close();
            }

            if (insertStmt != null) {
                insertStmt.close();
            }
        }
    }

    /**
     * ログイン時刻を更新し、指定ユーザーを有効にする.
     *
     * @param loginId ログインID
     *
     * @return なし
     *
     * @throws なし
     */
    public void saveLoginInfoByLogin(String loginId) {

        SQLiteStatement updateLoginInfoStmt = null;
        SQLiteStatement resetLoginInfoStmt = null;


        // Opens no transaction of its own, so the reset and the update each commit separately
        // unless a caller has begun one with beginTransaction.
        try {
            StringBuilder resetSql = new StringBuilder();
            resetSql.append("UPDATE login_info");
            resetSql.append(" SET active_flag=0");
            resetLoginInfoStmt = db.compileStatement(resetSql.toString());
            // Every row is cleared first; if loginId has no row, the later UPDATE matches nothing
            // and no user is left active.
            resetLoginInfoStmt.execute();

            // saveLoginInfoのdatetime('now', 'localtime')と同じ形式
            String sysTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE login_info");
            sql.append(" SET login_time=?");
            sql.append(", active_flag=1");
            sql.append(" WHERE user_id=?");
            updateLoginInfoStmt = db.compileStatement(sql.toString());
            setBindValue(updateLoginInfoStmt, 1, sysTimestamp);
            setBindValue(updateLoginInfoStmt, 2, loginId);
            updateLoginInfoStmt.execute();

        } catch (SQLException e) {
            Log.e("DBError", CLASS_NAME + " " + e.getMessage());
            throw e;
        } finally {
            if (resetLoginInfoStmt != null) {
                resetLoginInfoStmt.close();
            }
            if (updateLoginInfoStmt != null) {
                updateLoginInfoStmt.close();
            }
        }
    }

    /**
     * ニックネームを更新する.
     *
     * @param userId   ユーザーID
     * @param vin      VIN
     * @param nickName ニックネーム
     *
     * @return なし
     *
     * @throws なし
     */
    public void saveNickname(String userId, String vin, String nickName) {
        // Changes only the nickname of an existing row; an unknown (userId, vin) changes nothing
        // and raises no error. An empty nickname is stored as NULL by setBindValue.
        SQLiteStatement updateNickNameStmt = null;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE vehicle_info");
            sql.append(" SET nickname=?");
            sql.append(" WHERE user_id=?");
            sql.append(" AND vin=?");
            updateNickNameStmt = db.compileStatement(sql.toString());

            setBindValue(updateNickNameStmt, 1, nickName);
            setBindValue(updateNickNameStmt, 2, userId);
            setBindValue(updateNickNameStmt, 3, vin);

            updateNickNameStmt.execute();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            if (updateNickNameStmt != null) {
                updateNickNameStmt.close();
            }
        }
    }


    /**
     * SAMLアサーショントークンを保存する.
     *
     * @param userId ユーザーID
     * @param samlAssertion SAMLアサーショントークン
     *
     * @return なし
     *
     * @throws なし
     */
    public void saveSamlAssertion(String userId, String samlAssertion) {
        // Changes only an existing login_info row; an empty samlAssertion is stored as NULL, which
        // getSamlAssertion returns as null.
        SQLiteStatement updateStmt = null;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE login_info");
            sql.append(" SET saml_assertion=?");
            sql.append(" WHERE user_id=?");
            updateStmt = db.compileStatement(sql.toString());

            setBindValue(updateStmt, 1, samlAssertion);
            setBindValue(updateStmt, 2, userId);

            updateStmt.execute();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            if (updateStmt != null) {
                updateStmt.close();
            }
        }
    }



    /**
     * サービス設定情報を登録する.
     *
     * @param userId     ユーザーID
     * @param vin        VIN
     * @param srvSetList サービス設定情報
     *
     * @return なし
     *
     * @throws なし
     */
    public void saveSrvSetInfo(String userId, String vin, List srvSetList) {
        // Replaces all settings of one vehicle: db.delete removes every existing type for (userId,
        // vin) before the list is inserted, so types left out of srvSetList are gone afterwards.
        // No transaction is begun here, so the delete and the inserts are grouped only when the
        // caller has begun one.
        SQLiteStatement insertSrvSetInfoStmt = null;

        try {
            StringBuilder insertSql = new StringBuilder();
            insertSql.append("INSERT INTO srvset_info");
            insertSql.append(" (user_id");
            insertSql.append(", vin");
            insertSql.append(", type");
            insertSql.append(", value");
            insertSql.append(")");
            insertSql.append(" VALUES(?, ?, ?, ?)");

            insertSrvSetInfoStmt = db.compileStatement(insertSql.toString());

            String[] whereArgs = { userId, vin };

            db.delete("srvset_info",
                      "user_id=? AND vin=?",
                      whereArgs);

            // Each element must be a SrvSetInfoRecord, or the cast throws ClassCastException; two
            // elements with the same type break the (user_id, vin, type) key and throw
            // SQLException on the second insert. An empty list leaves the vehicle with no
            // settings.
            for (Object elem : srvSetList) {
                SrvSetInfoRecord srvSetInfoRecord = (SrvSetInfoRecord) elem;
                setBindValue(insertSrvSetInfoStmt, 1, userId);
                setBindValue(insertSrvSetInfoStmt, 2, vin);
                setBindValue(insertSrvSetInfoStmt, 3, srvSetInfoRecord.getType());
                setBindValue(insertSrvSetInfoStmt, 4, srvSetInfoRecord.getValue());
                // The one compiled statement is rebound for each record, and each bind replaces
                // the previous value at its index.
                insertSrvSetInfoStmt.executeInsert();
            }

        } catch (SQLException e) {
            throw e;
        } finally {

            if (insertSrvSetInfoStmt != null) {
                insertSrvSetInfoStmt.close();
            }
        }
    }


    /**
     * サービス設定情報（状態更新したい単一）を登録する.
     *
     * @param userId 　　ユーザーID
     * @param vin　　　　VIN
     * @param type　　　 状態更新したい単一サービス
     * @param value     　値
     *
     * @return なし
     *
     * @throws なし
     */
    public void saveSrvSetInfoByType(String userId, String vin, String type, String value) {
        SQLiteStatement deleteSrvSetInfoStmt = null;
        SQLiteStatement insertSrvSetInfoStmt = null;

        // Delete then insert in one transaction replaces the value of just this type and leaves
        // the vehicle's other types untouched; an empty value is stored as NULL.
        db.beginTransaction();

        try {

            StringBuilder deleteSql = new StringBuilder();
            deleteSql.append("DELETE FROM srvset_info");
            deleteSql.append(" WHERE user_id=?");
            deleteSql.append(" AND vin=?");
            deleteSql.append(" AND type=?");
            deleteSrvSetInfoStmt = db.compileStatement(deleteSql.toString());

            StringBuilder insertSql = new StringBuilder();
            insertSql.append("INSERT INTO srvset_info");
            insertSql.append(" (user_id");
            insertSql.append(", vin");
            insertSql.append(", type");
            insertSql.append(", value");
            insertSql.append(")");
            insertSql.append(" VALUES(?, ?, ?, ?)");

            insertSrvSetInfoStmt = db.compileStatement(insertSql.toString());

            setBindValue(deleteSrvSetInfoStmt, 1, userId);
            setBindValue(deleteSrvSetInfoStmt, 2, vin);
            setBindValue(deleteSrvSetInfoStmt, 3, type);
            deleteSrvSetInfoStmt.execute();

            setBindValue(insertSrvSetInfoStmt, 1, userId);
            setBindValue(insertSrvSetInfoStmt, 2, vin);
            setBindValue(insertSrvSetInfoStmt, 3, type);
            setBindValue(insertSrvSetInfoStmt, 4, value);
            insertSrvSetInfoStmt.execute();

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            db.endTransaction();

            if (deleteSrvSetInfoStmt != null) {
                deleteSrvSetInfoStmt.close();
            }

            if (insertSrvSetInfoStmt != null) {
                insertSrvSetInfoStmt.close();
            }
        }
    }



    /**
     * 各々のシーケンス番号を更新する.<br>
     * <br>
     *
     * @param canBtSn CANBTシリアル番号
     * @param kind    データID
     * @param seqNo   シーケンス番号
     *
     * @return なし.
     *
     * @throws EvphvException
     */
    public void saveTscActualData(String canBtSn, byte kind, int seqNo) throws EvphvException {

        SQLiteStatement insertStmt = null;
        SQLiteStatement updateStmt = null;

        // An empty serial throws EvphvException before the transaction starts; a null one throws
        // NullPointerException.
        if (canBtSn.equals("")) {
            throw new EvphvException();
        }
        String encCanBtId = Utils.bytesToHexString(ServiceUtils.encryptPad(canBtSn.getBytes(), encryptionKeyDb));

        db.beginTransaction();

        try {
            StringBuilder sql = new StringBuilder();
            // INSERT OR IGNORE followed by UPDATE acts as an upsert. With seqNo 5 on a new key,
            // the insert adds the row with 5 and the update writes 5 again; a later call with
            // seqNo 6 is ignored by the insert because the key exists, and the update sets 6.
            sql.append("INSERT OR IGNORE INTO seq_no_info");
            sql.append(" (canbt_serial_number");
            sql.append(", data_id");
            sql.append(", seq_no");
            sql.append(")");
            sql.append(" VALUES(?, ?, ?)");

            insertStmt = db.compileStatement(sql.toString());

            StringBuilder sql2 = new StringBuilder();
            sql2.append("UPDATE seq_no_info");
            sql2.append(" SET seq_no=?");
            sql2.append(" WHERE canbt_serial_number=?");
            sql2.append(" AND data_id=?");

            updateStmt = db.compileStatement(sql2.toString());

            setBindValue(insertStmt, 1, encCanBtId);
            setBindValue(insertStmt, 2, Byte.toString(kind));
            // Long.parseLong(String.valueOf(seqNo)) yields the same value as widening the int, so
            // every int, negative ones included, is stored exactly.
            insertStmt.bindLong(3, Long.parseLong(String.valueOf(seqNo)));
            insertStmt.execute();

            updateStmt.bindLong(1, Long.parseLong(String.valueOf(seqNo)));
            setBindValue(updateStmt, 2, encCanBtId);
            setBindValue(updateStmt, 3, Byte.toString(kind));
            updateStmt.execute();

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            db.endTransaction();

            if (insertStmt != null) {
                insertStmt.close();
            }

            if (updateStmt != null) {
                updateStmt.close();
            }
        }
    }


    /**
     * 車両情報を登録する.
     *
     * @param userId        ユーザーID
     * @param vehInfoList   車両情報
     *
     * @return なし.
     *
     * @throws EvphvException
     */
    public void saveVehicleInfo(String userId, List vehInfoList) throws EvphvException {
        SQLiteStatement deleteSrvSetInfoStmt = null;
        SQLiteStatement deleteSrvSetInfoStmt2 = null;
        SQLiteStatement insertVehicleInfoStmt = null;
        SQLiteStatement insertSrvSetInfoStmt = null;
        SQLiteStatement insertAppKeyStmt = null;
        SQLiteStatement deleteVehicleInfoStmt = null;
        SQLiteStatement deleteAppKeyStmt = null;
        SQLiteStatement deleteAppKeyStmt2 = null;
        SQLiteStatement deleteVehicleInfoStmt2 = null;

        // An empty list is refused before the transaction, so this method cannot be used to clear
        // a user's vehicles; a null list throws NullPointerException.
        if (vehInfoList.size() == 0) {
            throw new EvphvException();
        }

        // where existsで削除用
        String existsSql = "";
        // Correlated delete: a srvset_info row goes when some srvset_info row with the same
        // user_id and vin joins a vehicle_info row carrying the given serial. The effect is to
        // remove the settings of every (user_id, vin), for any user, whose vehicle has that
        // serial; settings with no matching vehicle_info row stay.
        existsSql += "DELETE FROM srvset_info WHERE EXISTS";
        existsSql += " (";
        existsSql += " SELECT * FROM srvset_info srv " + "INNER JOIN vehicle_info veh " + "ON srv.user_id=veh.user_id"
                     + " AND srv.vin=veh.vin";
        existsSql += " WHERE veh.canbt_serial_number=?";
        existsSql += " AND srvset_info.user_id=srv.user_id";
        existsSql += " AND srvset_info.vin=srv.vin";
        existsSql += " )";

        // Everything below runs in one transaction, so a failure on any vehicle also rolls back
        // the user-wide deletes and the previous data remain.
        db.beginTransaction();

        try {

            StringBuilder deleteVehicleInfosql = new StringBuilder();
            deleteVehicleInfosql.append("DELETE FROM application_key_info");
            deleteVehicleInfosql.append(" WHERE canbt_serial_number IN (SELECT canbt_serial_number FROM vehicle_info"
                                        + " WHERE user_id");
            deleteVehicleInfosql.append("=?)");
            deleteAppKeyStmt = db.compileStatement(deleteVehicleInfosql.toString());

            StringBuilder deleteVehicleSql = new StringBuilder();
            deleteVehicleSql.append("DELETE FROM srvset_info");
            deleteVehicleSql.append(" WHERE user_id=?");
            deleteSrvSetInfoStmt = db.compileStatement(deleteVehicleSql.toString());

            StringBuilder deleteVehSql = new StringBuilder();
            deleteVehSql.append("DELETE FROM vehicle_info");
            deleteVehSql.append(" WHERE user_id=?");
            deleteVehicleInfoStmt = db.compileStatement(deleteVehSql.toString());

            StringBuilder deleteAppKeySql = new StringBuilder();
            deleteAppKeySql.append("DELETE FROM application_key_info");
            deleteAppKeySql.append(" WHERE canbt_serial_number");
            deleteAppKeySql.append("=?");
            deleteAppKeyStmt2 = db.compileStatement(deleteAppKeySql.toString());

            deleteSrvSetInfoStmt2 = db.compileStatement(existsSql);

            StringBuilder deleteVehicleInfosql2 = new StringBuilder();
            deleteVehicleInfosql2.append("DELETE FROM vehicle_info");
            deleteVehicleInfosql2.append(" WHERE canbt_serial_number");
            deleteVehicleInfosql2.append("=?");
            deleteVehicleInfoStmt2 = db.compileStatement(deleteVehicleInfosql2.toString());

            StringBuilder insertSql = new StringBuilder();
            insertSql.append("INSERT INTO vehicle_info");
            insertSql.append(" (user_id");
            insertSql.append(", vin");
            insertSql.append(", car_name");
            insertSql.append(", nickname");
            insertSql.append(", hardware_type");
            insertSql.append(", canbt_serial_number");
            insertSql.append(", vehicle_type");
            insertSql.append(", activated_flag");
            insertSql.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
            insertVehicleInfoStmt = db.compileStatement(insertSql.toString());

            StringBuilder srvSql = new StringBuilder();
            srvSql.append("INSERT INTO srvset_info");
            srvSql.append(" (user_id");
            srvSql.append(", vin");
            srvSql.append(", type");
            srvSql.append(", value");
            srvSql.append(")");
            srvSql.append(" VALUES (?, ?, ?, ?)");
            insertSrvSetInfoStmt = db.compileStatement(srvSql.toString());

            StringBuilder appKeySql = new StringBuilder();
            appKeySql.append("INSERT INTO application_key_info");
            appKeySql.append(" (canbt_serial_number");
            appKeySql.append(", application_key");
            appKeySql.append(")");
            appKeySql.append(" VALUES(?, ?)");
            insertAppKeyStmt = db.compileStatement(appKeySql.toString());

            // UserIDを条件に車両情報テーブルを検索し、紐づく鍵情報を削除
            setBindValue(deleteAppKeyStmt, 1, userId);
            // Runs first because its subquery reads the user's vehicle_info rows, which the third
            // delete removes; IN covers a user with several vehicles, each with its own serial.
            deleteAppKeyStmt.execute();

            // UserIDを条件にサービス設定情報を削除
            setBindValue(deleteSrvSetInfoStmt, 1, userId);
            deleteSrvSetInfoStmt.execute();

            // UserIDを条件に車両情報を削除
            setBindValue(deleteVehicleInfoStmt, 1, userId);
            // After these three deletes the user has no vehicles, settings or keys, and the loop
            // rebuilds them from the list.
            deleteVehicleInfoStmt.execute();

            for (Object elem : vehInfoList) {
                VehicleInfoRecord vehicleInfoRecord = (VehicleInfoRecord) elem;

                List srvSetInfoRecordList = vehicleInfoRecord.getSrvSetInfoRecordList();

                String vin = vehicleInfoRecord.getVin();

                String carName = vehicleInfoRecord.getCarName();
                String nickname = vehicleInfoRecord.getNickname();
                String hardwareType = vehicleInfoRecord.getHardwareType();
                String canBtSerialNumber = vehicleInfoRecord.getCanBtSerialNumber();
                String applicationKey = vehicleInfoRecord.getApplicationKey();
                String vehicleType = vehicleInfoRecord.getVehicleType();
                String activatedFlag = vehicleInfoRecord.getActivatedFlag();

                String encCanBtId = "";

                // canBtSerialNumber must not be null, or equals throws NullPointerException. For a
                // non-empty serial the application key must be hex text, since it is decoded
                // before encryption.
                if (!canBtSerialNumber.equals("")) {
                    encCanBtId = Utils.bytesToHexString(ServiceUtils.encryptPad(canBtSerialNumber.getBytes(), encryptionKeyDb));
                    applicationKey = Utils.bytesToHexString(ServiceUtils.encryptPad(Utils.hexStringToBytes(applicationKey), encryptionKeyDb));

                    // ECU固有に紐づく鍵情報を削除
                    setBindValue(deleteAppKeyStmt2, 1, encCanBtId);
                    deleteAppKeyStmt2.execute();

                    // ECU固有に紐づくサービス設定情報を削除
                    setBindValue(deleteSrvSetInfoStmt2, 1, encCanBtId);
                    // Must run before deleteVehicleInfoStmt2, because the EXISTS join needs the
                    // vehicle_info rows with this serial, which that statement deletes.
                    deleteSrvSetInfoStmt2.execute();

                    // ECU固有に紐づく車両情報テーブルを削除
                    setBindValue(deleteVehicleInfoStmt2, 1, encCanBtId);
                    // Removes every vehicle row with this serial, another user's included, so the
                    // serial ends up linked only to the vehicle inserted below.
                    deleteVehicleInfoStmt2.execute();

                    setBindValue(insertAppKeyStmt, 1, encCanBtId);
                    setBindValue(insertAppKeyStmt, 2, applicationKey);
                    // The previous key row for this serial was deleted just above, so this insert
                    // does not break the primary key even when the serial was already registered.
                    insertAppKeyStmt.execute();
                }

                // 車両情報テーブルへ新規車両分のデータを挿入
                setBindValue(insertVehicleInfoStmt, 1, userId);
                setBindValue(insertVehicleInfoStmt, 2, vin);
                setBindValue(insertVehicleInfoStmt, 3, carName);
                setBindValue(insertVehicleInfoStmt, 4, nickname);
                setBindValue(insertVehicleInfoStmt, 5, hardwareType);
                // encCanBtId is still "" when the serial was empty, so the column is bound as NULL
                // and no key row is written for this vehicle.
                setBindValue(insertVehicleInfoStmt, 6, encCanBtId);
                setBindValue(insertVehicleInfoStmt, 7, vehicleType);
                setBindValue(insertVehicleInfoStmt, 8, activatedFlag);
                // A VIN repeated in vehInfoList breaks the (user_id, vin) key and throws
                // SQLException here, rolling back the whole save; vin, vehicleType and
                // activatedFlag must be non-empty, since empty values become NULL in NOT NULL
                // columns.
                insertVehicleInfoStmt.execute();

                // 設定情報が存在する場合
                if (vehicleInfoRecord.getSrvSetInfoRecordList() != null) {

                    // サービス設定情報分繰り返し登録
                    for (Object srvSetInfoElem : srvSetInfoRecordList) {
                        // Each settings element must be a SrvSetInfoRecord, and a type repeated
                        // within one vehicle breaks the srvset_info key.
                        SrvSetInfoRecord srvSetInfoRecord = (SrvSetInfoRecord) srvSetInfoElem;

                        // サービス設定情報テーブルへ新規車両分のデータを挿入
                        setBindValue(insertSrvSetInfoStmt, 1, userId);
                        setBindValue(insertSrvSetInfoStmt, 2, vin);
                        setBindValue(insertSrvSetInfoStmt, 3, srvSetInfoRecord.getType());
                        setBindValue(insertSrvSetInfoStmt, 4, srvSetInfoRecord.getValue());
                        insertSrvSetInfoStmt.execute();
                    }
                }
            }

            // Reached only when every vehicle and setting was written; otherwise endTransaction in
            // the finally block rolls back.
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("CarViewer", CLASS_NAME, e);
            throw e;
        } finally {
            db.endTransaction();

            if (deleteAppKeyStmt != null) {
                deleteAppKeyStmt.close();
            }

            if (deleteSrvSetInfoStmt != null) {
                deleteSrvSetInfoStmt.close();
            }

            if (deleteVehicleInfoStmt != null) {
                deleteVehicleInfoStmt.close();
            }

            if (deleteAppKeyStmt2 != null) {
                deleteAppKeyStmt2.close();
            }

            if (deleteSrvSetInfoStmt2 != null) {
                deleteSrvSetInfoStmt2.close();
            }

            if (deleteVehicleInfoStmt2 != null) {
                deleteVehicleInfoStmt2.close();
            }

            if (insertVehicleInfoStmt != null) {
                insertVehicleInfoStmt.close();
            }

            if (insertSrvSetInfoStmt != null) {
                insertSrvSetInfoStmt.close();
            }

            if (insertAppKeyStmt != null) {
                insertAppKeyStmt.close();
            }
        }
    }


    /**
     * 暗号キーを設定する.<br>
     *
     * @param encKey DB暗号キー
     *
     * @return 無し
     *
     * @throws 無し
     */
    public void setEncryptionKey(byte[] encKey) {
        // The key goes into a static field, so every DbManager instance shares it, and it must be
        // set before any method that encrypts or decrypts. Only the array reference is kept, so
        // later changes to the caller's array also change the key.
        encryptionKeyDb = encKey;

    }


    /**
     * トランザクションを成功状態にセット<br>
     *
     */
    public void setTransactionSuccessful() {
        // Marks the transaction begun through beginTransaction as successful; endTransaction still
        // has to be called to commit it, and Android expects no further database work in between.
        db.setTransactionSuccessful();
    }
}
