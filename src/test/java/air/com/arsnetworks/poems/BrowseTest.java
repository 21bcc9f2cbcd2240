/*
 * Drives the app by tapping visible texts and ids through Start.tap, then checks what PoemInfo
 * published, what the views show, and which intents the app started. It covers reading, copying
 * and sharing a poem, back navigation, the poet list, the about-poet and text screens, and the
 * right-hand menu.
 */
package air.com.arsnetworks.poems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.arsnetworks.poems.ferdosi.R;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BrowseTest extends AppTest {
    private Intent nextStarted() {
        // Each call consumes one recorded activity start, so successive calls return the starts in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void browsingToAPoemShowsItAndCopyAndShareCarryIt() {
        MainActivity activity = start();
        Start.tap("فهرست");
        Start.tap("آغاز کتاب");
        Start.tap("گفتار اندر ستایش خرد");
        assertEquals("گفتار اندر ستایش خرد", PoemInfo.poemTitle);
        assertEquals("فردوسی - آغاز کتاب", PoemInfo.poemDetails);
        assertEquals("کنون ای خردمند وصف خرد\nبدین جایگه گفتن اندرخورد\nخرد بهتر از هر چه ایزد بداد\n"
                + "ستایش خرد را به از راه داد", PoemInfo.poemText);
        assertEquals(PoemInfo.poemText, text(R.id.tv_body));
        // PoemInfo leaves the tapped poem's id in MainActivity.currentPoemId.
        assertEquals(102, MainActivity.currentPoemId);
        Start.tap("ib_LeftMenu");
        Start.tap("کپی");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PoemInfo.poemText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Start.tap("ib_LeftMenu");
        Start.tap("ارسال");
        // The share is wrapped in a chooser, so the real send intent is the chooser's
        // EXTRA_INTENT.
        String shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith(PoemInfo.poemText));
        assertTrue(shared.contains("PlayStore: " + activity.getString(R.string.play_store)));
    }

    @Test
    public void backGoesBackAndLeavesOnlyFromTheMenu() {
        MainActivity activity = start();
        Start.tap("فهرست");
        Start.tap("آغاز کتاب");
        activity.onBackPressed();
        // Idling lets the queued back-stack change finish before the next tap searches the
        // windows.
        shadowOf(Looper.getMainLooper()).idle();
        Start.tap("پادشاهی کیومرث");
        Start.tap("ib_Home");
        assertTrue(MainActivity.menuFragment.isVisible());
        activity.onBackPressed();
        // From the menu, back finishes the activity instead of popping further.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void poetsAboutThePoetAndTextShowTheirData() {
        // Cleared first because poemText is static and may still hold a poem from an earlier test.
        PoemInfo.poemText = null;
        MainActivity activity = start();
        Start.tap("متن شعر");
        assertEquals(activity.getString(R.string.no_poem), text(R.id.tv_body));
        Start.tap("ib_Home");
        Start.tap("شاعران");
        Start.tap("سعدی");
        Start.tap("بنی آدم");
        assertEquals("سعدی - گلستان", PoemInfo.poemDetails);
        Start.tap("ib_Home");
        Start.tap("متن شعر");
        assertEquals("بنی آدم\n\n" + PoemInfo.poemText, text(R.id.tv_body));
        Start.tap("ib_Home");
        Start.tap("درباره شاعر");
        assertEquals("فردوسی", text(R.id.tv_title));
    }

    @Test
    public void rightMenuMailsSupportAndOpensAbout() {
        start();
        Start.tap("ib_RightMenu");
        Start.tap("ارسال ایمیل به پشتیبانی");
        // As with sharing, the mail intent is wrapped in a chooser.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("support@poems-publisher.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App: Ferdosi\nOS Version: "));
        Start.tap("ib_RightMenu");
        Start.tap("درباره برنامه");
        // The started About intent is replayed in a separately built activity, and the first child
        // of its content root is the TextView.
        ViewGroup about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get()
                .findViewById(android.R.id.content);
        assertEquals("فردوسی\n4.3.1", ((TextView) about.getChildAt(0)).getText().toString());
    }
}
