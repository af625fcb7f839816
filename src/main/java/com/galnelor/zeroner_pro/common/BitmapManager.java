/*
 * Fetches an image over HTTP with 10-second connect and read timeouts and decodes it into a
 * Bitmap. The stream and the connection are released whether decoding returns or throws.
 */
package com.galnelor.zeroner_pro.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures from the network.
 */
public class BitmapManager {

    /** Downloads and decodes the picture at url (blocking; call off the main thread). */
    public static Bitmap getImage(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any code but 200, including 204, throws instead of decoding.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null rather than throwing when the bytes are not an image,
                // so callers get null.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
