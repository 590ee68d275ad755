package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ApiCallback;

/**
 * The build info fetched in the batch for a single variant is not used here; onSkuSelected fetches
 * it again.
 */
class ActivityCustomSteps$2$3$1 extends ApiCallback<ProductBuildInfoResponse> {
    final ActivityCustomSteps$2$3 variantsCallback;

    @Override
    public void onResponse(ProductBuildInfoResponse response) {
    }

    ActivityCustomSteps$2$3$1(ActivityCustomSteps$2$3 variantsCallback) {
        super();
        this.variantsCallback = variantsCallback;
    }
}
