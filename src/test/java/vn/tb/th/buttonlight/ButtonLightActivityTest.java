/*
 * Runs the app under Robolectric, with each test building a fresh ButtonLightActivity through
 * start(). A test takes the fragment that start() finds in the content area and acts on
 * preferences by key, either through tap() or by calling their listeners directly. Settings.System
 * values written before start() are the state the screen is expected to show. Values read back
 * after a tap check what the fragment wrote. Because every test calls start() again, controller
 * always refers to the latest activity only.
 */
package vn.tb.th.buttonlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Each job, run from ButtonLightActivity as a launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class ButtonLightActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ActivityController<ButtonLightActivity> controller;

    private ButtonLightFragment start() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // fragment has already loaded its preferences when it is returned.
        controller = Robolectric.buildActivity(ButtonLightActivity.class).setup();
        // The activity places the fragment under android.R.id.content, so that id finds it; the
        // cast fails if anything else sits there.
        return (ButtonLightFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void tap(ButtonLightFragment fragment, String key) {
        // Clicking through the preference screen goes through the same path as a user tap, so
        // change listeners and click handlers run as they would on a device.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView inside the shown dialog; otherwise the cast or the getText
        // call fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startOpensSettingsScreenUnderActionBar() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ButtonLightActivity.class.getName(), launch.getComponent().getClassName());
        ButtonLightFragment fragment = start();
        assertTrue(controller.get().getSupportActionBar().isShowing());
        // The screen is expected to hold exactly four top-level preferences.
        assertEquals(4, fragment.getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void resumeShowsCurrentSettings() throws Exception {
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        // 500 is one of the list's known timeouts and maps to list index 3.
        Settings.System.putInt(resolver, "button_key_light", 500);
        ButtonLightFragment fragment = start();
        SwitchPreference vibration = (SwitchPreference) fragment.findPreference("button_vibration");
        ListPreference light = (ListPreference) fragment.findPreference("button_light");
        assertFalse(vibration.isChecked());
        assertEquals("3", light.getValue());
        assertEquals("500 milliseconds", light.getSummary());

        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        // 42 matches no known timeout, so the entry falls back to index 5, whose timeout of 1500
        // shows as 1.5 seconds.
        Settings.System.putInt(resolver, "button_key_light", 42);
        // Pausing and then resuming checks that the fragment re-reads settings on resume and not
        // only when it is created.
        controller.pause().resume();
        assertTrue(vibration.isChecked());
        assertEquals("5", light.getValue());
        assertEquals("1.5 seconds", light.getSummary());
    }

    @Test
    public void choosingEntryStoresItsTimeout() throws Exception {
        ListPreference light = (ListPreference) start().findPreference("button_light");
        // The test calls the listener the way the list would on a choice. Entry 0 maps to timeout
        // -1, shown as Always on, and returning true lets the list keep the new value.
        assertTrue(light.getOnPreferenceChangeListener().onPreferenceChange(light, "0"));
        assertEquals(-1, Settings.System.getInt(resolver, "button_key_light"));
        assertEquals("Always on", light.getSummary());
    }

    @Test
    public void tappingSwitchFlipsHapticFeedback() throws Exception {
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        ButtonLightFragment fragment = start();
        tap(fragment, "button_vibration");
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        // A second tap checks that the switch flips the setting back, so both directions are
        // covered.
        tap(fragment, "button_vibration");
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED));
    }

    @Test
    public void aboutShowsVersionDeveloperAndEmail() {
        tap(start(), "about");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version: 1.1.5", text(dialog, R.id.version));
        assertEquals("Developer: Example Studio", text(dialog, R.id.dev));
        assertEquals("Email: developer@mail.example", text(dialog, R.id.email));
        assertEquals("Button Light", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal is posted to the main looper, so the looper is idled before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensMarketAsNewTaskOrNothing() {
        ButtonLightFragment fragment = start();
        tap(fragment, "review");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=vn.tb.th.buttonlight"), market.getData());
        // The rate intent must carry the new-task flag.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent. The second tap must neither crash nor record a started activity.
        shadowOf(app).checkActivities(true);
        tap(fragment, "review");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unwritableSettingsOpenGrantScreenWithoutRefresh() {
        // Denying the write-settings app op for this app's uid is how the test makes writing
        // unavailable before start().
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ButtonLightFragment fragment = start();
        // The grant screen must be the first activity started, before any other launch.
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals(Uri.parse("package:vn.tb.th.buttonlight"), grant.getData());
        // The unchecked switch and the list with no value show that the fragment is expected not
        // to read the settings when it cannot write them.
        assertFalse(((SwitchPreference) fragment.findPreference("button_vibration")).isChecked());
        assertNull(((ListPreference) fragment.findPreference("button_light")).getValue());
    }
}
