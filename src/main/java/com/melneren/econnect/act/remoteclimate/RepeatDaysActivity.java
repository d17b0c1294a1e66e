/*
 * Shows seven day-of-week rows, each of which gets its own toggle listener when tapped, with a
 * check box per row that only displays the state. The rows are made clickable and focusable and
 * the check boxes neither, so every tap and focus lands on the row and reaches its listener. Back
 * key-downs are consumed and only logged by handleBackEvent, so Back does not close this screen
 * through the default handling. The layout variant depends on screen width, as on the other
 * remote-climate screens.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

public class RepeatDaysActivity extends Activity

{
    /**
     * Prefix for every log line written by this screen.
     */
    private static final String	className					 = RepeatDaysActivity.class.getName();

    /**
     * Tappable rows, one per day; row n holds check box n.
     */
    private LinearLayout		dayRow1						 = null;
    private LinearLayout		dayRow2						 = null;
    private LinearLayout		dayRow3						 = null;
    private LinearLayout		dayRow4						 = null;
    private LinearLayout		dayRow5						 = null;
    private LinearLayout		dayRow6						 = null;
    private LinearLayout		dayRow7						 = null;

    /**
     * Check boxes that show each day's state; they are package-private, so classes in this package
     * can reach them.
     */
    CheckBox					dayCheckBox1				 = null;
    CheckBox					dayCheckBox2				 = null;
    CheckBox					dayCheckBox3				 = null;
    CheckBox					dayCheckBox4				 = null;
    CheckBox					dayCheckBox5				 = null;
    CheckBox					dayCheckBox6				 = null;
    CheckBox					dayCheckBox7				 = null;

    /**
     * Only logs: nothing here finishes the activity or sets a result.
     */
    private void handleBackEvent()
    {
        AppLog.logInfo("EVPHV_UI", className + ".onBackEvent ---------->>>");

        AppLog.logInfo("EVPHV_UI", className + ".onBackEvent <<<----------");
    }

    /**
     * A Back key-down is consumed and sent to handleBackEvent; every other event, including the
     * Back key-up, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent ---------->>>");

        boolean retval;

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            handleBackEvent();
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
     * Both layout variants must define all fourteen row and check box ids, otherwise findViewById
     * returns null and the setup calls below throw NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (Utils2.isScreenWidth360(metrics))
        {
            AppLog.logInfo("EVPHV_UI", className + " 360dp");
            setContentView(R.layout.repeat_day);
        }
        else
        {
            AppLog.logInfo("EVPHV_UI", className + " 320dp");
            setContentView(R.layout.repeat_day_320);
        }

        dayRow1 = (LinearLayout) findViewById(R.id.rc_rsv_repeat_day_row1);
        dayRow2 = (LinearLayout) findViewById(R.id.rc_rsv_repeat_day_row2);
        dayRow3 = (LinearLayout) findViewById(R.id.rc_rsv_repeat_day_row3);
        dayRow4 = (LinearLayout) findViewById(R.id.rc_rsv_repeat_day_row4);
        dayRow5 = (LinearLayout) findViewById(R.id.rc_rsv_repeat_day_row5);
        dayRow6 = (LinearLayout) findViewById(R.id.rc_rsv_repeat_day_row6);
        dayRow7 = (LinearLayout) findViewById(R.id.rc_rsv_repeat_day_row7);

        dayCheckBox1 = (CheckBox) findViewById(R.id.rc_rsv_repeat_day_checkbox1);
        dayCheckBox2 = (CheckBox) findViewById(R.id.rc_rsv_repeat_day_checkbox2);
        dayCheckBox3 = (CheckBox) findViewById(R.id.rc_rsv_repeat_day_checkbox3);
        dayCheckBox4 = (CheckBox) findViewById(R.id.rc_rsv_repeat_day_checkbox4);
        dayCheckBox5 = (CheckBox) findViewById(R.id.rc_rsv_repeat_day_checkbox5);
        dayCheckBox6 = (CheckBox) findViewById(R.id.rc_rsv_repeat_day_checkbox6);
        dayCheckBox7 = (CheckBox) findViewById(R.id.rc_rsv_repeat_day_checkbox7);

        // Rows must be clickable to receive the listeners set below, and focusable so keyboard or
        // trackball focus can select them.
        dayRow1.setClickable(true);
        dayRow2.setClickable(true);
        dayRow3.setClickable(true);
        dayRow4.setClickable(true);
        dayRow5.setClickable(true);
        dayRow6.setClickable(true);
        dayRow7.setClickable(true);

        dayRow1.setFocusable(true);
        dayRow2.setFocusable(true);
        dayRow3.setFocusable(true);
        dayRow4.setFocusable(true);
        dayRow5.setFocusable(true);
        dayRow6.setFocusable(true);
        dayRow7.setFocusable(true);

        // the rows handle the clicks, the check boxes only show the state
        dayCheckBox1.setClickable(false);
        dayCheckBox2.setClickable(false);
        dayCheckBox3.setClickable(false);
        dayCheckBox4.setClickable(false);
        dayCheckBox5.setClickable(false);
        dayCheckBox6.setClickable(false);
        dayCheckBox7.setClickable(false);

        // With the check boxes unfocusable, focus moves between rows instead of stopping on the
        // box inside each row.
        dayCheckBox1.setFocusable(false);
        dayCheckBox2.setFocusable(false);
        dayCheckBox3.setFocusable(false);
        dayCheckBox4.setFocusable(false);
        dayCheckBox5.setFocusable(false);
        dayCheckBox6.setFocusable(false);
        dayCheckBox7.setFocusable(false);

        // Listener days follow the row order in repeat_day.xml (row1 Monday ... row7 Sunday). Keep
        // them in step when rows are added or reordered.
        dayRow1.setOnClickListener(new RepeatMondayToggleListener(this));
        dayRow2.setOnClickListener(new RepeatTuesdayToggleListener(this));
        dayRow3.setOnClickListener(new RepeatWednesdayToggleListener(this));
        dayRow4.setOnClickListener(new RepeatThursdayToggleListener(this));
        dayRow5.setOnClickListener(new RepeatFridayToggleListener(this));
        dayRow6.setOnClickListener(new RepeatSaturdayToggleListener(this));
        dayRow7.setOnClickListener(new RepeatSundayToggleListener(this));

        AppLog.logInfo("EVPHV_UI", className + ".onCreate <<<----------");
    }

    /**
     * Requests a garbage collection after the screen is torn down.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", className + ".onDestroy ----------");

        System.gc();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", className + ".onPause ----------");
    }

    /**
     * Nothing is refreshed on resume; the check box states remain as the listeners last left them.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", className + ".onResume ---------->>>");

        AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");
    }
}
