/*
 * Shows one checkbox as the whole settings view, mirroring the static MainActivity.musicPlaying
 * flag. A click asks MainActivity to start or stop the music, saves the resulting flag under
 * "musicPlay" in the default shared preferences, then re-syncs the box from that flag.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.ferdosi.R;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class SettingsFragment extends Fragment {
    private CheckBox musicCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        musicCheckBox = new CheckBox(getContext());
        musicCheckBox.setText(R.string.music);
        refreshMusicState();
        musicCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.setMusicPlaying((AppCompatActivity) getActivity(), musicCheckBox.isChecked());
                // Saves MainActivity.musicPlaying rather than isChecked(), so the stored value is
                // whatever setMusicPlaying left in the flag.
                PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit()
                        .putBoolean("musicPlay", MainActivity.musicPlaying).apply();
                refreshMusicState();
            }
        });
        return musicCheckBox;
    }

    /**
     * Uses the field set in onCreateView, so calling it earlier throws NullPointerException.
     */
    public void refreshMusicState() {
        musicCheckBox.setChecked(MainActivity.musicPlaying);
    }
}
