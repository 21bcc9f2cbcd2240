/*
 * Base for the Robolectric tests. start launches MainActivity through Start.launch and keeps its
 * controller, and text reads a TextView by id. The @After hook tears the activity down unless a
 * test already destroyed it.
 */
package air.com.arsnetworks.poems;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;

    MainActivity start() {
        controller = Start.launch(new Intent(Intent.ACTION_MAIN));
        return controller.get();
    }

    String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
