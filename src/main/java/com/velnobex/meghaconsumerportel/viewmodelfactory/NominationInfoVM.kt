/*
 * Declares a ViewModel with no state or behaviour of its own.
 */
package com.velnobex.meghaconsumerportel.viewmodelfactory

import androidx.lifecycle.ViewModel

class NominationInfoVM:ViewModel()
