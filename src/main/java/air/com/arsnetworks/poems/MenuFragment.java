/*
 * Builds the main menu in code as a vertical column of buttons, one per section, labelled from the
 * menu_sections string array. Each button shows a fragment instance held in a static field of
 * MainActivity and passes the matching tag from TAGS.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.ferdosi.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class MenuFragment extends Fragment {
    /**
     * Matched to sections by index, so TAGS, the sections array and menu_sections must keep the
     * same order, and titles needs at least as many entries as sections.
     */
    private static final String[] TAGS = {"CategoryFrag", "BookmarksFrag", "FavoritesFrag", "PoetListFrag", "InfoFrag", "TextFrag"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Fragment[] sections = {MainActivity.categoryFragment, MainActivity.bookmarksFragment,
                MainActivity.favoritesFragment, MainActivity.poetListFragment, MainActivity.infoFragment,
                MainActivity.textFragment};
        String[] titles = getResources().getStringArray(R.array.menu_sections);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < sections.length; i++) {
            final int section = i;
            Button button = new Button(getContext());
            button.setText(titles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.showFragment(sections[section], null, true, true, TAGS[section]);
                }
            });
            layout.addView(button);
        }
        return layout;
    }
}
