/*
 * Polls a remote vehicle-data service on a fixed schedule and delivers each reply to one listener
 * as a map of configured fields. requestUpdate checks that no manager is active, that a CAN-BT is
 * connected and that its ID matches the selected one, then registers this manager and starts
 * _scheduledTask. Each tick calls requestToCanBt, which raises the volatile _isRequestingToCanBt
 * flag. The core service manager later calls onCallbackFromCoreServiceManager, which turns the
 * serial bytes into a map keyed by names read from dataFields.xml. Results and errors are posted
 * to _handler, whose thread invokes the listener, and MESSAGE_ERROR also runs cancelUpdate.
 */
package com.melneren.evphv.lib.api;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.RealDataRecord;
import com.melneren.evphv.lib.core.ICoreServiceAccessor;
import com.melneren.evphv.lib.generic.BaseManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * リアルデータマネージャ。
 * 車両状態のリアルデータ(車両情報2)を受信する為のマネージャクラスです。<br>
 * 本クラスのインスタンスはコアサービスマネージャからのみ生成でき、それ以外のクラスから
 * コンストラクタを呼び出すと{@link RuntimeException}が発生します。<br>
 * 受信したデータはユーザ定義のリスナクラスに対して
 * {@link IRealDataListener#onUpdate(Map, RealDataManager)} 及び
 * {@link IRealDataListener#onUpdateError(ResultCode, String, RealDataManager)}コールバックメソッドで
 * 通知されます。
 */
public class RealDataManager extends BaseManager
{

    private static final String CLASS_NAME = "RealDataManager";

    /**
     * Codes understood by _handler: MESSAGE_UPDATE carries a Map, MESSAGE_WARNING carries an
     * EvphvException and only notifies, and MESSAGE_ERROR carries an EvphvException and also stops
     * polling through cancelUpdate.
     */
    private static final int MESSAGE_UPDATE = 0;
    private static final int MESSAGE_WARNING = 1;

    private static final int MESSAGE_ERROR = 9;

    /**
     * Fully qualified class names that may call the constructor; the constructor compares each
     * entry with the class of its direct caller by exact string equality.
     */
    private static List PERMISSION_CLASS_NAME = new ArrayList();
    static
    {
        PERMISSION_CLASS_NAME.add ( "com.melneren.evphv.lib.core.CoreServiceManager" );
    }
    
    // コアサービスアクセセッサ
    private ICoreServiceAccessor _coreServiceAccessor = null;
    
    /** 受信したリアルデータを通知する為のリスナ **/
    IRealDataListener _callbackListener = null;
    
    /**
     * One scheduler thread per manager, so ticks of _scheduledTask never overlap; _scheduledFuture
     * holds the handle of the most recently started schedule, which cancelUpdate and the failure
     * path of requestUpdate cancel.
     */
    private ScheduledExecutorService _scheduledExecutor = null;
    private ScheduledFuture _scheduledFuture = null;
    
    // オープンデータフィールド値(項目名のみ)
    private List _openDataFields = null;

    // 車両情報2のリクエストを行っているか否か
    private volatile boolean _isRequestingToCanBt = false;

    /**
     * コンストラクタ
     * @param accessor コアサービスアクセサ
     */
    public RealDataManager ( ICoreServiceAccessor accessor )
    {
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "RealDataManager ---------->>>" );

        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Core Service Accessor:" + accessor );
        // Must be assigned before createOpenDataFields, which reaches the asset manager through
        // this accessor; a null accessor there is caught and logged, leaving the field list empty.
        _coreServiceAccessor = accessor;

        // スケジュール実行実行者生成
        _scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

        // オープンデータフィールド設定
        createOpenDataFields();

        // 外部呼び出し禁止(ライブラリ側から)
        StackTraceElement[] invoker = new Throwable().getStackTrace();
        // Element 0 of the trace is this constructor's own frame, so element 1 is the method that
        // called it; only that caller's class is checked.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Invoker Class Name:" + invoker[1].getClassName() );
        boolean isAuthorizedClass = false;
        for ( int i=0; i<PERMISSION_CLASS_NAME.size(); i++ )
        {
            if ( invoker[1].getClassName().equals ( PERMISSION_CLASS_NAME.get ( i ) ) )
            {
                isAuthorizedClass = true;
                break;
            }
        }
        // With no match the constructor throws an unchecked exception with no message, so the
        // caller never receives an instance.
        if ( isAuthorizedClass == false )
        {
            throw new RuntimeException();
        }
        
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "RealDataManager <<<----------" );
    }

    /**
     * オープンデータフィールド設定
     */
    private void createOpenDataFields()
    {
        // Collects the text of every Field element in assets/dataFields.xml, in document order,
        // into _openDataFields; these names become the keys of every map sent to the listener. A
        // parse or I/O failure is only logged and keeps the names read before it, and a repeated
        // name becomes a repeated list entry but still only one map key.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "createOpenDataFields ---------->>>" );
        InputStream stream = null;
        try
        {
            // Created before anything that can throw, so the list is never null afterwards; if the
            // asset is missing it stays empty and every delivered map is empty.
            _openDataFields = new ArrayList();

            // アセットマネージャ
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--AssetManager ----->>>" );
            AssetManager assetMgr = _coreServiceAccessor.getContext().getAssets();
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--AssetManager <<<-----:" + assetMgr );

            // データフィールド設定ファイルオープン
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Data Fields File Open ----->>>" );
            stream = assetMgr.open ( "dataFields.xml" );
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Data Fields File Open <<<-----:" + stream );

            // 設定(XML)ファイルからのデータフィールドリスト生成
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Data Fields List Create ----->>>" );
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput ( stream, "UTF-8" );
            int eventType = xpp.getEventType();
            while ( eventType != XmlPullParser.END_DOCUMENT )
            {
                if ( eventType == XmlPullParser.START_TAG )
                {
                    // Matches the element name exactly and at any depth; nextText returns the
                    // element's text and stops on its end tag, so the following next() continues
                    // after the element.
                    if ( xpp.getName().equals ( "Field" ) )
                    {
                        String field = xpp.nextText();
                        _openDataFields.add ( field );
                    }
                }
                eventType = xpp.next();
            }
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Data Fields Size:" + _openDataFields.size() );
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Data Fields List Create <<<-----" );
        }
        catch ( Exception e )
        {
            Log.e ( "EVPHV_LIB", CLASS_NAME, e );
        }
        finally
        {
            // Closing in finally releases the asset stream whether parsing succeeded or failed; a
            // failure to close is only logged.
            if ( stream != null )
            {
                try
                {
                    stream.close();
                }
                catch ( Exception e )
                {
                    Log.e ( "EVPHV_LIB", CLASS_NAME, e );
                }
            }
        }
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "createOpenDataFields <<<----------" );
    }
    
    /**
     * [CAN-BT]に対して車両情報2をリクエストします。
     * @return 実行結果コード
     */
    final ResultCode requestToCanBt()
    {
        // Runs on the scheduler thread at every tick. The flag is raised before the remote call so
        // that a reply arriving during or just after the call passes the gate in
        // onCallbackFromCoreServiceManager. The service's int result is mapped through
        // ResultCode.getValueOf, and thrown exceptions become REMOTE_INVOCATION or NG, both of
        // which _scheduledTask treats as fatal.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "requestToCanBt ---------->>>" );

        ResultCode result = ResultCode.OK;
        try
        {
            // リクエスト状況設定
            _isRequestingToCanBt = true;

            // 車両情報2リクエスト発行(リモートサービス経由)
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Vehicle Info 2 Request (Remote Service) ----->>>" );
            // The reply to this request arrives later through onCallbackFromCoreServiceManager,
            // which accepts only command class 34.
            int ret = _coreServiceAccessor.getRemoteService().requestToCanBt (
                (byte) 50,     // コマンドの種類(車両情報2)
                null );        // 無し
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Vehicle Info 2 Request (Remote Service) <<<-----:" + ResultCode.getValueOf ( ret ) );

            // 実行結果コード
            result = ResultCode.getValueOf ( ret );
            
            // On a non-OK code no reply is expected, so the flag is lowered and stray replies or
            // errors are ignored until the next tick raises it again.
            if ( result != ResultCode.OK )
            {
                // リクエスト状況設定
                _isRequestingToCanBt = false;
            }
        }
        catch ( RemoteException e )
        {
            Log.e ( "EVPHV_LIB", CLASS_NAME, e );
            result = ResultCode.REMOTE_INVOCATION;
        }
        catch ( Exception e )
        {
            Log.e ( "EVPHV_LIB", CLASS_NAME, e );
            result = ResultCode.NG;
        }

        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "requestToCanBt <<<----------" );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + result );

        return result;
    }
    
    /**
     * アクティブマネージャをクリアすると共に、{@link #requestUpdate(IRealDataListener)}によって発行された
     * 車両情報2の定期リクエストを停止します。
     */
    public void cancelUpdate()
    {
        // Also called from _handler on MESSAGE_ERROR, so it can run on the handler's thread. The
        // flag is lowered first so that replies arriving while the schedule is being stopped are
        // dropped. Calling it again is harmless: the future is cancelled but kept, and cancelling
        // an already cancelled future has no further effect.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "cancelUpdate ---------->>>" );

        // リクエスト状況設定
        _isRequestingToCanBt = false;
        
        // リクエストをストップ
        if ( _scheduledFuture != null )
        {
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Task Schedule Cancel ----->>>" );
            // Passing true interrupts a tick already in progress on the scheduler thread as well
            // as stopping future ticks.
            _scheduledFuture.cancel ( true );
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Task Schedule Cancel <<<-----" );
        }
        
        // アクティブマネージャクリア
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Clear (Core Service Accessor) ----->>>" );
        _coreServiceAccessor.clearActiveManagers();
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Clear (Core Service Accessor) <<<-----" );

        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "cancelUpdate <<<----------" );
    }
    
    /**
     *  コアサービスマネージャからコールバックされるメソッドです。
     *  CAN-BT に対して行ったリクエストに対する返信MLDの種類とシリアルデータが受け渡されます。
     * @param commandClass CAN-BTコマンドリストに定義されたMLDの種類
     * @param serialData シリアルデータ
     */
    public void onCallbackFromCoreServiceManager ( byte commandClass, byte[] serialData )
    {
        // Replies pass two gates in order: a request must be outstanding, then the command class
        // must be 34; anything else returns silently. The flag is lowered after the reply is
        // handled, whether it succeeded or failed, so later replies are ignored until the next
        // requestToCanBt raises it. For example, with fields [A, B] the listener receives
        // {A=getValue("A"), B=getValue("B")} from the record built from these bytes.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromCoreServiceManager ---------->>>" );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Command Class:" + commandClass );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Serial Data  :" + serialData );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Is Requesting:" + _isRequestingToCanBt );

        // アクティブ状態か否か
        if ( _isRequestingToCanBt == false ) return;

        // "車両情報2"か否か
        if ( commandClass != 34 ) return;

        try
        {
            // 公開リアルデータレコード生成
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Real Data Record Create ----->>>" );
            // If building the record or reading a value throws, the catch below posts
            // MESSAGE_WARNING with NG, which notifies the listener but leaves polling running.
            RealDataRecord realDataRecord = new RealDataRecord ( serialData );
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Real Data Record Create <<<-----:" + realDataRecord );

            // オープンレコード準備
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Open Real Data Record Create ----->>>" );
            Map openRealDataRecord = new HashMap();
            for ( int i=0; i<_openDataFields.size(); i++ )
            {
                String key = (String)_openDataFields.get ( i );
                openRealDataRecord.put ( (Object)key, realDataRecord.getValue ( key ) );
            }
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Open Real Data Record Create <<<-----:" + openRealDataRecord );

            // コールバック発行
            _handler.sendMessage ( _handler.obtainMessage ( MESSAGE_UPDATE, (Map)openRealDataRecord ) );

            // リクエスト状況設定
            _isRequestingToCanBt = false;
        }
        catch ( Exception e )
        {
            Log.e ( "EVPHV_LIB", CLASS_NAME, e );

            // コールバック発行
            _handler.sendMessage ( _handler.obtainMessage ( MESSAGE_WARNING, (EvphvException)( new EvphvException ( ResultCode.NG ) ) ) );

            // リクエスト状況設定
            _isRequestingToCanBt = false;
        }

        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromCoreServiceManager <<<----------" );
    }

    /**
     * コアサービスマネージャからコールバックされるメソッドです。
     * CAN-BTがアクティブになった時に発行されます。本マネージャではログ出力のみ行います。
     */
    public void onCanBtActivatedFromCoreServiceManager ( String canBtId )
    {
        // The ID passed in is not used, and no state changes.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "onCanBtActivatedFromCoreServiceManager ----------" );
    }
    
    /**
     * コアサービスマネージャからコールバックされるメソッドです。
     * CAN-BTが切断された時に発行されます。
     */
    public void onCanBtDisconnectedFromCoreServiceManager()
    {
        // Unlike onErrorFromCoreServiceManager, this posts MESSAGE_ERROR whether or not a request
        // is outstanding, so a disconnect always stops polling through cancelUpdate and reports
        // CAN_BT_DISCONNECTED.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "onCanBtDisconnectedFromCoreServiceManager ---------->>>" );

        // コールバック発行
        _handler.sendMessage ( _handler.obtainMessage ( MESSAGE_ERROR, (EvphvException)( new EvphvException ( ResultCode.CAN_BT_DISCONNECTED ) ) ) );

        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "onCanBtDisconnectedFromCoreServiceManager <<<----------" );
    }

    /**
     * コアサービスマネージャからコールバックされるメソッドです。
     * 処理実行時にエラーが発生した時に発行されます。
     */
    public void onErrorFromCoreServiceManager ( ResultCode resultCode, String error )
    {
        // Errors are forwarded only while a request is outstanding; the given code and text travel
        // in an EvphvException to the listener, and MESSAGE_ERROR stops the schedule.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromCoreServiceManager ---------->>>" );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Result :" + resultCode );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Message:" + error );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Is Requesting:" + _isRequestingToCanBt );
        
        // アクティブ状態か否か
        if ( _isRequestingToCanBt == false ) return;
        
        // コールバック発行
        _handler.sendMessage ( _handler.obtainMessage ( MESSAGE_ERROR, (EvphvException)( new EvphvException ( resultCode, error ) ) ) );

        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromCoreServiceManager <<<----------" );
    }

    /* ハンドラ(リスナへのコールバック発行) */
    Handler _handler = new Handler()
    {
        public void handleMessage ( Message msg )
        {
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "handleMessage ---------->>>" );
            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Message:" + msg );

            try
            {
                // Unknown message codes fall through without effect, and an exception thrown by
                // the listener is caught and logged so it does not escape into the Looper.
                switch ( msg.what )
                {
                    case MESSAGE_UPDATE:
                        Map openRealDataRecord  = (Map)msg.obj;
                        // With no listener set, the update is discarded.
                        if ( _callbackListener != null )
                        {
                            _callbackListener.onUpdate ( (Map)openRealDataRecord, RealDataManager.this );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdate" );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + openRealDataRecord );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + RealDataManager.this );
                        }
                        break;
                    case MESSAGE_WARNING:
                        EvphvException e1 = (EvphvException)msg.obj;
                        if ( _callbackListener != null )
                        {
                            _callbackListener.onUpdateError ( e1.getResultCode(), e1.getMessage(), RealDataManager.this );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateError" );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + e1.getResultCode() );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + e1.getMessage() );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + RealDataManager.this );
                        }
                        break;
                    case MESSAGE_ERROR:
                        // Polling is stopped and the flag lowered before the listener hears of the
                        // error, so no further ticks run by the time onUpdateError is called.
                        cancelUpdate();
                        EvphvException e2 = (EvphvException)msg.obj;
                        if ( _callbackListener != null )
                        {
                            _callbackListener.onUpdateError ( e2.getResultCode(), e2.getMessage(), RealDataManager.this );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateError" );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + e2.getResultCode() );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + e2.getMessage() );
                            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + RealDataManager.this );
                        }
                        break;
                }
            }
            catch ( Exception e )
            {
                Log.e ( "EVPHV_LIB", CLASS_NAME, e );
            }

            Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "handleMessage <<<----------" );
        }
    };
    
    /* リクエスト */
    private Runnable _scheduledTask = new Runnable()
    {
        // Runs on the scheduler thread. NG or REMOTE_INVOCATION posts MESSAGE_ERROR, which ends
        // polling; CAN_BT_NO_CONNECTION or CAN_BT_MISMATCH posts MESSAGE_WARNING, and polling
        // continues; OK or any other code posts nothing. requestToCanBt catches its own
        // exceptions, which keeps an exception from ending the fixed-rate schedule.
        public void run()
        {
            ResultCode result = requestToCanBt();

            if ( ( result == ResultCode.NG ) || ( result == ResultCode.REMOTE_INVOCATION ) )
            {
                // コールバック発行(定期リクエスト停止)
                _handler.sendMessage ( _handler.obtainMessage ( MESSAGE_ERROR, (EvphvException)( new EvphvException ( result ) ) ) );
            }
            else if ( ( result == ResultCode.CAN_BT_NO_CONNECTION ) || ( result == ResultCode.CAN_BT_MISMATCH ) )
            {
                // コールバック発行
                _handler.sendMessage ( _handler.obtainMessage ( MESSAGE_WARNING, (EvphvException)( new EvphvException ( result ) ) ) );
            }
        }
    };

    /**
     * 車両状態のリアルデータを受信、または受信準備をする為に使用するメソッドです。<br>
     * 取得されるリアルデータは"車両情報2"のみとなります。<br>
     * 本メソッド内では定期的にCAN-BTに対してデータリクエストを実施します。
     * リクエストを停止する場合は、本クラスの{@link #cancelUpdate()}を呼び出してください。
     * @param listener 受信リアルデータの通知を受け取る為のリスナクラス
     * @return 処理実行時のエラーコード（
     *            {@link ResultCode#OK}、{@link ResultCode#NG}、{@link ResultCode#REMOTE_INVOCATION}、
     *            {@link ResultCode#MULTIPLE_LAUNCH}、{@link ResultCode#CAN_BT_NO_CONNECTION}、
     *            {@link ResultCode#CAN_BT_MISMATCH}
     *            以上、いずれかが返却されます。）
     */
    public ResultCode requestUpdate ( IRealDataListener listener )
    {
        // The listener is replaced before any check, so even a failed call changes who receives
        // later callbacks. The do/while(false) runs once, and each failed check throws an
        // EvphvException whose code becomes the return value. For example, if the device is
        // connected but the connected and selected IDs differ, the call returns CAN_BT_MISMATCH
        // without registering or scheduling anything.
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "requestUpdate ---------->>>" );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Callback Listener:" + listener );

        // コールバックリスナ設定
        _callbackListener = listener;

        ResultCode result = ResultCode.OK;
        try
        {
            do
            {

                // アクティブマネージャチェック
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Has Active Manager (Core Service Accessor) ----->>>" );
                boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Has Active Manager (Core Service Accessor) <<<-----:" + hasActiveManager );
                // A true result ends the call with MULTIPLE_LAUNCH before any remote query is
                // made.
                if ( hasActiveManager == true )
                {
                    throw new EvphvException ( ResultCode.MULTIPLE_LAUNCH );
                }

                // CAN-BT 接続状況
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Is [CAN-BT] Connected (Remote Service) ----->>>" );
                boolean isLinketCanBt = _coreServiceAccessor.getRemoteService().isConnectedWithCanBt();
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Is [CAN-BT] Connected (Remote Service) <<<-----:" + isLinketCanBt );
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Connected [CAN-BT] Id (Remote Service) ----->>>" );
                // All three remote queries run before either connection check, so a
                // RemoteException from any of them returns REMOTE_INVOCATION even when the device
                // is not connected.
                String connectedCanBtId = _coreServiceAccessor.getRemoteService().getConnectedCanBtId();
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Connected [CAN-BT] Id (Remote Service) <<<-----:" + connectedCanBtId );
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Selected [CAN-BT] Id (Remote Service) ----->>>" );
                String selectedCanBtId = _coreServiceAccessor.getRemoteService().getSelectedCanBtId();
                Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Selected [CAN-BT] Id (Remote Service) <<<-----:" + selectedCanBtId );
                if ( isLinketCanBt == false ) throw new EvphvException ( ResultCode.CAN_BT_NO_CONNECTION );
                // If the connected ID is null, equals throws, and the outer catch returns NG.
                if ( connectedCanBtId.equals ( selectedCanBtId ) == false ) throw new EvphvException ( ResultCode.CAN_BT_MISMATCH );
    
                try
                {
                    // アクティブマネージャ登録
                    Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Register (Core Service Accessor) ----->>>" );
                    // Registration comes before scheduling, so the manager is already active when
                    // the first tick's reply reaches the core service manager.
                    _coreServiceAccessor.registerActiveManager ( this );
                    Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Register (Core Service Accessor) <<<-----" );
        
                    // リクエストを定期実行
                    Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Task Scheduled ----->>>" );
                    // First tick 100 ms after this call, then one every 500 ms at a fixed rate; a
                    // tick that runs long delays the next, and ticks never run at the same time on
                    // this single thread.
                    _scheduledFuture = _scheduledExecutor.scheduleAtFixedRate (
                        _scheduledTask,                   // リクエストスレッド
                        100,                              // 遅延100mSec
                        500,                              // 500mSec毎に実行
                        TimeUnit.MILLISECONDS );          // ミリ秒で設定
                    Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Task Scheduled <<<-----" );
                }
                catch ( Exception e )
                {
                    // アクティブマネージャ登録解除
                    Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager UnRegister (Core Service Accessor) ----->>>" );
                    // If registering or scheduling fails, the registration is undone and any
                    // future stored so far is cancelled before the exception is passed on.
                    _coreServiceAccessor.unregisterActiveManager ( this );
                    Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager UnRegister (Core Service Accessor) <<<-----" );
                    
                    // リクエストをストップ
                    if ( _scheduledFuture != null )
                    {
                        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Task Schedule Cancel ----->>>" );
                        _scheduledFuture.cancel ( true );
                        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "--Task Schedule Cancel <<<-----" );
                    }
                    // Rethrown so that the outer catches turn it into REMOTE_INVOCATION or NG.
                    throw e;
                }
            }
            while ( false );
        }
        catch ( EvphvException e )
        {
            // A failed check is an expected result, so its code is returned without logging.
            result = e.getResultCode();
        }
        catch ( RemoteException e )
        {
            Log.e ( "EVPHV_LIB", CLASS_NAME, e );
            result = ResultCode.REMOTE_INVOCATION;
        }
        catch ( Exception e )
        {
            Log.e ( "EVPHV_LIB", CLASS_NAME, e );
            result = ResultCode.NG;
        }

        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "requestUpdate <<<----------" );
        Log.d ( "EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + result );

        return result;
    }

}
