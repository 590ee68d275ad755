package print.io;

import unnamed.Utils;
import unnamed.BatchRequest;
import unnamed.Dialogs;

/**
 * Ends the batch fetch of the product, its variants and options, and starts the steps only when
 * all three arrived.
 */
class ActivityCustomSteps$2$1 extends BatchRequest {
    final ActivityCustomSteps$2 loader;

    @Override
    public void onFinished() {
        // An empty list of variants or options counts as a failed fetch, the same as a missing
        // product.
        if (loader.activity.product == null || Utils.isEmpty(loader.activity.variants) || Utils.isEmpty(loader.activity.productOptions)) {
            Dialogs.showError(loader.activity);
            ActivityCustomSteps.log.error("Something was not fetched by batch API call.");
            return;
        }
        ActivityCustomSteps.log.info("Data fetched successfully.");
        loader.activity.dataLoaded = true;
        loader.activity.initSteps();
    }

    @Override
    public void onFailed() {
        // A cancelled fetch, as when the activity is paused, closes the activity.
        loader.activity.finish();
    }

    ActivityCustomSteps$2$1(ActivityCustomSteps$2 loader, ActivitySideMenu menu) {
        super(menu);
        this.loader = loader;
    }
}
