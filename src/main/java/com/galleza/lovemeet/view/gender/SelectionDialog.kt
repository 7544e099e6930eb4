package com.galleza.lovemeet.view.gender

import android.content.Context
import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.galleza.lovemeet.R

/**
 * The voice card feed's filter: whose cards to show by gender (-1 any, 0 women, 1 men). The
 * confirm hands the chosen gender and the [timbre] it was opened with to its listener; requests it
 * starts live while it shows.
 */
class SelectionDialog(context: Context, private val gender: Int, private val timbre: Int) :
    AppCompatDialog(context), LifecycleOwner {

    private val registry = LifecycleRegistry(this)
    private var confirm: ((Int, Int, SelectionDialog) -> Unit)? = null

    override fun getLifecycle(): Lifecycle = registry

    fun setOnConfirmClickLis(listener: (Int, Int, SelectionDialog) -> Unit) {
        confirm = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_selection)
        val genders = findViewById<RadioGroup>(R.id.selectionGender)!!
        genders.check(
            when (gender) {
                0 -> R.id.selectionGenderFemale
                1 -> R.id.selectionGenderMale
                else -> R.id.selectionGenderAll
            }
        )
        findViewById<android.view.View>(R.id.selectionConfirm)!!.setOnClickListener {
            val chosen = when (genders.checkedRadioButtonId) {
                R.id.selectionGenderFemale -> 0
                R.id.selectionGenderMale -> 1
                else -> -1
            }
            confirm?.invoke(chosen, timbre, this)
        }
        registry.currentState = Lifecycle.State.CREATED
    }

    override fun onStart() {
        super.onStart()
        registry.currentState = Lifecycle.State.RESUMED
    }

    override fun onStop() {
        super.onStop()
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
