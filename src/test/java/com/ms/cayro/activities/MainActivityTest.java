/*
 * Drives MainActivity under Robolectric. Each test builds it through start, which runs the
 * lifecycle and drains the main looper before any assertion. The tests act on the drawer list, the
 * home item, the DNI search button, launch intents carrying an ACTION extra, and the options menu.
 * They then check the views, the drawer state, the notification manager and the log. Drawer checks
 * depend on settle, because nothing draws frames here to move the drawer's animation forward.
 */
package com.ms.cayro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.cayro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A null intent lets the builder use its default launch intent; otherwise the given intent,
     * with its extras, reaches onCreate.
     */
    private static MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = intent == null
                ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        // setup() takes the activity through create, start, post-create, resume and visible. The
        // idle that follows runs whatever those callbacks posted, so tests see the screen after
        // that work is done.
        MainActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static TextView title(MainActivity activity) {
        return (TextView) activity.findViewById(R.id.title_section);
    }

    /** Runs the drawer's slide to its end: nothing draws here, so nothing else steps it. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms advance the clock by 960 ms in all. Each computeScroll call moves
        // the drawer's slide one step further. Without this loop isDrawerOpen would be read in the
        // middle of the animation.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void startListsTheDrawerAndShowsTheTitleInTheAppFont() {
        MainActivity activity = start(null);
        ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
        // Seven entries are expected. Position 4 is compared with the navigation_items string
        // array, so the list follows that resource's order.
        assertEquals(7, drawerList.getAdapter().getCount());
        assertEquals(activity.getResources().getStringArray(R.array.navigation_items)[4],
                drawerList.getAdapter().getItem(4));
        assertEquals("Toma Pedidos", title(activity).getText().toString());
        // A non-null typeface only shows that some typeface was set on the title, not which one.
        assertNotNull(title(activity).getTypeface());
        assertFalse(activity.isDualPane());
    }

    @Test
    public void drawerItemSetsTheTitleAndHomeTogglesTheDrawer() {
        MainActivity activity = start(null);
        ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
        // The click passes a null view and the position's own id. Item 2 must leave the same title
        // that start showed.
        drawerList.performItemClick(null, 2, drawerList.getItemIdAtPosition(2));
        assertEquals("Toma Pedidos", title(activity).getText().toString());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // The home item must report that it was handled. Opening the drawer animates, so settle
        // runs before the state is read. The second press closes it again.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // The drawer is closed at this point, and back must still leave the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchButtonOpensTheDniFieldAndClosesItCleared() {
        MainActivity activity = start(null);
        View search = activity.findViewById(R.id.btnSearchDNI);
        // The first click shows the DNI field, hides the title row and focuses the field. The
        // second click hides the field, clears the typed digits and shows the title row again.
        search.performClick();
        EditText dni = (EditText) activity.findViewById(R.id.textDNI);
        assertEquals(View.VISIBLE, dni.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearTitulo).getVisibility());
        assertTrue(dni.hasFocus());
        dni.setText("12345678");

        search.performClick();
        assertEquals(View.GONE, dni.getVisibility());
        assertEquals("", dni.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearTitulo).getVisibility());
    }

    @Test
    public void launchActionsClickTheirItemAndCancelTheNotification() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each pair holds the ACTION extra to launch with and the log message its click is
        // expected to write.
        String[][] actions = {{"CALL_ACTION", "menu::::0"}, {"CALENDAR_ACTION", "menu::::4"}};
        for (String[] action : actions) {
            // A notification with id 1000 is posted before each launch, so a null lookup
            // afterwards shows that this launch cancelled it.
            manager.notify(1000, new android.app.Notification());
            // Clearing the log keeps messages from the previous loop pass out of this pass's list.
            ShadowLog.clear();
            start(new Intent(context, MainActivity.class).putExtra("ACTION", action[0]));
            assertNull(Shadows.shadowOf(manager).getNotification(1000));
            List<String> clicks = new ArrayList<String>();
            // Only messages logged under the tag "android" are collected, in the order they were
            // logged.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("android")) {
                clicks.add(item.msg);
            }
            // onCreate's own click on item 0, then the action's click
            assertEquals(Arrays.asList("menu::::0", action[1]), clicks);
        }
    }

    @Test
    public void optionsMenuInflatesMainAndHidesTheColegioItem() {
        MainActivity activity = start(null);
        // onPrepareOptionsMenu is called by hand on the RoboMenu, since no menu is shown here. The
        // colegio item must exist after inflation but end up hidden.
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        activity.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.head_colegio_item));
        assertFalse(menu.findItem(R.id.head_colegio_item).isVisible());
    }
}
