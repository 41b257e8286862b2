/*
 * Holds one web-service reply: on top of the inherited errorCode and messageError it carries
 * extra, matricula, municipio, saldo, sensor, token and zona. The three helper methods read the
 * nested Extra data and turn every missing link into a plain false or null, so callers need no
 * null checks of their own. toJson writes the whole object back out through the Gson instance
 * returned by JsonUtils.gson().
 */
package ar.edu.ixterio.semmobile.model;

import ar.edu.ixterio.semmobile.util.JsonUtils;

public class ResponseWS extends ResponseHttp {
    // PROPIEDADES DE CLASE
    private Extra extra;
    private String matricula;
    private Municipio municipio;
    private Double saldo;
    private Sensor sensor;
    private String token;
    private Zona zona;

    //INICIO GETTERS
    public Extra getExtra() {
        return extra;
    }

    public String getMatricula() {
        return matricula;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public Double getSaldo() {
        return saldo;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public String getToken() {
        return token;
    }

    public Zona getZona() {
        return zona;
    }
    //FIN GETTERS

    //INICIO METODOS
    public Boolean hasToSetMail(){
        // True only when extra exists and its flag is explicitly true. A null extra or a null flag
        // both give false, and hasToValidateMail below follows the same rule.
        return (this.getExtra() != null && this.getExtra().getHasToSetMail() != null && this.getExtra().getHasToSetMail());
    }

    public Boolean hasToValidateMail(){
        return (this.getExtra() != null && this.getExtra().getHasToValidateMail() != null && this.getExtra().getHasToValidateMail());
    }

    /**
     * Follows extra, then informacionSensorParking, then externalDeviceId, and returns null as
     * soon as any of those steps is null.
     */
    public String resolverExternalDeviceIdParking(){
        if(this.getExtra() != null && this.getExtra().getInformacionSensorParking() != null && this.getExtra().getInformacionSensorParking().getExternalDeviceId() != null){
            return this.getExtra().getInformacionSensorParking().getExternalDeviceId();
        }

        return null;
    }
    //FIN METODOS

    //INICIO SETTERS
    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setZona(Zona zona) {
        this.zona = zona;
    }
    //FIN SETTERS

    //INICIO METODOS
    public String toJson(){
        return JsonUtils.gson().toJson(this);
    }
    //FIN METODOS
}
