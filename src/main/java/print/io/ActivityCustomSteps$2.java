package print.io;

import unnamed.ApiRequests;
import unnamed.Utils;

/**
 * Loads the product data for the PRODUCT_ID in the intent as one batch request.
 */
class ActivityCustomSteps$2 implements Runnable {
    int productId;
    final ActivityCustomSteps activity;

    ActivityCustomSteps$2(ActivityCustomSteps activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showLoading();
        // A batch still running from an earlier load is cancelled before a new one replaces it.
        if (this.activity.fetchTask != null) {
            this.activity.fetchTask.cancel();
        }
        this.activity.cancelPendingRequests();
        this.productId = this.activity.getIntent().getIntExtra("PRODUCT_ID", -1);
        // A missing id (-1) or an id with no known product type ends the activity before any
        // request is made.
        if (this.productId == -1 || Utils.getProductType(this.productId) == null) {
            ActivityCustomSteps.log.error("Product ID must be defined for this activity.");
            this.activity.finish();
            return;
        }
        this.activity.fetchTask = new ActivityCustomSteps$2$1(this, this.activity);
        // Both requests are queued on the batch before execute, so onFinished runs once
        // after both.
        ApiRequests.getProducts(this.activity.fetchTask, this.activity, new ActivityCustomSteps$2$2(this));
        ApiRequests.getProductVariants(this.productId, this.activity.fetchTask, this.activity, new ActivityCustomSteps$2$3(this));
        this.activity.fetchTask.execute();
        this.activity.hideLoading();
    }
}
