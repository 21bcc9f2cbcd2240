/*
 * Shows one level of the category tree, with child categories first and then the poems in that
 * category. The category id arrives in the "catID" argument. Tapping a child category pushes a new
 * CategoryFragment for it, and tapping a poem opens it through PoemInfo.open.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.utils.DatabaseHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;

public class CategoryFragment extends ListFragment {
    /**
     * Each call builds a fresh fragment carrying catId under "catID", which onViewCreated reads
     * back.
     */
    static void open(long catId) {
        Bundle bundle = new Bundle();
        bundle.putLong("catID", catId);
        MainActivity.showFragment(new CategoryFragment(), bundle, true, true, "CategoryFrag");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try (DatabaseHelper database = new DatabaseHelper(getContext())) {
            setListAdapter(new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1,
                    database.getCategoryItems(getArguments().getLong("catID")),
                    new String[]{"title"}, new int[]{android.R.id.text1}, 0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor item = (Cursor) l.getItemAtPosition(position);
        // getCategoryItems gives part 1 to rows from cat and 0 to rows from poem, so id is a
        // category id in the first case and a poem id in the second.
        if (item.getInt(item.getColumnIndex("part")) == 1) {
            open(id);
        } else {
            PoemInfo.open(id);
        }
    }
}
