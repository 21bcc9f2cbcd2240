/*
 * Lists saved favourites with title and details on two lines, read from FavoritesManager, and
 * opens the tapped one as a poem.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.utils.FavoritesManager;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

public class FavoritesFragment extends ListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The favorite table's _id holds the poem id given to addFavorite, so onListItemClick
        // receives a poem id.
        setListAdapter(new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_2,
                new FavoritesManager(getContext()).getFavorites(), new String[]{"title", "details"},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        PoemInfo.open(id);
    }
}
