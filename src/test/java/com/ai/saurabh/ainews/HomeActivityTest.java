package com.ai.saurabh.ainews;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String DATA = "stubs/everything.json";

    /** Each test starts as a fresh process would: Robolectric keeps static fields between tests. */
    @Before
    public void freshProcess() throws Exception {
        Field value = Home_Activity.class.getDeclaredField("value");
        value.setAccessible(true);
        value.setInt(null, 0);
    }

    private static String title(Home_Activity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void offlineStartShowsMessageAndRefresh() throws Exception {
        Start.serve(DATA);
        Start.network(false);
        Home_Activity home = Start.launch(new Intent());
        assertEquals("Home", title(home));
        assertEquals(View.GONE, home.findViewById(R.id.pro).getVisibility());
        assertEquals("NO INTERNET CONNECTION", ((TextView) home.findViewById(R.id.textview_emptytext)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_refresh).getVisibility());
    }
}
