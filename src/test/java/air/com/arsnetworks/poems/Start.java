// The app's start: Robolectric, its host here, runs MainActivity, taps the views named in -Dtaps (texts or ids),
// delivers the push alert in -Dalert, and writes the screen to target/screen.png.
package air.com.arsnetworks.poems;

import static org.robolectric.Shadows.shadowOf;

import air.com.arsnetworks.poems.utils.BackgroundMusicService;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Prepares the environment before the activity exists: every MediaPlayer source reports a 1500
     * ms duration, AsyncTasks run inline, and binding to BackgroundMusicService returns the binder
     * of a service built here, so the activity's bind succeeds. It then sets up MainActivity and
     * drains the main looper so queued work has run before the caller taps.
     */
    static ActivityController<MainActivity> launch(Intent intent) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application application = RuntimeEnvironment.getApplication();
        BackgroundMusicService service = Robolectric.buildService(BackgroundMusicService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, BackgroundMusicService.class), service.onBind(intent));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void tap(String name) {
        Application application = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when name is not an id resource, and then name is matched
        // against view text instead.
        int id = application.getResources().getIdentifier(name, "id", application.getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Searches windows from the newest down, so a popup or dialog above the activity is tried
        // first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = id != 0 ? windows.get(i).findViewById(id) : find(windows.get(i), name);
            // Skips hidden matches, so a view in a fragment that is not showing cannot be tapped.
            if (view != null && view.isShown()) {
                click(view);
                // Idling runs the fragment transactions and other work the click posted, so the
                // next tap sees the new screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("Nothing to tap: " + name);
    }

    /**
     * A depth-first search in child order, where the first TextView whose text equals text exactly
     * wins; buttons match too because they are TextViews.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View view) {
        // A tap on a list row must reach the AdapterView's item click. This loop climbs the
        // ancestors to the first one inside an AdapterView and sends the click there with its
        // position and id, which onListItemClick then receives.
        for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Outside any list, the view's own click listener runs.
        view.performClick();
    }

    @Test
    public void start() throws IOException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // With -Dalert set, the launch intent carries SERVICE_ALERT_ACTION with a fixed title and
        // the alert text as extras.
        if (System.getProperty("alert") != null) {
            intent.setAction("SERVICE_ALERT_ACTION").putExtra("title", "پیام").putExtra("alert", System.getProperty("alert"));
        }
        ActivityController<MainActivity> controller = launch(intent);
        for (String name : System.getProperty("taps", "").split(",")) {
            // Splitting an empty property yields one empty name, which is skipped here.
            if (!name.isEmpty()) {
                tap(name);
            }
        }
        // A second of simulated time lets pending animations and delayed posts run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = controller.get().getWindow().getDecorView();
        screen.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws each window, popups included, onto one bitmap at its on-screen offset to compose
        // the whole screen.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            int[] location = new int[2];
            window.getLocationOnScreen(location);
            canvas.save();
            canvas.translate(location[0], location[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the fragment in the container, the last toast, the next started activity and
        // whether the activity is finishing.
        System.out.println("Screen: " + controller.get().getSupportFragmentManager()
                .findFragmentById(air.com.arsnetworks.poems.ferdosi.R.id.container).getClass().getSimpleName());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.out.println("Finishing: " + controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
