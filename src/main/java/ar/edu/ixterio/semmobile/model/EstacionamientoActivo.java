/*
 * Holds one active parking session as a mutable bean: plate, time text, control number, progress
 * in seconds, infraction count, external device id, a Zona, and a flag for a newly started
 * session. Every field is a boxed type, so each getter returns null until it is set, except
 * inicioNuevo.
 */
package ar.edu.ixterio.semmobile.model;

public class EstacionamientoActivo {

    private Integer cantidadInfracciones;
    private String externalDeviceId;
    private String hora;
    /**
     * This starts as TRUE under both constructors, because field initializers run before
     * constructor bodies, and only setInicioNuevo changes it.
     */
    private Boolean inicioNuevo = Boolean.TRUE;
    private String matricula;
    private Long nroCtrl;
    private Long progresoEnSegundos;
    private Zona zona;

    public EstacionamientoActivo() {
        super();
    }

    /**
     * The plate comes first, then the time. Only those two are set, through the setters, so the
     * other fields stay null and inicioNuevo stays TRUE.
     */
    public EstacionamientoActivo(String matricula, String hora) {
        this.setHora(hora);
        this.setMatricula(matricula);
    }

    public Integer getCantidadInfracciones() {
        return cantidadInfracciones;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    public String getHora() {
        return hora;
    }

    public Boolean getInicioNuevo() {
        return inicioNuevo;
    }

    public String getMatricula() {
        return matricula;
    }

    public Long getNroCtrl() {
        return nroCtrl;
    }

    /**
     * Unboxing this into a long while it is unset throws NullPointerException.
     */
    public Long getProgresoEnSegundos() {
        return progresoEnSegundos;
    }

    public Zona getZona() {
        return zona;
    }

    public void setCantidadInfracciones(Integer cantidadInfracciones) {
        this.cantidadInfracciones = cantidadInfracciones;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setInicioNuevo(Boolean inicioNuevo) {
        this.inicioNuevo = inicioNuevo;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public void setNroCtrl(Long nroCtrl) {
        this.nroCtrl = nroCtrl;
    }

    public void setProgresoEnSegundos(Long progresoEnSegundos) {
        this.progresoEnSegundos = progresoEnSegundos;
    }

    public void setZona(Zona zona) {
        this.zona = zona;
    }

}
