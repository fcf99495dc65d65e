/*
 * Hosts the nomination request form. The consumer number crn from the launching intent, empty when
 * absent, goes to a factory that builds the RequestNominationVM. Data binding then wires that view
 * model into the layout. The view model ends the screen through isFinishActivity, and the action
 * bar up arrow acts as back.
 */
package com.velnobex.meghaconsumerportel.Activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velnobex.meghaconsumerportel.R
import com.velnobex.meghaconsumerportel.databinding.ActivityRequestNominationBinding
import com.velnobex.meghaconsumerportel.viewmodelfactory.RequestNominationViewModelFactory
import com.velnobex.meghaconsumerportel.viewmodels.RequestNominationVM

class RequestNominationActivity : AppCompatActivity() {
    lateinit var viewModel: RequestNominationVM
    private lateinit var viewModelFactory: RequestNominationViewModelFactory
    lateinit var binding: ActivityRequestNominationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val crn = intent.getStringExtra("crn").orEmpty()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_request_nomination)
        viewModelFactory = RequestNominationViewModelFactory(this, crn, false, false, false)
        // ViewModelProvider returns the view model kept for this activity scope when one exists,
        // so the factory and its crn are used only on first creation.
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(RequestNominationVM::class.java)
        // a recreated screen gets the view model of the one before: its toasts and dialogs use this one
        viewModel.context = this
        // Without a lifecycle owner, bound LiveData would not refresh the views.
        binding.lifecycleOwner = this
        binding.requestViewModel = viewModel

        binding.edtInputDate.setOnClickListener {
        }

        // Any value posted, whatever it holds, closes the screen.
        viewModel.isFinishActivity.observe(this, Observer {
            finish()
        })

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true reports the up navigation as handled.
        onBackPressed()
        return true
    }


}
