package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class IniciarCargaCreditoTodoPagoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        String monto = (String) params.get("monto");
        String email = (String) params.get("email");
        String city = (String) params.get("city");
        String name = (String) params.get("name");
        String surname = (String) params.get("surname");
        // Some map keys differ from the local names: cellphoneNumber becomes phone, stateCode
        // becomes provinceCode, and street becomes address.
        String phone = (String) params.get("cellphoneNumber");
        String postalCode = (String) params.get("postalCode");
        String provinceCode = (String) params.get("stateCode");
        String address = (String) params.get("street");

        // All eleven arguments are positional Strings after usuario, so reordering them would
        // silently swap fields.
        return new WebServiceClient(context).iniciarCargaCreditoTodoPago(usuario, urlSem, monto, email, city, name, surname, phone, postalCode, provinceCode, address);
    }
}
