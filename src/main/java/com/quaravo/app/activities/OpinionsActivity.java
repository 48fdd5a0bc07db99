/*
 * Hosts an OpinionsFragment in the product layout's container under a toolbar whose close icon
 * finishes the screen. The intent's extras become the fragment's arguments, and an empty menu is
 * inflated so the toolbar shows no actions.
 */
package com.quaravo.app.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.quaravo.app.R;
import com.quaravo.app.fragments.OpinionsFragment;

public class OpinionsActivity extends BaseActivity
{
	/**
	 * Set only on first creation; after recreation it stays null while the restored fragment lives
	 * under the "opinions_fragment" tag.
	 */
	private OpinionsFragment opinionsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Reuses the product screen layout, whose product_fragment container receives the opinions
        // fragment.
        setContentView(R.layout.product_layout);
    	super.onCreate(savedInstanceState);

    	overridePendingTransition(0, 0);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_pane_close);
        toolbar.setBackgroundColor(getResources().getColor(R.color.appbackground));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A recreated screen gets its opinions fragment back from the saved state.
        if (savedInstanceState == null) {
            opinionsFragment = new OpinionsFragment();
            opinionsFragment.setArguments(intentToFragmentArguments(getIntent()));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.product_fragment, opinionsFragment, "opinions_fragment");
            ft.commit();
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }
}
