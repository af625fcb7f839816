/*
 * Holds a calorie-target rounding table and a second asset-to-string reader; the two methods are
 * independent.
 */
package com.galnelor.zeroner_pro.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DataCosumeUtils {


    /**
     * Rounds down to the table step below the input, clamped to 1200..3000, and returns it as
     * text. The loop stops at the first entry above the input and takes the one before it, so 1750
     * stops at 1800 and gives "1600", and anything under 1400 gives "1200". An input of 3000 or
     * more, or NaN, never breaks and keeps "3000".
     */
    public static String getRealKcal(float calory_mm) {
        int[] sums={1200,1400,1600,1800,2000,2200,2400,2600,2800,3000};
        String result=sums[sums.length-1]+"";

        for(int j=1;j<sums.length;j++){
            if((sums[j]>calory_mm)){
                result=sums[j-1]+"";
                break;
            }
        }

        return result;
    }

    /*
    *
    * 获取文本内容
    * */
    public static String getFromAssets(Context context, String fileName) {
        String result = null;
        // Stays null if open() throws, so the finally block has nothing to close; closing it also
        // closes the wrapped reader and asset stream.
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
