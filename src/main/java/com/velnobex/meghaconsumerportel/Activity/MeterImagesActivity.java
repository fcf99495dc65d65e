/*
 * Shows a consumer's meter images as a paged list and lets the user open an image, delete one, or
 * photograph a new one. onCreate loads the consumer's session values and takes the first page from
 * the launching intent. displayMeterImages works out the page count and attaches a scroll
 * listener, and loadNextPage then appends later pages. The fields currentPage, isLoading,
 * isLastPage and TOTAL_PAGES are shared between the listener and the network callbacks. The add
 * menu item checks permissions, opens the camera and compresses the photo, then hands it to
 * MeterReadingdetails; the entry that screen returns is appended to the list.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.velnobex.meghaconsumerportel.Adapter.MeterImagesAdapter;
import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Custom.ImageCompression;
import com.velnobex.meghaconsumerportel.Model.Retrofit.MeterImageUpdate;
import com.velnobex.meghaconsumerportel.Model.Retrofit.MeterImages;
import com.velnobex.meghaconsumerportel.Model.Retrofit.UploadMeterImage;
import com.velnobex.meghaconsumerportel.NetworkInterceptor.NoConnectivityException;
import com.velnobex.meghaconsumerportel.PaginationScrollListener;
import com.velnobex.meghaconsumerportel.R;
import com.velnobex.meghaconsumerportel.Retrofit.ApiClient;
import com.velnobex.meghaconsumerportel.Retrofit.ApiInterface;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeterImagesActivity extends AppCompatActivity implements MeterImagesAdapter.OnItemClick {
    private static final String TAG = "MeterImageActivity";
    private Context mContext = this;
    /**
     * Set true when a next page is requested and cleared when that page's response arrives, so a
     * pending request is visible to the scroll listener.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once the page just loaded equals TOTAL_PAGES; loadFirstPage resets it.
     */
    private boolean isLastPage = false;
    /**
     * Derived from the record count sent with the first page as ceil(count / records); it stays
     * unset until displayMeterImages runs with a non-empty list.
     */
    private int TOTAL_PAGES;
    /**
     * PAGE_START is a static compile-time constant, so this holds 1 even though the constant is
     * declared below.
     */
    private int currentPage = PAGE_START;
    private int totalCount;
    private Double totalRecordsCount;
    /**
     * Page size: sent as the record limit with every list request and used as the divisor for
     * TOTAL_PAGES.
     */
    private int records = 10;
    private static final int PAGE_START = 1;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView noRecordTV;
    /**
     * Filled from shared preferences by sessionDetails; consumerId is the key sent with every
     * list, delete and upload request.
     */
    String consumerNum, consumerType, consumerName, consumerMobile, consumerId, token;
    SharedPreferences sharedPreferences;
    MeterImagesAdapter meterImagesAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Sent unchanged with every list request; nothing in this class assigns it another value.
     */
    String searchKeyword = "";
    /**
     * First page of results passed in by the launching activity under the "meter_images" extra.
     */
    MeterImages.MeterImagesResponse meterImagesResponse;
    ApiInterface apiInterface;
    CoordinatorLayout coordinatorLayout;
    FloatingActionButton fab;
    LinearLayout errorLayout;
    TextView txtError;
    Button btnRetry;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_images);
        // Session values must be read before any request, because every call uses consumerId.
        sessionDetails();
        // Nammu must be initialised before onOptionsItemSelected checks or asks for permissions.
        Nammu.init(getApplicationContext());

        // Views and the layout manager have to exist before displayMeterImages attaches the
        // adapter and the retry button.
        initialize();

        // The launching intent chooses the start state: a first page to show, or a "no_records"
        // flag. With neither extra, both views keep the visibility set in the layout.
        if (getIntent().hasExtra("meter_images")) {
            meterImagesResponse = (MeterImages.MeterImagesResponse) getIntent().getSerializableExtra("meter_images");
            // The list view is made visible even when the extra is null, in which case no adapter
            // is attached here.
            if (meterImagesResponse != null) {
                displayMeterImages(meterImagesResponse);
            }

            noRecordTV.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (getIntent().hasExtra("no_records")) {

            noRecordTV.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }


        fab = findViewById(R.id.fab);

        getSupportActionBar().setTitle("Meter Images");
        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Here's a Snackbar", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();


            }
        });
}
    /**
     * Reads the consumer's details from the app_info preference file. Each value defaults to an
     * empty string when it was never stored.
     */
    private void sessionDetails() {

        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info),Context.MODE_PRIVATE);
        consumerNum=sharedPreferences.getString(getString(R.string.consumer_number),"");
        consumerId=sharedPreferences.getString(getString(R.string.consumer_id),"");
        consumerType=sharedPreferences.getString(getString(R.string.consumer_type),"");
        consumerName=sharedPreferences.getString(getString(R.string.consumer_name),"");
        consumerMobile=sharedPreferences.getString(getString(R.string.consumer_mobile),"");
        token=sharedPreferences.getString(getString(R.string.token),"");

    }

    //to initialize variables
    private void initialize() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        recyclerView = findViewById(R.id.recyclerView);

        noRecordTV = findViewById(R.id.noRecordTV);
        // A single vertical layout manager, reused by whichever of the three code paths first
        // creates the adapter.
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);



        //error
        errorLayout = findViewById(R.id.error_layout);
        btnRetry = findViewById(R.id.error_btn_retry);
        txtError = findViewById(R.id.error_txt_cause);


    }

    /**
     * Sets up the list only when the first page has entries; an empty list leaves no adapter, and
     * onActivityResult or uploadImage create one later. The count must be a decimal integer string
     * for Integer.parseInt.
     */
    private void displayMeterImages(MeterImages.MeterImagesResponse meterImagesResponse) {


        if (!meterImagesResponse.getListMeterImages().isEmpty()) {
          totalCount= Integer.parseInt(meterImagesResponse.getCount());
            totalRecordsCount = new Double(totalCount);
            // The count is widened to Double so the division keeps its fraction: a count of 23
            // with 10 per page gives 2.3, which ceil raises to 3 pages. Plain int division would
            // give 2.
            TOTAL_PAGES = (int) Math.ceil(totalRecordsCount / records);



            meterImagesAdapter = new MeterImagesAdapter(mContext, this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(meterImagesAdapter);
            // The scroll listener is attached only after the adapter is in place, so paging starts
            // from this first page.
            scrollBehaviour();


            meterImagesAdapter.addAll(meterImagesResponse.getListMeterImages());
            meterImagesAdapter.notifyDataSetChanged();

            // currentPage is 1 here. With 3 pages a loading footer row is appended; with exactly 1
            // page the list is marked complete and no further requests are made.
            if (currentPage != TOTAL_PAGES) meterImagesAdapter.addLoadingFooter();
            else isLastPage = true;

            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restarts from the first page instead of repeating the page that
                    // failed.
                    loadFirstPage(PAGE_START);
                }
            });
        }
    }

    private void scrollBehaviour() {
        // These overrides expose the activity's paging fields to the listener, and loadMoreItems
        // is the hook it calls to fetch more rows.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag is set and the page advanced before the request starts. The response
                // handlers clear the flag, and on a rejected response they step currentPage back,
                // so the same page is asked for again.
                isLoading = true;
                currentPage += 1;

                // short delay before requesting the next page
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            loadNextPage(currentPage);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();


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
     * Reloads the list from page one. It hides the error view, requests PAGE_START, replaces every
     * row and resets the paging state.
     */
    private void loadFirstPage(int page) {
        Log.e(TAG, "loadFirstPage: ");
        //to hide the error layout if there is an error
        hideErrorView();
        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");

        Call<MeterImages> call = apiInterface.getMeterImages(consumerId, records, PAGE_START,searchKeyword);
        call.enqueue(new Callback<MeterImages>() {
            @Override
            public void onResponse(Call<MeterImages> call, Response<MeterImages> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        // Existing rows are cleared first so that earlier pages are not shown
                        // twice after the reload.
                        meterImagesAdapter.removeAll(null);
                        currentPage = PAGE_START;
                        isLoading = isLastPage = false;
                        meterImagesAdapter.addAll(response.body().getMeterImagesResponse().getListMeterImages());
                        // Uses the TOTAL_PAGES worked out in displayMeterImages, since this
                        // response's count is not read here.
                        if (currentPage < TOTAL_PAGES) meterImagesAdapter.addLoadingFooter();
                        else isLastPage = true;
                    } else {
                        // A status of false carries the server's own error text, which is shown as
                        // a toast.
                        Toasty.error(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Constants.serverError(mContext, response.code());
            }


            @Override
            public void onFailure(Call<MeterImages> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                // Transport failures swap in the error layout, whose retry button calls
                // loadFirstPage.
                showErrorView(t);
            }
        });
    }


    /**
     * Fetches one later page and appends it to the list. The parameter is final because the
     * callback compares it with TOTAL_PAGES.
     */
    private void loadNextPage(final int currentPageno) {

        Log.e(TAG, "loadNextPage: " + currentPageno);
        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");



        Call<MeterImages> call = apiInterface.getMeterImages(consumerId, records, currentPageno,searchKeyword);

        call.enqueue(new Callback<MeterImages>() {
            @Override
            public void onResponse(Call<MeterImages> call, Response<MeterImages> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        // The footer is removed before new rows are added so that it always stays
                        // the last row; it is appended again if more pages remain.
                        meterImagesAdapter.removeLoadingFooter();
                        isLoading = false;

                        meterImagesAdapter.addAll(response.body().getMeterImagesResponse().getListMeterImages());
                        // With 3 pages, loading page 2 puts the footer back, and loading page 3
                        // sets isLastPage so scrolling asks for nothing more.
                        if (currentPageno != TOTAL_PAGES) meterImagesAdapter.addLoadingFooter();
                        else isLastPage = true;
                    } else {
                        Toasty.error(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
                        isLoading = false;
                        // Rolls the page back so the next scroll or retryPageLoad requests the
                        // page that was refused.
                        currentPage--;
                    }
                } else {
                    Constants.serverError(mContext, response.code());
                    isLoading = false;
                    currentPage--;
                }
            }

            @Override
            public void onFailure(Call<MeterImages> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                // Only the error layout is shown here, and currentPage keeps the page that failed,
                // which retryPageLoad then requests.
                showErrorView(t);
            }
        });

    }

    /**
     * Called by the adapter with a row position and an action code. Codes 1 and 3 both open the
     * image, 2 asks to delete it, and any other value does nothing.
     */
    @Override
    public void onItemClick(int position, int action) {
        final MeterImages.MeterImage meterImage = meterImagesAdapter.getItem(position);
        final String document = meterImage.getImage();
        final String meterId = meterImage.getId();

        if (action == 1 || action == 3) {
            // Only files ending in jpeg, jpg or png, in any letter case, are opened; for other
            // types the click is ignored.
            String file_extension = getFileExtension(document);
            String path = "http://files.example/assets/files/meter_images/" + document;
            Log.e("image on click", "image click " + path + " extension" + file_extension);

            if (file_extension.equalsIgnoreCase("jpeg") ||
                    file_extension.equalsIgnoreCase("png") ||
                    file_extension.equalsIgnoreCase("jpg")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(path), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            }
        } else if (action == 2) {

            deleteAlertDialog(meterId, position);
        }


    }

    /**
     * Asks for confirmation first; only YES starts the delete request, while NO just closes the
     * dialog.
     */
    public void deleteAlertDialog(final String meterId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure, want to delete meter image?");

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteMeterImage(meterId, position);
            }
        });

        builder.show();
    }


    //deleting image here
    public void deleteMeterImage(final String id, final int position) {
        final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("deleting meter image...");
        mProgressDialog.show();
        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");



        Call<MeterImageUpdate> call = apiInterface.updateMeterImage(id, consumerId);

        call.enqueue(new Callback<MeterImageUpdate>() {
            @Override
            public void onResponse(Call<MeterImageUpdate> call, Response<MeterImageUpdate> response) {
                //to close dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (response.isSuccessful()) {

                    MeterImageUpdate obj = response.body();
                    if (obj.getStatus()) {
                        // The row at the clicked position is removed locally once the server
                        // reports success, so the list is not reloaded.
                        meterImagesAdapter.removeImage(position);
                        meterImagesAdapter.notifyDataSetChanged();
                        Toasty.success(mContext, obj.getResponse(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(mContext, obj.getResponse(), Toast.LENGTH_SHORT).show();
                    }


                } else {

                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<MeterImageUpdate> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                //to close dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only a connectivity failure offers Retry, which repeats the same delete with the
                // same id and position and shows a new progress dialog. Other failures are just
                // logged.
                if (t instanceof NoConnectivityException) {
                    Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteMeterImage(id, position);
                                }
                            }).show();
                }
            }
        });
    }


    /**
     * Returns the text after the last dot, so "a.b.jpg" gives "jpg". With no dot, lastIndexOf is
     * -1 and substring(0) returns the whole name.
     */
    private String getFileExtension(String document) {
        int indexOf = document.lastIndexOf(".");
        return document.substring(indexOf + 1);
    }

    /**
     * Called from the adapter to request currentPage again after a failed page load.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage(currentPage);
    }

    // Helpers -------------------------------------------------------------------------------------

    private void showErrorView(Throwable throwable) {

        // The message is written only when the layout is being shown, so a second failure while it
        // is visible leaves the first text in place.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            txtError.setText(fetchErrorMessage(throwable));
        }
    }


    /**
     * A missing network takes priority over a timeout: with no active network a
     * SocketTimeoutException still gets the no-internet text. Any other case gets the generic
     * message.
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

    /**
     * Reverses showErrorView and does nothing when the error layout is already hidden.
     */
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

        // True whenever the system reports an active network, without checking that the network
        // actually reaches the server.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.add) {

            // All three permissions must already be held to go straight to the camera. Otherwise
            // Nammu asks for them and reports the result to cameraPermissionCallback.
            if (Nammu.hasPermission(this, permissions))
            {
                cameraPermissionCallback.permissionGranted();
            } else
            {
                Nammu.askForPermission(this, permissions, cameraPermissionCallback);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Camera plus external storage read/write; the same array is used for the check, the request
     * and the refusal loop.
     */
    String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Shared by the direct path and Nammu's asynchronous answer, so selectImage runs the same way
     * in both cases.
     */
    final PermissionCallback cameraPermissionCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {

            Log.e("granted ", " camera");
            selectImage();
        }

        @Override
        public void permissionRefused() {

            Log.e("Resufed ", "camera ");
            Toast.makeText(MeterImagesActivity.this, "You should Allow the Permissions to make a Phone Call ", Toast.LENGTH_LONG).show();
            // Each permission is checked in turn. Where a rationale may still be shown the code
            // only logs; otherwise it opens this app's system settings screen. Below Android M it
            // only logs.
            for (String permission : permissions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(MeterImagesActivity.this, permission))
                    {
                        Log.e("Show permission", " explanation dialog ");

                    } else {

                        Log.e("User selected ", "never ask  permission for");
                        // open the app settings so the user can allow the permission
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    Log.e("Not in required", " android version ");
                }
            }
        }
    };


    //opens the camera to take a meter photo
    public void selectImage() {

        // Photos are saved in an image folder named "ConsumerPortal", using the app's external
        // files directory and the root pictures directory.
        EasyImage.configuration(mContext)
                .setImagesFolderName("ConsumerPortal")
                .saveInAppExternalFilesDir()
                .saveInRootPicturesDirectory();

        // The photo comes back through onActivityResult, where any request code other than 2 is
        // passed to EasyImage.
        EasyImage.openCamera(this, 1);

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 2 is the MeterReadingdetails screen started from onImagePicked; a result
        // counts only when it is RESULT_OK and carries extras.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                if (data.getSerializableExtra(getString(R.string.meterImage_res)) != null) {
                    MeterImages.MeterImage meterImage = (MeterImages.MeterImage) data.getSerializableExtra(getString(R.string.meterImage_res));


                    noRecordTV.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // The adapter can still be null when the screen opened with "no_records" or an
                    // empty first page, so it is created here on first use.
                    if (meterImagesAdapter == null) {
                        meterImagesAdapter = new MeterImagesAdapter(mContext, this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(meterImagesAdapter);
                    }
                    meterImagesAdapter.addMeterImage(meterImage);
                    meterImagesAdapter.notifyDataSetChanged();
                }
            }
        } else {

            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

                //here we will handle images on below method
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    e.printStackTrace();
                }

                @Override
                public void onImagePicked(final File imageFile, EasyImage.ImageSource source, int type) {
                    //Handle the image
                    Log.e("File", String.valueOf(imageFile));

                    // Compression is started with execute on the captured file's path, and
                    // onPostExecute receives the output path, or null when no file was produced.
                    new ImageCompression(mContext) {
                        @Override
                        protected void onPostExecute(String filePath) {
                            if (filePath == null) {
                                Toasty.error(mContext, "Sorry, the photo could not be processed...!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            File afterFile = new File(filePath);

                            // length() is divided by 1024 as a whole number and then by 1024f. For
                            // 3,500,000 bytes that gives 3417 and then about 3.34, which is over
                            // 2, so the photo is rejected.
                            float fileSizeInMb = afterFile.length() / 1024 / 1024f;

                            if (fileSizeInMb > 2) {
                                Toasty.info(mContext, "Document size must be less than 2MB..!", Toast.LENGTH_SHORT).show();

                            } else {
                                // The accepted File is passed as a serializable extra, and request
                                // code 2 routes the returned entry to the first branch above.
                                Intent i=new Intent(mContext,MeterReadingdetails.class);
                                i.putExtra("current_meter_images",afterFile);
                                startActivityForResult(i,2);

                            }
                        }
                    }.execute(imageFile.getPath());

                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    //delete the taken photo if the camera capture was canceled
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext);
                        if (photoFile != null) photoFile.delete();
                    }
                }
            });
        }
    }

    /**
     * Posts a multipart form with the file under the "image" part, consumerId, and an empty second
     * text field. On success the returned entry is appended to the list, creating the adapter if
     * needed.
     */
    private void uploadImage(File file) {
        final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setTitle("Please wait");
        mProgressDialog.setMessage("uploading image...");
        mProgressDialog.show();

        // create RequestBody instance from file
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name

        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        RequestBody consumer = RequestBody.create(MediaType.parse("multipart/form-data"), consumerId);
        RequestBody bill_collect=  RequestBody.create(MediaType.parse("multipart/form-data"), "");
        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");


        Call<UploadMeterImage> call = apiInterface.uploadMeterImage(consumer,bill_collect, body);

        call.enqueue(new Callback<UploadMeterImage>() {
            @Override
            public void onResponse(Call<UploadMeterImage> call, Response<UploadMeterImage> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    UploadMeterImage obj = response.body();

                    // The progress dialog is already dismissed on this path; status then decides
                    // between appending the returned entry and showing a generic error.
                    if (obj.getStatus()) {
                        Toasty.success(mContext, "Your Meter image is Successfully Uploaded,will generate bill shortly", Toast.LENGTH_LONG).show();

                     MeterImages.MeterImage meterImage = obj.getResponse();


                        noRecordTV.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        if (meterImagesAdapter == null) {
                            meterImagesAdapter = new MeterImagesAdapter(mContext, MeterImagesActivity.this);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setAdapter(meterImagesAdapter);
                        }
                        meterImagesAdapter.addMeterImage(meterImage);
                        meterImagesAdapter.notifyDataSetChanged();


                    } else {
                        Toasty.error(mContext, "Sorry, something went wrong. File doesn't uploaded...!", Toast.LENGTH_LONG).show();
                    }

                } else {

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<UploadMeterImage> call, Throwable t) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Log.e("TAG", "onFailure: " + t.toString());

                // Only a connectivity failure produces a message here; other failures are logged
                // with the dialog closed.
                if (t instanceof NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection...!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Returns false below Android M, where runtime permission rationales do not exist, so callers
     * can use it without their own version check.
     */
    public static boolean shouldShowRequestPermissionRationale(
            Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }


    //to get the permission result
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's permission answer to Nammu so that the callback given to
        // askForPermission is invoked.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
