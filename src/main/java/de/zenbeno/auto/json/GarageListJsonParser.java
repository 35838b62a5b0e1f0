/*
 * Turns a JSON array of garage records into Garage beans in array order. It reads the German keys,
 * pads short postal codes, maps "J" flags to booleans and gives every bean the same start point. A
 * missing key or wrong type throws JSONException, which aborts the whole list.
 */
package de.zenbeno.auto.json;

import com.google.android.maps.GeoPoint;

import de.zenbeno.auto.beans.Garage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarageListJsonParser {
	
	public static ArrayList<Garage> parseGarageList(JSONArray jsonGarages, GeoPoint startPoint) throws JSONException {
		final ArrayList<Garage> garages = new ArrayList<Garage>();
		
		for(int i = 0; i < jsonGarages.length(); i++) {
			final JSONObject jsonGarage = jsonGarages.getJSONObject(i);
			final Garage garage = new Garage();
			garages.add(garage);
			
			garage.setFirm(jsonGarage.getString("betrieb")); // firm
			garage.setAddress(jsonGarage.getString("strasse")); // address
			garage.setCity(jsonGarage.getString("ort")); // city
			
			String zip = jsonGarage.getString("plz"); // zip
			// Restores a dropped leading zero, e.g. "1067" becomes "01067"; other lengths pass
			// through unchanged.
			if(zip.length() == 4) zip = "0" + zip;
			garage.setZip(zip);
	
			// Only exactly "J" counts as true; any other value gives false.
			garage.setBodyRepair(jsonGarage.getString("karosserie").equals("J")); // body repair			
			garage.setGlassRepair(jsonGarage.getString("glasschaden").equals("J")); // glass repair
			
			garage.setLatitude((float) jsonGarage.getDouble("lat")); // latitude
			garage.setLongitude((float) jsonGarage.getDouble("lng")); // longitude
			
			garage.setStartPoint(startPoint);
		}
		
		return garages;
	}
	
}
