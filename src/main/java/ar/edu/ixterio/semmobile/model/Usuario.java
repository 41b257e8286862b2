/*
 * Holds a user's login and session fields: usuario, contrasenia, nroCuenta, tipoCuenta, token,
 * idMunicipio and recordar. It is Serializable with a fixed version id, and it converts itself to
 * JSON through the Gson instance from JsonUtils.gson().
 */
package ar.edu.ixterio.semmobile.model;

import ar.edu.ixterio.semmobile.util.JsonUtils;

import java.io.Serializable;

public class Usuario implements Serializable {
    /**
     * Fixed at 1. Changing it makes Usuario data serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    //INICIO PROPIEDADES DE CLASE
    private String contrasenia;
    /**
     * These two fields start at 0L and false, so their getters return non-null values until a
     * setter stores null. Every other field starts as null.
     */
    private Long idMunicipio = 0L;
    private String nroCuenta;
    private Boolean recordar = false;
    private String tipoCuenta;
    private String token;
    private String usuario;

    //INICIO GETTERS
    public String getContrasenia(){
        return contrasenia;
    }

    public Long getIdMunicipio() {
        return idMunicipio;
    }

    public String getNroCuenta() {
        return nroCuenta;
    }

    public Boolean getRecordar() {
        return recordar;
    }

    public String getTipoCuenta() {
        return tipoCuenta;
    }

    public String getToken() {
        return token;
    }

    public String getUsuario(){
        return usuario;
    }
    //FIN GETTERS

    //INICIO SETTERS
    public void setContrasenia(String contrasenia){
        this.contrasenia = contrasenia;
    }

    public void setIdMunicipio(Long idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public void setNroCuenta(String nroCuenta) {
        this.nroCuenta = nroCuenta;
    }

    public void setRecordar(Boolean recordar) {
        this.recordar = recordar;
    }

    public void setTipoCuenta(String tipoCuenta) {
        this.tipoCuenta = tipoCuenta;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsuario(String usuario){
        this.usuario = usuario;
    }
    //FIN SETTERS

    //INICIO METODOS
    public String toJson(){
        return JsonUtils.gson().toJson(this);
    }
    //FIN METODOS


    //INICIO METODOS OVERRIDE CLASS
    @Override
    public String toString() {
        return getUsuario() + " - " + getContrasenia();
    }
    //FIN METODOS OVERRIDE CLASS
}
