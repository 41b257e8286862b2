/*
 * Shows the list of active parkings stored in SharedPreference and reports a tapped entry to the
 * host activity. One of the two onAttach overloads makes the host the selection listener and
 * throws ClassCastException if it does not implement the callback. onCreate installs an adapter
 * over an empty list. onCreateView calls updateUI, which reloads the stored parkings and replaces
 * the adapter contents through addAllLast. The inner adapter fills each row from a ViewHolder
 * cached in the row view's tag.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.EstacionamientoActivo;
import ar.edu.ixterio.semmobile.model.Zona;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.ArrayList;
import java.util.List;

public class EstacionamientoMultipleFragment extends ListFragment {

    /**
     * Set during attach; onListItemClick calls it with no null check, so clicks depend on attach
     * having run first.
     */
    OnEstacionamientoSelectedListener mEstacionamientoListener;
    private SharedPreference preference;

    /**
     * The cast needs the EstacionamientoAdapter that onCreate installs, so this may only be called
     * after onCreate.
     */
    public void addAllLast(List<EstacionamientoActivo> estacionamientosActivos) {
        ((EstacionamientoAdapter) getListAdapter()).addAllLast(estacionamientosActivos);
    }

    public interface OnEstacionamientoSelectedListener {
        void onEstacionamientoSelected(EstacionamientoActivo estacionamiento);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if(!(context instanceof OnEstacionamientoSelectedListener)) {
            throw new ClassCastException(context.toString() + " must implement OnEstacionamientoSelectedListener");
        }
        mEstacionamientoListener = (OnEstacionamientoSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps the fragment, and with it the adapter, across configuration changes, so this setup
        // runs once rather than on every rotation.
        setRetainInstance(true);
        this.preference = new SharedPreference(getActivity());
        // Starts empty; updateUI fills it whenever a view is created.
        setListAdapter(new EstacionamientoAdapter(getActivity(), new ArrayList<EstacionamientoActivo>()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_estacionamiento_multiple, container, false);
        // Reloads from preferences on every view creation, so a recreated view shows the latest
        // stored parkings.
        updateUI();
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id){
        EstacionamientoAdapter adapter = (EstacionamientoAdapter) getListAdapter();
        // The position indexes the adapter's backing list in display order.
        EstacionamientoActivo e = adapter.getItem(position);
        mEstacionamientoListener.onEstacionamientoSelected(e);

    }

    public void updateUI() {
        List<EstacionamientoActivo> estacionamientoActivos = preference.getEstacionamientos();
        addAllLast(estacionamientoActivos);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only below API 23 does this overload check and set the listener; from 23 on that is left
        // to onAttach(Context).
        if (Build.VERSION.SDK_INT < 23) {
            if(!(activity instanceof OnEstacionamientoSelectedListener)) {
                throw new ClassCastException(activity.toString() + " must implement OnEstacionamientoSelectedListener");
            }
            mEstacionamientoListener = (OnEstacionamientoSelectedListener) activity;
        }
    }

    /**
     * The list kept in the field is the same one handed to ArrayAdapter, so changing it changes
     * what the adapter reports and shows.
     */
    private class EstacionamientoAdapter extends ArrayAdapter<EstacionamientoActivo> {
        private List<EstacionamientoActivo> estacionamientoActivos;

        EstacionamientoAdapter(Context context, @NonNull List<EstacionamientoActivo> objects) {
            super(context, R.layout.estacionamiento_row, objects);
            this.estacionamientoActivos = objects;
        }

        /**
         * Replaces the contents rather than appending, so repeated updateUI calls never duplicate
         * rows; an empty input empties the list. notifyDataSetChanged is needed because the list
         * is changed directly, not through ArrayAdapter methods.
         */
        private void addAllLast(List<EstacionamientoActivo> estacionamientos) {
            estacionamientoActivos.clear();
            estacionamientoActivos.addAll(estacionamientos);
            notifyDataSetChanged();
        }

        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent){
            ViewHolder holder;
            // A new row is inflated and its three TextViews are cached in the tag; recycled rows
            // skip the findViewById lookups.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.estacionamiento_row, null);
                holder = new ViewHolder();
                holder.patente = convertView.findViewById(R.id.patente_text);
                holder.zona = convertView.findViewById(R.id.zona_text);
                holder.inicio = convertView.findViewById(R.id.inicio_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Zona zona = this.estacionamientoActivos.get(position).getZona();

            // getString here is the enclosing fragment's, reachable because this adapter is a
            // non-static inner class.
            holder.patente.setText(SEMUtil.fromHtml(getString(R.string.em_patente_inicio, this.estacionamientoActivos.get(position).getMatricula())));
            // A parking with no zone shows the zone label with an empty name.
            if(zona != null) {
                holder.zona.setText(SEMUtil.fromHtml(getString(R.string.em_zona_inicio, zona.getName())));
            } else {
                holder.zona.setText(SEMUtil.fromHtml(getString(R.string.em_zona_inicio, "")));
            }
            holder.inicio.setText(SEMUtil.fromHtml(getString(R.string.em_hora_inicio, this.estacionamientoActivos.get(position).getHora())));

            return convertView;
        }
    }

    /**
     * Static, so holders keep no reference to the fragment.
     */
    private static class ViewHolder {
        TextView patente;
        TextView zona;
        TextView inicio;
    }
}
