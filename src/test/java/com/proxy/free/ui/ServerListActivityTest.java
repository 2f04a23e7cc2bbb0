/*
 * Tests of the server list opened from NewMainActivity. prepare() sets standin.data, starts
 * StandInServers, dismisses the privacy policy and then fills DataCenter for server types 2 and 0
 * on a background thread, waiting up to 20 s. launchMain() and openList() depend on that data.
 * openList() clicks the locations entry and waits for three rows. rows() keys the rows by their
 * shown name, so the tests look servers up by country, not by position. One test checks pings, the
 * selection mark and the optimal button; the other drives pull-to-refresh and picks a server from
 * the new list.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.ads.nativead.DataCenter;
import app.util.AppPreferences;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ServerListActivityTest {

    private Activity main;

    @Before
    public void prepare() {
        // The data directory property is set before start() so that StandInServers.start() runs
        // with it.
        System.setProperty("standin.data", "src/test/resources/mainscreen");
        StandInServers.start();
        AppPreferences.INSTANCE.dismissPrivacyPolicy();
        // A one-element array serves as a flag that the lambda can set. The loop refreshes type 2
        // and then type 0, so DataCenter is left on type 0.
        boolean[] done = new boolean[1];
        new Thread(() -> {
            for (int type : new int[]{2, 0}) {
                DataCenter.instance.setServerType(type);
                DataCenter.instance.refreshServers(true, type);
            }
            done[0] = true;
        }).start();
        assertTrue(Host.until(() -> done[0], 20000));
    }

    private void launchMain() {
        // Runs 500 ms so the main screen finishes its startup work before it is clicked.
        main = Host.launch(new Intent(Host.app(), NewMainActivity.class));
        Host.run(500);
    }

    private RecyclerView openList() {
        main.findViewById(R.id.layout_locations).performClick();
        Host.run(100);
        // Host.top() is now the list screen opened over main.
        RecyclerView list = Host.top().findViewById(R.id.recycler_view);
        // Waits up to 5 s for three bound rows.
        assertTrue(Host.until(() -> list.getChildCount() == 3, 5000));
        return list;
    }

    /**
     * HashMap.put replaces an earlier row with the same name, so duplicate country names would
     * collapse to one entry.
     */
    private static Map<String, View> rows(RecyclerView list) {
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(), row);
        }
        return rows;
    }

    private static String ping(View row) {
        return ((TextView) row.findViewById(R.id.tv_time_out)).getText().toString();
    }

    private static boolean marked(View row) {
        return ((CheckBox) row.findViewById(R.id.iv_selected)).isChecked();
    }

    private String location() {
        return ((TextView) main.findViewById(R.id.tv_server_location)).getText().toString();
    }

    @Test
    public void listShowsTheServersOfTheTypeAndMarksTheSelectedOne() {
        // With auto select off and the current host set to the UK server's host, that row is the
        // one marked.
        AppPreferences.INSTANCE.setAutoSelect(false);
        AppPreferences.INSTANCE.setCurrentServerHost("gb.unreachable.invalid");
        launchMain();
        Map<String, View> rows = rows(openList());
        assertEquals(3, rows.size());
        View gb = rows.get("United Kingdom");
        View us = rows.get("United States");
        // The unreachable server shows "time out", while the reachable one shows one to three
        // digits followed by "ms".
        assertEquals("time out", ping(gb));
        assertTrue(ping(us), ping(us).matches("\\d{1,3}ms"));
        assertTrue(marked(gb));
        assertFalse(marked(us) || marked(rows.get("Japan")));
        // Runs 1 s so the flag images, which load after the rows appear, are drawn.
        Host.run(1000);
        assertNotNull(((ImageView) us.findViewById(R.id.iv_flag)).getDrawable());
        // The first iv_selected found in the list screen is unchecked while a specific server is
        // chosen; after the optimal button it is checked.
        assertFalse(((CheckBox) Host.top().findViewById(R.id.iv_selected)).isChecked());
        // The optimal button closes the list, puts United States (the server that answered the
        // ping) on the main screen and turns auto select on.
        Host.top().findViewById(R.id.btn_optimal).performClick();
        Host.run(500);
        assertEquals(main, Host.top());
        assertEquals("United States", location());
        assertTrue(AppPreferences.INSTANCE.isAutoSelect());
        // When the list is reopened under auto select, no server row is marked.
        RecyclerView list = openList();
        assertTrue(((CheckBox) Host.top().findViewById(R.id.iv_selected)).isChecked());
        for (View row : rows(list).values()) {
            assertFalse(marked(row));
        }
    }

    @Test
    public void pullToRefreshReloadsTheListAndThePickedServerStays() throws Exception {
        AppPreferences.INSTANCE.setAutoSelect(true);
        launchMain();
        RecyclerView list = openList();
        SwipeRefreshLayout refresh = Host.top().findViewById(R.id.layout_refresh);
        // The property changes only after the list is open, so the data from the refreshed
        // directory is read only by the refresh the drag triggers. That data holds two servers,
        // Germany among them.
        System.setProperty("standin.data", "src/test/resources/mainscreen/refreshed");
        // A synthetic drag down the middle of the layout: down at y 10, then moves in 20-pixel
        // steps to 1000, each timed at down plus y ms, then up.
        long down = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        Host.run(500);
        // The list is still refreshing right after the gesture.
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's animation but not the draw pass that ends it.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        // setAccessible is needed because View.onAnimationEnd is protected.
        animationEnd.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(refresh.getChildAt(i));
            }
        }
        // Waits up to 20 s for Germany, then 200 ms more for the refreshing flag to clear.
        assertTrue(Host.until(() -> rows(list).containsKey("Germany"), 20000));
        Host.run(200);
        assertFalse(refresh.isRefreshing());
        assertEquals(2, list.getChildCount());
        // Clicking a row picks that server, closes the list and updates the main screen's location
        // text.
        rows(list).get("Germany").performClick();
        Host.run(500);
        assertEquals(main, Host.top());
        assertEquals("Germany", location());
    }
}
