package com.melneren.econnect.act;

import android.widget.RadioGroup;

/**
 * TABの選択処理。
 */
class TabSelectListener implements RadioGroup.OnCheckedChangeListener {
    final Main mainActivity;

    TabSelectListener(Main main) {
        this.mainActivity = main;
    }

    /**
     * call for click.
     *
     * @param radioGroup ラジオグループ。
     * @param checkedId  押下ボタンの id。
     */
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Also fires for checks made in code and for a cleared group (checkedId -1).
        mainActivity.onTabChanged(radioGroup, checkedId);
    }
}
