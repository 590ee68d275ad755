/*
 * Shows the about screen and passes the screen name "About" to Analytics.trackScreen on every
 * resume. Leaving by the back key or by the back button's click handler plays the same left-in,
 * right-out slide animation.
 */
package print.io;

import android.os.Bundle;
import android.view.View;

import unnamed.Analytics;

public class ActivityAbout extends ActivitySideMenu
{
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    public void onClickBack(View pv_View)
    {
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.trackScreen(this, "About");
    }
}
