/*
 * Shows a form for a family's portrait, name and description, and sends it as a create or an edit.
 * The screen's state lives in the data LiveData: onCreate seeds it from the intent extra, a picked
 * portrait replaces it with a copy, and the observer redraws the portrait on each change.
 * postCreateOrEdit copies that state, adds the trimmed text, uploads a local picture first when
 * there is one, and otherwise goes straight to the create or edit request. Launcher starts the
 * screen with a FamilyCreate extra.
 */
package com.galleza.lovemeet.family.create

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.chatgroup.api.FamilyService
import app.emulator.DialogUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.Serializable

/**
 * Creates a family (portrait, name, description), or edits one when started with a family whose
 * fid is set.
 */
class FamilyCreateOrEditActivity : BaseActivity() {

    /**
     * Holds the form's current FamilyCreate; PortraitPickClickListener writes new copies into it
     * and postCreateOrEdit reads it.
     */
    val data: androidx.lifecycle.MutableLiveData<FamilyCreate> = FamilyCreateLiveDataFactory()

    /**
     * These getters look the views up on each access, so they only work after setContentView.
     */
    private val nameInput get() = findViewById<EditText>(R.id.familyCreateName)
    private val descriptionInput get() = findViewById<EditText>(R.id.familyCreateDescription)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_create_or_edit)
        // A missing extra gives an empty form, which counts as a create because its fid is 0.
        val family = intent.getSerializableExtra(FAMILY) as FamilyCreate? ?: FamilyCreate.EMPTY
        // An fid above 0 picks the edit texts here and the edit request in postCreateOrEdit.
        val editing = family.fid > 0
        findViewById<TextView>(R.id.familyCreateTitle).setText(if (editing) R.string.family_edit_title else R.string.family_create_title)
        findViewById<TextView>(R.id.familyCreateSubmit).setText(if (editing) R.string.family_edit_submit else R.string.family_create_submit)
        findViewById<View>(R.id.familyCreateBack).setOnClickListener { onBackClick(it) }
        findViewById<View>(R.id.familyCreateRoot).setOnClickListener(HideKeyboardClickListener())
        findViewById<View>(R.id.familyCreatePortrait).setOnClickListener(PortraitPickClickListener(this))
        findViewById<View>(R.id.familyCreateSubmit).setOnClickListener(SubmitClickListener(this))
        nameInput.onFocusChangeListener = NameInputKeyboardHideOnBlur
        descriptionInput.onFocusChangeListener = DescriptionInputKeyboardHideOnBlur
        nameInput.setText(family.name)
        descriptionInput.setText(family.description)
        data.observe(this, Observer {
            val portrait = it.portrait
            findViewById<SafetySimpleDraweeView>(R.id.familyCreatePortrait).setImageURI(
                if (portrait.isNullOrBlank() || portrait.contains("://")) portrait else "file://$portrait")
        })
        // Setting the value once the text fields and observer are in place makes the observer draw
        // the starting portrait.
        data.value = family
    }

    /** Sends what the form holds: a picked picture is uploaded first, then the family is created or changed. */
    fun postCreateOrEdit() {
        // The method works on a copy, so filling in the text below does not change the observed
        // value.
        val value = FamilyCreate.copyOf(data.value ?: FamilyCreate.EMPTY)
        value.name = nameInput.text.toString().trim()
        value.description = descriptionInput.text.toString().trim()
        val loading = IkLoadingDialog.Builder(this).create()
        val portrait = value.portrait
        // A non-blank portrait without :// is a local file that has not been uploaded;
        // uploadPortrait gets it on the IO dispatcher, together with the value and the loading
        // dialog.
        if (!portrait.isNullOrBlank() && !portrait.contains("://")) {
            lifecycleScope.launch(Dispatchers.IO) { uploadPortrait(this, portrait, this@FamilyCreateOrEditActivity, loading, value) }
        } else {
            // A url, or no portrait at all, needs no upload.
            postCreateOrEdit(value, loading)
        }
    }

    fun postCreateOrEdit(value: FamilyCreate, loading: Dialog) {
        // Edit path: on success the stored family is refreshed, the dialog is closed and the
        // screen finishes; the last callback also closes the dialog.
        if (value.fid > 0) {
            reqLifecycleOwner(FamilyService::class.java, { it.postCreateOrEditRequest(value) }, {
                FamilyModelRepositoryGlue.of(value.fid).refresh()
                DialogUtil.dismiss(loading)
                finish()
            }, editFailureHandler(loading), { DialogUtil.dismiss(loading) })
        } else {
            // Create path: the request and its outcome handlers are top-level helpers given this
            // screen, the value and the loading dialog.
            reqLifecycleOwner(FamilyService::class.java, { postCreateOrEditRequest(it, value) },
                postCreateOrEditCallback(this, value, loading), postCreateOrEditFailure(loading), { DialogUtil.dismiss(loading) })
        }
    }

    /** A new family goes on to its group chat; [callback] runs however that ends. */
    fun submitCreate(data: FamilyCreate, callback: () -> Unit) {
        // All three handlers are given callback.
        reqLifecycleOwner(FamilyService::class.java, { it.fetchFamilyGroupInfo(data) },
            GotoGroupChatSuccessHandler(this, data, callback), GotoGroupChatMessageHandler(callback),
            onError = GotoGroupChatErrorHandler(callback))
    }

    /**
     * Serializable so it can travel as the intent extra; its fields are var so a copy can be
     * filled in before sending.
     */
    class FamilyCreate(
        var fid: Int,
        var portrait: String?,
        var name: String,
        var description: String
    ) : Serializable {
        companion object {
            /**
             * A getter, so each read makes a new object that callers may change without affecting
             * anyone else.
             */
            val EMPTY get() = FamilyCreate(0, null, "", "")

            /**
             * Copies field by field; the strings are shared, but strings can't be changed.
             */
            fun copyOf(other: FamilyCreate) = FamilyCreate(other.fid, other.portrait, other.name, other.description)
        }
    }

    class Builder(private val context: Context) {
        /**
         * Always opens the create form, because EMPTY has fid 0.
         */
        fun build() = Launcher(context, FamilyCreate.EMPTY).start()
    }

    class Launcher(private val context: Context, private val family: FamilyCreate) {
        fun start() {
            val intent = Intent(context, FamilyCreateOrEditActivity::class.java).putExtra(FAMILY, family)
            // A context that is not an Activity, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * The extra's key, shared by Launcher and onCreate.
         */
        private const val FAMILY = "family"
    }
}
