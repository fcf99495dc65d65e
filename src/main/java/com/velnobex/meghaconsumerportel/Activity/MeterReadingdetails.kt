/*
 * Shows a meter photo passed in by the caller, takes a reading typed as a whole part and a decimal
 * part, and uploads both with the consumer id as one multipart request. onCreate must bind the
 * views (initialize) and load the consumer id (sessionDetails) before the upload button can be
 * used. The photo File read from the intent is kept in imageFile for the click handler. On a
 * successful upload the server's response object goes back to the calling screen through
 * setResult, and this screen finishes.
 */
package com.velnobex.meghaconsumerportel.Activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velnobex.meghaconsumerportel.Constants
import com.velnobex.meghaconsumerportel.Model.Retrofit.UploadMeterImage
import com.velnobex.meghaconsumerportel.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghaconsumerportel.R
import com.velnobex.meghaconsumerportel.Retrofit.ApiClient

import es.dmoral.toasty.Toasty

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import androidx.appcompat.app.AppCompatActivity

class MeterReadingdetails : AppCompatActivity() {

    /**
     * Activity context used for Glide, Toasty, the progress dialog and ApiClient.
     */
    var mContext: Context = this

    private lateinit var current_meter_reading: EditText
    private lateinit var decimal_current_meter_reading: EditText
    private lateinit var upload_meterreadingBTN: Button
    private lateinit var meterreading_imagevieww: ImageView

    private var sharedpreferences: SharedPreferences? = null
    private var consumerId: String? = null
    /**
     * Stays null until onCreate reads the "current_meter_images" extra.
     */
    private var imageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_readingdetails)
        supportActionBar?.title = "Meter Image "
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        initialize()
        sessionDetails()


        // Without the photo extra the screen goes back at once, since there is nothing to upload.
        if (intent.hasExtra("current_meter_images")) {
            imageFile = intent.getSerializableExtra("current_meter_images") as File
            val options = RequestOptions()
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
            // On a failed load Glide shows the noimage drawable; DiskCacheStrategy.ALL caches both
            // the source and the resized image.
            Glide.with(mContext).load(imageFile).apply(options).into(meterreading_imagevieww)
            Log.e("current meter file ", "is $imageFile")
        } else {
            Log.e("Current meter image ", "is not available")
            onBackPressed()
        }

        upload_meterreadingBTN.setOnClickListener {
            // Only the whole-number field is required; the decimal field may be left empty.
            if (current_meter_reading.text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please Enter Current Meter Reading ", Toasty.LENGTH_LONG)
                    .show()
                current_meter_reading.error = "Enter text"
            } else {
                // The two fields are joined with a dot, so "123" and "45" give "123.45", and an
                // empty decimal gives "123.".
                val reading_units = current_meter_reading.text.toString() +'.'+decimal_current_meter_reading.text.toString()
                Log.e("reading units are", "is $reading_units")
                uploadImage(imageFile!!, reading_units)
            }
        }
    }

    private fun initialize() {
        current_meter_reading = findViewById(R.id.current_meter_reading)
        decimal_current_meter_reading = findViewById(R.id.decimal_current_meter_reading)
        upload_meterreadingBTN = findViewById(R.id.upload_meterreadingBTN)
        meterreading_imagevieww = findViewById(R.id.meterreading_imagevieww)
    }

    private fun sessionDetails() {
        // consumerId becomes an empty string when no id is stored under the consumer_id key.
        sharedpreferences = mContext.getSharedPreferences(getString(R.string.app_info), MODE_PRIVATE)
        consumerId = sharedpreferences?.getString(getString(R.string.consumer_id), "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun uploadImage(imageFile: File, current_meterreading: String) {
        // The dialog is shown before the request and dismissed in every callback branch, so it
        // never outlives the call.
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setTitle("Please wait")
        dialog.setMessage("uploading image...")
        dialog.show()

        // The photo is sent under the form field "image" with its own file name.
        val reqFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        val part: MultipartBody.Part =
            MultipartBody.Part.createFormData("image", imageFile.name, reqFile)
        // This local consumerId shadows the field; its initializer reads the field value loaded in
        // sessionDetails.
        val consumerId = RequestBody.create(MediaType.parse("multipart/form-data"), consumerId)
        val current_reading =
            RequestBody.create(MediaType.parse("multipart/form-data"), current_meterreading)

        val apiClient = ApiClient.getApiClient(
            mContext,
            "https://consumer-api.example/services/ConsumerV3/"
        )

        val uploadImage: Call<UploadMeterImage> =
            apiClient.uploadMeterImage(consumerId, current_reading, part)
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the UI can be touched inside them.
        uploadImage.enqueue(object : Callback<UploadMeterImage?> {
            override fun onResponse(
                call: Call<UploadMeterImage?>,
                response: Response<UploadMeterImage?>
            ) {
                if (response.isSuccessful) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    // An HTTP success can still carry status false; the body's status flag decides
                    // which path follows.
                    val images = response.body()
                    val status = images!!.status!!
                    if (status) {
                        val meterImage = images.response
                        val intent = Intent(mContext, MeterImagesActivity::class.java)
                        // The caller reads the result under the meterImage_res string key.
                        intent.putExtra(getString(R.string.meterImage_res), meterImage)
                        setResult(RESULT_OK, intent)
                        finish()
                        // An imagestatus of "3" picks the bill-generated message; any other value
                        // picks the bill-pending message.
                        if(meterImage.imagestatus == "3"){
                            Toasty.success(
                                mContext,
                                "Your Meter image is Successfully Uploaded,Bill generated",
                                Toasty.LENGTH_LONG
                            ).show()
                        }else{
                            Toasty.success(
                                mContext,
                                "Your Meter image is Successfully Uploaded,will generate bill shortly",
                                Toasty.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        // When status is false the server's error text is shown and the screen
                        // stays open, so the user can retry.
                        Toasty.error(mContext, images.error!!, Toasty.LENGTH_LONG).show()
                    }
                } else {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    // Non-2xx responses are passed to Constants.serverError with the HTTP status
                    // code.
                    Constants.serverError(mContext, response.code())
                }
            }

            override fun onFailure(call: Call<UploadMeterImage?>, t: Throwable) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                Log.e("TAG", "onFailure: $t")
                // Only a NoConnectivityException gets a toast; other failures are just logged.
                if (t is NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection...!", Toasty.LENGTH_SHORT).show()
                }
            }
        })
    }
}
