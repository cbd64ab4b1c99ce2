// A plain stand-in for the statistics service, which is not rebuilt here: it only logs the event
// names that the app reports.
package com.base.statistic.stats_core;

import android.content.Context;
import android.util.Log;

public class StatsCore {
    public static void a(Context context, String event) {
        Log.d("StatsCore", event);
    }
}
