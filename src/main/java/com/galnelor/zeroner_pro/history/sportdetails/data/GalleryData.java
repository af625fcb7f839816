package com.galnelor.zeroner_pro.history.sportdetails.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport history's bars, one entry per day in every list: the "M/d" label, the calories and the
 * bar height in pixels.
 */
public class GalleryData {

    private final List<String> galleryDay = new ArrayList<>();
    private final List<Integer> galleryCal = new ArrayList<>();
    private final List<Integer> galleryInt = new ArrayList<>();

    public List<String> getGalleryDay() {
        return galleryDay;
    }

    public List<Integer> getGalleryCal() {
        return galleryCal;
    }

    public List<Integer> getGalleryInt() {
        return galleryInt;
    }

    public void addGalleryDay(String day) {
        galleryDay.add(day);
    }

    public void addGalleryCal(int cal) {
        galleryCal.add(cal);
    }

    public void addGalleryInt(int height) {
        galleryInt.add(height);
    }

    public void clear() {
        galleryDay.clear();
        galleryCal.clear();
        galleryInt.clear();
    }
}
