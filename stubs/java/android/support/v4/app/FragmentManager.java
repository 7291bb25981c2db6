// Stand-in for the Android support library's FragmentManager: hands on to the framework's.
package android.support.v4.app;

import android.app.Fragment;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentById(int id) {
        return manager.findFragmentById(id);
    }
}
