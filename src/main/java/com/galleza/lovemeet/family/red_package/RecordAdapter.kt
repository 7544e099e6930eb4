package com.galleza.lovemeet.family.red_package

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.family.http.ApiChatGroupRedPackInfoBean
import com.galleza.lovemeet.view.MessageChargeDialog

/** The shares taken from a red packet, one row each, in [RedPackageOpenDialog]'s detail page. */
internal class RecordAdapter(
    private val parent: ViewGroup,
    private val dialog: RedPackageOpenDialog,
    private val data: ApiChatGroupRedPackInfoBean
) : RecyclerView.Adapter<RedPackageOpenDialog.RecordViewHolder>() {

    override fun getItemCount() = data.records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RedPackageOpenDialog.RecordViewHolder(
        LayoutInflater.from(this.parent.context).inflate(R.layout.item_red_package_record, parent, false)
    )

    override fun onBindViewHolder(holder: RedPackageOpenDialog.RecordViewHolder, position: Int) =
        holder.bind(data.records[position])
}

/** The gold taken went into the account: the account's sheet shows it, with charging. */
internal fun RedPackageOpenDialog.aliMergePayTo() {
    MessageChargeDialog(hostActivity, getString(R.string.red_package_account)).show()
}
