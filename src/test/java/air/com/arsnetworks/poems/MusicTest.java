/*
 * Robolectric tests of the background music. A create listener collects every MediaPlayer the app
 * builds, and playing() checks the first one. The first test turns music on with the mute button
 * and off with the settings checkbox, and checks that player, preference, checkbox and icon agree.
 * The second checks that a saved preference starts music on each launch and that destroying the
 * activity stops BackgroundMusicService.
 */
package air.com.arsnetworks.poems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.arsnetworks.poems.ferdosi.R;
import air.com.arsnetworks.poems.utils.BackgroundMusicService;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class MusicTest extends AppTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * An empty list counts as silent, and only the earliest created player is checked.
     */
    private boolean playing() {
        return !players.isEmpty() && players.get(0).isPlaying();
    }

    private void assertMusic(boolean on, int icon) {
        assertEquals(on, playing());
        // The default is the opposite of the expected value, so a missing key fails the check.
        assertEquals(on, preferences.getBoolean("musicPlay", !on));
        assertEquals(on, ((CheckBox) MainActivity.settingsFragment.getView()).isChecked());
        assertEquals(icon, shadowOf(((ImageButton) controller.get().findViewById(R.id.ib_Mute)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void muteButtonAndSettingsToggleTheMusic() {
        // Registered before start() so the player created during launch is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
        Start.tap("ib_LeftMenu");
        Start.tap("تنظیمات");
        assertFalse(playing());
        Start.tap("ib_Mute");
        assertMusic(true, R.drawable.ic_volume_up_white);
        // Pausing the activity must halt playback, and resuming must restart it.
        controller.pause();
        assertFalse(playing());
        controller.resume();
        assertTrue(playing());
        // Taps the checkbox by its label, which should turn all four indicators off together.
        Start.tap("موسیقی پس زمینه");
        assertMusic(false, R.drawable.ic_volume_off_white);
    }

    @Test
    public void eachStartPlaysAsThePreferenceSaysUntilDestroyed() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // commit() writes synchronously, so the value is stored before start() reads it.
        preferences.edit().putBoolean("musicPlay", true).commit();
        start();
        assertTrue(playing());
        controller.pause().stop().destroy();
        assertEquals(BackgroundMusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Cleared so playing() inspects the player made by the second start, not the old one.
        players.clear();
        start();
        assertTrue(playing());
    }
}
