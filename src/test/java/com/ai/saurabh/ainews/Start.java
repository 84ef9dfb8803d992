package com.ai.saurabh.ainews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import newsapi.EverythingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric against the news stand-in in stubs/ and prints what the
 * screen shows after the launch and after each action of -Dactions, separated by commas: a drawer
 * item's title, "drawer" (opens it), "tap N" (row N), "refresh", "back", "settings", "save ADDRESS"
 * (in the Settings dialog). The first action may instead be "offline" (no network until the launch
 * has shown) or "link URL" (a launch with that dynamic link). -Ddata names the stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        List<String> actions = new ArrayList<>(Arrays.asList(System.getProperty("actions", "").trim().split("\\s*,\\s*")));
        String first = actions.get(0);
        Intent launch = first.startsWith("link ") ? new Intent(Intent.ACTION_VIEW, Uri.parse(first.substring(5)))
                : new Intent(Intent.ACTION_MAIN);
        network(!first.equals("offline"));
        if (first.equals("offline") || launch.getData() != null) {
            actions.remove(0);
        }
        serve(System.getProperty("data", "stubs/everything.json"));
        Home_Activity home = show(launch(launch));
        network(true);
        for (String action : actions) {
            if (!action.isEmpty()) {
                System.out.println("> " + action);
                act(home, action);
                home = show(home);
            }
        }
    }

    /** Starts the news stand-in on dataFile and points the app's Settings at it; returns its address. */
    static String serve(String dataFile) throws Exception {
        return pointAt(new EverythingServer(dataFile).address());
    }

    /** Sets the news service's address in the app's Settings, as a save in its dialog does. */
    static String pointAt(String address) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("news_service", address).commit();
        return address;
    }

    static void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Launches Home_Activity as the system would, and waits for the load it starts. */
    static Home_Activity launch(Intent intent) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        int toasts = ShadowToast.shownToastCount();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class, intent).setup().get();
        settle(home, null, toasts);
        return home;
    }

    /** Opens an activity that the app started: MyWebView, or Home_Activity anew. */
    static Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        if (intent.getComponent().getClassName().equals(Home_Activity.class.getName())) {
            return launch(intent);
        }
        return Robolectric.buildActivity(MyWebView.class, intent).setup().get();
    }

    /** Does what a user does for one action of the start. */
    static void act(Home_Activity home, String action) {
        ListView list = home.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        int toasts = ShadowToast.shownToastCount();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        if (action.startsWith("tap ")) {
            list.performItemClick(null, Integer.parseInt(action.substring(4)) - 1, 0);
        } else if (action.equals("refresh")) {
            home.findViewById(R.id.button_refresh).performClick();
        } else if (action.equals("back")) {
            home.onBackPressed();
        } else if (action.equals("drawer")) {
            drawer.openDrawer(GravityCompat.START, false);
        } else if (action.equals("settings")) {
            shadowOf(home).clickMenuItem(R.id.action_settings);
        } else if (action.startsWith("save ")) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            field(dialog).setText(action.substring(5));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
            int item = 0;
            while (item < menu.size() && !menu.getItem(item).getTitle().toString().equalsIgnoreCase(action)) {
                item++;
            }
            if (item == menu.size()) {
                throw new IllegalArgumentException("No such action or drawer item: " + action);
            }
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(menu.getItem(item).getItemId(), 0);
        }
        settle(home, adapter, toasts);
    }

    /** Runs a second of the main looper, and where the action showed the loading toast, until the list is new. */
    private static void settle(Home_Activity home, ListAdapter adapter, int toasts) {
        ListView list = home.findViewById(R.id.list);
        for (int i = 0; i < 10 || ShadowToast.shownToastCount() > toasts && list.getAdapter() == adapter && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            home.findViewById(R.id.drawer_layout).computeScroll(); // a frame's step of the drawer's slide
            if (i >= 10) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Each row of the list as "title | description | date". */
    static List<String> rows(Home_Activity home) {
        ListView list = home.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.plc1)).getText() + " | " + ((TextView) row.findViewById(R.id.plc2)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.dt)).getText());
        }
        return rows;
    }

    static EditText field(AlertDialog dialog) {
        return (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
    }

    /** The address that MyWebView's WebView loaded. */
    static String loaded(Activity page) {
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("Started:");
        if (intent.getComponent() != null) {
            text.append(' ').append(intent.getComponent().getShortClassName());
        }
        text.append(" action=").append(intent.getAction()).append(" type=").append(intent.getType())
                .append(" data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return text.toString();
    }

    /** Prints what the screen shows, and each activity the app started; returns the screen in front. */
    private static Home_Activity show(Home_Activity home) {
        System.out.println("Title: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        List<String> rows = rows(home);
        for (int i = 0; i < rows.size(); i++) {
            System.out.println("  " + (i + 1) + ". " + rows.get(i));
        }
        TextView empty = home.findViewById(R.id.textview_emptytext);
        if (empty.getVisibility() == View.VISIBLE && empty.length() > 0) {
            System.out.println("Empty view: " + empty.getText());
        }
        if (home.findViewById(R.id.button_refresh).getVisibility() == View.VISIBLE) {
            System.out.println("[Refresh]");
        }
        if (((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            System.out.println("Drawer: open");
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Settings dialog, news service: " + field(dialog).getText());
        }
        if (home.isFinishing()) {
            System.out.println("Screen closed");
        }
        for (Intent intent; (intent = shadowOf(home.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println(describe(intent));
            Activity opened = open(intent);
            if (opened instanceof MyWebView) {
                System.out.println("MyWebView: " + opened.getTitle() + ", loading " + loaded(opened));
            } else if (opened != null) {
                home = show((Home_Activity) opened);
            }
        }
        return home;
    }
}
