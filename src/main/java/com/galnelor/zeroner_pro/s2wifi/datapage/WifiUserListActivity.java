/*
 * Lists everyone weighed on the scale and routes a tap by the opening mode. onResume draws the
 * stored TB_WeightUser rows at once and then asks WeightUserUtils for the server's list, and
 * success redraws from the database. The users list is shared with the adapter and refilled in
 * place, so item positions index it directly.
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.s2wifi.WrapContentLinearLayoutManager;
import com.galnelor.zeroner_pro.s2wifi.bean.ComViewHolder;
import com.galnelor.zeroner_pro.s2wifi.bean.CommonRecyAdapter;
import com.galnelor.zeroner_pro.s2wifi.data.WeightUserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * The people weighed on the scale: the user and the family members without account, loaded from
 * the server into TB_WeightUser each time the screen shows. Opened with extra "type" 3 (from the
 * weight page) a tap picks whose chart that page shows (EventbusFinish 8 with the uid); otherwise a
 * tap on a family member opens it for editing. The add button opens an empty member.
 */
public class WifiUserListActivity extends BaseActivity2 implements WeightUserUtils.WiFiS2Listener {

    @BindView(R.id.wifi_scale_user_list)
    RecyclerView wifiScaleUserList;
    @BindView(R.id.add_user_wifi_scale)
    TextView addUserWifiScale;

    private final List<TB_WeightUser> users = new ArrayList<>();
    private UserAdapter adapter;
    private int type;
    private WeightUserUtils userUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_user_list);
        setLeftBackTo();
        setTitleText(R.string.scale_user_list_title);
        // Any value other than 3, including the default 0, means the editing mode.
        type = getIntent().getIntExtra("type", 0);
        wifiScaleUserList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new UserAdapter(this, users);
        wifiScaleUserList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ComViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                TB_WeightUser user = users.get(position);
                // In picking mode any row, the owner included, is sent back as EventbusFinish 8
                // carrying the uid, and the screen closes.
                if (type == 3) {
                    EventbusFinish event = new EventbusFinish(8);
                    event.setData(user.getUid());
                    EventBus.getDefault().post(event);
                    finish();
                } else if (user.getUid() != UserConfig.getInstance().getNewUID()) {
                    Intent intent = new Intent(WifiUserListActivity.this, AddOrEditUserActivity.class);
                    intent.putExtra(AddOrEditUserActivity.EXTRA_UID, user.getUid());
                    startActivity(intent);
                }
            }
        });
        userUtils = new WeightUserUtils();
        userUtils.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on the edit screen show on return. Stored rows
        // appear first and the server list follows.
        showUsers();
        userUtils.getNoAccountList();
    }

    @Override
    public void success(int retCode) {
        // Redraws whatever the return code is, unless the screen is closing.
        if (!isFinishing()) {
            showUsers();
        }
    }

    /** The user first, then the family members in the order stored. */
    private void showUsers() {
        users.clear();
        long me = UserConfig.getInstance().getNewUID();
        for (TB_WeightUser u : DataSupport.findAll(TB_WeightUser.class)) {
            // The owner's row is moved to the front; if no row matches the uid, the list holds
            // only family members.
            if (u.getUid() == me) {
                users.add(0, u);
            } else {
                users.add(u);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.add_user_wifi_scale)
    public void onClick() {
        // No uid extra is passed, so the edit screen opens in adding mode.
        startActivity(new Intent(this, AddOrEditUserActivity.class));
    }

    static class UserHolder extends ComViewHolder {
        TextView name;
        TextView info;

        UserHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.wifi_user_name);
            info = (TextView) view.findViewById(R.id.wifi_user_info);
        }
    }

    class UserAdapter extends CommonRecyAdapter<TB_WeightUser> {

        UserAdapter(Context context, List<TB_WeightUser> data) {
            super(context, data, R.layout.item_wifi_user);
        }

        @Override
        protected ComViewHolder setComViewHolder(View view, int viewType) {
            return new UserHolder(view);
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position, TB_WeightUser user) {
            UserHolder h = (UserHolder) holder;
            h.name.setText(user.getName());
            // The height is cut to whole centimetres, so 170.9 shows as 170; a null birthday shows
            // as empty text.
            h.info.setText(getString(R.string.scale_user_info,
                    getString(user.getGender() == 1 ? R.string.scale_user_male : R.string.scale_user_female),
                    String.valueOf((int) user.getHeight()), user.getBirthday() == null ? "" : user.getBirthday()));
        }
    }
}
