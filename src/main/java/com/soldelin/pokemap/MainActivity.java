/*
 * Gate in front of the map screen: opens MapsActivity at once when DisclaimerManager already holds
 * an acceptance, and otherwise shows a dialog that cannot be dismissed. Accepting saves the
 * acceptance before opening the map; declining closes the activity without starting another.
 */
package com.soldelin.pokemap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.soldelin.pokemap.util.DisclaimerManager;

/**
 * Asks once for the disclaimer to be accepted, then opens the map. Declining leaves the app.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Once an acceptance is saved, every later launch skips the dialog.
        if (DisclaimerManager.isDisclaimer(this)) {
            openMap();
            return;
        }

        // setCancelable(false) stops back or an outside tap from closing the dialog, so one of its
        // two buttons has to decide.
        new AlertDialog.Builder(this)
                .setMessage(R.string.disclaimer)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the map opens, so the next launch takes the early branch
                        // above.
                        DisclaimerManager.saveDisclaimer(MainActivity.this);
                        openMap();
                    }
                })
                .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Finishing here keeps this activity out of the back stack, so back from the map does not
     * return to it.
     */
    private void openMap() {
        startActivity(new Intent(this, MapsActivity.class));
        finish();
    }
}
