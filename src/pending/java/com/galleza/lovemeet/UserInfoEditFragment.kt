package com.galleza.lovemeet

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.view.WheelPickerDialog
import lib.base.ui.common.view.util.ClickDebouncer

class UserInfoEditFragment : Fragment() {

    /**
     * Activity-scoped, so every fragment in this activity shares this state.
     */
    private val viewModel by activityViewModels<UserInfoEditViewModel>()

    private fun accessUploadInfo(data: Map<String, String>) {
        viewModel.uploadInfo(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initWidget(view)
    }

    private fun initWidget(view: View) {
        view.findViewById<View>(R.id.back).onClick {
            // With actionId 1 the whole activity closes; otherwise only this destination is
            // popped.
            if (viewModel.actionId == 1) {
                requireActivity().finish()
            } else {
                findNavController().navigateUp()
            }
        }
    }

    class InfoData(val key: String, val opt: Boolean = false, val optAction: () -> Unit = EmptyAction) {
        var icon: Int = 0
        var name: String? = null
        var change: Boolean = false
    }

    data class InfoKV(val key: String, val defaultValue: Int, val list: List<String>) {
        val data = MutableLiveData<String>()
    }

    class NormalInfoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var nameView: TextView
        var clickAction: (() -> Unit)? = null

        init {
            // The listener is set once here, so clickAction can be swapped on rebind; while it is
            // null, a tap does nothing.
            itemView.onClick {
                clickAction?.invoke()
            }
        }
    }

    object EmptyAction : () -> Unit {
        override fun invoke() {
        }
    }

    private inner class WheelPickerAction(
        private val infoKV: InfoKV
    ) : () -> Unit {
        override fun invoke() {
            // ignore repeated taps on the list
            if (ClickDebouncer.isFastClick(
                    view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                )
            ) return

            // preselect the current value, falling back to the default position
            val value = infoKV.data.value ?: ""
            // A value missing from list falls back to defaultValue too; with list ["A","B"], "B"
            // gives 1 and "C" gives defaultValue.
            val index = if (value.isNotBlank()) {
                val default = infoKV.defaultValue
                infoKV.list.indexOfFirst {
                    it == value
                }.let {
                    if (it == -1) {
                        default
                    } else {
                        it
                    }
                }
            } else {
                infoKV.defaultValue
            }
            // Throws if the host activity is not a BaseActivity. Each pick uploads a one-entry map
            // under infoKV.key.
            WheelPickerDialog(requireActivity() as BaseActivity, infoKV.list, index){ data ->
                accessUploadInfo(mapOf(infoKV.key to data))
            }.run {
                show()
            }
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<InfoData>() {
        override fun areItemsTheSame(oldItem: InfoData, newItem: InfoData): Boolean {
            // A newItem flagged change is never treated as the same item as any old one, so
            // DiffUtil removes and re-inserts its row instead of rebinding it. Keys are not
            // compared.
            return !newItem.change
        }

        override fun areContentsTheSame(oldItem: InfoData, newItem: InfoData): Boolean {
            return oldItem.name == newItem.name
        }
    }
}
