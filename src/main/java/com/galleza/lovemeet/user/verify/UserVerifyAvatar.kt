package com.galleza.lovemeet.user.verify

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.R
import java.io.File

/** Picks another portrait for verification from the album; the copy's path becomes the portrait. */
class UserVerifyAvatar : DialogFragment() {

    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            val file = File(requireContext().cacheDir, "verify_portrait_${System.currentTimeMillis()}.jpg")
            requireContext().contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            ViewModelHelper.of(requireActivity())[UserVerifyModel::class.java].portrait.value = file.absolutePath
        }
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.user_verify_avatar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.album).setOnClickListener { pick.launch("image/*") }
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }
}
