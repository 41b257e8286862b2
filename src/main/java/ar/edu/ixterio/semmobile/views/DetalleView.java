package ar.edu.ixterio.semmobile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Una línea de detalle "etiqueta valor" (por ejemplo, un dato de un movimiento de la cuenta).
 */
public class DetalleView extends LinearLayout {

    private final TextView valorTextView;

    public DetalleView(Context context, String label, String value) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(4 * padding, padding, 4 * padding, padding);

        TextView etiquetaTextView = new TextView(context);
        etiquetaTextView.setText(label);
        etiquetaTextView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(etiquetaTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

        valorTextView = new TextView(context);
        valorTextView.setText(value);
        addView(valorTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
    }

    /**
     * Con el valor en el color dado (por ejemplo, rojo para un monto negativo).
     */
    public DetalleView(Context context, String label, String value, int colorRes) {
        this(context, label, value);
        valorTextView.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
