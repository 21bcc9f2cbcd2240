/*
 * Checks under Robolectric what launching the app does: which screen it opens and whether it
 * remembers the reading place, replacing an older database file, showing push alerts that arrive
 * by intent, and posting an installation record over HTTP. Each test drives the activity through
 * start(), close() and the Start helpers, then reads state from MainActivity's static fields.
 */
package air.com.arsnetworks.poems;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.arsnetworks.poems.ferdosi.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class StartupTest extends AppTest {
    @Test
    public void startShowsTheMenuAndKeepsTheReadingPlace() {
        MainActivity activity = start();
        assertTrue(MainActivity.menuFragment.isVisible());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(10, MainActivity.categoryFragment.getArguments().getLong("catID"));
        // The AdView shown fails every load with a no-fill error, so the banner is expected to
        // stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(0, MainActivity.currentPoemId);
        Start.tap("فهرست");
        Start.tap("پادشاهی کیومرث");
        Start.tap("آغاز داستان");
        close();
        // currentPoemId is static and so survives close(); resetting it means the 103 after
        // restart must come from saved state.
        MainActivity.currentPoemId = 0;
        start();
        assertEquals(103, MainActivity.currentPoemId);
    }

    @Test
    public void anOlderDatabaseIsReplaced() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(BuildConfig.DB_NAME);
        file.getParentFile().mkdirs();
        // Creates an empty database at the app's path, with version 0, so startup finds an older
        // file.
        SQLiteDatabase.openOrCreateDatabase(file, null).close();
        start();
        assertEquals(BuildConfig.DB_VERSION, SQLiteDatabase.openDatabase(file.getPath(), null, 0).getVersion());
    }

    @Test
    public void pushAlertShowsItsDialogUnlessEmpty() {
        controller = Start.launch(new Intent("SERVICE_ALERT_ACTION").putExtra("title", "t").putExtra("alert", "پیام"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("پیام", shadowOf(dialog).getMessage());
        Start.tap("بستن");
        assertFalse(dialog.isShowing());
        // A blank alert must not build a dialog, so the latest dialog stays the same instance.
        controller.newIntent(new Intent("SERVICE_ALERT_ACTION").putExtra("alert", " "));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        controller.newIntent(new Intent("SERVICE_ALERT_ACTION").putExtra("alert", "دوم"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void registrationPostsTheInstallation() throws Exception {
        BlockingQueue<String> posts = new ArrayBlockingQueue<>(1);
        // Binds loopback port 3000, where the test expects the app to send its installation post.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 3000), 0);
        server.createContext("/ferdosi/classes/_Installation", exchange -> {
            posts.add(exchange.getRequestMethod() + exchange.getRequestHeaders().getFirst("X-Parse-Client-Key")
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // Status 201 with length -1 sends no response body.
            exchange.sendResponseHeaders(201, -1);
        });
        server.start();
        try {
            start();
            // Returns null after 20 seconds with no post, and startsWith then throws.
            String post = posts.poll(20, TimeUnit.SECONDS);
            assertTrue(post.startsWith("POSTYOUR_PARSE_CLIENT_KEY{"));
            JSONObject json = new JSONObject(post.substring(post.indexOf('{')));
            // FirebaseInstanceId is a singleton whose random token is fixed for the process, so
            // the app and the test see the same value.
            assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), json.getString("deviceToken"));
            assertEquals("ferdosi", json.getString("appName"));
            assertEquals("android", json.getString("deviceType"));
        } finally {
            server.stop(0);
        }
    }
}
