/*
 * Shows a static "service unavailable" screen with an app bar; a button handler opens the help
 * screen, and up navigation closes this screen.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;

public class ServicioNoDisponibleActivity extends AppCompatActivity {

    /**
     * Click handler set from the layout that opens AyudaActivity on top of this screen.
     */
    public void masInformacion(View view) {
        startActivity(new Intent(this, AyudaActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_servicio_no_disponible);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }
}
