/*
 * Downloads the vehicle's climate timer reservations over HTTPS and shows them as a list grouped
 * under date header rows, as one tab inside RemoteClimateTabActivity. onResume starts the download
 * unless the tab host's "_RESERVE_LIST_" extras say the user came back from the add-reservation
 * screen. The reply arrives in onUpdate or onUpdateError, which parse it or show an alert. Moves
 * to other tabs go through the parent tab activity, with data passed in its shared extras map
 * under "_ADD_RESERVATION_". requestState drives the spinner and back-button visibility, and
 * onPause cancels the HTTPS request and unbinds the core service that onResume bound.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melneren.econnect.R;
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

public class RemoteClimateReserveList extends ListActivity implements IHttpsConnectionListener, ICoreServiceListener
{
    /**
     * Prefix for every log line written by this screen.
     */
    static final String					className					 = RemoteClimateReserveList.class.getName();
    private CoreServiceManager			serviceManager				 = null;
    RemoteClimateTabActivity			tabActivity					 = null;
    private HttpsConnectionManager		httpsManager				 = null;
    private ImageButton					addButton					 = null;
    private Button						backButton					 = null;
    private ProgressBar					progressBar					 = null;

    /**
     * Only changed through setRequestState, so the spinner and back button always match the stored
     * value.
     */
    private RequestState				requestState				 = RequestState.NOMAL;

    /**
     * A Back key-down is consumed and handed to onBackBtn, so Back switches the tab host to the
     * home tab instead of closing this activity; every other event, including the Back key-up,
     * goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent ---------->>>");

        boolean retval;

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            onBackBtn(null);
            retval = true;
        }
        else
        {
            AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent <<<----------");
            retval = super.dispatchKeyEvent(event);
        }

        return retval;
    }

    /**
     * Stores a map tagging the source as FROM_ADD_BUTTON under "_ADD_RESERVATION_" before
     * switching tabs, so the entry is already in the shared extras when the add-reservation tab is
     * shown.
     */
    public void onAddBtn(View view)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onAddBtn ---------->>>");

        Map map = new HashMap();
        map.put("_FROM_ACTIVITY_", ReservationSource.FROM_ADD_BUTTON);
        tabActivity.putExtras("_ADD_RESERVATION_", map);
        tabActivity.setCurrentTab(RemoteClimateTabActivity.addReservationTab, null);

        AppLog.logInfo("EVPHV_UI", className + ".onAddBtn ---------->>>");
    }

    /**
     * The view argument is not read, so dispatchKeyEvent can call this with null.
     */
    public void onBackBtn(View view)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onClick Back");
        tabActivity.setCurrentTab(RemoteClimateTabActivity.homeTab, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");

        super.onCreate(savedInstanceState);

        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (Utils2.isScreenWidth360(metrics))
        {
            AppLog.logInfo("EVPHV_UI", className + " 360dp");
            setContentView(R.layout.remoteclimatereservelist);
        }
        else
        {
            AppLog.logInfo("EVPHV_UI", className + " 320dp");
            setContentView(R.layout.remoteclimatereservelist_320);
        }

        // This activity must run as a tab of RemoteClimateTabActivity, otherwise this cast throws
        // ClassCastException and every later navigation call fails.
        tabActivity = (RemoteClimateTabActivity) getParent();

        serviceManager = CoreServiceManager.getInstance(this);

        addButton = (ImageButton) findViewById(R.id.rc_rsvlst_add_button);
        backButton = (Button) findViewById(R.id.rc_rsvlst_back_button);
        progressBar = (ProgressBar) findViewById(R.id.activityProgressBar);
        httpsManager = serviceManager.getHttpsConnectionManager();

        addButton.setOnClickListener(new AddButtonListener(this));
        backButton.setOnClickListener(new BackButtonListener(this));

        TextView titleView = (TextView) findViewById(R.id.activity_title_TextView);
        // The title string resource is picked by vehicle type, using "CTL03034" as the base id.
        titleView.setText(Utils2.getSuffixedStringId(this, "CTL03034", serviceManager.getVehicleInfo().getVehicleType()));

        AppLog.logInfo("EVPHV_UI", className + ".onCreate <<<----------");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", className + ".onDestroy ----------");
    }

    /**
     * Date header rows and timer rows both carry a ClimateSchedule (see onUpdate), so tapping a
     * header opens the same reservation as the first row beneath it. The chosen timer is passed to
     * the add-reservation tab under "_SELECTED_RESERVE_".
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onListItemClick");

        AppLog.logInfo("EVPHV_UI", className + " position:" + position);

        ReserveItem item = (ReserveItem) getListAdapter().getItem(position);
        ClimateSchedule timer = item.timer;

        Map map = new HashMap();
        map.put("_SELECTED_RESERVE_", timer);
        tabActivity.putExtras("_ADD_RESERVATION_", map);
        tabActivity.setCurrentTab(RemoteClimateTabActivity.addReservationTab, null);
    }

    /**
     * State is reset before cancelling, so the spinner is hidden and the back button shown even if
     * no reply ever arrives.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", className + ".onPause ---------->>>");

        setRequestState(RequestState.NOMAL);
        httpsManager.cancelUpdate();

        serviceManager.unbindService();

        AppLog.logInfo("EVPHV_UI", className + ".onPause <<<----------");
    }

    /**
     * Cancels any earlier request before starting a new one. The empty text is cleared so no
     * "empty" message shows while loading.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", className + ".onResume ---------->>>");

        httpsManager.cancelUpdate();

        setEmptyText("");

        // The "_RESERVE_LIST_" entry is not removed here, so the same source value is read again
        // on every resume until another screen replaces it.
        ReservationSource fromActivity = null;
        Map map = tabActivity.getExtras("_RESERVE_LIST_");
        if (map != null)
        {
            fromActivity = (ReservationSource) map.get("_FROM_ACTIVITY_");
            AppLog.logInfo("EVPHV_UI", className + ".FromActivity=" + fromActivity);
        }

        // When the user returns from adding a reservation, the previous adapter is kept and
        // nothing is downloaded. Otherwise the list is cleared and reloaded.
        if (fromActivity != ReservationSource.FROM_ADD_RESERVATION)
        {
            // A placeholder adapter with layout ids 0 and no items, replaced in onUpdate once the
            // reply is parsed.
            setListAdapter(new ReserveListAdapter(this, this, 0, 0, new ArrayList<ReserveItem>()));
            downloadReserveList();
        }
        else
        {
            setEmptyText(this.getString(R.string.COM12032));
        }

        serviceManager.bindService(this);

        // These entries are consumed by other tabs and are cleared each time this list is shown.
        tabActivity.removeExtras("_ADD_RESERVATION_");
        tabActivity.removeExtras("_FAILED_LIST_");

        AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");
    }

    /**
     * Only logs; nothing here waits for the service connection.
     */
    @Override
    public void onServiceConnected()
    {
        AppLog.logInfo("EVPHV_UI", className + ".onServiceConnected ----------");
    }

    @Override
    public void onServiceDisconnected()
    {
        AppLog.logInfo("EVPHV_UI", className + ".onServiceDisconnected ----------");
    }

    /**
     * The empty text is set first, so an empty list or any parse failure leaves COM12032 visible
     * behind the alert.
     */
    @Override
    public void onUpdate(String response, HttpsConnectionManager source)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onUpdate ---------->>>");
        AppLog.logInfo("EVPHV_UI", className + " " + response);

        setEmptyText(this.getString(R.string.COM12032));
        setRequestState(RequestState.NOMAL);

        RemoteClimateXmlParser xmlParser = new RemoteClimateXmlParser();

        try
        {
            // A response with a non-empty error code is turned into CenterResponseException and
            // ends in the COM14037 alert below.
            ErrorElement errorElement = xmlParser.parseErrorElement(response);
            if (errorElement.getErrorCode().length() != 0)
            {
                throw new CenterResponseException(errorElement.getErrorCode(), errorElement.getErrorStatement());
            }

            List<ClimateSchedule> reserveList = xmlParser.parseAirConTimerSettings(response);
            RemoteClimateXmlParser.sortByCompletionDateTime(reserveList);

            // An empty list returns early: the placeholder adapter from onResume stays and the
            // closing log line is skipped.
            if (reserveList.isEmpty())
            {
                return;
            }
            else
            {
                // Grouping example: sorted schedules A and B on day 1 and C on day 2 give
                // header(A), row(A), row(B), header(C), row(C). A header is added only when the
                // formatted date differs from the previous one.
                List<ReserveItem> reserveItemList = new ArrayList<ReserveItem>();
                String dateTmp = "";
                for (ClimateSchedule reserve : reserveList)
                {
                    String date = "";
                    try
                    {
                        // If formatting fails, date stays "" and is logged. Because dateTmp also
                        // starts as "", a first item with an unformattable date gets no header
                        // row.
                        date = Utils2.formatIsoDate(reserve.getDate());
                    }
                    catch (Exception e)
                    {
                        AppLog.logError("EVPHV_UI", className, e);
                    }

                    if (dateTmp.equals(date))
                    {
                        reserveItemList.add(new ReserveItem(this, false, reserve));
                    }
                    else
                    {
                        reserveItemList.add(new ReserveItem(this, true, reserve));
                        reserveItemList.add(new ReserveItem(this, false, reserve));
                        // 連続して同じ日付はセットしない
                        dateTmp = date;
                    }
                    reserve.getDate();
                }

                // Two layouts are passed, one for timer rows and one for date header rows; the
                // boolean in each ReserveItem marks which is which.
                setListAdapter(new ReserveListAdapter(this, this, R.layout.remoteclimatereservelist_row, R.layout.remoteclimatereservelist_row_date, reserveItemList));
            }
        }
        catch (CenterResponseException e)
        {
            Utils2.showResourceAlert(tabActivity, R.string.COM14037);
        }
        catch (XmlParserException e)
        {
            Utils2.showResourceAlert(tabActivity, R.string.COM14037);
        }
        catch (Exception e)
        {
            AppLog.logError("EVPHV_UI", className, e);
            Utils2.showResourceAlert(tabActivity, R.string.COM14037);
        }

        AppLog.logInfo("EVPHV_UI", className + ".onUpdate <<<----------");
    }

    /**
     * Transport failures show COM14038, which differs from the COM14037 shown for a bad response.
     */
    @Override
    public void onUpdateError(ResultCode errorCode, String errorMessage, HttpsConnectionManager source)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onUpdateError ---------->>>");
        AppLog.logInfo("EVPHV_UI", className + ": errorCode=" + errorCode);
        AppLog.logInfo("EVPHV_UI", className + ": errorMessage=" + errorMessage);

        setEmptyText(this.getString(R.string.COM12032));
        setRequestState(RequestState.NOMAL);
        Utils2.showResourceAlert(tabActivity, R.string.COM14038);

        AppLog.logInfo("EVPHV_UI", className + ".onUpdateError <<<----------");
    }

    /**
     * Builds the download request from the user id, SAML assertion and VIN, and sends it with this
     * activity as the listener. The result is reported later through onUpdate or onUpdateError.
     */
    private ResultCode downloadReserveList()
    {
        AppLog.logInfo("EVPHV_UI", className + ".requestAirConTimerDownload ---------->>>");

        // Shows the spinner and hides the on-screen back button until onUpdate, onUpdateError,
        // onPause or a failed request sets NOMAL.
        setRequestState(RequestState.REQUESTING);

        ResultCode ret = ResultCode.OK;

        AirConTimerXmlGenerator xmlGenerator = new AirConTimerXmlGenerator();

        try
        {
            String xml = xmlGenerator.generateAirConTimerDownload(serviceManager.getUserId(), serviceManager.getSamlAssertion(), serviceManager.getVehicleInfo()
                    .getVin());
            // the request body carries the SAML assertion, so it is not logged
            AppLog.logInfo("EVPHV_UI", className + ".xml.");

            ret = httpsManager.requestUpdate("/remoteservices/PreACTimerSettings", xml,
                    10, ClimateFlags.enabled, this);
        }
        catch (AirConTimerXmlGeneratorException e)
        {
            // Generator failures and any other exception are treated the same as a non-OK result
            // from requestUpdate.
            ret = ResultCode.NG;
        }
        catch (Exception e)
        {
            AppLog.logError("EVPHV_UI", className, e);
            ret = ResultCode.NG;
        }

        // When the request could not be sent, the screen is reset to idle at once and COM14038 is
        // shown, because no callback will arrive.
        if (ret != ResultCode.OK)
        {
            setEmptyText(this.getString(R.string.COM12032));
            setRequestState(RequestState.NOMAL);
            Utils2.showResourceAlert(tabActivity, R.string.COM14038);
        }

        AppLog.logInfo("EVPHV_UI", className + ".requestAirConTimerDownload <<<----------");

        return ret;
    }

    /**
     * The list view's empty view must be a TextView; otherwise this cast throws
     * ClassCastException.
     */
    private void setEmptyText(String emptyText)
    {
        ((TextView) getListView().getEmptyView()).setText(emptyText);
    }

    /**
     * REQUESTING shows an indeterminate spinner and hides the on-screen back button, and NOMAL
     * reverses both. The hardware Back key still reaches onBackBtn through dispatchKeyEvent in
     * either state. Any other value is only stored.
     */
    private void setRequestState(RequestState state)
    {
        requestState = state;

        switch (requestState)
        {
            case REQUESTING:
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);

                backButton.setVisibility(View.INVISIBLE);
                break;
            case NOMAL:
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.INVISIBLE);

                backButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
