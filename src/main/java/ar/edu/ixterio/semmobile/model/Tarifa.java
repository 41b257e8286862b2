/*
 * Plain data holder for one tarifa: the list of Escalon steps plus nombreDia, inicioDia and
 * finDia, all kept as plain strings. The setters store whatever they receive, so nothing here
 * checks the order or format of those values.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.List;

public class Tarifa {

    private List<Escalon> escalones;
    private String finDia;
    private String inicioDia;
    private String nombreDia;

    //INICIO GETTERS
    public List<Escalon> getEscalones() {
        return escalones;
    }
    public String getFinDia() {
        return finDia;
    }
    public String getInicioDia() {
        return inicioDia;
    }
    public String getNombreDia() {
        return nombreDia;
    }
    //FIN GETTERS

    //INICIO SETTERS
    public void setEscalones(List<Escalon> escalones) {
        this.escalones = escalones;
    }
    public void setFinDia(String finDia) {
        this.finDia = finDia;
    }
    public void setInicioDia(String inicioDia) {
        this.inicioDia = inicioDia;
    }
    public void setNombreDia(String nombreDia) {
        this.nombreDia = nombreDia;
    }
    //FIN SETTERS
}
