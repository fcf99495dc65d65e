/*
 * Shows a consumer's bill or payment history as a paged list, chosen by the integer "type" extra
 * (1 for bills, 2 for payments), with keyword search and an invoice page opened in the browser.
 * The first page arrives as a serialized response in the launching intent. displayAllBills works
 * out the page count from it and fills BillPaginationAdapter. A scroll listener then calls
 * loadNextPage through the shared currentPage, isLoading and isLastPage fields. Search and the
 * error view's retry button each fetch page one again and reset those fields, and every request
 * sends the session values read in sessionDetails.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velnobex.meghaconsumerportel.Adapter.BillPaginationAdapter;
import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Bill;
import com.velnobex.meghaconsumerportel.Model.Retrofit.BillDetails;
import com.velnobex.meghaconsumerportel.Model.Retrofit.BillHistory;
import com.velnobex.meghaconsumerportel.NetworkInterceptor.NoConnectivityException;
import com.velnobex.meghaconsumerportel.PaginationScrollListener;
import com.velnobex.meghaconsumerportel.R;
import com.velnobex.meghaconsumerportel.Retrofit.ApiClient;
import com.velnobex.meghaconsumerportel.Retrofit.ApiInterface;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import es.dmoral.toasty.Toasty;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillHistoryActivity extends AppCompatActivity implements BillPaginationAdapter.OnItemClick
{
	Context mContext = BillHistoryActivity.this;
	ArrayList<Bill> listBill = new ArrayList<>();

	Toolbar toolBar;
	ApiInterface apiInterface;

	/**
	 * Filled from shared preferences in sessionDetails; any key that is missing becomes an empty
	 * string rather than null.
	 */
	String consumerId, consumerNum, consumerName, consumerMobile, consumerType, searchKeyword, token;

	TextView noRecordTV;

	private static final int PAGE_START = 1;
	private static final String TAG = "BillHistoryActivity";

	/**
	 * Read by the scroll listener so that no second page request starts while one is in flight;
	 * cleared when a page response is handled.
	 */
	private boolean isLoading = false;
	private boolean isLastPage = false;
	/**
	 * Number of pages of size records, worked out from the server's count; it is updated whenever
	 * a search response arrives.
	 */
	private int TOTAL_PAGES;
	private int currentPage = PAGE_START;
	/**
	 * Page size sent with every list request and used as the divisor for TOTAL_PAGES.
	 */
	private int records = 10;
	/**
	 * 1 for bill history and 2 for payment history; it picks the endpoint, the list getter and the
	 * toolbar title.
	 */
	int type;
	String navTitle;
	int itemPosition;

	RecyclerView recyclerView;
	ProgressBar progressBar;
	LinearLayoutManager linearLayoutManager;
	BillPaginationAdapter billPaginationAdapter;

	LinearLayout errorLayout;
	Button btnRetry;
	TextView txtError;

	private int totalCount;
	/**
	 * Held as a Double so the division by records is done in floating point and can be rounded up
	 * with Math.ceil.
	 */
	private Double totalRecordsCount;

	SharedPreferences sharedPreferences;

	CoordinatorLayout coordinatorLayout;

	BillHistory.BillHistoryResponse billHistoryResponse;

	MaterialSearchView materialSearchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_history);
		// Runs first because the list and search requests below send consumerId, consumerNum and
		// token.
		sessionDetails();

		toolBar = findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);

		coordinatorLayout = findViewById(R.id.coordinatorLayout);

		// With no extras, type stays 0 and billHistoryResponse stays null, so displayAllBills does
		// nothing and the title is empty.
		if (getIntent().getExtras() != null)
		{
			type = getIntent().getIntExtra("type", 0);
			if (getIntent().getSerializableExtra("bill_history") != null)
			{
				billHistoryResponse = (BillHistory.BillHistoryResponse) getIntent().getSerializableExtra("bill_history");
			}
		}

		listBill.clear();
		// Views must be looked up before displayAllBills uses recyclerView and btnRetry.
		initialization();
		displayAllBills(billHistoryResponse);
		// Must run in onCreate because onCreateOptionsMenu hands the search menu item to
		// materialSearchView.
		searchViewCode();
		navBar();
	}

	private void sessionDetails() {
		sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE);
		consumerNum = sharedPreferences.getString(getString(R.string.consumer_number), "");
		consumerId = sharedPreferences.getString(getString(R.string.consumer_id), "");
		Log.e("Consumer ID and type ", "Number " + consumerNum + " Consumer id " + consumerId);
		consumerType = sharedPreferences.getString(getString(R.string.consumer_type), "");
		consumerName = sharedPreferences.getString(getString(R.string.consumer_name), "");
		consumerMobile = sharedPreferences.getString(getString(R.string.consumer_mobile), "");
		token = sharedPreferences.getString(getString(R.string.token), "");
	}

	private void initialization() {

		recyclerView = findViewById(R.id.recyclerView);
		errorLayout = findViewById(R.id.error_layout);
		btnRetry = findViewById(R.id.error_btn_retry);
		txtError = findViewById(R.id.error_txt_cause);
		linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		noRecordTV = findViewById(R.id.noRecordTV);
		progressBar = findViewById(R.id.progressBar);

	}

	private void navBar() {
		switch (type) {
			case 1:
				navTitle = "Bill History";
				break;
			case 2:
				navTitle = "Payment History";
				break;
			default:
				navTitle = "";
				break;
		}
		// Relies on setSupportActionBar having been called in onCreate; otherwise the action bar
		// would be null.
		getSupportActionBar().setTitle(navTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void displayAllBills(BillHistory.BillHistoryResponse response)
	{
		if (response != null)
		{
			// Example: a count of "23" gives 23.0 / 10 = 2.3, which rounds up to 3 pages; a count
			// of "10" gives exactly 1 page, so no footer is added and isLastPage is set.
			totalCount = Integer.parseInt(response.getCount());
			totalRecordsCount = new Double(totalCount);
			TOTAL_PAGES = (int) Math.ceil(totalRecordsCount / records);
			billPaginationAdapter = new BillPaginationAdapter(mContext, type, this);
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setAdapter(billPaginationAdapter);

			//scroll pagination
			scrollBehaviour(PAGE_START);

			if (type == 1)
			{
				billPaginationAdapter.addAll(response.getListBill());  //Add First Page
			}
			else if (type == 2)
			{
				billPaginationAdapter.addAll(response.getListPayment()); //Add First Page
			}
			billPaginationAdapter.notifyDataSetChanged();

			// currentPage is 1 here, so a loading footer shows whenever more than one page exists.
			if (currentPage != TOTAL_PAGES)
			{
				billPaginationAdapter.addLoadingFooter();
			}
			else
			{
				isLastPage = true;  //Last Page
			}

			//retry pagination
			btnRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The retry button reloads page one, and the error view is hidden first so the
					// progress bar appears.
					loadFirstPage(PAGE_START);
				}
			});
		}
	}

	/**
	 * The parameter shadows the activity's type field; it picks the loading branch and not bills
	 * or payments.
	 */
	private void scrollBehaviour(int type) {
		recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
			@Override
			protected void loadMoreItems()
			{
				isLoading = true;
				// currentPage is moved forward before the request; the error branches in
				// loadNextPage move it back so the same page can be asked for again.
				currentPage += 1;

				switch (type)
				{
					case 1:
						// short delay before loading the next page
						new Thread() {
							public void run() {
								try {
									// Runs on a new thread, so this sleep does not block the UI;
									// loadNextPage only queues an async Retrofit call.
									sleep(1000);
									loadNextPage(currentPage);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
						break;
					case 2:
						new Thread() {
							public void run() {
								try {
									// In this branch the thread only sleeps, and no page request
									// is made.
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
						break;
				}
			}

			@Override
			public int getTotalPageCount() {
				return TOTAL_PAGES;
			}

			@Override
			public boolean isLastPage() {
				return isLastPage;
			}

			@Override
			public boolean isLoading() {
				return isLoading;
			}
		});
	}

	/**
	 * Fetches bill list Data from the server. Here we retrieve First Page
	 */
	private void loadFirstPage(int status)
	{
		Log.e(TAG, "loadFirstPage: ");

		//To ensure list is visible when retry button in error view is clicked

		hideErrorView();
		// PAGE_START is always sent here, whatever value the status argument holds.
		apiInterface = ApiClient.getApiClient(mContext, "https://consumerapi.example/services/ConsumerV3/");
		Call<BillHistory> call;
		if (type == 1)
		{
			call = apiInterface.getBillHistoryDetails(consumerId, records, PAGE_START, null, consumerNum, token, "CLIENT_KEY_PLACEHOLDER");
		}
		else
		{
			call = apiInterface.getPaymentHistoryDetails(consumerId, records, PAGE_START, null, consumerNum, token, "CLIENT_KEY_PLACEHOLDER");
		}
		call.enqueue(new Callback<BillHistory>() {
			@Override
			public void onResponse(Call<BillHistory> call, Response<BillHistory> response) {
				// Got data. Send it to adapter
				if (response.isSuccessful())
				{
					if (response.body().getStatus())
					{
						// Clears the list before page one is added again, so a retry does not
						// produce duplicate rows.
						billPaginationAdapter.removeAll(null);
						currentPage = PAGE_START;
						isLoading = isLastPage = false;
						progressBar.setVisibility(View.GONE);
						if (type == 1)
						{
							billPaginationAdapter.addAll(response.body().getBillHistoryResponse().getListBill());
						}
						else if (type == 2)
						{
							billPaginationAdapter.addAll(response.body().getBillHistoryResponse().getListPayment());
						}

						// Uses the TOTAL_PAGES from the last count that was worked out; this
						// response's count is not read again here.
						if (currentPage < TOTAL_PAGES)
						{
							billPaginationAdapter.addLoadingFooter();
						}
						else
						{
							isLastPage = true;
						}

					}
					else
					{
						Toasty.error(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Constants.serverError(mContext, response.code());
				}
			}

			@Override
			public void onFailure(Call<BillHistory> call, Throwable t) {
				Log.e("TAG", "onFailure: " + t.toString());
				showErrorView(t);
			}
		});
	}

	private void loadNextPage(int page)
	{
		Log.e(TAG, "loadNextPage: ");
		apiInterface = ApiClient.getApiClient(mContext, "https://consumerapi.example/services/ConsumerV3/");
		Call<BillHistory> call;
		if (type == 1)
		{
			call = apiInterface.getBillHistoryDetails(consumerId, records, page, null, consumerNum, token, "CLIENT_KEY_PLACEHOLDER");
		}
		else
		{
			call = apiInterface.getPaymentHistoryDetails(consumerId, records, page, null, consumerNum, token, "CLIENT_KEY_PLACEHOLDER");
		}
		call.enqueue(new Callback<BillHistory>() {
			@Override
			public void onResponse(Call<BillHistory> call, Response<BillHistory> response) {
				// Got data. Send it to adapter
				if (response.isSuccessful())
				{
					if (response.body().getStatus())
					{

						// The footer is taken off before the new rows are added, so it ends up at
						// the bottom once more if further pages remain.
						billPaginationAdapter.removeLoadingFooter();
						isLoading = false;

						if (type == 1)
						{
							billPaginationAdapter.addAll(response.body().getBillHistoryResponse().getListBill());
						}
						else if (type == 2)
						{
							billPaginationAdapter.addAll(response.body().getBillHistoryResponse().getListPayment());
						}

						// Example: with 3 pages, page 2 adds a footer again, and page 3 marks the
						// list as the last page so scrolling stops asking for more.
						if (page != TOTAL_PAGES)
						{
							billPaginationAdapter.addLoadingFooter();
						}
						else
						{
							isLastPage = true;
						}
					}
					else
					{
						Toasty.error(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
						isLoading = false;
						// Moves back the increment made by the scroll listener, so the next scroll
						// asks for this page again.
						currentPage--;
					}
				}
				else
				{
					Constants.serverError(mContext, response.code());
					isLoading = false;
					currentPage--;
				}
			}

			@Override
			public void onFailure(Call<BillHistory> call, Throwable t) {
				Log.e("TAG", "onFailure: " + t.toString());
				// currentPage and isLoading are left unchanged on a transport failure;
				// retryPageLoad then asks for currentPage again.
				showErrorView(t);
			}
		});
	}

	private void searchViewCode()
	{
		materialSearchView = findViewById(R.id.search_view);
		//Populating String values to suggestion-list
		materialSearchView.setSuggestions(mContext.getResources().getStringArray(R.array.query_suggestions));

		materialSearchView.setEllipsize(true);
		materialSearchView.setHint("Search by invoice...");

		/**
		 * Search listener
		 */
		materialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				searchKeyword = query;
				// The "All Records" suggestion becomes an empty keyword, which asks the server for
				// the whole list without a filter.
				if (searchKeyword.equals("All Records"))
				{
					searchKeyword = "";
					displaySearchResults(searchKeyword);
				}
				else
					displaySearchResults(query);

				// Returning false lets the search view run its default handling of a submit.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		/**
		 * Set item-list visibility listener
		 */
		materialSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {

			@Override
			public void onSearchViewShown() {
				// Puts the last submitted keyword back into the box; it is null until a search has
				// been submitted.
				materialSearchView.setQuery(searchKeyword, false);
			}

			@Override
			public void onSearchViewClosed() {
			}
		});
	}

	private void displaySearchResults(final String query)
	{
		apiInterface = ApiClient.getApiClient(mContext, "https://consumerapi.example/services/ConsumerV3/");
		Call<BillHistory> call;
		Log.e("search data ", "data " + consumerId + " " + records + " " + query + " " + consumerNum);
		if (type == 1)
		{
			call = apiInterface.getBillHistoryDetails(consumerId, records, PAGE_START, query, consumerNum, token, "CLIENT_KEY_PLACEHOLDER");

		}
		else
		{
			call = apiInterface.getPaymentHistoryDetails(consumerId, records, PAGE_START, query, consumerNum, token, "CLIENT_KEY_PLACEHOLDER");

		}
		call.enqueue(new Callback<BillHistory>() {
			@Override
			public void onResponse(Call<BillHistory> call, Response<BillHistory> response) {
				if (response.isSuccessful())
				{
					if (response.body().getStatus())
					{
						// Replaces the stored response, so later code sees the page count of the
						// search results.
						billHistoryResponse = response.body().getBillHistoryResponse();

						if (isLastPage)
						{
							isLastPage = false;
						}

						currentPage = PAGE_START;
						totalCount = Integer.parseInt(billHistoryResponse.getCount());
						totalRecordsCount = new Double(totalCount);
						// The page count is worked out again for the filtered result set, for
						// example a count of 25 gives 3 pages.
						TOTAL_PAGES = (int) Math.ceil(totalRecordsCount / records);

						noRecordTV.setVisibility(View.GONE);

						billPaginationAdapter.hidingProgress();

						billPaginationAdapter.removeAll(query);

						if (type == 1)
						{
							billPaginationAdapter.addAll(billHistoryResponse.getListBill());

						}
						else if (type == 2)
						{
							billPaginationAdapter.addAll(billHistoryResponse.getListPayment());
						}
						// Each successful search adds one more scroll listener to recyclerView.
						scrollBehaviour(PAGE_START);
						// Example: with a count of 25, currentPage 1 is not 3 and 25 is not 10, so
						// a footer is added; with a count of exactly 10 the list is marked as the
						// last page.
						if (currentPage != TOTAL_PAGES && totalCount != records)
						{
							billPaginationAdapter.addLoadingFooter();
							isLastPage = false;
						}
						else
						{
							isLastPage = true;  //Last Page
						}

					}
					else
					{
						// An unsuccessful status is treated as no matches, so the list is cleared
						// and the keyword is shown in the no-record text.
						billPaginationAdapter.removeAll(query);

						noRecordTV.setVisibility(View.VISIBLE);
						String notFound = "No results found for " + "'" + query + "'";
						noRecordTV.setText(notFound);
						Toast.makeText(mContext, "no found ", Toast.LENGTH_LONG).show();

					}
				}
				else
				{
					Constants.serverError(mContext, response.code());
				}
			}

			@Override
			public void onFailure(Call<BillHistory> call, Throwable t) {
				Log.e("TAG", "onFailure: " + t.toString());
				showErrorView(t);
			}
		});
	}

	@Override
	public void onItemClick(int position)
	{
		itemPosition = position;
		Bill result = billPaginationAdapter.getItem(position);

		// Payment rows open by their invoice id, and any other type opens by the row's own id.
		if (type == 2)
		{
			navigateToBrowser(result.getInvoice_id());
		}
		else
		{
			navigateToBrowser(result.getId());
		}
	}

	private void navigateToBrowser(String id)
	{
		// The id is passed through Constants.getMd5EncryptedString, and the result becomes the
		// last part of the invoice path opened by ACTION_VIEW.
		Uri uriUrl = Uri.parse("http://consumer.example/invoice/" + Constants.getMd5EncryptedString(id));
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		mContext.startActivity(launchBrowser);
	}

	/**
	 * On success it opens BillPaymentActivity with the current type and the returned bill; on a
	 * connectivity failure the snackbar's Retry calls this method again with the same billId.
	 */
	public void getBillDetailsFromServer(final String billId)
	{
		apiInterface = ApiClient.getApiClient(mContext, "https://consumerapi.example/services/ConsumerV3/");
		Call<BillDetails> call = apiInterface.getBillDetails(billId, consumerId);
		call.enqueue(new Callback<BillDetails>() {
			@Override
			public void onResponse(Call<BillDetails> call, Response<BillDetails> response) {

				if (response.isSuccessful())
				{
					BillDetails billDetails = response.body();

					if (billDetails.getStatus())
					{
						Intent intent = new Intent(mContext, BillPaymentActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("bill_details", billDetails.getBillDetailsResponse().getBill());
						startActivity(intent);
					}
					else
					{
						Toasty.error(mContext, billDetails.getError(), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Constants.serverError(mContext, response.code());
				}
			}

			@Override
			public void onFailure(Call<BillDetails> call, Throwable t) {
				Log.e("TAG", "onFailure: " + t.toString());
				if (t instanceof NoConnectivityException)
				{
					Snackbar
							.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
							.setAction("Retry", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									getBillDetailsFromServer(billId);
								}
							})
							.show();
				}
				else
				{
					Toasty.error(mContext, fetchErrorMessage(t), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void retryPageLoad()
	{
		loadNextPage(currentPage);
	}

	private void showErrorView(Throwable throwable)
	{
		// Acts only when the error view is hidden, so repeated failures keep the first message
		// shown.
		if (errorLayout.getVisibility() == View.GONE)
		{
			errorLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			txtError.setText(fetchErrorMessage(throwable));
		}
	}

	private String fetchErrorMessage(Throwable throwable)
	{
		String errorMsg = getResources().getString(R.string.error_msg_unknown);

		// Connectivity is checked first, so a timeout while offline is reported as no internet
		// instead of a timeout.
		if (!isNetworkConnected())
		{
			errorMsg = getResources().getString(R.string.error_msg_no_internet);
		}
		else if (throwable instanceof SocketTimeoutException)
		{
			errorMsg = getResources().getString(R.string.error_msg_timeout);
		}
		return errorMsg;
	}

	private void hideErrorView()
	{
		if (errorLayout.getVisibility() == View.VISIBLE)
		{
			errorLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Treats any active network as connected, without checking whether it can reach the
		// internet.
		return cm.getActiveNetworkInfo() != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.search, menu);
		// The shared search menu also holds add and filter items, which this screen hides.
		menu.findItem(R.id.add).setVisible(false);
		menu.findItem(R.id.filter).setVisible(false);
		MenuItem item = menu.findItem(R.id.action_search);
		materialSearchView.setMenuItem(item);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The up arrow enabled in navBar closes this screen.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
