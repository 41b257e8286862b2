/*
 * Shows how to reach the municipality, read from preferences: phone, optional email, Facebook,
 * Twitter, website and service hours. Each tappable entry opens an implicit intent handled by
 * another app. The social networks are stored as a JSON string in the municipality and parsed with
 * Gson into a list of RedSocial. Entries are found with indexOf using a RedSocial built from a
 * short code, so matching depends on RedSocial.equals.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.RedSocial;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ContactoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);

        // Configurar Appbar con Back button
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreference preference = new SharedPreference(this);
        Municipio municipio = preference.getMunicipio();
        // The TypeToken keeps the generic element type, so Gson builds RedSocial objects rather
        // than generic maps.
        Type type = new TypeToken<ArrayList<RedSocial>>(){}.getType();
        final ArrayList<RedSocial> listRedesSociales = (ArrayList<RedSocial>) JsonUtils.gson().fromJson(municipio.getJsonSocialNetworks(), type);


        // The phone row is always shown and wired; ACTION_DIAL only opens the dialer with the
        // number filled in, without placing the call.
        final String telefono = municipio.getTelefonoConsulta();
        TextView telefonoTextView = findViewById(R.id.telefonoTextView);
        View telefonoView = findViewById(R.id.telefonoView);
        telefonoTextView.setText(telefono);
        telefonoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + telefono));
                startActivity(intent);
            }
        });

        // The email row is hidden when the address is null or empty, and only gets a click handler
        // when shown.
        boolean existsEmail = municipio.getMailConsulta() != null && !municipio.getMailConsulta().isEmpty();
        final String email = municipio.getMailConsulta();
        TextView emailTextView = findViewById(R.id.emailTextView);
        View emailView = findViewById(R.id.emailView);
        if (existsEmail) {
            emailTextView.setText(email);
            emailView.setVisibility(View.VISIBLE);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + email));
                    startActivity(intent);
                }
            });
        } else
            emailView.setVisibility(View.GONE);

        View facebookView = findViewById(R.id.facebookView);
        // A Facebook entry that is missing or disabled leaves the row on screen but with no click
        // handler; the Twitter row below follows the same rule with code "tw".
        int indexFacebook = listRedesSociales.indexOf(new RedSocial("fb"));
        final RedSocial facebook = indexFacebook >= 0 ? listRedesSociales.get(indexFacebook) : null;
        if (facebook != null && facebook.getEnabled()) {
            facebookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook.getUrl()));
                    startActivity(intent);
                }
            });
        }

        View twitterView = findViewById(R.id.twitterView);
        int indexTwitter = listRedesSociales.indexOf(new RedSocial("tw"));
        final RedSocial twitter = indexTwitter >= 0 ? listRedesSociales.get(indexTwitter) : null;
        if (twitter != null && twitter.getEnabled()) {
            twitterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter.getUrl()));
                    startActivity(intent);
                }
            });
        }

        View webView = findViewById(R.id.webView);
        final String url = municipio.getUrlMunicipio();
        // The website row stays visible either way but only responds to taps when the URL is
        // non-empty.
        if (!url.isEmpty()) {
            webView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
        }

        // Service days and hours are shown exactly as the municipality stores them.
        TextView horarioTextView = findViewById(R.id.horarioTextView);
        horarioTextView.setText(municipio.getDiasHorariosAtencion());
    }
}
