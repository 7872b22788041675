package com.quarelia.sdk.graph;

import com.google.b.ah;
import com.google.b.l;
import com.google.b.d.a_2;
import com.google.b.d.c_2;
import com.google.b.d.d_2;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.json.UsableAdapter;

/**
 * @see GpsTrapArea
 */
public final class LinkTypeAdapter extends ah implements UsableAdapter {
    private l gson;
    private FieldIndexer fieldReader;
    private FieldWriter fieldWriter;

    public LinkTypeAdapter(l gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    /**
     * A NULL token yields null; otherwise GpsTrapArea.readFields fills a new instance.
     */
    @Override
    public GpsTrapArea a(a_2 jsonReader) {
        if (jsonReader.Py() == c_2.NULL) {
            jsonReader.se();
            return null;
        }

        GpsTrapArea target = new GpsTrapArea();
        target.readFields(gson, jsonReader, fieldReader);
        return target;
    }

    /**
     * Writing goes through GpsTrapArea.writeWithLinks; a null source never reaches it.
     */
    @Override
    public void a(d_2 jsonWriter, Object source) {
        if (source == null) {
            jsonWriter.PM();
            return;
        }

        GpsTrapArea target = (GpsTrapArea) source;
        target.writeWithLinks(gson, jsonWriter, fieldWriter);
    }
}
