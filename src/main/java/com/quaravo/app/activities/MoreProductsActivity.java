/*
 * Shows a product list fragment under a toolbar whose title depends on which key the launching
 * intent carries, and routes item taps to a product page or to a new instance of itself. The title
 * comes from the first key found among similars, morefromdeveloper, history, wishlist,
 * subscription and prodsubscription. The two subscription keys also record the id that
 * selectedProduct forwards. The intent's extras go unchanged to SubSectionFragment as its
 * arguments, so the fragment sees the same key that chose the title.
 */
package com.quaravo.app.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quaravo.app.AppConstants;
import com.quaravo.app.R;
import com.quaravo.app.fragments.SubSectionFragment;
import com.quaravo.app.models.Product;
import com.quaravo.app.ui.MarqueeToolbar;

public class MoreProductsActivity extends BaseActivity implements SubSectionFragment.OnProductClickListener {

    private String TAG = MoreProductsActivity.class.getSimpleName();

    private MarqueeToolbar toolbar;
    /**
     * Set by either subscription key in onCreate and read by selectedProduct to decide whether to
     * attach subscriptionID.
     */
    private boolean isFromSubscription = false;
    private String subscriptionID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.more_layout);
        super.onCreate(savedInstanceState);
        isFromSubscription = false;
        // Suppresses the window animation for this activity's entrance.
        overridePendingTransition(0, 0);
        toolbar = (MarqueeToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_up_white);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAfterTransition reverses a shared-element entrance where the platform
                // supports it and simply finishes otherwise.
                android.support.v4.app.ActivityCompat.finishAfterTransition(MoreProductsActivity.this);
            }
        });

        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            if (b != null) {
                // The logo is hidden whenever extras exist, even when no known key matches, which
                // leaves the title unset.
                ImageView ivLogo = (ImageView)toolbar.findViewById(R.id.ivLogo);
                if (ivLogo!=null)
                    ivLogo.setVisibility(View.GONE);

                // The first matching key wins, so an intent carrying both history and wishlist
                // gets the history title.
                if (b.containsKey("similars"))    toolbar.setTitle(getResources().getString(R.string.similars));
                else if (b.containsKey("morefromdeveloper")) toolbar.setTitle(getResources().getString(R.string.more_from_developer));
                else if (b.containsKey("history")) toolbar.setTitle(getResources().getString(AppConstants.userOptionDataSet[1]));
                else if (b.containsKey("wishlist")) toolbar.setTitle(getResources().getString(AppConstants.userOptionDataSet[2]));
                else if (b.containsKey("subscription"))
                {
                    isFromSubscription = true;
                    subscriptionID = b.getString("subscription");
                    toolbar.setTitle(getResources().getString(R.string.my_subscriptions));
                }
                else if (b.containsKey("prodsubscription"))
                {
                    isFromSubscription = true;
                    subscriptionID = b.getString("prodsubscription");
                    toolbar.setTitle(getResources().getString(R.string.subscriptions_products));
                }
            }
        }
        // A recreated screen gets its list fragment back from the saved state.
        if (savedInstanceState == null) {
            SubSectionFragment fragment = new SubSectionFragment();
            fragment.setArguments(intentToFragmentArguments(getIntent()));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.list_fragment, fragment, "sub_fragment");
            ft.commit();
        }
    }

    @Override
    public void selectedProduct(Product prod,ImageView image)
    {
        Intent intent;
        // A null or empty type opens the product page, as "product" does; any other type, such as
        // "pack", opens a nested list keyed by prodsubscription with the item's product id.
        if (!TextUtils.isEmpty(prod.getType()))
        {
            if (prod.getType().equalsIgnoreCase("product"))
            {
                intent = new Intent(this, ProductActivity.class);
                intent.putExtra("product", prod);
            }
            else
            {
                intent = new Intent(this, MoreProductsActivity.class);
                intent.putExtra("prodsubscription", prod.getProductId());
            }
        }
        else
        {
            intent = new Intent(this, ProductActivity.class);
            intent.putExtra("product", prod);
        }
        // Forwards the id of the subscription this list came from to a product page. A nested
        // list gets only its own id under "prodsubscription".
        if (isFromSubscription && intent.hasExtra("product"))
            intent.putExtra("subscription",subscriptionID);


        // Before Lollipop there are no scene transitions, so a slide-in animation is used. From
        // Lollipop the tapped image is shared under the name "robot", which the target layout must
        // also use for the element to animate.
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP)
        {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.scale_in);
        }
        else
        {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MoreProductsActivity.this, image, "robot");
            ActivityCompat.startActivity(MoreProductsActivity.this, intent, options.toBundle());
        }
    }

}
