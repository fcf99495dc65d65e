/*
 * Shows the nomination details that the caller passed in as a NominationResponse extra. The
 * current nomination's dates and SCM values fill text views, and its custom nominations fill a
 * RecyclerView list. One of two status buttons is shown, depending on the agreement status. The
 * add menu item opens RequestNominationActivity and passes along the consumer number read from the
 * same extra.
 */
package com.velnobex.meghaconsumerportel.Activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velnobex.meghaconsumerportel.Adapter.NominationsListAdapter
import com.velnobex.meghaconsumerportel.Model.Retrofit.NominationRootResponse
import com.velnobex.meghaconsumerportel.R
import com.velnobex.meghaconsumerportel.databinding.ActivityNominationInfoBinding
import com.velnobex.meghaconsumerportel.viewmodelfactory.NominationInfoVM
import com.velnobex.meghaconsumerportel.viewmodels.NominationInfoViewModelFactory

class NominationInfoActivity : AppCompatActivity(){

    /**
     * Consumer number taken from the current nomination; it stays null if the extra or its
     * consumer is missing.
     */
    var crn:String?=null

    lateinit var rvNominations: RecyclerView

    lateinit var binding: ActivityNominationInfoBinding
    private lateinit var viewModelFactory: NominationInfoViewModelFactory
    private lateinit var viewModel: NominationInfoVM

    /**
     * Created with the activity; it is filled in onCreate only when custom nominations exist.
     */
    val mAdapter = NominationsListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null when the extra is missing or has another type, so every later
        // read goes through null-safe calls.
        val data = intent.getSerializableExtra("nomination_details") as? NominationRootResponse.NominationResponse
        // toString() is applied only when consumer is non-null, so crn stays null otherwise.
        crn = data?.currentNomination?.consumer?.toString()

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_nomination_info)

        //Setting up the view model
        this.viewModelFactory = NominationInfoViewModelFactory()
        this.viewModel = ViewModelProvider(this, viewModelFactory).get(NominationInfoVM::class.java)


        //Setting up RecyclerView and it's adapter
        binding.rvNominations.setHasFixedSize(true)
        binding.rvNominations.layoutManager = LinearLayoutManager(this)


        // A null list leaves the adapter as it is, so the RecyclerView is still attached but shows
        // no rows.
        if (data?.customNominations != null) {
            mAdapter.setNominations(data.customNominations)
        }
        binding.rvNominations.adapter = mAdapter



        // Concatenating a null String? in Kotlin gives the text "null", so missing dates appear as
        // "null - null".
        binding.txtDurationVal.text = data?.currentNomination?.startDate + " - " + data?.currentNomination?.endDate
        // Values are shown with the SCM unit appended, for example "300 SCM".
        binding.txtMonthlyVal.text = data?.currentNomination?.monthlyValue + " SCM"
        binding.txtDailyVal.text = data?.currentNomination?.dailyValue + " SCM"

        binding.txtAgreementDurationVal.text = data?.currentNomination?.agreementStartDate + " - " + data?.currentNomination?.agreementEndDate
        binding.txtMonthConsumptionVal.text = data?.currentNomination?.agreementMonthValue + " SCM"
        binding.txtDayConsumptionVal.text = data?.currentNomination?.agreementDayValue + " SCM"

        // Exactly one of the two status buttons is visible: btnNominationStatus only when
        // agreementStatus is "1", btnNominationStatusT for any other value including null.
        if (data?.currentNomination?.agreementStatus == "1") {
            binding.btnNominationStatus.visibility = View.VISIBLE
            binding.btnNominationStatusT.visibility = View.GONE
        } else {
            binding.btnNominationStatus.visibility = View.GONE
            binding.btnNominationStatusT.visibility = View.VISIBLE
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The action bar up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.add, menu)
        return super.onCreateOptionsMenu(menu)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        when (item.itemId) {
            R.id.add -> {

                var intent = Intent(this@NominationInfoActivity, RequestNominationActivity::class.java)
                // The extra is sent even when crn is null.
                intent.putExtra("crn" , crn)
                startActivity(intent)

            }
        }
        // Every item, add included, is also passed to the superclass, and its return value is
        // used.
        return super.onOptionsItemSelected(item)
    }

}
