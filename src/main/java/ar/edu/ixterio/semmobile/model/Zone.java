/*
 * Plain data holder for a zone as attached to a Sensor. Its codes, names and the desde and hasta
 * strings are stored and returned unchanged, with no validation. Sensor reads only idZona from it,
 * when it filters by zone.
 */
package ar.edu.ixterio.semmobile.model;

public class Zone {
    // PROPIEDADES DE CLASE
    private String codigoZonificacion;
    private String desde;
    private String hasta;
    /**
     * Compared with the selected zone's id in Sensor.aplicaFiltroPorZona. When a Zone is present
     * but its idZona is null, that filter rejects the sensor.
     */
    private Long idZona;
    private String nombre;
    private String nombreZona;
    private String nombreZonificacion;

    //INICIO GETTERS
    public String getCodigoZonificacion() {
        return codigoZonificacion;
    }

    public String getDesde() {
        return desde;
    }

    public String getHasta() {
        return hasta;
    }

    public Long getIdZona() {
        return idZona;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    public String getNombreZonificacion() {
        return nombreZonificacion;
    }
    //FIN GETTERS

    //INICIO SETTERS
    public void setCodigoZonificacion(String codigoZonificacion) {
        this.codigoZonificacion = codigoZonificacion;
    }

    public void setDesde(String desde) {
        this.desde = desde;
    }

    public void setHasta(String hasta) {
        this.hasta = hasta;
    }

    public void setIdZona(Long idZona) {
        this.idZona = idZona;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public void setNombreZonificacion(String nombreZonificacion) {
        this.nombreZonificacion = nombreZonificacion;
    }
    //FIN SETTERS


}
