// Stand-in for Firebase Analytics, which is not served: only getInstance, which Home_Activity calls.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
