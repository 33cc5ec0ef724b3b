// Stand-in for the Baidu navigation SDK (a navigation engine, not rebuilt): builds the navigation view from the trip Bundle: a plain view naming start and end.
package com.baidu.navisdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BNavigator {
    static final String START_LAT = "start_lat";
    static final String START_LON = "start_lon";
    static final String START_NAME = "start_name";
    static final String END_LAT = "end_lat";
    static final String END_LON = "end_lon";
    static final String END_NAME = "end_name";

    public static View createView(Context context, Bundle trip) {
        TextView view = new TextView(context);
        view.setText(trip.getString(START_NAME) + " (" + trip.getDouble(START_LAT) + ", " + trip.getDouble(START_LON)
                + ") → " + trip.getString(END_NAME) + " (" + trip.getDouble(END_LAT) + ", " + trip.getDouble(END_LON) + ")");
        return view;
    }
}
