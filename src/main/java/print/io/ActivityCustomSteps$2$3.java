package print.io;

import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiRequests;
import unnamed.ApiCallback;

class ActivityCustomSteps$2$3 extends ApiCallback<ProductVariantsResponse> {
    final ActivityCustomSteps$2 loader;

    /**
     * Stores the variants and options; with exactly one variant its build info is also queued in
     * the same batch.
     */
    @Override
    public void onResponse(ProductVariantsResponse response) {
        loader.activity.variants = response.getProductVariants();
        loader.activity.productOptions = response.getProductOptions();
        // The null check keeps a missing variants list from failing here; the batch end reports it
        // instead.
        if (loader.activity.variants != null && loader.activity.variants.size() == 1) {
            ApiRequests.getProductBuildInfo(loader.activity.variants.get(0).getSku(), loader.activity.fetchTask, loader.activity, new ActivityCustomSteps$2$3$1(this));
        }
    }

    ActivityCustomSteps$2$3(ActivityCustomSteps$2 loader) {
        super();
        this.loader = loader;
    }
}
