/*
 * Adds or edits one family member without account and hands the result to WeightUserUtils.
 * onCreate reads the uid extra and looks the member up in TB_WeightUser; a match fills the form
 * and shows the delete button, while no match switches to adding. Height and birthday live in
 * fields that the two pickers change, and showValues redraws them after each change. save builds
 * one FamilyNoAccountAddRequest and picks commit or edit by familyUid, and the answer comes back
 * through success(retCode).
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountAddRequest;
import com.galnelor.zeroner_pro.s2wifi.data.WeightUserUtils;
import com.galnelor.zeroner_pro.s2wifi.view.S2WifiAlertBelongTo;
import com.galnelor.zeroner_pro.util.ToastUtil;
import com.galnelor.zeroner_pro.view.SelectinfoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * A family member without account: its name (the remark), sex, height and birthday. Opened with
 * EXTRA_UID (the member's uid) it edits that member and can delete it; without, it adds one. Save
 * (the title bar's right text) sends it through WeightUserUtils and closes on success; a refused
 * request toasts its code.
 */
public class AddOrEditUserActivity extends BaseActivity2 implements WeightUserUtils.WiFiS2Listener {

    public static final String EXTRA_UID = "uid";
    /** Heights the picker offers, in cm. */
    static final int MIN_HEIGHT = 50, MAX_HEIGHT = 250;

    @BindView(R.id.scale_icon)
    ImageView scaleIcon;
    @BindView(R.id.gender_girl_wifi)
    CheckBox genderGirlWifi;
    @BindView(R.id.gender_girl_boy)
    CheckBox genderGirlBoy;
    @BindView(R.id.wifi_scale_user_height)
    SelectinfoView wifiScaleUserHeight;
    @BindView(R.id.wifi_scale_user_birthday)
    SelectinfoView wifiScaleUserBirthday;
    @BindView(R.id.delete_weight_user)
    TextView deleteWeightUser;
    @BindView(R.id.user_remark)
    EditText userRemark;

    /**
     * 0 while adding; otherwise the uid of the member being edited, which is also sent as the
     * request's familyUid and used by delete.
     */
    private long familyUid;
    /**
     * The values a new member starts with. The birthday must stay in yyyy-MM-dd form, because the
     * date picker splits it on '-' to find its starting date.
     */
    private int height = 170;
    private String birthday = "1990-01-01";
    /**
     * Kept in a field so the custom layout's OK and cancel buttons can reach the picker built
     * around them.
     */
    private OptionsPickerView heightPicker;
    private WeightUserUtils userUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_user);
        setLeftBackTo();
        userUtils = new WeightUserUtils();
        userUtils.setListener(this);
        familyUid = getIntent().getLongExtra(EXTRA_UID, 0);
        // A uid of 0 skips the query entirely; a uid with no stored row also leaves user null and
        // falls through to adding.
        TB_WeightUser user = familyUid == 0 ? null
                : DataSupport.where("uid=?", String.valueOf(familyUid)).findFirst(TB_WeightUser.class);
        boolean boy = true;
        if (user != null) {
            setTitleText(R.string.scale_user_edit_title);
            userRemark.setText(user.getName());
            // The stored height is a float; rounding gives the whole centimetres the picker rows
            // use, so 170.6 becomes 171.
            height = Math.round(user.getHeight());
            if (!TextUtils.isEmpty(user.getBirthday())) {
                birthday = user.getBirthday();
            }
            boy = user.getGender() == 1;
            deleteWeightUser.setVisibility(View.VISIBLE);
        } else {
            // Resets an unknown uid to 0, so save commits a new member instead of editing one that
            // is not stored.
            familyUid = 0;
            setTitleText(R.string.scale_user_add_title);
            deleteWeightUser.setVisibility(View.GONE);
        }
        // Both boxes are set before the listener is attached below, so these calls trigger no
        // cross-updates. A new member starts as male.
        genderGirlBoy.setChecked(boy);
        genderGirlWifi.setChecked(!boy);
        CompoundButton.OnCheckedChangeListener sex = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The two boxes act as one choice: checking one clears the other, and the checked
                // one can't be cleared by itself.
                CheckBox other = button == genderGirlBoy ? genderGirlWifi : genderGirlBoy;
                // Unchecking the other box calls this listener again with checked false; that
                // nested call ends quietly because this box is already checked.
                if (checked) {
                    other.setChecked(false);
                } else if (!other.isChecked()) {
                    // Reached when the user taps the only checked box: it is checked again, so
                    // exactly one sex stays chosen.
                    button.setChecked(true);
                }
            }
        };
        genderGirlBoy.setOnCheckedChangeListener(sex);
        genderGirlWifi.setOnCheckedChangeListener(sex);
        showValues();
        setRightText(getString(R.string.scale_user_save), new ActionOnclickListener() {
            @Override
            public void onclick() {
                save();
            }
        });
    }

    private void showValues() {
        wifiScaleUserHeight.setMessageText(getString(R.string.scale_user_height_cm, String.valueOf(height)));
        wifiScaleUserBirthday.setMessageText(birthday);
    }

    void save() {
        // The name is trimmed first, so a name of only spaces counts as empty and nothing is sent.
        String name = userRemark.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getString(R.string.scale_user_name_empty));
            return;
        }
        FamilyNoAccountAddRequest request = new FamilyNoAccountAddRequest();
        // uid is the account that owns the member; familyUid says which member, with 0 meaning a
        // new one.
        request.setUid(UserConfig.getInstance().getNewUID());
        request.setFamilyUid(familyUid);
        // 1 for male and 0 for female, the same coding onCreate reads back with getGender() == 1.
        request.setGender(genderGirlBoy.isChecked() ? 1 : 0);
        request.setHeight(height);
        request.setBirthday(birthday);
        // The typed name travels as the request's relation field.
        request.setRelation(name);
        if (familyUid == 0) {
            userUtils.commitNoAccountProfile(request);
        } else {
            userUtils.editNoAccountProfile(request);
        }
    }

    @Override
    public void success(int retCode) {
        // Only retCode 0 closes the screen; any other code is shown in a toast and the form stays
        // open so the user can try again.
        if (retCode == 0) {
            finish();
        } else {
            ToastUtil.showToast(getString(R.string.scale_user_fail, String.valueOf(retCode)));
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wifi_scale_user_height:
                showHeightPicker();
                break;
            case R.id.wifi_scale_user_birthday:
                // "1990-01-01" splits into 1990, 1 and 1; the month is lowered by one because
                // DatePickerDialog counts months from 0.
                String[] ymd = birthday.split("-");
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // Converts back to a 1-based month with zero padding: year 2001, month 4,
                        // day 9 gives "2001-05-09". Locale.US keeps the digits ASCII so the split
                        // above still parses them.
                        birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                        showValues();
                    }
                }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
                break;
            case R.id.user_remark:
                userRemark.requestFocus();
                break;
        }
    }

    private void showHeightPicker() {
        List<String> heights = new ArrayList<>();
        // One row per centimetre from 50 to 250 inclusive, 201 rows, so row i stands for
        // MIN_HEIGHT + i cm.
        for (int h = MIN_HEIGHT; h <= MAX_HEIGHT; h++) {
            heights.add(getString(R.string.scale_user_height_cm, String.valueOf(h)));
        }
        // The picker is rebuilt on every open and starts on the current height's row (170 cm is
        // row 120). Its listener turns the chosen row back into centimetres.
        heightPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Row 0 gives 50 cm, and row 120 gives 170 cm.
                height = MIN_HEIGHT + options1;
                showValues();
            }
        }).setLayoutRes(R.layout.item_health_step_dialog, new CustomListener() {
            @Override
            public void customLayout(View v) {
                ((TextView) v.findViewById(R.id.tv_title)).setText(R.string.scale_user_height);
                v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        heightPicker.dismiss();
                    }
                });
                v.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the wheel's current row to the select listener above before the
                        // picker closes; cancel only dismisses, so the height is left unchanged.
                        heightPicker.returnData();
                        heightPicker.dismiss();
                    }
                });
            }
        }).setBgColor(0xFF252A2D).setSelectOptions(height - MIN_HEIGHT).build();
        heightPicker.setPicker(heights);
        heightPicker.show();
    }

    /** Delete: asks first, then removes the member on the server and here. */
    public void onClick() {
        // Nothing is deleted until the user confirms; onError is left empty, so cancelling does
        // nothing.
        S2WifiAlertBelongTo alert = new S2WifiAlertBelongTo(this);
        alert.setCallBack(new S2WifiAlertBelongTo.CallBack() {
            @Override
            public void onError() {
            }

            @Override
            public void ok() {
                // The delete button is visible only when editing, so familyUid here is the stored
                // member's non-zero uid.
                userUtils.deleteNoAccountProfile(familyUid);
            }
        });
        alert.show();
        alert.msgContentText(getString(R.string.scale_user_delete_ask));
        alert.setOkText(getString(R.string.scale_user_delete));
        alert.setCancelText(getString(R.string.scale_cancel));
    }
}
