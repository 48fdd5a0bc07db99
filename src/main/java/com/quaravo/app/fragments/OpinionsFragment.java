/*
 * Shows a product's user opinions in a vertical list, loaded page by page through NetUtil.
 * onCreate takes the product id from the "id" argument, and onCreateView requests page 1 when that
 * argument is present. Each onCompleteOK either creates the OpinionsAdapter or appends the new
 * page to the existing one. It then installs a scroll listener that asks for the next page once
 * the last row comes into view.
 */
package com.quaravo.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaravo.app.AppConstants;
import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.adapters.OpinionsAdapter;
import com.quaravo.app.interfaces.IProductOpinionCallback;
import com.quaravo.app.models.UsersOpinions;
import com.quaravo.app.net.NetUtil;

public class OpinionsFragment extends Fragment implements IProductOpinionCallback {
	private RecyclerView					recyclerView;
	private LinearLayoutManager			layoutManager;
	/**
	 * Replaced in onCreate by the "id" argument string when that argument is present.
	 */
	private String					id	= "1";
	private String TAG = "OpinionsFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null && data.containsKey("id")) {
			String id = data.getString("id");
			this.id = id;
		}
	}

	private void setData(String prodId, int page){
		NetUtil.initProductOpinions(getActivity(), this, prodId, page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.opinions_layout, container, false);
		

		recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

		recyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Each new view (also one recreated from the back stack) asks for the first page, whose
		// answer gives it its adapter.
		if (getArguments() != null && getArguments().containsKey("id")) {
			setData(id,1);
		}

		return rootView;

	}

	@Override
	public void onCompleteOK(final UsersOpinions opinions) {

		// A null response is ignored, leaving the list and its scroll listener as they were.
		if (recyclerView != null && opinions != null) {

			final OpinionsAdapter adapter;
			// An existing adapter means a later page has arrived, so its opinions are appended
			// instead of replacing the list.
			if (recyclerView.getAdapter() != null ) {
				adapter = (OpinionsAdapter) recyclerView.getAdapter();
				adapter.addAll(opinions.getOpinions());
			} else {
				layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(layoutManager);
				adapter = new OpinionsAdapter(getActivity(), opinions.getOpinions());

				recyclerView.setAdapter(adapter);
			}

			
			// Al llegar al final de la lista pide la siguiente pagina
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

				// Each response installs a new listener that replaces the old one and has its own
				// flag, so a page triggers at most one request for the next page.
				boolean isLastChildVisible = false;

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

					// True when the adapter's last position is on screen.
					if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
							&& isLastChildVisible == false) {
						isLastChildVisible = true;
						
						int pages = opinions.getNumPages();
						
						// The next page is requested only when the total results exceed
						// MAX_RESULTS and the current page is below the page count; page 2 of 3
						// requests page 3, while page 3 of 3 requests nothing.
						if (opinions.getNumResults() > AppConstants.MAX_RESULTS) {
							int actualPage = opinions.getPage();
							if (actualPage < pages){
								setData(id,actualPage+1);	
							}
							
						}
						
					}

				}

			});
		}
		

	}

	@Override
	public void onCompleteWithError(String error) {
		// The alert needs an attached activity.
		if(isAdded()){
			((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, true);
		}
		


	}

}
