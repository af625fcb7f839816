/*
 * Lets the user choose which sport types a paired wristband shows, within a limit, and writes that
 * choice to the band. The supported types come from a JSON string in UserConfig. If that string is
 * missing, a read command is queued and the grid is filled when a broadcast with dataType 26
 * arrives. The grid of SportInfo items is built from those types, and taps toggle selection
 * against a running count of free slots. The save action stores the selected type ids as JSON. It
 * then encodes seven payloads and queues each one in 20-byte pieces before closing the screen.
 */
package com.galnelor.zeroner_pro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.adapter.CommomRecyclerAdapter;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.SportType;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.ImagBtn;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.library.KLog;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description :运动项设置
 */

public class AddSportActivity extends BaseActivity2 {

    @BindView(R.id.sports_rcy)
    RecyclerView mSportsRcy;
    @BindView(R.id.add_sport_tip)
    TextView mAddSportTip;
    /**
     * Backing list shared with mAdapter; refreshSportInfo clears and refills it in place, so the
     * adapter only needs notifyDataSetChanged rather than a new list.
     */
    private List<SportInfo> sports = new ArrayList<>();
    private CommomRecyclerAdapter<SportInfo> mAdapter = null;
    /**
     * Starts at 4 but is overwritten with the band's maximum minus one whenever stored supported
     * types are parsed; being static, the last value persists across instances.
     */
    private static int SPORT_COUNT_LIMIT = 4;
    /**
     * Free slots left; decremented on selecting and incremented on deselecting, and a tap that
     * would select with no slot left is refused with a toast.
     */
    private int leftCountCanAdd = 4;
    private boolean mIs_show;
    private int[] mSupportTypes;
    /**
     * Raw list because Gson fills it from JSON without element type information, so the ids it
     * holds after parsing are Doubles, not Integers.
     */
    private ArrayList mSelectedTypes = new ArrayList();
    private LoadingDialog mLoadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sport);
        ButterKnife.bind(this);

        mLoadingDialog = new LoadingDialog(this, true);
        // Must be registered before any data request goes out so the supported-types reply is not
        // missed; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(bleConnectReciever2, ZeronerApplication.getIntentFilter());
        mIs_show = getIntent().getBooleanExtra("is_show", false);
        // initData runs before initView so the list is already filled when the adapter is created;
        // initEvent must follow initView because it uses mAdapter, which is null until then.
        initData();


        initView();
        initEvent();
    }

    private void initEvent() {

        mAdapter.setOnItemClickListener(new CommomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A selected item frees a slot when toggled off; an unselected one needs a free
                // slot, otherwise the method returns before any state changes.
                SportInfo info = sports.get(position);
                if (info.isSelected()) {  //已经被选中，addsport count++
                    ++leftCountCanAdd;
                } else {
                    if (leftCountCanAdd <= 0) {
                        Toast.makeText(AddSportActivity.this, R.string.sport_cant_add_more, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    --leftCountCanAdd;

                }

                // Updates the tapped cell's icon directly instead of rebinding through the
                // adapter, so only that view is redrawn.
                ImagBtn imag = (ImagBtn) view.findViewById(R.id.sport_item);
                info.setSelected(!info.isSelected());
                imag.setImageIcon(info.isSelected() ? info.getOnImagRes() : info.getOffImagRes());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    private void initData() {

        // When the flag is false the list stays empty, and initView's controlUi(false) hides the
        // grid and shows the loading dialog until the receiver fills it.
        if (mIs_show) {


            refreshSportInfo();
        }

    }

    private void refreshSportInfo() {

        sports.clear();
        // Gson returns null here when the stored string is null or empty, which is the trigger for
        // asking the band for its supported types.
        SportType sportType = new Gson().fromJson(UserConfig.getInstance().getTypes(), SportType.class);

        if (sportType == null) {
            // Queues a read of the supported types and returns with an empty list; the reply
            // reaches onDataArrived, which calls this method again.
            byte[] b = SuperBleSDK.getSDKSendBluetoothCmdImpl(this).getSportType();
            BackgroundThreadManager.getInstance().addWriteData(this, b);
        } else {
            mSupportTypes = sportType.getTypes();
            // Example: a stored maximum of 5 gives a limit of 4, and with 1 type already saved
            // leftCountCanAdd becomes 3.
            SPORT_COUNT_LIMIT = sportType.getMaxSuport() - 1;
            mAddSportTip.setText(getString(R.string.add_must_sport, (SPORT_COUNT_LIMIT)));
            KLog.e(TAG, "手环支持运动类型-->" + UserConfig.getInstance().getTypes());
            mSelectedTypes = new Gson().fromJson(UserConfig.getInstance().getSelectedTypes(), ArrayList.class);
            if (mSelectedTypes == null) mSelectedTypes = new ArrayList();

            // The size check is always true once the null case is replaced by an empty list, so
            // the free-slot count is recomputed on every refresh.
            if (mSelectedTypes != null && mSelectedTypes.size() >= 0) {
                leftCountCanAdd = SPORT_COUNT_LIMIT - mSelectedTypes.size();
                KLog.e(TAG, "leftCountCanAdd:" + leftCountCanAdd);
            }

            KLog.e(TAG, "用户已添加的运动类型-->" + UserConfig.getInstance().getSelectedTypes());

            if (mSupportTypes.length > 0) {

                for (int i = 0; i < mSupportTypes.length; i++) {
                    SportInfo info = new SportInfo();
                    int type = mSupportTypes[i];
                    // Type 1 is never offered in the grid; the save action appends it to every
                    // payload on its own.
                    if(type==1){
                        continue;
                    }

                    String model = UserConfig.getInstance().getDeviceModel();
                    boolean isI6HR = !TextUtils.isEmpty(model) && "I6HR".equalsIgnoreCase(model);
                    boolean isI6H9 = !TextUtils.isEmpty(model) && "I6H9".equalsIgnoreCase(model);
                    boolean isI6NH = !TextUtils.isEmpty(model) && "I6NH".equalsIgnoreCase(model);
                    // For these three model strings type 131 is left out of the grid.
                    if (isI6HR || isI6H9 || isI6NH) {
                        if (type == 131) {
                            continue;
                        }
                    }
                    info.setType(mSupportTypes[i]);
                    // -1 from the lookup means there is no name resource for the type, so types
                    // without artwork are dropped from the grid.
                    if (Utils.getSporyImgOrName(0, type) != -1) {
                        info.setName(getString(Utils.getSporyImgOrName(0, type)));
                        info.setOffImagRes(Utils.getSporyImgOrName(1, type));
                        info.setOnImagRes(Utils.getSporyImgOrName(2, type));

                    } else {
                        continue;
                    }


                    {
                        boolean isFound = false;
                        if (mSelectedTypes != null && mSelectedTypes.size() > 0) {

                            for (int j = 0; j < mSelectedTypes.size(); j++) {
                                // Compares as double because Gson parsed the saved ids as Doubles,
                                // e.g. a saved 5.0 matches type 5.
                                if (((Double) mSelectedTypes.get(j)).doubleValue() == (type)) {
                                    info.setSelected(true);
                                    isFound = true;
                                    break;
                                }
                            }
                        }
                        info.setSelected(isFound);
                    }

                    sports.add(info);

                }
            }


        }

    }

    private void initView() {
        controlUi(mIs_show);

        setLeftBackTo();
        setTitleText(R.string.activity_add_sports);
        setRightText(getString(R.string.iwown_save), new ActionOnclickListener() {
            @Override
            public void onclick() {
                // The saved list is rebuilt from the grid's current selections, so deselected
                // types drop out of what is stored.
                mSelectedTypes.clear();

                //将选中的运动项按7个分组各发送一次
                for (int i = 1; i <= 7; i++) {
                    ArrayList<Byte> list = new ArrayList<>();
                    // Each of the seven passes starts its payload with a different leading byte: 0
                    // for the first pass, then 6 down to 1 for passes two to seven; the selected
                    // entries that follow are the same in every pass.
                    if (i == 1) {
                        list.add(0, (byte) 0);
                    } else if (i == 2) {
                        list.add(0, (byte) 6);
                    } else if (i == 3) {
                        list.add(0, (byte) 5);
                    } else if (i == 4) {
                        list.add(0, (byte) 4);
                    } else if (i == 5) {
                        list.add(0, (byte) 3);
                    } else if (i == 6) {
                        list.add(0, (byte) 2);
                    } else if (i == 7) {
                        list.add(0, (byte) 1);
                    }

                    for (int j = 0; j < sports.size(); j++) {
                        SportInfo info = sports.get(j);
                        //获取被选中的运动
                        if (info.isSelected()) {
                            // The contains check keeps the seven passes from adding the same id
                            // seven times.
                            if (!mSelectedTypes.contains(info.getType())) {
                                mSelectedTypes.add(info.getType());
                            }

                            // Each selected sport adds a three-byte group 32, 3, type; the cast
                            // keeps only the low eight bits of the type id.
                            list.add((byte) 32);
                            list.add((byte) 3);
                            list.add((byte) info.getType());
                        }
                    }

                    // Every payload ends with the group for type 1, even when nothing is selected.
                    list.add((byte) 32);
                    list.add((byte) 3);
                    list.add((byte) 1);

                    // Stored on every pass; after the first pass the content no longer changes.
                    UserConfig.getInstance().setSelectedTypes(new Gson().toJson(mSelectedTypes));

                    UserConfig.getInstance().save();

                    byte[] totalData = SuperBleSDK.getSDKSendBluetoothCmdImpl(ZeronerApplication.getContext()).setSportGole(list);
                    // Rounds up to whole 20-byte pieces: a 45-byte payload gives 45 / 20 = 2 with
                    // remainder 5, so 3 pieces.
                    int cmd_nums = 0;
                    if (totalData.length % 20 == 0) {
                        cmd_nums = totalData.length / 20;
                    } else {
                        cmd_nums = totalData.length / 20 + 1;
                    }

                    for (int j = 0; j < cmd_nums; j++) {
                        // The end index is clamped to the array length, so for 45 bytes the pieces
                        // are 0–20, 20–40 and 40–45.
                        byte[] data = Arrays.copyOfRange(totalData, j * 20, (j + 1) * 20 > totalData.length ? totalData.length : (j + 1) * 20);
                        BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getContext(), data);
                    }
                }
                // Closes as soon as all pieces are queued; sending continues in the background
                // thread manager.
                finish();
            }
        });
        // Icons are chosen from each item's isSelected flag, so a rebind after refreshSportInfo
        // shows the stored selections.
        mAdapter = new CommomRecyclerAdapter<SportInfo>(this, sports, R.layout.add_sport_item_layout) {
            @Override
            protected void fillData(BaseViewHolder helper, int position, SportInfo item) {
                ImagBtn imgBtn = (ImagBtn) helper.getView(R.id.sport_item);
                imgBtn.setTextViewTextStr(item.getName());
                if (item.isSelected()) {
                    imgBtn.setImageIcon(item.getOnImagRes());
                } else {
                    imgBtn.setImageIcon(item.getOffImagRes());
                }

            }
        };

        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mSportsRcy.setLayoutManager(layoutManager);
        mSportsRcy.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * One grid cell: type id, display name, on and off icon resources, and the selection flag
     * toggled by taps; -1 marks unset ids and resources.
     */
    protected class SportInfo {

        private String name = "";
        private int type = -1;
        private int onImagRes = -1;
        private int offImagRes = -1;
        private boolean isSelected = false;

        public SportInfo() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getOnImagRes() {
            return onImagRes;
        }

        public void setOnImagRes(int onImagRes) {
            this.onImagRes = onImagRes;
        }

        public int getOffImagRes() {
            return offImagRes;
        }

        public void setOffImagRes(int offImagRes) {
            this.offImagRes = offImagRes;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Equality covers all five fields, including the selection flag, so toggling an item
         * changes whether it equals another.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SportInfo)) return false;

            SportInfo sportInfo = (SportInfo) o;

            if (getType() != sportInfo.getType()) return false;
            if (getOnImagRes() != sportInfo.getOnImagRes()) return false;
            if (getOffImagRes() != sportInfo.getOffImagRes()) return false;
            if (isSelected() != sportInfo.isSelected()) return false;
            return getName() != null ? getName().equals(sportInfo.getName()) : sportInfo.getName() == null;

        }

        /**
         * Combines the same five fields as equals, so equal items always share a hash code.
         */
        @Override
        public int hashCode() {
            int result = getName() != null ? getName().hashCode() : 0;
            result = 31 * result + getType();
            result = 31 * result + getOnImagRes();
            result = 31 * result + getOffImagRes();
            result = 31 * result + (isSelected() ? 1 : 0);
            return result;
        }
    }


    /**
     * Delegates every broadcast to BluetoothCallbackReceiver and acts only on dataType 26 in
     * onDataArrived.
     */
    private BroadcastReceiver bleConnectReciever2 = new BluetoothCallbackReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }

        @Override
        public void onDataArrived(Context context, int ble_sdk_type, int dataType, String data) {
            super.onDataArrived(context, ble_sdk_type, dataType, data);
            //读取手环支持的运动类型回调
            if (dataType == 26) {
                KLog.d(TAG, "收到手环支持运动类型回调");
                // The list is rebuilt before the adapter is told about it, and the grid is shown
                // only after that.
                refreshSportInfo();
                mAdapter.notifyDataSetChanged();
                controlUi(true);
            }

        }


    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and dismisses the dialog so it does not
        // outlive the activity window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleConnectReciever2);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the grid and dismisses the loading dialog once supported types are available;
     * otherwise hides the grid and shows the dialog.
     */
    public void controlUi(boolean hasGetSupportSports) {

        if (hasGetSupportSports) {
            mSportsRcy.setVisibility(View.VISIBLE);

            if(mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }

        } else {
            mSportsRcy.setVisibility(View.GONE);
            if(mLoadingDialog!=null){
                mLoadingDialog.show();
            }
        }
    }


}
