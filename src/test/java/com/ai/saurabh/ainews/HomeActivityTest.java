/*
 * Tests drive Home_Activity under Robolectric through the Start helpers, with the app's Settings
 * pointed at a local EverythingServer that answers from a JSON data file. A test launches the
 * screen, performs user actions such as drawer items, taps, refresh, back and the Settings dialog,
 * then checks the toolbar title, list rows, empty view and started intents. A @Before step zeroes
 * a static field, so state from one test cannot leak into the next.
 */
package com.ai.saurabh.ainews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import newsapi.EverythingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Path relative to the working directory; its articles produce the six rows asserted in
     * homeFeedShowsTheServiceArticlesInItsOrder.
     */
    private static final String DATA = "stubs/everything.json";

    /** Writes a data file for the news stand-in with the given articles. */
    private static String data(String articles) throws Exception {
        // articles is the comma-joined body of the array, so an empty string yields
        // {"articles":[]}; the file's path is later read by the EverythingServer constructor.
        Path file = Files.createTempFile("articles", ".json");
        Files.write(file, ("{\"articles\":[" + articles + "]}").getBytes());
        return file.toString();
    }

    /** Each test starts as a fresh process would: Robolectric keeps static fields between tests. */
    @Before
    public void freshProcess() throws Exception {
        // setInt(null, 0) works only while Home_Activity keeps a static int named value; a rename
        // makes every test fail with NoSuchFieldException.
        Field value = Home_Activity.class.getDeclaredField("value");
        value.setAccessible(true);
        value.setInt(null, 0);
    }

    private static String title(Home_Activity home) {
        // Reads the Toolbar view, which is what the user sees, rather than the activity's own
        // title.
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Launches the app with the news stand-in serving stubs/everything.json. */
    private static Home_Activity launchHome() throws Exception {
        // serve must come first: launch starts the load, which reads the news_service address from
        // Settings.
        Start.serve(DATA);
        return Start.launch(new Intent());
    }

    private static List<String> titles(Home_Activity home) {
        List<String> titles = new ArrayList<>();
        for (String row : Start.rows(home)) {
            // Rows read "title | description | date", so index 0 of the split on the escaped
            // separator is the title.
            titles.add(row.split(" \\| ")[0]);
        }
        return titles;
    }

    @Test
    public void offlineStartShowsMessageAndRefreshLoadsTheLastTopic() throws Exception {
        // The server is set up even while offline, so the later refresh has an address to load
        // from.
        Start.serve(DATA);
        Start.network(false);
        Home_Activity home = Start.launch(new Intent());
        assertEquals("Home", title(home));
        assertEquals(View.GONE, home.findViewById(R.id.pro).getVisibility());
        assertEquals("NO INTERNET CONNECTION", ((TextView) home.findViewById(R.id.textview_emptytext)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_refresh).getVisibility());
        // A drawer topic picked while offline is what the later refresh loads.
        Start.act(home, "Artificial Neural Network");
        Start.network(true);
        Start.act(home, "refresh");
        // Refresh starts a new Home_Activity rather than reloading in place; Start.open launches
        // it and waits for its load.
        home = (Home_Activity) Start.open(shadowOf(home.getApplication()).getNextStartedActivity());
        assertEquals("Artificial Neural Network", title(home));
        // Of the six articles in DATA, one matches this topic.
        assertEquals(Collections.singletonList("Artificial neural network learns to read old handwriting"), titles(home));
    }

    /** An empty "articles" array, an error status that leaves the body empty, and an article that fails to parse. */
    @Test
    public void loadWithoutArticlesShowsTheEmptyView() throws Exception {
        // Arrays.asList evaluates all three serve calls before looping, leaving Settings at the
        // last address, so pointAt restores each in turn. The "/missing" path is not
        // /v2/everything, so the server answers 404 with {"status":"error"}.
        for (String address : Arrays.asList(Start.serve(data("")), Start.serve(DATA) + "/missing",
                Start.serve(data("{\"title\":\"Blockchain news\"}")))) {
            Start.pointAt(address);
            Home_Activity home = Start.launch(new Intent());
            TextView empty = home.findViewById(R.id.textview_emptytext);
            assertEquals(Collections.emptyList(), Start.rows(home));
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals("NO EARTHQUAKE DATA", empty.getText().toString());
        }
    }

    @Test
    public void homeFeedShowsTheServiceArticlesInItsOrder() throws Exception {
        Home_Activity home = launchHome();
        assertEquals("Home", title(home));
        // Whole rows are compared, so description and formatted date are checked too: a
        // publishedAt date is shown in the "Mon, 14 Dec 2026" form.
        assertEquals(Arrays.asList(
                "Artificial intelligence audits blockchain smart contracts | An AI tool finds bugs in blockchain code. | Mon, 14 Dec 2026",
                "Machine learning model predicts crop yields | Researchers trained a machine learning model on satellite images. | Sat, 12 Dec 2026",
                "Banks test blockchain for cross-border payments | Five banks settle payments on a shared blockchain ledger. | Fri, 11 Dec 2026",
                "Blockchain ledger tracks shipping containers | Ports share container records on a blockchain. | Fri, 11 Dec 2026",
                "Chip makers race to build artificial intelligence accelerators | New chips promise faster artificial intelligence at lower power. | Thu, 10 Dec 2026",
                "Artificial neural network learns to read old handwriting | An artificial neural network transcribes letters from the 1800s. | Wed, 9 Dec 2026"),
                Start.rows(home));
    }

    @Test
    public void settingsSaveTheNewsServiceAndReload() throws Exception {
        String address = Start.serve(DATA);
        Home_Activity home = Start.launch(new Intent());
        Start.act(home, "settings");
        // The dialog's field is prefilled with the address currently saved in Settings.
        assertEquals(address, Start.field((AlertDialog) ShadowDialog.getLatestDialog()).getText().toString());
        // A second server on its own port; saving its address makes the open screen reload from it
        // without a relaunch.
        String other = new EverythingServer(data("{\"title\":\"Home robots learn machine learning\",\"description\":\"Lab news\","
                + "\"content\":\"\",\"url\":\"https://news.example/robots\",\"urlToImage\":null,\"publishedAt\":\"2026-12-01T10:00:00Z\"}")).address();
        Start.act(home, "save " + other);
        assertEquals(Collections.singletonList("Home robots learn machine learning | Lab news | Tue, 1 Dec 2026"), Start.rows(home));
    }

    @Test
    public void topicIsTitledAndListedNewestFirstEachArticleOnce() throws Exception {
        Home_Activity home = launchHome();
        Start.act(home, "Blockchain");
        assertEquals("Blockchain", title(home));
        // Only three of the six articles mention blockchain, listed newest first.
        assertEquals(Arrays.asList("Artificial intelligence audits blockchain smart contracts",
                "Banks test blockchain for cross-border payments", "Blockchain ledger tracks shipping containers"), titles(home));
        // A date in another form is shown as sent, and its article comes last in a topic.
        Start.serve(data("{\"title\":\"Banks test blockchain\",\"description\":\"Payments\",\"content\":\"\",\"url\":\"\","
                + "\"urlToImage\":null,\"publishedAt\":\"2026-12-12T14:30:00Z\"},{\"title\":\"Blockchain ledger\",\"description\":\"Ports\","
                + "\"content\":\"\",\"url\":\"\",\"urlToImage\":null,\"publishedAt\":\"2026-12-13T10:00:00.5Z\"}"));
        // Picking the same topic again reloads it from the server that was just set up.
        Start.act(home, "Blockchain");
        assertEquals(Arrays.asList("Banks test blockchain | Payments | Sat, 12 Dec 2026", "Blockchain ledger | Ports | 2026-12-13T10:00:00.5Z"),
                Start.rows(home));
    }

    @Test
    public void tapOpensTheArticleInMyWebView() throws Exception {
        Home_Activity home = launchHome();
        // Rows are numbered from 1, so "tap 2" clicks list position 1, the crop-yields article.
        Start.act(home, "tap 2");
        Activity page = Start.open(shadowOf(home.getApplication()).getNextStartedActivity());
        assertEquals("Machine learning model predicts crop yields", page.getTitle().toString());
        assertEquals("https://news.example/crop-yields", Start.loaded(page));
    }

    @Test
    public void shareFeedbackAndRateStartTheirIntentsAndCloseTheDrawer() throws Exception {
        Home_Activity home = launchHome();
        // describe lists extras sorted by key, and array values such as EMAIL go through
        // Arrays.toString, hence the brackets.
        String[][] items = {
                {"Share", "action=android.intent.action.SEND type=text/plain data=null"
                        + " android.intent.extra.TEXT=https://play.google.com/store/apps/details?id=com.ai.example.ainews"},
                {"Send feedback", "action=android.intent.action.SEND type=message/rfc2822 data=null android.intent.extra.EMAIL="
                        + "[feedback@mail.example] android.intent.extra.SUBJECT=Feedback android.intent.extra.TEXT=(Enter your feedback)"},
                {"Rate us", "action=android.intent.action.VIEW type=null data=market://details?id=com.ai.example.ainews"}};
        for (String[] item : items) {
            Start.act(home, item[0]);
            // getNextStartedActivity removes the intent it returns, so each item is checked
            // against only the intent it started.
            assertEquals("Started: " + item[1], Start.describe(shadowOf(home.getApplication()).getNextStartedActivity()));
            assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void backClosesAnOpenDrawerBeforeTheScreen() throws Exception {
        Home_Activity home = launchHome();
        Start.act(home, "drawer");
        // The first back only closes the open drawer; the second finishes the screen.
        Start.act(home, "back");
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        Start.act(home, "back");
        assertTrue(home.isFinishing());
    }

    @Test
    public void dynamicLinkOpensItsDeepLinkAndAPlainLaunchNothing() throws Exception {
        Home_Activity home = launchHome();
        // A plain launch carries no intent data, so the dynamic link lookup yields nothing and no
        // activity is started.
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        // The link query parameter holds the deep link, which opens in MyWebView under the title
        // asserted below.
        home = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link=https://news.example/app")));
        Activity page = Start.open(shadowOf(home.getApplication()).getNextStartedActivity());
        assertEquals("Check out this App", page.getTitle().toString());
        assertEquals("https://news.example/app", Start.loaded(page));
    }
}
