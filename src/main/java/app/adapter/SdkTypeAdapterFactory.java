/*
 * Gives Gson a dedicated adapter for each of a fixed set of SDK graph and POI classes and AWS
 * logging and transfer classes, picking it by the exact raw class Gson asks for. Every adapter is
 * built from the calling Gson instance plus the same two static helper objects, so all adapters
 * this factory creates share one field index and one name adapter. A class with no branch yields
 * null, which lets Gson go on to its other registered factories.
 */
package app.adapter;

import com.amazonaws.logging.AndroidLog;
import com.amazonaws.logging.ApacheCommonsLogging;
import com.amazonaws.logging.OptimizedAndroidLogTypeAdapter;
import com.amazonaws.logging.OptimizedApacheCommonsLoggingTypeAdapter;
import com.amazonaws.mobileconnectors.s3.transferutility.OptimizedTransferNetworkConnectionTypeTypeAdapter;
import com.amazonaws.mobileconnectors.s3.transferutility.OptimizedTransferUtilityOptionsTypeAdapter;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkConnectionType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.quarelia.sdk.graph.Area;
import com.quarelia.sdk.graph.Building;
import com.quarelia.sdk.graph.EdgeDetailTypeAdapter;
import com.quarelia.sdk.graph.Floor;
import com.quarelia.sdk.graph.FloorMapTypeAdapter;
import com.quarelia.sdk.graph.GpsTrapArea;
import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.GraphEdge;
import com.quarelia.sdk.graph.GraphEdgeTypeAdapter;
import com.quarelia.sdk.graph.GraphEntryTypeAdapter;
import com.quarelia.sdk.graph.GraphTypeAdapter;
import com.quarelia.sdk.graph.LayerTypeAdapter;
import com.quarelia.sdk.graph.LinkTypeAdapter;
import com.quarelia.sdk.graph.Polygon;
import com.quarelia.sdk.graph.PolygonDataTypeAdapter;
import com.quarelia.sdk.graph.SpatialIndex;
import com.quarelia.sdk.graph.Vertex;
import com.quarelia.sdk.graph.VertexTypeAdapter;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.PoiEventMetadataAdapter;
import com.quarelia.sdk.poi.PoiGridAdapter;
import com.quarelia.sdk.poi.PoiMetadataAdapter;
import com.quarelia.sdk.poi.PoiTriggerMetadataAdapter;
import com.quarelia.sdk.poi.PoiTypeAdapter;
import com.quarelia.sdk.poi.FloatGrid;

public final class SdkTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Created once when the class loads and handed to every adapter built below, whichever factory
     * instance builds it.
     */
    private static final FieldIndex FIELD_INDEX = new FieldIndex();
    private static final FieldNameAdapter FIELD_NAMES = new FieldNameAdapter();

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // The comparisons use ==, so only an exact class match picks an adapter; a subclass of
        // Vertex, for example, falls through to null. A parameterized request such as List<Vertex>
        // has raw type List, matches no branch, and is left to Gson's own collection handling.
        Class rawType = typeToken.getRawType();
        if (rawType == AndroidLog.class) {
            // The cast to TypeAdapter<T> is unchecked, so the compiler does not tie the adapter to the
            // tested class. Each branch has to build the adapter for exactly the class it tests.
            return (TypeAdapter<T>) new OptimizedAndroidLogTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        // Each test names a different class, so at most one branch can match, and reordering the
        // branches does not change which adapter is returned.
        if (rawType == GraphEdge.class) {
            return (TypeAdapter<T>) new GraphEdgeTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        // Adapter names do not always follow the class they serve. Here Building gets
        // FloorMapTypeAdapter, and GpsTrapArea, Graph, Floor, Area and SpatialIndex likewise get
        // the adapter whose read builds that class, whatever its name.
        if (rawType == Building.class) {
            return (TypeAdapter<T>) new FloorMapTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        // FloatGrid comes from the POI package and is paired with the POI grid adapter, not with
        // any graph adapter.
        if (rawType == FloatGrid.class) {
            return (TypeAdapter<T>) new PoiGridAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == Polygon.class) {
            return (TypeAdapter<T>) new PolygonDataTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        // Nested POI classes are separate classes under ==, so the POI.class branch does not cover
        // them and each needs its own test.
        if (rawType == POI.PoiTriggerMetadata.class) {
            return (TypeAdapter<T>) new PoiTriggerMetadataAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == POI.PoiEventMetadata.class) {
            return (TypeAdapter<T>) new PoiEventMetadataAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        // The AWS logging and transfer utility types are handled here as well, with the same
        // constructor arguments as the SDK adapters.
        if (rawType == ApacheCommonsLogging.class) {
            return (TypeAdapter<T>) new OptimizedApacheCommonsLoggingTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == TransferNetworkConnectionType.class) {
            return (TypeAdapter<T>) new OptimizedTransferNetworkConnectionTypeTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == TransferUtilityOptions.class) {
            return (TypeAdapter<T>) new OptimizedTransferUtilityOptionsTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == Graph.class) {
            return (TypeAdapter<T>) new LayerTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == GpsTrapArea.class) {
            return (TypeAdapter<T>) new LinkTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == Floor.class) {
            return (TypeAdapter<T>) new EdgeDetailTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == Vertex.class) {
            return (TypeAdapter<T>) new VertexTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        // This branch matches only POI itself; the nested metadata classes have their own
        // branches.
        if (rawType == POI.class) {
            return (TypeAdapter<T>) new PoiTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == Area.class) {
            return (TypeAdapter<T>) new GraphEntryTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == POI.PoiMetadata.class) {
            return (TypeAdapter<T>) new PoiMetadataAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        if (rawType == SpatialIndex.class) {
            return (TypeAdapter<T>) new GraphTypeAdapter(gson, FIELD_INDEX, FIELD_NAMES);
        }
        // Null is the Gson signal that this factory does not handle the type, so a new class needs
        // its own branch above or it falls through to the next factory Gson has registered.
        return null;
    }
}
