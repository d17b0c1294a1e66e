/*
 * Dialog button handler whose click simply cancels the dialog it belongs to.
 */
package com.melneren.econnect.generic;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
