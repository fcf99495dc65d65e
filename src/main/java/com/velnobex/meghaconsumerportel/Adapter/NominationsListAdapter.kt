/*
 * Fills a RecyclerView with nomination entries. Each row is inflated from nominations_list_item
 * and bound to one CustomNomination. A row shows the entry's date, its value with an SCM suffix,
 * and one of two status views chosen by the status field. The list lives in mItems, which
 * setNominations replaces, and both the item count and binding read from it.
 */
package com.velnobex.meghaconsumerportel.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velnobex.meghaconsumerportel.Model.Retrofit.NominationRootResponse
import com.velnobex.meghaconsumerportel.R

class NominationsListAdapter : RecyclerView.Adapter<NominationsListAdapter.NominationsViewHolder>() {

    var mItems: ArrayList<NominationRootResponse.CustomNomination> = ArrayList()


    fun setNominations(items: ArrayList<NominationRootResponse.CustomNomination>) {
        // The caller's list is stored by reference, so rows read whatever that list holds when
        // they are bound.
        mItems = items

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NominationsViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.nominations_list_item, parent, false)
        return NominationsViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: NominationsViewHolder, position: Int) {
        holder.bind(mItems[position], position)
    }


    /**
     * Views are looked up once per holder, so rebinding a recycled row only sets text and
     * visibility.
     */
    class NominationsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtNominationDateTitle: TextView =
            itemView.findViewById<TextView>(R.id.txtNominationDateTitleVal)
        val txtNominationVal: TextView = itemView.findViewById<TextView>(R.id.txtNominationVal)

        val btnNominationStatus: TextView = itemView.findViewById<TextView>(R.id.btnLstNominationStatus)
        val btnNominationStatusT: TextView = itemView.findViewById<TextView>(R.id.btnLstNominationStatusT)


        fun bind(nominationData: NominationRootResponse.CustomNomination, position: Int) {
            txtNominationDateTitle.text = nominationData.nominationDate
            // The empty-string prefix turns the value into text; for example, 25 shows as "25SCM"
            // with no space.
            txtNominationVal.text = "" + nominationData.value + "SCM"

            // Status "1" shows the alternate status button
            if (nominationData.status == "1") {
                btnNominationStatus.visibility = View.GONE
                btnNominationStatusT.visibility = View.VISIBLE
            } else {
                // Both branches set both views because a recycled row keeps the visibility its
                // previous item left.
                btnNominationStatus.visibility = View.VISIBLE
                btnNominationStatusT.visibility = View.GONE
            }
        }
    }
}
