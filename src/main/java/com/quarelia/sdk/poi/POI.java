/*
 * Models a point of interest: its coordinates, an integer floor, graph membership, a category
 * code, a phase and a status, plus optional metadata with polygons, floor names, event details and
 * trigger details. A Location is split into lat, lng and a floor rounded from altitude, and
 * getLocation lazily rebuilds a cached Location from those parts; the position setters clear that
 * cache. Geometry queries go through getPolygons, which defers to PoiMetadata's lazily built
 * Polygon array, and fall back to haversine distance when there are no polygons. JSON is read and
 * written by hand on Gson streams: a FieldIndexer maps each property name to an integer index that
 * a switch dispatches on, and a FieldWriter writes names by the same indices. Every field written
 * is read back under the same index, and the three nested metadata classes follow the same
 * fromJson/toJson pattern.
 */
package com.quarelia.sdk.poi;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.graph.Building;
import com.quarelia.sdk.graph.Polygon;
import com.quarelia.sdk.graph.Vertex;

import java.io.IOException;
import java.util.Map;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;

public class POI {

	/**
	 * Provider strings are matched against the provider field; in this class only PROVIDER_GOOGLE
	 * is consulted, by isGoogle.
	 */
	public static final String PROVIDER_NAVIN = "navin";
	public static final String PROVIDER_GOOGLE = "google";

	/**
	 * These negative codes for ntype lie below TYPE_DEFAULT and the category codes 1 to 158 that
	 * follow.
	 */
	public static final int TYPE_LONG_CLICK = -1;
	public static final int TYPE_MY_PARKING = -2;

	/**
	 * ntype keeps this value when a constructor does not set it, as in POI(String, Location, int).
	 */
	public static final int TYPE_DEFAULT = 0;

	public static final int TYPE_FACILITIES = 1;
	public static final int TYPE_ATM = 2;
	public static final int TYPE_COOLER = 3;
	public static final int TYPE_SMOKING = 4;
	public static final int TYPE_ELEVATOR = 5;
	public static final int TYPE_RESTAURANT = 6;
	public static final int TYPE_BATHROOM = 7;
	public static final int TYPE_STORE = 8;
	public static final int TYPE_EXIT = 9;
	public static final int TYPE_ENTRANCE = 10;
	public static final int TYPE_STAIRS = 11;
	public static final int TYPE_BAR = 12;
	public static final int TYPE_CAFE = 13;
	public static final int TYPE_FOOTWEAR = 14;
	public static final int TYPE_GIFTS = 15;
	public static final int TYPE_INFANT_FASHION = 16;
	public static final int TYPE_MEN_FASHION = 17;
	public static final int TYPE_WOMEN_FASHION = 18;
	public static final int TYPE_ESCALATOR = 19;
	public static final int TYPE_BUS = 20;
	public static final int TYPE_TAXI = 21;
	public static final int TYPE_TRAIN = 22;
	public static final int TYPE_ENTRANCE_AND_EXIT = 23;
	public static final int TYPE_PARKING = 24;
	public static final int TYPE_WRONG_POI_TYPE_SUPPOSE_TO_BE_BUILDING = 25;
	public static final int TYPE_ENVELOPE = 26;
	public static final int TYPE_ENVELOPE_MAPPING = 27;
	public static final int TYPE_FASHION = 28;
	public static final int TYPE_GROCERY = 29;
	public static final int TYPE_MEDICAL = 30;
	public static final int TYPE_CLINIC = 31;
	public static final int TYPE_DEPARTMENT = 32;
	public static final int TYPE_DOCTOR = 33;
	public static final int TYPE_WINE = 34;
	public static final int TYPE_TOILET_MEN = 35;
	public static final int TYPE_TOILET_WOMEN = 36;
	public static final int TYPE_TOILET_ACCESSIBILITY = 37;
	public static final int TYPE_GATE = 38;
	public static final int TYPE_GATE_ON_LEFT = 39;
	public static final int TYPE_GATE_ON_RIGHT = 40;
	public static final int TYPE_PLACE = 41;
	public static final int TYPE_CLOSURE = 42;
	public static final int TYPE_FOOD = 43;
	public static final int TYPE_CAMPUS_GATE = 44;
	public static final int TYPE_CAMPUS_GATE_ENTRANCE_ONLY = 45;
	public static final int TYPE_CAMPUS_GATE_EXIT_ONLY = 46;
	public static final int TYPE_RAMP = 47;
	public static final int TYPE_CAMPUS_RAMP = 48;
	public static final int TYPE_CAMPUS_STAIRS = 49;
	public static final int TYPE_KITCHEN = 50;
	public static final int TYPE_GAS_STATION = 51;
	public static final int TYPE_WAITING_AREA = 52;
	public static final int TYPE_STORAGE_RENTAL = 53;
	public static final int TYPE_ADMINISTRATION = 54;
	public static final int TYPE_PARKING_TICKETS = 55;
	public static final int TYPE_INFORMATION = 56;
	public static final int TYPE_SPORTS = 57;
	public static final int TYPE_VENDING_MACHINE = 58;
	public static final int TYPE_ACCESSIBLE_ENTRANCE = 59;
	public static final int TYPE_MOVING_WALKWAY = 60;
	public static final int TYPE_CLOAKROOM = 61;
	public static final int TYPE_FAMILY_ROOM = 62;
	public static final int TYPE_BANK = 63;
	public static final int TYPE_PHARMACY = 64;
	public static final int TYPE_GYM = 65;
	public static final int TYPE_SWIMMING_POOL = 66;
	public static final int TYPE_FOOD_COURT = 67;
	public static final int TYPE_CAR_WASH = 68;
	public static final int TYPE_CAR_SERVICE_STATION = 69;
	public static final int TYPE_POST_OFFICE = 70;
	public static final int TYPE_LOGISTICS = 71;
	public static final int TYPE_INTERIOR_PLAYGROUND = 72;
	public static final int TYPE_KIDS_ROOM = 73;
	public static final int TYPE_HOMEWARE = 74;
	public static final int TYPE_INTENSIVE_CARE_UNIT = 75;
	public static final int TYPE_CLASSROOM = 76;
	public static final int TYPE_AUDITORIUM = 77;
	public static final int TYPE_ACADEMIC_ADMINISTRATION = 78;
	public static final int TYPE_LABORATORY = 79;
	public static final int TYPE_LIBRARY = 80;
	public static final int TYPE_LOCKERS = 81;
	public static final int TYPE_COMPUTER_LAB = 82;
	public static final int TYPE_TECH_LAB = 83;
	public static final int TYPE_DESIGN_LAB = 84;
	public static final int TYPE_OFFICE = 85;
	public static final int TYPE_ROOM = 86;
	public static final int TYPE_MEETING_ROOM = 87;
	public static final int TYPE_RECEPTION = 88;
	public static final int TYPE_SHOWERS = 89;
	public static final int TYPE_PRINTING = 90;
	public static final int TYPE_FAX_MACHINE = 91;
	public static final int TYPE_BUS_PLATFORM = 92;
	public static final int TYPE_TRAIN_PLATFORM = 93;
	public static final int TYPE_MEETING_POINT = 94;
	public static final int TYPE_AIRPORT_SHUTTLE = 95;
	public static final int TYPE_BIKE_STORAGE = 96;
	public static final int TYPE_SHARED_SCOOTER_DOCKING_STATION = 97;
	public static final int TYPE_SHARED_BIKE_DOCKING_STATION = 98;
	public static final int TYPE_SHARE_LOCATION = 99;
	public static final int TYPE_BAGGAGE_CLAIM = 100;
	public static final int TYPE_CAR_RENTAL = 101;
	public static final int TYPE_BIKE_LANE_ORIGIN = 102;
	public static final int TYPE_PEDESTRIAN_CROSSING = 103;
	public static final int TYPE_TICKET_MACHINE = 104;
	public static final int TYPE_TICKET_DESK = 105;
	public static final int TYPE_AIRPORT_GATE = 106;
	public static final int TYPE_TRANSPORT_INFORMATION = 107;
	public static final int TYPE_FIRE_EXTINGUISHER = 108;
	public static final int TYPE_FIRST_AID = 109;
	public static final int TYPE_DEFIBRILLATOR = 110;
	public static final int TYPE_BOMB_SHELTER = 111;
	public static final int TYPE_POLICE = 112;
	public static final int TYPE_FIRE_DEPARTMENT = 113;
	public static final int TYPE_EMERGENCY_MEDICAL_SERVICES = 114;
	public static final int TYPE_LOST_AND_FOUND = 115;
	public static final int TYPE_EMERGENCY_EXIT = 116;
	public static final int TYPE_WHEELCHAIR_COLLECTION = 117;
	public static final int TYPE_ACCESSIBLE_PARKING = 118;
	public static final int TYPE_CEMETERY = 119;
	public static final int TYPE_FUNERAL_HOME = 120;
	public static final int TYPE_AMUSEMENT_PARK = 121;
	public static final int TYPE_AQUARIUM = 122;
	public static final int TYPE_ART_GALLERY = 123;
	public static final int TYPE_BEAUTY_SALON = 124;
	public static final int TYPE_CONVENIENCE_STORE = 125;
	public static final int TYPE_CAMPGROUND = 126;
	public static final int TYPE_CASINO = 127;
	public static final int TYPE_PARK = 128;
	public static final int TYPE_CITY_HALL = 129;
	public static final int TYPE_COURTHOUSE = 130;
	public static final int TYPE_EMBASSY = 131;
	public static final int TYPE_HAIRDRESSER = 132;
	public static final int TYPE_REAL_ESTATE_AGENCY = 133;
	public static final int TYPE_LAUNDRY = 134;
	public static final int TYPE_LODGING = 135;
	public static final int TYPE_MOSQUE = 136;
	public static final int TYPE_SYNAGOGUE = 137;
	public static final int TYPE_CHURCH = 138;
	public static final int TYPE_HINDU_TEMPLE = 139;
	public static final int TYPE_RV_PARK = 140;
	public static final int TYPE_SPA = 141;
	public static final int TYPE_STADIUM = 142;
	public static final int TYPE_MOVIE_THEATER = 143;
	public static final int TYPE_TOURIST_ATTRACTION = 144;
	public static final int TYPE_STATION_PLATFORM = 145;
	public static final int TYPE_TRAVEL_AGENCY = 146;
	public static final int TYPE_VETERINARY_CARE = 147;
	public static final int TYPE_ZOO = 148;
	public static final int TYPE_BIKE_STORE = 149;
	public static final int TYPE_ACCESSORIES_STORE = 150;
	public static final int TYPE_JEWELRY_STORE = 151;
	public static final int TYPE_BUSINESS = 152;
	public static final int TYPE_FACULTY = 153;
	public static final int TYPE_INSTITUTE = 154;
	public static final int TYPE_DIVISION = 155;
	public static final int TYPE_PROFESSIONAL_EDUCATION = 156;
	public static final int TYPE_SERVICE = 157;
	public static final int TYPE_MANAGEMENT = 158;

	/**
	 * Building category codes start at 1000, clear of the place codes 1–158 and the alert codes
	 * 200–212.
	 */
	public static final int TYPE_BUILDING_GENERAL = 1000;
	public static final int TYPE_BUILDING_SHOPPING = 1001;
	public static final int TYPE_BUILDING_MEDICAL = 1002;
	public static final int TYPE_BUILDING_AIRPORT = 1003;
	public static final int TYPE_BUILDING_CULTURE = 1004;
	public static final int TYPE_BUILDING_SPORT = 1005;
	public static final int TYPE_BUILDING_HOTEL = 1006;
	public static final int TYPE_BUILDING_FACTORY = 1007;
	public static final int TYPE_BUILDING_OFFICES = 1008;
	public static final int TYPE_BUILDING_UNIVERSITY = 1009;
	public static final int TYPE_BUILDING_METRO = 1010;

	/**
	 * Alert category codes for ntype; isAlert tests phase PHASE_ALERTS, not these values.
	 */
	public static final int TYPE_ALERT_DANGER = 200;
	public static final int TYPE_ALERT_DEAL = 201;
	public static final int TYPE_ALERT_MESSAGE = 202;
	public static final int TYPE_ALERT_OBSTACLE = 203;
	public static final int TYPE_ALERT_SALE = 204;
	public static final int TYPE_ALERT_CLEARENCE = 205;
	public static final int TYPE_ALERT_HAZARD = 206;
	public static final int TYPE_ALERT_INCORECT_TURN = 207;
	public static final int TYPE_ALERT_WRONG_LABEL = 208;
	public static final int TYPE_ALERT_INCORRECT_ROUTE = 209;
	public static final int TYPE_ALERT_MISSING_PATH = 210;
	public static final int TYPE_ALERT_INCORRECT_TEXT = 211;
	public static final int TYPE_ALERT_GENERAL_MAP_ISSUE = 212;

	/**
	 * Values of status. The convenience constructors set STATE_LOCAL, and setFavorite(false) moves
	 * STATE_LOCAL_FAVORITES back to STATE_LOCAL.
	 */
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_RAW = 1;
	public static final int STATE_LOCAL = 2;
	public static final int STATE_LOCAL_FAVORITES = 3;

	/**
	 * Values of phase, tested by isBuilding, isGraph, isEvent, isCampusGraph, isAlert,
	 * isInBuilding and isGoogle; isUtility also requires PHASE_DEFAULT. The values are not a dense
	 * range: 3 is unassigned, and PHASE_MY_PARKING (94) sits below PHASE_GRAPH.
	 */
	public static final int PHASE_DEFAULT = 0;
	public static final int PHASE_WHILE_PAVING = 1;
	public static final int PHASE_ALERTS = 2;
	public static final int PHASE_IN_BUILDING = 4;
	public static final int PHASE_ALERT_ONLY = 5;
	public static final int PHASE_EVENT = 6;
	public static final int PHASE_CHILD = 7;
	public static final int PHASE_BUILDING = 8;
	public static final int PHASE_CAMPUS = 9;

	public static final int PHASE_GRAPH = 95;
	public static final int PHASE_OSM = 96;
	public static final int PHASE_GOOGLE = 97;
	public static final int PHASE_PRIVATE = 98;
	public static final int PHASE_SHARE_LOCATION = 99;
	public static final int PHASE_MY_PARKING = 94;
	public static final int PHASE_DEPRICATED = 999;

	/**
	 * Identity used by equals and hashCode, and the destination string for POIs on a graph.
	 */
	private String id;
	private long created;
	private double lat;
	private double lng;
	/**
	 * Taken from a Location's altitude by rounding, and fed back as altitude when _location is
	 * rebuilt.
	 */
	private int floor;
	private String floorName;
	/**
	 * Lazily built cache of lat, lng and floor; null means getLocation rebuilds it on its next
	 * call.
	 */
	private Location _location;

	/**
	 * Null or empty marks a POI that is not on a graph, which makes it outdoor and gives it a
	 * "lat,lng" destination string.
	 */
	private String graph;
	private String graphTitle;
	private String title;
	private String shortTitle; // Sometimes it's null, so in getter, we'll check if it's null and if so return title.
	private String description;
	/**
	 * Holds the integer TYPE_* code returned by getType; the string field type is a separate JSON
	 * property.
	 */
	private int ntype;
	private int phase;
	private int status;

	private String address;
	/**
	 * Any nonzero value makes isTrigger true.
	 */
	private int triggerRadius;

	private String type;
	private PoiMetadata metadata;
	private String name;

	private double score;

	private String creator;
	private long startDate;
	private long endDate;
	private boolean favorite = false;
	/**
	 * Gates getVertex: poiOnGraph is returned only while this is true.
	 */
	private boolean isAddedForNavigation = false;
	private Vertex poiOnGraph = null;

	/**
	 * isCampus is returned as is, unlike isUtility, whose getter also requires PHASE_DEFAULT.
	 */
	private boolean isCampus;
	private boolean isUtility;

	private String provider;

	private boolean isCustomer = false;



	public POI() {}

	/**
	 * Splits the location into lat, lng and a floor rounded from altitude (altitude 2.5 gives
	 * floor 3); _location stays null, so getLocation rebuilds it from those parts.
	 */
	public POI(String id, long created, Location location, String graph, String title, String description, int type,
			   int phase, int status, String locationInfo) {
		this.id = id;
		this.created = created;
		this.lat = location.getLatitude();
		this.lng = location.getLongitude();
		this.floor = (int) Math.round(location.getAltitude());
		this.graph = graph;
		this.title = title;
		this.description = description;
		this.ntype = type;
		this.phase = phase;
		this.status = status;
	}

	/**
	 * Builds a local POI that is not on a graph. Its id is "lat,lng" (32.1 and 34.8 give
	 * "32.1,34.8"), the same string getDestString returns while graph is unset; ntype stays
	 * TYPE_DEFAULT.
	 */
	public POI(String title, Location location, int phase) {
		this.description = "";
		this.lat = location.getLatitude();
		this.lng = location.getLongitude();
		this.floor = (int) Math.round(location.getAltitude());
		this.id = String.format("%s,%s", lat, lng);
		this.title = title;
		this.phase = phase;
		this.status = STATE_LOCAL;
	}

	/**
	 * Builds a local POI on the given graph, with an id that joins name, graph, lat, lng and floor
	 * with underscores. For example, "Gate", "g1", 32.1, 34.8 and altitude 2.2 give
	 * "Gate_g1_32.1_34.8_2".
	 */
	public POI(String name, String graph, Location location, int type) {
		this.description = "";
		this.lat = location.getLatitude();
		this.lng = location.getLongitude();
		// floor has to be set before the id is formatted on the next line, because the id includes
		// it.
		this.floor = (int) Math.round(location.getAltitude());
		this.id = String.format("%s_%s_%s_%s_%s", name, graph, lat, lng, floor);
		this.title = name;
		this.ntype = type;
		this.graph = graph;
		this.phase = 0;
		this.status = STATE_LOCAL;
	}

	/**
	 * Returns 0 when the point lies inside any of this POI's polygons, otherwise the smallest
	 * polygon distance; with no polygons it falls back to haversine distance between getLocation
	 * and the point.
	 */
	public double distanceFrom(Location poisLocation) {
		Polygon[] polygons = getPolygons();
		if (polygons == null || polygons.length == 0) {
			return GeoUtils.haversineDistance(getLocation(), poisLocation);
		}
		// Starting at Double.MAX_VALUE lets the first Math.min take the first polygon's distance.
		// Distances 12 and 5 give 5, unless some polygon contains the point and returns 0 at once.
		double distance = Double.MAX_VALUE;

		for (Polygon polygon : polygons) {
			if (polygon.contains(poisLocation)) {
				return 0;
			}

			distance = Math.min(polygon.distanceTo(poisLocation), distance);
		}

		return distance;
	}

	public void fromJson(Gson gson, JsonReader reader, FieldIndexer indexer) throws IOException {
		// The indexer turns each property name into an integer index, and fromJsonField consumes
		// exactly one value for it, so the loop stays aligned on the next name. Property order
		// does not matter, because fields are matched by index rather than by position.
		reader.beginObject();
		while (reader.hasNext()) {
			fromJsonField(gson, reader, indexer.nameIndex(reader));
		}
		reader.endObject();
	}

	/**
	 * Each index selects one field; the listed indices and any unmatched index skip their value.
	 * Every branch returns or throws, so the loop body runs once. A JSON null sets reference
	 * fields to null but leaves primitive fields (booleans and numbers) at their current value.
	 */
	protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
		while (true) {
			boolean notNull = reader.peek() != JsonToken.NULL;
			switch (fieldIndex) {
				case 0: case 2: case 3: case 4: case 6: case 7: case 10: case 11: case 12: case 13:
				case 15: case 16: case 17: case 18: case 19: case 21: case 22: case 23: case 24: case 25:
				case 26: case 29: case 33: case 35: case 36: case 38: case 39: case 40: case 41: case 42:
				case 43: case 44: case 45: case 46: case 47: case 48: case 49: case 53: case 54: case 55:
				case 57: case 59: case 60: case 63: case 64: case 65: case 66: case 67: case 68: case 69:
				case 70: case 71: case 72: case 73: case 75: case 76: case 78: case 79: case 80: case 81:
				case 82: case 83: case 84: case 86: case 91: case 92: case 93: case 95: case 96: case 99:
				case 100: case 101: case 103: case 104: case 105: case 108: case 110: case 111: case 112:
				case 114: case 115: case 116: case 117: case 118: case 119: case 121: case 123: case 124:
				case 126: case 128: case 129: case 131: case 132: case 134: case 135: case 136: case 137:
				case 138: case 139: case 140: case 141: case 142: case 143: case 145: case 146: case 148:
				case 150: case 151: case 152: case 153: case 157: case 158: case 161: case 162: case 163:
				case 164: case 165: case 166: case 167: case 168: case 169: case 173: case 176: case 178:
				case 179: case 181: case 182: case 183: case 184: case 185: case 187: case 188: case 189:
				case 192: case 193: case 194: case 196: case 197: case 198: case 199: case 201: case 202:
				case 203: case 205: case 207: case 208: case 210: case 211: case 213: case 214: case 216:
				case 217: case 218: case 220: case 221: case 222: case 223: case 224: case 225: case 226:
				case 228: case 229: case 231: case 232: case 236: case 239: case 240: case 241: case 242:
				case 243: case 244: case 245: case 246: case 247: case 249: case 250: case 252: case 253:
				case 254: case 255: case 256: case 258: case 259: case 260: case 261: case 262: case 263:
				case 265: case 267: case 269: case 270: case 271: case 273: case 274: case 275: case 276:
				case 278: case 279: case 280: case 282: case 283: case 284: case 285: case 287: case 288:
				case 289: case 290:
					// skipValue consumes the whole value, nested objects and arrays included,
					// which keeps the reader aligned.
					reader.skipValue();
					return;
				case 1:
					if (notNull) {
						// Metadata is decoded through Gson's adapter for PoiMetadata, so its
						// nested fields follow that adapter's rules.
						metadata = gson.getAdapter(PoiMetadata.class).read(reader);
						return;
					}
					metadata = null;
					reader.nextNull();
					return;
				case 8:
					if (notNull) {
						isCampus = gson.getAdapter(Boolean.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 9:
					if (notNull) {
						score = gson.getAdapter(Double.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 28:
					if (notNull) {
						startDate = gson.getAdapter(Long.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 51:
					if (notNull) {
						// String fields also accept booleans, stored as "true" or "false". Other
						// tokens go to nextString, which in Gson also returns numbers as text (42
						// becomes "42").
						if (reader.peek() != JsonToken.BOOLEAN) {
							address = reader.nextString();
							return;
						}
						address = Boolean.toString(reader.nextBoolean());
						return;
					}
					address = null;
					reader.nextNull();
					return;
				case 58:
					if (notNull) {
						isAddedForNavigation = gson.getAdapter(Boolean.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 61:
					if (notNull) {
						isUtility = gson.getAdapter(Boolean.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 94:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							graph = reader.nextString();
							return;
						}
						graph = Boolean.toString(reader.nextBoolean());
						return;
					}
					graph = null;
					reader.nextNull();
					return;
				case 98:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							name = reader.nextString();
							return;
						}
						name = Boolean.toString(reader.nextBoolean());
						return;
					}
					name = null;
					reader.nextNull();
					return;
				case 106:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							description = reader.nextString();
							return;
						}
						description = Boolean.toString(reader.nextBoolean());
						return;
					}
					description = null;
					reader.nextNull();
					return;
				case 109:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							title = reader.nextString();
							return;
						}
						title = Boolean.toString(reader.nextBoolean());
						return;
					}
					title = null;
					reader.nextNull();
					return;
				case 113:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							provider = reader.nextString();
							return;
						}
						provider = Boolean.toString(reader.nextBoolean());
						return;
					}
					provider = null;
					reader.nextNull();
					return;
				case 127:
					if (notNull) {
						try {
							// nextInt rejects non-integral numbers such as 2.5 with
							// NumberFormatException; rethrowing it as JsonSyntaxException gives
							// callers a Gson parse error.
							ntype = reader.nextInt();
							return;
						} catch (NumberFormatException e) {
							throw new JsonSyntaxException(e);
						}
					}
					reader.nextNull();
					return;
				case 133:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							graphTitle = reader.nextString();
							return;
						}
						graphTitle = Boolean.toString(reader.nextBoolean());
						return;
					}
					graphTitle = null;
					reader.nextNull();
					return;
				case 144:
					if (notNull) {
						endDate = gson.getAdapter(Long.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 147:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							type = reader.nextString();
							return;
						}
						type = Boolean.toString(reader.nextBoolean());
						return;
					}
					type = null;
					reader.nextNull();
					return;
				case 149:
					if (notNull) {
						poiOnGraph = gson.getAdapter(Vertex.class).read(reader);
						return;
					}
					poiOnGraph = null;
					reader.nextNull();
					return;
				case 155:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							id = reader.nextString();
							return;
						}
						id = Boolean.toString(reader.nextBoolean());
						return;
					}
					id = null;
					reader.nextNull();
					return;
				case 156:
					if (notNull) {
						try {
							phase = reader.nextInt();
							return;
						} catch (NumberFormatException e) {
							throw new JsonSyntaxException(e);
						}
					}
					reader.nextNull();
					return;
				case 159:
					if (notNull) {
						lng = gson.getAdapter(Double.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 172:
					if (notNull) {
						favorite = gson.getAdapter(Boolean.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 174:
					if (notNull) {
						try {
							status = reader.nextInt();
							return;
						} catch (NumberFormatException e) {
							throw new JsonSyntaxException(e);
						}
					}
					reader.nextNull();
					return;
				case 177:
					if (notNull) {
						try {
							triggerRadius = reader.nextInt();
							return;
						} catch (NumberFormatException e) {
							throw new JsonSyntaxException(e);
						}
					}
					reader.nextNull();
					return;
				case 186:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							floorName = reader.nextString();
							return;
						}
						floorName = Boolean.toString(reader.nextBoolean());
						return;
					}
					floorName = null;
					reader.nextNull();
					return;
				case 195:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							creator = reader.nextString();
							return;
						}
						creator = Boolean.toString(reader.nextBoolean());
						return;
					}
					creator = null;
					reader.nextNull();
					return;
				case 219:
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							shortTitle = reader.nextString();
							return;
						}
						shortTitle = Boolean.toString(reader.nextBoolean());
						return;
					}
					shortTitle = null;
					reader.nextNull();
					return;
				case 233:
					if (notNull) {
						lat = gson.getAdapter(Double.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 235:
					if (notNull) {
						// A stored _location becomes the cache. Field reads here never clear it,
						// so after parsing getLocation returns this object even if lat, lng or
						// floor were also read.
						_location = gson.getAdapter(Location.class).read(reader);
						return;
					}
					_location = null;
					reader.nextNull();
					return;
				case 238:
					if (notNull) {
						created = gson.getAdapter(Long.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				case 272:
					if (notNull) {
						try {
							floor = reader.nextInt();
							return;
						} catch (NumberFormatException e) {
							throw new JsonSyntaxException(e);
						}
					}
					reader.nextNull();
					return;
				case 281:
					if (notNull) {
						isCustomer = gson.getAdapter(Boolean.class).read(reader);
						return;
					}
					reader.nextNull();
					return;
				default:
					reader.skipValue();
					return;
			}
		}
	}

	/**
	 * @return the id for POIs on a graph, otherwise "lat,lng"
	 */
	public String getDestString() {
		// A null graph and an empty graph are treated alike here and in isOutdoor.
		if (graph == null || graph.length() == 0) {
			return String.format("%s,%s", lat, lng);
		}
		return id;
	}

	public Location getLocation() {
		// Built once and reused. Every call returns the same instance, so a caller that changes it
		// alters this POI's cached location until a position setter clears the cache.
		if (_location == null) {
			_location = LocationUtils.createLocationWithAltitude(lat, lng, floor);
		}
		return _location;
	}

	public NavinLocation getNavinLocation() {
		// The last argument is 1 for an indoor POI (on a graph and not a building) and 0
		// otherwise.
		return new NavinLocation(this.getLocation(), 16, null, /* NOT outdoor */ !this.isOutdoor() ? 1 : 0);
	}

	public boolean isOutdoor() {
		// A building-phase POI counts as outdoor even when it has a graph.
		return (graph == null || graph.length() == 0) || isBuilding();
	}

	public boolean isInPolygon(Location location) {
		Polygon[] polygons = getPolygons();
		// getPolygons yields null rather than an empty array, so a POI without polygons never
		// contains a point.
		if (polygons == null || polygons.length == 0) {
			return false;
		}

		for (Polygon polygon : polygons) {
			if (polygon.contains(location)) {
				return true;
			}
		}

		return false;
	}

	public int getPhase() {
		return phase;
	}

	public int getStatus() {
		return status;
	}

	public boolean isBuilding() {
		return phase == PHASE_BUILDING;
	}

	/**
	 * @return graph id of a building or campus POI with metadata, otherwise null
	 */
	public String getGraphId() {
		if (metadata != null && (isBuilding() || isCampusGraph())) {
			return metadata.graphId;
		}

		return null;
	}

	public boolean isGraph() {
		return phase == PHASE_GRAPH;
	}

	public boolean isEvent() {
		return phase == PHASE_EVENT;
	}

	public boolean isCampusGraph() {
		return phase == PHASE_CAMPUS;
	}

	public boolean isUtility() {
		// The flag counts only while phase is PHASE_DEFAULT; a POI with isUtility set and phase
		// PHASE_BUILDING returns false.
		return isUtility && phase == PHASE_DEFAULT;
	}

	public boolean isTrigger() {
		return triggerRadius != 0;
	}

	public boolean isCustomer() {
		return isCustomer;
	}

	public boolean isAlert() {
		return phase == PHASE_ALERTS;
	}

	public boolean isInBuilding() {
		return phase == PHASE_IN_BUILDING;
	}

	public boolean isGoogle() {
		// Either test is enough on its own; calling equals on the constant means a null provider
		// does not throw.
		return phase == PHASE_GOOGLE || PROVIDER_GOOGLE.equals(provider);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof POI) {
			POI other = (POI) obj;
			// With a null id, equality falls back to identity, so two POIs without ids are equal
			// only when they are the same object.
			return id != null ? id.equals(other.id) : this == other;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Falls back to title when id is null. Equal POIs with a non-null id share that id's hash,
		// and POIs without an id equal only themselves, so the equals/hashCode contract holds.
		// Because the hash reads id or title, change either only while the POI is outside any
		// hash-based collection.
		String str = id != null ? id : title;
		return str == null ? 0 : str.hashCode();
	}

	@Override
	public String toString() {
		return String.format("POI: %s (Location: %s,%s,%s. id: %s)", title, lat, lng, floor, id);
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getFloor() {
		return floor;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return ntype;
	}

	public int getTriggerRadius() {
		return triggerRadius;
	}

	public Polygon[] getPolygons() {
		if (metadata == null) {
			return null;
		}
		Polygon[] polygons = metadata.getPolygons();
		// Collapses a missing or empty array to null, so callers need only a null check.
		return polygons == null || polygons.length == 0 ? null : polygons;
	}

	public PoiMetadata getMetadata() {
		return metadata;
	}

	/**
	 * Returns the Building built from the metadata's floor map, or null when there is no metadata.
	 */
	public Building getFloors() {
		if (metadata == null) {
			return null;
		}
		return metadata.getFloors();
	}

	public String getDescription() {
		return description;
	}

	public void setLocation(Location location) {
		// The argument is copied with Location's copy constructor, so later changes to the
		// caller's object do not reach the cache. floor is rounded from altitude as in the
		// constructors.
		this.lat = location.getLatitude();
		this.lng = location.getLongitude();
		this.floor = (int) Math.round(location.getAltitude());
		this._location = new Location(location);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Together with setLat, setLng and setLocation, this keeps _location in step with the position
	 * fields.
	 */
	public void setFloor(int floor) {
		this.floor = floor;
		// reset location
		this._location = null;
	}

	public void setType(int type) {
		this.ntype = type;
	}

	public void setPhase(int phase) {
		// Changing phase changes every kind check at once, along with isOutdoor, getGraphId and
		// isUtility.
		this.phase = phase;
	}

	public String getId() {
		return id;
	}

	public long getCreated() {
		return created;
	}

	public void setId(String id) {
		// Changing the id changes equality and the hash; see hashCode.
		this.id = id;
	}

	public String getGraph() {
		return graph;
	}

	public void setGraph(String graph) {
		this.graph = graph;
	}

	public String getGraphTitle() {
		return graphTitle;
	}

	public void setGraphTitle(String title){
		this.graphTitle = title;
	}

	public String getAddress() {
		return address;
	}

	public void setLng(double lng) {
		this.lng = lng;
		// reset location
		this._location = null;
	}

	public void setLat(double lat) {
		this.lat = lat;
		// reset location
		this._location = null;
	}

	public void setUtility(boolean isUtility) {
		this.isUtility = isUtility;
	}

	public void setCampus(boolean isCampus) {
		this.isCampus = isCampus;
	}

	public String getName() {
		return name;
	}

	public double getScore()
	{
		return score;
	}

	public long getStartDate()
	{
		return startDate;
	}

	public long getEndDate()
	{
		return endDate;
	}

	public String getCreator()
	{
		return creator;
	}
	public String getFloorName(){
		// Falls back to the numeric floor; floor -1 gives "-1".
		if (floorName == null) return String.valueOf( getFloor() );
		return floorName;
	}

	public String getShortTitle(){
		if (shortTitle == null) return title;
		return shortTitle;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
	public boolean isCampus() {
		return isCampus;
	}

	public Vertex getVertex() {
		// poiOnGraph may be set from JSON and still be hidden here while isAddedForNavigation is
		// false.
		if (!isAddedForNavigation) {
			return null;
		}
		return poiOnGraph;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
		// Only clearing the flag changes status: setFavorite(false) on a STATE_LOCAL_FAVORITES POI
		// leaves STATE_LOCAL, while setFavorite(true) leaves status unchanged.
		if (favorite == false && status == STATE_LOCAL_FAVORITES) {
			status = STATE_LOCAL;
		}
	}

	/**
	 * Writes this POI as one JSON object, with field names taken from fieldWriter by the same
	 * indices fromJsonField dispatches on, so the output can be read back.
	 */
	public void toJson(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
		writer.beginObject();
		toJsonBody(gson, writer, fieldWriter);
		writer.endObject();
	}

	protected void toJsonBody(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
		// these reference checks always pass, so each field is written
		if (this != (Object) id) {
			fieldWriter.writeName(writer, 155);
			// A null string is passed on as a null value; reading it back sets the field to null.
			writer.value(id);
		}
		if (this != (Object) name) {
			fieldWriter.writeName(writer, 98);
			writer.value(name);
		}
		if (this != (Object) title) {
			fieldWriter.writeName(writer, 109);
			writer.value(title);
		}
		if (this != (Object) shortTitle) {
			fieldWriter.writeName(writer, 219);
			writer.value(shortTitle);
		}
		// lat, lng, score and the long timestamps are boxed and written through an adapter
		// resolved for the primitive class, while int and boolean fields go straight to
		// writer.value.
		fieldWriter.writeName(writer, 233);
		Double boxedLat = lat;
		AdapterResolver.resolveByClass(gson, double.class, boxedLat).write(writer, boxedLat);
		fieldWriter.writeName(writer, 159);
		Double boxedLng = lng;
		AdapterResolver.resolveByClass(gson, double.class, boxedLng).write(writer, boxedLng);
		fieldWriter.writeName(writer, 272);
		writer.value(floor);
		if (this != (Object) floorName) {
			fieldWriter.writeName(writer, 186);
			writer.value(floorName);
		}
		if (this != (Object) graph) {
			fieldWriter.writeName(writer, 94);
			writer.value(graph);
		}
		if (this != (Object) graphTitle) {
			fieldWriter.writeName(writer, 133);
			writer.value(graphTitle);
		}
		if (this != (Object) type) {
			fieldWriter.writeName(writer, 147);
			writer.value(type);
		}
		fieldWriter.writeName(writer, 127);
		writer.value(ntype);
		if (this != (Object) address) {
			fieldWriter.writeName(writer, 51);
			writer.value(address);
		}
		fieldWriter.writeName(writer, 28);
		Long boxedStartDate = startDate;
		AdapterResolver.resolveByClass(gson, long.class, boxedStartDate).write(writer, boxedStartDate);
		fieldWriter.writeName(writer, 144);
		Long boxedEndDate = endDate;
		AdapterResolver.resolveByClass(gson, long.class, boxedEndDate).write(writer, boxedEndDate);
		fieldWriter.writeName(writer, 177);
		writer.value(triggerRadius);
		// Metadata goes through its class adapter, so its nested fields are written by that
		// adapter.
		if (this != (Object) metadata) {
			fieldWriter.writeName(writer, 1);
			AdapterResolver.resolveByClass(gson, PoiMetadata.class, metadata).write(writer, metadata);
		}
		fieldWriter.writeName(writer, 9);
		Double boxedScore = score;
		AdapterResolver.resolveByClass(gson, double.class, boxedScore).write(writer, boxedScore);
		fieldWriter.writeName(writer, 8);
		writer.value(isCampus);
		fieldWriter.writeName(writer, 61);
		writer.value(isUtility);
		if (this != (Object) provider) {
			fieldWriter.writeName(writer, 113);
			writer.value(provider);
		}
		fieldWriter.writeName(writer, 238);
		Long boxedCreated = created;
		AdapterResolver.resolveByClass(gson, long.class, boxedCreated).write(writer, boxedCreated);
		if (this != (Object) description) {
			fieldWriter.writeName(writer, 106);
			writer.value(description);
		}
		fieldWriter.writeName(writer, 156);
		writer.value(phase);
		fieldWriter.writeName(writer, 174);
		writer.value(status);
		if (this != (Object) creator) {
			fieldWriter.writeName(writer, 195);
			writer.value(creator);
		}
		fieldWriter.writeName(writer, 172);
		writer.value(favorite);
		fieldWriter.writeName(writer, 58);
		writer.value(isAddedForNavigation);
		// poiOnGraph and _location are written with their own adapters, so a serialized POI keeps
		// its cached Location and restores it as the cache on read.
		if (this != (Object) poiOnGraph) {
			fieldWriter.writeName(writer, 149);
			AdapterResolver.resolveByClass(gson, Vertex.class, poiOnGraph).write(writer, poiOnGraph);
		}
		if (this != (Object) _location) {
			fieldWriter.writeName(writer, 235);
			AdapterResolver.resolveByClass(gson, Location.class, _location).write(writer, _location);
		}
		fieldWriter.writeName(writer, 281);
		writer.value(isCustomer);
	}


	/**
	 * Holds the raw polygon grids and floor map read from JSON, together with the Polygon and
	 * Building forms built from them on first use. graphId reaches callers through POI.getGraphId
	 * only for building or campus phases.
	 */
	public static class PoiMetadata {

		/**
		 * Raw grids; in getPolygons, each grid's cells become one Polygon.
		 */
		FloatGrid[] polygon;
		PoiTriggerMetadata trigger;
		PoiEventMetadata event;
		int graphType;
		/**
		 * Maps a floor number to a name; getFloors turns it into a Building.
		 */
		Map<Integer, String> floors;
		/**
		 * _floors and _polygons are caches that can also arrive prebuilt from JSON.
		 */
		Building _floors;
		Polygon[] _polygons;

		String graphId;
		/**
		 * Null for instances made with the no-argument constructor.
		 */
		final POI poi;

		public PoiMetadata(){
			this.poi = null;
		}

		public PoiMetadata(POI poi){
			super();
			this.poi = poi;
			this.graphType = 0;
		}

		public void fromJson(Gson gson, JsonReader reader, FieldIndexer indexer) throws IOException {
			reader.beginObject();

			while(reader.hasNext()){
				this.fromJsonField(gson, reader, indexer.nameIndex(reader));
			}

			reader.endObject();
		}

		/**
		 * Dispatches like POI.fromJsonField: one value per index, with unknown indices skipped.
		 * Reading _floors or _polygons fills the caches directly, so the getters return those
		 * instead of rebuilding, but only while the matching raw field is present.
		 */
		protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
			while (true) {
				boolean notNull = reader.peek() != JsonToken.NULL;
				switch (fieldIndex) {
					case 62: {
						reader.skipValue();
						return;
					}
					case 89: {
						if(notNull) {
							this._floors = (Building) gson.getAdapter(Building.class).read(reader);
							return;
						}

						this._floors = null;
						reader.nextNull();
						return;
					}
					case 170: {
						if(notNull) {
							this._polygons = (Polygon[]) gson.getAdapter(Polygon[].class).read(reader);
							return;
						}

						this._polygons = null;
						reader.nextNull();
						return;
					}
					case 190: {
						if(notNull) {
							this.event = (PoiEventMetadata) gson.getAdapter(PoiEventMetadata.class).read(reader);
							return;
						}

						this.event = null;
						reader.nextNull();
						return;
					}
					case 200: {
						if(notNull) {
							this.trigger = (PoiTriggerMetadata) gson.getAdapter(PoiTriggerMetadata.class).read(reader);
							return;
						}

						this.trigger = null;
						reader.nextNull();
						return;
					}
					case 204: {
						if(notNull) {
							this.polygon = (FloatGrid[]) gson.getAdapter(FloatGrid[].class).read(reader);
							return;
						}

						this.polygon = null;
						reader.nextNull();
						return;
					}
					case 237: {
						if(notNull) {
							try {
								this.graphType = reader.nextInt();
								return;
							} catch(NumberFormatException e) {
								throw new JsonSyntaxException(e);
							}

						}

						reader.nextNull();
						return;
					}
					case 251: {
						if(notNull) {
							if(reader.peek() != JsonToken.BOOLEAN) {
								this.graphId = reader.nextString();
								return;
							}

							this.graphId = Boolean.toString(reader.nextBoolean());
							return;
						}

						this.graphId = null;
						reader.nextNull();
						return;
					}
					case 268: {
						if(notNull) {
							this.floors = (Map) gson.getAdapter(new IntegerStringMapToken()).read(reader);
							return;
						}

						this.floors = null;
						reader.nextNull();
						return;
					}
					default: {
						reader.skipValue();
						return;
					}
				}
			}
		}

		public PoiEventMetadata getEvent(){
			return this.event;
		}

		public Building getFloors(){
			// A cached _floors is returned only while floors is non-null; with floors null this
			// yields null even if _floors was read from JSON.
			if(this.floors == null) {
				return null;
			}

			if(this._floors == null) {
				// Built once; later changes to the floors map are not reflected in the cached
				// Building.
				Building building = new Building();
				for(Map.Entry<Integer, String> kv : this.floors.entrySet()) {
					building.addFloor(kv.getKey(), kv.getValue());
				}
				this._floors = building;
			}

			return this._floors;
		}

		public int getGraphType(){
			return this.graphType;
		}

		public Polygon[] getPolygons(){
			// Same rule as getFloors: an empty or missing polygon array gives null even if
			// _polygons was read from JSON.
			if(this.polygon == null || this.polygon.length == 0) {
				return null;
			}

			if(this._polygons == null) {
				// Two grids give a two-element array on the first call, and that same array is
				// returned on every later call.
				this._polygons = new Polygon[this.polygon.length];
				int i;
				for(i = 0; i < this.polygon.length; ++i) {
					this._polygons[i] = new Polygon(this.polygon[i].cells);
				}
			}

			return this._polygons;
		}

		public PoiTriggerMetadata getTrigger(){
			return this.trigger;
		}

		public void toJson(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
			writer.beginObject();
			this.toJsonBody(gson, writer, fieldWriter);
			writer.endObject();
		}

		/**
		 * Both the raw and the cached forms are written, so caches that have not been built yet go
		 * out as null values.
		 */
		protected void toJsonBody(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
			// these reference checks always pass, so each field is written
			if (this != (Object) this.event) {
				fieldWriter.writeName(writer, 190);
				AdapterResolver.resolveByClass(gson, PoiEventMetadata.class, this.event).write(writer, this.event);
			}

			if (this != (Object) this.trigger) {
				fieldWriter.writeName(writer, 200);
				AdapterResolver.resolveByClass(gson, PoiTriggerMetadata.class, this.trigger).write(writer, this.trigger);
			}

			fieldWriter.writeName(writer, 237);
			writer.value(this.graphType);

			if (this != (Object) this.polygon) {
				fieldWriter.writeName(writer, 204);
				AdapterResolver.resolveByClass(gson, FloatGrid[].class, this.polygon).write(writer, this.polygon);
			}

			if (this != (Object) this.floors) {
				fieldWriter.writeName(writer, 268);
				AdapterResolver.resolve(gson, new IntegerStringMapToken(), this.floors).write(writer, this.floors);
			}

			if (this != (Object) this.graphId) {
				fieldWriter.writeName(writer, 251);
				writer.value(this.graphId);
			}

			if (this != (Object) this._polygons) {
				fieldWriter.writeName(writer, 170);
				AdapterResolver.resolveByClass(gson, Polygon[].class, this._polygons).write(writer, this._polygons);
			}

			if (this != (Object) this._floors) {
				fieldWriter.writeName(writer, 89);
				AdapterResolver.resolveByClass(gson, Building.class, this._floors).write(writer, this._floors);
			}
		}
	}

	/**
	 * Event details, read and written under index 190 of PoiMetadata. All fields are strings and
	 * exposed only through getters.
	 */
	public static class PoiEventMetadata {
		private String eventId;
		private String image;
		private String link;
		private String navigationGuide;
		private String prize;
		private String title;
		final POI poi;
		public PoiEventMetadata(){ this.poi = null; }
		public PoiEventMetadata(POI poi){ super(); this.poi = poi; }

		/**
		 * Same read loop as POI.fromJson; each property's index picks one of the string fields
		 * below.
		 */
		public void fromJson(Gson gson, JsonReader reader, FieldIndexer indexer) throws IOException {
			reader.beginObject();

			while(reader.hasNext())
			{
				this.fromJsonField(gson, reader, indexer.nameIndex(reader));
			}

			reader.endObject();
		}

		/**
		 * String fields accept booleans as "true" or "false"; index 62 is skipped like any unknown
		 * index.
		 */
		protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
			while (true) {
				boolean notNull = reader.peek() != JsonToken.NULL;

				switch (fieldIndex) {
					case 27: {
						if (notNull) {
							if (reader.peek() != JsonToken.BOOLEAN) {
								this.navigationGuide = reader.nextString();
								return;
							}

							this.navigationGuide = Boolean.toString(reader.nextBoolean());
							return;
						}

						this.navigationGuide = null;
						reader.nextNull();
						return;
					}
					case 37: {
						if (notNull) {
							if (reader.peek() != JsonToken.BOOLEAN) {
								this.prize = reader.nextString();
								return;
							}

							this.prize = Boolean.toString(reader.nextBoolean());
							return;
						}

						this.prize = null;
						reader.nextNull();
						return;
					}
					case 62: {
						reader.skipValue();
						return;
					}
					case 87: {
						if (notNull) {
							if (reader.peek() != JsonToken.BOOLEAN) {
								this.eventId = reader.nextString();
								return;
							}

							this.eventId = Boolean.toString(reader.nextBoolean());
							return;
						}

						this.eventId = null;
						reader.nextNull();
						return;
					}
					case 88: {
						if (notNull) {
							if (reader.peek() != JsonToken.BOOLEAN) {
								this.image = reader.nextString();
								return;
							}

							this.image = Boolean.toString(reader.nextBoolean());
							return;
						}

						this.image = null;
						reader.nextNull();
						return;
					}
					case 109: {
						if (notNull) {
							if (reader.peek() != JsonToken.BOOLEAN) {
								this.title = reader.nextString();
								return;
							}

							this.title = Boolean.toString(reader.nextBoolean());
							return;
						}

						this.title = null;
						reader.nextNull();
						return;
					}
					case 264: {
						if (notNull) {
							if (reader.peek() != JsonToken.BOOLEAN) {
								this.link = reader.nextString();
								return;
							}

							this.link = Boolean.toString(reader.nextBoolean());
							return;
						}

						this.link = null;
						reader.nextNull();
						return;
					}
					default: {
						reader.skipValue();
						return;
					}
				}
			}
		}

		public String getEventId(){
			return this.eventId;
		}

		public String getImage(){
			return this.image;
		}

		public String getLink(){
			return this.link;
		}

		public String getNavigationGuide(){
			return this.navigationGuide;
		}

		public String getPrize(){
			return this.prize;
		}

		public String getTitle(){
			return this.title;
		}

		public void toJson(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
			writer.beginObject();
			this.toJsonBody(gson, writer, fieldWriter);
			writer.endObject();
		}

		protected void toJsonBody(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
			// these reference checks always pass, so each field is written
			if(this != (Object) this.eventId) {
				fieldWriter.writeName(writer, 87);
				writer.value(this.eventId);
			}

			if(this != (Object) this.navigationGuide) {
				fieldWriter.writeName(writer, 27);
				writer.value(this.navigationGuide);
			}

			if(this != (Object) this.image) {
				fieldWriter.writeName(writer, 88);
				writer.value(this.image);
			}

			if(this != (Object) this.prize) {
				fieldWriter.writeName(writer, 37);
				writer.value(this.prize);
			}

			if(this != (Object) this.link) {
				fieldWriter.writeName(writer, 264);
				writer.value(this.link);
			}

			if(this != (Object) this.title) {
				fieldWriter.writeName(writer, 109);
				writer.value(this.title);
			}
		}
	}

	/**
	 * Trigger options: an image string and a navigable flag. Only the constructor that takes a POI
	 * sets isNavigable to true; the no-argument one leaves it false, and a JSON null keeps
	 * whatever value the instance started with.
	 */
	public static class PoiTriggerMetadata {

		private String image;
		private boolean isNavigable;
		final POI poi;

		public PoiTriggerMetadata(){
			this.poi = null;
		}

		public PoiTriggerMetadata(POI poi){
			super();
			this.poi = poi;

			this.image = null;
			this.isNavigable = true;
		}

		public void fromJson(Gson gson, JsonReader reader, FieldIndexer indexer) throws IOException {
			reader.beginObject();

			while(reader.hasNext())
			{
				this.fromJsonField(gson, reader, indexer.nameIndex(reader));
			}

			reader.endObject();
		}

		/**
		 * There is no loop here, but each case still consumes exactly one value, keeping the
		 * enclosing read loop aligned.
		 */
		protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
			boolean notNull = reader.peek() != JsonToken.NULL;

			switch (fieldIndex) {
				case 88: {
					if (notNull) {
						if (reader.peek() != JsonToken.BOOLEAN) {
							this.image = reader.nextString();
							return;
						}

						this.image = Boolean.toString(reader.nextBoolean());
						return;
					}

					this.image = null;
					reader.nextNull();
					return;
				}
				case 180: {
					if (notNull) {
						this.isNavigable = gson.getAdapter(Boolean.class).read(reader);
						return;
					}

					reader.nextNull();
					return;
				}
				default: {
					reader.skipValue();
					return;
				}
			}
		}

		public String getImage(){
			return this.image;
		}

		public boolean isNavigable(){
			return this.isNavigable;
		}

		public void toJson(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
			writer.beginObject();
			this.toJsonBody(gson, writer, fieldWriter);
			writer.endObject();
		}

		protected void toJsonBody(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
			// this reference check always passes, so the field is written
			if(this != (Object) this.image) {
				fieldWriter.writeName(writer, 88);
				writer.value(this.image);
			}

			// isNavigable is always written, so a round trip keeps an explicit false instead of
			// relying on a constructor default.
			fieldWriter.writeName(writer, 180);
			writer.value(this.isNavigable);
		}
	}
}
