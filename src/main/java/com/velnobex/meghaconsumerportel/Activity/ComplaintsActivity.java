/*
 * Shows a consumer's complaints in a paged RecyclerView list. The first page comes from complaint
 * data in the launching intent, and later pages come from the complaints API as the user scrolls.
 * The paging fields currentPage, TOTAL_PAGES, isLoading and isLastPage are shared by
 * displayAllComplaints, the scroll listener from scrollBehaviour, loadFirstPage, loadNextPage and
 * displaySearchResults. Every paged request resends the stored search keyword and filter
 * selections, so later pages match the first. Searching, filtering, raising a complaint and
 * opening a single complaint each lead to a request or a child activity whose result is merged
 * back in onActivityResult. Leaving by back or up re-fetches login details and opens the dashboard
 * instead of only finishing.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
import com.google.gson.Gson;
import com.velnobex.meghaconsumerportel.Adapter.ComplaintPaginationAdapter;
import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.ComplaintDetails;
import com.velnobex.meghaconsumerportel.Model.Retrofit.ComplaintTypeRootResponse;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Complaints;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Login;
import com.velnobex.meghaconsumerportel.NetworkInterceptor.NoConnectivityException;
import com.velnobex.meghaconsumerportel.PaginationScrollListener;
import com.velnobex.meghaconsumerportel.R;
import com.velnobex.meghaconsumerportel.Retrofit.ApiClient;
import com.velnobex.meghaconsumerportel.Retrofit.ApiInterface;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import es.dmoral.toasty.Toasty;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintsActivity extends AppCompatActivity implements ComplaintPaginationAdapter.OnItemClick {

    /**
     * Log tag for a few calls; most callbacks log under the literal "TAG" instead.
     */
    private static final String TAG = "ComplaintsActivity";
    Toolbar toolBar;
    CoordinatorLayout coordinatorLayout;
    SharedPreferences sharedPreferences;
    /**
     * Session values filled by sessionDetails: consumerId, consumerNum and token go into every
     * complaints request, and consumerNum, password and token go into the login request.
     */
    String consumerNum, consumerId, consumerType, consumerName, consumerMobile, password, token;
    Context mContext = ComplaintsActivity.this;

    /**
     * Last login response from getDataFromServer, saved to preferences as JSON and handed to the
     * dashboard.
     */
    Login loginDetails;

    //Initialization
    ApiInterface apiInterface;
    RecyclerView recyclerView;
    ComplaintPaginationAdapter complaintPaginationAdapter;
    LinearLayoutManager linearLayoutManager;

    MaterialSearchView materialSearchView;
    String searchKeyword;

    //Progress View
    TextView txtError, noRecordTV;
    ProgressBar progressBar;
    Button btnRetry;
    LinearLayout errorLayout;

    //Pagination
    private static final int PAGE_START = 1;
    /**
     * Set by the scroll listener when it asks for another page and cleared when loadNextPage gets
     * a response; the listener reads it through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set once the page just appended is the last one (currentPage or pageno equals TOTAL_PAGES,
     * or the search rule in displaySearchResults); the listener reads it through isLastPage().
     */
    private boolean isLastPage = false;
    /**
     * Page count for the current list, computed as ceil(count / records) only in
     * displayAllComplaints and displaySearchResults; loadFirstPage reuses the stored value.
     */
    private int TOTAL_PAGES;
    /**
     * 1-based number of the page last requested; it is incremented before a next-page request and
     * decremented again when the server rejects that page.
     */
    private int currentPage = PAGE_START;
    /**
     * Kept as a Double so the division by records is not integer division: 250 records give 250.0
     * / 100 = 2.5, ceil 3 pages, where 250 / 100 would give only 2.
     */
    private Double totalRecordsCount;
    private int totalCount;
    /**
     * Page size sent with every paged and search request; getComplaintsFromServer sends 10
     * instead.
     */
    private int records = 100;

    /**
     * Complaint response last shown, taken from the intent, a search result or the filter screen.
     */
    ComplaintDetails.ComplaintDetailsResponse complaintDetails;

    //Filter
    String selectedType = "", selectedStatus = "", selectedRaisedDate = "", selectedResolvedDate = "";

    String navTitle = "";

    /**
     * Adapter position of the complaint opened in SingleComplaintActivity, kept so the returned
     * version replaces the same row.
     */
    int itemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);

        // Loaded first because every request method reads these consumer and token fields.
        sessionDetails();

        toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Without this extra, complaintDetails stays null and the displayAllComplaints call below
        // returns without filling the list or setting the title.
        if (getIntent().getSerializableExtra("complaint_details") != null) {
            complaintDetails = (ComplaintDetails.ComplaintDetailsResponse) getIntent().getSerializableExtra("complaint_details");
        }
        //Initialization
        initialization();

        //Display the complaints passed in with the intent
        displayAllComplaints(complaintDetails, 1);

        //Search view
        searchViewCode();

    }

    /**
     * Must run before displayAllComplaints, which uses the adapter, the layout manager and
     * btnRetry found here.
     */
    private void initialization() {

        //Initialization
        recyclerView = findViewById(R.id.recyclerView);

        //Progress view
        errorLayout = findViewById(R.id.error_layout);
        btnRetry = findViewById(R.id.error_btn_retry);
        txtError = findViewById(R.id.error_txt_cause);

        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // The activity is passed as the adapter's OnItemClick, so row taps reach onItemClick and
        // retry requests reach retryPageLoad.
        complaintPaginationAdapter = new ComplaintPaginationAdapter(ComplaintsActivity.this, this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(complaintPaginationAdapter);

        noRecordTV = findViewById(R.id.noRecordTV);
    }

    /**
     * Relies on the toolbar that onCreate installed as the support action bar.
     */
    private void navBar() {
        getSupportActionBar().setTitle(navTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Missing keys read as empty strings, so an absent session sends empty identifiers instead of
     * failing here.
     */
    private void sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE);
        consumerNum = sharedPreferences.getString(getString(R.string.consumer_number), "");
        consumerId = sharedPreferences.getString(getString(R.string.consumer_id), "");
        consumerType = sharedPreferences.getString(getString(R.string.consumer_type), "");
        consumerName = sharedPreferences.getString(getString(R.string.consumer_name), "");
        consumerMobile = sharedPreferences.getString(getString(R.string.consumer_mobile), "");
        password = sharedPreferences.getString(getString(R.string.password), "");
        token = sharedPreferences.getString(getString(R.string.token), "");
    }

    /**
     * Shows one complaint page and sets up paging from its total count; type 1 is the intent data,
     * and type 2 is a filter result, which also restarts paging at page 1. A null response or an
     * empty list leaves the list, the title and the paging fields unchanged.
     */
    private void displayAllComplaints(ComplaintDetails.ComplaintDetailsResponse complaintDetails, int type) {

        if (complaintDetails != null && !complaintDetails.getListComplaints().isEmpty()) {
            // getCount is a string, so a non-numeric count throws NumberFormatException here.
            totalCount = Integer.parseInt(complaintDetails.getCount());

            navTitle = "Complaints (" + totalCount + ")";
            navBar();

            totalRecordsCount = new Double(totalCount);

            // Example: count 250 with records 100 gives TOTAL_PAGES 3, while count 80 gives 1.
            TOTAL_PAGES = (int) Math.ceil(totalRecordsCount / records);

            // A filter result replaces the list, so paging restarts at page 1 before
            // scrollBehaviour adds a listener bound to this type.
            if (type == 2) {
                currentPage = PAGE_START;
            }

            //Behaviour for pagination
            scrollBehaviour(type);

            complaintPaginationAdapter.addAll(complaintDetails.getListComplaints());
            complaintPaginationAdapter.notifyDataSetChanged();

            // With TOTAL_PAGES 3 and currentPage 1, a loading footer is added and scrolling later
            // asks for page 2; with 1 page, isLastPage is set and no footer is shown.
            if (currentPage != TOTAL_PAGES) complaintPaginationAdapter.addLoadingFooter();
            else isLastPage = true;

            // The retry button in the error layout reloads page 1 with the current keyword and
            // filters.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFirstPage(PAGE_START);
                }
            });
        }

    }

    /**
     * Adds a PaginationScrollListener that moves to the next page. When it fires, it sets
     * isLoading and advances currentPage on the calling thread. It then starts a new thread that
     * waits one second and calls loadNextPage. Because enqueue returns at once, the adapter
     * changes happen in the Retrofit callbacks and not on that thread. The type 1 and type 2
     * branches do the same thing.
     */
    private void scrollBehaviour(final int type) {
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;

                // Advanced before the request so loadNextPage asks for the following page;
                // loadNextPage steps it back if the server rejects that page.
                currentPage += 1;

                if (type == 1) {
                    // The one-second sleep only delays the request; the thread ends as soon as
                    // loadNextPage has queued the call.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);
                                loadNextPage(currentPage);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                } else if (type == 2) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);
                                loadNextPage(currentPage);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                }
            }

            // These overrides expose the activity's paging fields to the listener.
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
     * Reloads page 1 with the current keyword and filters, replaces the adapter contents and
     * resets the paging flags. TOTAL_PAGES is not recomputed from this response, so the footer
     * decision uses the page count of the last list displayed.
     */
    private void loadFirstPage(int page) {
        //Get first page of complaints list
        Log.e(TAG, "loadFirstPage: ");

        // To ensure list is visible when retry button in error view is clicked

        hideErrorView();
        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");

        Call<ComplaintDetails> call = apiInterface.getComplaints(consumerId, records, PAGE_START, searchKeyword, selectedType, selectedStatus, selectedRaisedDate, selectedResolvedDate, consumerNum, token, "example_client");
        call.enqueue(new Callback<ComplaintDetails>() {
            @Override
            public void onResponse(Call<ComplaintDetails> call, Response<ComplaintDetails> response) {

                if (response.isSuccessful()) {
                    // getStatus false means the server refused the request; its error text is
                    // shown and the list stays as it was.
                    if (response.body().getStatus()) {

                        complaintPaginationAdapter.clearAll();
                        currentPage = PAGE_START;
                        // Cleared so the scroll listener may request page 2 again after the
                        // reload.
                        isLoading = isLastPage = false;
                        complaintPaginationAdapter.addAll(response.body().getComplaintDetailsResponse().getListComplaints());
                        // currentPage is 1 here, so a footer is added whenever more than one page
                        // is known.
                        if (currentPage < TOTAL_PAGES)
                            complaintPaginationAdapter.addLoadingFooter();
                        else isLastPage = true;

                    } else {
                        Toasty.error(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
                    }

                } else {

                    // HTTP error codes are handed to Constants.serverError for the message.
                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<ComplaintDetails> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                // A network failure shows the error layout, whose retry button calls this method
                // again.
                showErrorView(t);
            }
        });
    }

    /**
     * Appends one page of complaints. On success the loading footer is replaced by the new rows
     * and added back unless pageno is the last page. A false status or an HTTP error clears
     * isLoading and decrements currentPage, so the next scroll asks for the same page again. A
     * network failure leaves isLoading set and currentPage on the failed page, which retryPageLoad
     * then requests again.
     */
    private void loadNextPage(final int pageno) {
        Log.e("ComplaintsActivity", "loadNextPage: " + pageno);

        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");

        Call<ComplaintDetails> call = apiInterface.getComplaints(consumerId, records, pageno, searchKeyword, selectedType, selectedStatus, selectedRaisedDate, selectedResolvedDate, consumerNum, token, "example_client");
        call.enqueue(new Callback<ComplaintDetails>() {
            @Override
            public void onResponse(Call<ComplaintDetails> call, Response<ComplaintDetails> response) {

                if (response.isSuccessful()) {

                    if (response.body().getStatus()) {
                        complaintPaginationAdapter.removeLoadingFooter();
                        isLoading = false;

                        complaintPaginationAdapter.addAll(response.body().getComplaintDetailsResponse().getListComplaints());

                        // Example: with TOTAL_PAGES 3, page 2 gets a footer and page 3 sets
                        // isLastPage.
                        if (pageno != TOTAL_PAGES)
                            complaintPaginationAdapter.addLoadingFooter();
                        else isLastPage = true;

                    } else {
                        Toasty.error(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
                        isLoading = false;
                        currentPage--;
                    }

                } else {
                    Constants.serverError(mContext, response.code());
                    isLoading = false;
                    currentPage--;
                }
            }

            @Override
            public void onFailure(Call<ComplaintDetails> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                showErrorView(t);
            }
        });
    }

    /**
     * Wires the search view. Submitted text becomes searchKeyword, which later paged requests also
     * send. The suggestion "All Records" maps to an empty keyword, which clears the search. When
     * the view opens, it is refilled with the current keyword.
     */
    private void searchViewCode() {
        materialSearchView = findViewById(R.id.search_view);
        materialSearchView.setSuggestions(getResources().getStringArray(R.array.query_suggestions));
        materialSearchView.setEllipsize(true);
        materialSearchView.setHint("Search complaints");

        materialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String q) {
                searchKeyword = q;
                // "All Records" is sent as an empty keyword rather than as literal search text.
                if (searchKeyword.equals("All Records")) {
                    searchKeyword = "";
                    displaySearchResults(searchKeyword);
                } else {
                    displaySearchResults(q);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        materialSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                materialSearchView.setQuery(searchKeyword, false);
            }

            @Override
            public void onSearchViewClosed() {

            }
        });
    }

    /**
     * Runs the keyword search as page 1 with the current filters, rebuilds the paging fields from
     * the response count, replaces the rows and adds a type 1 scroll listener. A false status
     * counts as no matches: the rows are removed and a message naming the query is shown.
     */
    private void displaySearchResults(final String q) {

        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");

        Call<ComplaintDetails> call = apiInterface.getComplaints(consumerId, records, PAGE_START, q, selectedType, selectedStatus, selectedRaisedDate, selectedResolvedDate, consumerNum, token, "example_client");
        call.enqueue(new Callback<ComplaintDetails>() {
            @Override
            public void onResponse(Call<ComplaintDetails> call, Response<ComplaintDetails> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {

                        complaintDetails = response.body().getComplaintDetailsResponse();

                        // Cleared so scrolling can continue through the new result set.
                        if (isLastPage) isLastPage = false;

                        currentPage = PAGE_START;

                        totalCount = Integer.parseInt(complaintDetails.getCount());
                        totalRecordsCount = new Double(totalCount);
                        // Example: 250 matches give TOTAL_PAGES 3, so a footer is added below; 100
                        // matches give 1 page and set isLastPage.
                        TOTAL_PAGES = (int) Math.ceil(totalRecordsCount / records);

                        noRecordTV.setVisibility(View.GONE);

                        complaintPaginationAdapter.hidingProgress();
                        complaintPaginationAdapter.removeAll(q);
                        complaintPaginationAdapter.addAll(complaintDetails.getListComplaints());

                        scrollBehaviour(1);

                        // A footer needs both more pages to come and a total that is not exactly
                        // one page size.
                        if (currentPage != TOTAL_PAGES && totalCount != records) {
                            complaintPaginationAdapter.addLoadingFooter();
                            isLastPage = false;
                        } else isLastPage = true;


                    } else {

                        // The rows are removed and the "no results" text stays visible until a
                        // later success hides it.
                        complaintPaginationAdapter.removeAll(q);

                        noRecordTV.setVisibility(View.VISIBLE);
                        String noSearchContent = "No results found for '" + q + "'";
                        noRecordTV.setText(noSearchContent);
                    }
                } else {
                    // HTTP errors leave the current rows in place.
                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<ComplaintDetails> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                showErrorView(t);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Stored so the case 1 result in onActivityResult replaces this row.
        itemPosition = position;
        Intent intent = new Intent(mContext, SingleComplaintActivity.class);
        // The complaint goes out as "single_complaint" with request code 1, and the child returns
        // the updated complaint under the same key.
        intent.putExtra("single_complaint", complaintPaginationAdapter.getItem(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public void retryPageLoad() {
        // After a network failure in loadNextPage, currentPage still names the failed page, so
        // this requests that page again.
        loadNextPage(currentPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from onItemClick, and codes 2 and 3 come from
        // getComplaintTypesFromServer. A result other than RESULT_OK changes nothing.
        switch (requestCode) {
            case 1: //Display single complaint
                if (resultCode == RESULT_OK) {
                    // The returned complaint replaces the row at itemPosition, and the whole list
                    // is then redrawn.
                    complaintPaginationAdapter.updateComplaint(itemPosition, (Complaints) data.getSerializableExtra("single_complaint"));
                    complaintPaginationAdapter.notifyDataSetChanged();
                }
                break;

            case 2: //Add complaint
                if (resultCode == RESULT_OK) {
                    noRecordTV.setVisibility(View.GONE);
                    // After a complaint is raised, the list is fetched again from the server
                    // instead of adding the new item locally.
                    getComplaintsFromServer();

                }
                break;

            case 3: //Display filter data
                if (resultCode == RESULT_OK) {
                    // Stored so later page requests and the next filter screen use the same
                    // selections.
                    selectedStatus = data.getStringExtra("complaint_status");
                    selectedType = data.getStringExtra("complaint_type");
                    selectedRaisedDate = data.getStringExtra("raised_date");
                    selectedResolvedDate = data.getStringExtra("resolved_date");

                    noRecordTV.setVisibility(View.GONE);
                    complaintPaginationAdapter.clearAll();
                    // The filter screen returns results it already fetched, and type 2 resets
                    // paging. If this extra is missing or its list is empty, the cleared list
                    // stays empty.
                    complaintDetails = (ComplaintDetails.ComplaintDetailsResponse) data.getSerializableExtra("complaint_details");
                    displayAllComplaints(complaintDetails, 2);
                }
                break;
        }
    }

    /**
     * Fetches complaint types, which both the raise-complaint and filter screens need, behind a
     * blocking progress dialog. Type 2 opens RiseComplaintActivity with request code 2. Type 3
     * opens ComplaintFilterActivity with request code 3 and the current filter selections. Any
     * other type only dismisses the dialog.
     */
    public void getComplaintTypesFromServer(final int type) {

        final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();

        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");

        Call<ComplaintTypeRootResponse> call = apiInterface.getComplaintTypes(consumerId);
        call.enqueue(new Callback<ComplaintTypeRootResponse>() {
            @Override
            public void onResponse(Call<ComplaintTypeRootResponse> call, Response<ComplaintTypeRootResponse> response) {

                // Dismissed before any branch so the dialog closes whatever the outcome.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (response.isSuccessful()) {
                    if (response.body().status) {
                        if (type == 2) {
                            Intent intent = new Intent(mContext, RiseComplaintActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("complaint_details", response.body().complaintTypeRes);
                            startActivityForResult(intent, 2);
                        } else if (type == 3) {
                            Intent intent = new Intent(mContext, ComplaintFilterActivity.class);
                            intent.putExtra("complaint_details", response.body().complaintTypeRes);
                            intent.putExtra("complaint_type", selectedType);
                            intent.putExtra("complaint_status", selectedStatus);
                            intent.putExtra("raised_date", selectedRaisedDate);
                            intent.putExtra("resolved_date", selectedResolvedDate);

                            startActivityForResult(intent, 3);
                        }
                    } else {
                        Toasty.error(mContext, response.body().error.toString(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<ComplaintTypeRootResponse> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Other failures only log and close the dialog.
                if (t instanceof NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Acts only while the error layout is hidden, so repeated failures keep the first message.
     */
    private void showErrorView(Throwable throwable) {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            txtError.setText(fetchErrorMessage(throwable));
        }
    }

    /**
     * Checks in order: no active network first, then a socket timeout, and otherwise a generic
     * message. A timeout while offline therefore reports no internet.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkConnected()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }

        return errorMsg;
    }

    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network only means one exists, not that the server can be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search item is bound to the search view and then hidden.
        materialSearchView.setMenuItem(item);

        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation does not go up directly; like back, it re-fetches login details through
        // getDataFromServer.
        switch (item.getItemId()) {
            case android.R.id.home:
                getDataFromServer();
                return true;

            case R.id.add: //Complaint Add Button
                getComplaintTypesFromServer(2);
                return true;
            case R.id.filter:
                getComplaintTypesFromServer(3);
                return true;
            // Consumed here without any other action.
            case R.id.action_search:
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only through getDataFromServer's callbacks;
        // without connectivity it stays open and shows a retry snackbar.
        getDataFromServer();
    }

    /**
     * Reloads the first page without keyword or filters, with a page size of 10, and replaces the
     * adapter contents. The paging fields are left as they were. It runs after a complaint is
     * raised and from its own retry snackbar.
     */
    public void getComplaintsFromServer() {

        final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();

        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");

        // Nulls are sent where the other requests send the keyword and filter values.
        Call<ComplaintDetails> call = apiInterface.getComplaints(consumerId, 10, PAGE_START, null, null, null, null, null, consumerNum, token, "example_client");
        call.enqueue(new Callback<ComplaintDetails>() {
            @Override
            public void onResponse(Call<ComplaintDetails> call, Response<ComplaintDetails> response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        complaintPaginationAdapter.clearAll();
                        complaintPaginationAdapter.addAll(response.body().getComplaintDetailsResponse().getListComplaints());
                        complaintPaginationAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Unlike the other requests, this one maps HTTP errors itself: 404 and 500 get
                    // their own messages, and any other code a generic one.
                    switch (response.code()) {
                        case 404:
                            Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                            break;
                        case 500:
                            Toast.makeText(mContext, "Server broken", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mContext, "Unknown error", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ComplaintDetails> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (t instanceof NoConnectivityException) {
                    // Only a connectivity failure offers a retry; other failures just log after
                    // the dialog closes.
                    Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getComplaintsFromServer();
                        }
                    }).show();

                }
            }
        });
    }

    /**
     * Signs in again with the stored consumer number, password and token to get fresh login
     * details for the dashboard. On success the response is stored as JSON under "login_data",
     * DashboardActivity starts and this screen finishes. A false status or an HTTP error shows a
     * message and finishes.
     */
    public void getDataFromServer() {

        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");

        Call<Login> call = apiInterface.getLoginDetails(consumerNum, password, token, "3.10.1");
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.isSuccessful()) {

                    loginDetails = response.body();

                    if (loginDetails.getStatus()) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(loginDetails);
                        editor.putString("login_data", jsonString);
                        // apply writes the preference in the background, so the dashboard starts
                        // without waiting for the write.
                        editor.apply();

                        Intent intent = new Intent(mContext, DashboardActivity.class);
                        intent.putExtra("login_details", loginDetails);
                        startActivity(intent);
                        finish();
                    } else {
                        Toasty.error(mContext, loginDetails.getError(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {

                    Constants.serverError(mContext, response.code());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                // Without connectivity the screen stays open with a retry snackbar; any other
                // failure finishes it silently.
                if (t instanceof NoConnectivityException) {
                    Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDataFromServer();
                        }
                    }).show();
                } else {
                    finish();
                }
            }
        });
    }
}
