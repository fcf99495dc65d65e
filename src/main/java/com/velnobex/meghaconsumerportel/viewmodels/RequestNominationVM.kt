/*
 * Backs a form that collects a nomination value, a date and a note, and submits them with the crn
 * through IApiClient. The submit handler runs isFormValid first, which stops at the first empty
 * field, so a request is only sent once all three fields are filled. The request runs in an IO
 * coroutine and switches to Main to show the server's reply and clear the fields. Failures,
 * including exceptions caught by exceptionHandler, go through onError. The date comes from a
 * DatePickerDialog whose listener writes into the shared calendar and then formats nominationDate.
 */
package com.velnobex.meghaconsumerportel.viewmodels

import android.app.DatePickerDialog
import android.content.Context
import android.icu.text.SimpleDateFormat
import android.text.format.DateUtils
import android.view.View
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velnobex.meghaconsumerportel.R
import com.velnobex.meghaconsumerportel.Retrofit.IApiClient

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestNominationVM(var context: Context,
                          var crn: String,
                          var isEditInputValid: Boolean,
                          var isEditDateValid: Boolean,
                          var isEditNoteValid: Boolean) : ViewModel(){
    var job: Job? = null
    var nominationValue = MutableLiveData<String>()
    var nominationDate = MutableLiveData<String>()
    var nominationNote = MutableLiveData<String>()
    var isInputValid = MutableLiveData<Boolean>()
    var isDateValid = MutableLiveData<Boolean>()
    var isNoteValid = MutableLiveData<Boolean>()
    var loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    var isFinishActivity = MutableLiveData<Boolean>()
    var apiInterface: IApiClient? = null
    private lateinit var dialog: DatePickerDialog
    /**
     * Receives exceptions thrown inside the launched request coroutine and hands their message to
     * onError, so a failed call still turns loading off.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        onError("Exception handled: ${exception.localizedMessage}")
    }

    /**
     * Copies the constructor's starting flags into the observable LiveData so observers see them
     * before any validation runs.
     */
    init {
        isInputValid.value = isEditInputValid
        isDateValid.value = isEditDateValid
        isNoteValid.value = isEditNoteValid
    }

    fun onLoginButtonClick(view: View){

        if (isFormValid()) {
            isInputValid.value = false
            isDateValid.value = false
            isNoteValid.value = false
            loading.value = true
            // The flags are reset and loading is raised on the calling thread before launching.
            // The call itself runs on IO, and the result is handled on Main because LiveData.value
            // and Toast need the main thread.
            job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                apiInterface = IApiClient.getInstance()
                val response = apiInterface?.requestNomination(crn,
                    "${nominationDate.value}",
                    "${nominationValue.value}",
                    "${nominationNote.value}")
                withContext(Dispatchers.Main) {
                    if (response != null && response.isSuccessful) {
                        // A Kotlin string template turns a null body field into the text "null",
                        // so that text is compared against rather than null itself.
                        val nominationResponse = "${response.body()?.response}"
                        val nominationError = "${response.body()?.error}"
                        var nominationResponseMsg = ""
                        var nominationErrorMsg = ""
                        if (nominationResponse!="null"){
                            nominationResponseMsg = "${response.body()?.response}"
                        }else{
                            nominationResponseMsg = ""
                        }
                        if (nominationError!="null"){
                            nominationErrorMsg = "${response.body()?.error}"
                        }else{
                            nominationErrorMsg = ""
                        }
                        // Shows the response and error texts joined. For example, a response of
                        // "Saved" with a null error shows "Saved".
                        Toast.makeText(context,nominationResponseMsg+nominationErrorMsg, Toast.LENGTH_LONG).show()
                        loading.value = false
                        clearData()
                    } else {
                        // Reached when the response is null or not successful. This path shows
                        // both onError's toast and this one, and the fields are not cleared.
                        onError("Error : ${response?.message()} ")
                        Toast.makeText(context,"Exception ${response?.message()}", Toast.LENGTH_LONG).show()
                        loading.value = false
                    }
                }
            }
        }
    }

    fun clearData(){
        nominationValue.value = ""
        nominationDate.value = ""
        nominationNote.value = ""
    }

    private fun onError(message: String) {
        // Switches to Main because this can be called from the exception handler on an IO thread,
        // where setting LiveData.value is not allowed.
        GlobalScope.launch(Dispatchers.Main) {
            errorMessage.value = message
            loading.value = false
            // Picks the connectivity message by substring, so any exception text containing
            // "Failed to connect" gets it instead of the raw message.
            if (message.contains("Failed to connect")){
                Toast.makeText(context,"Please check your internet connection and try again", Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(context,"Exception $message", Toast.LENGTH_LONG).show()
            }
        }
    }

    // preset to tomorrow, then to the date last picked
    val calendar: Calendar = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
    fun showCalendar() {
        dialog = DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH))
        // earliest selectable date is one day from now
        dialog.datePicker.minDate = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS
        dialog.show()
    }

    /**
     * DatePicker months and Calendar.MONTH are both zero-based, so monthOfYear 2 is stored
     * unchanged and later formats as "-03-".
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateDateInView()
    }
    private fun updateDateInView() {
        // A fixed pattern and Locale.US keep the digits and format the same on every device
        // locale, which is the text sent as the nomination date.
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        nominationDate.value = sdf.format(calendar.time)
    }

    val formValidationLiveData = MutableLiveData<FormMessage>()

    /**
     * Fields are checked in order: value, then date, then note. Only the first empty one gets its
     * flag set to true and a toast. The first branch leaves the date and note flags as they were.
     */
    private fun isFormValid(): Boolean {
        return if (nominationValue.value.isNullOrEmpty()) {
            isInputValid.value = true
            formValidationLiveData.value = FormMessage("Please enter nomination value", true)
            Toast.makeText(context,formValidationLiveData.value?.nominationValue, Toast.LENGTH_LONG).show()
            false
        } else if (nominationDate.value.isNullOrEmpty()){
            formValidationLiveData.value = FormMessage("Please select date", true)
            isInputValid.value = false
            isDateValid.value = true
            Toast.makeText(context,formValidationLiveData.value?.nominationValue, Toast.LENGTH_LONG).show()
            false
        } else if (nominationNote.value.isNullOrEmpty()){
            formValidationLiveData.value = FormMessage("Please enter note", true)
            isInputValid.value = false
            isDateValid.value = false
            isNoteValid.value = true
            Toast.makeText(context,formValidationLiveData.value?.nominationValue, Toast.LENGTH_LONG).show()
            false
        }  else {
            // This branch uses postValue, so observers get it asynchronously, while the error
            // branches set the value immediately.
            formValidationLiveData.postValue(FormMessage("", false, R.string.form_is_valid))
            true
        }
    }

    /**
     * nominationValue carries the message text, and formIsValid holds a string resource id that is
     * 0 unless set.
     */
    data class FormMessage(var nominationValue: String = "",
                           var isNominationNoteError: Boolean = false,
                           val formIsValid: Int = 0)

    override fun onCleared() {
        super.onCleared()
        /**
         * The coroutine uses its own CoroutineScope instead of one tied to this ViewModel, so this
         * cancel is what stops an in-flight request when the ViewModel is cleared. job only holds
         * the most recent launch.
         */
        job?.cancel()
    }

}
