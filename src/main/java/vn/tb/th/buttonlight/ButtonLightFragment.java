/*
 * Shows a settings screen that reads and writes two system settings through Utils: the hardware
 * button light timeout and haptic feedback. onAttach stores the host activity, which serves as the
 * Context for every settings call. onCreate loads the preference XML and makes this fragment the
 * listener for each entry. After each change, update() or a re-read shows what the system actually
 * stored. onResume re-syncs both controls only when writing system settings is allowed.
 */
package vn.tb.th.buttonlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class ButtonLightFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Host activity cast in onAttach; used as the Context for every settings read and write and
     * for the about dialog.
     */
    private ButtonLightActivity mActivity;
    /**
     * Found by key in onCreate; onPreferenceClick compares these by reference to tell which entry
     * was tapped.
     */
    private ListPreference button_light;
    private SwitchPreference button_vibration;
    private PreferenceScreen about;
    private PreferenceScreen review;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment sits in any other activity.
        mActivity = (ButtonLightActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so mActivity is also set where only the Activity overload is called.
        mActivity = (ButtonLightActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without write permission the controls keep their XML defaults; re-reading here picks up
        // changes made while the screen was paused.
        if (Utils.canWrite(mActivity)) {
            button_vibration.setChecked(Utils.isVibration(mActivity));
            update();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key below must exist in this XML with the matching preference type, or the casts
        // and listener calls fail.
        addPreferencesFromResource(R.xml.fragment_button_light);
        button_vibration = (SwitchPreference) findPreference("button_vibration");
        button_vibration.setOnPreferenceClickListener(this);
        button_light = (ListPreference) findPreference("button_light");
        button_light.setOnPreferenceClickListener(this);
        button_light.setOnPreferenceChangeListener(this);

        about = (PreferenceScreen) findPreference("about");
        about.setOnPreferenceClickListener(this);

        review = (PreferenceScreen) findPreference("review");
        review.setOnPreferenceClickListener(this);
    }


    private void update() {
        // getLight returns 0 to 5, which indexes both listValues and listEntries, so both arrays
        // need those positions in the same order; e.g. a stored 500 gives index 3.
        button_light.setValue(mActivity.getResources().getStringArray(R.array.listValues)[Utils.getLight(mActivity)]);
        button_light.setSummary(mActivity.getResources().getStringArray(R.array.listEntries)[Utils.getLight(mActivity)]);
    }

    /**
     * Builds the about dialog from dialog_about and fills its version, developer and email labels;
     * OK and a tap outside both dismiss it.
     */
    private void aboutDialog() {
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_about, null);
        AlertDialog.Builder dialogBuider = new AlertDialog.Builder(mActivity);
        dialogBuider.setView(mView);
        dialogBuider.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        Dialog dialogAbout = dialogBuider.create();
        TextView version = mView.findViewById(R.id.version);
        version.setText(getString(R.string.version) + ": 1.1.5");
        TextView dev = mView.findViewById(R.id.dev);
        dev.setText(getString(R.string.dev) + ": Example Studio");

        TextView email = mView.findViewById(R.id.email);
        email.setText(getString(R.string.email) + ": developer@mail.example");


        dialogAbout.setTitle(getString(R.string.app_name));
        dialogAbout.setCanceledOnTouchOutside(true);
        // The window exists once create() has run; gravity centres the dialog on screen.
        WindowManager.LayoutParams lp = dialogAbout.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogAbout.getWindow().setAttributes(lp);
        dialogAbout.show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is the chosen listValues string, parsed as an index and mapped to a raw value,
        // e.g. "3" becomes 500; update() then shows what the system kept, and returning true lets
        // the list save the choice too.
        Utils.setLight(mActivity, Utils.getLightValue(Integer.parseInt(newValue.toString())));
        update();
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // This flips the current system value, not the switch's own checked state. For example,
        // enabled (1) is stored as 0. The switch then re-reads the setting, so it shows what the
        // system kept.
        if (preference == button_vibration) {
            if (Utils.isVibration(mActivity)) {
                Utils.setVibration(mActivity, 0);
            } else {
                Utils.setVibration(mActivity, 1);
            }
            button_vibration.setChecked(Utils.isVibration(mActivity));
        } else if (preference == review) {
            Utils.launchMarket(mActivity);
        } else if (preference == about) {
            aboutDialog();
        }
        return true;
    }
}
