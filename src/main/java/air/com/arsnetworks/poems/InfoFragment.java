/*
 * Shows the name and description of the poet fixed by BuildConfig.POET_ID, reusing the
 * fragment_text layout for the title and the body.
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

public class InfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        try (DatabaseHelper database = new DatabaseHelper(getContext())) {
            Cursor poet = database.getPoet(BuildConfig.POET_ID);
            // moveToFirst places the cursor on the row matched by the id.
            poet.moveToFirst();
            ((TextView) view.findViewById(R.id.tv_title)).setText(poet.getString(0));
            ((TextView) view.findViewById(R.id.tv_body)).setText(poet.getString(1));
            poet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }
}
