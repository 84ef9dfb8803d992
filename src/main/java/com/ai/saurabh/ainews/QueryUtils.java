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
     * Returns null for a malformed address; makeHttpReq turns a null URL into an empty string.
     */
    public static URL createUrl(String url) {
        URL wtf = null;
        try {
            wtf = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return wtf;
    }

    /**
     * Returns "" for a null URL, a non-200 status or a caught IOException. Only closing the stream
     * can still throw.
     */
    public static String makeHttpReq(URL wtf) throws IOException {
        String jason = "";
        Log.e("Q", "in httprequestfns");

        if (wtf==null)
            return jason;


        HttpURLConnection urlconnection =null;
        InputStream inputStream =null;

        try {
            urlconnection = (HttpURLConnection) wtf.openConnection();
            urlconnection.setRequestMethod("GET");
            urlconnection.connect();    // blocks until the server responds
            // Only status 200 reads a body; every other status leaves the result empty.
            if (urlconnection.getResponseCode() == 200) {
                inputStream = urlconnection.getInputStream();
                jason = readFromStream(inputStream);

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
        Log.e("Q", "jason returned successfully");
        return jason;
    }


    /**
     * Called by the above method for reading a stream
     *
     * @param stream
     * @return
     * @throws IOException
     */
    private static String readFromStream(InputStream stream) throws IOException {
        StringBuilder setooutput = new StringBuilder();
        Log.e("Q", "IN READFROM STREAM FNS");
        if (stream != null) {
            // Decoded as UTF-8. Lines are joined with no separator, which leaves JSON valid
            // because newlines there are only whitespace.
            InputStreamReader inputStreamReader = new InputStreamReader(stream, Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = reader.readLine();

            while (line != null) {
                setooutput.append(line);
                line = reader.readLine();
            }
        }

        return setooutput.toString();
    }


    /**
     * Returns a list of {@link Word} objects that has been built up from
     * parsing a JSON response.
     *
     * @return
     */
    public static ArrayList<Word> extractFet(String jason) throws JSONException {
        ArrayList<Word> earthquakes = new ArrayList<>();
        // Null or empty input gives an empty list, like an empty "articles" array.
        if (TextUtils.isEmpty(jason)) {
            return earthquakes;
        }


        JSONObject first_key = new JSONObject(jason);
        // Throws JSONException when the response has no "articles" array.
        JSONArray details = first_key.getJSONArray("articles");

        Log.e("Q", "IN EXTRACT FEATURE FNS");

        for (int i = 0; i < details.length(); i++) {
            JSONObject details_ = details.getJSONObject(i);

            // Each getString throws if its key is absent. A JSON null value comes back as the text
            // "null".
            String name = details_.getString("title");
            String message = details_.getString("description");
            String buzz = details_.getString("content");
            String mURL = details_.getString("url");
            String dt = details_.getString("publishedAt");
            String image = details_.getString("urlToImage");


            earthquakes.add(new Word(name,message,buzz, mURL,dt,image));
        }
        return earthquakes;
    }

}
