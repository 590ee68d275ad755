package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;

/**
 * Picks the product with the requested id out of all fetched products.
 */
class ActivityCustomSteps$2$2 extends ApiCallback<ProductsResponse> {
    final ActivityCustomSteps$2 loader;

    @Override
    public void onResponse(ProductsResponse response) {
        // Leaves product as found by Product.findById; the batch end treats null as a failed
        // fetch.
        loader.activity.product = Product.findById(response.getProducts(), loader.productId);
    }

    ActivityCustomSteps$2$2(ActivityCustomSteps$2 loader) {
        super();
        this.loader = loader;
    }
}
