/*
 * Plain data holder for one segment: a color, a horarios text, a nombre and a list of Linea
 * objects. Its setters store values as given with no checks, so any field, the list included, may
 * be null.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.List;

public class Segmento {
    private String color;
    private String horarios;
    private List<Linea> lineas;
    private String nombre;

    //INICIO GETTERS
    public String getColor() {
        return color;
    }
    public String getHorarios() {
        return horarios;
    }
    public List<Linea> getLineas() {
        return lineas;
    }
    public String getNombre() {
        return nombre;
    }
    //FIN GETTERS

    //INICIO SETTERS
    public void setColor(String color) {
        this.color = color;
    }
    public void setHorarios(String horarios) {
        this.horarios = horarios;
    }
    public void setLineas(List<Linea> lineas) {
        this.lineas = lineas;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    //FIN SETTERS
}
