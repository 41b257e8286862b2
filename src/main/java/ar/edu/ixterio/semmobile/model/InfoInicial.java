/*
 * Wraps one list of InfoSlide items, semAndroid, with a plain getter and setter; the list starts
 * null.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.List;

public class InfoInicial {

    private List<InfoSlide> semAndroid;

    public List<InfoSlide> getSemAndroid() {
        return semAndroid;
    }

    public void setSemAndroid(List<InfoSlide> semAndroid) {
        this.semAndroid = semAndroid;
    }
}
