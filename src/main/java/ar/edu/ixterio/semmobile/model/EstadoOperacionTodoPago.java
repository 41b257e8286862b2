/*
 * Records the state of one payment operation as a mutable bean: amount, fine id and type, plate,
 * status and timestamp text, a type, a url, and the operation id with the status code and message
 * from the payment channel. Each field starts null, and its getter and setter only read and write
 * it.
 */
package ar.edu.ixterio.semmobile.model;

public class EstadoOperacionTodoPago {
	
	private Long fineId;
	private String fineType;
	private String licensePlate;
	/**
	 * The amount is a Long with no unit shown, and unboxing it while null throws
	 * NullPointerException.
	 */
	private Long monto;
	private String status;
	/**
	 * The timestamp is kept as text, so ordering or comparing operations by time needs parsing
	 * first.
	 */
	private String timestamp;
	private Long todoPagoOperationId;
	/**
	 * This status code is a String, unlike the int constants in ErrorCode, so it must be converted
	 * before it can be compared to them.
	 */
	private String todoPagoStatusCode;
	private String todoPagoStatusMessage;
	private String type;
	private String url;
	
	public Long getFineId() {
		return fineId;
	}
	public String getFineType() {
		return fineType;
	}
	public String getLicensePlate() {
		return licensePlate;
	}
	public Long getMonto() {
		return monto;
	}
	public String getStatus() {
		return status;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public Long getTodoPagoOperationId() {
		return todoPagoOperationId;
	}
	public String getTodoPagoStatusCode() {
		return todoPagoStatusCode;
	}
	public String getTodoPagoStatusMessage() {
		return todoPagoStatusMessage;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public void setFineId(Long fineId) {
		this.fineId = fineId;
	}
	public void setFineType(String fineType) {
		this.fineType = fineType;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}
	public void setMonto(Long monto) {
		this.monto = monto;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setTodoPagoOperationId(Long todoPagoOperationId) {
		this.todoPagoOperationId = todoPagoOperationId;
	}
	public void setTodoPagoStatusCode(String todoPagoStatusCode) {
		this.todoPagoStatusCode = todoPagoStatusCode;
	}
	public void setTodoPagoStatusMessage(String todoPagoStatusMessage) {
		this.todoPagoStatusMessage = todoPagoStatusMessage;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
