/*
 * Maps JSON property names and string values to fixed integer indices through one static lookup
 * table filled when the class loads. nameIndex consumes the next property name and valueIndex the
 * next string value from a Gson JsonReader. Both look the text up in the same table and return -1
 * when it is absent. Because names and values share one table, "name" resolves to 98 whichever
 * method reads it, and a value that equals a property name still gets an index.
 */
package app.adapter;

import java.util.HashMap;
import java.util.Map;

public final class FieldIndex implements FieldIndexer {
    /**
     * Shared by every instance and written only in the static block below, so all lookups see the
     * same 291 put calls. Lookups are exact and case-sensitive: "type" gives 147, while "Type" or
     * "type " gives -1.
     */
    private static final Map<String, Integer> indexByKey = new HashMap<>();

    static {
        // Indices follow put order: 0 here, one higher on each line, 290 on the last put. An index
        // therefore says where its key sits in this block and nothing about what kind of key it
        // is.
        indexByKey.put("TYPE_CAMPUS_GATE_ENTRANCE_ONLY", 0);
        // Property-style names like this one are mixed in with constant-style keys (TYPE_, PHASE_,
        // STATE_, PROVIDER_ prefixes), and the table keeps no marker of which kind a key is.
        indexByKey.put("metadata", 1);
        indexByKey.put("TYPE_CAMPUS_GATE_EXIT_ONLY", 2);
        indexByKey.put("TYPE_MANAGEMENT", 3);
        indexByKey.put("PHASE_SHARE_LOCATION", 4);
        indexByKey.put("transferServiceCheckTimeInterval", 5);
        indexByKey.put("TYPE_SMOKING", 6);
        indexByKey.put("TYPE_ROOM", 7);
        indexByKey.put("isCampus", 8);
        indexByKey.put("score", 9);
        indexByKey.put("TYPE_BIKE_STORE", 10);
        indexByKey.put("TYPE_LONG_CLICK", 11);
        indexByKey.put("TYPE_FAMILY_ROOM", 12);
        indexByKey.put("TYPE_REAL_ESTATE_AGENCY", 13);
        indexByKey.put("geoPolygon", 14);
        indexByKey.put("TYPE_LAUNDRY", 15);
        indexByKey.put("TYPE_ENTRANCE", 16);
        indexByKey.put("TYPE_SYNAGOGUE", 17);
        indexByKey.put("TYPE_TRAIN_PLATFORM", 18);
        indexByKey.put("TYPE_CLOSURE", 19);
        indexByKey.put("logString", 20);
        indexByKey.put("TYPE_TICKET_DESK", 21);
        indexByKey.put("TYPE_ALERT_WRONG_LABEL", 22);
        indexByKey.put("TYPE_JEWELRY_STORE", 23);
        indexByKey.put("TYPE_CLINIC", 24);
        indexByKey.put("TYPE_CONVENIENCE_STORE", 25);
        indexByKey.put("TYPE_INSTITUTE", 26);
        indexByKey.put("navigationGuide", 27);
        indexByKey.put("startDate", 28);
        indexByKey.put("TYPE_SERVICE", 29);
        indexByKey.put("transferNetworkConnectionType", 30);
        indexByKey.put("vertices", 31);
        indexByKey.put("xyVertices", 32);
        indexByKey.put("TYPE_ALERT_MESSAGE", 33);
        // latitude (34) and lat (233) are separate keys with separate indices, as are longitude
        // (234) and lng (159); no key acts as an alias of another.
        indexByKey.put("latitude", 34);
        indexByKey.put("TYPE_AMUSEMENT_PARK", 35);
        indexByKey.put("TYPE_MOSQUE", 36);
        indexByKey.put("prize", 37);
        indexByKey.put("TYPE_GATE_ON_RIGHT", 38);
        indexByKey.put("TYPE_AUDITORIUM", 39);
        indexByKey.put("TYPE_AIRPORT_GATE", 40);
        indexByKey.put("TYPE_ALERT_DEAL", 41);
        indexByKey.put("TYPE_ALERT_HAZARD", 42);
        indexByKey.put("TYPE_ENTRANCE_AND_EXIT", 43);
        indexByKey.put("TYPE_WHEELCHAIR_COLLECTION", 44);
        indexByKey.put("TYPE_STORE", 45);
        indexByKey.put("TYPE_WAITING_AREA", 46);
        indexByKey.put("TYPE_DOCTOR", 47);
        indexByKey.put("PROVIDER_GOOGLE", 48);
        indexByKey.put("TYPE_VETERINARY_CARE", 49);
        indexByKey.put("transferThreadPoolSize", 50);
        indexByKey.put("address", 51);
        indexByKey.put("xyBuildingEntrances", 52);
        indexByKey.put("TYPE_ALERT_SALE", 53);
        indexByKey.put("PHASE_CHILD", 54);
        indexByKey.put("TYPE_SWIMMING_POOL", 55);
        indexByKey.put("logical", 56);
        indexByKey.put("TYPE_TOILET_ACCESSIBILITY", 57);
        indexByKey.put("isAddedForNavigation", 58);
        indexByKey.put("TYPE_HINDU_TEMPLE", 59);
        indexByKey.put("TYPE_CAMPUS_RAMP", 60);
        indexByKey.put("isUtility", 61);
        // The dollar sign is part of the key and is matched literally, so a JSON property named
        // exactly this$0 resolves to 62.
        indexByKey.put("this$0", 62);
        indexByKey.put("TYPE_GATE", 63);
        indexByKey.put("TYPE_TICKET_MACHINE", 64);
        indexByKey.put("TYPE_ESCALATOR", 65);
        indexByKey.put("TYPE_CLOAKROOM", 66);
        indexByKey.put("TYPE_LODGING", 67);
        indexByKey.put("TYPE_KIDS_ROOM", 68);
        indexByKey.put("TYPE_OFFICE", 69);
        indexByKey.put("TYPE_COURTHOUSE", 70);
        indexByKey.put("STATE_DEFAULT", 71);
        indexByKey.put("TYPE_BUILDING_OFFICES", 72);
        indexByKey.put("TYPE_BOMB_SHELTER", 73);
        indexByKey.put("barometric", 74);
        indexByKey.put("TYPE_EMERGENCY_MEDICAL_SERVICES", 75);
        indexByKey.put("TYPE_FOOD", 76);
        indexByKey.put("source", 77);
        indexByKey.put("TYPE_LOCKERS", 78);
        indexByKey.put("TYPE_CAMPGROUND", 79);
        indexByKey.put("TYPE_FAX_MACHINE", 80);
        indexByKey.put("TYPE_BUILDING_MEDICAL", 81);
        indexByKey.put("TYPE_SPA", 82);
        indexByKey.put("PROVIDER_NAVIN", 83);
        indexByKey.put("TYPE_MEETING_POINT", 84);
        indexByKey.put("actual", 85);
        indexByKey.put("TYPE_RV_PARK", 86);
        indexByKey.put("eventId", 87);
        indexByKey.put("image", 88);
        // The leading underscore is part of the key: "_floors" gives 89 while "floors" further
        // down gives 268. Likewise "_location" gives 235, while "location" has no entry and gives
        // -1.
        indexByKey.put("_floors", 89);
        indexByKey.put("weight", 90);
        indexByKey.put("TYPE_POST_OFFICE", 91);
        indexByKey.put("TYPE_STADIUM", 92);
        indexByKey.put("TYPE_ALERT_MISSING_PATH", 93);
        indexByKey.put("graph", 94);
        indexByKey.put("TYPE_FIRE_DEPARTMENT", 95);
        indexByKey.put("TYPE_TOILET_MEN", 96);
        indexByKey.put("xyEntities", 97);
        indexByKey.put("name", 98);
        indexByKey.put("TYPE_SHARED_SCOOTER_DOCKING_STATION", 99);
        indexByKey.put("TYPE_DEFAULT", 100);
        indexByKey.put("TYPE_ACCESSIBLE_ENTRANCE", 101);
        indexByKey.put("changed", 102);
        indexByKey.put("TYPE_TRAVEL_AGENCY", 103);
        indexByKey.put("PHASE_OSM", 104);
        indexByKey.put("TYPE_MEETING_ROOM", 105);
        indexByKey.put("description", 106);
        indexByKey.put("gpsTrap", 107);
        indexByKey.put("TYPE_PEDESTRIAN_CROSSING", 108);
        indexByKey.put("title", 109);
        indexByKey.put("TYPE_FOOTWEAR", 110);
        indexByKey.put("TYPE_TAXI", 111);
        indexByKey.put("TYPE_INTERIOR_PLAYGROUND", 112);
        indexByKey.put("provider", 113);
        indexByKey.put("TYPE_PARKING", 114);
        indexByKey.put("PHASE_DEPRICATED", 115);
        indexByKey.put("TYPE_DIVISION", 116);
        indexByKey.put("TYPE_SHOWERS", 117);
        indexByKey.put("TYPE_LIBRARY", 118);
        indexByKey.put("TYPE_BANK", 119);
        indexByKey.put("center", 120);
        indexByKey.put("TYPE_CAR_RENTAL", 121);
        indexByKey.put("length", 122);
        indexByKey.put("TYPE_BUS_PLATFORM", 123);
        indexByKey.put("TYPE_GROCERY", 124);
        indexByKey.put("label", 125);
        indexByKey.put("TYPE_MY_PARKING", 126);
        indexByKey.put("ntype", 127);
        indexByKey.put("STATE_RAW", 128);
        indexByKey.put("PHASE_GOOGLE", 129);
        indexByKey.put("target", 130);
        indexByKey.put("TYPE_PRINTING", 131);
        indexByKey.put("PHASE_GRAPH", 132);
        indexByKey.put("graphTitle", 133);
        indexByKey.put("TYPE_MEDICAL", 134);
        indexByKey.put("TYPE_BUILDING_CULTURE", 135);
        indexByKey.put("TYPE_ACADEMIC_ADMINISTRATION", 136);
        indexByKey.put("PHASE_ALERTS", 137);
        indexByKey.put("TYPE_FIRST_AID", 138);
        indexByKey.put("TYPE_PARK", 139);
        indexByKey.put("TYPE_PHARMACY", 140);
        indexByKey.put("TYPE_ACCESSORIES_STORE", 141);
        indexByKey.put("TYPE_AQUARIUM", 142);
        indexByKey.put("TYPE_ALERT_GENERAL_MAP_ISSUE", 143);
        indexByKey.put("endDate", 144);
        indexByKey.put("TYPE_BAR", 145);
        indexByKey.put("TYPE_HAIRDRESSER", 146);
        // Keys that contain one another never match partially: type is 147, ntype 127 and
        // graphType 237, and a lookup of "typ" returns -1.
        indexByKey.put("type", 147);
        indexByKey.put("TYPE_RECEPTION", 148);
        indexByKey.put("poiOnGraph", 149);
        indexByKey.put("TYPE_ALERT_INCORRECT_ROUTE", 150);
        indexByKey.put("TYPE_TOURIST_ATTRACTION", 151);
        indexByKey.put("TYPE_PROFESSIONAL_EDUCATION", 152);
        indexByKey.put("TYPE_FACILITIES", 153);
        indexByKey.put("context", 154);
        indexByKey.put("id", 155);
        indexByKey.put("phase", 156);
        indexByKey.put("TYPE_STORAGE_RENTAL", 157);
        indexByKey.put("TYPE_CLASSROOM", 158);
        indexByKey.put("lng", 159);
        indexByKey.put("xyFloorPasses", 160);
        indexByKey.put("PHASE_WHILE_PAVING", 161);
        indexByKey.put("TYPE_BUILDING_AIRPORT", 162);
        indexByKey.put("TYPE_WOMEN_FASHION", 163);
        indexByKey.put("TYPE_CAMPUS_GATE", 164);
        indexByKey.put("TYPE_GAS_STATION", 165);
        indexByKey.put("TYPE_DEPARTMENT", 166);
        indexByKey.put("TYPE_MOVIE_THEATER", 167);
        indexByKey.put("PHASE_EVENT", 168);
        indexByKey.put("TYPE_RAMP", 169);
        indexByKey.put("_polygons", 170);
        // Plain uppercase keys such as WIFI, MOBILE (212) and ANY (266) sit beside prefixed ones;
        // only the exact text decides the result.
        indexByKey.put("WIFI", 171);
        indexByKey.put("favorite", 172);
        indexByKey.put("TYPE_WINE", 173);
        indexByKey.put("status", 174);
        indexByKey.put("log", 175);
        indexByKey.put("TYPE_FACULTY", 176);
        indexByKey.put("triggerRadius", 177);
        indexByKey.put("TYPE_CAFE", 178);
        indexByKey.put("TYPE_ADMINISTRATION", 179);
        indexByKey.put("isNavigable", 180);
        indexByKey.put("TYPE_BUILDING_SPORT", 181);
        indexByKey.put("TYPE_ALERT_INCORRECT_TEXT", 182);
        indexByKey.put("TYPE_PLACE", 183);
        indexByKey.put("TYPE_ALERT_OBSTACLE", 184);
        indexByKey.put("TYPE_EMBASSY", 185);
        indexByKey.put("floorName", 186);
        indexByKey.put("TYPE_INFANT_FASHION", 187);
        indexByKey.put("TYPE_ZOO", 188);
        indexByKey.put("TYPE_BUILDING_GENERAL", 189);
        indexByKey.put("event", 190);
        indexByKey.put("map", 191);
        indexByKey.put("TYPE_ALERT_DANGER", 192);
        indexByKey.put("TYPE_ELEVATOR", 193);
        indexByKey.put("TYPE_SPORTS", 194);
        indexByKey.put("creator", 195);
        indexByKey.put("TYPE_LABORATORY", 196);
        indexByKey.put("TYPE_HOMEWARE", 197);
        indexByKey.put("TYPE_FIRE_EXTINGUISHER", 198);
        indexByKey.put("TYPE_CITY_HALL", 199);
        indexByKey.put("trigger", 200);
        indexByKey.put("TYPE_SHARE_LOCATION", 201);
        indexByKey.put("TYPE_VENDING_MACHINE", 202);
        indexByKey.put("TYPE_RESTAURANT", 203);
        indexByKey.put("polygon", 204);
        indexByKey.put("TYPE_BUILDING_FACTORY", 205);
        indexByKey.put("entities", 206);
        indexByKey.put("TYPE_ALERT_CLEARENCE", 207);
        indexByKey.put("TYPE_TECH_LAB", 208);
        indexByKey.put("geoIndexing", 209);
        indexByKey.put("TYPE_INTENSIVE_CARE_UNIT", 210);
        indexByKey.put("TYPE_EMERGENCY_EXIT", 211);
        indexByKey.put("MOBILE", 212);
        indexByKey.put("TYPE_GYM", 213);
        indexByKey.put("TYPE_LOGISTICS", 214);
        indexByKey.put("data", 215);
        indexByKey.put("TYPE_BAGGAGE_CLAIM", 216);
        indexByKey.put("TYPE_BIKE_LANE_ORIGIN", 217);
        indexByKey.put("TYPE_BEAUTY_SALON", 218);
        indexByKey.put("shortTitle", 219);
        indexByKey.put("TYPE_BUILDING_HOTEL", 220);
        indexByKey.put("TYPE_TRAIN", 221);
        indexByKey.put("TYPE_BIKE_STORAGE", 222);
        indexByKey.put("TYPE_DESIGN_LAB", 223);
        indexByKey.put("TYPE_BUSINESS", 224);
        indexByKey.put("TYPE_BUILDING_SHOPPING", 225);
        indexByKey.put("PHASE_DEFAULT", 226);
        indexByKey.put("edgesVisitMap", 227);
        indexByKey.put("TYPE_STAIRS", 228);
        indexByKey.put("PHASE_CAMPUS", 229);
        indexByKey.put("tag", 230);
        indexByKey.put("TYPE_ATM", 231);
        indexByKey.put("TYPE_COMPUTER_LAB", 232);
        indexByKey.put("lat", 233);
        indexByKey.put("longitude", 234);
        indexByKey.put("_location", 235);
        indexByKey.put("PHASE_MY_PARKING", 236);
        indexByKey.put("graphType", 237);
        indexByKey.put("created", 238);
        indexByKey.put("TYPE_GIFTS", 239);
        indexByKey.put("PHASE_PRIVATE", 240);
        indexByKey.put("TYPE_STATION_PLATFORM", 241);
        indexByKey.put("TYPE_WRONG_POI_TYPE_SUPPOSE_TO_BE_BUILDING", 242);
        indexByKey.put("TYPE_ENVELOPE_MAPPING", 243);
        indexByKey.put("TYPE_ALERT_INCORECT_TURN", 244);
        indexByKey.put("TYPE_COOLER", 245);
        indexByKey.put("TYPE_BUS", 246);
        indexByKey.put("TYPE_CAR_WASH", 247);
        indexByKey.put("xyEdges", 248);
        indexByKey.put("TYPE_GATE_ON_LEFT", 249);
        indexByKey.put("TYPE_ACCESSIBLE_PARKING", 250);
        indexByKey.put("graphId", 251);
        indexByKey.put("TYPE_AIRPORT_SHUTTLE", 252);
        indexByKey.put("TYPE_CASINO", 253);
        indexByKey.put("TYPE_SHARED_BIKE_DOCKING_STATION", 254);
        indexByKey.put("TYPE_FASHION", 255);
        indexByKey.put("TYPE_DEFIBRILLATOR", 256);
        indexByKey.put("_distance", 257);
        indexByKey.put("TYPE_TOILET_WOMEN", 258);
        indexByKey.put("TYPE_ENVELOPE", 259);
        indexByKey.put("TYPE_CAMPUS_STAIRS", 260);
        indexByKey.put("TYPE_CHURCH", 261);
        indexByKey.put("PHASE_ALERT_ONLY", 262);
        indexByKey.put("TYPE_MEN_FASHION", 263);
        indexByKey.put("link", 264);
        indexByKey.put("TYPE_EXIT", 265);
        indexByKey.put("ANY", 266);
        indexByKey.put("TYPE_BUILDING_UNIVERSITY", 267);
        indexByKey.put("floors", 268);
        indexByKey.put("TYPE_POLICE", 269);
        indexByKey.put("TYPE_PARKING_TICKETS", 270);
        indexByKey.put("TYPE_ART_GALLERY", 271);
        indexByKey.put("floor", 272);
        indexByKey.put("TYPE_INFORMATION", 273);
        indexByKey.put("TYPE_TRANSPORT_INFORMATION", 274);
        indexByKey.put("PHASE_BUILDING", 275);
        indexByKey.put("TYPE_CAR_SERVICE_STATION", 276);
        indexByKey.put("edges", 277);
        indexByKey.put("TYPE_CEMETERY", 278);
        indexByKey.put("TYPE_BATHROOM", 279);
        indexByKey.put("TYPE_FUNERAL_HOME", 280);
        indexByKey.put("isCustomer", 281);
        indexByKey.put("TYPE_BUILDING_METRO", 282);
        indexByKey.put("STATE_LOCAL_FAVORITES", 283);
        indexByKey.put("TYPE_LOST_AND_FOUND", 284);
        indexByKey.put("PHASE_IN_BUILDING", 285);
        indexByKey.put("locations", 286);
        indexByKey.put("TYPE_KITCHEN", 287);
        indexByKey.put("TYPE_FOOD_COURT", 288);
        indexByKey.put("TYPE_MOVING_WALKWAY", 289);
        // Last put, so 290 is the highest index in use. A put with a key already present would
        // replace its earlier index. A put reusing an index would make two keys resolve to the
        // same number.
        indexByKey.put("STATE_LOCAL", 290);
    }

    @Override
    public final int nameIndex(com.google.gson.stream.JsonReader reader) throws java.io.IOException {
        // nextName throws unless a property name is the next token, and it consumes only the name.
        // When -1 comes back, the value is still the next token for the caller to read or skip.
        String key = reader.nextName();
        // nextName and nextString return non-null text, so the HashMap is never asked for a null
        // key; lookup cost stays constant on average regardless of table size.
        Integer index = indexByKey.get(key);
        // The null check comes before unboxing; returning index directly would throw
        // NullPointerException on an unknown key. Example: "lat" gives 233, "latitud" gives -1.
        return index == null ? -1 : index;
    }

    @Override
    public final int valueIndex(com.google.gson.stream.JsonReader reader) throws java.io.IOException {
        // Gson's nextString also accepts a number token and returns its text, so a value of 5 is
        // looked up as "5", finds no key and yields -1. Null, boolean, array or object tokens
        // throw IllegalStateException instead.
        String value = reader.nextString();
        // Example: the value string "TYPE_CAFE" gives 178, and a value string "name" gives 98,
        // just as the property name would.
        Integer index = indexByKey.get(value);
        // Same -1 rule as nameIndex, using the string from nextString instead of nextName.
        return index == null ? -1 : index;
    }
}
