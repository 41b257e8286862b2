/*
 * Shows Sensor items in a RecyclerView, one card per sensor with its external device id and a
 * translated, colored status. Callers pass a full list to addAll, which replaces the adapter's own
 * list and asks the RecyclerView to redraw. onCreateViewHolder inflates a card, and the holder
 * looks up its text views once. onBindViewHolder then fills those views for each position.
 */
package ar.edu.ixterio.semmobile.adapter.sensor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.Sensor;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.ArrayList;
import java.util.List;

public class SensorAdapter  extends RecyclerView.Adapter<SensorAdapter.SensorViewHolder>{

    Context mContext;
    List<Sensor> sensores;

    public SensorAdapter(Context context) {
        this.sensores = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Replaces the whole contents rather than appending. The adapter copies the elements into its
     * own list, so later changes to the caller's list are not shown until addAll is called again.
     * notifyDataSetChanged redraws every row because no finer-grained change is reported.
     */
    public void addAll(List<Sensor> sensores){
        this.sensores.clear();
        this.sensores.addAll(sensores);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sensores!=null? sensores.size():0;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull final SensorViewHolder holder, int position) {
        Sensor sensor = sensores.get(position);
        holder.mCodigoView.setText(sensor.getExternalDeviceId());
        holder.mEstadoView.setText(SEMUtil.translateStatus(sensor.getStatus()));
        // mContext is used here to resolve the status color, so it must be set before any row is
        // bound.
        holder.mEstadoView.setTextColor(SEMUtil.statusColor(mContext, sensor.getStatus()));
    }

    @NonNull
    @Override
    public SensorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sensor_info_adapter, parent, false);
        return new SensorViewHolder(v);
    }

    public class SensorViewHolder extends RecyclerView.ViewHolder {
        CardView mCardView;
        TextView mCodigoView, mEstadoView;

        /**
         * The views are looked up once per inflated card, so binding a recycled row only sets text
         * and color.
         */
        public SensorViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.mCardView = itemView.findViewById(R.id.cardview_item_sensor);
            this.mCodigoView = itemView.findViewById(R.id.codigo_sensor_item);
            this.mEstadoView = itemView.findViewById(R.id.estado_sensor_item);
        }
    }
}
