package print.io.beans;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo chosen by the user. Its image URL is a URI (file:// or content://) that the content resolver can read.
 * Two photos are equal when their image URL is the same. It parcels the JSON it is made of.
 */
public class GenericPhoto implements Parcelable {

	/** The image URL of the photo. */
	private String imageUrl;

	/** Index of the photo in the user's selection. */
	private int indexOfPhoto;

	/** Path of the local copy of the image made by the photo loader, or null. */
	private String localPath;

	public GenericPhoto(String imageUrl, int indexOfPhoto) {
		this.imageUrl = imageUrl;
		this.indexOfPhoto = indexOfPhoto;
	}

	public GenericPhoto(JSONObject json) throws JSONException {
		// getString throws JSONException when ImageUrl is missing; a missing IndexOfPhoto reads as
		// 0.
		this.imageUrl = json.getString("ImageUrl");
		this.indexOfPhoto = json.optInt("IndexOfPhoto");
		// isNull is true both for a missing key and for JSON null, so either gives a null path.
		this.localPath = json.isNull("LocalPath") ? null : json.optString("LocalPath", null);
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ImageUrl", imageUrl);
			json.put("IndexOfPhoto", indexOfPhoto);
			// A null path is left out and reads back as null.
			if (localPath != null) {
				json.put("LocalPath", localPath);
			}
		} catch (JSONException e) {
			// put throws only for a null name or a non-finite number, neither of which occurs
			// here.
			throw new IllegalStateException(e);
		}
		return json;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getIndexOfPhoto() {
		return indexOfPhoto;
	}

	/**
	 * @return The path of the local copy of the image, or null when none was made.
	 */
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Opens the image at the image URL: through the content resolver, or as a file path when the URL has no scheme.
	 *
	 * @param context Context whose content resolver reads the image
	 * @return The stream of the image
	 * @throws IOException When the image can't be opened
	 */
	public InputStream openImageStream(Context context) throws IOException {
		if (imageUrl == null) {
			throw new IOException("The photo has no image URL.");
		}
		Uri uri = Uri.parse(imageUrl);
		// A string without a scheme is opened as a plain file path.
		if (uri.getScheme() == null) {
			return new FileInputStream(imageUrl);
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		// A null stream from the resolver becomes an IOException, so callers handle a single
		// failure path.
		if (in == null) {
			throw new IOException("Could not open " + imageUrl);
		}
		return in;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GenericPhoto)) {
			return false;
		}
		// Only the URL counts: index and local path are ignored, so contains and remove match the
		// same image at any index.
		String otherUrl = ((GenericPhoto) o).imageUrl;
		return imageUrl == null ? otherUrl == null : imageUrl.equals(otherUrl);
	}

	@Override
	public int hashCode() {
		// Uses the URL only, to stay consistent with equals.
		return imageUrl == null ? 0 : imageUrl.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The photo is parcelled as a single JSON string, and createFromParcel parses it back.
		// Malformed JSON there throws IllegalStateException.
		dest.writeString(toJson().toString());
	}

	public static final Parcelable.Creator<GenericPhoto> CREATOR = new Parcelable.Creator<GenericPhoto>() {
		@Override
		public GenericPhoto createFromParcel(Parcel source) {
			try {
				return new GenericPhoto(new JSONObject(source.readString()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public GenericPhoto[] newArray(int size) {
			return new GenericPhoto[size];
		}
	};
}
