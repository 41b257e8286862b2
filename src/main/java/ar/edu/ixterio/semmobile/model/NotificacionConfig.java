/*
 * Notification settings: a pusher flag defaulting to false and an unread count defaulting to 0, so
 * neither starts null.
 */
package ar.edu.ixterio.semmobile.model;

public class NotificacionConfig {
	private Boolean pusher = false;
	private Integer sinLeer = 0;

	public Boolean getPusher() {
		return pusher;
	}

	public Integer getSinLeer() {
		return sinLeer;
	}

	public void setPusher(Boolean pusher) {
		this.pusher = pusher;
	}

	public void setSinLeer(Integer sinLeer) {
		this.sinLeer = sinLeer;
	}

}
