/*
 * Checks three rules of PIOConfig with plain JUnit and no Android runtime. loadDefaults must bring
 * every setting a setter changed back to what a new instance holds. getDefaultPhotoSource must
 * pick a source from the photo source list by the default source's id. The product id set from the
 * app must not depend on the live or live-testing flags. Each test builds its own configurations,
 * so the tests share no state.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import print.io.photosource.PhotoSource;
import print.io.piopublic.ProductType;
import print.io.piopublic.SideMenuButton;

/**
 * The rules of PIOConfig: reset to defaults, the default photo source, the product id from the app.
 */
public class PIOConfigTest {

	@Test
	public void loadDefaultsResetsWhatSettersChanged() {
		// A new instance is the reference for the defaults, so the test does not hard-code each
		// default value and keeps passing if a default changes.
		PIOConfig fresh = new PIOConfig();
		PIOConfig config = new PIOConfig();
		config.setSideMenuEnabled(false);
		config.setSideMenuButtonsTop(Arrays.asList(SideMenuButton.HELP));
		config.setCountryCode("DE");
		config.setHelpUrl("http://help.example");
		config.setCoastersType(4);
		config.setProductFromApp(ProductType.MUG);
		config.setPhotoSources(Arrays.asList(new PhotoSource(3)));
		config.setDefaultPhotoSource(new PhotoSource(3));

		config.loadDefaults();

		assertEquals(fresh.isSideMenuEnabled(), config.isSideMenuEnabled());
		assertEquals(fresh.getSideMenuButtonsTop(), config.getSideMenuButtonsTop());
		assertEquals(fresh.getCountryCode(), config.getCountryCode());
		assertEquals(fresh.getHelpUrl(), config.getHelpUrl());
		assertEquals(fresh.getCoastersType(), config.getCoastersType());
		// -1 is the id when no product was set from the app, the same value productIdFromApp
		// expects from a new instance.
		assertEquals(-1, config.getProductIdFromApp());
		// The photo sources and the default source go back to null, not to an empty list.
		assertNull(config.getPhotoSources());
		assertNull(config.getDefaultPhotoSource());
	}

	@Test
	public void defaultPhotoSource() {
		PIOConfig config = new PIOConfig();
		PhotoSource first = new PhotoSource(7);
		PhotoSource second = new PhotoSource(7);

		// no default id
		config.setPhotoSources(Arrays.asList(first));
		// A list alone gives no default: with no default source set, the lookup yields null even
		// though the list holds a source.
		assertNull(config.getDefaultPhotoSource());

		config.setDefaultPhotoSource(first);
		// Both a null list and an empty list must give null, so the lookup handles each before it
		// searches.
		config.setPhotoSources(null);
		assertNull(config.getDefaultPhotoSource());
		config.setPhotoSources(new ArrayList<PhotoSource>());
		assertNull(config.getDefaultPhotoSource());

		// no source with the id
		config.setPhotoSources(Collections.singletonList(new PhotoSource(8)));
		assertNull(config.getDefaultPhotoSource());

		// two sources with the id: the first wins
		config.setPhotoSources(Arrays.asList(new PhotoSource(8), first, second));
		// The lookup matches by id in list order: the id-8 source is skipped and first, the
		// earlier of the two id-7 sources, is returned. Setting second as the default changes
		// nothing, because its id is also 7.
		assertSame(first, config.getDefaultPhotoSource());
		config.setDefaultPhotoSource(second);
		assertSame(first, config.getDefaultPhotoSource());
	}

	@Test
	public void productIdFromApp() {
		PIOConfig config = new PIOConfig();
		assertEquals(-1, config.getProductIdFromApp());

		config.setProductFromApp(ProductType.PHONE_CASE);
		// Setting the live flag and then the live-testing flag leaves the id unchanged, so neither
		// flag switches to another id table.
		assertEquals(Constants.ProductIds.PHONE_CASE, config.getProductIdFromApp());
		config.setLiveApplication(true);
		assertEquals(Constants.ProductIds.PHONE_CASE, config.getProductIdFromApp());
		config.setLiveApplication(false);
		config.setLiveTestingApplication(true);
		assertEquals(Constants.ProductIds.PHONE_CASE, config.getProductIdFromApp());
	}
}
