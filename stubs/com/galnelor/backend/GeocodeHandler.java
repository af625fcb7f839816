// Stand-in for the app's backend (loopback only): the reverse-geocode answer the app asks a fixed maps host
// for (GET maps/api/geocode/json?latlng=LAT,LNG&...). The country comes from a tiny built-in table of a few
// countries' rough bounding boxes, checked in order (first match wins; boxes are approximate and overlap at
// some borders); outside them the answer is ZERO_RESULTS. No city or region is invented.
package com.galnelor.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GeocodeHandler {

    static final String PATH = "maps/api/geocode/json";

    // code, name, south, north, west, east (degrees)
    private static final Object[][] BOXES = {
            {"US", "United States", 24.5, 49.4, -124.8, -66.9},
            {"GB", "United Kingdom", 49.9, 60.9, -8.6, 1.8},
            {"DE", "Germany", 47.3, 55.1, 5.9, 15.0},
            {"FR", "France", 41.3, 51.1, -5.2, 9.6},
            {"IN", "India", 6.7, 35.5, 68.1, 97.4},
            {"JP", "Japan", 24.0, 45.6, 122.9, 153.9},
            {"CN", "China", 18.0, 53.6, 73.5, 134.8},
            {"AU", "Australia", -43.7, -10.6, 113.0, 153.7},
            {"BR", "Brazil", -33.8, 5.3, -74.0, -34.8},
    };

    static void register() {
        BackendServer.route("GET", PATH, ex -> answer(ex.query("latlng")));
    }

    /**
     * {"status":"OK","results":[{"formatted_address":NAME,"address_components":[{"long_name":NAME,
     * "short_name":CODE,"types":["country","political"]}],"types":["country","political"]}]}
     */
    static Map<String, Object> answer(String latlng) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        List<Object> results = new ArrayList<Object>();
        double lat, lng;
        try {
            String[] p = latlng.split(",");
            lat = Double.parseDouble(p[0].trim());
            lng = Double.parseDouble(p[1].trim());
        } catch (RuntimeException e) {
            r.put("results", results);
            r.put("status", "INVALID_REQUEST");
            return r;
        }
        for (Object[] box : BOXES) {
            if (lat >= (Double) box[2] && lat <= (Double) box[3] && lng >= (Double) box[4] && lng <= (Double) box[5]) {
                List<String> types = Arrays.asList("country", "political");
                Map<String, Object> component = new LinkedHashMap<String, Object>();
                component.put("long_name", box[1]);
                component.put("short_name", box[0]);
                component.put("types", types);
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("address_components", Arrays.asList(component));
                result.put("formatted_address", box[1]);
                result.put("types", types);
                results.add(result);
                break;
            }
        }
        r.put("results", results);
        r.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return r;
    }
}
