package print.io.photosource;

import java.io.Serializable;

/**
 * A source of photos (a photo service), known by its service id.
 */
public class PhotoSource implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier still read back while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id of the photo service.
	 */
	private final int serviceId;

	public PhotoSource(int serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * Gets the id of the photo service.
	 * 
	 * @return the service id.
	 */
	public int getServiceId() {
		return serviceId;
	}
}
