/*
 * Shows news articles for one of five topics in a list with a navigation drawer. Choosing a topic
 * stores its index in the static value, and checkConnectivity then starts NewsLoader. On a
 * background thread the loader builds that topic's URL with the saved service address and fetches
 * the body through QueryUtils. onLoadFinished parses the body into Word items, re-sorts topic
 * results by date and hands them to MyAdapter. The settings menu item changes the service address,
 * and a dynamic link in the launching intent opens its target in MyWebView.
 */
package com.ai.saurabh.ainews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;

import org.json.JSONException;

public class Home_Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LoaderManager.LoaderCallbacks<String> {
    private FirebaseAnalytics analytics;
    private MyAdapter adapter;
    private ArrayList<Word> new_details;
    /**
     * Selected topic index: 0 Home, 1 artificial intelligence, 2 machine learning, 3 neural
     * networks, 4 blockchain. It is static so the static NewsLoader can read it on its background
     * thread, and so it survives the new activity instance that the refresh button starts. It must
     * be set before checkConnectivity starts a load.
     */
    private static int value;
    /**
     * Written on the loader's background thread and kept between loads. A load that starts no
     * request returns whatever an earlier load stored here.
     */
    private static String response;
    private static final String TAG = "MAIN_ACTIVITY";
    private View emptyView;
    private ProgressBar progressBar;
    private TextView errorText;
    private Button refreshButton;
    private Toolbar toolbar;
    private ListView listView;
    /**
     * Each topic URL begins with NEWSAPI. loadInBackground swaps that prefix for the saved service
     * address and keeps the path and query, so a saved value equal to NEWSAPI leaves the URL
     * unchanged.
     */
    private static final String ARTIFICIAL_INTELLIGENCE = "https://newsapi.org/v2/everything?q=artificial intelligence OR ai&language=en&sortBy=relevency&apiKey=YOUR_NEWSAPI_KEY";
    private static final String ARTIFICIAL_NEURAL_NETWORK = "https://newsapi.org/v2/everything?q=artificial neural network&sortBy=relevancy&language=en&apiKey=YOUR_NEWSAPI_KEY";
    private static final String BIGDATA = "https://newsapi.org/v2/everything?q=big data&sortBy=relevancy&language=en&apiKey=YOUR_NEWSAPI_KEY";
    private static final String BLOCKCHAIN = "https://newsapi.org/v2/everything?q=blockchain&sortBy=relevancy&language=en&apiKey=YOUR_NEWSAPI_KEY";
    /**
     * Home is the only query that asks the service for publishedAt order, and it is not re-sorted
     * locally.
     */
    private static final String HOME = "https://newsapi.org/v2/everything?q=artificial intelligence OR machine learning OR artificial neural network OR blockchain NOT smartphone&language=en&sortBy=publishedAt&apiKey=YOUR_NEWSAPI_KEY";
    private static final String MACHINE_LEARNING = "https://newsapi.org/v2/everything?q=machine learning&language=en&sortBy=relevency&apiKey=YOUR_NEWSAPI_KEY";
    /** Settings key of the news service's address, which replaces NEWSAPI in the URLs above. */
    private static final String NEWS_SERVICE = "news_service";
    /**
     * Default for the NEWS_SERVICE preference, and also the prefix that gets replaced.
     */
    private static final String NEWSAPI = "https://newsapi.org";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Home");
        progressBar = findViewById(R.id.pro);
        errorText = findViewById(R.id.textview_emptytext);
        refreshButton = findViewById(R.id.button_refresh);
        // Hidden until checkConnectivity finds no network.
        refreshButton.setVisibility(View.GONE);
        // This is the same view as errorText, so whatever message is set on errorText is what the
        // list shows while it is empty.
        emptyView = findViewById(R.id.textview_emptytext);
        listView = findViewById(R.id.list);
        toolbar.setTitle("Home");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Open the clicked article in the web view
                Word currentDetails = adapter.getItem(position);
                Intent intent = new Intent(Home_Activity.this,MyWebView.class);
                intent.putExtra("URL", currentDetails.getmUrl());
                intent.putExtra("TITLE", currentDetails.getmTitle());
                Home_Activity.this.startActivity(intent);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches a fresh Home_Activity whose onCreate checks connectivity again; value
                // is static, so the same topic reloads.
                Intent refreshIntent = new Intent(Home_Activity.this,Home_Activity.class);
                startActivity(refreshIntent);
            }
        });
        // Runs only after the views are looked up, because the offline branch uses the progress
        // bar, error text, refresh button and list.
        checkConnectivity();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // If the launching intent carries a dynamic link, its deep link opens in MyWebView.
        // Without one, the success callback gets null and nothing happens, and failures are
        // ignored.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            analytics = FirebaseAnalytics.getInstance(Home_Activity.this);
                            Uri deepLink = pendingDynamicLinkData.getLink();

                            // Uses the same URL and TITLE extras as the list's click handler.
                            Intent intent = new Intent(Home_Activity.this, MyWebView.class);
                            intent.putExtra("URL", deepLink.toString());
                            intent.putExtra("TITLE", "Check out this App");
                            Home_Activity.this.startActivity(intent);

                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item opens the service address dialog instead of a settings screen.
        if (id == R.id.action_settings) {
            settingsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the navigation drawer selection: loads the chosen topic,
     * shares the app, sends feedback or rates the app.
     *
     * @param item the selected menu item
     * @return true to show the item as selected
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each topic item sets value before calling checkConnectivity, because the loader reads
        // value when it runs. The numbers 1 to 4 match the titles in updateUI and the branches in
        // loadInBackground.
        if (id == R.id.home) {
            value = 0;

            checkConnectivity();

        } else if (id == R.id.artificial_intelligence) {
            value = 1;
            checkConnectivity();


        } else if (id == R.id.machine_learning) {
            value = 2;
            checkConnectivity();
        } else if (id == R.id.artificial_neural_networks) {
            value = 3;
            checkConnectivity();
        } else if (id == R.id.blockchain) {
            value = 4;
            checkConnectivity();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_send) {
            sendMail();

        } else if (id == R.id.nav_rate_us) {
            rateApp();

        }

        // The drawer closes for every item, including ones that match no branch.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the store page to rate this app.
     */
    private void rateApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ai.example.ainews"));
        startActivity(rateIntent);
    }

    /**
     * Shares the store link of this app.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ai.example.ainews");
        startActivity(shareIntent);
    }


    /**
     * Sends feedback mail to the developer.
     */
    private void sendMail() {
        String[] TO = {"feedback@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // The MIME type of an email message, so the chooser offers mail apps.
        emailIntent.setType("message/rfc2822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "(Enter your feedback)");

        startActivity(emailIntent);
    }


    /**
     * Asks for the news service's address; saving it reloads the current topic from there.
     */
    private void settingsMenu() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final EditText address = new EditText(this);
        // Pre-fills the field with the saved address, or NEWSAPI if none is saved yet.
        address.setText(preferences.getString(NEWS_SERVICE, NEWSAPI));
        new AlertDialog.Builder(this).setTitle("News service").setView(address)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes to disk later but updates the in-memory preferences at
                        // once, so the load started next already reads the new address.
                        preferences.edit().putString(NEWS_SERVICE, address.getText().toString()).apply();
                        // value is unchanged, so this reloads the current topic from the new
                        // address.
                        checkConnectivity();
                    }
                }).show();
    }


    /**
     * Creates the loader that fetches the JSON response through {@link QueryUtils}.
     */
    @Override
    @NonNull
    public Loader<String> onCreateLoader(int id, @Nullable Bundle args) {
        // initLoader calls this only when no loader with id 0 exists yet; later calls reuse the
        // same NewsLoader.
        return new NewsLoader(this);

    }


    /**
     * Called on the UI thread after loadInBackground has finished.
     *
     * @param loader
     * @param data
     */
    @Override
    public void onLoadFinished(@NonNull Loader<String> loader, String data) {
        // An empty body, or one that fails to parse, gives an empty list.
        try {
            new_details = QueryUtils.extractArticles(data);
        } catch (JSONException e) {
            e.printStackTrace();
            new_details = new ArrayList<>();
        }
        // Only topic results 1 to 4 are re-sorted newest first.
        if (value == 1 | value == 2 | value == 3 | value==4) {
            new_details = sortByDate();
        }
       // Hides the spinner whether or not any articles arrived.
       progressBar.setVisibility(View.GONE);
        updateUI(new_details);
        errorText.setText("NO EARTHQUAKE DATA");
        listView.setEmptyView(emptyView);

    }

    /**
     * Sorts the articles by their publish date
     * so that the most recent is on top.
     * @return
     */
    private ArrayList<Word> sortByDate() {
        // Parses every publishedAt, sorts the dates newest first, then appends the articles whose
        // date equals each distinct sorted date. dt has 100 slots, one per article index. A date
        // in another form counts as 1970, so its article comes last.
        ArrayList<Word> sorted = new ArrayList<>();
        ArrayList<Date> dates = new ArrayList<>();
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date[] dt = new Date[100];
        for (int i = 0; i < new_details.size(); i++) {
            try {
                dt[i] = isoFormat.parse(new_details.get(i).getDt());
            } catch (ParseException e) {
                e.printStackTrace();
                dt[i] = new Date(0);
            }
            dates.add(dt[i]);
        }
        Collections.sort(dates, Collections.reverseOrder());
        Date docDate = null;
        // Duplicates are removed so that equal dates append their articles only once. For example,
        // dates 10:00, 9:00, 10:00 sort to 10:00, 10:00, 9:00, and the set keeps 10:00 and 9:00.
        // The result is articles 0 and 2 in their original order, then article 1.
        for (Date date : new LinkedHashSet<>(dates)) {
            for( int i =0;i<new_details.size();i++){

                Word article = new_details.get(i);

                try {
                    docDate = isoFormat.parse(article.getDt());
                } catch (ParseException e) {
                    e.printStackTrace();
                    docDate = new Date(0);
                }
                // Both sides are parsed from the same string with the same format, so each article
                // matches exactly one distinct date, including the Date(0) of an unparseable one.
                if (docDate.compareTo(date) == 0) {

                    sorted.add(article);
                }
            }
        }
        return sorted;
    }

    /**
     * Sets the title for the selected topic and shows the articles in the list.
     *
     * @param new_details
     */
    private void updateUI(ArrayList<Word> new_details) {
        // A value outside 0 to 4 leaves the title as it was.
        if (value == 0){
            getSupportActionBar().setTitle("Home");
        }
        else if (value == 1) {
            getSupportActionBar().setTitle("Artificial Intelligence");
        } else if(value == 2){
            getSupportActionBar().setTitle("Machine Learning");
        }
        else if (value == 3) {
            getSupportActionBar().setTitle("Artificial Neural Network");
        }
          else if(value==4){
            getSupportActionBar().setTitle("Blockchain");

        }

        // A new adapter is built for every load rather than updating the old one; the list's click
        // listener reads items through this field.
        adapter = new MyAdapter(this, new_details);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<String> loader) {

    }


    /**
     * Fetches the JSON response for the selected topic in the background.
     */
    private static class NewsLoader extends AsyncTaskLoader<String> {
        public NewsLoader(@NonNull Context context) {
            super(context);
        }


        @Nullable
        @Override
        public String loadInBackground() {
            URL url;
            // The address is read on every load, so one saved in settings takes effect on the next
            // forceLoad.
            String service = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(NEWS_SERVICE, NEWSAPI);
            try {
                // value is read here, on the loader thread when the load runs, not at the moment
                // the load was requested.
                if (value == 0) {
                    url = QueryUtils.createUrl(HOME.replace(NEWSAPI, service));
                    response = QueryUtils.makeHttpReq(url);
                } else if (value == 1) {
                    url = QueryUtils.createUrl(ARTIFICIAL_INTELLIGENCE.replace(NEWSAPI, service));
                    response = QueryUtils.makeHttpReq(url);
                } else if (value == 2) {
                    url = QueryUtils.createUrl(MACHINE_LEARNING.replace(NEWSAPI, service));
                    response = QueryUtils.makeHttpReq(url);
                } else if (value==3){
                    url = QueryUtils.createUrl(ARTIFICIAL_NEURAL_NETWORK.replace(NEWSAPI, service));
                    response = QueryUtils.makeHttpReq(url);
                }
                else if (value==4){
                    url = QueryUtils.createUrl(BLOCKCHAIN.replace(NEWSAPI, service));
                    response = QueryUtils.makeHttpReq(url);
                }
            } catch (IOException e) {
                // After an IOException the load returns an empty response, not the last load's.
                Log.e(TAG, "httprequest is not called");
                response = "";
            }
            // Returns an empty string when makeHttpReq gets a malformed URL, a non-200 status or a
            // failed connection.
            return response;

        }
    }


    /**
     * Starts loading the news if a network is available, otherwise shows an error.
     */
    public void checkConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            // After the first call, initLoader returns the existing loader, and NewsLoader does
            // not start itself. forceLoad is what runs loadInBackground again with the current
            // value and address.
            getSupportLoaderManager().initLoader(0, null, this).forceLoad();
            Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();

        } else {
            // Offline: the spinner stops, the message appears in the empty view and the refresh
            // button becomes usable.
            progressBar.setVisibility(View.GONE);
            errorText.setText("NO INTERNET CONNECTION");
            refreshButton.setVisibility(View.VISIBLE);
            listView.setEmptyView(emptyView);
        }
    }
}
