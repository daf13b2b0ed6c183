// Stand-in for appcompat-v7's AppCompatActivity: a platform Activity whose toolbar becomes the platform action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // A new wrapper on every call; appcompat returns one instance.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
