// Stand-in for the maker's network diagnosis library (not served): it would ping, trace and time the hosts its configuration names; here it only logs that no diagnosis runs, so no host named in the code is ever called.
package app.diagnose;

import android.content.Context;
import android.util.Log;

import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig;

public class NetworkDiagnoseRunner {

    public void start(Context context, NetworkDiagnoseConfig config) {
        Log.i("NetworkDiagnose", "no network diagnosis on this machine");
    }

    /** {@link #start} under the name the settings page calls it. */
    public void launch(Context context, NetworkDiagnoseConfig config) {
        start(context, config);
    }
}
