/*
 * Keeps the scale's local user table in step with the server's list of family members who have no
 * account of their own, and sends add, edit and delete requests for such members. Each public
 * method builds a request keyed on UserConfig's current uid, enqueues it through APIFactory, and
 * in the callback may write TB_WeightUser rows with LitePal before reporting through the one
 * shared WiFiS2Listener. The listener is read when the response arrives, so it must be set before
 * then. A failed request, or an exception inside a callback, never reaches it. getNoAccountList
 * first rewrites the account owner's own row from the local profile, then replaces every other row
 * with the server's list.
 */
package com.galnelor.zeroner_pro.s2wifi.data;

import android.text.TextUtils;

import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccount;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountAddRequest;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountDelRequest;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountList;
import com.galnelor.zeroner_pro.network.family.FamilyReturnMessage;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;

import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeightUserUtils {

    /**
     * Single receiver for every result of this object; a null listener silences the callbacks, and
     * setting a new one redirects any responses still in flight.
     */
    WiFiS2Listener listener;

    /**
     * 添加无账号家庭成员资料
     */
    public void commitNoAccountProfile(FamilyNoAccountAddRequest bean) {
        // The request object travels under the key "body"; the edit and delete calls wrap their
        // requests the same way.
        Map<String, Object> map = new HashMap<>();
        map.put("body", bean);
        Call<FamilyReturnMessage> call = APIFactory.getInstance().familyPost("com.iwown.addFamilyNoAccount", map);
        call.enqueue(new Callback<FamilyReturnMessage>() {
            @Override
            public void onResponse(Call<FamilyReturnMessage> call, Response<FamilyReturnMessage> response) {
                try {
                    FamilyReturnMessage msg = response.body();
                    // Any non-null body is reported, so the listener sees the server's retCode
                    // whether the add worked or not; this method writes no local row.
                    if (msg != null) {
                        if (listener != null)
                            listener.success(msg.getRetCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FamilyReturnMessage> call, Throwable t) {
            }
        });
    }

    /**
     * 修改无账号家庭成员资料
     */
    public void editNoAccountProfile(FamilyNoAccountAddRequest bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("body", bean);
        Call<FamilyReturnMessage> call = APIFactory.getInstance().familyPost("com.iwown.editFamilyNoAccount", map);
        call.enqueue(new Callback<FamilyReturnMessage>() {
            @Override
            public void onResponse(Call<FamilyReturnMessage> call, Response<FamilyReturnMessage> response) {
                try {

                    FamilyReturnMessage msg = response.body();
                    // Only a retCode of 0 reaches the listener, which then receives 0. Any other
                    // code ends without a callback, and so does a missing body, which throws here
                    // and is printed.
                    if (msg.getRetCode() == 0) {
                        if (listener != null)
                            listener.success(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FamilyReturnMessage> call, Throwable t) {
            }
        });
    }

    /**
     * 删除无账号家庭成员资料，并删除本地对应的称重用户
     */
    public void deleteNoAccountProfile(final long familyUid) {
        Map<String, Object> map = new HashMap<>();
        FamilyNoAccountDelRequest account = new FamilyNoAccountDelRequest();
        // The request names both the owner, by the current uid, and the member to remove.
        account.setUid(UserConfig.getInstance().getNewUID());
        account.setFamilyUid(familyUid);
        map.put("body", account);
        Call<FamilyReturnMessage> call = APIFactory.getInstance().familyPost("com.iwown.deleteFamilyNoAccount", map);
        call.enqueue(new Callback<FamilyReturnMessage>() {
            @Override
            public void onResponse(Call<FamilyReturnMessage> call, Response<FamilyReturnMessage> response) {
                try {
                    if (response.body() != null) {
                        FamilyReturnMessage msg = response.body();
                        // The local row is removed only when the server reports retCode 0; the
                        // listener gets the retCode in every case.
                        if (msg.getRetCode() == 0)
                            DataSupport.deleteAll(TB_WeightUser.class, "uid=?", String.valueOf(familyUid));
                        if (listener != null)
                            listener.success(msg.getRetCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FamilyReturnMessage> call, Throwable t) {
            }
        });
    }

    /**
     * 清空本地称重用户，并以当前用户资料重新创建
     */
    private void initScaleUsers() {
        // Looks up the owner's profile by the current uid, so the row saved below is keyed the
        // same way as the one read.
        TB_UserProfile info = DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).findFirst(TB_UserProfile.class);
        // Without a stored nickname the account's own user is not written.
        if (info != null && info != null && !TextUtils.isEmpty(info.getNickname())) {
            //本地数据同步到wifi用户
            TB_WeightUser user = new TB_WeightUser();
            user.setUid(info.getUid());
            // The profile marks one gender with 2 and the scale table marks it with 0; every other
            // profile value, for example 1 or 0, is stored as 1.
            int sex = info.getGender() == 2 ? 0 : 1;
            user.setGender(sex);
            user.setHeight(info.getHeight());
            user.setBirthday(info.getBirthday());
            user.setName(info.getNickname());
            // saveOrUpdate replaces the owner's existing row or inserts one, so repeated calls
            // keep a single owner row.
            user.saveOrUpdate("uid=?", String.valueOf(UserConfig.getInstance().getNewUID()));
            if (listener != null)
                listener.success(0);
        }
    }

    /**
     * 获取无账号家庭成员列表并保存为本地称重用户
     */
    public void getNoAccountList() {
        // Runs synchronously on the calling thread before the list request is sent, so the owner
        // row is refreshed even when the request later fails.
        initScaleUsers();
        HashMap<String, Object> requestParam = new HashMap<>();
        requestParam.put("uid", UserConfig.getInstance().getNewUID());
        Call<FamilyNoAccountList> callNoAccount = APIFactory.getInstance().getFamilyNoAccountList(requestParam);
        callNoAccount.enqueue(new Callback<FamilyNoAccountList>() {
            @Override
            public void onResponse(Call<FamilyNoAccountList> call, Response<FamilyNoAccountList> response) {
                try {
                    FamilyNoAccountList list = response.body();

                    // The other local users are cleared only once a complete list has arrived. The
                    // listener can fire twice: once in initScaleUsers and once after the list is saved.
                    if (list != null && list.getRetCode() == 0 && list.getData() != null) {
                        // Every row except the owner's is dropped and rebuilt, so members deleted
                        // on the server vanish locally. An empty data list leaves just the owner
                        // row and still reports 0.
                        DataSupport.deleteAll(TB_WeightUser.class, "uid<>?", String.valueOf(UserConfig.getInstance().getNewUID()));
                        for (FamilyNoAccount account :list.getData()) {
                            TB_WeightUser user = new TB_WeightUser();
                            user.setUid(account.getFamilyUid());
                            // Gender is copied unchanged, unlike the owner's row, which is
                            // remapped from the profile; the relation text becomes the stored
                            // name.
                            user.setGender(account.getGender());
                            user.setHeight(account.getHeight());
                            user.setBirthday(account.getBirthday());
                            user.setName(account.getRelation());
                            // Keyed on familyUid, so a member listed twice overwrites its earlier
                            // row rather than adding a second one.
                            user.saveOrUpdate("uid=?", String.valueOf(account.getFamilyUid()));
                        }
                        if (listener != null)
                            listener.success(0);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<FamilyNoAccountList> call, Throwable t) {
            }
        });
    }

    public WiFiS2Listener getListener() {
        return listener;
    }

    public void setListener(WiFiS2Listener listener) {
        this.listener = listener;
    }

    /**
     * Result callback: retCode is the server's code, or 0 from the local owner-row refresh.
     */
    public interface WiFiS2Listener {
        void success(int retCode);
    }
}
