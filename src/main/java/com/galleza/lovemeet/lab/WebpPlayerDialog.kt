/*
 * Shows a dialog with an address field, a play button and an image view; each tap on play hands
 * the trimmed address and the view to a new WebpPlayer.
 */
package com.galleza.lovemeet.lab

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import app.image.fresco.WebpPlayer
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/** The lab's WebP test: plays the animated WebP at the address typed in, looping. */
class WebpPlayerDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lab_webp_player_dialog)
        findViewById<android.view.View>(R.id.lab_webp_play).setOnClickListener {
            val uri = findViewById<EditText>(R.id.lab_webp_uri).text.toString().trim()
            // Trimming comes first, so an address of only spaces counts as empty and the tap does
            // nothing.
            if (uri.isNotEmpty()) {
                WebpPlayer(findViewById<SafetySimpleDraweeView>(R.id.lab_webp_view), uri)
            }
        }
    }
}
