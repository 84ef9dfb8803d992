/*
 * Fetches a URL's body as a string and parses the news JSON into Word objects. The activity's
 * loader calls createUrl and then makeHttpReq on its background thread, and onLoadFinished later
 * calls extractArticles on the result. A malformed URL, a non-200 status or a failed connection or
 * read all end in an empty string, which extractArticles turns into an empty list.
 */
package com.ai.saurabh.ainews;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods related to requesting and receiving the news data.
 */
public final class QueryUtils {


    /**
     * Returns null for a malformed address instead of throwing; makeHttpReq then returns an empty
     * string.
     */
    public static URL createUrl(String stringUrl) {
        URL url = null;
        try {
            url = new URL(stringUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String makeHttpReq(URL url) throws IOException {
        String jsonResponse = "";
        Log.e("Q", "in httprequestfns");

        // A null URL yields an empty body without opening a connection.
        if (url==null)
            return jsonResponse;


        HttpURLConnection urlconnection =null;
        InputStream inputStream =null;

        try {
            urlconnection = (HttpURLConnection) url.openConnection();
            urlconnection.setRequestMethod("GET");
            urlconnection.connect();    // blocks until the server responds
            // Only a 200 response has its body read; any other status leaves jsonResponse empty,
            // so the service's error body is never parsed.
            if (urlconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlconnection.getInputStream();
                jsonResponse = readFromStream(inputStream);

            } else {
                Log.e("Q", "EXCEPTION");

            }


        } catch (IOException e) {
            if (urlconnection == null) {
                Log.e("Q", "EXCEPTION");
            }

        } finally {
            if (urlconnection != null)
                urlconnection.disconnect();
            if (inputStream != null) {
                Log.e("Q", "EXCEPTION");

                inputStream.close();
            }
        }
        Log.e("Q", "jsonResponse returned successfully");
        return jsonResponse;
    }


    /**
     * Called by the above method for reading a stream
     *
     * @param stream
     * @return
     * @throws IOException
     */
    private static String readFromStream(InputStream stream) throws IOException {
        StringBuilder output = new StringBuilder();
        Log.e("Q", "IN READFROM STREAM FNS");
        if (stream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(stream, Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // readLine drops the line breaks, so the lines are joined directly; JSON still parses
            // because newlines between tokens are only whitespace.
            String line = reader.readLine();

            while (line != null) {
                output.append(line);
                line = reader.readLine();
            }
        }

        return output.toString();
    }


    /**
     * Returns a list of {@link Word} objects that has been built up from
     * parsing a JSON response.
     *
     * @return
     */
    public static ArrayList<Word> extractArticles(String jsonResponse) throws JSONException {
        ArrayList<Word> articles = new ArrayList<>();
        // Null or empty input gives an empty list, like an empty "articles" array.
        if (TextUtils.isEmpty(jsonResponse)) {
            return articles;
        }


        JSONObject root = new JSONObject(jsonResponse);
        // Throws JSONException if the body has no "articles" array; onLoadFinished then shows an
        // empty list.
        JSONArray articleArray = root.getJSONArray("articles");

        Log.e("Q", "IN EXTRACT FEATURE FNS");

        for (int i = 0; i < articleArray.length(); i++) {
            JSONObject article = articleArray.getJSONObject(i);

            // getString throws when any of these keys is missing, so one incomplete article fails
            // the whole parse, not just that entry.
            String title = article.getString("title");
            String description = article.getString("description");
            String content = article.getString("content");
            String url = article.getString("url");
            String dt = article.getString("publishedAt");
            String image = article.getString("urlToImage");


            articles.add(new Word(title,description,content, url,dt,image));
        }
        return articles;
    }

}
