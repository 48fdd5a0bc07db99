package com.quaravo.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.quaravo.app.AppConstants;
import com.quaravo.app.R;
import com.quaravo.app.adapters.SubscriptionAdapter;
import com.quaravo.app.interfaces.IGetSubscriptionsCallback;
import com.quaravo.app.interfaces.IProductPurchaseStatusCallback;
import com.quaravo.app.models.PurchaseProduct;
import com.quaravo.app.models.subscriptions.AllSubscriptions;
import com.quaravo.app.models.subscriptions.Subscription;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.utils.Util;

/**
 * "Offers": the store's subscriptions and promotions. Buy asks the store; a subscription that is
 * not bought yet sends the user to its payment page. "More" lists its products.
 */
public class SubscriptionsActivity extends BaseActivity implements IGetSubscriptionsCallback,
		SubscriptionAdapter.ItemClickListener, SubscriptionAdapter.OnSubscriptionProductsListener,
		IProductPurchaseStatusCallback {

	private RecyclerView rvSubscriptions;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_subscriptions);
		super.onCreate(savedInstanceState);

		Toolbar toolbar = getActionBarToolbar();
		toolbar.setNavigationIcon(R.drawable.ic_up_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		rvSubscriptions = (RecyclerView) findViewById(R.id.rvSubscriptions);
		rvSubscriptions.setLayoutManager(new LinearLayoutManager(this));
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);

		NetUtil.getStorePromosAndSubscriptions(this, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_empty, menu);
		return true;
	}

	@Override
	public void onCompleteGetSubscriptionsOK(AllSubscriptions response) {
		progressBar.setVisibility(View.GONE);
		rvSubscriptions.setAdapter(new SubscriptionAdapter(this, response.getSubscriptions(), this, this));
	}

	@Override
	public void onCompleteGetSubscriptionsKO(String msg) {
		progressBar.setVisibility(View.GONE);
		createAlertInfo(this, msg, false);
	}

	/**
	 * Buy: the store answers with a PurchaseProduct; a subscription it does not report as bought
	 * opens its payment page in the browser, and nothing is granted here.
	 */
	@Override
	public void itemClicked(Subscription item) {
		if (!TextUtils.isEmpty(Util.getTokenFromPreferences(this))) {
			showDialog(getString(R.string.wait));
			NetUtil.getPurchaseSubscription(this, this, item.getId());
		} else {
			createAlertInfo(this, getString(R.string.must_be_logged), false);
		}
	}

	@Override
	public void onCompletePurchaseProductStatusOK(PurchaseProduct purchase) {
		hideDialog();
		if (purchase.isPurchasedOk() || purchase.isIsPurchased()) {
			createAlertInfo(this, getString(R.string.subscription_bought), false);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(purchase.getUrl())));
		}
	}

	@Override
	public void onCompletePurchaseProductStatusWithError(String generalError) {
		hideDialog();
		createAlertInfo(this, generalError, false);
	}

	@Override
	public void listProductsSubscriptionClicked(String subcriptionId) {
		Intent intent = new Intent(this, MoreProductsActivity.class);
		intent.putExtra(AppConstants.PRODSUBSCRIPTIONS, subcriptionId);
		startActivity(intent);
	}
}
