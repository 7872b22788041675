package com.quarelia.sdk.graph;

import com.google.b.ah;
import com.google.b.l;
import com.google.b.d.a_2;
import com.google.b.d.d_2;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.json.UsableAdapter;

/**
 * @see Area
 */
public final class GraphEntryTypeAdapter extends ah  implements UsableAdapter {
    private l gson;
    private FieldIndexer fieldReader;
    private FieldWriter fieldWriter;

    public GraphEntryTypeAdapter(l gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    /**
     * A NULL token yields null; otherwise Area.readJson reads the fields with fieldReader.
     */
    @Override
    public Area a(a_2 jsonReader) {
        if (jsonReader.Py() == com.google.b.d.c_2.NULL) {
            jsonReader.se();
            return null;
        }

        Area target = new Area();
        target.readJson(gson, jsonReader, fieldReader);
        return target;
    }

    /**
     * A null source never reaches writeJson; Area writes its own fields.
     */
    @Override
    public void a(d_2 jsonWriter, Object source) {
        if (source == null) {
            jsonWriter.PM();
            return;
        }

        Area target = (Area) source;
        target.writeJson(gson, jsonWriter, fieldWriter);
    }
}
