/*
 * Describes a stretch of street as a mutable bean: a code and an id, a place count, start and end
 * coordinates, the street, the streets between, and a zone name. All fields are boxed and start
 * null, and the getters and setters only read and write them.
 */
package ar.edu.ixterio.semmobile.model;

public class EstadoIncialBalde {
	private String code;
	/**
	 * The end point pairs with startLatitude and startLongitude below. Values are stored as given,
	 * with no check that latitudes lie in -90..90, that longitudes lie in -180..180, or that the
	 * two points differ.
	 */
	private Double endLatitude;
	private Double endLongitude;
	private Long id;
	/**
	 * This is an Integer, so reading it into an int before it is set throws NullPointerException.
	 */
	private Integer places;
	private Double startLatitude;
	private Double startLongitude;
	private String street;
	private String streetsBetween;
	private String zoneName;
	
	public String getCode() {
		return code;
	}
	public Double getEndLatitude() {
		return endLatitude;
	}
	public Double getEndLongitude() {
		return endLongitude;
	}
	public Long getId() {
		return id;
	}
	public Integer getPlaces() {
		return places;
	}
	public Double getStartLatitude() {
		return startLatitude;
	}
	public Double getStartLongitude() {
		return startLongitude;
	}
	public String getStreet() {
		return street;
	}
	public String getStreetsBetween() {
		return streetsBetween;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setEndLatitude(Double endLatitude) {
		this.endLatitude = endLatitude;
	}
	public void setEndLongitude(Double endLongitude) {
		this.endLongitude = endLongitude;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPlaces(Integer places) {
		this.places = places;
	}
	public void setStartLatitude(Double startLatitude) {
		this.startLatitude = startLatitude;
	}
	public void setStartLongitude(Double startLongitude) {
		this.startLongitude = startLongitude;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setStreetsBetween(String streetsBetween) {
		this.streetsBetween = streetsBetween;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
