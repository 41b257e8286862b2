/*
 * Keeps the app's local state in a SecurePreferences store named by COLECTION, with one key per
 * value. The guardar methods write objects and lists as JSON through JsonUtils.gson(), and the
 * matching getters parse them back. Strings, booleans, ints and longs are stored directly. Each
 * new instance records the current version code, and reset wipes the store but keeps that version.
 * Parking notifications and their id counter share state: guardarNotificacion and
 * removeNotificacion rewrite the whole list, and emptying the list restarts the counter.
 */
package ar.edu.ixterio.semmobile.data;

import android.content.Context;
import android.preference.PreferenceManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.Alarma;
import ar.edu.ixterio.semmobile.model.Carrier;
import ar.edu.ixterio.semmobile.model.Decidir;
import ar.edu.ixterio.semmobile.model.EstacionamientoActivo;
import ar.edu.ixterio.semmobile.model.EstadoEstacionamiento;
import ar.edu.ixterio.semmobile.model.MetodoPago;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.NotificacionEstacionamiento;
import ar.edu.ixterio.semmobile.model.ParametroEPago;
import ar.edu.ixterio.semmobile.model.Patente;
import ar.edu.ixterio.semmobile.model.Province;
import ar.edu.ixterio.semmobile.model.Sensor;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.model.Zona;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.gson.reflect.TypeToken;

import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreference {

    private static final String APP_INTRO = "app_intro";
    private static final String COLECTION = "SEMPreferences";

    /**
     * Each key string is what is stored on the device. Changing a value leaves data saved under
     * the old key unreachable, so the strings must stay as they are.
     */
    private static final  String USER = "user";
    private static final  String MOVIMIENTO_AUTO = "movimiento_auto";
    private static final  String ESTACIOMIENTO_ACTIVO = "estacionamiento_activo";
    private static final  String ESTACIONAMIENTOS_ACTIVOS = "estacionamientos_activos";
    private static final  String ESTADO_ESTACIOMIENTO = "estado_estacionamiento";
    private static final  String PATENTES = "patentes";
    private static final  String ZONAS = "zonas";
    private static final  String ALARMAS = "alarmas";
    private static final  String METODO_PAGO = "metodo_pago";
    private static final  String NOTIFICACIONES_ESTACIOMIENTO = "notificaciones_estacionamiento";
    private static final  String NOTIFICACIONES_ID = "notificaciones_id";
    private static final  String NOTIFICACION_SEM = "notificacion_sem";
    private static final  String NOTIFICACION_SEM_SIN_LEER = "notificacion_sem_sin_leer";
    private static final  String URL_SEM = "url_sem";
    private static final  String LOCATION = "location";
    private static final  String CARRIER = "carrier";
    private static final  String PROVICIAS = "provicias";
    private static final  String INFO_MUNICIPIO = "infoMunicipio";
    private static final  String REGISTRATION_ID = "registration_id";
    private static final  String URL_CORE = "url_core";
    private static final  String PARAMETROS_DECIDIR = "parametros_decidir";
    private static final  String PARAMETROS_EPAGOS = "parametros_epagos";
    private static final  String ULTIMA_SESION = "ultima_sesion";
    private static final  String SENSORES = "sensores";
    private static final  String MOSTRAR_DIALOGO_NUEVA_VERSION = "MOSTRAR_DIALOGO_NUEVA_VERSION";
    private static final  String APP_VERSION = "appVersion";
    private static final String ID_PAGO_MP = "id_pago_mp";
    private static final String ID_PAGO_MP_INFRACCION = "id_pago_mp_infraccion";
    private static final String URL_MUNICIPIO = "url_municipio";

    /**
     * All reads and writes go through this store. context is kept for the resource lookup, the
     * version code and reset.
     */
    private SecurePreferences preferences;

    private Context context;

    public SharedPreference (Context context){
        this.setContext(context);
        String secure = this.context.getResources().getString(R.string.pref_mode);
        this.preferences = new SecurePreferences(context, COLECTION, secure, true);
        // Integer.MIN_VALUE as the default means a fresh store never equals the real version code,
        // so the first run always writes it. After that, the value is rewritten only when the
        // installed version changes.
        int appVersion = preferences.getInt(APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = SEMUtil.getVersionCode(getContext());
        if (appVersion != currentVersion){
            preferences.putInt(APP_VERSION, currentVersion);
        }
    }

    /**
     * Returns a new empty list when the key was never written, so callers can iterate without a
     * null check. A list saved as null is written by Gson as the text null and reads back as null,
     * not as an empty list.
     */
    public List<Alarma> getAlarmas() {
        List<Alarma> result;
        String json = preferences.getString(ALARMAS, null);
        if (json!=null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Alarma objects instead of generic maps.
            Type userType = new TypeToken<List<Alarma>>() {
            }.getType();
            result = JsonUtils.gson().fromJson(json, userType);
        }else {
            result = new ArrayList<>();
        }
        return result;
    }

    public String getAppIntro(){
        return preferences.getString(APP_INTRO, "");
    }

    public List<Carrier> getCarriers(){
        List<Carrier> result;
        String json = preferences.getString(CARRIER, null);
        if (json!=null) {
            Type userType = new TypeToken<List<Carrier>>() {
            }.getType();
            result = JsonUtils.gson().fromJson(json, userType);
        }else {
            result = new ArrayList<>();
        }
        return result;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Unlike the list getters, this returns null when nothing was saved, and so does getEPagos, so
     * callers must check for it.
     */
    public Decidir getDecidir(){
        Decidir result = null;
        String json = preferences.getString(PARAMETROS_DECIDIR, null);
        if (json!=null){
            result = JsonUtils.gson().fromJson(json, Decidir.class);
        }
        return result;
    }

    public ParametroEPago getEPagos(){
        ParametroEPago result = null;
        String json = preferences.getString(PARAMETROS_EPAGOS, null);
        if (json!=null){
            result = JsonUtils.gson().fromJson(json, ParametroEPago.class);
        }
        return result;
    }

    /**
     * Returns a newly constructed EstacionamientoActivo when none was saved, so a missing key
     * never gives null. What that default holds depends on the class's own constructor.
     */
    public EstacionamientoActivo getEstacionamientoActivo() {
        String json = preferences.getString(ESTACIOMIENTO_ACTIVO, null);
        EstacionamientoActivo result;
        if (json!=null){
            result = JsonUtils.gson().fromJson(json, EstacionamientoActivo.class);
        }else {
            result = new EstacionamientoActivo();
        }
        return result;
    }

    public List<EstacionamientoActivo> getEstacionamientos() {
        List<EstacionamientoActivo> result;
        String json = preferences.getString(ESTACIONAMIENTOS_ACTIVOS, null);
        if (json!=null) {
            Type userType = new TypeToken<List<EstacionamientoActivo>>() {
            }.getType();
            result = JsonUtils.gson().fromJson(json, userType);
        }else {
            result = new ArrayList<>();
        }
        return result;
    }

    public EstadoEstacionamiento getEstadoEstacionamiento() {
        String json = preferences.getString(ESTADO_ESTACIOMIENTO, null);
        EstadoEstacionamiento result;
        if (json!=null){
            result = JsonUtils.gson().fromJson(json, EstadoEstacionamiento.class);
        }else {
            result = new EstadoEstacionamiento();
        }
        return result;
    }

    public String getIdPagoInfraccionMp(){
        return preferences.getString(ID_PAGO_MP_INFRACCION, "");
    }

    public String getIdPagoMp(){
        return preferences.getString(ID_PAGO_MP, "");
    }

    /**
     * Reads with an empty-string default, so an absent key and an empty saved string both give
     * null. Otherwise the text must be JSON that Gson can map onto LatLng, because setLocation
     * stores the caller's string unchanged.
     */
    public LatLng getLocation(){
        String json = preferences.getString(LOCATION, "");
        LatLng result = null;
        if (!json.isEmpty()){
            result = JsonUtils.gson().fromJson(json, LatLng.class);
        }
        return result;
    }

    public List<MetodoPago> getMetodoPagos() {
        List<MetodoPago> result;
        String json = preferences.getString(METODO_PAGO, null);
        if (json!=null) {
            Type userType = new TypeToken<List<MetodoPago>>() {
            }.getType();
            result = JsonUtils.gson().fromJson(json, userType);
        }else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Defaults to true, so the new-version dialog is shown until mostrarDialogoNuevaVersion(false)
     * has been stored.
     */
    public Boolean getMostrarDialogoNuevaVersion(){
        return preferences.getBoolean(MOSTRAR_DIALOGO_NUEVA_VERSION, true);
    }

    public Boolean getMovimientoAuto(){
        return preferences.getBoolean(MOVIMIENTO_AUTO, false);
    }

    public Municipio getMunicipio() {
        Municipio municipio;
        String json = preferences.getString(INFO_MUNICIPIO, null);
        if (json!=null) {
            municipio = JsonUtils.gson().fromJson(json, Municipio.class);
        } else {
            municipio = new Municipio();
        }
        return municipio;
    }

    /**
     * Scans the saved notifications in order and returns the first whose patente and zona both
     * equal the arguments, or null when none match. Each call reparses the full stored list.
     */
    public NotificacionEstacionamiento getNotificacionEstacionamiento(String patente, String zona) {
        NotificacionEstacionamiento notificacionEstacionamiento = null;
        for (NotificacionEstacionamiento n : getNotificacionesEstacionamiento()){
            if (n.getPatente().equals(patente) && n.getZona().equals(zona)){
                notificacionEstacionamiento = n;
                break;
            }
        }
        return notificacionEstacionamiento;
    }

    public Boolean getNotificacionSem(){
        return preferences.getBoolean(NOTIFICACION_SEM, false);
    }

    public Integer getNotificacionSemSinLerr(){
        return preferences.getInt(NOTIFICACION_SEM_SIN_LEER, 0);
    }

    /**
     * Used by guardarNotificacion, removeNotificacion and getNotificacionEstacionamiento. Nothing
     * is cached, so each call sees the latest saved list.
     */
    public List<NotificacionEstacionamiento> getNotificacionesEstacionamiento() {
        List<NotificacionEstacionamiento> list;
        String json = preferences.getString(NOTIFICACIONES_ESTACIOMIENTO, null);
        if (json!=null){
            Type type = new TypeToken<List<NotificacionEstacionamiento>>() {}.getType();
            list = JsonUtils.gson().fromJson(json, type);
        }else {
            list = new ArrayList<>();
        }
        return list;
    }

    public  List<Patente> getPatentes() {
        List<Patente> patentes;
        String json = preferences.getString(PATENTES, null);
        if (json!=null) {
            Type userType = new TypeToken<List<Patente>>() {
            }.getType();
            patentes = JsonUtils.gson().fromJson(json, userType);
        }else {
            patentes = new ArrayList<>();
        }
        return patentes;
    }

    public List<Province> getProvicias() {
        List<Province> result;
        String json = preferences.getString(PROVICIAS, null);
        if (json!=null) {
            Type userType = new TypeToken<List<Province>>() {
            }.getType();
            result = JsonUtils.gson().fromJson(json, userType);
        }else {
            result = new ArrayList<>();
        }
        return result;
    }

    public String getRegistrationId(){
        return preferences.getString(REGISTRATION_ID, "");
    }

    public List<Sensor> getSensores() {
        List<Sensor> sensores;
        String json = preferences.getString(SENSORES, null);
        Type userType = new TypeToken<List<Sensor>>() {}.getType();
        if (json!=null){
            sensores = JsonUtils.gson().fromJson(json, userType);
        } else {
            sensores = new ArrayList<>();
        }
        return sensores;
    }

    public long getUltimaSesion(){
        return preferences.getLong(ULTIMA_SESION, 0);
    }

    public String getUrlCore(){
        return preferences.getString(URL_CORE, "");
    }

    public String getUrlMunicipio(){
        return preferences.getString(URL_MUNICIPIO, "");
    }

    public String getUrlSem(){
        return preferences.getString(URL_SEM, "");
    }

    public Usuario getUsuario() {
        Usuario usuario;
        String json = preferences.getString(USER, null);
        if (json!=null) {
            usuario = JsonUtils.gson().fromJson(json, Usuario.class);
        }else {
            usuario = new Usuario();
        }
        return usuario;
    }

    /**
     * A null id is turned into 0 before the search, so it matches a saved zone whose id equals 0L,
     * if there is one. Otherwise the result is null.
     */
    public Zona getZona(Long zonaId){
        Zona selectedZona = null;
        if (zonaId == null){
            zonaId = 0L;
        }

        for (Zona zona : getZonas()){
            // The first matching zone wins, so a later zone with the same id is never returned.
            if (zona.getId().equals(zonaId)){
                selectedZona=zona;
                break;
            }
        }
        return selectedZona;
    }

    public List<Zona> getZonas() {
        List<Zona> zonas;
        String json = preferences.getString(ZONAS, null);
        if (json!=null) {
            Type userType = new TypeToken<List<Zona>>() {
            }.getType();
            zonas = JsonUtils.gson().fromJson(json, userType);
        }else{
            zonas = new ArrayList<>();
        }
        return zonas;
    }

    public void guardarAlarmas(List<Alarma> alarmas) {
        preferences.putString(ALARMAS, JsonUtils.gson().toJson(alarmas));
    }

    public void guardarCarrier(List<Carrier> carriers) {
        preferences.putString(CARRIER, JsonUtils.gson().toJson(carriers));
    }

    public void guardarDecidir(Decidir decidir) {
        preferences.putString(PARAMETROS_DECIDIR, JsonUtils.gson().toJson(decidir));
    }

    public void guardarEPagos(ParametroEPago epagos) {
        preferences.putString(PARAMETROS_EPAGOS, JsonUtils.gson().toJson(epagos));
    }

    public void guardarEstacionamientoActivo(EstacionamientoActivo estacionamiento) {
        preferences.putString(ESTACIOMIENTO_ACTIVO, JsonUtils.gson().toJson(estacionamiento));
    }

    public void guardarEstacionamientos(List<EstacionamientoActivo> estacionamientos) {
        preferences.putString(ESTACIONAMIENTOS_ACTIVOS, JsonUtils.gson().toJson(estacionamientos));
    }

    public void guardarEstadoEstacionamiento(EstadoEstacionamiento estadoEstacionamiento) {
        preferences.putString(ESTADO_ESTACIOMIENTO, JsonUtils.gson().toJson(estadoEstacionamiento));
    }

    public void guardarMetodoPago(List<MetodoPago> metodoPagos) {
        preferences.putString(METODO_PAGO, JsonUtils.gson().toJson(metodoPagos));
    }

    public void guardarMunicipio(Municipio municipio) {
        preferences.putString(INFO_MUNICIPIO, JsonUtils.gson().toJson(municipio));
    }

    /**
     * Read-modify-write: loads the saved list, appends the notification and stores the whole list
     * back. No check is made for an entry with the same patente and zona, so calling this twice
     * saves two records.
     */
    public void guardarNotificacion(NotificacionEstacionamiento notificacion) {
        List<NotificacionEstacionamiento> list = getNotificacionesEstacionamiento();
        list.add(notificacion);
        preferences.putString(NOTIFICACIONES_ESTACIOMIENTO, JsonUtils.gson().toJson(list));
    }

    public void guardarPatentes(List<Patente> patentes) {
        preferences.putString(PATENTES, JsonUtils.gson().toJson(patentes));
    }

    public void guardarProvincias(List<Province> provices) {
        preferences.putString(PROVICIAS, JsonUtils.gson().toJson(provices));
    }

    public void guardarSensores(List<Sensor> sensores){
        preferences.putString(SENSORES, JsonUtils.gson().toJson(sensores));
    }

    /**
     * Uses Usuario.toJson rather than JsonUtils.gson(), while getUsuario parses with
     * JsonUtils.gson(), so the two formats must stay compatible.
     */
    public void guardarUsuario(Usuario usuario) {
        preferences.putString(USER, usuario.toJson());
    }

    public void guardarZonas(List<Zona> zonas){
        preferences.putString(ZONAS, JsonUtils.gson().toJson(zonas));
    }

    public void mostrarDialogoNuevaVersion(Boolean mostrar){
        preferences.putBoolean(MOSTRAR_DIALOGO_NUEVA_VERSION, mostrar);
    }

    /**
     * The counter defaults to 1 when unset and is increased before it is returned. The first id
     * handed out is therefore 2, then 3, and so on. Each call saves the new value, so ids keep
     * rising across instances until removeNotificacion empties the list.
     */
    public Integer nextNotificacionID(){
        Integer nextId = preferences.getInt(NOTIFICACIONES_ID, 1);
        nextId = nextId+1;
        preferences.putInt(NOTIFICACIONES_ID, nextId);
        return nextId;
    }

    /**
     * List.remove deletes the first element equal to the argument by equals and leaves the list
     * unchanged when none matches; the list is saved either way. When the list ends up empty, the
     * counter goes back to 1, so the next nextNotificacionID call returns 2 again.
     */
    public void removeNotificacion(NotificacionEstacionamiento notificacion) {
        List<NotificacionEstacionamiento> list = getNotificacionesEstacionamiento();
        list.remove(notificacion);
        preferences.putString(NOTIFICACIONES_ESTACIOMIENTO, JsonUtils.gson().toJson(list));
        if (list.isEmpty()){
            preferences.putInt(NOTIFICACIONES_ID, 1);
        }
    }

    /**
     * Clears this store and then writes appVersion back, so the constructor's version check still
     * finds the value passed in. The app's default SharedPreferences are also cleared, and apply
     * writes that change asynchronously.
     */
    public void reset(int appVersion) {
        preferences.clear();
        preferences.putInt(APP_VERSION, appVersion);
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().clear().apply();
    }

    public void setAppIntro(String isNotFirst){
        preferences.putString(APP_INTRO, isNotFirst);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIdPagoInfraccionMp(String idPago){
        preferences.putString(ID_PAGO_MP_INFRACCION, idPago);
    }

    public void setIdPagoMp(String idPago){
        preferences.putString(ID_PAGO_MP, idPago);
    }

    /**
     * Stored as given, and getLocation later parses it as LatLng JSON, so an unparsable string
     * only fails when it is read back.
     */
    public void setLocation(String location){
        preferences.putString(LOCATION, location);
    }

    public void setMovimientoAuto(Boolean autoMovimiento){
        preferences.putBoolean(MOVIMIENTO_AUTO, autoMovimiento);
    }

    public void setNotificacionSem(Boolean notificacion){
        preferences.putBoolean(NOTIFICACION_SEM, notificacion);
    }

    public void setNotificacionSemSinLeer(Integer sinLeer){
        preferences.putInt(NOTIFICACION_SEM_SIN_LEER, sinLeer);
    }

    /**
     * A null id is ignored and the stored one is kept, so null cannot be used to clear it.
     */
    public void setRegistrationId(String registrationId){
        if (registrationId != null){
            preferences.putString(REGISTRATION_ID, registrationId);
        }
    }

    /**
     * Stores the time from SEMUtil.hoyInMillis(). getUltimaSesion returns 0 when this method has
     * never been called.
     */
    public void setUltimaSesion() {
        preferences.putLong(ULTIMA_SESION, SEMUtil.hoyInMillis());
    }

    public void setUrlCore(String url){
        preferences.putString(URL_CORE, url);
    }

    public void setUrlMunicipio(String url){
        preferences.putString(URL_MUNICIPIO, url);
    }

    public void setUrlSem(String url){
        preferences.putString(URL_SEM, url);
    }

}
