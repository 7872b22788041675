// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.logging;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import com.amazonaws.NoJsonTypeAdapter;
import com.google.gson.Gson;

/**
 * Stand-in for the Gson adapter that the shipped build's optimizer made for the AWS SDK's AndroidLog.
 */
public class OptimizedAndroidLogTypeAdapter extends NoJsonTypeAdapter<AndroidLog> {

    public OptimizedAndroidLogTypeAdapter(Gson gson, FieldIndexer reader, FieldWriter writer) {
    }
}
