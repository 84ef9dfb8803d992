package com.ai.saurabh.ainews;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * This {@link MyAdapter} knows how to create a list item layout for each word
 * in the data source (a list of {@link Word} objects).
 *
 * These list item layouts will be provided to an adapter view like ListView
 * to be displayed to the user.
 *
 */
public class MyAdapter extends ArrayAdapter<Word> {

    private Word currentWord;

    private ImageView imageView;

    /**
     * Resource id 0 is passed because getView inflates list_item itself.
     */
    public MyAdapter(@NonNull Home_Activity context, ArrayList<Word> words) {
        super(context, 0, words);
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View listItemView = convertView;
        // Reuses a recycled row when one is given and inflates only otherwise.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item, parent, false);
        }

        // currentWord and imageView are reassigned for every row, and loadImageFromUrl reads
        // imageView, so both must be set before that call.
        currentWord = getItem(position);
        imageView = listItemView.findViewById(R.id.image);
        loadImageFromUrl(currentWord.getmImageurl());

        //displays the title of the article
        TextView titleView = listItemView.findViewById(R.id.plc1);
        titleView.setText(currentWord.getmTitle());// Sets the content of the text view
        //displays the description
        TextView descriptionView = listItemView.findViewById(R.id.plc2);
        descriptionView.setText(currentWord.getmDescription());

        TextView date = listItemView.findViewById(R.id.dt);
        Date docDate = null;
        // 'T' and 'Z' are matched as literal characters. The Z stands for UTC, so the time is read
        // in UTC and shown as a date in the default time zone.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, d MMM yyyy");


        try {
            docDate = isoFormat.parse(currentWord.getDt());

        } catch (ParseException e) {
            e.printStackTrace();
            // A date in another form is shown as the service sent it.
            date.setText(currentWord.getDt());
            return listItemView;
        }
        date.setText(dayFormat.format(docDate));


        return listItemView;
    }


    private void callWebView() {
        Intent intent = new Intent(getContext(), MyWebView.class);
        intent.putExtra("URL", currentWord.getmUrl());
        getContext().startActivity(intent);
    }


    private void loadImageFromUrl(String url) {
     // Picasso rejects an empty path with IllegalArgumentException. The catch shows the same
     // colour as the load error fallback.
     try{
         Picasso.get().load(url)
                 .error(R.color.magnitude1)
                 .fit()
                 .into(imageView);

     } catch (IllegalArgumentException ignored){
         imageView.setImageResource(R.color.magnitude1);

     }

    }
}
