/*
 * Checks the two persistent lists: favourites must not duplicate a poem, and bookmarks must list
 * each poem read once, newest first. read walks from the home menu through the index to a poem,
 * and addFavorite goes through the left menu and checks the toast.
 */
package air.com.arsnetworks.poems;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {
    private void read(String part, String poem) {
        Start.tap("ib_Home");
        Start.tap("فهرست");
        Start.tap(part);
        Start.tap(poem);
    }

    private void addFavorite(String toast) {
        Start.tap("ib_LeftMenu");
        Start.tap("افزودن به علاقه ها");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavouriteIsAddedOnceAndOpensItsPoem() {
        start();
        read("پادشاهی کیومرث", "آغاز داستان");
        addFavorite("به علاقه ها اضافه شد");
        // A second add of the same poem must report that it is already there instead of adding a
        // row.
        addFavorite("در علاقه ها موجود است");
        read("آغاز کتاب", "گفتار اندر ستایش خرد");
        Start.tap("ib_Home");
        Start.tap("علاقه ها");
        // The poem read afterwards was never added, so exactly one favourite remains.
        assertEquals(1, ((ListFragment) MainActivity.favoritesFragment).getListAdapter().getCount());
        Start.tap("فردوسی - پادشاهی کیومرث");
        assertEquals(103, MainActivity.currentPoemId);
    }

    @Test
    public void bookmarksListThePoemsReadNewestFirst() {
        start();
        read("آغاز کتاب", "گفتار اندر ستایش خرد");
        read("پادشاهی کیومرث", "آغاز داستان");
        read("آغاز کتاب", "به نام خداوند جان و خرد");
        // Rereading the first poem moves it to the top instead of adding a fourth entry.
        read("آغاز کتاب", "گفتار اندر ستایش خرد");
        Start.tap("ib_Home");
        Start.tap("آخرین خوانده ها");
        ListAdapter bookmarks = ((ListFragment) MainActivity.bookmarksFragment).getListAdapter();
        assertEquals(3, bookmarks.getCount());
        assertEquals(102, bookmarks.getItemId(0));
        assertEquals(101, bookmarks.getItemId(1));
        assertEquals(103, bookmarks.getItemId(2));
        Start.tap("آغاز داستان");
        assertEquals(103, MainActivity.currentPoemId);
    }
}
