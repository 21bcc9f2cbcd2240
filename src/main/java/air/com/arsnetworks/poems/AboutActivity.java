/*
 * Shows a plain centred screen, built in code without a layout, with the app name on one line and
 * MainActivity.getVersionName() on the next.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.ferdosi.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + MainActivity.getVersionName());
        setContentView(text);
    }
}
