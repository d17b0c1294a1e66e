/*
 * Stateless static helpers shared across screens: parsing timestamps in a fixed space-separated
 * UTC layout and reformatting them for display, turning raw numeric strings into bounded display
 * text, validating user-entered text and mail addresses, mapping unit and mode codes to string
 * resources, and starting external activities or alert dialogs. The date methods that take a
 * string read it with the same "yyyy MM dd 'T'HH:mm:ss" UTC pattern and throw ParseException on a
 * mismatch, except getDayOfWeekName, which swallows it. The numeric formatters catch their own
 * parse errors and return a caller-supplied or fixed fallback string instead. Validators such as
 * validateMailAddresses and checkTextValue combine smaller predicates like isUtf8RoundTrip and
 * isCharCountInRange in a fixed order, so the first failing check decides the returned code.
 */
package com.melneren.econnect.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melneren.econnect.R;

import java.io.UnsupportedEncodingException;
import java.text.BreakIterator;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils2
{
    // Unit markers used by formatEvRange.
    private static final int EFF_MILE    = 1;
    private static final int EFF_KM      = 2;
    
    /**
     * Looks up a resource of the given type named str with the fixed "sb_" prefix in this app's
     * package; Resources.getIdentifier returns 0 when no such resource exists, so callers must
     * check for 0 before using the id.
     */
    public static int getSbResourceId(Context context, String str, String type)
    {
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        String idName = "sb_" + str;
        int id = res.getIdentifier(idName, type, packageName);
        return id;
    }
    
    public static SharedPreferences getPreferences(Context context)
    {
        // Every caller gets the same private preferences file, so values written through one
        // caller are read by all others.
        String name = "com.melneren.econnect.preference";
        int mode = Context.MODE_PRIVATE;
        SharedPreferences pref = context.getSharedPreferences(name, mode);
        return pref;
    }
    
    /**
     * Returns the localized weekday name for a timestamp in the parseUtcDate layout, or "-" when
     * parsing or the lookup throws.
     */
    public static String getDayOfWeekName(Context context, String dateTime)
    {
        String ret = "-";
        try
        {
            Date           date     = parseUtcDate(dateTime);
            // Calendar.getInstance uses the device's default time zone, so the weekday is that of
            // the UTC instant seen locally and can differ from the UTC weekday near midnight.
            Calendar       cal      = Calendar.getInstance();
            int            resId    = 0;
            cal.setTime(date);

            switch( cal.get(Calendar.DAY_OF_WEEK) )
            {
            case Calendar.SUNDAY:    resId = R.string.dow_sun; break;
            case Calendar.MONDAY:    resId = R.string.dow_mon; break;
            case Calendar.TUESDAY:   resId = R.string.dow_tue; break;
            case Calendar.WEDNESDAY: resId = R.string.dow_wed; break;
            case Calendar.THURSDAY:  resId = R.string.dow_thu; break;
            case Calendar.FRIDAY:    resId = R.string.dow_fri; break;
            case Calendar.SATURDAY:  resId = R.string.dow_sat; break;
            }

            ret = context.getString( resId );
        }
        catch( Exception e )
        {
            
        }

        return ret;
    }
    
    /**
     * Picks a distance label from the efficiency unit: the kilometre-based units and any
     * unrecognized value share one label pair, the mile-based units use the other, and country
     * selects which member of the pair. A null value yields an empty string rather than a label.
     */
    public static String getDistanceUnitLabel(Context context, String value, boolean country)
    {
        String ret = "";
        
        if( value != null )
        {
            if ("Km/kWh".equals(value)  || "Km/L".equals(value))
            {
                ret = (country ? context.getString(R.string.string_0953) : context.getString(R.string.string_0902));
            }
            else if ("Miles/kWh".equals(value)  || "MPG".equals(value))
            {
                ret = (country ? context.getString(R.string.string_0954) : context.getString(R.string.string_0903));
            }
            else
            {
                ret = (country ? context.getString(R.string.string_0953) : context.getString(R.string.string_0902));
            }
        }
        
        return ret;
    }
    
    /**
     * Returns the input string unchanged when it parses as an int within min..max inclusive, else
     * defaultValue; for example "7" with 1..10 gives "7", while "11" or "abc" gives the default.
     * Only parse failures are logged.
     */
    public static String validateIntValue(String value, int min, int max, String defaultValue)
    {        
        try
        {
            int val = Integer.parseInt(value);
            if( val < min || max < val )
            {
                value = defaultValue;
            }
        }
        catch( Exception e )
        {
            // Error.
            value = defaultValue;
            AppLog.logError( "EVPHV_UI", "Utils.validateValue() " + e.getMessage() );
        }
        
        return value;
    }

    /**
     * Maps the mode codes "1", "2" and "3" to their labels; any other value, including null, keeps
     * the first-assigned resource.
     */
    public static String getModeLabel(String mode, Context context)
    {
        int labelResId = R.string.string_0490;
        
        if( "1".equals(mode) )
        {
            labelResId = R.string.string_0487;            
        }
        else if( "2".equals(mode) )
        {
            labelResId = R.string.string_0488;
        }
        else if( "3".equals(mode) )
        {
            labelResId = R.string.string_0489;
        }

        return context.getString( labelResId ); 
    }
    
    /**
     * Converts a numeric string to a whole percentage by truncation, so "45.9" yields "45"; values
     * outside 0..100, such as "100.5", and unparsable input return retStrError.
     */
    public static String toPercentString(String percentage, String retStrError)
    {
        String ret = retStrError;
        double val;
        
        try
        {
            val = Double.parseDouble(percentage);
            if( 0 > val || 100 < val)
                return retStrError;
            
            ret = String.valueOf((int)val);
        }
        catch( Exception e )
        {
        }
        
        return ret;
    }
    
    /**
     * Returns the unit to show beside an efficiency value: a null or empty unit defaults to
     * "Km/kWh" for the "_EV_" drive type and "Km/L" otherwise, and an efficiency of "-" or ""
     * hides the unit by returning an empty string. A null efficiency is not treated as blank, so
     * the unit is returned.
     */
    public static String getEfficiencyUnit(String strEfficiency, String efficiencyUnit, String drvType)
    {
        String effUnit = efficiencyUnit;
        String ret = "";
        
        if(isNullOrEmpty(effUnit))
        {
            if("_EV_".equals(drvType))
            {
                effUnit = "Km/kWh";
            }
            else
            {
                effUnit = "Km/L";
            }
        }
        if(!"-".equals(strEfficiency) && !"".equals(strEfficiency))
        {
            ret = effUnit;
        }
        return ret;
    }
    
    /**
     * Formats the time in the device's default time zone after a quoted literal prefix and a line
     * break; the English locale fixes the AM/PM marker regardless of device language.
     */
    public static String formatUpdateTime(Date time)
    {
        String str = "'更新日時'\nM/d h:mm aaa";
        Locale locale = Locale.ENGLISH;
        SimpleDateFormat format = new SimpleDateFormat(str, locale);
        String retStr = format.format( time );
        return retStr;
    }
    
    /**
     * Returns a calendar at the current instant whose fields are read in UTC.
     */
    public static Calendar getUtcCalendar()
    {
        TimeZone utc = TimeZone.getTimeZone( "UTC" );
        Calendar cal = Calendar.getInstance( utc );
        return cal;
    }
    
    public static void showResourceAlert(Context context, int textId)
    {
        CharSequence text = context.getText( textId );
        String message = text.toString();
        showAlert( context, message );
    }
    
    /**
     * Clears drawables across a view tree depth first: an ImageView loses its image, every view
     * loses its background, and a ViewGroup then repeats this on each child, so passing the root
     * releases the whole hierarchy.
     */
    public static final void releaseViewDrawables(View v)
    {
        if( v instanceof ImageView )
        {
            ((ImageView)v).setImageDrawable( null );
        }
        v.setBackgroundDrawable( null );
        
        if( v instanceof ViewGroup )
        {
            ViewGroup vg = (ViewGroup)v;
            
            int length = vg.getChildCount();
            
            for( int i = 0; i < length; i++ )
            {
                releaseViewDrawables( vg.getChildAt(i) );
            }
        }
    }

    /**
     * Starts an external activity by explicit package and class name in a new task; true means the
     * start request was made, false that no such activity is installed. Only
     * ActivityNotFoundException is caught, so other start failures propagate to the caller.
     */
    public static boolean launchToyotaFriendApp(Activity activity)
    {
        AppLog.logInfo("EVPHV_UI", "runToyotaFriend()");
        boolean result = true;

        try
        {
            Intent intent = new Intent();
            intent.setClassName("com.toyotafriend.client.jp", "com.toyotafriend.client.jp.ToyotaFriendActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            AppLog.logError("EVPHV_UI", ": runToyotaFriend() ActivityNotFoundException " + ex.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Same pattern as the launcher above, but it passes mode as an extra and adds
     * FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target activity is brought forward
     * with the activities above it cleared.
     */
    public static boolean launchSmartGBook(Activity activity, String mode)
    {
        AppLog.logInfo("EVPHV_UI", "runSmartGBook  mode: " + mode);

        boolean result;

        try
        {
            Intent intent = new Intent();
            intent.setClassName("jp.co.toyota_ms.smartGBOOK", "jp.co.toyota_ms.smartGBOOK.activity.LoginSplashActivity");
            intent.putExtra("mode", mode);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            result = true;

        }
        catch (ActivityNotFoundException ex)
        {
            AppLog.logError("EVPHV_UI", ": runsmartGBook() ActivityNotFoundException " + ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Launches another fixed external activity in a new task, returning false only when it is not
     * installed.
     */
    public static boolean launchEcoPhv(Activity activity)
    {
        AppLog.logInfo("EVPHV_UI", "runEcophv()");
        boolean result = true;

        try
        {
            Intent intent = new Intent();
            intent.setClassName("jp.co.toyota_ms.ecogazoopets", "jp.co.toyota_ms.ecogazoopets.activity.SplashActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            AppLog.logError("EVPHV_UI", ": runEcophv() ActivityNotFoundException " + ex.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Opens the store's search for the package. With no app that handles market URIs, nothing
     * opens and the error is only logged.
     */
    public static void searchMarket(Context context, String packageName)
    {
        try
        {
            // The "pname:" query asks the store for that exact package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName)));
        }
        catch (ActivityNotFoundException ex)
        {
            AppLog.logError("EVPHV_UI", ": searchMarket() ActivityNotFoundException " + ex.getMessage());
        }
    }

    /**
     * Scans the installed applications and returns true on the first package name that starts with
     * prefix, so an empty prefix matches any package. The flag also lists packages that were
     * uninstalled but kept their data.
     */
    public static boolean hasPackagePrefix(Application application, String prefix)
    {

        PackageManager manager = application.getPackageManager();
        List<ApplicationInfo> info_list = manager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        for (ApplicationInfo info : info_list)
        {
            if (info.packageName.startsWith(prefix))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the named package is installed with a versionCode of at least versionCode; a
     * package that is not found yields false.
     */
    public static boolean isAppVersionAtLeast(Application application, String packageName, int versionCode)
    {
        boolean result = false;

        try
        {
            PackageManager manager = application.getPackageManager();

            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            int code = packageInfo.versionCode;

            if (code >= versionCode)
            {
                result = true;
            }

        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        return result;
    }

    /**
     * Computes the width in density-independent pixels, for example 1080 pixels at density 3.0
     * gives 360, and compares it exactly to 360.
     */
    public static boolean isScreenWidth360(DisplayMetrics metrics)
    {
        return (metrics.widthPixels / metrics.density) == 360;
    }
      
    /**
     * Maps "Km" and "Miles" to their labels; null or any other value gives an empty string.
     */
    public static String getDistanceUnitName(Context context, String distanceUnit)
    {
        String ret = "";
        
        if( distanceUnit != null )
        {
            if( "Km".equals(distanceUnit) )
            {
                ret = context.getString( R.string.string_0740 );
            }
            else if( "Miles".equals(distanceUnit) )
            {
                ret = context.getString( R.string.string_0741 );
            }
        }
        
        return ret;
    }

    /**
     * Truncates the parsed number toward zero and formats it with the default locale's grouping:
     * "12345.67" becomes 123456.7, then 123456 after the cast, then 12345 after integer division,
     * giving "12,345" in an English locale. Results outside 0..99999 and unparsable input return
     * defaultString.
     */
    public static String formatNumberOrDefault(String rawNumber, String defaultString)
    {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        int value;
        String retStr = defaultString;

        try
        {
            double val = Double.parseDouble(rawNumber);
            val *= 10;
            value = ( (int)val) / 10;
            if( 0 > value || 99999 < value )
                return defaultString;

            retStr = formatter.format( value );
        }
        catch( Exception e )
        {
            retStr = defaultString;
        }

        return retStr;
    }

    /**
     * Parses the layout with spaces between the date parts and a literal T as UTC in the default
     * locale; input that does not match from the start throws ParseException, while trailing text
     * after a match is ignored by SimpleDateFormat.parse.
     */
    public static Date parseUtcDate(String utcTime) throws ParseException
    {
        String fmt = "yyyy MM dd 'T'HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        TimeZone utc = TimeZone.getTimeZone( "UTC" );
        sdf.setTimeZone( utc );
        Date date = sdf.parse( utcTime );
        return date;
    }

     /**
      * Checks a pair of mail addresses in a fixed order and returns the first failing code: both
      * empty gives REQUIRE_ERROR, more than 255 user-perceived characters in either gives
      * LENGTH_ERROR, a non-empty address without '@' gives AT_ERROR, and text failing the UTF-8
      * round trip gives ENCODING_ERROR. A single empty address is accepted. Both arguments must be
      * non-null, since length() is called on each.
      */
     public static ErrorCode validateMailAddresses( String firstMail, String secondMail )
    {
        // Check length.
        if( 0 == firstMail.length() && 0 == secondMail.length() )
        {
            return ErrorCode.REQUIRE_ERROR;
        }
        else if( isCharCountInRange(firstMail, 0, 255) == false ||
                 isCharCountInRange(secondMail, 0, 255) == false )
        {
            return ErrorCode.LENGTH_ERROR;
        }
        // Check '@' included.
        if( (0 != firstMail.length() && -1 == firstMail.indexOf("@")) ||
            (0 != secondMail.length() && -1 == secondMail.indexOf("@")) )
        {
            return ErrorCode.AT_ERROR;
        }
        // Check char code (the strings must survive a UTF-8 round trip).
        if( isUtf8RoundTrip(firstMail) == false ||
            isUtf8RoundTrip(secondMail) == false )
        {
            return ErrorCode.ENCODING_ERROR;
        }
        
        // success.
        return ErrorCode.OK;
    }

    /**
     * Shows a message that the back key or an outside touch cannot dismiss; its single positive
     * button closes it through CancelClickListener.
     */
    public static void showAlert(Context context, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.string_0054, new CancelClickListener());

        builder.show();
    }

    /**
     * Parses the UTC timestamp and formats it in the device's current default time zone, with the
     * same quoted prefix and 12-hour layout as formatUpdateTime but the US locale.
     */
    public static String convertUtcToLocalTime(String utcTime) throws ParseException
    {
        String tzId = TimeZone.getDefault().getID();
        String fmt = "yyyy MM dd 'T'HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(utc);

        Date utcDate = sdf.parse(utcTime);

        fmt = "'更新日時'\nM/d h:mm aaa";
        sdf = new SimpleDateFormat(fmt, Locale.US);
        TimeZone tz = TimeZone.getTimeZone(tzId);
        sdf.setTimeZone(tz);
        String localTimeString = sdf.format(utcDate);

        return localTimeString;
    }

    /**
     * Maps each of the four efficiency unit strings to its own label; null or an unrecognized unit
     * gives an empty string, unlike getDistanceUnitLabel, which falls back to the kilometre label.
     */
    public static String getEfficiencyUnitLabel(Context context, String distanceUnit)
    {
        String ret = "";

        if( distanceUnit != null )
        {
            if( "Km/kWh".equals(distanceUnit) )
            {
                ret = context.getString( R.string.string_0945 );
            }
            else if( "Km/L".equals(distanceUnit) )
            {
                ret = context.getString( R.string.string_0949 );
            }
            else if( "Miles/kWh".equals(distanceUnit) )
            {
                ret = context.getString( R.string.string_0950 );
            }
            else if( "MPG".equals(distanceUnit) )
            {
                ret = context.getString( R.string.string_0951 );
            }
        }

        return ret;
    }

    public static String nullToEmpty(String string)
    {
        if( string == null ) string = "";
        return string;
    }

    /**
     * Outputs only the date part in the device's default time zone, so a UTC time just after
     * midnight can print as the previous day in zones west of UTC.
     */
    public static String formatIsoDate(String utcTime) throws ParseException
    {
        Date utcDate = parseUtcDate(utcTime);
        String fmt = "yyyy MM dd";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        String localTimeString = sdf.format( utcDate );
        return localTimeString;
    }

    /**
     * Defaults a missing distance unit to "Km", but returns an empty string whenever the value is
     * "-" or "", so no unit appears beside a blank value.
     */
    public static String defaultDistanceUnit(String effValue, String distanceUnit)
    {
        String dU = isNullOrEmpty(distanceUnit) ? "Km" : distanceUnit;

        if("-".equals(effValue) || "".equals(effValue))
        {
            dU ="";
        }
        return dU;
    }

    /**
     * Formats only the 12-hour clock time with a US AM/PM marker; the formatter keeps the default
     * zone, so the parsed UTC instant shows in local time.
     */
    public static String formatTime12h(String utcTime) throws ParseException
    {
        Date utcDate = parseUtcDate(utcTime);
        String fmt = "h:mm aaa";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.US);
        String localTimeString = sdf.format( utcDate );
        return localTimeString;
    }

    /**
     * Formats the month, the two-digit day and the abbreviated weekday between quoted literal
     * characters, using the default locale and time zone.
     */
    public static String formatMonthDayWeekdayFromUtc(String utcTime) throws ParseException
    {
        String fmt = "M'月'dd'日('EEE')'";

        Date date = parseUtcDate(utcTime);
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);

        String retStr = sdf.format( date );
        return retStr;
    }

    /**
     * Launches one more fixed external activity with the clear-top and new-task flags; false means
     * only that it was not found.
     */
    public static boolean launchH2V(Activity activity)
    {
        AppLog.logInfo("EVPHV_UI", "runH2V()");
        boolean result = true;

        try
        {
            Intent intent = new Intent();
            intent.setClassName("jp.co.toyota_ms.h2v", "jp.co.toyota_ms.h2v.contents.login.SplashActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            AppLog.logError("EVPHV_UI", ": runH2V() ActivityNotFoundException " + ex.getMessage());
            result = false;
        }
        return result;
    }

     /**
      * Resolves a string resource named baseName plus a suffix chosen by propType: "0" appends
      * "_395A", "1" and "2" both append "_230A", and any other value uses baseName alone, so
      * "label" with "2" looks up "label_230A". Returns 0 when no such resource exists, and
      * propType must be non-null.
      */
     public static int getSuffixedStringId(Context context, String baseName, String propType)
    {
        int resId = 0;
        String rscName = baseName;
        String suffix = "";
        if (propType.equals("0"))
        {
            suffix = "_395A";
        }
        else if (propType.equals("1"))
        {
            suffix = "_230A";
        }
        else if (propType.equals("2"))
        {
            suffix = "_230A";
        }

        rscName = rscName + suffix;
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        String type = "string";
        resId = res.getIdentifier(rscName, type, packageName);

        return resId;
    }

    /**
     * Only null and zero length count as empty; whitespace-only strings do not, see isBlank.
     */
    public static boolean isNullOrEmpty(String str)
    {
        boolean ret = false;
        
        if(str == null || str.length() == 0)
            ret = true;
        
        return ret;
    }
    
    /**
     * Unlike isNullOrEmpty, a string made only of characters at or below U+0020 counts as blank
     * because of trim().
     */
    public static boolean isBlank(String text)
    {
        boolean ret = false;
        
        if( text == null || text.trim().length() == 0 )
            ret = true;
        
        return ret;
    }
    
    /**
     * Formats whole numbers from 1 to 999999 with the default locale's grouping; "0", "1234567"
     * and non-integers such as "12.5" give "-".
     */
    public static String formatThousands(String strNumber)
    {
        NumberFormat formatter = NumberFormat.getNumberInstance();
          
        int number;
        String retStr = "-";
        
        try
        {
            number = Integer.parseInt( strNumber );
            if( 1 <= number && 999999 >= number )
                retStr = formatter.format( number );
        }
        catch( Exception e )
        {
            retStr = "-";
        }
        
        return retStr;
    }
    
    public static String formatMonthDayWeekday(Date date)
    {
        String fmt = "M'月'dd'日('EEE')'";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        String retStr = sdf.format( date );
        return retStr;
    }
    
    /**
     * Returns the value as a string when it is an integer from 1 to 100 inclusive, so "007" comes
     * back as "7". An integer outside that range gives an empty string, while unparsable input
     * gives "-1", which lets callers tell the two failures apart.
     */
    public static String parseCount1To100(String strValue)
    {
        String insertStrId = "";
        int tmp = 0;
          
        try
        {
            tmp = Integer.parseInt(strValue);
              
            if ( 1 <= tmp && 100 >= tmp )
            {
                insertStrId = String.valueOf(tmp);
            }
        }
        catch(Exception e)
        {
            insertStrId = "-1";
        }
        return insertStrId;
    }
    
    /**
     * Returns null only for null input; otherwise the parsed value when it lies in 0..100, and -1
     * when it is out of range or unparsable, because ret is set to -1 before the parse and a
     * failed constructor never assigns it.
     */
    public static Integer toPercentInteger(String value)
    {
        Integer ret = null;

        if( value != null )
        {
            ret = -1;
            try
            {
                ret = new Integer( value );
                if( ret.intValue() < 0 || 100 < ret.intValue() )
                {
                    ret = -1;
                }
            }
            catch( Exception e )
            {
            }
        }

        return ret;
    }
    
    /**
     * Matches ASCII letters and digits only; because the pattern uses *, an empty string is
     * accepted.
     */
    public static boolean isAlphanumeric(String str)
    {
        boolean result = false;
        
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
        Matcher matcher = pattern.matcher(str);
        result = matcher.matches();
        
        return result;
    }
    
    public static String getPlaceholderText(Context context)
    {
        String ret = context.getString( R.string.string_0674 );
        return ret;
    }
    
    /**
     * True only when the device model string exactly equals one of the two listed models; the
     * model is logged on each call.
     */
    public static boolean isShortScreenModel()
    {
        boolean result  = false;
        
        String model = Build.MODEL;
        AppLog.logInfo( "EVPHV_UI", "isModelAspectRatioShort() MODEL:" + model );
        if( model != null )
        {
            Pattern pattern = Pattern.compile("^(IS03|L-04C)$");
            Matcher matcher = pattern.matcher(model);
            result = matcher.matches();
        }
        
        return result;
    }

    /**
     * Truncates toward zero to one decimal place by scaling, casting and dividing: "12.37" becomes
     * 123.7, then 123, then 12.3. Results outside 0.0..999.9 and unparsable input return
     * errorString, while "-0.05" becomes 0.0 and passes.
     */
    public static String roundToOneDecimal(String rawNumber, String errorString)
    {
        String retStr = errorString;
        double val = 0.0;
        int    intVal = 0;

        try
        {
            val = Double.parseDouble(rawNumber);
            intVal = (int)(val * 10);
            val = (double)intVal / 10.0;
            if( 0 <= val && 999.9 >= val )
                retStr = String.valueOf( val );
        }
        catch( Exception e )
        {

        }

        return retStr;
    }
    
    /**
     * Accepts only printable ASCII from space to tilde and the halfwidth katakana range
     * U+FF61..U+FF9F; an empty string matches.
     */
    public static boolean isHalfWidthAscii(String str)
    {
        boolean result = false;
        
        Pattern pattern = Pattern.compile("[\\u0020-\\u007E\\uFF61-\\uFF9F]*");
        Matcher matcher = pattern.matcher(str);
        result = matcher.matches();
        
        return result;
    }
    
    /**
     * Encodes to UTF-8, decodes with the platform default charset, which is UTF-8 on Android, and
     * reports whether the text is unchanged; an unpaired surrogate is replaced during encoding, so
     * such text fails.
     */
    public static boolean isUtf8RoundTrip(String str)
    {
        boolean result = false;
        String tmp = "";
        try
        {
            tmp = new String(str.getBytes("UTF-8"));
            if(str.equals(tmp))
                result = true;
        }
        catch(UnsupportedEncodingException e)
        {
            
        }  
        return result;
    }
    
    /**
     * Formats an EV range for display: a null or empty unit, or one other than "Mile" or "Km",
     * gives an empty string, and a value below 0 or above the unit's cap (254.5 miles, 409.4 km)
     * gives "-.-". With rngType "1", values of 10 or more are truncated to an integer and smaller
     * positive values keep their decimals, cut to one place for miles; with "0", kilometres keep
     * the raw double and miles become an integer.
     */
    public static String formatEvRange(String rawRange, String rangeUnit, String rngType)
    {
        String rangeValue = "";
        double val = 0.0;
        int unitType = 0;

        if( rangeUnit == null || rangeUnit.equals("") )
        {
            return rangeValue;
        }

        try
        {
            val = Double.parseDouble(rawRange);

            if( rangeUnit.equals("Mile") )
            {
                unitType = EFF_MILE;
            }
            else if( rangeUnit.equals("Km") )
            {
                unitType = EFF_KM;
            }
            else
            {
                return rangeValue;
            }

            if( unitType == EFF_MILE  )
            {
                if( 0.0 > val || 254.5 < val)
                {
                    return "-.-";
                }
            }
            else
            {
                if( 0.0 > val || 409.4 < val)
                {
                    return "-.-";
                }
            }

            if( rngType.equals("1") )
            {
                if( unitType == EFF_KM )
                {
                    // For example, Km 250.9 gives "250", Km 7.25 gives "7.25", and 0.0 gives
                    // "-.-".
                    if(val >= 10) {rangeValue = String.valueOf((int)val);}
                    else if(val > 0.0){rangeValue = String.valueOf(val);}
                    else{rangeValue = "-.-";}
                }
                else if( unitType == EFF_MILE )
                {
                    // Mile 7.68 scales to 76.8, casts to 76 and divides back to 7.6.
                    if(val >= 10) {rangeValue = String.valueOf((int)val);}
                    else if(val > 0.0){rangeValue = String.valueOf(((int)(val*10))/10.0);}
                    else{rangeValue = "-.-";}
                }
            }
            else if( rngType.equals("0") )
            {
                if( unitType == EFF_KM )
                {
                    rangeValue = String.valueOf(val);
                }
                else if( unitType == EFF_MILE )
                {
                    rangeValue = String.valueOf((int)val);
                }
            }
            else
            {
                // Any rngType other than "0" or "1" shows the placeholder.
                rangeValue = "-.-";
            }

        }
        catch(NumberFormatException nfEx)
        {
            AppLog.logError("EVPHV_UI", "compPlugInEVRange() NumberFormat Error.", nfEx);
            rangeValue = "-.-";
        }
        catch(Exception e)
        {
            // The general catch also covers a null rngType or rawRange, so every failure ends in
            // "-.-" after logging.
            AppLog.logError("EVPHV_UI", "compPlugInEVRange() failed.", e);
            rangeValue = "-.-";
        }

        return rangeValue;
    }

    /**
     * Reports whether any character needs more than one UTF-8 byte by comparing the byte count to
     * the char count: "abc" gives 3 bytes for 3 chars and returns false, while "é" gives 2 bytes
     * for 1 char and returns true. If encoding fails, the result stays true.
     */
    public static boolean isNonAscii(String str)
    {
        boolean result = true;
        byte[] utf8Bytes = null;
         
        try
        {
            utf8Bytes = str.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            
        }
         
        if( (utf8Bytes != null) && (str.length() == utf8Bytes.length) )
        {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Counts user-perceived characters with a character BreakIterator, so a base letter plus a
     * combining mark counts once, then tests the count against an inclusive range; an empty string
     * counts as 0.
     */
    public static boolean isCharCountInRange(String str, int minimum, int maximum)
    {
        boolean result = false;
       
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(str);
         
        int count;
        for (count = 0; it.next() != BreakIterator.DONE; )
        {
            count++;
        }
        
        if(minimum <= count && count <= maximum)
        {
            result = true;
        }
        
        return result;
    }

    /**
     * True when every char code unit lies in startChar..endChar inclusive, stopping at the first
     * one outside; an empty string returns true.
     */
    public static boolean isAsciiWithinRange(String str, int startChar, int endChar)
    {
        boolean result = true;

        for (int i = 0; i < str.length(); i++)
        {
            if (startChar <= str.charAt(i) && str.charAt(i) <= endChar)
            {
                result = true;
            }
            else
            {
                result = false;
                break;
            }
        }

        return result;
    }
    
    /**
     * Validates free text: it must survive the UTF-8 round trip, then hold 1 to 20 user-perceived
     * characters if entirely halfwidth, otherwise 1 to 10, so empty text fails with LENGTH_ERROR.
     * For example, ten halfwidth letters pass, while eleven characters that include one fullwidth
     * letter fail.
     */
    public static ValidationResult checkTextValue(String text)
    {
        // check UTF-8
        boolean isUTF8 = isUtf8RoundTrip( text );
        if( isUTF8 == false )
        {
            return ValidationResult.ENCODING_ERROR;
        }

        // check length.
        boolean isHalfWidth = isHalfWidthAscii( text );
        int     maxLength   = ( isHalfWidth == true )? 20: 10;
        boolean isLengthOk  = isCharCountInRange( text, 1, maxLength );
        if( isLengthOk == false )
        {
            return ValidationResult.LENGTH_ERROR;
        }

        return ValidationResult.OK;
    }
}
