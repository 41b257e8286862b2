/*
 * Help menu with a toolbar whose up arrow closes the screen. Each public handler receives the
 * clicked View and opens one sub-screen (about, contact, FAQ or privacy policy) with a fade
 * transition. When SEMConfig.ID_MUNI equals 33, the unlpImg and unlpText views are hidden.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.utils.SEMConfig;

public class AyudaActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ayuda);

		Toolbar toolbar = findViewById(R.id.appbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (SEMConfig.ID_MUNI.equals(33L)){
			findViewById(R.id.unlpImg).setVisibility(View.GONE);
			findViewById(R.id.unlpText).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return false;
	}


	public void acercaDeSEM(View view){
		Intent intent = new Intent(this,AcercaDeSEMActivity.class);
		startActivity(intent);
		// overridePendingTransition comes right after startActivity so the fade applies to that
		// launch; the other handlers follow the same order.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	public void contactanos(View view){
		Intent intent = new Intent(this,ContactoActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	public void preguntasfrecuentes(View view){
		Intent intent = new Intent(this,PreguntasFrecuentesActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	public void verPrivacidad(View view){
		Intent intent = new Intent(this,PoliticaPrivacidadActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
}
