/*
 * Holds one scale measurement as a LitePal row: the inputs weight, height, age, gender and body
 * impedance, the body-composition results derived from them, and the record's processing and error
 * state. calculateData passes the inputs to HTPeopleGeneral, copies whichever results come back
 * into the ht fields and sets errorType. isCanArchived then reads errorType. saveToDB writes the
 * row, updating an existing one found by LitePal id or by uniqueId before falling back to an
 * insert. Fields marked ignore live only in memory, and recyclerType doubles as the item type for
 * a multi-type list adapter.
 */
package com.galnelor.zeroner_pro.SQLiteTable.weight;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import java.util.HashMap;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * Extends DataSupport so LitePal can map each non-ignored field to a column and provide save,
 * update and where queries; MultiItemEntity lets a list adapter choose a row layout through
 * getItemType.
 */
public class TB_Weight extends DataSupport implements MultiItemEntity {

    private static HashMap<String, Integer> sColorCache;
    private int isGoToDataView = 0;                 //是否進去boby data view
    private int gender, age;
    private float height, weight;
    /**
     * Not persisted, so a row read back from the database always has weightUnit 0 until a caller
     * sets it again.
     */
    @Column(ignore = true)
    private int weightUnit;
    private int heart;
    private long uid;
    private String address;
    private String name;
    private String date;

    private int bodyImpedance;

    private double htIdealWeightKg;                 //健康體重
    private double htBMI;                           //BMI指數
    private int htBMR;                              //基礎代謝值
    private double htBoneKg;                        //骨量（kg）
    private double htBodyfatPercentage;             //體脂百分比(%)
    private int htVFAL;                             //內臟脂肪等級
    private double htMuscleKg;                      //肌肉量
    private double htWaterPercentage;               //身體水分比百分比
    private int dataId;
    /**
     * In-memory only, like isHeartData and recyclerType; its value is lost on reload.
     */
    @Column(ignore = true)
    private float weightChange;
    private long familyUid;
    /**
     * Secondary key that saveToDB matches on when the object has no LitePal id yet.
     */
    private long uniqueId;

    private int processType = 0;//0 unprocessed data 1 processed data but not submit，2 submitted data 3,visitor data
    private String userName;
    private String sWeight;
    @Column(ignore = true)
    private boolean isHeartData;
    private long timeStamp;
    /**
     * Holds one of the ERROR_ codes below, written by calculateData and read by isCanArchived.
     */
    private int errorType;

    /**
     * Codes 1 and 2 still leave BMI and ideal weight filled in by calculateData; 3 to 5 leave
     * every ht field untouched.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_IMPEDANCE = 1;//can be saved
    public static final int ERROR_AGE = 2;//can be saved
    public static final int ERROR_WEIGHT = 3;//can not archived
    public static final int ERROR_HEIGHT = 4;//can not archived
    public static final int ERROR_UNKNOWN = 5;//can not archived
    /**
     * Match the first three processType values described on that field.
     */
    public static final int STATUS_UN_PROCESS = 0;
    public static final int STATUS_UN_UPLOAD = 1;
    public static final int STATUS_UPLOADED = 2;


    /**
     * List and filter categories that share 0 to 3 with processType and add 4 for errored records.
     */
    public static final int TYPE_UNPROCESS = 0;
    public static final int TYPE_UNARCHIVED = 1;
    public static final int TYPE_ARCHIVED = 2;
    public static final int TYPE_ARCHIVED_VISITOR = 3;
    public static final int TYPE_ERROR = 4;
    public String getsWeight() {
        return sWeight;
    }

    public void setsWeight(String sWeight) {
        this.sWeight = sWeight;
    }

    public float getWeightChange() {
        return weightChange;
    }

    public void setWeightChange(float weightChange) {
        this.weightChange = weightChange;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getProcessType() {
        return processType;
    }

    public int getIsGoToDataView() {
        return isGoToDataView;
    }

    public void setIsGoToDataView(int isGoToDataView) {
        this.isGoToDataView = isGoToDataView;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public double getHtIdealWeightKg() {
        return htIdealWeightKg;
    }

    public void setHtIdealWeightKg(double htIdealWeightKg) {
        this.htIdealWeightKg = htIdealWeightKg;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public double getHtBMI() {
        return htBMI;
    }

    public void setHtBMI(double htBMI) {
        this.htBMI = htBMI;
    }

    public int getHtBMR() {
        return htBMR;
    }

    public void setHtBMR(int htBMR) {
        this.htBMR = htBMR;
    }


    public int getHtVFAL() {
        return htVFAL;
    }

    public void setHtVFAL(int htVFAL) {
        this.htVFAL = htVFAL;
    }

    public double getHtBoneKg() {
        return htBoneKg;
    }

    public void setHtBoneKg(double htBoneKg) {
        this.htBoneKg = htBoneKg;
    }

    public double getHtBodyfatPercentage() {
        return htBodyfatPercentage;
    }

    public void setHtBodyfatPercentage(double htBodyfatPercentage) {
        this.htBodyfatPercentage = htBodyfatPercentage;
    }

    public long getFamilyUid() {
        return familyUid;
    }

    public void setFamilyUid(long familyUid) {
        this.familyUid = familyUid;
    }

    public double getHtWaterPercentage() {
        return htWaterPercentage;
    }

    public void setHtWaterPercentage(double htWaterPercentage) {
        this.htWaterPercentage = htWaterPercentage;
    }

    public double getHtMuscleKg() {
        return htMuscleKg;
    }

    public void setHtMuscleKg(double htMuscleKg) {
        this.htMuscleKg = htMuscleKg;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }


    public int getBodyImpedance() {
        return bodyImpedance;
    }

    public void setBodyImpedance(int bodyImpedance) {
        this.bodyImpedance = bodyImpedance;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    ///////////////////////////////////
    //for recycler view
    public static final int RECYCLER_ITEM_TITLE = 0;//title type
    public static final int RECYCLER_ITEM_NORMAL = 1;//normal type
    public static final int RECYCLER_ITEM_HISTORY = 2;//history type
    /**
     * Defaults to the history layout, so a record loaded from the database shows as a history row
     * unless a caller changes it.
     */
    @Column(ignore = true)
    private int recyclerType = RECYCLER_ITEM_HISTORY;
    public void setHeartData(boolean heartData) {
        isHeartData = heartData;
    }

    public int getRecyclerType() {
        return recyclerType;
    }

    public void setRecyclerType(int recyclerType) {
        this.recyclerType = recyclerType;
    }

    public boolean isCanArchived() {

        // Archivable exactly when body composition was computed in full or at least BMI was, so 0,
        // 1 and 2 give true, while 3, 4, 5 and any other value give false.
        if (errorType == ERROR_NONE || errorType == ERROR_IMPEDANCE || errorType == ERROR_AGE) {
            return true;
        }
        return false;
    }

    /**
     * Upserts this record; which branch runs depends on whether LitePal already assigned an id to
     * this object.
     */
    public void saveToDB(){

        // A positive base id means this instance was saved or loaded before, so its own row is
        // overwritten.
        if (getBaseObjId() > 0){
            update(getBaseObjId());
        }
        else {

            // Looks up a row stored earlier from another object with the same uniqueId; the id is
            // bound as a string parameter.
            List<TB_Weight> weights = DataSupport.where("uniqueId = ?",""+getUniqueId()).find(TB_Weight.class);

            // No match, so a new row is inserted and LitePal assigns this object its base id.
            if (weights.isEmpty()){
                save();
            }else {
                // Only the first matching row is updated when several share the uniqueId; this
                // object keeps a base id of 0 afterwards, so the next call runs the same lookup
                // again.
                update(weights.get(0).getBaseObjId());
            }

        }

    }
    /**
     * Must run after weight, height, gender, age and bodyImpedance are set, since these are the
     * calculator's only inputs. Results are assigned field by field and nothing is reset first, so
     * on a partial or failed result the fields not assigned keep whatever they held before.
     */
    public void calculateData() {


        HTPeopleGeneral general;
        try {
            general = new HTPeopleGeneral(weight, height, getSexType(), age, bodyImpedance);
            int errorT = general.getBodyfatParameters();
            // Zero from getBodyfatParameters counts as full success, and all eight ht results are
            // copied.
            if (0 == errorT) {
                errorType = ERROR_NONE;
                htBMI =  general.htBMI;
                htBMR =  general.htBMR;
                htBodyfatPercentage =  general.htBodyfatPercentage;
                htBoneKg =  general.htBoneKg;
                htVFAL =  general.htVFAL;
                htMuscleKg =  general.htMuscleKg;
                htWaterPercentage =  general.htWaterPercentage;
                htIdealWeightKg =  general.htIdealWeightKg;
            } else {
                switch (errorT) {

                    // Codes 1 and 2 still yield BMI and ideal weight, so only those two are
                    // copied; the record stays archivable.
                    case 1:
                        htBMI =  general.htBMI;
                        htIdealWeightKg =  general.htIdealWeightKg;
                        errorType = ERROR_IMPEDANCE;
                        break;
                    case 2:
                        htBMI =  general.htBMI;
                        htIdealWeightKg =  general.htIdealWeightKg;
                        errorType = ERROR_AGE;
                        break;
                    // Weight or height errors copy no results at all. For example, code 4 sets
                    // ERROR_HEIGHT, and isCanArchived then returns false.
                    case 3:
                        errorType = ERROR_WEIGHT;
                        break;
                    case 4:
                        errorType = ERROR_HEIGHT;
                        break;

                    // Any other nonzero code, including negatives, maps to ERROR_UNKNOWN.
                    default:
                        errorType = ERROR_UNKNOWN;
                        break;
                }


            }

        } catch (Exception e) {

            // A throw from the constructor or the calculation is logged, and the record is marked
            // unknown rather than the exception reaching the caller.
            e.printStackTrace();
            errorType = TB_Weight.ERROR_UNKNOWN;

        }

    }

    /**
     * Maps gender to the calculator's sex argument: 1 gives 1, and 0, 2, negatives and every other
     * value give 0.
     */
    private int getSexType(){

        switch (getGender()){
            case 1:return 1;//HT_MALE
            case 0:
            default:return 0;//HT_FEMALE
        }

    }
    /**
     * The list adapter picks the layout from this value, one of the RECYCLER_ITEM_ constants.
     */
    @Override
    public int getItemType() {
        return recyclerType;
    }

    public boolean isHeartData() {
        return isHeartData;
    }
}
