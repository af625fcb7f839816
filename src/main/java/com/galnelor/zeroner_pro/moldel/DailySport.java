/*
 * Holds one day's step, distance and calorie totals plus the date bytes a wristband reports. It is
 * built from a 12- or 16-byte BLE characteristic value or from a raw byte array, and either parser
 * returns null on unreadable input. Both parsers scale raw distance and calorie by 0.1, e.g. 1234
 * becomes 123.4. Both also overwrite daily_date with the current date from DateUtil, so the string
 * marks when parsing happened. CREATOR rebuilds instances from a Parcel, and toJson serializes
 * them with Gson.
 */
package com.galnelor.zeroner_pro.moldel;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.util.ByteUtil;
import com.galnelor.zeroner_pro.util.LogUtil;

import java.util.Arrays;

public class DailySport {

    /**
     * Read from the first byte of the 16-byte and raw-array layouts; the 12-byte layout leaves it
     * 0.
     */
    private int bcc;

    private int year,month,day;
    private int steps;
    private float distance;
    private float calorie;
    private String daily_date;
    private long timestamp;
    private int _uploaded=0;
    private int _converted=0;
    private String __chamobile__ = "";
    /**
     * Set by the characteristic parser to the length it matched, 12 or 16; the byte-array parser
     * leaves it 0.
     */
    private int oldornew;

    /**
     * The parsers later overwrite the totals and daily_date but keep this creation timestamp.
     */
    public DailySport() {
        steps = 0;
        distance = 0;
        calorie = 0;
        daily_date = new DateUtil().getYyyyMMDate();
        timestamp = new DateUtil().getUnixTimestamp() ;
    }



    /**
     * Reads in a fixed order (steps, distance, calorie, timestamp, _uploaded, _converted,
     * __chamobile__), so the writer must use the same order. This constructor skips the no-arg
     * one, so daily_date stays null and the date fields, bcc and oldornew keep defaults.
     */
    private DailySport(Parcel in) {
        steps=in.readInt();
        distance=in.readFloat();
        calorie=in.readFloat();
        timestamp=in.readLong();
        _uploaded=in.readInt();
        _converted=in.readInt();
        __chamobile__=in.readString();
    }


    public static final Parcelable.Creator<DailySport> CREATOR=new Parcelable.Creator<DailySport>(){

        @Override
        public DailySport createFromParcel(Parcel in) {
            return new DailySport(in);
        }

        @Override
        public DailySport[] newArray(int size) {
            return new DailySport[size];
        }
    };

    /**
     * Picks the layout by value length; other lengths return null. getIntValue reads little-endian
     * and returns null past the value's end, which surfaces as the caught NullPointerException
     * when unboxed.
     */
    public static DailySport parse(BluetoothGattCharacteristic characteristic) {
        DailySport daily_sport = new DailySport();
        if(characteristic.getValue().length==12){

                try {
                    // 12-byte layout: unsigned 32-bit steps, distance and calorie at offsets 0, 4
                    // and 8.
                    int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0);
                    daily_sport.setSteps(step);

                    float distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 4);
                    distance = distance * 0.1f;
                    daily_sport.setDistance(distance);
                    float calorie = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 8);
                    calorie = calorie * 0.1f;
                    daily_sport.setCalorie(calorie);

                    daily_sport.daily_date = new DateUtil().getYyyyMMddDate();
                    daily_sport.setOldornew(12);


                } catch (NullPointerException e) {
                    e.printStackTrace();
                    daily_sport = null;
                }

        }else if(characteristic.getValue().length==16){
            try {
                // 16-byte layout: byte 0 is bcc and bytes 1 to 3 hold day, month and year in that
                // reversed order. Steps are a signed 32-bit value at offset 4, and distance and
                // calorie are at 8 and 12.
                int bcc = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                daily_sport.setBcc(bcc);
                int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                daily_sport.setYear(year);
                int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                daily_sport.setMonth(month);
                int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                daily_sport.setDay(day);


                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 4);
                daily_sport.setSteps(step);

                float distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 8);
                distance = distance * 0.1f;
                daily_sport.setDistance(distance);
                float calorie = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 12);
                calorie = calorie * 0.1f;
                daily_sport.setCalorie(calorie);

                daily_sport.daily_date = new DateUtil().getYyyyMMddDate();
                daily_sport.setOldornew(16);

            } catch (NullPointerException e) {
                e.printStackTrace();
                daily_sport = null;
            }

        }else{
            daily_sport = null;
        }

        return daily_sport;
    }

    /**
     * Same fields as the 16-byte layout shifted by 4: bcc at 4, day 5, month 6, year 7, steps 8 to
     * 11, distance 12 to 15, calorie 16 to 19. Arrays.copyOfRange zero-pads ranges past the end,
     * so any array of at least 16 bytes parses with missing bytes as zero. A shorter or null array
     * throws and yields null. oldornew stays 0.
     */
    public static DailySport parse(byte[] datas) {
        DailySport daily_sport = null;
        try {
            daily_sport = new DailySport();
            byte[] bcc = Arrays.copyOfRange(datas,4, 5);

            daily_sport.setBcc(ByteUtil.bytesToInt(bcc));
            byte[] year = Arrays.copyOfRange(datas,7, 8);

            daily_sport.setYear(ByteUtil.bytesToInt(year));

            byte[] month = Arrays.copyOfRange(datas,6, 7);

            daily_sport.setMonth(ByteUtil.bytesToInt(month));

            byte[] day = Arrays.copyOfRange(datas,5, 6);

            daily_sport.setDay(ByteUtil.bytesToInt(day));

            byte[] step = Arrays.copyOfRange(datas,8,12);

            daily_sport.setSteps(ByteUtil.bytesToInt(step));

            byte[] distances = Arrays.copyOfRange(datas, 12, 16);
            float distance = ByteUtil.bytesToInt(distances);
            distance = distance * 0.1f;
            daily_sport.setDistance(distance);
            byte[] calories=Arrays.copyOfRange(datas,16,20);
            float calorie=ByteUtil.bytesToInt(calories);
            calorie = calorie * 0.1f;
            daily_sport.setCalorie(calorie);

            daily_sport.daily_date = new DateUtil().getYyyyMMddDate();

            LogUtil.i("从手环出来日冻结数据---------------------->",daily_sport.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            daily_sport = null;
        }


        return daily_sport;
    }

    public int getBcc() {
        return bcc;
    }

    public void setBcc(int bcc) {
        this.bcc = bcc;
    }

    /**
     * Builds a new Gson per call and serializes every non-transient field, including the
     * bookkeeping fields.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getOldornew() {
        return oldornew;
    }

    public void setOldornew(int oldornew) {
        this.oldornew = oldornew;
    }

    /**
     * True only when all three date bytes are 255; a partial match returns false.
     */
    public boolean isLive() {
        boolean live = false;
        if (year == 255 && month == 255 && day == 255) {
            live = true;
        }
        return live;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public String getDaily_date() {
        return daily_date;
    }

    public void setDaily_date(String daily_date) {
        this.daily_date = daily_date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;

    }

    public int get_converted() {
        return _converted;
    }

    public void set_converted(int _converted) {
        this._converted = _converted;
    }

    public String get__chamobile__() {
        return __chamobile__;
    }

    public void set__chamobile__(String __chamobile__) {
        this.__chamobile__ = __chamobile__;
    }
}
