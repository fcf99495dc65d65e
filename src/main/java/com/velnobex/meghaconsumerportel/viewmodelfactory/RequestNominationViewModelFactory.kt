/*
 * Supplies RequestNominationVM to ViewModelProvider, passing on the context, crn and three
 * validity flags captured at construction.
 */
package com.velnobex.meghaconsumerportel.viewmodelfactory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velnobex.meghaconsumerportel.viewmodels.RequestNominationVM

class RequestNominationViewModelFactory (private val context: Context, private val crn: String
                                         ,private val isEditInputValid:Boolean,private val isEditDateValid:Boolean
                                         ,private val isEditNoteValid:Boolean): ViewModelProvider.Factory {
    /**
     * isAssignableFrom accepts RequestNominationVM or any supertype, such as ViewModel itself; the
     * unchecked cast then returns the new instance as T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if(modelClass.isAssignableFrom(RequestNominationVM::class.java)){
            @Suppress("UNCHECKED_CAST")
            return RequestNominationVM(context,crn,isEditInputValid,isEditDateValid,isEditNoteValid) as T
        }
        throw IllegalArgumentException("Unknown View Model Class")
    }
}
