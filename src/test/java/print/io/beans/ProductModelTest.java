/*
 * Checks the design model that the customize screens build on, without network or drawing. A
 * ProductBuildOption parsed from OPTION_JSON gives two pages, or Spaces. Page 0 holds image layers
 * a and b and text layer t. Page 1 holds only a text layer. put fills a layer's container
 * directly, skipping decoding. The tests cover when a page counts as full or empty, photo removal,
 * fresh pages per call, a design parcelled after its bitmaps are stripped, and clones of layers
 * and cart items that do not share editable state.
 */
package print.io.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;

/**
 * The rules of the design model that the customize screens rest on: when a page is full or empty, removing a
 * photo, fresh pages from a build option, parcelling a design and copying a cart item.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductModelTest {

	/** A build option with two pages: page 0 has two image layers and a text layer, page 1 only a text layer. */
	private static final String OPTION_JSON = "{\"Name\":\"Classic\",\"Spaces\":["
			+ "{\"Index\":0,\"Description\":\"Front\",\"Width\":200,\"Height\":100,\"TemplateUrl\":null,\"Layers\":["
			+ "{\"Id\":\"a\",\"Type\":\"Image\",\"X\":0,\"Y\":0,\"Width\":100,\"Height\":100},"
			+ "{\"Id\":\"t\",\"Type\":\"Text\",\"X\":0,\"Y\":0,\"Width\":50,\"Height\":10},"
			+ "{\"Id\":\"b\",\"Type\":\"Image\",\"X\":100,\"Y\":0,\"Width\":100,\"Height\":100}]},"
			+ "{\"Index\":1,\"Description\":\"Back\",\"Width\":200,\"Height\":100,\"TemplateUrl\":\"http://x/t.png\","
			+ "\"Layers\":[{\"Id\":\"t2\",\"Type\":\"Text\",\"X\":0,\"Y\":0,\"Width\":50,\"Height\":10}]}]}";

	/**
	 * Parsed again on each call, so each test gets pages no other test has changed.
	 */
	private static ProductBuildOption option() throws Exception {
		return new ProductBuildOption(new JSONObject(OPTION_JSON));
	}

	private static Bitmap bitmap() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Sets the photo and a 4x4 bitmap as a successful decode would, without reading any file.
	 */
	private static void put(Layer layer, GenericPhoto photo) {
		layer.getContainer().photoData = photo;
		layer.getContainer().bitmap = bitmap();
	}

	@Test
	public void fullAndEmptyCountOnlyImageLayers() throws Exception {
		Space space = option().getSpaceResponses().get(0);
		assertEquals(2, space.getImageLayersCount());
		// A text layer has no container, so code that walks the layers must skip null containers.
		assertNull(space.getLayerById("t").getContainer());
		assertTrue(space.isEmpty());
		// Full and empty count image layers only: with both empty the page is empty, with one
		// filled it is neither, and with both filled it is full.
		assertFalse(space.isFull());

		put(space.getLayerById("a"), new GenericPhoto("file:///p1.png", 0));
		assertFalse(space.isEmpty());
		assertFalse(space.isFull());

		put(space.getLayerById("b"), new GenericPhoto("file:///p2.png", 1));
		assertFalse(space.isEmpty());
		assertTrue(space.isFull());

		// A page without image layers holds nothing and needs nothing.
		Space textOnly = option().getSpaceResponses().get(1);
		assertTrue(textOnly.isEmpty());
		// With no image layers a page is empty and full at the same time, so it neither blocks
		// checkout nor holds photos.
		assertTrue(textOnly.isFull());
		assertEquals(0, textOnly.getImageLayersCount());

		// Both results match the smaller of the width and height ratios against the 200x100 page:
		// min(200/200, 300/100) = 1 and min(400/200, 50/100) = 0.5.
		assertEquals(1f, space.calculateGlobalScale(200, 300), 1e-6f);
		assertEquals(0.5f, space.calculateGlobalScale(400, 50), 1e-6f);
	}

	@Test
	public void removePhotoClearsEveryLayerHoldingIt() throws Exception {
		Space space = option().getSpaceResponses().get(0);
		GenericPhoto photo = new GenericPhoto("file:///p1.png", 0);
		put(space.getLayerById("a"), photo);
		put(space.getLayerById("b"), new GenericPhoto("file:///p2.png", 1));

		// Index 7 differs from the stored index 0, yet layer a is cleared, photo and bitmap,
		// because the URL matches. Layer b's other URL stays.
		space.removePhoto(new GenericPhoto("file:///p1.png", 7));
		assertNull(space.getLayerById("a").getContainer().photoData);
		assertNull(space.getLayerById("a").getContainer().bitmap);
		assertEquals("file:///p2.png", space.getLayerById("b").getContainer().photoData.getImageUrl());

		put(space.getLayerById("a"), photo);
		put(space.getLayerById("b"), photo);
		// The same photo in two layers is removed from both, leaving the page empty.
		space.removePhoto(photo);
		assertTrue(space.isEmpty());
	}

	@Test
	public void buildOptionGivesFreshPagesEachCall() throws Exception {
		ProductBuildOption option = option();
		assertEquals("Classic", option.getName());
		List<Space> first = option.getSpaceResponses();
		List<Space> second = option.getSpaceResponses();
		assertEquals(2, first.size());
		assertNotSame(first.get(0), second.get(0));
		// Each call builds new page and container objects, so filling one list's pages cannot leak
		// into another.
		assertNotSame(first.get(0).getLayerById("a").getContainer(), second.get(0).getLayerById("a").getContainer());

		put(first.get(0).getLayerById("a"), new GenericPhoto("file:///p1.png", 0));
		first.get(0).setQuantity(4);
		assertTrue(second.get(0).isEmpty());
		// The untouched page keeps the default quantity of 1.
		assertEquals(1, second.get(0).getQuantity());
		assertTrue(option.getSpaceResponses().get(0).isEmpty());
	}

	@Test
	public void designSurvivesParcelWithPhotosButNoBitmaps() throws Exception {
		List<Space> spaces = option().getSpaceResponses();
		Space front = spaces.get(0);
		put(front.getLayerById("a"), new GenericPhoto("content://media/1", 3));
		front.setGlobalScale(2.5f);
		front.setQuantity(4);
		CustomizeProduct design = new CustomizeProduct(spaces);
		design.setProductPreviewBitmapUrl("/files/previews/p.png");

		// Stripped before parcelling: bitmaps are dropped and photo data is kept, so the parcel
		// carries photos but no pixels.
		design.stripBitmaps();
		assertNull(front.getLayerById("a").getContainer().bitmap);
		assertEquals("content://media/1", front.getLayerById("a").getContainer().photoData.getImageUrl());

		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(design, 0);
		// Rewinds the parcel so the read starts at the written design.
		parcel.setDataPosition(0);
		CustomizeProduct copy = parcel.readParcelable(CustomizeProduct.class.getClassLoader());
		parcel.recycle();

		assertEquals("/files/previews/p.png", copy.getProductPreviewBitmapUrl());
		assertEquals(2, copy.getSpaces().size());
		Space copyFront = copy.getSpaces().get(0);
		assertEquals("Front", copyFront.getDescription());
		assertEquals(2.5f, copyFront.getGlobalScale(), 0f);
		assertEquals(4, copyFront.getQuantity());
		assertEquals(3, copyFront.getLayers().size());
		Layer a = copyFront.getLayerById("a");
		assertSame(Layer.LayerType.IMAGE, a.getType());
		assertEquals(100, a.getWidth());
		// The expected photo has index 0 while the stored one has 3. Equality therefore ignores
		// the index, and the next line shows that the index survives parcelling.
		assertEquals(new GenericPhoto("content://media/1", 0), a.getContainer().photoData);
		assertEquals(3, a.getContainer().photoData.getIndexOfPhoto());
		assertNull(a.getContainer().bitmap);
		assertNull(copyFront.getLayerById("b").getContainer().photoData);
		assertSame(Layer.LayerType.TEXT, copyFront.getLayerById("t").getType());
		assertEquals("http://x/t.png", copy.getSpaces().get(1).getTemplateUrl());

		// A photo parcels its JSON, local copy included.
		GenericPhoto photo = new GenericPhoto("file:///p.png", 2);
		photo.setLocalPath("/cache/photo_1");
		// Round trip through JSON text, keeping the URL, the index and the local copy's path.
		GenericPhoto again = new GenericPhoto(new JSONObject(photo.toJson().toString()));
		assertEquals("file:///p.png", again.getImageUrl());
		assertEquals(2, again.getIndexOfPhoto());
		assertEquals("/cache/photo_1", again.getLocalPath());
	}

	@Test
	public void clonesKeepTheirOwnPhotos() throws Exception {
		// A cloned layer (the pillow's copied back side) has its own container.
		Space space = option().getSpaceResponses().get(0);
		Layer layer = space.getLayerById("a");
		put(layer, new GenericPhoto("file:///p1.png", 0));
		Layer clone = layer.clone();
		// The clone starts with the same photo but its own container, so clearing the clone's
		// photo leaves the original's.
		assertEquals(layer.getContainer().photoData, clone.getContainer().photoData);
		clone.getContainer().photoData = null;
		assertEquals("file:///p1.png", layer.getContainer().photoData.getImageUrl());

		// Editing the copy of a cart item leaves the stored item as it is.
		CartItem item = new CartItem(null, null, new CustomizeProduct(Arrays.asList(space)), -2, "/p.png", 2,
				9.99, 1);
		item.getSelectedPhotosNames().add("photo0");
		CartItem copy = item.clone();
		assertEquals(2, copy.getQuantity());
		// The copy gets its own design, so edits through it must not reach the stored item.
		assertNotSame(item.getCustomizeProduct(), copy.getCustomizeProduct());

		Space copySpace = copy.getCustomizeProduct().getSpaces().get(0);
		copySpace.removePhoto(new GenericPhoto("file:///p1.png", 0));
		// Replacing a page in the copy's list leaves the original's list, so the copy holds its
		// own list of pages.
		copy.getCustomizeProduct().getSpaces().set(0, option().getSpaceResponses().get(1));
		copy.setQuantity(5);
		copy.getSelectedPhotosNames().clear();

		// The original still holds its first page object, with its photo, quantity 2 and photo
		// names intact.
		assertSame(space, item.getCustomizeProduct().getSpaces().get(0));
		assertFalse(space.isEmpty());
		assertEquals(2, item.getQuantity());
		assertEquals(Arrays.asList("photo0"), item.getSelectedPhotosNames());
	}
}
