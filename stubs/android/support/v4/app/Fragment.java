// Stand-in for support-v4's Fragment: the platform android.app.Fragment (host with getFragmentManager()).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
