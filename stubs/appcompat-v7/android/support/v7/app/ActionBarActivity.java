package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves: support-v4's
 * FragmentActivity with the platform action bar wrapped as the support one.
 */
public class ActionBarActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            // Never null here, unlike appcompat's.
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}
