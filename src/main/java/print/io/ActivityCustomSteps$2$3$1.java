package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ResponseCallback;

/**
 * The build info fetched in the batch for a single variant is not used here; onSkuSelected fetches
 * it again.
 */
class ActivityCustomSteps$2$3$1 extends ResponseCallback<ProductBuildInfoResponse> {
    final ActivityCustomSteps$2$3 variantsCallback;

    @Override
    public void onSuccess(ProductBuildInfoResponse response) {
    }

    ActivityCustomSteps$2$3$1(ActivityCustomSteps$2$3 variantsCallback) {
        super();
        this.variantsCallback = variantsCallback;
    }
}
