/*
 * Tests how the main screen leads to Help and Upgrade and how it exits on back. It clicks views
 * and reads the intents Robolectric records instead of starting other activities. Each target
 * activity is then built from its recorded intent and checked on its own.
 */
package com.ralroria.matcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Help, Upgrade and leaving, driven from the main screen; the ads stand-in runs underneath. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent started() {
        // Each call takes the oldest recorded intent not yet read, so a check right after a click
        // sees that click's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void pressBack() {
        // Back is sent as a key down and key up pair, the way a device delivers it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void helpKeyOpensTheHelpText() {
        activity.findViewById(R.id.helpbtn).performClick();
        Intent intent = started();
        assertEquals(Help.class.getName(), intent.getComponent().getClassName());

        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        ViewGroup content = help.findViewById(android.R.id.content);
        // The help layout nests the text one level down: the content view's first child is a
        // container whose first child is the TextView.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
        assertTrue(text.isShown());
    }

    @Test
    public void proKeysOpenUpgradeWhoseButtonsOpenTheStore() {
        activity.findViewById(R.id.E).performClick();
        assertEquals(Upgrade.class.getName(), started().getComponent().getClassName());
        activity.findViewById(R.id.Cbtn).performClick();
        assertEquals(Upgrade.class.getName(), started().getComponent().getClassName());
        activity.findViewById(R.id.Cmat).performClick();
        Intent intent = started();
        assertEquals(Upgrade.class.getName(), intent.getComponent().getClassName());
        // Cmat opens Upgrade instead of selecting its tab, so the A tab stays checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.Amat)).isChecked());

        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class, intent).setup().get();
        // Both buttons on the upgrade screen open the same store page through a view intent.
        for (int id : new int[]{R.id.upbtn, R.id.upbtn2}) {
            upgrade.findViewById(id).performClick();
            Intent store = shadowOf(upgrade).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=r.psy.phy.matcalc.pro", store.getDataString());
        }
    }

    @Test
    public void secondBackPressLeaves() {
        // The first back press only warns with a toast, and the activity finishes on the second.
        pressBack();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }
}
