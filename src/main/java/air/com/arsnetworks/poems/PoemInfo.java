/*
 * Loads one poem by the "poemID" argument, shows its title and text, and records the visit as a
 * reading place. The loaded title, details and text are also published in static fields, and the
 * id in MainActivity.currentPoemId, for other screens such as TextFragment.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.ferdosi.R;
import air.com.arsnetworks.poems.utils.DatabaseHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

public class PoemInfo extends Fragment {
    /**
     * These hold the last poem loaded by any PoemInfo view and stay set after that view is gone;
     * TextFragment treats a null poemText as no poem.
     */
    public static String poemTitle;
    public static String poemText;
    public static String poemDetails;

    static void open(long poemId) {
        Bundle bundle = new Bundle();
        bundle.putLong("poemID", poemId);
        // Always passes the shared MainActivity.poemFragment instance, with the id under "poemID".
        MainActivity.showFragment(MainActivity.poemFragment, bundle, true, true, "PoemFrag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        long poemId = getArguments().getLong("poemID");
        try (DatabaseHelper database = new DatabaseHelper(getContext())) {
            Cursor poem = database.getPoem(poemId);
            poem.moveToFirst();
            // Columns by position: 0 is the title, 1 is "poet - category", and 2 is the verses
            // joined by newlines, as getPoem selects them.
            poemTitle = poem.getString(0);
            poemDetails = poem.getString(1);
            poemText = poem.getString(2);
            poem.close();
            database.addReadingPlace(poemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MainActivity.currentPoemId = poemId;
        ((TextView) view.findViewById(R.id.tv_title)).setText(poemTitle);
        ((TextView) view.findViewById(R.id.tv_body)).setText(poemText);
        return view;
    }
}
