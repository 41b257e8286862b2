/*
 * A social network entry identified by code, with a url and an enabled flag that may be null.
 */
package ar.edu.ixterio.semmobile.model;

public class RedSocial {
	private String code;
	private String url;
	private Boolean enabled;

	public RedSocial(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses code only, so differences in url or enabled are ignored; a null code is
		// equal to nothing.
		return obj instanceof RedSocial && code != null && code.equals(((RedSocial) obj).code);
	}

	@Override
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}
}
