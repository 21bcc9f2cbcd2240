/*
 * Shows the last poem loaded by PoemInfo, with the title and text separated by a blank line, or
 * the no_poem string when PoemInfo.poemText is null.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.ferdosi.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        TextView text = view.findViewById(R.id.tv_body);
        if (PoemInfo.poemText == null) {
            text.setText(R.string.no_poem);
        } else {
            // Example: title "بنی آدم" gives "بنی آدم\n\n" followed by the text, as BrowseTest
            // expects.
            text.setText(PoemInfo.poemTitle + "\n\n" + PoemInfo.poemText);
        }
        return view;
    }
}
