/*
 * Puts a ButtonLightFragment in the content area. Then, on every create where Utils.canWrite is
 * false, it opens the system write-settings grant screen for this package on top of that fragment.
 */
package vn.tb.th.buttonlight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts ButtonLightFragment. Until the user lets this app modify system settings, it opens the
 * system screen where that is granted.
 */
public class ButtonLightActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call uses replace rather than add, so a recreated activity still holds only one
        // fragment in the content area.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new ButtonLightFragment()).commit();
        if (!Utils.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
    }
}
