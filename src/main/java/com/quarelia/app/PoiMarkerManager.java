/*
 * Draws points of interest as Google Maps markers. Static tables map each POI type code to a
 * background drawable, an icon drawable and a label color. Bitmaps are built from those tables,
 * and each marker is shown or hidden by zoom, floor and on-screen overlap. onLocationChanged
 * stores the new position, asks GetPoisInRadius for POIs around it through PoiDownloadCallback,
 * and calls refresh, which updates the nearest building and runs a PoiRefreshRunnable pass on the
 * calling thread. The marker maps treat a key with a null value as a known POI not drawn yet, and
 * polygonLock guards them together with the building polygons. googleMap must be set before
 * anything is drawn.
 */
package com.quarelia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Pair;
import android.util.SparseIntArray;
import android.util.TypedValue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarelia.geo.DisplayUtils;
import com.quarelia.geo.GeoUtils;
import com.quarelia.geo.vector.PolygonOverlap;
import com.quarelia.geo.vector.Vector2;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.geo.PathUtils;
import com.quarelia.sdk.graph.Polygon;
import com.quarelia.sdk.poi.DelegatingPoisListener;
import com.quarelia.sdk.poi.GetPoisInRadius;
import com.quarelia.sdk.poi.POI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public final class PoiMarkerManager
{
	 /**
	  * Maps a POI type code to the drawable drawn behind its icon. createMarkerBitmap reads it
	  * with marker_background_gray as the fallback, so a code with no entry, such as 53, still
	  * gets a gray background. Building and campus-graph POIs, and the selected and secondary
	  * marker types, never consult this table.
	  */
	 private final static SparseIntArray BACKGROUND_BY_TYPE = new SparseIntArray();
     /**
      * Runs once at class load. SparseIntArray keeps its keys sorted, so the order of these put
      * calls has no effect except for a repeated key, where the later put replaces the earlier
      * value.
      */
     static
     {
             BACKGROUND_BY_TYPE.put(-2, R.drawable.marker_background_blue);     // My parking
             BACKGROUND_BY_TYPE.put(-1, R.drawable.marker_background_gray); // Pin

             BACKGROUND_BY_TYPE.put(0, R.drawable.marker_background_gray);    // General location
             BACKGROUND_BY_TYPE.put(1, R.drawable.marker_background_dark_gray); // Dropped pin
             BACKGROUND_BY_TYPE.put(2, R.drawable.marker_background_light_purple);     // ATM
             BACKGROUND_BY_TYPE.put(3, R.drawable.marker_background_dark_gray);     // Cooler
             BACKGROUND_BY_TYPE.put(4, R.drawable.marker_background_gray);     // Smoking area
             BACKGROUND_BY_TYPE.put(5, R.drawable.marker_background_gray);     // Elevator
             BACKGROUND_BY_TYPE.put(6, R.drawable.marker_background_orange);    // Restaurant
             BACKGROUND_BY_TYPE.put(7, R.drawable.marker_background_gray);    // Toilets
             BACKGROUND_BY_TYPE.put(8, R.drawable.marker_background_light_orange);     // Shop
             BACKGROUND_BY_TYPE.put(9, R.drawable.marker_background_gray);     // Exit
             BACKGROUND_BY_TYPE.put(10, R.drawable.marker_background_gray);    // Entrance
             BACKGROUND_BY_TYPE.put(11, R.drawable.marker_background_gray);  // Stairs
             BACKGROUND_BY_TYPE.put(12, R.drawable.marker_background_orange);  // Refrshment
             BACKGROUND_BY_TYPE.put(13, R.drawable.marker_background_orange);  // Coffee shop
             BACKGROUND_BY_TYPE.put(14, R.drawable.marker_background_light_orange);    // General store
             BACKGROUND_BY_TYPE.put(15, R.drawable.marker_background_light_orange);    // Grocery store
             BACKGROUND_BY_TYPE.put(16, R.drawable.marker_background_light_orange);  // Bakery
             BACKGROUND_BY_TYPE.put(17, R.drawable.marker_background_light_orange);  // Butcher
             BACKGROUND_BY_TYPE.put(18, R.drawable.marker_background_light_orange);    // Pharmacy
             BACKGROUND_BY_TYPE.put(19, R.drawable.marker_background_gray);  // Escelator
             BACKGROUND_BY_TYPE.put(20, R.drawable.marker_background_blue);    // Bus station
             BACKGROUND_BY_TYPE.put(21, R.drawable.marker_background_blue);  // Taxi station
             BACKGROUND_BY_TYPE.put(22, R.drawable.marker_background_blue);    // Train station
             BACKGROUND_BY_TYPE.put(23, R.drawable.marker_background_gray);    // Garage entrence
             BACKGROUND_BY_TYPE.put(24, R.drawable.marker_background_blue);    // Parking
             BACKGROUND_BY_TYPE.put(25, R.drawable.marker_background_gray);   // Bank
             BACKGROUND_BY_TYPE.put(26, R.drawable.marker_background_gray);   // Gas station
             BACKGROUND_BY_TYPE.put(27, R.drawable.marker_background_gray);   // Hospital
             BACKGROUND_BY_TYPE.put(28, R.drawable.marker_background_light_orange);          // Bookstore
             BACKGROUND_BY_TYPE.put(29, R.drawable.marker_background_light_orange);           // Candy and chocolate
             BACKGROUND_BY_TYPE.put(30, R.drawable.marker_background_light_blue);          // Opticians
             BACKGROUND_BY_TYPE.put(31, R.drawable.marker_background_light_blue);           // Dentist
             BACKGROUND_BY_TYPE.put(32, R.drawable.marker_background_brown);          // Hospital
             BACKGROUND_BY_TYPE.put(33, R.drawable.marker_background_light_blue);           // Walk in clinic
             BACKGROUND_BY_TYPE.put(34, R.drawable.marker_background_orange);          // Bar
             BACKGROUND_BY_TYPE.put(35, R.drawable.marker_background_gray);           // Toilets - men
             BACKGROUND_BY_TYPE.put(36, R.drawable.marker_background_gray);           // Toilets - women
             BACKGROUND_BY_TYPE.put(37, R.drawable.marker_background_gray);           // Toilets - wheelchair
             BACKGROUND_BY_TYPE.put(38, R.drawable.marker_background_gray);           // Wheelchair ramp
             BACKGROUND_BY_TYPE.put(39, R.drawable.marker_background_gray);           // Building entrance
             BACKGROUND_BY_TYPE.put(40, R.drawable.marker_background_gray);           // Garage entrance
             BACKGROUND_BY_TYPE.put(41, R.drawable.marker_background_gray);     // Parking garage
             BACKGROUND_BY_TYPE.put(42, R.drawable.marker_background_gray);     // Ground parking
             // Key 42 is put again with the same drawable, so the table ends up the same as after
             // the previous line.
             BACKGROUND_BY_TYPE.put(42, R.drawable.marker_background_gray);


             BACKGROUND_BY_TYPE.put(43, R.drawable.marker_background_orange);  // SNACK / kiosk
             BACKGROUND_BY_TYPE.put(44, R.drawable.marker_background_gray);    // Stage entrance recital hall
             BACKGROUND_BY_TYPE.put(45, R.drawable.marker_background_gray);   // Front gate
             BACKGROUND_BY_TYPE.put(46, R.drawable.marker_background_gray);   // Emergency exit
             BACKGROUND_BY_TYPE.put(47, R.drawable.marker_background_gray);   // Ramp
             BACKGROUND_BY_TYPE.put(48, R.drawable.marker_background_gray);    // Post deck

             BACKGROUND_BY_TYPE.put(49, R.drawable.marker_background_gray);           // Basment storage

             BACKGROUND_BY_TYPE.put(50, R.drawable.marker_background_dark_gray);  // ??? restaurent - kitchen
             BACKGROUND_BY_TYPE.put(51, R.drawable.marker_background_blue);  // ??? Gas station
             BACKGROUND_BY_TYPE.put(52, R.drawable.marker_background_gray);  // ??? Waiting area
             BACKGROUND_BY_TYPE.put(54, R.drawable.marker_background_purple);    // Administration
             BACKGROUND_BY_TYPE.put(55, R.drawable.marker_background_blue);    // ??? Parking ticket machine
             BACKGROUND_BY_TYPE.put(56, R.drawable.marker_background_light_purple);   // Information
             BACKGROUND_BY_TYPE.put(57, R.drawable.marker_background_pink);   // Sport facilities
             BACKGROUND_BY_TYPE.put(58, R.drawable.marker_background_dark_gray);      // Kitchen lab
             BACKGROUND_BY_TYPE.put(59, R.drawable.marker_background_gray);  // Accessable entrence
             BACKGROUND_BY_TYPE.put(60, R.drawable.marker_background_blue);  // Pedestrian crossing
             BACKGROUND_BY_TYPE.put(61, R.drawable.marker_background_light_blue);  // Room
             BACKGROUND_BY_TYPE.put(62, R.drawable.marker_background_light_blue);  // Lecture hall
             BACKGROUND_BY_TYPE.put(63, R.drawable.marker_background_dark_blue);  // Embassy
             BACKGROUND_BY_TYPE.put(64, R.drawable.marker_background_light_orange);
             
             
             // Key 112 sits out of numeric order here, which changes nothing because the array
             // sorts its keys.
             BACKGROUND_BY_TYPE.put(112, R.drawable.marker_background_blue);

             BACKGROUND_BY_TYPE.put(65, R.drawable.marker_background_pink);    // Fitness center
             BACKGROUND_BY_TYPE.put(66, R.drawable.marker_background_pink);    // Pool
             BACKGROUND_BY_TYPE.put(67, R.drawable.marker_background_dark_gray);     // Cantine
             BACKGROUND_BY_TYPE.put(68, R.drawable.marker_background_light_orange);      // Bookstore
             BACKGROUND_BY_TYPE.put(69, R.drawable.marker_background_light_orange);     // Super market
             BACKGROUND_BY_TYPE.put(70, R.drawable.marker_background_dark_blue);  // Embassy gate
             BACKGROUND_BY_TYPE.put(71, R.drawable.marker_background_dark_gray);  // Post office
             BACKGROUND_BY_TYPE.put(72, R.drawable.marker_background_pink);  // Outdoor sport

             BACKGROUND_BY_TYPE.put(73, R.drawable.marker_background_light_blue);  // Conference Room
             BACKGROUND_BY_TYPE.put(74, R.drawable.marker_background_light_orange);  // Dry Cleaner

             BACKGROUND_BY_TYPE.put(75, R.drawable.marker_background_red);  // First Aid - Ambulance
             BACKGROUND_BY_TYPE.put(76, R.drawable.marker_background_brown);  // Class Room
             BACKGROUND_BY_TYPE.put(77, R.drawable.marker_background_light_blue);  // Auditorium
             BACKGROUND_BY_TYPE.put(78, R.drawable.marker_background_purple);  // Administration
             BACKGROUND_BY_TYPE.put(79, R.drawable.marker_background_green);  // Lab
             BACKGROUND_BY_TYPE.put(80, R.drawable.marker_background_green);  // Library
             BACKGROUND_BY_TYPE.put(81, R.drawable.marker_background_dark_gray);  // Storage
             BACKGROUND_BY_TYPE.put(82, R.drawable.marker_background_green);  // Data Center
             BACKGROUND_BY_TYPE.put(83, R.drawable.marker_background_green);  // Technician Room
             BACKGROUND_BY_TYPE.put(84, R.drawable.marker_background_green);  // Lab - Food Sciense
             BACKGROUND_BY_TYPE.put(85, R.drawable.marker_background_light_blue);  // Office
             BACKGROUND_BY_TYPE.put(86, R.drawable.marker_background_light_blue);  // Room
             BACKGROUND_BY_TYPE.put(87, R.drawable.marker_background_light_blue);  // Meeting Room
             BACKGROUND_BY_TYPE.put(88, R.drawable.marker_background_light_blue);  // Prayer Room
             BACKGROUND_BY_TYPE.put(89, R.drawable.marker_background_gray);  // Locker room
             BACKGROUND_BY_TYPE.put(90, R.drawable.marker_background_dark_gray);  // Printer
             BACKGROUND_BY_TYPE.put(91, R.drawable.marker_background_dark_gray);  // Copy machine
             BACKGROUND_BY_TYPE.put(92, R.drawable.marker_background_blue);  // Taxi Station - airport
             BACKGROUND_BY_TYPE.put(93, R.drawable.marker_background_blue);
             BACKGROUND_BY_TYPE.put(94, R.drawable.marker_background_gray);  // Airport - Passport Control
             BACKGROUND_BY_TYPE.put(95, R.drawable.marker_background_blue);  // Airport Shuttle
             BACKGROUND_BY_TYPE.put(96, R.drawable.marker_background_dark_gray);  // Bicycle Sharing Station
             
             BACKGROUND_BY_TYPE.put(98, R.drawable.marker_background_blue);  // Airport Shuttle
             BACKGROUND_BY_TYPE.put(99, R.drawable.marker_background_gray);  // Next Location
             BACKGROUND_BY_TYPE.put(100, R.drawable.marker_background_gray);  // Baggage pickup

             BACKGROUND_BY_TYPE.put(101, R.drawable.marker_background_light_orange);  // Shopping Mall
             BACKGROUND_BY_TYPE.put(102, R.drawable.marker_background_blue);  // bike_store

             BACKGROUND_BY_TYPE.put(103, R.drawable.marker_background_blue);  // Pedestrian_Crossing_shortcut

             BACKGROUND_BY_TYPE.put(104, R.drawable.marker_background_dark_gray);  // vending-machine-beverage
             BACKGROUND_BY_TYPE.put(105, R.drawable.marker_background_dark_gray);  // vending_machine

             BACKGROUND_BY_TYPE.put(106, R.drawable.marker_background_gray);  // Airport Gate

             BACKGROUND_BY_TYPE.put(107, R.drawable.marker_background_dark_gray);  // Information desk

             BACKGROUND_BY_TYPE.put(108, R.drawable.marker_background_red);  // Fire Extinguisher
             BACKGROUND_BY_TYPE.put(109, R.drawable.marker_background_red);

             BACKGROUND_BY_TYPE.put(110, R.drawable.marker_background_red);  // Defibrillator
             BACKGROUND_BY_TYPE.put(111, R.drawable.marker_background_red);  // Bombs Shelter

             BACKGROUND_BY_TYPE.put(113, R.drawable.marker_background_brown);  // Pharmacy

             BACKGROUND_BY_TYPE.put(114, R.drawable.marker_background_red);  // First Aid Room

             BACKGROUND_BY_TYPE.put(115, R.drawable.marker_background_dark_gray);  // Lost & Found Department

             BACKGROUND_BY_TYPE.put(116, R.drawable.marker_background_gray);  // Airport Terminal

             BACKGROUND_BY_TYPE.put(117, R.drawable.marker_background_light_purple);  // Wheelchair Collection Point

             BACKGROUND_BY_TYPE.put(119, R.drawable.marker_background_light_purple);  // Metro Station


             BACKGROUND_BY_TYPE.put(120, R.drawable.marker_background_gray);
             BACKGROUND_BY_TYPE.put(120, R.drawable.marker_background_gray);
             BACKGROUND_BY_TYPE.put(121, R.drawable.marker_background_pink);  // Playground
             BACKGROUND_BY_TYPE.put(122, R.drawable.marker_background_pink); // Aquarium
             BACKGROUND_BY_TYPE.put(123, R.drawable.marker_background_pink);    // Art gallery
             BACKGROUND_BY_TYPE.put(124, R.drawable.marker_background_light_orange);   // Selon
             BACKGROUND_BY_TYPE.put(125, R.drawable.marker_background_light_orange); //pet store
             BACKGROUND_BY_TYPE.put(126, R.drawable.marker_background_green); //Campsite
             BACKGROUND_BY_TYPE.put(127, R.drawable.marker_background_pink); //Casino
             BACKGROUND_BY_TYPE.put(128, R.drawable.marker_background_green); //Park
             BACKGROUND_BY_TYPE.put(129, R.drawable.marker_background_dark_blue); //Embassy
             BACKGROUND_BY_TYPE.put(130, R.drawable.marker_background_dark_blue); //Embassy
             BACKGROUND_BY_TYPE.put(131, R.drawable.marker_background_dark_blue); //Embassy
             BACKGROUND_BY_TYPE.put(132, R.drawable.marker_background_light_orange); //jewelry
             BACKGROUND_BY_TYPE.put(133, R.drawable.marker_background_light_orange); //store-clothes
             BACKGROUND_BY_TYPE.put(134, R.drawable.marker_background_light_orange); //store-shoes
             BACKGROUND_BY_TYPE.put(135, R.drawable.marker_background_light_purple); //lodging-place-stay
             BACKGROUND_BY_TYPE.put(136, R.drawable.marker_background_gray); //offre spirtuelle
             BACKGROUND_BY_TYPE.put(137, R.drawable.marker_background_gray); //offre spirtuelle
             BACKGROUND_BY_TYPE.put(138, R.drawable.marker_background_gray); //offre spirtuelle
             BACKGROUND_BY_TYPE.put(139, R.drawable.marker_background_gray); //offre spirtuelle
             BACKGROUND_BY_TYPE.put(140, R.drawable.marker_background_green); //camping car
             BACKGROUND_BY_TYPE.put(141, R.drawable.marker_background_pink); //spa
             BACKGROUND_BY_TYPE.put(142, R.drawable.marker_background_pink); //stadium
             BACKGROUND_BY_TYPE.put(143, R.drawable.marker_background_pink); //Movie theater
             BACKGROUND_BY_TYPE.put(144, R.drawable.marker_background_pink); //Camera Photo
             BACKGROUND_BY_TYPE.put(145, R.drawable.marker_background_blue); //Train Station
             BACKGROUND_BY_TYPE.put(146, R.drawable.marker_background_light_orange); //Duty Free
             BACKGROUND_BY_TYPE.put(147, R.drawable.marker_background_light_orange); //Animal Store
             BACKGROUND_BY_TYPE.put(148, R.drawable.marker_background_pink); //Zoo

             BACKGROUND_BY_TYPE.put(149, R.drawable.marker_background_light_orange); //Souvenir
             BACKGROUND_BY_TYPE.put(150, R.drawable.marker_background_light_orange); //Computer Store
             BACKGROUND_BY_TYPE.put(151, R.drawable.marker_background_light_orange); //Craft Shop

             BACKGROUND_BY_TYPE.put(152, R.drawable.marker_background_light_orange); //Suitcase Store

             BACKGROUND_BY_TYPE.put(153, R.drawable.marker_background_brown); //Office
             BACKGROUND_BY_TYPE.put(154, R.drawable.marker_background_red); //ambulance
             BACKGROUND_BY_TYPE.put(155, R.drawable.marker_background_brown); //charity
             BACKGROUND_BY_TYPE.put(156, R.drawable.marker_background_brown); //Kindergarden

             BACKGROUND_BY_TYPE.put(200, R.drawable.marker_background_gray);       // Hazard warning - blind man
             BACKGROUND_BY_TYPE.put(201, R.drawable.marker_background_gray);       // Hazard warning - caution
             BACKGROUND_BY_TYPE.put(202, R.drawable.marker_background_gray);       // Hazard warning - construction
             BACKGROUND_BY_TYPE.put(203, R.drawable.marker_background_gray);       // Hazard warning - dangerous curve
             BACKGROUND_BY_TYPE.put(204, R.drawable.marker_background_gray);       // Hazard warning - person fall into
             BACKGROUND_BY_TYPE.put(205, R.drawable.marker_background_gray);       // Hazard warning - slippery floor
             BACKGROUND_BY_TYPE.put(206, R.drawable.marker_background_gray);       // Hazard warning - trip over
             BACKGROUND_BY_TYPE.put(207, R.drawable.marker_background_gray);       // Hazard warning - warning
             BACKGROUND_BY_TYPE.put(208, R.drawable.marker_background_gray);       // Hazard warning - walking in front of car
             BACKGROUND_BY_TYPE.put(209, R.drawable.marker_background_gray);       // Hazard warning - secutity alert
             BACKGROUND_BY_TYPE.put(210, R.drawable.marker_background_gray);       // Hazard warning - caution living
             BACKGROUND_BY_TYPE.put(211, R.drawable.marker_background_gray);       // Hazard warning - diffeculat wheelchaire road
             BACKGROUND_BY_TYPE.put(212, R.drawable.marker_background_gray);       // Hazard warning - uneven surface

             BACKGROUND_BY_TYPE.put(157, R.drawable.marker_background_light_purple); //Location Question
             BACKGROUND_BY_TYPE.put(158, R.drawable.marker_background_purple); //Information (General)
             

             // createMarkerBitmap chooses markert_background_building for building and
             // campus-graph POIs before it looks at this table. These 1000-range entries therefore
             // only matter for a POI carrying such a code without those flags.
             BACKGROUND_BY_TYPE.put(1000, R.drawable.markert_background_building);   // Building - Generic
             BACKGROUND_BY_TYPE.put(1001, R.drawable.markert_background_building);   // Building - Shopping mall
             BACKGROUND_BY_TYPE.put(1002, R.drawable.markert_background_building);   // Building - Medical
             BACKGROUND_BY_TYPE.put(1003, R.drawable.markert_background_building);   // Building - Airport
             BACKGROUND_BY_TYPE.put(1004, R.drawable.markert_background_building);   // Building - Culture
             BACKGROUND_BY_TYPE.put(1005, R.drawable.markert_background_building);   // Building - Sport
             BACKGROUND_BY_TYPE.put(1006, R.drawable.markert_background_building);   // Building - Hotel
             BACKGROUND_BY_TYPE.put(1007, R.drawable.markert_background_building);   // Building - Manufacture
             BACKGROUND_BY_TYPE.put(1008, R.drawable.markert_background_building);   // Building - Office
             BACKGROUND_BY_TYPE.put(1009, R.drawable.markert_background_building);   // Building - Univeristy
             BACKGROUND_BY_TYPE.put(1010, R.drawable.markert_background_building);   // Building - Metro
     }
     /**
      * Maps a POI type code to the icon drawn on top of the background. Lookups pass 0 as the
      * missing-key value. A non-building POI with no entry gets the shop icon. A building POI uses
      * this table only when its code is above 1000, and falls back to the generic building icon
      * otherwise.
      */
     private final static SparseIntArray ICON_BY_TYPE = new SparseIntArray();
     static
     {
             ICON_BY_TYPE.put(-2, R.drawable.marker_icon_my_parking);      // My parking
             ICON_BY_TYPE.put(0, R.drawable.marker_icon_general_location);     // General location
             ICON_BY_TYPE.put(1, R.drawable.marker_icon_general_location);   // Dropped pin
             ICON_BY_TYPE.put(2, R.drawable.marker_icon_atm);    // ATM
             ICON_BY_TYPE.put(3, R.drawable.marker_icon_cooler);      // Cooler
             ICON_BY_TYPE.put(4, R.drawable.marker_icon_smoking_area);      // Smoking area
             ICON_BY_TYPE.put(5, R.drawable.marker_icon_elevator);
             ICON_BY_TYPE.put(6, R.drawable.marker_icon_restaurant); // Restaurant
             ICON_BY_TYPE.put(7, R.drawable.marker_icon_toilets);  // Toilets
             ICON_BY_TYPE.put(8, R.drawable.marker_icon_shop); // Shop (generic)
             ICON_BY_TYPE.put(9, R.drawable.marker_icon_exit);  // Exit
             ICON_BY_TYPE.put(10, R.drawable.marker_icon_entrence);  // Entrance
             ICON_BY_TYPE.put(11, R.drawable.marker_icon_stairs);  // Stairs

             ICON_BY_TYPE.put(12, R.drawable.marker_icon_restaurant);   // Refrshment
             ICON_BY_TYPE.put(13, R.drawable.marker_icon_restaurant);   // Coffee shop
             ICON_BY_TYPE.put(14, R.drawable.marker_icon_shop);   // General store
             ICON_BY_TYPE.put(15, R.drawable.marker_icon_shop);   // Grocery
             ICON_BY_TYPE.put(16, R.drawable.marker_icon_shop);   // Bakery
             ICON_BY_TYPE.put(17, R.drawable.marker_icon_shop);   // Butcher
             ICON_BY_TYPE.put(18, R.drawable.marker_icon_shop);   // Pharmacy
             ICON_BY_TYPE.put(19, R.drawable.marker_icon_escelator);

             ICON_BY_TYPE.put(20, R.drawable.marker_icon_bus_station);   // Bus station
             ICON_BY_TYPE.put(21, R.drawable.marker_icon_texi_station);   // Taxi station
             ICON_BY_TYPE.put(22, R.drawable.marker_icon_train_station);   // Train station
             ICON_BY_TYPE.put(23, R.drawable.marker_icon_entrence);   // Garage entrence
             ICON_BY_TYPE.put(24, R.drawable.marker_icon_parking);   // Parking
             ICON_BY_TYPE.put(25, R.drawable.marker_icon_general_location);  // Bank
             ICON_BY_TYPE.put(26, R.drawable.marker_icon_general_location);  // Gas station
             ICON_BY_TYPE.put(27, R.drawable.marker_icon_general_location);  // Hospital

             ICON_BY_TYPE.put(28, R.drawable.marker_icon_shop);        // Bookstore
             ICON_BY_TYPE.put(29, R.drawable.marker_icon_shop);         // Candy and chocolate
             ICON_BY_TYPE.put(30, R.drawable.marker_icon_first_aid);        // Opticians
             ICON_BY_TYPE.put(31, R.drawable.marker_icon_first_aid);         // Dentist
             ICON_BY_TYPE.put(32, R.drawable.marker_icon_plus_hospital);        // Hospital
             ICON_BY_TYPE.put(33, R.drawable.marker_icon_first_aid);         // Walk in clinic
             ICON_BY_TYPE.put(34, R.drawable.marker_icon_restaurant);        // Bar

             ICON_BY_TYPE.put(35, R.drawable.marker_icon_toilets_men);         // Toilets - men
             ICON_BY_TYPE.put(36, R.drawable.marker_icon_toilets_women);         // Toilets - women
             ICON_BY_TYPE.put(37, R.drawable.marker_icon_toilets_accessable);         // Toilets - wheelchair

             ICON_BY_TYPE.put(38, R.drawable.marker_icon_entrence);         // Wheelchair ramp
             ICON_BY_TYPE.put(39, R.drawable.marker_icon_entrence);         // Building entrance
             ICON_BY_TYPE.put(40, R.drawable.marker_icon_entrence);         // Garage entrance
             ICON_BY_TYPE.put(41, R.drawable.marker_icon_general_location);   // Parking garage
             ICON_BY_TYPE.put(42, R.drawable.marker_icon_general_location);   // Ground parking

             ICON_BY_TYPE.put(43, R.drawable.marker_icon_restaurant); // SNACK / kiosk
             ICON_BY_TYPE.put(44, R.drawable.marker_icon_entrence);   // Stage entrance recital hall
             ICON_BY_TYPE.put(45, R.drawable.marker_icon_entrence);   // Front gate
             ICON_BY_TYPE.put(46, R.drawable.marker_icon_exit);   // Emergency exit
             ICON_BY_TYPE.put(47, R.drawable.marker_icon_ramp);   // Ramp
             ICON_BY_TYPE.put(48, R.drawable.marker_icon_ramp);    // Post deck
             ICON_BY_TYPE.put(49, R.drawable.marker_icon_stairs);        // Basment storage

             ICON_BY_TYPE.put(50, R.drawable.marker_icon_kitchen);        // restaurent - kitchen
             ICON_BY_TYPE.put(51, R.drawable.marker_icon_gas_station);        // Gas station
             ICON_BY_TYPE.put(52, R.drawable.marker_icon_waiting_area);        // Waiting area
             ICON_BY_TYPE.put(53, R.drawable.marker_icon_storage);        // Storage
             ICON_BY_TYPE.put(54, R.drawable.marker_icon_administration);        // Administration
             ICON_BY_TYPE.put(55, R.drawable.marker_icon_parking_ticket_machine);  // Parking ticket machine
             ICON_BY_TYPE.put(56, R.drawable.marker_icon_information);      // Information
             ICON_BY_TYPE.put(57, R.drawable.marker_icon_sport_facilities);  // Sport facilities
             ICON_BY_TYPE.put(58, R.drawable.marker_icon_restaurant);        // Kitchen lab
             ICON_BY_TYPE.put(59, R.drawable.marker_icon_accessable_entrence);        // Accessable entrence
             ICON_BY_TYPE.put(60, R.drawable.marker_icon_pedestrian_crossing);        // Pedestrian crossing
             ICON_BY_TYPE.put(61, R.drawable.marker_icon_room);        // Room
             ICON_BY_TYPE.put(62, R.drawable.marker_icon_room);        // Lecture hall
             ICON_BY_TYPE.put(63, R.drawable.marker_icon_embassy);        // Embassy

             ICON_BY_TYPE.put(64, R.drawable.marker_icon_shop);        // Bookstore

             ICON_BY_TYPE.put(112, R.drawable.marker_icon_police);
             ICON_BY_TYPE.put(65, R.drawable.marker_icon_gym);        // Fitness center
             ICON_BY_TYPE.put(66, R.drawable.marker_icon_swimming_pool);        // Pool
             ICON_BY_TYPE.put(67, R.drawable.marker_icon_food_court);        // Cantine
             ICON_BY_TYPE.put(68, R.drawable.marker_icon_shop);        // Bookstore
             ICON_BY_TYPE.put(69, R.drawable.marker_icon_shop);        // Super market
             ICON_BY_TYPE.put(70, R.drawable.marker_icon_embassy);        // Embassy gate
             ICON_BY_TYPE.put(71, R.drawable.marker_icon_post_office);        // Post office
             ICON_BY_TYPE.put(72, R.drawable.marker_icon_playground);        // Outdoor sport

             ICON_BY_TYPE.put(73, R.drawable.marker_icon_room);        //  Conference Room
             ICON_BY_TYPE.put(74, R.drawable.marker_icon_shop);            // Dry Cleaner

             ICON_BY_TYPE.put(75, R.drawable.marker_icon_first_aid);            // First Aid - Ambulance
             ICON_BY_TYPE.put(76, R.drawable.marker_icon_classroom);            // Class Room
             ICON_BY_TYPE.put(77, R.drawable.marker_icon_auditorium);            // Auditorium
             ICON_BY_TYPE.put(78, R.drawable.marker_icon_administration);            // Administration
             ICON_BY_TYPE.put(79, R.drawable.marker_icon_laboratory);            // Lab
             ICON_BY_TYPE.put(80, R.drawable.marker_icon_library);            // Library
             ICON_BY_TYPE.put(81, R.drawable.marker_icon_storage);            // Storage
             ICON_BY_TYPE.put(82, R.drawable.marker_icon_laboratory);            // Data Center
             ICON_BY_TYPE.put(83, R.drawable.marker_icon_laboratory);            // Technician Room
             ICON_BY_TYPE.put(84, R.drawable.marker_icon_laboratory);            // Lab - Food Sciense
             ICON_BY_TYPE.put(85, R.drawable.marker_icon_office);            // Office
             ICON_BY_TYPE.put(86, R.drawable.marker_icon_room); // Room
             ICON_BY_TYPE.put(87, R.drawable.marker_icon_meeting_room);            // Meeting Room
             ICON_BY_TYPE.put(88, R.drawable.marker_icon_information);            // Prayer Room
             ICON_BY_TYPE.put(89, R.drawable.marker_icon_showers);            // Locker room
             ICON_BY_TYPE.put(90, R.drawable.marker_icon_printer);            // Printer
             ICON_BY_TYPE.put(91, R.drawable.marker_icon_printer);            // Copy machine
             ICON_BY_TYPE.put(92, R.drawable.marker_icon_bus_station);            // Airport - sutle1
             ICON_BY_TYPE.put(93, R.drawable.marker_icon_train_station);            // Airport - sutle2
             ICON_BY_TYPE.put(94, R.drawable.marker_icon_general_location);            // Airport - Passport Control
             ICON_BY_TYPE.put(95, R.drawable.marker_icon_airport_shuttle);            // Airport Shuttle
             ICON_BY_TYPE.put(96, R.drawable.marker_icon_bike_store);            // Bicycle Sharing Station

             ICON_BY_TYPE.put(97, R.drawable.marker_icon_scooter);            // Scooter

             ICON_BY_TYPE.put(98, R.drawable.marker_icon_bike_store);            // bike store

             ICON_BY_TYPE.put(99, R.drawable.marker_icon_pin);            // Next Location

             ICON_BY_TYPE.put(100, R.drawable.marker_icon_baggage);            // Baggage pickup

             ICON_BY_TYPE.put(101, R.drawable.marker_icon_shop);            // Shopping Mall

             ICON_BY_TYPE.put(102, R.drawable.marker_icon_bike_store);            // bike

             ICON_BY_TYPE.put(103, R.drawable.marker_icon_pedestrian_crossing);            // pedestrian shortcut

             ICON_BY_TYPE.put(104, R.drawable.marker_icon_vending_machine);
             ICON_BY_TYPE.put(105, R.drawable.marker_icon_vending_machine);

             ICON_BY_TYPE.put(106, R.drawable.marker_icon_airport_gate);

             ICON_BY_TYPE.put(107, R.drawable.marker_icon_information);

             ICON_BY_TYPE.put(108, R.drawable.marker_icon_fire_extinguisher);

             ICON_BY_TYPE.put(109, R.drawable.marker_icon_first_aid);

             ICON_BY_TYPE.put(110, R.drawable.marker_icon_defibrillator);
             ICON_BY_TYPE.put(111, R.drawable.marker_icon_bomb_shelter);

             ICON_BY_TYPE.put(113, R.drawable.marker_icon_plus_hospital);

             ICON_BY_TYPE.put(114, R.drawable.marker_icon_first_aid);

             ICON_BY_TYPE.put(115, R.drawable.marker_icon_lost_found);

             ICON_BY_TYPE.put(116, R.drawable.marker_icon_entrence); // airport terminal

             ICON_BY_TYPE.put(117, R.drawable.marker_icon_wheelchair_collection); // Wheelchair collection point
             ICON_BY_TYPE.put(118, R.drawable.marker_icon_accessable_parking); // Accessable Parking


             ICON_BY_TYPE.put(-1, R.drawable.marker_icon_pin);      // Pin

             ICON_BY_TYPE.put(120, R.drawable.marker_icon_funeral_home); // Funeral home
             ICON_BY_TYPE.put(119, R.drawable.marker_icon__cemetery); // cemetery

             ICON_BY_TYPE.put(121, R.drawable.marker_icon_playground); // Playground
             ICON_BY_TYPE.put(122, R.drawable.marker_icon_aquarium); // Aquarium
             ICON_BY_TYPE.put(123, R.drawable.marker_icon_art_gallery); // Art gallery
             ICON_BY_TYPE.put(124, R.drawable.marker_icon_shop); // Selon
             ICON_BY_TYPE.put(125, R.drawable.marker_icon_shop); //pet store
             ICON_BY_TYPE.put(126, R.drawable.marker_icon_campground); // campground fishingcamp
             ICON_BY_TYPE.put(127, R.drawable.marker_icon_casino); //Casino
             ICON_BY_TYPE.put(128, R.drawable.marker_icon_park); //Park
             ICON_BY_TYPE.put(129, R.drawable.marker_icon_embassy); //Embassy
             ICON_BY_TYPE.put(130, R.drawable.marker_icon_embassy); //Embassy
             ICON_BY_TYPE.put(131, R.drawable.marker_icon_embassy); //Embassy
             ICON_BY_TYPE.put(132, R.drawable.marker_icon_shop); //jewelry
             ICON_BY_TYPE.put(133, R.drawable.marker_icon_shop); //store-clothes
             ICON_BY_TYPE.put(134, R.drawable.marker_icon_shop); //store-shoes
             ICON_BY_TYPE.put(135, R.drawable.marker_icon_lodging); //lodging-place-stay
             ICON_BY_TYPE.put(136, R.drawable.marker_icon_mosque); //ofre spiritual
             ICON_BY_TYPE.put(137, R.drawable.marker_icon_synagogue); //ofre spirtual
             ICON_BY_TYPE.put(138, R.drawable.marker_icon_church); //ofre spirtual
             ICON_BY_TYPE.put(139, R.drawable.marker_icon_hindu_temple); //ofre spiritual
             ICON_BY_TYPE.put(140, R.drawable.marker_icon_rv_park); //camping car
             ICON_BY_TYPE.put(141, R.drawable.marker_icon_spa); //spa
             ICON_BY_TYPE.put(142, R.drawable.marker_icon_stadium); //stadium
             ICON_BY_TYPE.put(143, R.drawable.marker_icon_movie_theater); //movie theater
             ICON_BY_TYPE.put(144, R.drawable.marker_icon_camera); // Camera Photo
             ICON_BY_TYPE.put(145, R.drawable.marker_icon_train_station); // Train Station
             ICON_BY_TYPE.put(146, R.drawable.marker_icon_shop); // Duty Free
             ICON_BY_TYPE.put(147, R.drawable.marker_icon_shop); // Animal Store
             ICON_BY_TYPE.put(148, R.drawable.marker_icon_zoo); // Zoo

             ICON_BY_TYPE.put(149, R.drawable.marker_icon_shop); //Souvenir
             ICON_BY_TYPE.put(150, R.drawable.marker_icon_shop); //Computer Store
             ICON_BY_TYPE.put(151, R.drawable.marker_icon_shop); //Craft Shop
             ICON_BY_TYPE.put(152, R.drawable.marker_icon_suitcase); //Sutcase Store

             ICON_BY_TYPE.put(153, R.drawable.marker_icon_classroom); // Office
             ICON_BY_TYPE.put(154, R.drawable.marker_icon_first_aid); // ambulance
             ICON_BY_TYPE.put(155, R.drawable.marker_icon_plus_hospital); // charity
             ICON_BY_TYPE.put(156, R.drawable.marker_icon_classroom);    //Kinderegaden
     
             ICON_BY_TYPE.put(157, R.drawable.marker_icon_hand_star);     // Location Question
             ICON_BY_TYPE.put(158, R.drawable.marker_icon_administration); // Information (General)



             ICON_BY_TYPE.put(200, R.drawable.marker_icon_hazard_warning);   // Hazard warning - blind man
             ICON_BY_TYPE.put(201, R.drawable.marker_icon_hazard_warning);   // Hazard warning - caution
             ICON_BY_TYPE.put(202, R.drawable.marker_icon_hazard_warning);   // Hazard warning - construction
             ICON_BY_TYPE.put(203, R.drawable.marker_icon_hazard_warning);   // Hazard warning - dangerous curve
             ICON_BY_TYPE.put(204, R.drawable.marker_icon_hazard_warning);   // Hazard warning - person fall into
             ICON_BY_TYPE.put(205, R.drawable.marker_icon_hazard_warning);   // Hazard warning - slippery floor
             ICON_BY_TYPE.put(206, R.drawable.marker_icon_hazard_warning);   // Hazard warning - trip over
             ICON_BY_TYPE.put(207, R.drawable.marker_icon_hazard_warning);   // Hazard warning - warning
             ICON_BY_TYPE.put(208, R.drawable.marker_icon_hazard_warning);   // Hazard warning - walking in front of car
             ICON_BY_TYPE.put(209, R.drawable.marker_icon_hazard_warning);   // Hazard warning - secutity alert
             ICON_BY_TYPE.put(210, R.drawable.marker_icon_hazard_warning);   // Hazard warning - caution living
             ICON_BY_TYPE.put(211, R.drawable.marker_icon_hazard_warning);   // Hazard warning - diffeculat wheelchaire road
             ICON_BY_TYPE.put(212, R.drawable.marker_icon_hazard_warning);   // Hazard warning - uneven surface

             // Internal buildings
             ICON_BY_TYPE.put(1000, R.drawable.marker_icon_building);         // Building - Generic
             // Only codes above 1000 are looked up for building POIs, so the 1000 entry above is
             // bypassed for them; code puts marker_icon_building there instead, which is the same
             // drawable.
             ICON_BY_TYPE.put(1001, R.drawable.marker_icon_building_shopping_mall);         // Building - Shopping mall
             ICON_BY_TYPE.put(1002, R.drawable.marker_icon_building_medical);         // Building - Medical
             ICON_BY_TYPE.put(1003, R.drawable.marker_icon_building_airport);                // Building - Airport
             ICON_BY_TYPE.put(1004, R.drawable.marker_icon_building_culture);                // Building - Culture
             ICON_BY_TYPE.put(1005, R.drawable.marker_icon_sport);                // Building - Sport
             ICON_BY_TYPE.put(1006, R.drawable.marker_icon_building_hotel);                // Building - Hotel
             ICON_BY_TYPE.put(1007, R.drawable.marker_icon_factory);                // Building - Manufacture
             ICON_BY_TYPE.put(1008, R.drawable.marker_icon_building_office);                // Building - Office
             ICON_BY_TYPE.put(1009, R.drawable.marker_icon_building_univeristy);                // Building - Univeristy
             ICON_BY_TYPE.put(1010, R.drawable.marker_icon_building_metro);                // Building - Metro
     }
     
     /**
      * Holds color resource ids, not color values, for the label text in createLabeledBitmap,
      * which resolves them with getColor. A missing code falls back to background_color_gray.
      * Building and campus-graph POIs skip this table and use background_color_blue_building
      * directly.
      */
     private final static SparseIntArray COLOR_BY_TYPE = new SparseIntArray();
     static
     {
             COLOR_BY_TYPE.put(-2, R.color.background_color_blue);     // My parking
             COLOR_BY_TYPE.put(-1, R.color.background_color_orange);  // Pin

             COLOR_BY_TYPE.put(0, R.color.background_color_gray);    // General location
             COLOR_BY_TYPE.put(1, R.color.background_color_dark_gray); // Dropped pin
             COLOR_BY_TYPE.put(2, R.color.background_color_light_purple);     // ATM
             COLOR_BY_TYPE.put(3, R.color.background_color_dark_gray);     // Cooler
             COLOR_BY_TYPE.put(4, R.color.background_color_gray);     // Smoking area
             COLOR_BY_TYPE.put(5, R.color.background_color_gray);     // Elevator
             COLOR_BY_TYPE.put(6, R.color.background_color_orange);    // Restaurant
             COLOR_BY_TYPE.put(7, R.color.background_color_gray);    // Toilets
             COLOR_BY_TYPE.put(8, R.color.background_color_light_orange);     // Shop
             COLOR_BY_TYPE.put(9, R.color.background_color_gray);     // Exit
             COLOR_BY_TYPE.put(10, R.color.background_color_gray);    // Entrance
             COLOR_BY_TYPE.put(11, R.color.background_color_gray);  // Stairs
             COLOR_BY_TYPE.put(12, R.color.background_color_orange);  // Refrshment
             COLOR_BY_TYPE.put(13, R.color.background_color_orange);  // Coffee shop
             COLOR_BY_TYPE.put(14, R.color.background_color_light_orange);    // General store
             COLOR_BY_TYPE.put(15, R.color.background_color_light_orange);    // Grocery store
             COLOR_BY_TYPE.put(16, R.color.background_color_light_orange);  // Bakery
             COLOR_BY_TYPE.put(17, R.color.background_color_light_orange);  // Butcher
             COLOR_BY_TYPE.put(18, R.color.background_color_light_orange);    // Pharmacy
             COLOR_BY_TYPE.put(19, R.color.background_color_gray);  // Escelator
             COLOR_BY_TYPE.put(20, R.color.background_color_blue);    // Bus station
             COLOR_BY_TYPE.put(21, R.color.background_color_blue);  // Taxi station
             COLOR_BY_TYPE.put(22, R.color.background_color_blue);    // Train station
             COLOR_BY_TYPE.put(23, R.color.background_color_gray);    // Garage entrence
             COLOR_BY_TYPE.put(24, R.color.background_color_blue);    // Parking
             COLOR_BY_TYPE.put(25, R.color.background_color_gray);   // Bank
             COLOR_BY_TYPE.put(26, R.color.background_color_gray);   // Gas station
             COLOR_BY_TYPE.put(27, R.color.background_color_gray);   // Hospital
             COLOR_BY_TYPE.put(28, R.color.background_color_light_orange);          // Bookstore
             COLOR_BY_TYPE.put(29, R.color.background_color_light_orange);           // Candy and chocolate
             COLOR_BY_TYPE.put(30, R.color.background_color_light_blue);          // Opticians
             COLOR_BY_TYPE.put(31, R.color.background_color_light_blue);           // Dentist
             COLOR_BY_TYPE.put(32, R.color.background_color_brown);          // Hospital
             COLOR_BY_TYPE.put(33, R.color.background_color_light_blue);           // Walk in clinic
             COLOR_BY_TYPE.put(34, R.color.background_color_orange);          // Bar
             COLOR_BY_TYPE.put(35, R.color.background_color_gray);           // Toilets - men
             COLOR_BY_TYPE.put(36, R.color.background_color_gray);           // Toilets - women
             COLOR_BY_TYPE.put(37, R.color.background_color_gray);           // Toilets - wheelchair
             COLOR_BY_TYPE.put(38, R.color.background_color_gray);           // Wheelchair ramp
             COLOR_BY_TYPE.put(39, R.color.background_color_gray);           // Building entrance
             COLOR_BY_TYPE.put(40, R.color.background_color_gray);           // Garage entrance
             COLOR_BY_TYPE.put(41, R.color.background_color_gray);     // Parking garage
             COLOR_BY_TYPE.put(42, R.color.background_color_gray);     // Ground parking
             // As in the background table, the repeated key 42 leaves the value unchanged; the
             // same holds for the two 120 lines further down.
             COLOR_BY_TYPE.put(42, R.color.background_color_gray);


             COLOR_BY_TYPE.put(43, R.color.background_color_orange);  // SNACK / kiosk
             COLOR_BY_TYPE.put(44, R.color.background_color_gray);    // Stage entrance recital hall
             COLOR_BY_TYPE.put(45, R.color.background_color_gray);   // Front gate
             COLOR_BY_TYPE.put(46, R.color.background_color_gray);   // Emergency exit
             COLOR_BY_TYPE.put(47, R.color.background_color_gray);   // Ramp
             COLOR_BY_TYPE.put(48, R.color.background_color_gray);    // Post deck

             COLOR_BY_TYPE.put(49, R.color.background_color_gray);           // Basment storage

             COLOR_BY_TYPE.put(50, R.color.background_color_dark_gray);  // ??? restaurent - kitchen
             COLOR_BY_TYPE.put(51, R.color.background_color_blue);  // ??? Gas station
             COLOR_BY_TYPE.put(52, R.color.background_color_gray);  // ??? Waiting area
             COLOR_BY_TYPE.put(54, R.color.background_color_purple);    // Administration
             COLOR_BY_TYPE.put(55, R.color.background_color_blue);    // ??? Parking ticket machine
             COLOR_BY_TYPE.put(56, R.color.background_color_light_purple);   // Information
             COLOR_BY_TYPE.put(57, R.color.background_color_pink);   // Sport facilities
             COLOR_BY_TYPE.put(58, R.color.background_color_dark_gray);      // Kitchen lab
             COLOR_BY_TYPE.put(59, R.color.background_color_gray);  // Accessable entrence
             COLOR_BY_TYPE.put(60, R.color.background_color_blue);  // Pedestrian crossing
             COLOR_BY_TYPE.put(61, R.color.background_color_light_blue);  // Room
             COLOR_BY_TYPE.put(62, R.color.background_color_light_blue);  // Lecture hall
             COLOR_BY_TYPE.put(63, R.color.background_color_dark_blue);  // Embassy
             COLOR_BY_TYPE.put(64, R.color.background_color_light_orange);
             
             
             COLOR_BY_TYPE.put(112, R.color.background_color_blue);

             COLOR_BY_TYPE.put(65, R.color.background_color_pink);    // Fitness center
             COLOR_BY_TYPE.put(66, R.color.background_color_pink);    // Pool
             COLOR_BY_TYPE.put(67, R.color.background_color_dark_gray);     // Cantine
             COLOR_BY_TYPE.put(68, R.color.background_color_light_orange);      // Bookstore
             COLOR_BY_TYPE.put(69, R.color.background_color_light_orange);     // Super market
             COLOR_BY_TYPE.put(70, R.color.background_color_dark_blue);  // Embassy gate
             COLOR_BY_TYPE.put(71, R.color.background_color_dark_gray);  // Post office
             COLOR_BY_TYPE.put(72, R.color.background_color_pink);  // Outdoor sport

             COLOR_BY_TYPE.put(73, R.color.background_color_light_blue);  // Conference Room
             COLOR_BY_TYPE.put(74, R.color.background_color_light_orange);  // Dry Cleaner

             COLOR_BY_TYPE.put(75, R.color.background_color_red);  // First Aid - Ambulance
             COLOR_BY_TYPE.put(76, R.color.background_color_brown);  // Class Room
             COLOR_BY_TYPE.put(77, R.color.background_color_light_blue);  // Auditorium
             COLOR_BY_TYPE.put(78, R.color.background_color_purple);  // Administration
             COLOR_BY_TYPE.put(79, R.color.background_color_green);  // Lab
             COLOR_BY_TYPE.put(80, R.color.background_color_green);  // Library
             COLOR_BY_TYPE.put(81, R.color.background_color_dark_gray);  // Storage
             COLOR_BY_TYPE.put(82, R.color.background_color_green);  // Data Center
             COLOR_BY_TYPE.put(83, R.color.background_color_green);  // Technician Room
             COLOR_BY_TYPE.put(84, R.color.background_color_green);  // Lab - Food Sciense
             COLOR_BY_TYPE.put(85, R.color.background_color_light_blue);  // Office
             COLOR_BY_TYPE.put(86, R.color.background_color_light_blue);  // Room
             COLOR_BY_TYPE.put(87, R.color.background_color_light_blue);  // Meeting Room
             COLOR_BY_TYPE.put(88, R.color.background_color_light_blue);  // Prayer Room
             COLOR_BY_TYPE.put(89, R.color.background_color_gray);  // Locker room
             COLOR_BY_TYPE.put(90, R.color.background_color_dark_gray);  // Printer
             COLOR_BY_TYPE.put(91, R.color.background_color_dark_gray);  // Copy machine
             COLOR_BY_TYPE.put(92, R.color.background_color_blue);  // Taxi Station - airport
             COLOR_BY_TYPE.put(93, R.color.background_color_blue);
             COLOR_BY_TYPE.put(94, R.color.background_color_gray);  // Airport - Passport Control
             COLOR_BY_TYPE.put(95, R.color.background_color_blue);  // Airport Shuttle
             COLOR_BY_TYPE.put(96, R.color.background_color_dark_gray);  // Bicycle Sharing Station

             COLOR_BY_TYPE.put(98, R.color.background_color_blue);  // Airport Shuttle
             COLOR_BY_TYPE.put(99, R.color.background_color_gray);  // Next Location
             COLOR_BY_TYPE.put(100, R.color.background_color_gray);  // Baggage pickup

             COLOR_BY_TYPE.put(101, R.color.background_color_light_orange);  // Shopping Mall
             COLOR_BY_TYPE.put(102, R.color.background_color_blue);  // bike_store

             COLOR_BY_TYPE.put(103, R.color.background_color_blue);  // Pedestrian_Crossing_shortcut

             COLOR_BY_TYPE.put(104, R.color.background_color_dark_gray);  // vending-machine-beverage
             COLOR_BY_TYPE.put(105, R.color.background_color_dark_gray);  // vending_machine

             COLOR_BY_TYPE.put(106, R.color.background_color_gray);  // Airport Gate

             COLOR_BY_TYPE.put(107, R.color.background_color_dark_gray);  // Information desk

             COLOR_BY_TYPE.put(108, R.color.background_color_red);  // Fire Extinguisher

             COLOR_BY_TYPE.put(109, R.color.background_color_red);

             COLOR_BY_TYPE.put(110, R.color.background_color_red);  // Defibrillator
             COLOR_BY_TYPE.put(111, R.color.background_color_red);  // Bombs Shelter

             COLOR_BY_TYPE.put(113, R.color.background_color_brown);  // Pharmacy

             COLOR_BY_TYPE.put(114, R.color.background_color_red);  // First Aid Room

             COLOR_BY_TYPE.put(115, R.color.background_color_dark_gray);  // Lost & Found Department

             COLOR_BY_TYPE.put(116, R.color.background_color_gray);  // Airport Terminal

             COLOR_BY_TYPE.put(117, R.color.background_color_light_purple);  // Wheelchair Collection Point

             COLOR_BY_TYPE.put(119, R.color.background_color_light_purple);  // Metro Station


             COLOR_BY_TYPE.put(120, R.color.background_color_gray);
             COLOR_BY_TYPE.put(120, R.color.background_color_gray);
             COLOR_BY_TYPE.put(121, R.color.background_color_pink);  // Playground
             COLOR_BY_TYPE.put(122, R.color.background_color_pink); // Aquarium
             COLOR_BY_TYPE.put(123, R.color.background_color_pink);    // Art gallery
             COLOR_BY_TYPE.put(124, R.color.background_color_light_orange);   // Selon
             COLOR_BY_TYPE.put(125, R.color.background_color_light_orange); //pet store
             COLOR_BY_TYPE.put(126, R.color.background_color_green); //Campsite
             COLOR_BY_TYPE.put(127, R.color.background_color_pink); //Casino
             COLOR_BY_TYPE.put(128, R.color.background_color_green); //Park
             COLOR_BY_TYPE.put(129, R.color.background_color_dark_blue); //Embassy
             COLOR_BY_TYPE.put(130, R.color.background_color_dark_blue); //Embassy
             COLOR_BY_TYPE.put(131, R.color.background_color_dark_blue); //Embassy
             COLOR_BY_TYPE.put(132, R.color.background_color_light_orange); //jewelry
             COLOR_BY_TYPE.put(133, R.color.background_color_light_orange); //store-clothes
             COLOR_BY_TYPE.put(134, R.color.background_color_light_orange); //store-shoes
             COLOR_BY_TYPE.put(135, R.color.background_color_light_purple); //lodging-place-stay
             COLOR_BY_TYPE.put(136, R.color.background_color_gray); //offre spirtuelle
             COLOR_BY_TYPE.put(137, R.color.background_color_gray); //offre spirtuelle
             COLOR_BY_TYPE.put(138, R.color.background_color_gray); //offre spirtuelle
             COLOR_BY_TYPE.put(139, R.color.background_color_gray); //offre spirtuelle
             COLOR_BY_TYPE.put(140, R.color.background_color_green); //camping car
             COLOR_BY_TYPE.put(141, R.color.background_color_pink); //spa
             COLOR_BY_TYPE.put(142, R.color.background_color_pink); //stadium
             COLOR_BY_TYPE.put(143, R.color.background_color_pink); //Movie theater
             COLOR_BY_TYPE.put(144, R.color.background_color_pink); //Camera Photo
             COLOR_BY_TYPE.put(145, R.color.background_color_blue); //Train Station
             COLOR_BY_TYPE.put(146, R.color.background_color_light_orange); //Duty Free
             COLOR_BY_TYPE.put(147, R.color.background_color_light_orange); //Animal Store
             COLOR_BY_TYPE.put(148, R.color.background_color_pink); //Zoo

             COLOR_BY_TYPE.put(149, R.color.background_color_light_orange); //Souvenir
             COLOR_BY_TYPE.put(150, R.color.background_color_light_orange); //Computer Store
             COLOR_BY_TYPE.put(151, R.color.background_color_light_orange); //Craft Shop

             COLOR_BY_TYPE.put(152, R.color.background_color_light_orange); //Suitcase Store

             COLOR_BY_TYPE.put(153, R.color.background_color_brown); //Office
             COLOR_BY_TYPE.put(154, R.color.background_color_red); //ambulance
             COLOR_BY_TYPE.put(155, R.color.background_color_brown); //charity
             COLOR_BY_TYPE.put(156, R.color.background_color_brown); //Kindergarden

             COLOR_BY_TYPE.put(200, R.color.background_color_gray);       // Hazard warning - blind man
             COLOR_BY_TYPE.put(201, R.color.background_color_gray);       // Hazard warning - caution
             COLOR_BY_TYPE.put(202, R.color.background_color_gray);       // Hazard warning - construction
             COLOR_BY_TYPE.put(203, R.color.background_color_gray);       // Hazard warning - dangerous curve
             COLOR_BY_TYPE.put(204, R.color.background_color_gray);       // Hazard warning - person fall into
             COLOR_BY_TYPE.put(205, R.color.background_color_gray);       // Hazard warning - slippery floor
             COLOR_BY_TYPE.put(206, R.color.background_color_gray);       // Hazard warning - trip over
             COLOR_BY_TYPE.put(207, R.color.background_color_gray);       // Hazard warning - warning
             COLOR_BY_TYPE.put(208, R.color.background_color_gray);       // Hazard warning - walking in front of car
             COLOR_BY_TYPE.put(209, R.color.background_color_gray);       // Hazard warning - secutity alert
             COLOR_BY_TYPE.put(210, R.color.background_color_gray);       // Hazard warning - caution living
             COLOR_BY_TYPE.put(211, R.color.background_color_gray);       // Hazard warning - diffeculat wheelchaire road
             COLOR_BY_TYPE.put(212, R.color.background_color_gray);       // Hazard warning - uneven surface

             COLOR_BY_TYPE.put(157, R.color.background_color_light_purple); //Location Question
             COLOR_BY_TYPE.put(158, R.color.background_color_purple); //Information (General)
             
             // These entries equal the color createLabeledBitmap hard-codes for buildings, so they
             // only take effect for a POI with these codes that is not flagged as building or
             // campus graph.
             COLOR_BY_TYPE.put(1000, R.color.background_color_blue_building);   // Building - Generic
             COLOR_BY_TYPE.put(1001, R.color.background_color_blue_building);   // Building - Shopping mall
             COLOR_BY_TYPE.put(1002, R.color.background_color_blue_building);   // Building - Medical
             COLOR_BY_TYPE.put(1003, R.color.background_color_blue_building);   // Building - Airport
             COLOR_BY_TYPE.put(1004, R.color.background_color_blue_building);   // Building - Culture
             COLOR_BY_TYPE.put(1005, R.color.background_color_blue_building);   // Building - Sport
             COLOR_BY_TYPE.put(1006, R.color.background_color_blue_building);   // Building - Hotel
             COLOR_BY_TYPE.put(1007, R.color.background_color_blue_building);   // Building - Manufacture
             COLOR_BY_TYPE.put(1008, R.color.background_color_blue_building);   // Building - Office
             COLOR_BY_TYPE.put(1009, R.color.background_color_blue_building);   // Building - Univeristy
             COLOR_BY_TYPE.put(1010, R.color.background_color_blue_building);   // Building - Metro
     }

    /**
     * Set from outside this class. While it is null, refresh and onLocationChanged return at once.
     * Everything that calls addMarker or getProjection needs it non-null, including setSelectedPoi
     * and setSecondaryPoi when given a POI.
     */
    GoogleMap googleMap;
    private final Context context;
    /**
     * Pixel step between title lines. It is both the baseline spacing in createLabeledBitmap and
     * the per-line height added in measureLabels, so drawn labels and their collision boxes grow
     * by the same amount per line.
     */
    static final int LINE_HEIGHT = DisplayUtils.dpToPx(18);
    /**
     * Pixel width of every labelled bitmap. Titles are broken to this width less 6 px, and the
     * text is centred on half of it.
     */
    static final int LABEL_MAX_WIDTH = DisplayUtils.dpToPx(125);
    /**
     * Width stored for every label's collision box in measureLabels. It is smaller than
     * LABEL_MAX_WIDTH, so the box layoutMarkers tests is narrower than the bitmap actually drawn.
     */
    static final int LABEL_BOX_WIDTH = DisplayUtils.dpToPx(95);

    /**
     * Position of the last accepted update. Small moves that fail the distance check in
     * onLocationChanged don't replace it, so later moves are measured from this point and add up
     * until one passes.
     */
    private Location lastLocation = null;
    /**
     * Integer.MIN_VALUE stands for no floor yet, so the first onLocationChanged with a real floor
     * counts as a floor change. resetFloor puts this value back.
     */
    int currentFloor = Integer.MIN_VALUE;
    /**
     * Zoom stored at the last accepted update. It drives both visibility rules, the zoom-18 cutoff
     * in updateBuildings and the distance limit in updateNearestPoi.
     */
    float zoomLevel = 0;
    /**
     * Reference for the more-than-5 bearing check in onLocationChanged. It is only replaced when a
     * location is stored, not on the early-return path.
     */
    private float bearing = 0;

    /**
     * Collision box size in pixels, as (width, height), keyed by POI id. measureLabels writes each
     * id once, and layoutMarkers reads it for every non-utility POI it places.
     */
    final HashMap<String, Pair<Integer, Integer>> buildingBackgroundSizeByType = new HashMap<>();
    /**
     * Title lines cached per POI id. measureLabels overwrites them and splitTitleLines returns
     * them as they are, so a label is drawn with the line breaks from its measurement.
     */
    final HashMap<String, ArrayList<String>> buildingLines = new HashMap<>();
    /**
     * The four POI-to-Marker maps share one convention: a null value marks a POI that the next
     * layout will consider, and a non-null value is a marker on the map. iconMarkers and
     * currentVisiblePois hold plain icons, titledMarkers icons with titles, and labelMarkers
     * transparent markers tagged with their POI.
     */
    final HashMap<POI, Marker> iconMarkers = new HashMap<>();
    final HashMap<POI, Marker> titledMarkers = new HashMap<>();
    final HashMap<POI, Marker> labelMarkers = new HashMap<>();
    /**
     * Keeps the first POI object seen for each id, under idLock. syncMarkers checks it to decide
     * whether a dropped POI keeps an empty label entry.
     */
    final HashMap<String, POI> poiById = new HashMap<>();
    final HashMap<POI, Marker> currentVisiblePois = new HashMap<>();
    /**
     * Told about each change of the nearest building, including a change to null. It may be null,
     * in which case nothing is notified.
     */
    private final NearestPoiListener listener;
    private POI nearestPoi;

    /**
     * Shared anti-aliased, fake-bold paint. measureLabels sets its text size to each POI's label
     * size before breaking that POI's title, so its size is whatever the last measured POI needed.
     */
    Paint textPaint;

    /**
     * Pixel sizes of four background drawables, read once in the constructor. The default size is
     * used for utility POIs and the chosen size for the selected one. The green and building
     * heights are the base that measureLabels adds text lines to.
     */
    final Pair<Integer, Integer> defaultBackgroundSize;
    final Pair<Integer, Integer> chosenBackgroundSize;
    final Pair<Integer, Integer> greenBackgroundSize;
    final Pair<Integer, Integer> buildingBackgroundSize;

    /**
     * Building POIs that have at least one polygon. updateBuildings rebuilds this set and leaves
     * it empty below zoom 18, so updateNearestPoi and findPoiAt then find nothing.
     */
    final HashSet<POI> buildings = new HashSet<>();
    /**
     * Simplified outline per building id, built from the first polygon. An id is added once and is
     * not replaced in this class, so a later change to the outline is not picked up.
     */
    final HashMap<String, Polygon> buildingPolygons = new HashMap<>();
    /**
     * Guards buildings and buildingPolygons. It also guards the marker maps while syncMarkers,
     * addPoi and removePoi change them.
     */
    final Object polygonLock = new Object();
    /**
     * Only guards poiById, so addPoi and removePoi can register ids without waiting on
     * polygonLock.
     */
    private final Object idLock = new Object();
    /**
     * Sets the order in which layoutMarkers places POIs. A POI earlier in this order claims screen
     * space, and a later one that overlaps it is hidden.
     */
    final Comparator<POI> poiComparator = new PoiComparator(this);

    /**
     * The selected POI with its type 3 marker, or null. layoutMarkers never lays out this POI
     * itself, and getLabelTextSize enlarges its text.
     */
    Pair<POI, Marker> selectedPair;
    /**
     * The secondary POI with its type 4 marker, or null. It is seeded into layoutMarkers' placed
     * set, so it blocks overlapping labels.
     */
    Pair<POI, Marker> secondaryPair;
    /**
     * The Thread object built by the most recent refresh.
     */
    private Thread refreshThread;

    /**
     * Configures the shared text paint and records the pixel size of four background drawables.
     * The bitmaps are decoded only to read their width and height, and are recycled right away.
     * Because createMarkerBitmap decodes the same resources the same way, these sizes match what
     * is drawn later.
     */
    public PoiMarkerManager(Context context, NearestPoiListener listener) {
        this.context = context;
        this.listener = listener;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(0xffABB7DE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Bitmap defaultBgBitmap = BitmapFactory.decodeResource(PoiMarkerManager.this.context.getResources(), R.drawable.marker_background_gray);
        Bitmap chosenBgBitmap = BitmapFactory.decodeResource(PoiMarkerManager.this.context.getResources(), R.drawable.marker_background_chosen);
        Bitmap greenBgBitmap = BitmapFactory.decodeResource(PoiMarkerManager.this.context.getResources(), R.drawable.marker_background_green);
        Bitmap buildingBgBitmap = BitmapFactory.decodeResource(PoiMarkerManager.this.context.getResources(), R.drawable.markert_background_building);

        this.defaultBackgroundSize = new Pair<Integer, Integer>(defaultBgBitmap.getWidth(), defaultBgBitmap.getHeight());
        this.chosenBackgroundSize = new Pair<Integer, Integer>(chosenBgBitmap.getWidth(), chosenBgBitmap.getHeight());
        this.greenBackgroundSize = new Pair<Integer, Integer>(greenBgBitmap.getWidth(), greenBgBitmap.getHeight());
        this.buildingBackgroundSize = new Pair<Integer, Integer>(buildingBgBitmap.getWidth(), buildingBgBitmap.getHeight());

        defaultBgBitmap.recycle();

        chosenBgBitmap.recycle();

        greenBgBitmap.recycle();

        buildingBgBitmap.recycle();
    }

    /**
     * Finds the building the user is inside or nearest to, and reports it to the listener when it
     * changes. When the rounded zoom is below 18, closest stays null, so zooming out reports null
     * once if a building was set before.
     */
    private synchronized void updateNearestPoi() {
        POI closest = null;
        // Math.round on a float rounds half up, so a zoom of 17.5 already counts as 18 here.
        if(Math.round(zoomLevel) >= 18) {
            double minDistance = Double.MAX_VALUE;
            Location myLocation = lastLocation;
            synchronized (polygonLock) {
                for(POI poi : buildings) {
                    Polygon p = buildingPolygons.get(poi.getId());
                    if(p == null) {
                        // This building doesn't have a polygon, so we can't calculate distance from it.
                        continue;
                    }
                    if(p.vertexCount < 3) {
                        // We can't calculate the distance to this POI
                        continue;
                    }
                    // A containing outline ends the search with distance 0, which the limit below
                    // always accepts. If outlines overlap, HashSet iteration order decides which
                    // building wins.
                    if(p.contains(myLocation)) {
                        // we are inside this polygon - just choose this POI.
                        closest = poi;
                        minDistance = 0;
                        break;
                    } else {
                        double distance = p.distanceTo(myLocation);
                        if(distance < minDistance) {
                            minDistance = distance;
                            closest = poi;
                        }
                    }
                }
            }
            // The nearest building is only accepted within 200 meters, scaled by the zoom level.
            if(closest != null && (minDistance != 0 && minDistance >= 200 / Math.pow(2, zoomLevel - 17))) {
                // Example: the limit is 200 / 2^(zoom - 17). At zoom 18 it is 100, at 19 it is 50,
                // and at 17.5 it is about 141. A building 120 away at zoom 18 is therefore dropped
                // and null is reported.
                closest = null;
            }
        }

        // The reference test skips the common unchanged case. equals then filters out a different
        // object for the same POI. A change from a building to null also notifies, because
        // equals(null) is false.
        if(nearestPoi != closest) {
            if(nearestPoi == null || !nearestPoi.equals(closest)) {
                nearestPoi = closest;
                if(listener != null) {
                    listener.onPoiSelected(nearestPoi);
                }
            }
        }
    }

    /**
     * Updates the nearest building, then runs one PoiRefreshRunnable pass. Because this method is
     * synchronized and the pass runs inline, the pass holds this object's monitor and the call
     * returns only when it finishes. Reentrant callers such as onLocationChanged and
     * setSelectedPoi rely on that.
     */
    final synchronized void refresh(){
        if(googleMap == null) {
            // Not ready
            return;
        }

        updateNearestPoi();

        if(refreshThread != null) {
            // Interrupts the Thread object from the previous call. run() is called directly below,
            // so that object was never started.
            refreshThread.interrupt();
        }
        // A new Thread object is made on every call, but only its run method is used.
        refreshThread = new Thread(new PoiRefreshRunnable(this));
        // Runs on the calling thread.
        refreshThread.run();
    }

    // Marker types: 0 icon with title, 1 transparent marker carrying the POI as its tag,
    // 3 selected, 4 secondary selection; other values draw the plain icon.
    private Bitmap createMarkerBitmap(POI poi, int markerType) {
        // Campus graphs count as buildings for both the background and the icon choice.
        boolean isBuilding = poi.isBuilding() || poi.isCampusGraph();
        int backgroundDrawableId;
        // Type 3 uses the chosen or building-selected background and type 4 the destination
        // background. Every other type uses the building background or the per-type table.
        if(markerType == 3) {
            if(!isBuilding && !poi.isCampusGraph()) {
                backgroundDrawableId = R.drawable.marker_background_chosen;
            } else {
                backgroundDrawableId = R.drawable.markert_background_building_selected;
            }
        } else if(markerType == 4) {
            backgroundDrawableId = R.drawable.marker_background_destination;
        } else if(isBuilding){
            backgroundDrawableId = R.drawable.markert_background_building;
        } else {
            backgroundDrawableId = BACKGROUND_BY_TYPE.get(poi.getType(), R.drawable.marker_background_gray);
        }
        Bitmap background = BitmapFactory.decodeResource(PoiMarkerManager.this.context.getResources(), backgroundDrawableId);

        int iconDrawableId;
        if(isBuilding) {
            // Only codes above 1000 are looked up for buildings. Anything else, including 1000
            // itself, gets the generic building icon, as does a code above 1000 with no entry.
            if(poi.getType() > 1000) {
                iconDrawableId = ICON_BY_TYPE.get(poi.getType(), 0);
                if(iconDrawableId <= 0) {
                    iconDrawableId = R.drawable.marker_icon_building;
                }
            } else {
                iconDrawableId = R.drawable.marker_icon_building;
            }
        } else {
            // 0 is the missing-key value, so a non-building POI with an unknown code is drawn with
            // the shop icon.
            iconDrawableId = ICON_BY_TYPE.get(poi.getType(), 0);
            if(iconDrawableId==0){
                if(!isBuilding){
                    iconDrawableId = R.drawable.marker_icon_shop; 
                }else{
                    iconDrawableId = R.drawable.marker_icon_building;
                }
                
            }
        }

        Drawable icon = PoiMarkerManager.this.context.getResources().getDrawable(iconDrawableId);


        // The result always has the background's size. For type 1 nothing is drawn on it, so its
        // ARGB_8888 pixels stay fully transparent and only the marker's tag and position matter.
        Bitmap resultBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        if (markerType != 1) {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(background, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));

            // The icon is a 16dp square, or 28dp for types 3 and 4, centred horizontally. Example:
            // if dpToPx(16) is 32 and the background is 48x60, then X = (48 - 32) / 2 = 8 and Y =
            // 60 - 32 - 8 = 20.
            int classificationIconX = (background.getWidth() - DisplayUtils.dpToPx(16)) / 2;
            int classificationIconY = background.getHeight() - DisplayUtils.dpToPx(16) - classificationIconX;

            if (markerType == 3 || markerType == 4) {
                classificationIconX = (background.getWidth() - DisplayUtils.dpToPx(28)) / 2;
                classificationIconY = background.getHeight() - DisplayUtils.dpToPx(28) - classificationIconX;
            }
            // The top inset equals the side inset, so the icon sits as far from the top as from
            // the sides. In the 48x60 example the bounds are (8, 8, 40, 40), a 32 px square.
            icon.setBounds(classificationIconX, classificationIconX, background.getWidth() - classificationIconX, background.getHeight() - classificationIconY);
            icon.draw(canvas);
        } else {
            // These zero-size bounds go with the transparent type 1 bitmap; the icon is never
            // drawn in this branch.
            icon.setBounds(background.getWidth(), background.getWidth(), background.getWidth(), background.getWidth());
        }

        // The background is only needed for drawing. The caller owns the returned bitmap.
        background.recycle();
        return resultBitmap;
    }

    /**
     * Breaks a POI's short title, or its full title when the short one is empty, into at most
     * three lines that fit lineWidth. Example, with 12 characters fitting per line: "Central
     * Library North Wing" fits as "Central Libr", backs up to "Central", then "Library Nort" backs
     * up to "Library", and "North Wing" fits whole. The result is three lines.
     */
    private ArrayList<String> splitTitleLines(POI poi, Paint paint, int lineWidth) {
    	
        // A cache hit returns the stored list and ignores both paint and lineWidth. Lines measured
        // earlier by measureLabels therefore win over the paint passed here.
        ArrayList<String> lines = buildingLines.get(poi.getId());
        if(lines != null) {
            return lines;
        }

        // Split the title into up to 3 lines
        String title = poi.getShortTitle();
        if(title == null || title.length() == 0) {
            title = poi.getTitle();
        }

        lines = new ArrayList<>();
        // An empty title yields an empty list, which is not cached, so the title is looked up
        // again on the next call.
        if(title == null || title.length() == 0) {
        return lines ;
        }
        
        final int MAXIMUM_NUMBER_OF_LINES = 3;
        for(int line = 0; line < MAXIMUM_NUMBER_OF_LINES; line++) {
            // breakText counts, from the start, how many characters fit in lineWidth - 6 pixels
            // when measured with paint.
            int numChars = paint.breakText(title, true, lineWidth - 6, null);
            String s = title.substring(0, numChars);
            // The remaining title fits whole, so it becomes the last line.
            if(numChars >= title.length()) {
                lines.add(s.trim());
                break;
            } else if(title.charAt(numChars) != ' ') {
                // Check if we are in the middle of a word. If so, back up to the last space.
                int index = s.lastIndexOf(' ');
                // Without a space in the fitted part there is nowhere to back up to, so the line
                // is cut inside the word.
                if(index != -1) {
                    s = s.substring(0, index);
                    numChars = index;
                }
            }
            String trimmedString = s.trim();
            // Happens when nothing fits, for instance when breakText returns 0. Stopping here
            // avoids adding empty lines.
            if(trimmedString.length() == 0) {
                // Something went wrong with the text splitting. 
                break;
            }
            lines.add(trimmedString);
            // The remainder is trimmed, so a space at the break never starts the next line. Text
            // still left after the third line is dropped.
            title = title.substring(numChars).trim();
        }
        return lines;
    }

    /**
     * Measures each non-utility POI that has no cached size yet. It caches its title lines in
     * buildingLines and its collision box in buildingBackgroundSizeByType. Each id is measured
     * once, so the text size it gets, 16sp when selected at that moment, stays in its box height
     * and line breaks.
     */
    static void measureLabels(PoiMarkerManager manager, POI[] pois) {
        for (POI poi : pois) {
            // Utility POIs get no entry here; layoutMarkers uses defaultBackgroundSize for them
            // instead. layoutMarkers reads size.first without a null check, so every other POI
            // must pass through here before layout.
            if (manager.buildingBackgroundSizeByType.get(poi.getId()) == null && !poi.isUtility()) {
                // Changes the shared paint's text size. That change stays after the loop.
                manager.textPaint.setTextSize(manager.getLabelTextSize(poi));
                Paint paint = manager.textPaint;
                int lineWidth = LABEL_MAX_WIDTH;
                String title = poi.getShortTitle();
                if (title == null || title.length() == 0) {
                    title = poi.getTitle();
                }
                ArrayList<String> lines = new ArrayList<>();
                if (title == null || title.length() == 0) {
                    manager.buildingLines.put(poi.getId(), lines);
                } else {
                    // Split the title into up to 3 lines
                    for (int line = 0; line < 3; line++) {
                        // Same breaking rules as splitTitleLines, with LABEL_MAX_WIDTH as the
                        // width.
                        int numChars = paint.breakText(title, true, lineWidth - 6, null);
                        String s = title.substring(0, numChars);
                        if (numChars >= title.length()) {
                            lines.add(s.trim());
                            break;
                        }
                        if (title.charAt(numChars) != ' ') {
                            int index = s.lastIndexOf(' ');
                            if (index != -1) {
                                s = s.substring(0, index);
                                numChars = index;
                            }
                        }
                        String trimmedString = s.trim();
                        if (trimmedString.length() == 0) {
                            break;
                        }
                        lines.add(trimmedString);
                        title = title.substring(numChars).trim();
                    }
                }
                // Overwrites any list splitTitleLines might have cached. From now on
                // createLabeledBitmap draws exactly these breaks, which were made with the
                // fake-bold shared paint.
                manager.buildingLines.put(poi.getId(), lines);
                ArrayList<String> cachedLines = manager.buildingLines.get(poi.getId());
                int lineCount = cachedLines != null ? cachedLines.size() : 0;
                // Example: a non-building POI whose green background is 60 px high, with two lines
                // and LINE_HEIGHT 36, gives 60 + 2 * 36 = 132. Buildings start from the building
                // background height instead.
                int height = (poi.isBuilding() ? manager.buildingBackgroundSize : manager.greenBackgroundSize).second + LINE_HEIGHT * lineCount;
                // Width is always LABEL_BOX_WIDTH, whatever the text length.
                manager.buildingBackgroundSizeByType.put(poi.getId(), new Pair<>(LABEL_BOX_WIDTH, height));
            }
        }
    }

    /**
     * Creates the marker for this POI in the given map if it has none, then sets its alpha from a
     * zoom rule. An existing marker keeps the bitmap it was created with, and only its alpha
     * changes here.
     */
    private void addOrUpdateMarker(POI poi, int markerType, HashMap<POI, Marker> markers) {
        Marker marker = markers.get(poi);

        // Covers both an absent key and a null entry left by removeMarker or syncMarkers.
        if (marker == null) {

            // Create new marker
            marker = googleMap.addMarker(createMarkerOptions(poi, markerType));

            // Only type 1 markers carry the POI.
            if (markerType == 1) {
                // Attach the POI to the marker as its tag.
                marker.setTag(poi);
            }
            // Replaces the null entry, so later calls reuse this marker.
            markers.put(poi, marker);
        }

        boolean isCampus = poi.isCampus();
        boolean isBuilding = poi.isBuilding();
        boolean isCustomer = poi.isCustomer();
        boolean isOutdoor = poi.isOutdoor();
        boolean isUtil = poi.isUtility();

        boolean visible;
        // In effect: campus POIs need zoom 7 or more, buildings 15, and other non-utility POIs 18.
        // Utility POIs never count as visible. This rule is separate from the one in
        // layoutMarkers, which decides whether the markers exist at all.
        if(isCampus) {
            if (isCustomer) {
                visible = zoomLevel >= 7;
            } else {
                visible = zoomLevel >= 7;
            }
        } else if(isBuilding) {
            if(isCustomer) {
                visible = zoomLevel >= 15;
            } else {
                visible = zoomLevel >= 15;
            }
        } else if(isBuilding && !isCampus){
            if(isCustomer){
                visible = zoomLevel >= 7;
            }else{
                visible = zoomLevel >= 7;                
            }
        } else if(isOutdoor) {
            if(isCampus) {
                if (!isUtil) {
                    visible = zoomLevel >= 17;
                } else {
                    visible = false;
                }
            } else {
                if (!isUtil) {
                    visible = zoomLevel >= 18;
                } else {
                    visible = false;
                }
            }
        } else {
            if (!isCampus && !isUtil) {
                visible = zoomLevel >= 18;
            } else {
                visible = false;
            }
        }

        // Types 1 and 0 show when the rule holds. Other types (2 and -1 from layoutMarkers) use
        // the opposite. Example: an outdoor non-utility POI at zoom 17.5 is laid out, since
        // layoutMarkers needs 17, but fails the 18 needed here. Its titled marker is hidden and
        // its plain icon shown. A utility POI always shows only its plain icon.
        if(markerType == 1) {
            marker.setAlpha(visible ? 1 : 0);
        } else if(markerType == 0) {
            marker.setAlpha(visible ? 1 : 0);
        } else {
            marker.setAlpha(visible ? 0 : 1);
        }
    }

    /**
     * Takes the marker off the map but keeps the key with a null value, so the next layout still
     * considers the POI. An absent key stays absent.
     */
    private static void removeMarker(POI poi, HashMap<POI, Marker> markers) {
        Marker marker = markers.get(poi);
        if (marker != null) {
            marker.remove();
            markers.put(poi, null);
        }
    }

    /**
     * Forces the next onLocationChanged with a real floor to count as a floor change.
     */
    static int resetFloor(PoiMarkerManager manager) {
        manager.currentFloor = Integer.MIN_VALUE;
        return Integer.MIN_VALUE;
    }

    /**
     * Builds options at the POI's position, with its title and description. Type 0 uses the
     * labelled bitmap and other types the plain marker bitmap. z-order comes from getMarkerScale.
     */
    private MarkerOptions createMarkerOptions(POI poi, int markerType) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(poi.getLocation().getLatitude(), poi.getLocation().getLongitude()));
        markerOptions.title(poi.getTitle());
        markerOptions.snippet(poi.getDescription());

        Bitmap image;
        if(markerType == 0) {
             image = createLabeledBitmap(poi);
        } else {
            image = createMarkerBitmap(poi, markerType);
        }

        markerOptions.zIndex(getMarkerScale(poi, markerType));
        if(markerType == 3) {
            // Type 3 is drawn with createMarkerBitmap and placed at z-index 12, above every type
            // except the tagged type 1 markers at 13.
            markerOptions.zIndex(12);
            image = createMarkerBitmap(poi, markerType);
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(image));

        // Anchors the marker 10dp above the bitmap's bottom edge, horizontally centred. Example: a
        // 132 px high label with dpToPx(10) = 20 gives 1 - 20/132 ≈ 0.85. Labelled bitmaps keep
        // the icon at the bottom, so the anchor stays on the icon whatever the number of lines.
        float yOffset = 1 - ((float) DisplayUtils.dpToPx(10) / image.getHeight());
        markerOptions.anchor(0.5f, yOffset);
        return markerOptions;
    }

    /**
     * Rebuilds the set of building POIs that have outlines, and caches a simplified outline for
     * each new id. With a null array nothing changes. Below zoom 18 the set is left empty, which
     * turns off updateNearestPoi and findPoiAt.
     */
    static void updateBuildings(PoiMarkerManager manager, POI[] pois) {
        if (pois != null) {
            synchronized (manager.polygonLock) {
                // Cleared before the zoom check, so zooming out drops every building at once.
                // Cached outlines stay.
                manager.buildings.clear();
                if (manager.zoomLevel < 18) {
                    return;
                }
                for (POI poi : pois) {
                    if (poi.isBuilding()) {
                        Polygon[] polygons = poi.getPolygons();
                        if (polygons != null && polygons.length > 0) {
                            manager.buildings.add(poi);
                            String id = poi.getId();
                            if (!manager.buildingPolygons.containsKey(id)) {
                                // Only the first polygon of a building is used.
                                Location[] vertices = polygons[0].points;
                                // Outlines with three or fewer points are stored as given.
                                if (vertices.length > 2) {
                                    // Simplify the outline before building the polygon.
                                    ArrayList<Location> points = PathUtils.removeNearbyPoints(new ArrayList<>(Arrays.asList(vertices)));
                                    // Nearby points are removed before douglasPeucker runs between
                                    // the first and last index. The output list starts with the
                                    // first point and gets the last added after, so both ends are
                                    // kept.
                                    int last = points.size() - 1;
                                    ArrayList<Location> simplified = new ArrayList<>();
                                    simplified.add(points.get(0));
                                    PathUtils.douglasPeucker(points, 0, last, 2.5e-09, simplified);
                                    simplified.add(points.get(last));
                                    vertices = simplified.toArray(new Location[0]);
                                }
                                // Stored even when it has fewer than three vertices. The readers
                                // skip such outlines through the vertexCount check.
                                manager.buildingPolygons.put(id, new Polygon(vertices));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The returned value becomes the marker's zIndex in createMarkerOptions. Tagged type 1 markers
     * go on top at 13 and the selected marker at 12. Buildings and ordinary POIs sit at 11 and
     * utility POIs lowest at 10.
     */
    private static float getMarkerScale(POI poi, int markerType) {
        float markerScaleType;
        if(markerType == 1) {
            markerScaleType = 13;
        } else if(markerType == 3) {
            markerScaleType = 12;
        } else {
            if (poi.isBuilding()) {
                markerScaleType = 11;
            } else if (poi.isUtility()) {
                markerScaleType = 10;
            } else {
                markerScaleType = 11;
            }
        }
        return markerScaleType;
    }

    /**
     * Brings the marker maps in line with a downloaded POI array, keyed by titledMarkers. POIs
     * missing from the download lose their titled, icon and label markers. New ones get null
     * entries and are registered through addPoi without showing. A null array changes nothing,
     * while an empty array drops every tracked POI. Set membership relies on POI's equals and
     * hashCode.
     */
    static void syncMarkers(PoiMarkerManager manager, POI[] pois) {
        if (pois != null) {
            synchronized (manager.polygonLock) {
                HashSet<POI> downloaded = new HashSet<>();
                for (POI poi : pois) {
                    downloaded.add(poi);
                }
                HashSet<POI> removed = new HashSet<>();
                for (POI poi : manager.titledMarkers.keySet()) {
                    if (!downloaded.contains(poi)) {
                        removed.add(poi);
                    }
                }
                for (POI poi : removed) {
                    // Each marker is taken off the map before its entry is dropped, so no drawn
                    // marker is left without a map entry.
                    Marker titledMarker = manager.titledMarkers.get(poi);
                    if (titledMarker != null) {
                        titledMarker.remove();
                    }
                    manager.titledMarkers.remove(poi);
                    Marker iconMarker = manager.iconMarkers.get(poi);
                    if (iconMarker != null) {
                        iconMarker.remove();
                    }
                    manager.iconMarkers.remove(poi);
                    Marker labelMarker = manager.labelMarkers.get(poi);
                    if (labelMarker != null) {
                        labelMarker.remove();
                    }
                    // Known POIs keep an empty label entry.
                    if (!manager.poiById.containsKey(poi.getId())) {
                        manager.labelMarkers.remove(poi);
                    } else {
                        manager.labelMarkers.put(poi, null);
                    }
                }
                // A POI counts as new only if titledMarkers lacks it. The other maps get matching
                // null entries at the same time, so the next layout considers all of them.
                for (POI poi : downloaded) {
                    if (!manager.titledMarkers.containsKey(poi)) {
                        manager.titledMarkers.put(poi, null);
                        manager.iconMarkers.put(poi, null);
                        manager.labelMarkers.put(poi, null);
                        manager.addPoi(poi, false);
                    }
                }
            }
        }
    }

    /**
     * Decides which POIs get markers on screen and creates or removes them. POIs are taken in
     * comparator order, and each one is tested against the boxes of those already placed. Pass 0
     * lays out currentVisiblePois and pass 1 iconMarkers. Each placed POI also gets a titled
     * marker. The final loop adds transparent tagged markers only for placed POIs.
     */
    static void layoutMarkers(PoiMarkerManager manager) {
        Projection projection = manager.googleMap.getProjection();
        HashSet<POI> placed = new HashSet<>();
        // Seeding with the selected and secondary POIs makes their positions block overlapping
        // labels, even though they are not laid out below.
        if (manager.selectedPair != null) {
            placed.add(manager.selectedPair.first);
        }
        if (manager.secondaryPair != null) {
            placed.add(manager.secondaryPair.first);
        }
        for (int pass = 0; pass < 2; pass++) {
            HashMap<POI, Marker> markers;
            int markerType;
            switch (pass) {
                case 0:
                    markers = manager.currentVisiblePois;
                    // Types 2 and -1 both fall into createMarkerBitmap's default branch and the
                    // inverted alpha rule in addOrUpdateMarker.
                    markerType = 2;
                    break;
                case 1:
                    markerType = -1;
                    markers = manager.iconMarkers;
                    break;
                default:
                    return;
            }
            ArrayList<POI> sortedPois = new ArrayList<>(markers.keySet());
            Collections.sort(sortedPois, manager.poiComparator);
            for (POI poi : sortedPois) {
                int floor = manager.currentFloor;
                boolean isCampus = poi.isCampus();
                boolean isBuilding = poi.isBuilding();
                boolean isCustomer = poi.isCustomer();
                boolean isOutdoor = poi.isOutdoor();
                boolean isUtil = poi.isUtility();

                boolean visible;
                // The selected POI already has its own type 3 marker from setSelectedPoi, so it is
                // never laid out here.
                if (manager.selectedPair != null && manager.selectedPair.first.equals(poi)) {
                    visible = false;
                } else if (isCampus) {
                    visible = true;
                } else if (isBuilding) {
                    visible = isCustomer ? manager.zoomLevel >= 15 : manager.zoomLevel >= 15;
                } else if (!isOutdoor) {
                    // Indoor POIs must be on currentFloor. While that is still Integer.MIN_VALUE,
                    // in practice no indoor POI is shown. Utility POIs need one more zoom level
                    // than others.
                    visible = poi.getFloor() == floor && (isUtil ? manager.zoomLevel >= 19 : manager.zoomLevel >= 18);
                } else {
                    visible = isUtil ? manager.zoomLevel >= 18 : manager.zoomLevel >= 17;
                }

                if (visible) {
                    Point point = projection.toScreenLocation(GeoUtils.locationToLatLng(poi.getLocation()));
                    Pair<Integer, Integer> size = manager.buildingBackgroundSizeByType.get(poi.getId());
                    if (poi.isUtility()) {
                        size = manager.defaultBackgroundSize;
                    }
                    if (manager.selectedPair != null && poi.equals(manager.selectedPair.first)) {
                        size = manager.chosenBackgroundSize;
                    }
                    // The box spans the label width centred on the point, from 0.2h below it to
                    // 1.3h above it. Example: size (190, 132) at point (500, 800) gives x from 405
                    // to 595, bottom at 826 and top at 826 - 132 - 66 = 628.
                    Vector2 bottomLeft = new Vector2(point.x - Math.round(size.first * 0.5),
                            point.y + Math.round(size.second * 0.2));
                    Vector2 bottomRight = new Vector2(point.x + Math.round(size.first * 0.5),
                            point.y + Math.round(size.second * 0.2));
                    Vector2 topLeft = new Vector2(bottomLeft.x,
                            bottomLeft.y - size.second - Math.round(size.second * 0.5));
                    Vector2[] box = {bottomLeft, bottomRight, new Vector2(bottomRight.x, topLeft.y), topLeft};
                    for (POI other : placed) {
                        // Pairs involving a utility POI are never tested, so utility icons neither
                        // hide nor get hidden.
                        if (!poi.isUtility() && !other.isUtility()) {
                            Point otherPoint = projection.toScreenLocation(GeoUtils.locationToLatLng(other.getLocation()));
                            // The other box takes the size of this POI's label.
                            Pair<Integer, Integer> otherSize = manager.buildingBackgroundSizeByType.get(poi.getId());
                            if (poi.isUtility()) {
                                otherSize = manager.defaultBackgroundSize;
                            }
                            if (manager.selectedPair != null && poi.equals(manager.selectedPair.first)) {
                                otherSize = manager.chosenBackgroundSize;
                            }
                            Vector2 otherBottomLeft = new Vector2(otherPoint.x - Math.round(otherSize.first * 0.5),
                                    otherPoint.y + Math.round(otherSize.second * 0.2));
                            Vector2 otherBottomRight = new Vector2(otherPoint.x + Math.round(otherSize.first * 0.5),
                                    otherPoint.y + Math.round(otherSize.second * 0.2));
                            Vector2 otherTopLeft = new Vector2(otherBottomLeft.x,
                                    otherBottomLeft.y - otherSize.second - Math.round(otherSize.second * 0.5));
                            Vector2[] otherBox = {otherBottomLeft, otherBottomRight,
                                    new Vector2(otherBottomRight.x, otherTopLeft.y), otherTopLeft};
                            // Example: dx = 150 and dy = 150 give 45000, which is not below 40000,
                            // so the boxes are not tested and the POI stays visible.
                            int dx = point.x - otherPoint.x;
                            int dy = point.y - otherPoint.y;
                            boolean overlaps;
                            // Markers 200 pixels or more apart are not tested for overlap.
                            if (dx * dx + dy * dy < 40000) {
                                // The first overlap hides this POI and ends the loop, so the POI
                                // placed earlier in comparator order keeps its space.
                                overlaps = PolygonOverlap.polygonsOverlap(box, otherBox);
                            } else {
                                overlaps = false;
                            }
                            if (overlaps) {
                                visible = false;
                                break;
                            }
                        }
                    }
                }
                if (visible) {
                    placed.add(poi);
                    // Both markers go through addOrUpdateMarker, whose alpha rule shows either the
                    // plain icon or the titled one.
                    manager.addOrUpdateMarker(poi, markerType, markers);
                    manager.addOrUpdateMarker(poi, 0, manager.titledMarkers);
                } else {
                    // The entries stay as nulls, so the POI can return on a later layout without a
                    // new download.
                    removeMarker(poi, markers);
                    removeMarker(poi, manager.titledMarkers);
                }
            }
        }
        // A tagged type 1 marker exists only for a placed POI. The secondary POI was seeded into
        // placed, so it keeps one, while the selected POI is excluded explicitly.
        for (POI poi : manager.labelMarkers.keySet()) {
            if (placed.contains(poi) && (manager.selectedPair == null || !poi.equals(manager.selectedPair.first))) {
                manager.addOrUpdateMarker(poi, 1, manager.labelMarkers);
            } else {
                removeMarker(poi, manager.labelMarkers);
            }
        }
    }

    /**
     * Draws the title lines above the type 0 icon on a LABEL_MAX_WIDTH-wide bitmap. Utility POIs
     * get the bare icon. Example, at a density where 125dp is 250 px: a 48x60 icon with two 36 px
     * lines gives a 250x132 bitmap, with the icon at (101, 72) and text baselines at y = 36 and
     * 72.
     */
    private Bitmap createLabeledBitmap(POI poi) {
        Bitmap market = createMarkerBitmap(poi, 0);
        if(poi.isUtility()) {
            return market;
        }

        int lineWidth = LABEL_MAX_WIDTH;
        // Centres the icon horizontally: (250 - 48) / 2 = 101 in the example.
        int marketLeft = (lineWidth - market.getWidth()) / 2;
        int textSize = getLabelTextSize(poi);
        int lineHeight = LINE_HEIGHT;

        boolean isBuilding = poi.isCampusGraph() || poi.isBuilding();
        int markerTypeColor = isBuilding?
                context.getResources().getColor(R.color.background_color_blue_building):
        	context.getResources().getColor(COLOR_BY_TYPE.get(poi.getType(), R.color.background_color_gray));
        int white = context.getResources().getColor(R.color.white);

        // A 3dp white stroke is drawn under each line before the colored fill, which outlines the
        // text in white.
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setTextSize(textSize);
        backgroundPaint.setStrokeWidth(DisplayUtils.dpToPx(3));
        backgroundPaint.setColor(white);
        backgroundPaint.setTextAlign(Paint.Align.CENTER);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(markerTypeColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Usually returns the lines measureLabels cached, so the breaks match the collision box
        // height.
        ArrayList<String> lines = splitTitleLines(poi, textPaint, lineWidth);
        int textHeight = lineHeight * lines.size();

        // Create a bitmap to hold the text and the icon.
        Bitmap mainBitmap = Bitmap.createBitmap(lineWidth, market.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mainBitmap);
        // The icon sits below the text block, at y = textHeight. With no lines it starts at the
        // top.
        canvas.drawBitmap(market, marketLeft, textHeight, textPaint);
        int index = 0;
        for(String line : lines) {
            // Pre-increment puts the first baseline at one LINE_HEIGHT. The stroke pass and the
            // fill pass share each baseline.
            canvas.drawText(line, LABEL_MAX_WIDTH / 2, lineHeight * ++index, backgroundPaint);
            canvas.drawText(line, LABEL_MAX_WIDTH / 2, lineHeight * index, textPaint);
        }
        // The intermediate icon bitmap is released once copied. The caller owns mainBitmap.
        market.recycle();
        return mainBitmap;
    }

    /**
     * Returns a text size in pixels: 16sp for campus graphs, buildings and the selected POI
     * (matched by id), 14sp otherwise. Example: with a scaled density of 3, these become 48 and 42
     * px. The cast truncates any fraction.
     */
    final int getLabelTextSize(POI poi) {
        int textSize;
        boolean isSelected = selectedPair != null && selectedPair.first.getId().equals(poi.getId());
        boolean isBuilding = poi.isBuilding();
        if(poi.isCampusGraph() || isBuilding || isSelected) {
			textSize = 16;
        } else {
	        textSize = 14;
        }
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
        return textSize;
    }

    /**
     * Returns the first building whose outline contains the location, under polygonLock, or null.
     * Outlines with fewer than three vertices are skipped as in updateNearestPoi. Since
     * updateBuildings empties the set below zoom 18, the result is then always null.
     */
    final POI findPoiAt(Location myLocation) {
        synchronized (polygonLock) {
            for(POI poi : buildings) {
                Polygon p = buildingPolygons.get(poi.getId());
                if(p == null) {
                    // This building doesn't have a polygon, so we can't calculate distance from it.
                    continue;
                }
                if(p.vertexCount < 3) {
                    // We can't calculate the distance to this POI
                    continue;
                }
                if(p.contains(myLocation)) {
                    return poi;
                }
            }
        }
        return null;
    }


    /**
     * Filters out updates that change too little, stores the new state, requests POIs around it
     * and refreshes. With the same rounded zoom and floor, a move of at most 30% of the visible
     * diagonal returns early. Example: a 500 m diagonal allows 150 m, so a 100 m move returns
     * without a fetch.
     */
    public final synchronized void onLocationChanged(Location myLocation, int floor, float zoomLevel, float bearing) {
        if(googleMap == null) {
            return;
        }

        boolean floorChanged = floor != currentFloor;
        if(lastLocation != null && myLocation != null) {
            // Example: going from 17.45 to 17.55 changes the rounded zoom (17 to 18) while staying
            // within 0.3. That skips both early branches and goes straight to a fetch.
            boolean sameRoundedZoom = Math.round(zoomLevel) == Math.round(this.zoomLevel);
            boolean zoomLevelChanged = Math.abs(this.zoomLevel - zoomLevel) > 0.3f;
            boolean bearingChanged = Math.abs(this.bearing - bearing) > 5;
            if(sameRoundedZoom && !floorChanged) {
                // Same zoom level - do nothing if we moved a small distance.
                Projection projection = googleMap.getProjection();
                // Diagonal of the visible region, from its far-left to its near-right corner.
                double zoomDiagonalInMeters = GeoUtils.distance(projection.getVisibleRegion().farLeft, projection.getVisibleRegion().nearRight);
                double distanceInMeter = com.quarelia.sdk.geo.GeoUtils.haversineDistance(lastLocation, myLocation);

                // A bearing change refreshes even when the early return follows. The stored
                // bearing is not updated on that path, so later small moves keep refreshing until
                // a stored update happens.
                if (bearingChanged) {
                    refresh();
                }
                if (distanceInMeter <= 0.3f*zoomDiagonalInMeters) {
                    return;
                }
            } else if(!floorChanged && (zoomLevelChanged || bearingChanged)) {
                // Refreshes here and again after the fetch below.
                refresh();
            }
        }

        // Zoom and bearing are stored only together with a location. A floor-only update keeps the
        // old ones.
        if(myLocation != null) {
            lastLocation = myLocation;
            this.zoomLevel = zoomLevel;
            this.bearing = bearing;
        } else if(!floorChanged) {
            // No location and no floor change - nothing to query.
            return;
        }
        // Stored before the lastLocation check, so a floor change is kept even when there is no
        // location to query yet.
        currentFloor = floor;
        if(lastLocation == null) {
            return;
        }

        // Marks when the request was made. It is handed to PoiDownloadCallback along with the
        // manager.
        long milli = System.currentTimeMillis();
        // At zoom 2 or more the request uses the stored location, current floor and rounded zoom.
        // Its results come back through the delegating listener.
        if(this.zoomLevel >= 2) {
            GetPoisInRadius.fetch(lastLocation.getLatitude(), lastLocation.getLongitude(), currentFloor, Math.round(this.zoomLevel), new DelegatingPoisListener(SdkInstance.getPoiManager(), new PoiDownloadCallback(this, milli)));
        }
        refresh();
    }


    /**
     * Registers a POI by id and, when showMarker is set, measures its label and queues it for
     * layout. A null POI is ignored. The first object registered for an id stays in poiById.
     */
    public final void addPoi(POI poi, boolean showMarker) {
        if(poi == null) {
            return;
        }
        synchronized (idLock) {
            String id = poi.getId();
            if (!poiById.containsKey(id)) {
                poiById.put(id, poi);
            }
        }
        if(showMarker) {
            measureLabels(this, new POI[] {poi});
            // Null entries make the next layout consider this POI. refresh runs only if something
            // was added, and it runs after polygonLock is released.
            boolean needRefresh = false;
            // A repeated call with the same POI adds nothing here and skips the refresh.
            synchronized (polygonLock) {
            	if (!labelMarkers.containsKey(poi)){
                	labelMarkers.put(poi, null);
                	needRefresh = true;
            	}
                if (!currentVisiblePois.containsKey(poi)) {
                    currentVisiblePois.put(poi, null);
                    needRefresh = true;
                }
            }
            if (needRefresh) {
                refresh();
            }
        }
    }

    /**
     * Unregisters a POI's id and drops its layout entry. Only when a drawn marker came out of
     * currentVisiblePois is its label marker also removed and a refresh run. A POI with a null
     * entry just loses that entry.
     */
    public final void removePoi(POI poi) {
        if(poi == null) {
            return;
        }
        synchronized (idLock) {
            poiById.remove(poi.getId());
        }
        boolean needRefresh = false;
        synchronized (polygonLock) {
            Marker marker = currentVisiblePois.remove(poi);
            if (marker != null) {
                marker.remove();
                marker = labelMarkers.remove(poi);
                if(marker != null) {
                	marker.remove();
                }
                needRefresh = true;
            }
        }
        if (needRefresh) {
            refresh();
        }
    }

    /**
     * Replaces the selected marker. The new POI's other markers come off the map but keep their
     * entries, and it gets a type 3 marker at z-index 12. null clears the selection. The refresh
     * then lays out everything else, including the previous selection, whose markers return from
     * their null entries.
     */
    public final synchronized void setSelectedPoi(POI poi) {
        if(selectedPair != null) {
            selectedPair.second.remove();
        }

        if(poi != null) {
            removeMarker(poi, labelMarkers);
            removeMarker(poi, iconMarkers);
            removeMarker(poi, titledMarkers);
            removeMarker(poi, currentVisiblePois);
            // Needs googleMap to be set, since addMarker is called on it.
            selectedPair = new Pair<>(poi, googleMap.addMarker(createMarkerOptions(poi, 3)));
        } else {
            selectedPair = null;
        }
        refresh();
    }

    /**
     * Replaces the secondary marker. If the POI is the selected one, the selection is cleared
     * first, so one POI never has both a type 3 and a type 4 marker. The POI's other markers come
     * off the map and a type 4 destination marker is added. null only clears the secondary marker.
     */
    public final synchronized void setSecondaryPoi(POI poi) {
        if(secondaryPair != null) {
            secondaryPair.second.remove();
        }

        Pair<POI, Marker> pair = null;

        if(poi != null) {
            if(selectedPair != null && poi.equals(selectedPair.first)) {
                selectedPair.second.remove();
                selectedPair = null;
            }
            removeMarker(poi, labelMarkers);
            removeMarker(poi, iconMarkers);
            removeMarker(poi, titledMarkers);
            removeMarker(poi, currentVisiblePois);
            pair = new Pair<>(poi, googleMap.addMarker(createMarkerOptions(poi, 4)));
        }

        // Set even when the POI is null, so a null argument leaves no secondary POI for
        // layoutMarkers to seed.
        secondaryPair = pair;
        refresh();
    }
}
