/*
 * Lists poets by id. A tap opens the poet's root category in a CategoryFragment.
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

public class PoetListFragment extends ListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try (DatabaseHelper database = new DatabaseHelper(getContext())) {
            setListAdapter(new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1,
                    database.getPoets(), new String[]{"name"}, new int[]{android.R.id.text1}, 0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor poet = (Cursor) l.getItemAtPosition(position);
        // The row id is the poet id (_id), not a category id, so the root category is read from
        // the tapped row's cat_id column.
        CategoryFragment.open(poet.getLong(poet.getColumnIndex("cat_id")));
    }
}
