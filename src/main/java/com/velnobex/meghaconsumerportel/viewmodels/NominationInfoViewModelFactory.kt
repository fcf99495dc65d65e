/*
 * Gives ViewModelProvider a NominationInfoVM built with no arguments and rejects any other
 * requested class.
 */
package com.velnobex.meghaconsumerportel.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velnobex.meghaconsumerportel.viewmodelfactory.NominationInfoVM

class NominationInfoViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself returns a
        // NominationInfoVM.
        if (modelClass.isAssignableFrom(NominationInfoVM::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return NominationInfoVM() as T
        }
        throw IllegalArgumentException("Unknown View Model Class")
    }
}
