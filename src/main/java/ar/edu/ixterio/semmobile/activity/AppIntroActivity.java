/*
 * Builds an intro pager from the stored Municipio. Its informacionInicial JSON is parsed with Gson
 * into InfoInicial, getSemAndroid supplies the pages for InfoViewPagerAdapter, and a TabLayout of
 * dots tracks the current page. cerrar finishes the activity.
 */
package ar.edu.ixterio.semmobile.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.InfoInicial;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.views.InfoViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class AppIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        SharedPreference preference = new SharedPreference(this);
        Municipio municipio = preference.getMunicipio();
        InfoInicial informacion = JsonUtils.gson().fromJson(municipio.getInformacionInicial(), InfoInicial.class);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        InfoViewPagerAdapter pagerAdapter = new InfoViewPagerAdapter(this,informacion.getSemAndroid());
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabs = (TabLayout)findViewById(R.id.tabDots);
        // Passing true makes the dot tabs refresh when the adapter's data changes.
        tabs.setupWithViewPager(viewPager, true);
    }

    public void cerrar(View view){
        finish();
    }
}
