package print.io.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a product's description: a "Text" entry (paragraphs) or a "List" entry (rows under
 * a key, the key may be null).
 */
public class ProductInfo {

	private final String contentType;
	private final String key;
	private final String[] content;

	public ProductInfo(final JSONObject json) throws JSONException {
		contentType = json.getString("ContentType");
		// A missing key and an explicit JSON null both give null, so check the key before using
		// it.
		key = json.isNull("Key") ? null : json.getString("Key");
		// "ContentType" and "Content" are required. An empty "Content" gives a zero-length array,
		// not null.
		final JSONArray array = json.getJSONArray("Content");
		content = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			content[i] = array.getString(i);
		}
	}

	public String getContentType() {
		return contentType;
	}

	public String getKey() {
		return key;
	}

	public String[] getContent() {
		return content;
	}
}
