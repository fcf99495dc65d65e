/*
 * Login screen. A button click runs login, which requires a non-empty trimmed consumer number and
 * password. It then calls getLoginDetailsFromServer, which shows a progress dialog and sends both
 * with the stored token. When the answer has a true status, the consumer's details, password, new
 * token and the whole Login as JSON go into the app_info preferences. DashboardActivity then
 * starts with the Login as extra and this screen finishes. A false status, an HTTP error or a
 * failed call each end in a Toasty error.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Consumer;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Login;
import com.velnobex.meghaconsumerportel.NetworkInterceptor.NoConnectivityException;
import com.velnobex.meghaconsumerportel.R;
import com.velnobex.meghaconsumerportel.Retrofit.ApiClient;
import com.velnobex.meghaconsumerportel.Retrofit.ApiInterface;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: logs the consumer in, keeps the session in app_info and opens the Dashboard. */
public class LoginActivity extends AppCompatActivity {

    Context mContext = LoginActivity.this;
    EditText consumerNumberET, passwordET;
    Button loginBTN;
    SharedPreferences sharedPreferences;
    ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The app_info file is shared with other screens; RiseComplaintActivity reads the consumer
        // id saved here.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE);

        consumerNumberET = findViewById(R.id.consumerNumberET);
        passwordET = findViewById(R.id.passwordET);
        loginBTN = findViewById(R.id.loginBTN);
        loginBTN.setOnClickListener(view -> login());
    }

    private void login() {
        // Only the consumer number is trimmed; the password is sent exactly as typed.
        String consumerNum = consumerNumberET.getText().toString().trim();
        String password = passwordET.getText().toString();
        if (consumerNum.isEmpty()) {
            consumerNumberET.setError("Enter consumer number");
            Toasty.error(mContext, "Please enter consumer number", Toast.LENGTH_LONG).show();
        } else if (password.isEmpty()) {
            passwordET.setError("Enter password");
            Toasty.error(mContext, "Please enter password", Toast.LENGTH_LONG).show();
        } else {
            // Checks run in order, so one click shows at most one message, the consumer number
            // first.
            getLoginDetailsFromServer(consumerNum, password);
        }
    }

    private void getLoginDetailsFromServer(final String consumerNum, final String password) {
        final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Logging in...");
        mProgressDialog.show();

        // Retrofit resolves request paths against this base URL, which must end with a slash.
        apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");
        // Sends the token saved by the last successful login, or an empty string if none was saved
        // yet.
        String token = sharedPreferences.getString(getString(R.string.token), "");
        Call<Login> call = apiInterface.getLoginDetails(consumerNum, password, token, "3.10.1");
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // Both callbacks dismiss the dialog before showing anything, so it does not stay
                // open after the call ends.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    Login loginDetails = response.body();
                    // A 2xx answer can still carry status false; then the server's error text is
                    // shown and nothing is stored.
                    if (loginDetails.getStatus()) {
                        Consumer consumer = loginDetails.getLoginResponse().getConsumer();
                        // apply writes in the background; the dashboard gets the Login object in
                        // memory rather than reading these values back.
                        sharedPreferences.edit()
                                .putString(getString(R.string.consumer_number), consumerNum)
                                .putString(getString(R.string.consumer_id), consumer.getId())
                                .putString(getString(R.string.consumer_type), consumer.getConsumer_type())
                                .putString(getString(R.string.consumer_name), consumer.getName())
                                .putString(getString(R.string.consumer_mobile), consumer.getMobile())
                                .putString(getString(R.string.password), password)
                                .putString(getString(R.string.token), loginDetails.getLoginResponse().getToken())
                                .putString("login_data", new Gson().toJson(loginDetails))
                                .apply();

                        Intent intent = new Intent(mContext, DashboardActivity.class);
                        intent.putExtra("login_details", loginDetails);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so back from the
                        // dashboard does not return here.
                        finish();
                    } else {
                        Toasty.error(mContext, loginDetails.getError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // For non-2xx answers only the HTTP status code is passed on; the body is not
                    // read.
                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A NoConnectivityException gets a no-internet message; every other failure gets
                // the generic error_msg_unknown text.
                if (t instanceof NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection", Toast.LENGTH_LONG).show();
                } else {
                    Toasty.error(mContext, getString(R.string.error_msg_unknown), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
