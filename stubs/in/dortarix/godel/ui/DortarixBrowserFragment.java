// Stand-in for the Dortarix browser fragment (the SDK is not served on this machine), whose
// openDortarixConnection warms up the connection to the gateway before the safe browser starts.
// The gateway stand-in needs no connection, so there is nothing to open.
package in.dortarix.godel.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class DortarixBrowserFragment extends Fragment {

    public static void openDortarixConnection(Activity activity) {
    }
}
