/*
 * A bound service that plays one looping raw track. Clients get the service object through
 * LocalBinder.getService and call play, pause or pauseAndRewind on it directly. The MediaPlayer is
 * created on the first prepareTrack or play and released when the service is destroyed.
 */
package air.com.arsnetworks.poems.utils;

import air.com.arsnetworks.poems.ferdosi.R;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class BackgroundMusicService extends Service {
    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;

    public class LocalBinder extends Binder {
        public BackgroundMusicService getService() {
            return BackgroundMusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Creates the player only once; later calls keep the existing player and its position.
     */
    public void prepareTrack() {
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.background_music);
            player.setLooping(true);
        }
    }

    public void play() {
        prepareTrack();
        player.start();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void pauseAndRewind() {
        if (player != null) {
            pause();
            player.seekTo(0);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
