/*
 * Starts the app the way a launcher would, by resolving the manifest's launch intent, and lets the
 * looper run ten seconds of its clock so the splash finishes. `MoooAppTest` reuses both helpers to
 * build its main screen. The test here asserts nothing. It prints whether the splash is still
 * shown, each tab's label with a mark on the selected one, and the mod names listed in the
 * selected tab.
 */
package subregion.subsidy.substantiv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start under Robolectric (mvn -q test -Dtest=MoooStart): opens the manifest's launcher
 * activity, lets the splash finish and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MoooStart
{

    /** The manifest's launcher activity, set up. */
    @SuppressWarnings("unchecked")
    static ActivityController<sli6Pp6Er> moooLaunch() throws ClassNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        // A manifest with no launcher activity gives a null intent here, and the next line then
        // fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loading the class by name ties the test to the manifest's declared launcher. The
        // unchecked cast assumes that activity is a `sli6Pp6Er`.
        return Robolectric.buildActivity((Class<sli6Pp6Er>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** The launcher activity past its splash. */
    static ActivityController<sli6Pp6Er> moooStartMain() throws ClassNotFoundException
    {
        ActivityController<sli6Pp6Er> main = moooLaunch();
        // Ten seconds of looper time is enough for the splash to reach 100% and hide, as
        // `MoooAppTest` checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return main;
    }

    @Test
    public void moooMainScreen() throws ClassNotFoundException
    {
        sli6Pp6Er main = moooStartMain().get();
        System.out.println("Splash: " + (main.findViewById(R.id.mooo_app_load_container).getVisibility() == View.VISIBLE ? "shown" : "gone"));
        // Each pair holds a tab's label view id and its fragment id.
        for (int[] tab : new int[][]{{R.id.mooo_m_a_mods, R.id.mooo_frg_all}, {R.id.mooo_m_f_mods, R.id.mooo_frg_fav}})
        {
            ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(tab[1]).getView();
            System.out.println("Tab: " + ((TextView) main.findViewById(tab[0])).getText() + (list.isShown() ? " (selected)" : ""));
            // The `isShown` check ends the loop at once for the hidden tab, so only the selected
            // tab's mods are printed.
            for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++)
            {
                System.out.println("  " + ((MOOO_McMod) list.getAdapter().getItem(i)).getMoooName());
            }
        }
    }
}
