package de.zenbeno.auto;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Constants of the app: damage report routes, garage search settings and the images of the wheel and its header.
 */
public class AppConfig {

	/** The page sequences of the damage report wizard, chosen by the damage reason. */
	public enum Route {
		CollisionWithCar, CollisionWithAnimalOrThirdProperty, Thievery, Other
	}

	/** Address of the garage search web service, read at each search; the system property garage.search.url points it elsewhere. */
	public static String garageSearchUrl() {
		return System.getProperty("garage.search.url", "https://www.insurer.example/webservices/garageSearch.json");
	}

	/** Damage types of the garage search web service (key) and their labels, in the order the chooser lists them. */
	public static final Map<String, String> GARAGE_SPECIALIZATIONS_MAP;
	static {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("BODY", "Karosserie- und Lackschäden");
		map.put("GLASS", "Glasschäden");
		GARAGE_SPECIALIZATIONS_MAP = Collections.unmodifiableMap(map);
	}

	/** One header image per wheel feature. */
	public static final int[] HEADER_IMAGES = { R.drawable.header_1, R.drawable.header_2, R.drawable.header_3,
			R.drawable.header_4, R.drawable.header_5, R.drawable.header_6, R.drawable.header_7, R.drawable.header_8 };

	/** Wheel images per theme (4) and top feature (8). */
	public static final int[][] WHEEL_THEMES = {
			{ R.drawable.wheel_theme1_1, R.drawable.wheel_theme1_2, R.drawable.wheel_theme1_3, R.drawable.wheel_theme1_4,
					R.drawable.wheel_theme1_5, R.drawable.wheel_theme1_6, R.drawable.wheel_theme1_7, R.drawable.wheel_theme1_8 },
			{ R.drawable.wheel_theme2_1, R.drawable.wheel_theme2_2, R.drawable.wheel_theme2_3, R.drawable.wheel_theme2_4,
					R.drawable.wheel_theme2_5, R.drawable.wheel_theme2_6, R.drawable.wheel_theme2_7, R.drawable.wheel_theme2_8 },
			{ R.drawable.wheel_theme3_1, R.drawable.wheel_theme3_2, R.drawable.wheel_theme3_3, R.drawable.wheel_theme3_4,
					R.drawable.wheel_theme3_5, R.drawable.wheel_theme3_6, R.drawable.wheel_theme3_7, R.drawable.wheel_theme3_8 },
			{ R.drawable.wheel_theme4_1, R.drawable.wheel_theme4_2, R.drawable.wheel_theme4_3, R.drawable.wheel_theme4_4,
					R.drawable.wheel_theme4_5, R.drawable.wheel_theme4_6, R.drawable.wheel_theme4_7, R.drawable.wheel_theme4_8 } };

	/** The highlight of the top segment per theme. */
	public static final int[] ACTIVE_SEGMENT_THEMES = { R.drawable.active_segment_theme1, R.drawable.active_segment_theme2,
			R.drawable.active_segment_theme3, R.drawable.active_segment_theme4 };
}
