package com.galnelor.zeroner_pro.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.TitleBar;
import com.galnelor.zeroner_pro.activity.my.model.DeviceType;
import com.galnelor.zeroner_pro.adapter.CommomRecyclerAdapter;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.http_mode.ModeItems;
import com.galnelor.zeroner_pro.http_mode.ModeTypes;
import com.galnelor.zeroner_pro.util.JsonUtils;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.zxing.activity.CaptureActivity;
import com.zeroner.blemidautumn.bluetooth.BleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device classes to add in MainActivity's device tab (the saved server list, else the bundled
 * one). A band class sets the class id on MainActivity and opens the search (tab 3); the scale
 * (class 3) opens the QR scan.
 */
public class DeviceListFragment extends Fragment {

    private MainActivity mActivity;
    private final List<DeviceType> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_device_list, container, false);
        mActivity = (MainActivity) getActivity();

        TitleBar titleBar = (TitleBar) layout.findViewById(R.id.device_list_title_bar);
        titleBar.setImmersive(true);
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle(R.string.device_list_title);
        titleBar.setLeftImageResource(R.mipmap.back3x);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setTabSelection(0);
            }
        });

        String types = PrefUtil.getString(mActivity, "APP_SDK_UPDATE_Types");
        if (TextUtils.isEmpty(types)) {
            types = Utils.getFromAssets(mActivity, "modesdklist1default.txt");
        }
        for (ModeTypes.DataBean db : JsonUtils.fromJson(types, ModeTypes.class).getData()) {
            list.add(new DeviceType(db.getClassname(), db.getClassid()));
        }

        CommomRecyclerAdapter<DeviceType> adapter = new CommomRecyclerAdapter<DeviceType>(mActivity, list, R.layout.layout_device_list_item_view) {
            @Override
            protected void fillData(BaseViewHolder helper, int position, DeviceType item) {
                ImageView icon = (ImageView) helper.getView(R.id.image_2_device_list);
                if (item.getClassid() == 1)
                    icon.setImageResource(R.mipmap.bracelet_2x);
                else if (item.getClassid() == 2)
                    icon.setImageResource(R.mipmap.watch_2x);
                else if (item.getClassid() == 3)
                    icon.setImageResource(R.mipmap.scale_2x);
                else if (item.getClassid() == 4)
                    icon.setImageResource(R.mipmap.earphone_2x);
                helper.setText(R.id.text_2_device_list, item.getDevice_name());
            }
        };
        adapter.setOnItemClickListener(new CommomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onTypeClick(list.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.device_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        return layout;
    }

    /** As the first pairing does: the SDK type starts from 0 (2 for class 2), then scan or QR scan. */
    private void onTypeClick(DeviceType type) {
        Context context = mActivity;
        if (BleFactory.readSdkType(context) != 0) {
            ZeronerApplication.getInstance().getmService().setSDKType(context, 0);
        }
        if (type.getClassid() == 3) {
            startActivity(new Intent(context, CaptureActivity.class));
        } else {
            if (type.getClassid() == 2) {
                ZeronerApplication.getInstance().getmService().setSDKType(context, 2);
            }
            mActivity.setKey_ClassID(type.getClassid());
            mActivity.setTabSelection(3);
        }
    }

    /**
     * The SDK type of a scanned band: that of the first band category (the saved server list,
     * else the bundled one) whose name the band's name starts with, ignoring case; -1 for a band
     * without a name or of no known category. The categories are those of the band classes, so
     * classId (the class picked) does not narrow them.
     */
    public static int getSDKTypeByDeviceName(int classId, String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return -1;
        }
        Context context = ZeronerApplication.getContext();
        String content = PrefUtil.getString(context, "APP_SDK_UPDATE_Content");
        if (TextUtils.isEmpty(content)) {
            content = Utils.getFromAssets(context, "modesdklist2default.txt");
        }
        ModeItems items = JsonUtils.fromJson(content, ModeItems.class);
        String name = deviceName.toUpperCase(Locale.US);
        for (ModeItems.DataBean item : items.getData()) {
            String category = item.getCategoryname();
            if (!TextUtils.isEmpty(category) && name.startsWith(category.toUpperCase(Locale.US))) {
                return item.getSdktype();
            }
        }
        return -1;
    }
}
