/*
 * Holds one sensor record: a Boolean alive flag, a code, an external device id, latitude and
 * longitude as Doubles, a status and a type. Every field has a plain getter and setter, with no
 * range or format checks.
 */
package ar.edu.ixterio.semmobile.model;

public class InformacionSensorParking {

    /**
     * A Boolean wrapper, so an unset value reads as null rather than false.
     */
    private Boolean alive;
    private String codigo;
    private String externalDeviceId;
    /**
     * Stored as given; nothing here limits them to valid coordinate ranges, and either may be
     * null.
     */
    private Double latitud;
    private Double longitud;
    private String status;
    private String type;

    public Boolean getAlive() {
        return alive;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    public Double getLatitud() {
        return latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setAlive(Boolean alive) {
        this.alive = alive;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
