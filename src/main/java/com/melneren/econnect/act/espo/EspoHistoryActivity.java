/*
 * Shows a six-month history screen of driving records inside a parent EspoTabActivity: two sliding
 * panels of six bar graphs (one for efficiency, one for score), a summary for the selected month,
 * and a table of up to 31 daily records. onCreate picks the layout and maps each month button's
 * view id to one of the last six calendar months. onResume pulls the records from the parent,
 * groups daily records by month in groupDailyData, keys monthly records by month, and picks the
 * graph scale and background from the efficiency unit. It then calls initScreen, which draws the
 * bars and selects the newest month. selectMonth, given a month button id, refreshes the summary
 * and table; onIndicator, given a toggle id, and flings switch panels. showCostPanel and
 * showScorePanel set viewMode (0 cost, 1 score) and the animating flag, which blocks further
 * switches until onAnimationEnd clears it and updates the table columns.
 */
package com.melneren.econnect.act.espo;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

public class EspoHistoryActivity extends Activity implements GestureDetector.OnGestureListener,
		Animation.AnimationListener
{

	/**
	 * Prefix put in front of the log messages written here, all under the "EVPHV_UI" tag.
	 */
	static final String logPrefix = EspoHistoryActivity.class.getName() + " ";

	// gesture
	private GestureDetector gestureDetector;

	/**
	 * 画面の表示状態
	 */
	int viewMode = 0;

	/**
	 * アニメーションの実行状態
	 */
	private boolean animating = false;

	/**
	 * 月毎の日別データ
	 */
	private Map dailyRecordsByMonth = null;

	/**
	 * 月毎のデータ
	 */
	private Map monthlyRecordsByMonth = null;

	/**
	 * Maps the view id of each cost-panel month button to the calendar month (1 to 12) it stands
	 * for. Filled once in onCreate; read by selectMonth and by initScreen, which uses only this
	 * map to label and fill both rows of bars.
	 */
	private Map costButtonMonths = new HashMap();
	/**
	 * Holds the same six months as costButtonMonths, keyed by the score-panel button ids;
	 * selectMonth reads it while viewMode is 1.
	 */
	private Map scoreButtonMonths = new HashMap();

	/**
	 * A value equal to "_EV_" makes the screen read the EV efficiency fields and unit labels; any
	 * other value, including the initial empty string, takes the other branch. Set in onCreate.
	 */
	private String powerType = "";

	/**
	 * Reads the month from characters 5 and 6 of a "YYYY MM ..." string; for example, a value
	 * whose sixth and seventh characters are "07" gives 7. Null, too short or non-numeric input
	 * gives 0, which callers treat as "no month" and skip.
	 */
	private int parseMonth(String displayOrder)
	{

		int month = 0;

		try
		{

			if (displayOrder != null && displayOrder.length() >= 7)
			{

				// YYYY MM ...
				month = Integer.parseInt(displayOrder.substring(5, 7));
			}
		} catch (NumberFormatException e)
		{
			AppLog.logError("EVPHV_UI", logPrefix + ".getMonth " + e.getMessage());
		}

		return month;
	}

	/**
	 * 必要に応じて<br>
	 * {@link TextView#setText(int) TextView.setText()}<br>
	 * {@link TextView#setVisibility(int) TextView.setVisibility()}
	 * を呼び出して画面表示を更新します。
	 * 
	 * @param month
	 *            月
	 */
	private void displayMonthlyData(int month)
	{

		// Precondition: monthlyRecordsByMonth must already be built, which onResume does before
		// initScreen, because the lookup below does not check it for null. Month 0 never has a
		// record (month 0 is never stored), so it clears the month label and shows the "-"
		// placeholder.
		AppLog.logInfo("EVPHV_UI", logPrefix + ".displayMonthlyData ---------->>>");

		// 月別燃費サマリーのウィジェット
		TextView txtEfficiencyRoll1 = (TextView)findViewById(R.id.txtEfficiencyRoll1);
		TextView txtBestEfficiencyRoll1 = (TextView)findViewById(R.id.txtBestEfficiencyRoll1);
		TextView txtEfficiencyFrame1 = (TextView)findViewById(R.id.txtEfficiencyFrame1);
		TextView txtEfficiencyUnitFrame1 = (TextView)findViewById(R.id.txtEfficiencyUnitFrame1);
		TextView txtEcoDriveRoll1 = (TextView)findViewById(R.id.txtEcoDriveRoll1);
		TextView txtBestOrderRoll1 = (TextView)findViewById(R.id.txtBestOrderRoll1);
		TextView txtEcoDriveFrame1 = (TextView)findViewById(R.id.txtEcoDriveFrame1);
		TextView txtEcoDriveUnitFrame1 = (TextView)findViewById(R.id.txtEcoDriveUnitFrame1);

		// 月を月別燃費サマリーに設定
		if (month == 0)
		{
			txtEfficiencyRoll1.setText("");
			txtEcoDriveRoll1.setText("");
		} else
		{
			txtEfficiencyRoll1.setText(Integer.toString(month));
			txtEcoDriveRoll1.setText(Integer.toString(month));
		}

		txtBestEfficiencyRoll1.setVisibility(View.GONE);
		txtBestOrderRoll1.setVisibility(View.GONE);

		txtEfficiencyFrame1.setVisibility(View.VISIBLE);
		txtEfficiencyUnitFrame1.setVisibility(View.VISIBLE);
		txtEcoDriveFrame1.setVisibility(View.VISIBLE);
		txtEcoDriveUnitFrame1.setVisibility(View.VISIBLE);

		// 月別の走行データ（月別燃費サマリー）
		EspoEcoItem monthlyRecord = (EspoEcoItem)monthlyRecordsByMonth.get(month);

		// With no record for the month, both frames show "-" and whatever unit Utils2 derives for
		// that placeholder. The label-only views stay hidden from the resets above.
		if (monthlyRecord == null)
		{ // 月毎の燃費記録無し

			String defaultStr = "-";

			// nullを"-"に置き換え
			String efficiency = Utils2.formatNumberOrDefault((String)null, defaultStr);

			// 距離単位文字列を変換
			String efficiencyUnit = Utils2.getDistanceUnitName(this, Utils2.defaultDistanceUnit(efficiency, null));

			txtEfficiencyFrame1.setText(efficiency);
			txtEcoDriveFrame1.setText(efficiency);

			txtEfficiencyUnitFrame1.setText(efficiencyUnit);
			txtEcoDriveUnitFrame1.setText(efficiencyUnit);

		} else
		{ // 月毎の燃費記録あり

			// The efficiency frame and the eco-drive frame show the same mileage value. The value
			// used for the zero test below depends on powerType: getEfficiency for "_EV_",
			// getOrder otherwise.
			String efficiency = Utils2.formatNumberOrDefault(monthlyRecord.getMileage(), "-");

			// 距離単位文字列を変換
			String efficiencyUnit = Utils2.getDistanceUnitName(this, Utils2.defaultDistanceUnit(efficiency,
					monthlyRecord.getMileageUnit()));

			txtEfficiencyFrame1.setText(efficiency);
			txtEcoDriveFrame1.setText(efficiency);

			txtEfficiencyUnitFrame1.setText(efficiencyUnit);
			txtEcoDriveUnitFrame1.setText(efficiencyUnit);

			String efficiency2;
			String efficiencyUnit2;
			if (powerType.equals("_EV_"))
			{

				efficiency2 = monthlyRecord.getEfficiency();

				// EVの燃費単位
				efficiencyUnit2 = Utils2.getDistanceUnitLabel(this, monthlyRecord.getEfficiencyUnit(), true);

			} else
			{

				efficiency2 = monthlyRecord.getOrder();

				efficiencyUnit2 = Utils2.getDistanceUnitLabel(this, monthlyRecord.getNickname(), true);

			}

			txtBestEfficiencyRoll1.setText(efficiencyUnit2);
			txtBestOrderRoll1.setText(efficiencyUnit2);

			// Only a rounded result of exactly "0.0" swaps the numeric frames for the unit labels.
			// Any other result, including an empty one, leaves the frames visible as set above.
			String score = efficiency2;
			if (Utils2.roundToOneDecimal(score, "").equals("0.0"))
			{

				//
				// 値が０の場合
				// ・単位を表示
				// ・燃費、その単位を非表示
				//

				txtBestEfficiencyRoll1.setVisibility(View.VISIBLE);
				txtBestOrderRoll1.setVisibility(View.VISIBLE);

				txtEfficiencyFrame1.setVisibility(View.GONE);
				txtEfficiencyUnitFrame1.setVisibility(View.GONE);
				txtEcoDriveFrame1.setVisibility(View.GONE);
				txtEcoDriveUnitFrame1.setVisibility(View.GONE);

				AppLog.logInfo("EVPHV_UI", logPrefix + ": GONE");

			}
		}

		AppLog.logInfo("EVPHV_UI", logPrefix + ".displayMonthlyData <<<----------");

	}

	/**
	 * 日別の燃費を保持した{@link List}のMapを生成する。<br>
	 * 日付順に並べ直して月毎にまとめる。
	 * 
	 * @param ecoDriveStatus
	 */
	private void groupDailyData(EcoDriveStatus ecoDriveStatus)
	{

		// 日別の走行データをつくる
		dailyRecordsByMonth = new HashMap();

		// Records are keyed by their first line, which holds the date as "yyyy MM dd" (see the
		// parsing in displayDailyData). The TreeMap sorts these strings ascending, which for that
		// fixed-width format is date order. Two records with the same date string keep only the
		// later one in iteration, and records with a null or empty date are dropped.
		List records = ecoDriveStatus.getAchievements();

		// 日付をキーにして昇順に並べる
		TreeMap orderedRecords = new TreeMap();
		for (Iterator it = records.iterator(); it.hasNext();)
		{

			SnsMessage r = (SnsMessage)it.next();

			// 日付
			// （日付順にソートするためのキーとなる値）
			String date = r.getFirstLine();

			if (!Utils2.isNullOrEmpty(date))
			{
				orderedRecords.put(date, r);
			}
		}

		List dailyRecords = null;

		// A new list starts whenever the month differs from the previous record's month, and
		// records whose month parses to 0 are skipped. Because keys run in date order, each
		// month's records are contiguous. If the same month number occurs in two years, the later
		// run's list replaces the earlier one in the map.
		int lastMonth = 0;
		for (Iterator it = orderedRecords.keySet().iterator(); it.hasNext();)
		{

			String dateTime = (String)it.next();
			SnsMessage r = (SnsMessage)orderedRecords.get(dateTime);

			int month = parseMonth(r.getFirstLine());

			if (month != 0)
			{

				if (month != lastMonth)
				{

					// 一ヵ月は最大31日
					dailyRecords = new ArrayList(31);
					// The 31 above is only an initial capacity: the list grows if a month holds
					// more records, though displayDailyData shows at most 31 rows.
					dailyRecordsByMonth.put(new Integer(month), dailyRecords);
					lastMonth = month;
				}

				dailyRecords.add(r);
			}

		}

	}

	/**
	 * 指定した月別の燃費データ{@link Map}に基づいて画面の表示状態を設定します。グラフの初期化も含みます。
	 * 
	 * @param monthlyData
	 */
	private void initScreen(Map monthlyData, double graphMax)
	{

		// Draws the six month bars on both panels, selects the newest month, then shows the panel
		// matching viewMode with no visible slide. The two calls with 0 below first reset the
		// summary and hide every daily row.
		AppLog.logInfo("EVPHV_UI", logPrefix + ".initScreen");

		// 最大高さのバーの縦の大きさ
		float maxBarHeightDp = (float)getResources().getDimensionPixelSize(
				Utils2.getSbResourceId(this, "espo_history_bar_height", "dimen"));

		// maxBarHeightDp holds a pixel size from getDimensionPixelSize. It is the height of a full
		// bar and also the pivot and translation base for every bar and label below.
		AppLog.logInfo("EVPHV_UI", logPrefix + ": maxBarHeightPx=" + maxBarHeightDp);

		if (this.viewMode == 0)
		{
		}

		displayMonthlyData(0);

		displayDailyData(0);

		// コスト/スコア 表示タブ内のバーグラフとEff文字を繰り返し初期化
		for (int i = 1; i <= 6; i++)
		{

			// コスト燃費
			TextView monthCost = (TextView)findViewById(getResources().getIdentifier("txtMonthCost" + i, "id", getPackageName()));
			// Slot i reads its month from costButtonMonths, keyed by this cost button id. The
			// score button in the same slot shares that month, so both panels' bars show the same
			// record.
			int id = getResources().getIdentifier("btnMonthCost" + i, "id", getPackageName());
			RadioButton monthCostButton = (RadioButton)findViewById(id);
			ImageView costCore = (ImageView)findViewById(getResources().getIdentifier("imgEfficiency" + i, "id",
					getPackageName()));

			TextView txtEfficiency = (TextView)findViewById(getResources().getIdentifier("txtEfficiency" + i, "id",
					getPackageName()));

			// スコア
			TextView monthScore = (TextView)findViewById(getResources().getIdentifier("txtMonthScore" + i, "id",
					getPackageName()));
			RadioButton monthScoreButton = (RadioButton)findViewById(getResources().getIdentifier("btnMonthScore" + i,
					"id", getPackageName()));
			ImageView ecoCore = (ImageView)findViewById(getResources().getIdentifier("imgEcoDrive" + i, "id",
					getPackageName()));

			TextView txtEcoDrive = (TextView)findViewById(getResources().getIdentifier("txtEcoDrive" + i, "id",
					getPackageName()));

			Integer monthValue = (Integer)costButtonMonths.get(new Integer(id));

			EspoEcoItem record = (EspoEcoItem)monthlyData.get(monthValue);

			int m = monthValue.intValue();

			AppLog.logInfo("EVPHV_UI", logPrefix + ": month=" + m);

			// 月の表示
			if (m >= 1 && m <= 12)
			{
				// The month label comes from the string resource named "CTL05021_" plus the month
				// number; months outside 1 to 12 leave both labels empty.
				CharSequence monthName = getText(getResources().getIdentifier("CTL05021_" + m, "string", getPackageName()));

				monthCost.setText(monthName);
				monthScore.setText(monthName);

			} else
			{
				monthCost.setText("");
				monthScore.setText("");
			}

			// Slot 6 holds the current month (see onCreate), so it starts selected: its bars get
			// the focus color, its buttons are checked, and the summary and daily table are filled
			// for it. Slots 1 to 5 get the normal color and unchecked buttons.
			if (i == 6)
			{ // 最新月

				// 選択状態にする
				int forcusColorId = Utils2.getSbResourceId(this, "espoHistoryBarForcus", "color");

				costCore.setBackgroundResource(forcusColorId);
				monthCostButton.setChecked(true);

				ecoCore.setBackgroundResource(forcusColorId);
				monthScoreButton.setChecked(true);

				displayMonthlyData(m);

				this.displayDailyData(m);

			} else
			{
				// 非選択状態に戻す
				int selectColorId = Utils2.getSbResourceId(this, "espoHistoryBar", "color");
				costCore.setBackgroundResource(selectColorId);
				monthCostButton.setChecked(false);

				ecoCore.setBackgroundResource(selectColorId);
				monthScoreButton.setChecked(false);
			}

			if (record != null)
			{

				//
				// 燃費
				//
				costCore.setVisibility(View.VISIBLE);
				txtEfficiency.setVisibility(View.VISIBLE);

				ecoCore.setVisibility(View.VISIBLE);
				txtEcoDrive.setVisibility(View.VISIBLE);

				String efficiency;

				if (powerType.equals("_EV_"))
				{

					efficiency = record.getEfficiency();

				} else
				{

					efficiency = record.getOrder();
				}

				AppLog.logInfo("EVPHV_UI", logPrefix + ": efficiency=" + efficiency);

				// The rounded value serves as both the bar label and the input to the height
				// calculation; "0.0" is treated as no data for this slot.
				String s2 = Utils2.roundToOneDecimal(efficiency, "");
				txtEfficiency.setText(s2);

				// In the zero case, both bars are scaled to height 0 and both texts are translated
				// to the base line. Then all four views are made invisible, so the slot shows only
				// its month label.
				if (s2.equals("0.0"))
				{

					// データ無し

					ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0, 0f / maxBarHeightDp, 0.0f, maxBarHeightDp);
					anim.setDuration(0);

					// アニメーションを少しずつずらす
					long offset = i * 60;
					// Each slot starts i × 60 ms after the call, so slot 1 begins at 60 ms and
					// slot 6 at 360 ms, staggering the bars from left to right.
					anim.setStartOffset(offset);

					anim.setRepeatCount(0);
					costCore.startAnimation(anim);

					ecoCore.startAnimation(anim);

					// テキスト用
					TranslateAnimation anim2 = new TranslateAnimation(0.0f, 0.0f, maxBarHeightDp, maxBarHeightDp
							- 0.0f);
					anim2.setDuration(0);

					// アニメーションを少しずつずらす
					anim2.setStartOffset(offset);

					anim2.setRepeatCount(0);
					txtEfficiency.startAnimation(anim2);

					txtEcoDrive.startAnimation(anim2);

					costCore.setVisibility(View.INVISIBLE);
					txtEfficiency.setVisibility(View.INVISIBLE);

					ecoCore.setVisibility(View.INVISIBLE);
					txtEcoDrive.setVisibility(View.INVISIBLE);

					AppLog.logInfo("EVPHV_UI", logPrefix + ": INVISIBLE");

				} else
				{

					//
					// データ有り
					//
					// コスト表示用月バーのアニメーションを設定

					float barHeightDp = 0f;

					try
					{

						// Height is the value's share of graphMax times the full bar height.
						// Example: with graphMax 100, maxBarHeightDp 200 and s2 "45.0", the bar is
						// 0.45 × 200 = 90 pixels, so it scales to 0.45 and its label moves from y
						// 200 up to 110. A parse failure gives height 0.
						if (!Utils2.isBlank(s2))
						{

							// 最大値の縦の大きさに対する割合を元に高さを算出する
							float barHeightPercent = (float)(Float.parseFloat(s2) / graphMax);
							barHeightDp = barHeightPercent * maxBarHeightDp;
						}
					} catch (Exception e)
					{
						AppLog.logError("EVPHV_UI", logPrefix + ": " + e.getMessage());
						barHeightDp = 0f;
					}

					AppLog.logInfo("EVPHV_UI", logPrefix + ": cost barHeight=" + barHeightDp);

					// 最大値以上のときは最大値を設定
					if (barHeightDp > maxBarHeightDp)
					{
						// Values above graphMax are clamped. In the example setting, 150 would
						// give 300 and becomes 200, a full bar.
						barHeightDp = maxBarHeightDp;
					}

					// Y scales from 0 to the height ratio about a point maxBarHeightDp pixels from
					// the view's top, so that line stays fixed and the bar grows upward from it.
					// setFillAfter keeps the final height after the zero-length animation ends.
					ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, barHeightDp / maxBarHeightDp, 0.0f,
							maxBarHeightDp);
					anim.setDuration(0);

					// アニメーションを少しずつずらす
					long offset = i * 60;
					anim.setStartOffset(offset);

					anim.setFillAfter(true);
					costCore.startAnimation(anim);

					// テキスト用
					TranslateAnimation anim2 = new TranslateAnimation(0.0f, 0.0f, maxBarHeightDp, maxBarHeightDp
							- barHeightDp);
					// The label moves from y maxBarHeightDp to maxBarHeightDp minus the bar
					// height, which places it at the bar's top.
					anim2.setDuration(0);

					// アニメーションを少しずつずらす
					anim2.setStartOffset(offset);

					anim2.setFillAfter(true);
					txtEfficiency.startAnimation(anim2);

					//
					// スコア表示パネル
					//

					String scoreStr = record.getScore();
					AppLog.logInfo("EVPHV_UI", logPrefix + ": score=" + scoreStr);

					String score = "";
					float barHeightDp2 = 0f;
					try
					{
						// The score becomes a percent string mapped onto the full height: if it
						// reads 80, the height is 0.8 × maxBarHeightDp, or 160 for a 200-pixel
						// bar. Any failure clears both the label and the height.
						score = Utils2.toPercentString(scoreStr, "");
						if (!Utils2.isBlank(score))
						{
							barHeightDp2 = (Float.parseFloat(score) / 100f) * maxBarHeightDp;
						}
					} catch (Exception e)
					{
						AppLog.logError("EVPHV_UI", logPrefix + ": " + e.getMessage());
						barHeightDp2 = 0f;
						score = "";
					}

					AppLog.logInfo("EVPHV_UI", logPrefix + ": score barHeight=" + barHeightDp2);

					txtEcoDrive.setText(score);

					// 上限
					if (barHeightDp2 > maxBarHeightDp)
					{
						barHeightDp2 = maxBarHeightDp;
					}

					ScaleAnimation anim3 = new ScaleAnimation(1.0f, 1.0f, 0.0f, barHeightDp2 / maxBarHeightDp, 0.0f,
							maxBarHeightDp);
					anim3.setDuration(0);

					// アニメーションを少しずつずらす
					long offset2 = offset;
					anim3.setStartOffset(offset2);

					anim3.setFillAfter(true);
					ecoCore.startAnimation(anim3);

					// テキスト用
					TranslateAnimation anim4 = new TranslateAnimation(0.0f, 0.0f, maxBarHeightDp, maxBarHeightDp
							- barHeightDp2);
					anim4.setDuration(0);

					// アニメーションを少しずつずらす
					anim4.setStartOffset(offset2);

					anim4.setFillAfter(true);
					txtEcoDrive.startAnimation(anim4);

				}
			} else
			{

				// データ無し

				ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0, 0f / maxBarHeightDp, 0.0f, maxBarHeightDp);
				// No monthly record exists for this slot's month. The handling matches the "0.0"
				// case: zero-height bars and texts, then all four views are made invisible.
				anim.setDuration(0);

				// アニメーションを少しずつずらす
				long offset = i * 60;
				anim.setStartOffset(offset);

				anim.setRepeatCount(0);
				costCore.startAnimation(anim);

				ecoCore.startAnimation(anim);

				// テキスト用
				TranslateAnimation anim2 = new TranslateAnimation(0.0f, 0.0f, maxBarHeightDp, maxBarHeightDp
						- 0.0f);
				anim2.setDuration(0);

				// アニメーションを少しずつずらす
				anim2.setStartOffset(offset);

				anim2.setRepeatCount(0);
				txtEfficiency.startAnimation(anim2);

				txtEcoDrive.startAnimation(anim2);

				costCore.setVisibility(View.INVISIBLE);
				txtEfficiency.setVisibility(View.INVISIBLE);

				ecoCore.setVisibility(View.INVISIBLE);
				txtEcoDrive.setVisibility(View.INVISIBLE);
			}

		}

		// トグルスイッチ(コスト⇔スコア)をどちらか一方にする

		RadioButton costSwitchButton = (RadioButton)findViewById(R.id.btnCostSwitch);
		// Both toggles are set explicitly so exactly one of the two is checked. The chosen panel
		// is shown with init true, a zero-length slide that still sets animating until
		// onAnimationEnd runs.
		RadioButton scoreSwitchButton = (RadioButton)findViewById(R.id.btnScoreSwitch);

		if (this.viewMode == 0)
		{ // [コスト表示パネル]を表示
			showCostPanel(true);

			// コスト表示をOnにする
			costSwitchButton.setChecked(true);

			// スコア表示をOffにする
			scoreSwitchButton.setChecked(false);
		} else
		{ // [スコア表示パネル]を表示
			showScorePanel(true);

			// コスト表示をOffにする
			costSwitchButton.setChecked(false);

			// スコア表示をOnにする
			scoreSwitchButton.setChecked(true);
		}

	}

	/**
	 * [日別燃費記録]の表示レイアウトの表示を更新します。
	 */
	private void updateColumnVisibility()
	{

		// Called from onAnimationEnd after each panel switch, so the table columns follow viewMode
		// only once the slide has finished.
		int costVisibility;
		int scoreVisibility;
		int costLayoutVisibility;
		int scoreLayoutVisibility;

		if (viewMode == 0)
		{
			costVisibility = View.GONE;
			scoreVisibility = View.VISIBLE;
			costLayoutVisibility = View.GONE;
			scoreLayoutVisibility = View.VISIBLE;
		} else
		{
			costVisibility = View.VISIBLE;
			scoreVisibility = View.GONE;
			costLayoutVisibility = View.VISIBLE;
			scoreLayoutVisibility = View.GONE;
		}

		TextView costHeader = (TextView)findViewById(getResources().getIdentifier("tblHeaderCost", "id", getPackageName()));

		TextView scoreHeader = (TextView)findViewById(getResources().getIdentifier("tblHeaderScore", "id", getPackageName()));

		// Net effect: in mode 0 the cost header and the 31 cost cells are visible and the score
		// header and cells are gone; mode 1 is the reverse.
		costHeader.setVisibility(scoreVisibility);

		scoreHeader.setVisibility(costVisibility);

		for (int i = 1; i <= 31; i++)
		{

			// コスト表示タブのリスト
			LinearLayout costLayout = (LinearLayout)findViewById(getResources().getIdentifier("tblCostCell" + i, "id",
					getPackageName()));

			// スコア表示タブのリスト
			LinearLayout scoreLayout = (LinearLayout)findViewById(getResources().getIdentifier("tblScoreCell" + i, "id",
					getPackageName()));

			costLayout.setVisibility(scoreLayoutVisibility);

			scoreLayout.setVisibility(costLayoutVisibility);
		}
	}

	/**
	 * 日別燃費情報（先頭が最新）を指定月の画面表示に設定します。
	 * 
	 * @param month
	 *            該当月
	 */
	private void displayDailyData(int month)
	{

		// Fills the 31 table rows with the month's daily records, newest first, and hides the
		// rest. Month 0, a month with no list, or a null dailyRecordsByMonth hides all 31 rows.
		AppLog.logInfo("EVPHV_UI", logPrefix + ".displayDailyData ---------->>>");

		// 該当月の日別燃費記録
		List dailyDataList = null;

		if (this.dailyRecordsByMonth != null)
		{
			dailyDataList = (List)dailyRecordsByMonth.get(new Integer(month));
		}

		// 末尾（最新）から逆順にたどる
		ListIterator it = null;
		if (dailyDataList == null)
		{
			AppLog.logInfo("EVPHV_UI", logPrefix + ".displayDailyData dailyDataList is null. " + month);
		} else
		{
			// Lists are stored oldest first (see groupDailyData), so the iterator starts past the
			// end and previous() walks from newest to oldest. Example: three records put the
			// newest in row 1 and the oldest in row 3, and rows 4 to 31 are hidden. Records beyond
			// the 31 newest are not shown.
			it = dailyDataList.listIterator(dailyDataList.size());
		}
		for (int i = 1; i <= 31; i++)
		{

			LinearLayout row = (LinearLayout)findViewById(getResources().getIdentifier("tblListRow" + i, "id",
					getPackageName()));

			// 日付
			TextView cellDate = (TextView)findViewById(getResources()
					.getIdentifier("tblDateValue" + i, "id", getPackageName()));

			// コスト表示タブの燃費
			TextView cellCost = (TextView)findViewById(getResources().getIdentifier("tblCostValue" + i, "id", getPackageName()));

			// コスト表示タブの燃費の単位
			TextView cellCostUnit = (TextView)findViewById(getResources().getIdentifier("tblCostValueUnit" + i, "id",
					getPackageName()));

			// スコア
			TextView cellScore = (TextView)findViewById(getResources().getIdentifier("tblScoreValue" + i, "id",
					getPackageName()));

			// スコアの単位
			TextView cellScoreUnit = (TextView)findViewById(getResources().getIdentifier("tblScoreValueUnit" + i, "id",
					getPackageName()));

			// 0.0コスト
			TextView cellCostZero = (TextView)findViewById(getResources().getIdentifier("tblCostValueZero" + i, "id",
					getPackageName()));

			// 走行距離
			TextView cellMileage = (TextView)findViewById(getResources().getIdentifier("tblMileageValue" + i, "id",
					getPackageName()));

			// 走行距離の単位
			TextView cellMileageUnit = (TextView)findViewById(getResources().getIdentifier("tblMileageValueUnit" + i, "id",
					getPackageName()));

			// 0.0走行距離

			TextView cellMileageZero = (TextView)findViewById(getResources().getIdentifier("tblMileageValueZero" + i, "id",
					getPackageName()));

			if (it != null && it.hasPrevious())
			{

				// データあり

				SnsMessage dailyRecord = (SnsMessage)it.previous();

				try
				{
					// 日付のフォーマットを変換
					String dateStr = dailyRecord.getFirstLine();
					// The stored date text is parsed as "yyyy MM dd" and re-formatted with the
					// pattern in SCREEN_FORMAT_DATE_YMD. Any failure leaves the date cell empty
					// rather than aborting the row.
					Date date = new SimpleDateFormat("yyyy MM dd").parse(dateStr);
					dateStr = new SimpleDateFormat(getString(R.string.SCREEN_FORMAT_DATE_YMD)).format(date);
					cellDate.setText(dateStr);

				} catch (Exception e)
				{

					cellDate.setText(""); // エラーの場合は表示しない
				}

				// EV
				if (powerType.equals("_EV_"))
				{

					// EV燃費
					cellCost.setText(Utils2.roundToOneDecimal(dailyRecord.getFourthLine(), ""));

					// 単位文字列を変換
					String efficiencyUnit = Utils2.getEfficiencyUnitLabel(this, dailyRecord.getFifthLine());

					cellCostUnit.setText(efficiencyUnit);

					// The mileage-zero cell shows the distance label derived from the same unit
					// line as the efficiency: the fifth line for "_EV_", the third otherwise.
					String mileageUnit = Utils2.getDistanceUnitLabel(this, dailyRecord.getFifthLine(), true);

					cellMileageZero.setText(mileageUnit);

				} else
				{

					// HV/GAS燃費
					cellCost.setText(Utils2.roundToOneDecimal(dailyRecord.getSecondLine(), ""));

					// 単位文字列を変換
					String efficiencyUnit = Utils2.getEfficiencyUnitLabel(this, dailyRecord.getThirdLine());
					cellCostUnit.setText(efficiencyUnit);

					String mileageUnit = Utils2.getDistanceUnitLabel(this, dailyRecord.getThirdLine(), true);

					cellMileageZero.setText(mileageUnit);

				}

				// 共通

				// スコア
				cellScore.setText(Utils2.toPercentString(dailyRecord.getSixthLine(), ""));
				// 走行距離
				cellMileage.setText(Utils2.formatNumberOrDefault(dailyRecord.getSeventhLine(), ""));

				// 単位文字列を変換
				String mileageUnit = Utils2.getDistanceUnitName(this, dailyRecord.getEighthLine());
				cellMileageUnit.setText(mileageUnit);

				// A rounded cost of "0.0" marks a day without usable data, so the two zero cells
				// replace the cost, score and mileage values; otherwise the reverse. Both branches
				// set all eight value cells, so rows reused from an earlier month keep no stale
				// visibility.
				if (cellCost.getText().equals("0.0"))
				{
					cellCostZero.setVisibility(View.VISIBLE);

					cellCost.setVisibility(View.GONE);
					cellCostUnit.setVisibility(View.GONE);
					cellScore.setVisibility(View.GONE);
					cellScoreUnit.setVisibility(View.GONE);

					cellMileageZero.setVisibility(View.VISIBLE);
					cellMileage.setVisibility(View.GONE);
					cellMileageUnit.setVisibility(View.GONE);

				} else
				{
					cellCostZero.setVisibility(View.GONE);

					cellCost.setVisibility(View.VISIBLE);
					cellCostUnit.setVisibility(View.VISIBLE);
					cellScore.setVisibility(View.VISIBLE);
					cellScoreUnit.setVisibility(View.VISIBLE);

					cellMileageZero.setVisibility(View.GONE);
					cellMileage.setVisibility(View.VISIBLE);
					cellMileageUnit.setVisibility(View.VISIBLE);

				}

				// 表示
				row.setVisibility(View.VISIBLE);

			} else
			{

				// データ無し

				// 非表示
				row.setVisibility(View.GONE);
			}

		}

		AppLog.logInfo("EVPHV_UI", logPrefix + ".displayDailyData <<<----------");

	}

	/**
	 * source is the tapped month button's view id, looked up in the map for the current panel, so
	 * it must be one of the six ids registered in onCreate for that panel. The summary is
	 * refreshed, and the matching slot's bars get the focus color and its daily table. Every other
	 * slot's bars get the normal color.
	 */
	final void selectMonth(int source)
	{

		// 月別サマリー情報の選択月を変更する

		int m = viewMode == 0 ? ((Integer)costButtonMonths.get(new Integer(source))).intValue() : ((Integer)scoreButtonMonths
				.get(new Integer(source))).intValue();

		AppLog.logInfo("EVPHV_UI", logPrefix + ": month=" + m);

		// 該当月のサマリーを表示する
		displayMonthlyData(m);

		for (int i = 1; i <= 6; i++)
		{

			// コスト燃費用グラフ
			ImageView core = (ImageView)findViewById(getResources().getIdentifier("imgEfficiency" + i, "id",
					getPackageName()));

			int idCost = getResources().getIdentifier("btnMonthCost" + i, "id", getPackageName());
			RadioButton b = (RadioButton)findViewById(idCost);

			// スコア用グラフ
			ImageView ecoCore = (ImageView)findViewById(getResources().getIdentifier("imgEcoDrive" + i, "id", getPackageName()));

			int idScore = getResources().getIdentifier("btnMonthScore" + i, "id", getPackageName());
			RadioButton sb = (RadioButton)findViewById(idScore);

			boolean selected = false;

			// In cost mode, a match on the cost id checks the score button in the same slot; in
			// score mode, a match checks the cost button. This keeps the hidden panel's selection
			// in step with the visible one.
			if (viewMode == 0)
			{
				if (idCost == source)
				{
					// この項のスコア表示用のトグルをOnにする
					sb.setChecked(true);

					selected = true;
				}
			} else
			{
				if (idScore == source)
				{
					// この項のコスト表示用のトグルをOnにする
					b.setChecked(true);

					selected = true;
				}
			}

			if (selected)
			{
				// 選択状態の色にする
				int id = Utils2.getSbResourceId(this, "espoHistoryBarForcus", "color");

				core.setBackgroundResource(id);
				ecoCore.setBackgroundResource(id);

				// 選択した月の燃費記録を表示
				displayDailyData(m);
			} else
			{

				// 他は非選択
				int id = Utils2.getSbResourceId(this, "espoHistoryBar", "color");
				core.setBackgroundResource(id);

				ecoCore.setBackgroundResource(id);
			}

		}
	}

	/**
	 * 画面の表示状態を変更します。
	 * 
	 * @param source
	 *            キー入力元の {@link View#getId() id}
	 */

	final void onIndicator(int source)
	{
		// source is the clicked toggle's id. While a slide runs, the toggles are restored if the
		// click left them out of step with viewMode. Otherwise the switch only happens when the
		// other panel is showing, so a click on the active toggle does nothing.
		AppLog.logInfo("EVPHV_UI", logPrefix + "onIndicator");

		RadioButton costSwitchButton = (RadioButton)findViewById(R.id.btnCostSwitch);
		RadioButton scoreSwitchButton = (RadioButton)findViewById(R.id.btnScoreSwitch);

		if (R.id.btnCostSwitch == source)
		{ // コスト表示をクリック
			if (animating)
			{

				// アニメーション中はトグルを元の状態に戻す
				if (viewMode == 1)
				{

					costSwitchButton.setChecked(false);

					scoreSwitchButton.setChecked(true);
				}

			} else
			{

				if (viewMode == 1)
				{ // スコア表示中の場合

					showCostPanel(false);

				}

			}

		} else if (R.id.btnScoreSwitch == source)
		{ // スコア表示をクリック

			if (animating)
			{
				// アニメーション中はトグルを元の状態に戻す
				if (viewMode == 0)
				{

					costSwitchButton.setChecked(true);

					scoreSwitchButton.setChecked(false);
				}

			} else
			{

				if (viewMode == 0)
				{ // コスト表示中の場合

					showScorePanel(false);

				}

			}

		}
	}

	/**
	 * スコア表示パネルに切り替えます。
	 */
	public void showScorePanel(boolean init)
	{

		// Duration is zero when init is true (first draw) and 800 ms for a user switch. animating
		// stays true until onAnimationEnd, which blocks flings and toggle clicks in the meantime.
		int animTime;

		if (init)
		{
			animTime = 0;
		} else
		{
			animTime = 800;
		}

		// アニメーション開始
		this.animating = true;

		FrameLayout cost = (FrameLayout)findViewById(R.id.paneCostHitstory);
		FrameLayout score = (FrameLayout)findViewById(R.id.paneScoreHistory);

		// 画面の横幅いっぱいでアニメーションさせる
		int deviceWidth = getResources().getDisplayMetrics().widthPixels;

		// The cost pane slides from 0 to minus the screen width (out to the left) while the score
		// pane slides in from plus the width to 0, both decelerating. For example, on a
		// 1080-pixel-wide screen the cost pane ends 1080 pixels left of its place.
		TranslateAnimation anim1 = new TranslateAnimation(0, -deviceWidth, 0, 0);
		anim1.setDuration(animTime);
		anim1.setFillAfter(true);
		anim1.setInterpolator(new DecelerateInterpolator(2));

		// Only the score pane's animation carries the listener, so onAnimationEnd, and with it
		// the column update, fires once per switch.
		cost.startAnimation(anim1);
		cost.setVisibility(View.GONE);

		TranslateAnimation anim2 = new TranslateAnimation(deviceWidth, 0, 0, 0);
		anim2.setDuration(animTime);
		anim2.setFillAfter(true);
		anim2.setInterpolator(new DecelerateInterpolator(2));

		// アニメーション完了時に呼び出すメソッドを設定
		anim2.setAnimationListener(this);

		score.startAnimation(anim2);
		score.setVisibility(View.VISIBLE);

		// Viewが表示されているModeに合わせる
		viewMode = 1;

	}

	/**
	 * タッチイベントをgestureDetectorに渡す。
	 * 
	 * @param event
	 *            {@link android.view.GestureDetector#onTouchEvent(MotionEvent)
	 *            GestureDetector#onTouchEvent(MotionEvent)} に渡す引数
	 * @return 常に{@code true}
	 */
	public boolean handleTouch(MotionEvent event)
	{
		// Forwards the event so onFling and the other callbacks run. Returning true consumes each
		// event, so the detector keeps receiving the rest of a gesture even though onDown returns
		// false.
		gestureDetector.onTouchEvent(event);

		return true;
	}

	/**
	 * コスト表示パネルに切り替えます。
	 */
	public void showCostPanel(boolean init)
	{

		// Mirrors showScorePanel: the cost pane slides in from the left and the score pane out to
		// the right. Here the listener sits on the cost pane's animation, and the score pane's
		// animation does not fill after, since that pane is set GONE.
		int animTime;
		if (init)
		{
			animTime = 0;
		} else
		{
			animTime = 800;
		}

		// アニメーション開始
		this.animating = true;

		FrameLayout cost = (FrameLayout)findViewById(R.id.paneCostHitstory);
		FrameLayout score = (FrameLayout)findViewById(R.id.paneScoreHistory);

		// 画面の横幅いっぱいでアニメーションさせる
		int deviceWidth = getResources().getDisplayMetrics().widthPixels;

		TranslateAnimation anim1 = new TranslateAnimation(-deviceWidth, 0, 0, 0);
		anim1.setDuration(animTime);
		anim1.setFillAfter(true);
		anim1.setInterpolator(new DecelerateInterpolator(2));

		// アニメーション完了時に呼び出すメソッドを設定
		anim1.setAnimationListener(this);

		cost.startAnimation(anim1);
		cost.setVisibility(View.VISIBLE);

		TranslateAnimation anim2 = new TranslateAnimation(0, deviceWidth, 0, 0);
		anim2.setDuration(animTime);
		anim2.setFillAfter(false);
		anim2.setInterpolator(new DecelerateInterpolator(2));

		score.startAnimation(anim2);
		score.setVisibility(View.GONE);

		// Viewが表示されているModeに合わせる
		viewMode = 0;

	}

	/**
	 * {@inheritDoc}<br>
	 * 戻るキーの押下時は {@link #onBackBtn(View)} を呼び出します。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the back key's down event is intercepted and routed to onBackBtn; its up event and
		// all other keys go to the default dispatch.
		AppLog.logInfo("EVPHV_UI", logPrefix + ".dispatchKeyEvent ---------->>>");
		boolean result = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			onBackBtn(null);
			result = true;
		} else
		{
			AppLog.logInfo("EVPHV_UI", logPrefix + ".dispatchKeyEvent <<<----------");

			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * パネル切り替えのアニメーションが終わったあとの処理
	 * 
	 * @see Animation.AnimationListener#onAnimationEnd(Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Clears the flag set by showCostPanel or showScorePanel, then updates the daily table's
		// columns for the viewMode those methods set.
		AppLog.logInfo("EVPHV_UI", logPrefix + "onAnimationEnd");

		// アニメーション終了
		this.animating = false;

		// [日別燃費記録]の表示レイアウトの表示を更新
		updateColumnVisibility();
	}

	/**
	 * @see Animation.AnimationListener#onAnimationRepeat(Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		AppLog.logInfo("EVPHV_UI", logPrefix + "onAnimationRepeat");
	}

	/**
	 * @see Animation.AnimationListener#onAnimationStart(Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{
		AppLog.logInfo("EVPHV_UI", logPrefix + "onAnimationStart");
	}

	/**
	 * Requires this activity to be hosted by an EspoTabActivity, since getParent() is cast to it;
	 * switches that parent to its home tab.
	 */
	public void onBackBtn(View view)
	{
		AppLog.logInfo("EVPHV_UI", logPrefix + " onClick Back");

		EspoTabActivity tabActivity = (EspoTabActivity)getParent();

		tabActivity.setCurrentTab(EspoTabActivity.homeTabTag, (String)null);
	}

	/**
	 * Sets up the layout, listeners and button-to-month maps; loading the data and drawing wait
	 * for onResume.
	 */
	@Override
	public void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);

		AppLog.logInfo("EVPHV_UI", logPrefix + ".onCreate ---------->>>");

		gestureDetector = new GestureDetector(this, this);

		// 画面サイズに応じたレイアウトを選ぶ
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The layout is chosen by Utils2.isScreenWidth360 applied to the default display's
		// metrics.
		if (Utils2.isScreenWidth360(metrics))
		{
			AppLog.logInfo("EVPHV_UI", logPrefix + " 360dp");
			setContentView(R.layout.espo_history_360);
		} else
		{
			AppLog.logInfo("EVPHV_UI", logPrefix + " 320dp");
			setContentView(R.layout.espo_history);
		}

		// powerType comes from Utils2.getPlaceholderText and is later compared with "_EV_"
		// throughout the screen.
		this.powerType = Utils2.getPlaceholderText(getApplicationContext());

		// HistoryタブのTOP
		RadioGroup topGrp = (RadioGroup)findViewById(R.id.rdHistoryGrp);
		topGrp.setOnCheckedChangeListener(new HistoryRadioListener(this));

		// コスト表示タブのRadioGroup
		RadioGroup costGrp = (RadioGroup)findViewById(R.id.btnCostGrp);
		costGrp.setOnCheckedChangeListener(new CostRadioListener(this));

		// スコア表示タブのRadioGroup
		RadioGroup scoreGrp = (RadioGroup)findViewById(R.id.btnScoreGrp);
		scoreGrp.setOnCheckedChangeListener(new ScoreRadioListener(this));

		// Starting six months back and adding one month before each read gives buttons 1 to 6 the
		// months from five months ago up to the current one. Example: in March the buttons get 10,
		// 11, 12, 1, 2, 3. Calendar.MONTH is zero-based, hence the plus one.
		Calendar calendar = Calendar.getInstance();

		calendar.add(Calendar.MONTH, -6);

		int[] costMonthIds =
		{
				R.id.btnMonthCost1,
				R.id.btnMonthCost2,
				R.id.btnMonthCost3,
				R.id.btnMonthCost4,
				R.id.btnMonthCost5,
				R.id.btnMonthCost6 };
		int[] scoreMonthIds =
		{
				R.id.btnMonthScore1,
				R.id.btnMonthScore2,
				R.id.btnMonthScore3,
				R.id.btnMonthScore4,
				R.id.btnMonthScore5,
				R.id.btnMonthScore6 };
		for (int i = 1; i <= 6; i++)
		{

			// 直近6ヶ月分の月をボタンに割り当てる
			calendar.add(Calendar.MONTH, 1);
			int calendarMonth = calendar.get(Calendar.MONTH) + 1;

			AppLog.logInfo("EVPHV_UI", logPrefix + ": calendarMonth=" + calendarMonth);
			costButtonMonths.put(new Integer(costMonthIds[i - 1]), new Integer(calendarMonth));
			scoreButtonMonths.put(new Integer(scoreMonthIds[i - 1]), new Integer(calendarMonth));

		}

		// フリック対応
		LinearLayout hitstoryPanelFlick = (LinearLayout)findViewById(R.id.layoutEspoHitstoryPanelFlick);
		hitstoryPanelFlick.setOnTouchListener(new HistoryTouchListener(this));

		AppLog.logInfo("EVPHV_UI", logPrefix + ".onCreate <<<----------");
	}

	@Override
	public void onDestroy()
	{

		// Releases the drawables under espoHistorySnsBg after the superclass call, then requests
		// garbage collection.
		super.onDestroy();

		AppLog.logInfo("EVPHV_UI", logPrefix + ".onDestroy" + " ----------");

		// 画面のDrawableを解放する
		Utils2.releaseViewDrawables(findViewById(R.id.espoHistorySnsBg));

		System.gc();
	}

	/**
	 * フリックイベントの処理
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning false here does not end the gesture, because handleTouch ignores this result
		// and consumes the event itself.
		AppLog.logInfo("EVPHV_UI", logPrefix + "onDown");

		return false;
	}

	/**
	 * While no slide runs, a leftward fling (negative velocityX) on the cost panel switches to the
	 * score panel, and a rightward fling on the score panel switches back, with the toggles
	 * updated to match. Other flings are ignored, and false is always returned.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{

		AppLog.logInfo("EVPHV_UI", logPrefix + "onFling");

		if (!animating)
		{

			// トグルボタンを連動させる
			RadioButton costSwitchButton = (RadioButton)findViewById(R.id.btnCostSwitch);
			RadioButton scoreSwitchButton = (RadioButton)findViewById(R.id.btnScoreSwitch);

			if (viewMode == 0)
			{

				if (velocityX < 0)
				{
					// スコア表示パネルをOn
					showScorePanel(false);

					// コスト表示をOff
					costSwitchButton.setChecked(false);

					// スコア表示をOn
					scoreSwitchButton.setChecked(true);
				}
			} else
			{
				if (velocityX > 0)
				{

					// コスト表示をOn
					costSwitchButton.setChecked(true);

					// スコア表示をOff
					scoreSwitchButton.setChecked(false);

					// コスト表示パネルをOn
					showCostPanel(false);

				}
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		AppLog.logInfo("EVPHV_UI", logPrefix + "onLongPress");

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		AppLog.logInfo("EVPHV_UI", logPrefix + "onScroll");

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		AppLog.logInfo("EVPHV_UI", logPrefix + "onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{

		AppLog.logInfo("EVPHV_UI", logPrefix + "onSingleTapUp");

		return false;
	}

	// ←フリックイベントの処理

	@Override
	public void onPause()
	{
		super.onPause();
		AppLog.logInfo("EVPHV_UI", logPrefix + ".onPause ---------->>>");

		System.gc();

		AppLog.logInfo("EVPHV_UI", logPrefix + ".onPause <<<----------");

	}

	/**
	 * Rebuilds all screen data from the parent tab on each resume, then redraws through
	 * initScreen. viewMode becomes 1 only when the "historyBtn" entry equals "score"; a missing
	 * entry gives 0.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		AppLog.logInfo("EVPHV_UI", logPrefix + ".onResume ---------->>>");

		Map tabData = ((EspoTabActivity)getParent()).getTabData("history");

		Object b = tabData.get("historyBtn");
		if (b != null && b.equals("score"))
			viewMode = 1;
		else
			viewMode = 0;

		// efficiencyUnit starts from the unit matching powerType and is then replaced by each
		// record's non-empty unit in turn, so the last such record decides the graph scale and
		// background.
		String efficiencyUnit = "";

		TextView txtTotalEfficiencyUnit = (TextView)findViewById(R.id.txtTotalEfficiencyUnit);
		if (powerType.equals("_EV_"))
		{
			// 平均燃費(Km/kWh)
			efficiencyUnit = "Km/kWh";
			txtTotalEfficiencyUnit.setText(R.string.ESPO_EFFICIENCY_UNIT_EV);
		} else
		{
			// 平均燃費(Km/L)
			efficiencyUnit = "Km/L";
			txtTotalEfficiencyUnit.setText(R.string.ESPO_EFFICIENCY_UNIT_GAS);
		}

		// groupDailyData must run before initScreen, because initScreen calls displayDailyData,
		// which reads dailyRecordsByMonth.
		EcoDriveStatus ecoDriveStatus = ((EspoTabActivity)getParent()).getHomeData();

		// 日別の走行データをつくる
		groupDailyData(ecoDriveStatus);

		// graphMax is the value drawn as a full bar. It stays 30 for "Km/kWh" and for an unknown
		// unit under "_EV_", becomes 20 for "Miles/kWh", and becomes 100 for "Km/L", "MPG" and an
		// unknown unit otherwise.
		double graphMax = 30;

		// 月別の走行データをつくる
		List allRecords = ecoDriveStatus.getEmblems();

		// One record per month: records with an empty display order or one that parses to month 0
		// are dropped, and a later record for the same month replaces an earlier one.
		monthlyRecordsByMonth = new HashMap();

		for (Iterator it = allRecords.iterator(); it.hasNext();)
		{

			EspoEcoItem record = (EspoEcoItem)it.next();

			if (!Utils2.isNullOrEmpty(record.getDisplayOrder()))
			{

				AppLog.logInfo("EVPHV_UI", logPrefix + ": trip month=" + record.getDisplayOrder());

				int month;
				month = parseMonth(record.getDisplayOrder()); // 月
				AppLog.logInfo("EVPHV_UI", logPrefix + ": month=" + month);
				if (month != 0)
				{
					monthlyRecordsByMonth.put(new Integer(month), record);
				}
			}

			// 燃費単位を上書き
			if (powerType.equals("_EV_"))
			{
				if (!Utils2.isNullOrEmpty(record.getEfficiencyUnit()))
					efficiencyUnit = record.getEfficiencyUnit();
			} else
			{
				if (!Utils2.isNullOrEmpty(record.getNickname()))
					efficiencyUnit = record.getNickname();
			}

		}

		AppLog.logInfo("EVPHV_UI", logPrefix + ": efficiencyUnit=" + efficiencyUnit);

		// グラフの背景用画像
		int backgroundid;

		// 燃費単位に応じたグラフ上の最大値の設定
		if (efficiencyUnit.equals("Km/kWh"))
		{

			backgroundid = Utils2.getSbResourceId(this, "panel_kmkwh", "drawable");

		} else if (efficiencyUnit.equals("Km/L"))
		{

			backgroundid = Utils2.getSbResourceId(this, "panel_kml", "drawable");

			graphMax = 100;

		} else if (efficiencyUnit.equals("Miles/kWh"))
		{

			graphMax = 20;

			backgroundid = Utils2.getSbResourceId(this, "panel_mikwh", "drawable");

		} else if (efficiencyUnit.equals("MPG"))
		{

			backgroundid = Utils2.getSbResourceId(this, "panel_mpg", "drawable");

			graphMax = 100;

		} else
		{
			// An unrecognised unit falls back on powerType to choose both the background and the
			// scale.
			AppLog.logInfo("EVPHV_UI", logPrefix + ": efficiencyUnit is failed");

			if (powerType.equals("_EV_"))
			{
				backgroundid = Utils2.getSbResourceId(this, "panel_kmkwh", "drawable");

			} else
			{
				backgroundid = Utils2.getSbResourceId(this, "panel_kml", "drawable");

				graphMax = 100;
			}

		}

		AppLog.logInfo("EVPHV_UI", logPrefix + ": grafMax=" + graphMax);

		// The chosen background goes on the cost pane only.
		FrameLayout fl = (FrameLayout)findViewById(R.id.paneCostHitstory);

		// 背景画像設定
		fl.setBackgroundResource(backgroundid);

		initScreen(monthlyRecordsByMonth, graphMax);

		TextView txtCostUnit = (TextView)findViewById(R.id.txtCostUnit);
		// コスト表示タブのコストの単位
		if (powerType.equals("_EV_"))
		{
			// The cost unit label is a string resource looked up by name at runtime, with a
			// different name for "_EV_".
			txtCostUnit.setText(getResources().getIdentifier("CTL05036_230A", "string", getPackageName()));
		} else
		{
			txtCostUnit.setText(getResources().getIdentifier("CTL05036_395A", "string", getPackageName()));
		}

		AppLog.logInfo("EVPHV_UI", logPrefix + ".onResume <<<----------");
	}
}
