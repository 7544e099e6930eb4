/*
 * Holds a recommended user's profile. Gson fills it from JSON through the @SerializedName keys,
 * and fields without data keep their zero or empty-string defaults. The companion supplies blank
 * instances for list states. The age getter gives a value when none is stored, and getDetails
 * turns age, job and either income or height into one summary line.
 */
package com.galleza.lovemeet.model

import app.common.util.BirthdayUtils
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserRecommendBean : ProguardKeep {
    companion object {
        /**
         * EMPTY and LAST_USER are single shared instances, so changing one of their var fields
         * changes it for every holder of that constant.
         */
        val EMPTY = UserRecommendBean()

        /** The end row of a list that has no more users (id 0). */
        val LAST_USER = UserRecommendBean()

        /**
         * Unlike the two constants, each call returns a new default instance.
         */
        fun createFooter() = UserRecommendBean()
    }

    @SerializedName("id")
    var id = 0

    @SerializedName("nick")
    var nick = ""

    @SerializedName("portrait")
    var portrait = ""

    @SerializedName("gender")
    var gender = 0


    @SerializedName("description")
    var description = ""

    @SerializedName("hometown")
    var hometown = ""

    @SerializedName("birth")
    var birth = ""

    @SerializedName("location")
    var location = ""

    @SerializedName("job")
    var job = ""

    @SerializedName("income")
    var incoming = ""

    @SerializedName("height")
    var height = ""

    @SerializedName("weight")
    var weight = ""

    @SerializedName("distance")
    var distance = 0F

    @SerializedName("is_online")
    var isOnline = 0

    @SerializedName("authentication")
    var authentication = 0

    @SerializedName("has_greet")
    var hasGreet = 0

    @SerializedName("online_type")
    var onlineType = 0

    @SerializedName("is_official")
    var official = 0

    @SerializedName("timbre")
    var timbre = 0

    // Without a stored age, derive it from birth, or fall back to 18 when birth is blank
    var age = 0
        get() {
            // Any zero or negative stored value counts as not stored.
            if (field <= 0) {
                return if (birth.isNotBlank()) {
                    BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth))
                } else {
                    18
                }
            }
            return field
        }
        private set

    /**
     * Puts a full-width bar between the parts and drops blank job, income or height. For example,
     * age 25, job teacher, gender 1 and income 10k give 25岁｜teacher｜10k, while any other gender
     * shows height in place of income.
     */
    fun getDetails(): String {
        val sb = StringBuilder()
        sb.append("${age}岁")
        if (job.isNotBlank()) {
            sb.append("｜$job")
        }
        if (gender == 1) {
            if (incoming.isNotBlank()) {
                sb.append("｜$incoming")
            }
        } else {
            if (height.isNotBlank()) {
                sb.append("｜$height")
            }
        }
        return sb.toString()
    }
}
