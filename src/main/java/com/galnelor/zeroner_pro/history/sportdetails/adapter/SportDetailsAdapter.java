/*
 * Binds each SportDetailsData in the list it was given to a row inflated from sport_details_item.
 * Holder looks up a row's views once when the row is created, and onBindViewHolder fills them. The
 * list is held, not copied, so changes to it show only after the owner calls the adapter's notify
 * methods. The unit setting is read at each bind, so a unit change appears on rows as they are
 * bound again.
 */
package com.galnelor.zeroner_pro.history.sportdetails.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.RunActivity;
import com.galnelor.zeroner_pro.history.sportdetails.data.SportDetailsData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.NewUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The day's activity rows: icon, name, time span, then minutes, steps, distance (km, or mi when the
 * profile unit is 2) and calories. A row that can go to run opens the session's map and charts.
 */
public class SportDetailsAdapter extends RecyclerView.Adapter<SportDetailsAdapter.Holder> {

    private final Context mContext;
    private final List<SportDetailsData> datas;
    /**
     * Always two decimals: 3.456 shows as 3.46 and 2 shows as 2.00. DecimalFormat rounds half-even
     * by default.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public SportDetailsAdapter(Context context, List<SportDetailsData> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.sport_details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SportDetailsData data = datas.get(position);
        holder.img.setImageResource(data.getImgType());
        holder.type.setText(data.getStrType());
        holder.time.setText(data.getTime());
        boolean mile = UserConfig.getInstance().getProfileUnit() == 2;
        // In mile mode the value passes through NewUtil.meterToMile before formatting; otherwise
        // it is shown as stored.
        String distance = decimalFormat.format(mile ? NewUtil.meterToMile(data.getDistance()) : data.getDistance());
        // One format string takes minutes, steps, distance, unit label and calories in that order,
        // so this argument order must match its placeholders.
        holder.values.setText(mContext.getString(R.string.sport_item_values, data.getActivity(), data.getStep(), distance,
                mContext.getString(mile ? R.string.distance_unit_mi : R.string.distance_unit), data.getStrCalories()));
        // INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not they
        // open a run.
        holder.arrow.setVisibility(data.isCanGoToRun() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set or cleared on every bind because holders are recycled. A holder that
        // last showed a clickable row would otherwise keep opening that earlier row's run.
        holder.itemView.setOnClickListener(!data.isCanGoToRun() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is final, so a click uses the item bound at this time and passes its start,
                // end and type to RunActivity.
                mContext.startActivity(RunActivity.newIntent(mContext, data.getStartTime(), data.getEndTime(), data.getType()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter and only caches its row's views.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView type;
        final TextView time;
        final TextView values;
        final View arrow;

        Holder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.sport_item_img);
            type = (TextView) view.findViewById(R.id.sport_item_type);
            time = (TextView) view.findViewById(R.id.sport_item_time);
            values = (TextView) view.findViewById(R.id.sport_item_values);
            arrow = view.findViewById(R.id.sport_item_arrow);
        }
    }
}
