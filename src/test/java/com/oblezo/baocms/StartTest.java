/*
 * Launches MainActivity under Robolectric and checks that its content area holds MineFragment with
 * its menus filled: six cells in the function grid, and four, seven and three rows in the three
 * lists.
 */
package com.oblezo.baocms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oblezo.baocms.activity.MainActivity;
import com.oblezo.baocms.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: `mvn test -Dtest=StartTest` launches the launcher activity under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheAccountTabWithItsMenus() {
        // setupActivity runs the activity through create, start and resume, so the fragment's
        // views exist before they are looked up.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MineFragment);
        assertEquals(6, ((android.widget.GridView) activity.findViewById(R.id.mine_my_function)).getAdapter().getCount());
        assertEquals(4, ((ListView) activity.findViewById(R.id.mine_function_one)).getAdapter().getCount());
        assertEquals(7, ((ListView) activity.findViewById(R.id.mine_function_two)).getAdapter().getCount());
        assertEquals(3, ((ListView) activity.findViewById(R.id.mine_function_three)).getAdapter().getCount());
    }
}
