/*
 * Inflates every view-binding class that has a source file in the databinding source folder and
 * checks each returns a root view. File names are turned into class names in this package and each
 * class's static inflate(LayoutInflater) is called by reflection. Failures thrown inside inflate
 * are gathered, so one run reports every broken binding, and a final count check fails the run if
 * too few bindings were found.
 */
package com.zenbeno.nektarapps.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/** Every view-binding class binds the layout it names: the ids and view classes match. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void eachBindingInflatesAndBindsItsLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The app theme is set first, so layouts that use theme attributes resolve.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A relative path, resolved from the directory the tests run in.
        File dir = new File("src/main/java/com/zenbeno/nektarapps/databinding");
        List<String> failures = new ArrayList<>();
        int bound = 0;
        for (String file : dir.list()) {
            String name = getClass().getPackage().getName() + "." + file.replace(".java", "");
            try {
                // inflate is static, hence the null receiver; anything it throws arrives wrapped
                // in InvocationTargetException, whose cause is recorded.
                Object binding = Class.forName(name).getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertNotNull(((ViewBinding) binding).getRoot());
                bound++;
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + e.getCause());
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        // Requires more than 80 bindings, so an empty or wrong directory cannot pass.
        assertTrue(bound > 80);
    }
}
