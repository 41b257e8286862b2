/*
 * Data holder for one sensor as received, with its device codes, position, status and a Zone.
 * Beyond getters and setters it answers two questions: whether it passes a selected-zone filter,
 * and whether its status is FREE. Its text form is its externalDeviceId alone, so anything that
 * prints the sensor shows that id.
 */
package ar.edu.ixterio.semmobile.model;

public class Sensor {
    // PROPIEDADES DE CLASE
    private String deviceCode;
    private Long deviceCodeOnlyNumber;
    private Boolean enabled;
    private String externalDeviceId;
    private Long id;
    private Boolean isPhysicalSensor;
    private Double latitud;
    private Double longitud;
    private String status;
    private String type;
    /**
     * Typed Zone, not the Zona class that aplicaFiltroPorZona takes; the two meet only through the
     * id comparison there.
     */
    private Zone zona;

    //INICIO METODOS
    public Boolean aplicaFiltroPorZona(Zona zonaSeleccionada) {
        // A sensor with no Zone passes any zone filter; otherwise it passes only when idZona is
        // non-null and equals zonaSeleccionada.getId(). Example: idZona 7 with a selected id of 7
        // gives true, and a null idZona gives false. zonaSeleccionada is dereferenced only in that
        // last step, so it must be non-null whenever a Zone with an id is set.
        return this.getZona() == null || this.getZona() != null && this.getZona().getIdZona() != null && this.getZona().getIdZona().equals(zonaSeleccionada.getId());
    }
    //FIN METODOS


    //INICIO GETTERS
    public String getDeviceCode() {
        return deviceCode;
    }

    public Long getDeviceCodeOnlyNumber() {
        return deviceCodeOnlyNumber;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    public Long getId() {
        return id;
    }

    public Double getLatitud() {
        return latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public Boolean getPhysicalSensor() {
        return isPhysicalSensor;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Zone getZona() {
        return zona;
    }
    //FIN GETTERS

    //INICIO IS
    public Boolean isFree(){
        // Exact, case-sensitive match on FREE; equals is called on status itself, so status must
        // be set before this is called.
        return status.equals("FREE");
    }
    //FIN IS

    //INICIO SETTERS
    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceCodeOnlyNumber(Long deviceCodeOnlyNumber) {
        this.deviceCodeOnlyNumber = deviceCodeOnlyNumber;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public void setPhysicalSensor(Boolean physicalSensor) {
        isPhysicalSensor = physicalSensor;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZona(Zone zona) {
        this.zona = zona;
    }
    //FIN SETTERS

    //INICIO METODOS OVERRIDE CLASS
    @Override
    public String toString() {
        return this.getExternalDeviceId();
    }
    //FIN METODOS OVERRIDE CLASS
}
