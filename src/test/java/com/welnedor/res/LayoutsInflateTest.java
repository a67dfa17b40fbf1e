/*
 * Inflates every layout that exists as an XML file under src/main/res/layout and has no <fragment>
 * tag, using a themed FragmentActivity. The root cause of each failure is collected, and one
 * report lists them all. Because of the file check, the test only works when it runs from the
 * module directory.
 */
package com.welnedor.res;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.welnedor.AppStart;
import com.welnedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Every layout the code names inflates with the app's theme: one that can't stops its screen. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppStart.host();
        // AppStart.host() runs first, and the activity gets the app theme so that themed
        // attributes in the layouts resolve while they inflate.
        FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int count = 0;
        // R.layout's public static int fields hold every layout id, including the libraries', and
        // field.getInt(null) reads each id.
        for (Field field : R.layout.class.getFields()) {
            // the app's own layouts; the libraries' are theirs to check
            File file = new File("src/main/res/layout/" + field.getName() + ".xml");
            // the app's own layouts; the libraries' are theirs to check. A layout with <fragment>
            // tags needs the screen that hosts them: the order tracking test opens that one.
            if (!file.exists() || new String(Files.readAllBytes(file.toPath())).contains("<fragment")) {
                continue;
            }
            count++;
            try {
                // The throwaway FrameLayout parent lets the root's layout params resolve, and
                // attachToRoot false keeps the view out of it.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Inflation wraps errors around the real one, so the chain is walked to its last
                // cause to give a readable line.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        // This stops a run from passing with nothing checked: from the wrong working directory no
        // file would exist, and every layout would be skipped.
        assertTrue(count > 100);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
