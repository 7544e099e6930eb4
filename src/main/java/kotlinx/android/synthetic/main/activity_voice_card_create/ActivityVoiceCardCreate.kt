/*
 * Gives an activity typed views of the voice-card creation screen, named in snake_case as their
 * ids are. Each property runs findViewById on every read and casts to the declared class, such as
 * ScriptBackgroundView, ListenableViewFlipper or CircleProgressBar. None of these names occur in
 * the other layouts here, so their imports never clash.
 */
package kotlinx.android.synthetic.main.activity_voice_card_create

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.custom.HomeBigAvatarView
import com.galleza.lovemeet.voice.widget.CircleProgressBar
import com.galleza.lovemeet.voice.widget.ListenableViewFlipper
import com.galleza.lovemeet.voice.widget.ScriptBackgroundView

// The views of activity_voice_card_create in an activity, as the synthetic import names them.

val Activity.script_background: ScriptBackgroundView get() = findViewById(R.id.script_background)
val Activity.voice_surface: View get() = findViewById(R.id.voice_surface)
val Activity.voice_back: ImageView get() = findViewById(R.id.voice_back)
val Activity.voice_scenario: TextView get() = findViewById(R.id.voice_scenario)
val Activity.voice_avatar: HomeBigAvatarView get() = findViewById(R.id.voice_avatar)
val Activity.voice_navigator: ListenableViewFlipper get() = findViewById(R.id.voice_navigator)
val Activity.voice_select_btn: TextView get() = findViewById(R.id.voice_select_btn)
val Activity.voice_random_btn: TextView get() = findViewById(R.id.voice_random_btn)
val Activity.voice_record_btn: TextView get() = findViewById(R.id.voice_record_btn)
val Activity.voice_recording_duration: TextView get() = findViewById(R.id.voice_recording_duration)
val Activity.voice_recording_duration_max: TextView get() = findViewById(R.id.voice_recording_duration_max)
val Activity.voice_back_record: TextView get() = findViewById(R.id.voice_back_record)
val Activity.voice_change_background: TextView get() = findViewById(R.id.voice_change_background)
val Activity.voice_change_volume: TextView get() = findViewById(R.id.voice_change_volume)
val Activity.voice_publish: TextView get() = findViewById(R.id.voice_publish)
/**
 * voice_recording_btn is a CircleProgressBar, while voice_record_btn above is a TextView; the
 * names differ by two letters, so check which one a change means.
 */
val Activity.voice_recording_btn: CircleProgressBar get() = findViewById(R.id.voice_recording_btn)
