/*
 * Holds an alarm's start and end times as "HH:mm" text, enabled flag, zone id, group id,
 * matricula, and two lists of day numbers. dias() renders the selected days as Spanish
 * abbreviations for display. getDiasSeleccionados and getDiasAQuitar give the selected and removed
 * days as comma-separated numbers. Equality rests on grupoId alone.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.ArrayList;

public class Alarma {
	private String inicio;
	private String fin;
	private Boolean habilitado;
	private Long zona;
	private Long grupoId;
	private ArrayList<Integer> dias;
    private ArrayList<Integer> diasQuitar;
	private String matricula;

	/**
	 * Defaults to 08:00–20:00, enabled, with an empty day list. diasQuitar, zona and grupoId stay
	 * null.
	 */
	public Alarma(){
		this.setDias(new ArrayList<Integer>());
		this.setInicio("08:00");
		this.setFin("20:00");
		this.setHabilitado(true);
	}

	public Alarma(String i,String f,Boolean h,Long z){
		this.setHabilitado(h);
		this.setDias(new ArrayList<Integer>());
		this.setInicio(i);
		this.setFin(f);
		this.setZona(z);
	}
	
	/**
	 * Maps 1..7 to Monday..Sunday abbreviations, each followed by ", ", then cuts at the last
	 * comma; for example [1,3] gives "lun., mié.". Other numbers are skipped, and a null or empty
	 * list gives "".
	 */
	public String dias(){
		String texto="";
		StringBuilder df = new StringBuilder("");
		if(this.getDias() != null && this.getDias().size()>0){
			for(Integer dia : this.getDias()){
				switch(dia){
				case 1:
					df.append("lun., ");
				break;
				case 2:
					df.append("mar., ");
				break;
				case 3:
					df.append("mié., ");
				break;
				case 4:
					df.append("jue., ");
				break;
				case 5:
					df.append("vie., ");
				break;
				case 6:
					df.append("sab., ");
				break;
				case 7:
					df.append("dom., ");
				break;
				}
			}
			texto = df.toString().substring(0, df.toString().lastIndexOf(","));
		}
		return texto;
	}

    @Override
    public boolean equals(Object o) {
        // Two Alarma objects are equal when their grupoId values are equal, so the argument's
        // grupoId must be non-null. Any other type falls back to identity.
        if ( o instanceof Alarma ) {
            Alarma a = (Alarma) o;

            return a.getGrupoId().equals(this.getGrupoId());
        } else {
            return super.equals(o);
        }
    }

    public ArrayList<Integer> getDias() { return dias; }

    /**
     * Joins diasQuitar with commas and no trailing comma, so [2,5] gives "2,5". diasQuitar must be
     * set first, since neither constructor creates it.
     */
    public String getDiasAQuitar ()
    {
        StringBuilder df = new StringBuilder("");
        if(this.getDiasQuitar().size() > 0){
            int i = 0;
            for(; i<this.getDiasQuitar().size()-1;i++){

                df.append(this.getDiasQuitar().get(i));
                df.append(",");
            }
            df.append(this.getDiasQuitar().get(i));
        }

        return df.toString();
    }

    public ArrayList<Integer> getDiasQuitar() { return diasQuitar; }

    /**
     * Same joining rule over dias; [1] gives "1" and an empty list gives "".
     */
    public String getDiasSeleccionados(){
		StringBuilder df = new StringBuilder("");
		if(this.getDias().size() > 0){
			int i = 0;
			for(; i<this.getDias().size()-1;i++){

				df.append(this.getDias().get(i));
				df.append(",");
			}
			df.append(this.getDias().get(i));
		}

		return df.toString();
	}
	public String getFin() {
		return fin;
	}

	public Long getGrupoId() {
		return grupoId;
	}

	public Boolean getHabilitado() {
		return habilitado;
	}

	public String getInicio() {
		return inicio;
	}

	public String getMatricula() {
		return matricula;
	}

	public Long getZona() {
		return zona;
	}

	public void setDias(ArrayList<Integer> dias) {
		this.dias = dias;
	}

	public void setDiasQuitar(ArrayList<Integer> diasQuitar) {
        this.diasQuitar = diasQuitar;
    }

	public void setFin(String fin) {
		this.fin = fin;
	}

	public void setGrupoId(Long grupoId) {
		this.grupoId = grupoId;
	}

	public void setHabilitado(Boolean habilitado) {
		this.habilitado = habilitado;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}

	public void setZona(Long zona) {
		this.zona = zona;
	}
	/**
	 * Shows the time range only, "08:00 - 20:00" for a default alarm.
	 */
	@Override
    public String toString() {
        return this.getInicio()+" - "+this.getFin();
    }

}
