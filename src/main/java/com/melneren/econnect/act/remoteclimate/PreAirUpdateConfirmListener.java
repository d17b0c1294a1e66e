/*
 * Confirm handler that re-enables the parent Main activity and resets the movie state. It
 * re-enables both buttons and relabels the on button, shows the temperature view, and then asks
 * the data manager for a pre-air update.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class PreAirUpdateConfirmListener implements DialogInterface.OnClickListener {
   final RemoteClimate climate;

    PreAirUpdateConfirmListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ((Main)climate.tabActivity.getParent()).setDisabled(false);
        climate.resetMovieState();
        climate.onButton.setEnabled(true);
        climate.reserveButton.setEnabled(true);
        climate.setButtonLabel(climate.onButton, climate.getMessageText("CTL03013"));
        // 0 is View.VISIBLE, so this shows the temperature view again.
        climate.temperatureView.setVisibility(0);
        // The request goes out only after the UI has been reset, and dataListener receives the
        // result.
        climate.remoteDataManager.preAirUpdate(climate.dataListener);
    }
}
