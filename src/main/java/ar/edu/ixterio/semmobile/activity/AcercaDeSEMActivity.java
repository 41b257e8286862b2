/*
 * Shows the about screen with a toolbar that offers up navigation, and fills its text with the
 * app's version name and the current year.
 */
package ar.edu.ixterio.semmobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.util.SEMUtil;

public class AcercaDeSEMActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de_sem);
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The string resource holds the placeholders {0} and {1}, which take the version name and
        // the year.
        String texto1 = getResources().getString(R.string.acerca_de_1).replace("{0}", SEMUtil.getVersionName(getApplicationContext())).replace("{1}", SEMUtil.getAnioActual());
        TextView textView1 = (TextView) findViewById(R.id.texto1);
        textView1.setText(texto1);
    }
}
