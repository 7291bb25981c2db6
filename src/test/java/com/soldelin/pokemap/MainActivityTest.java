/*
 * Drives MainActivity through three launches in a row: declining the dialog, accepting it, and a
 * launch after the acceptance has been saved. The saved acceptance carries over between activity
 * instances in one test, which is why the three steps have to run in this order.
 */
package com.soldelin.pokemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling the main looper lets the click's work, such as finish or startActivity, run before
     * the asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void disclaimerDeclinedLeavesAcceptedOnceOpensTheMapFromThenOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining finishes the activity and starts nothing.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting saves the acceptance and starts MapsActivity.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertEquals(MapsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is still the one from the accepting launch, which shows that this
        // launch did not show a new one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
        assertEquals(MapsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
