/*
 * Runs BatchRequest against the HTTP API at the URL in the system property api.url and checks its
 * rules. Requests are queued on a batch by ApiRequests, the batch is executed, and each callback
 * and the batch's onFinished or onFailed records an event. event also notes whether it ran off the
 * main looper. waitFor and settle run the main looper, where the results are posted, and settle
 * gives late posts time to show up. The last test sends the product-ready mail and reads it back
 * from the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import print.io.ActivityAbout;
import print.io.TestSupport;
import print.io.beans.Product;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.network.RestClient;

/**
 * The batch rules of {@link BatchRequest} and the product-ready mail, against the API stand-in
 * (stubs/api_server.py, URL in the system property api.url).
 */
@RunWith(RobolectricTestRunner.class)
public class BatchRequestTest {

	private ActivityAbout activity;
	/** What happened, in order: callbacks, "finished", "failed"; each checks it runs on the UI thread. */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Set by any event that runs off the main looper; the tests assert it stayed false.
	 */
	private boolean offUiThread;

	@Before
	public void setUp() {
		// Starts the SDK without a product so the configuration with the API URL is kept for the
		// requests.
		TestSupport.startSdk(TestSupport.config(null));
		// ActivityAbout is the host because it offers cancelPendingRequests.
		activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
	}

	private void event(final String name) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			offUiThread = true;
		}
		events.add(name);
	}

	private BatchRequest newBatch() {
		// Each test's batch records finished or failed as its last event.
		return new BatchRequest(activity) {
			@Override
			public void onFinished() {
				event("finished");
			}

			@Override
			public void onFailed() {
				event("failed");
			}
		};
	}

	private <T> ApiCallback<T> callback(final String name) {
		return new ApiCallback<T>() {
			@Override
			public void onResponse(final T response) {
				event(name);
			}
		};
	}

	/** Lets background work end and runs what it posted, for a short while. */
	private static void settle() throws Exception {
		// About half a second of 20 ms sleeps, idling the main looper after each, so posts that
		// come late still land before the asserts.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void callbacksOnUiThreadThenFinishedIncludingRequestsQueuedFromACallback() throws Exception {
		final BatchRequest batch = newBatch();
		final List<Product> products = new ArrayList<Product>();
		ApiRequests.getProducts(batch, activity, new ApiCallback<ProductsResponse>() {
			@Override
			public void onResponse(final ProductsResponse response) {
				event("products");
				products.addAll(response.getProducts());
			}
		});
		ApiRequests.getProductVariants(6, batch, activity, new ApiCallback<ProductVariantsResponse>() {
			@Override
			public void onResponse(final ProductVariantsResponse response) {
				event("variants");
				// queued while the batch runs: onFinished waits for it
				ApiRequests.getProductBuildInfo(response.getProductVariants().get(0).getSku(), batch, activity,
						BatchRequestTest.this.<ProductBuildInfoResponse>callback("buildinfo"));
			}
		});
		batch.execute();

		TestSupport.waitFor("finished", () -> events.contains("finished"));
		settle();
		assertFalse(offUiThread);
		// Three callbacks and finished. The build info request was queued from inside the variants
		// callback, yet it still runs before finished.
		assertEquals(4, events.size());
		assertTrue(events.containsAll(Arrays.asList("products", "variants", "buildinfo")));
		assertTrue(events.indexOf("buildinfo") > events.indexOf("variants"));
		assertEquals("finished", events.get(3));
		// The server answers with 17 products.
		assertEquals(17, products.size());
	}

	@Test
	public void failedRequestIsLoggedAndSkippedWhileTheOthersGoOn() throws Exception {
		ShadowLog.clear();
		final BatchRequest batch = newBatch();
		// Product 99 is unknown to the server, which answers 404. The batch logs it under the tag
		// BatchRequest, skips the callback and goes on.
		ApiRequests.getProductVariants(99, batch, activity, this.<ProductVariantsResponse>callback("unknown"));
		ApiRequests.getProducts(batch, activity, this.<ProductsResponse>callback("products"));
		batch.execute();

		TestSupport.waitFor("finished", () -> events.contains("finished"));
		settle();
		assertEquals(Arrays.asList("products", "finished"), events);
		boolean logged = false;
		for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("BatchRequest")) {
			logged |= item.msg.contains("404");
		}
		assertTrue(logged);
	}

	@Test
	public void cancelOfRunningBatchCallsOnFailedAndDropsLateResponses() throws Exception {
		final BatchRequest batch = newBatch();
		ApiRequests.getProducts(batch, activity, this.<ProductsResponse>callback("products"));
		batch.execute();
		// the responses can only reach the UI thread when it runs its queue, after the cancel
		batch.cancel();

		// The cancel ran before the looper was idled, so no response could arrive first.
		TestSupport.waitFor("failed", () -> events.contains("failed"));
		settle();
		// Only failed is recorded. The products response that arrives after the cancel is dropped.
		assertEquals(Collections.singletonList("failed"), events);
		assertFalse(offUiThread);
	}

	@Test
	public void cancelOfEndedOrNeverStartedBatchDoesNothing() throws Exception {
		final BatchRequest batch = newBatch();
		ApiRequests.getProducts(batch, activity, this.<ProductsResponse>callback("products"));
		batch.execute();
		TestSupport.waitFor("finished", () -> events.contains("finished"));
		// Cancelling a finished batch, or one that was never executed, records no failed event.
		batch.cancel();
		newBatch().cancel();
		settle();
		assertEquals(Arrays.asList("products", "finished"), events);
	}

	@Test
	public void cancelPendingRequestsCancelsTheScreensRunningBatch() throws Exception {
		final BatchRequest batch = newBatch();
		ApiRequests.getShipPriceEstimate(1, batch, activity, this.<ShipPriceEstimateResponse>callback("estimate"));
		batch.execute();
		// The host's cancelPendingRequests reaches the batch that was built with this activity.
		activity.cancelPendingRequests();

		TestSupport.waitFor("failed", () -> events.contains("failed"));
		settle();
		assertEquals(Collections.singletonList("failed"), events);
	}

	@Test
	public void productReadyMailReachesTheServer() throws Exception {
		// nanoTime makes the address unique, so mails left by earlier runs on the same server
		// cannot match.
		final String email = "ready" + System.nanoTime() + "@example.com";
		final Product product = new Product(new JSONObject().put("Id", 16).put("Name", "Acrylic Block")
				.put("ProductImages", new JSONArray())
				.put("PriceInfo", new JSONObject().put("Price", 39.99).put("FormattedPrice", "$39.99"))
				.put("Info", new JSONArray()).put("IsComingSoon", true));

		// run() is called on the test thread, so the mail is sent before the read below.
		RestClient.productReadyMail(email, product).run();

		final JSONArray mails = RestClient.get(System.getProperty("api.url"), "/productreadymail", new LinkedHashMap<String, String>())
				.getJSONArray("Mails");
		boolean found = false;
		for (int i = 0; i < mails.length(); i++) {
			final JSONObject mail = mails.getJSONObject(i);
			// The mail must carry both this address and product id 16.
			found |= email.equals(mail.getString("Email")) && mail.getInt("ProductId") == 16;
		}
		assertTrue(found);
	}
}
