/*
 * The user's edits are held in fields: showStored loads the stored TB_UserProfile row for the
 * current uid into them and onto the screen, and each picker writes one field and calls showValues
 * to redraw. sendPerson writes the fields back to the row and to UserConfig, then posts requests
 * in a chain: the photo (8) if one was picked, whose end posts the profile (5), whose end closes
 * the screen. pendingRequest tells onNetWorkEnd which request has ended. Height is always kept in
 * centimetres and weight in kilograms; pounds and feet appear only in displayed text and in the
 * pickers.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventUserPhoto;
import com.galnelor.zeroner_pro.moldel.eventbus.EventWeightAndHeightAndAge;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PhotoSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.util.ImageDisplayUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.view.RoundImageView;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Edits the signed-in user's personal information: photo, gender, height (cm), weight (kg),
 * birthday ("year-month-day") and nickname. Nothing is kept until send: it stores the profile row,
 * tells the profile tab, uploads a new photo (request 8) and then the profile (request 5), and
 * closes. Cancel drops every edit. Pounds and feet are shown when the profile unit is 2.
 * Views and handlers are bound by PersonCenter_activity_ViewBinding.
 */
public class PersonCenter_activity extends BaseActivity2 implements RetrofitUserUtil.onWorkEndListener {
    private static final int PICK_PHOTO = 1;
    private static final int MIN_CM = 91, MAX_CM = 272;
    private static final int MIN_KG2 = 64, MAX_KG2 = 907;   // half kilograms: 32 to 453.5 kg
    private static final int MIN_LBS = 70, MAX_LBS = 999;

    SelectinfoView settingBirthday;
    SelectinfoView settingGender;
    SelectinfoView settingHeight;
    SelectinfoView settingWeight;
    SelectinfoView photoView;
    Button sendMessage;
    Button cancelMessage;
    EditText nickName;

    private RoundImageView photoImage;
    /**
     * 0 means unset, 1 male and 2 female, as setGender writes it and showValues reads it.
     */
    private int gender;
    /**
     * Height in centimetres and weight below in kilograms; 0 or less means not set and shows as
     * empty text.
     */
    private float height;
    private float weight;
    /**
     * The date picker writes it as year-month-day without zero padding, e.g. 1990-1-1; null when
     * not set.
     */
    private String birthday;
    /** The picked photo, saved as a JPEG file to upload; null while the photo is unchanged. */
    private String newPhotoPath;
    private Bitmap newPhoto;
    /**
     * The request in flight, 8 for the photo or 5 for the profile, so onNetWorkEnd knows which one
     * ended; reset to 0 once the profile ends.
     */
    private int pendingRequest;
    private RetrofitUserUtil userUtil;
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also binds the ButterKnife fields, so it must come before showStored, which writes to
        // nickName and the SelectinfoViews.
        setContentView(R.layout.activity_person_center);
        setTitleText(R.string.person_center_title);
        setLeftBackTo();
        photoImage = (RoundImageView) findViewById(R.id.person_center_photo);
        userUtil = new RetrofitUserUtil(this, this);
        showStored();
    }

    private boolean isLbs() {
        return UserConfig.getInstance().getProfileUnit() == 2;
    }

    private TB_UserProfile storedProfile() {
        // The first row for the current uid, or null when the user has none stored yet.
        return DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).findFirst(TB_UserProfile.class);
    }

    /** Puts the stored values (or empty ones) back on screen, dropping every edit. */
    private void showStored() {
        TB_UserProfile p = storedProfile();
        gender = p == null ? 0 : p.getGender();
        height = p == null ? 0 : p.getHeight();
        weight = p == null ? 0 : p.getWeight();
        birthday = p == null ? null : p.getBirthday();
        nickName.setText(p == null || p.getNickname() == null ? "" : p.getNickname());
        newPhotoPath = null;
        newPhoto = null;
        // Shows the photo at the stored URL again, which undoes a photo that was picked but not
        // sent.
        ImageDisplayUtil.showCirCleView(this, photoImage, UserConfig.getInstance().getPhotoURL(),
                V3_userConfig.getInstance(this).getAvatarLastModifiTime(), true);
        showValues();
    }

    private void showValues() {
        String[] genders = getResources().getStringArray(R.array.gender_select_items);
        // 2 shows the first array entry and 1 the second, the same indices setGender maps; any
        // other value shows nothing.
        settingGender.setMessageText(gender == 2 ? genders[0] : gender == 1 ? genders[1] : "");
        settingHeight.setMessageText(height <= 0 ? "" : heightText(Math.round(height)));
        // Only the text is converted: 60 kg shows as 60.0 with the kg unit, or as kgToLbs(60) with
        // the pound unit.
        settingWeight.setMessageText(weight <= 0 ? "" : isLbs() ? Utils.kgToLbs(weight) + " " + getString(R.string.unit_lbs)
                : decimalFormat.format(weight) + " " + getString(R.string.unit_kg));
        settingBirthday.setMessageText(birthday == null ? "" : birthday);
    }

    private String heightText(int cm) {
        if (isLbs()) {
            int inches = Utils.cmToIn(String.valueOf(cm));
            // Feet and inches from total inches, e.g. 67 inches shows as 5'7".
            return inches / 12 + "'" + inches % 12 + "\"";
        }
        return cm + " " + getString(R.string.cm);
    }

    public void setPersonCenter(View view) {
        // Any app that serves images may answer; its result comes to onActivityResult under
        // PICK_PHOTO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 1;
            InputStream in = getContentResolver().openInputStream(data.getData());
            // The first pass reads only the size; the stream is opened again because that decode
            // has used it up.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            // Doubles the sample size until the longer side is at most 600 pixels, e.g. a
            // 2400x1800 image goes 1, 2, 4 and decodes to about 600x450.
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 600) {
                o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(data.getData());
            Bitmap bm = BitmapFactory.decodeStream(in, null, o);
            in.close();
            File file = new File(getCacheDir(), "person_photo.jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Written to one fixed cache file, so each pick replaces the last; a failed decode
                // leaves bm null and ends in the catch below.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // Set only after the file is written, so a failure keeps the earlier photo and path.
            newPhoto = bm;
            newPhotoPath = file.getAbsolutePath();
            photoImage.setImageBitmap(bm);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.person_center_photo_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void setGender(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.person_center_gender)
                .setItems(R.array.gender_select_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first entry is female (2), the second male (1).
                        gender = which == 0 ? 2 : 1;
                        showValues();
                    }
                }).show();
    }

    public void setHeight(View view) {
        String[] shown = new String[MAX_CM - MIN_CM + 1];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = heightText(MIN_CM + i);
        }
        // Starts at 170 cm when unset and is clamped into range; 170 cm is index 79.
        int at = height <= 0 ? 170 : Math.round(height);
        pickNumber(R.string.person_center_height, shown, Math.max(MIN_CM, Math.min(MAX_CM, at)) - MIN_CM, new Picked() {
            @Override
            public void onPicked(int index) {
                height = MIN_CM + index;
                showValues();
            }
        });
    }

    public void setWeight(View view) {
        final boolean lbs = isLbs();
        int min = lbs ? MIN_LBS : MIN_KG2, max = lbs ? MAX_LBS : MAX_KG2;
        String[] shown = new String[max - min + 1];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = lbs ? (min + i) + " " + getString(R.string.unit_lbs) : decimalFormat.format((min + i) / 2f) + " " + getString(R.string.unit_kg);
        }
        float kg = weight <= 0 ? 60 : weight;
        // Starts at 60 kg when unset; in kilogram mode that is 120 half kilograms, index 56, and
        // picking index 56 stores (64 + 56) / 2 = 60.0.
        int at = lbs ? Utils.kgToLbs(kg) : Math.round(kg * 2);
        final int base = min;
        pickNumber(R.string.person_center_weight, shown, Math.max(min, Math.min(max, at)) - min, new Picked() {
            @Override
            public void onPicked(int index) {
                // Pounds are turned back into kilograms, the only unit the field holds.
                weight = lbs ? Utils.lbsToKg(base + index) : (base + index) / 2f;
                showValues();
            }
        });
    }

    public void setBirthday(View view) {
        int y = 1990, m = 1, d = 1;
        try {
            // Malformed text, such as a missing part, also lands in the catch, not only a null
            // birthday.
            String[] s = birthday.split("-");
            y = Integer.parseInt(s[0]);
            m = Integer.parseInt(s[1]);
            d = Integer.parseInt(s[2]);
        } catch (Exception e) {
            // no birthday stored yet: start from 1990-1-1
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // The picker's month is zero-based, hence m - 1 above and month + 1 here: picking
                // March stores year-3-day.
                birthday = year + "-" + (month + 1) + "-" + day;
                showValues();
            }
        }, y, m - 1, d);
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private interface Picked {
        void onPicked(int index);
    }

    /**
     * The picker shows shown[i] for index i and hands the chosen index to picked only on OK;
     * cancel changes nothing.
     */
    private void pickNumber(int title, String[] shown, int selected, final Picked picked) {
        final NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(selected);
        picker.setWrapSelectorWheel(false);
        // Blocks the text field inside the picker, so values are chosen by scrolling rather than
        // typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked.onPicked(picker.getValue());
                    }
                }).show();
    }

    public void sendPerson(View view) {
        long uid = UserConfig.getInstance().getNewUID();
        TB_UserProfile p = storedProfile();
        // A user without a row gets a new one under the current uid.
        if (p == null) {
            p = new TB_UserProfile();
            p.setUid(uid);
        }
        p.setNickname(nickName.getText().toString().trim());
        p.setGender(gender);
        p.setHeight(height);
        p.setWeight(weight);
        p.setWeight_lbs(Utils.kgToLbs(weight));
        // 1 when the profile unit is kilograms, 0 when it is pounds.
        p.setIs_kg(isLbs() ? 0 : 1);
        p.setBirthday(birthday);
        // Updates the rows with this uid, or saves a new one when none matches.
        p.saveOrUpdate("uid=?", String.valueOf(uid));
        UserConfig.getInstance().setWeight(weight);
        UserConfig.getInstance().setHeight(height);
        UserConfig.getInstance().save();
        // Posted before any upload and regardless of how the uploads end.
        EventBus.getDefault().post(new EventWeightAndHeightAndAge());

        // A new photo goes first; the profile is posted from onNetWorkEnd once the photo request
        // ends, so the two requests never overlap.
        if (newPhotoPath != null) {
            PhotoSend photoSend = new PhotoSend();
            photoSend.setUid(uid);
            photoSend.setFilePath(newPhotoPath);
            post(8, photoSend);
        } else {
            postProfile();
        }
    }

    private void postProfile() {
        // Reads back the row that sendPerson just saved, not the fields.
        TB_UserProfile p = storedProfile();
        UserInfoUpdateSend send = new UserInfoUpdateSend();
        send.setUid(UserConfig.getInstance().getNewUID());
        send.setNickname(p.getNickname());
        send.setGender(p.getGender());
        send.setBirthday(p.getBirthday());
        // Read only after any photo request has ended.
        send.setPortrait_url(UserConfig.getInstance().getPhotoURL());
        send.setHeight(p.getHeight());
        send.setWeight(p.getWeight());
        send.setPhysical(-1);
        send.setWorking_type(-1);
        post(5, send);
    }

    /**
     * The request is recorded before posting, so the end callback can tell which one finished.
     */
    private void post(int request, Object body) {
        pendingRequest = request;
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", body);
        userUtil.postNetWork(request, map);
    }

    @Override
    public void onNetWorkEnd(final int code) {
        // The listener may be called off the main thread; toasts, events and finish then run on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pendingRequest == 8) {
                    if (code == 0) {
                        // The new URL is stored by RetrofitUserUtil; a new signature makes the tab reload it.
                        V3_userConfig.getInstance(PersonCenter_activity.this).setAvatarLastModifiTime(System.currentTimeMillis() + "");
                        V3_userConfig.getInstance(PersonCenter_activity.this).save(PersonCenter_activity.this);
                        EventBus.getDefault().post(new EventUserPhoto(newPhoto));
                    } else {
                        Toast.makeText(PersonCenter_activity.this, R.string.person_center_photo_failed, Toast.LENGTH_SHORT).show();
                    }
                    // The profile is posted even after a failed photo upload.
                    postProfile();
                } else if (pendingRequest == 5) {
                    pendingRequest = 0;
                    if (code != 0) {
                        Toast.makeText(PersonCenter_activity.this, R.string.person_center_upload_failed, Toast.LENGTH_SHORT).show();
                    }
                    // Closes once the profile request ends, whether it succeeded or not.
                    finish();
                }
            }
        });
    }

    public void cancel(View view) {
        // Restores the stored values and drops a picked photo, but keeps the screen open.
        showStored();
    }

    public void calcelPerson(View view) {
        // Leaves without saving; the edits live only in the fields.
        finish();
    }
}
