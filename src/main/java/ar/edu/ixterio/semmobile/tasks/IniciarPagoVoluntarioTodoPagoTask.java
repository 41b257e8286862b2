package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class IniciarPagoVoluntarioTodoPagoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        // The fineId must be stored as a Long: an Integer put under this key throws
        // ClassCastException, while the other payment tasks read their fine ids as Strings.
        Long fineId = (Long) hashMap.get("fineId");
        String email = (String) hashMap.get("email");
        String city = (String) hashMap.get("city");
        String name = (String) hashMap.get("name");
        String surname = (String) hashMap.get("surname");
        String cellphoneNumber = (String) hashMap.get("cellphoneNumber");
        String postalCode = (String) hashMap.get("postalCode");
        String stateCode = (String) hashMap.get("stateCode");
        String street = (String) hashMap.get("street");
        ResponseHttp responseHttp = new WebServiceClient(context).iniciarPagoVoluntarioTodoPago(usuario, urlSem, fineId, email, city,name, surname, cellphoneNumber, postalCode, stateCode, street);
        return responseHttp;
    }
}
