/*
 * Extension functions turn a stored user model into display strings, filling blank fields with
 * defaults or with values read from its raw JSON. getMore joins age with job and either income or
 * height, parses rawString once and passes that JSONObject to the getters; given null, each getter
 * parses rawString itself.
 */
package app.user.model

import app.common.util.BirthdayUtils
import com.galleza.lovemeet.getConstellationName
import com.galleza.lovemeet.repository.entity.UserModelEntity
import org.json.JSONObject

// 年龄
    fun UserModelEntity.getAge(concat:String = "岁"): String {
        // A positive age wins; otherwise the age is computed from birth, and a null or blank birth
        // gives 18, e.g. age 0 and no birth yields "18岁".
        return if (age > 0) {
            "${age}$concat"
        } else {
            if (birth.isNullOrBlank()) {
                "18$concat"
            } else {
                "${BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth))}$concat"
            }
        }
    }

    fun UserModelEntity.getLocation(): String {
        return if (location.isNullOrBlank()) "未知" else location
    }

    fun UserModelEntity.getJob(json: JSONObject?): String {
        return if (job.isNullOrBlank()) {
            // Only a blank job falls back to the JSON "job" key; a blank rawString gives ""
            // without parsing, and invalid JSON makes the JSONObject constructor throw.
            if (rawString.isNullOrBlank()) "" else (json ?: JSONObject(rawString)).optString("job", "")
        } else {
            job
        }
    }


    fun UserModelEntity.getIncoming(json: JSONObject?): String {
        // Same fallback as getJob, but the JSON key is "income", not the field name incoming.
        return if (incoming.isNullOrBlank()) {
            if (rawString.isNullOrBlank()) "" else (json ?: JSONObject(rawString)).optString("income", "")
        } else {
            incoming
        }
    }

    fun UserModelEntity.getMore(): String {
        val age = getAge()
        // Without raw JSON only the age is returned, even when the job, incoming or height fields
        // are set.
        if (rawString.isNullOrBlank()) {
            return age
        }
        val json = JSONObject(rawString)
        // Gender 1 shows income; every other value, 0 included, shows height instead.
        if (gender == 1) {
            //显示年龄 ｜ 职业 ｜ 收入
            val job = getJob(json)
            val income = getIncoming(json)
            return if (job.isBlank() && income.isBlank()) {
                age
            } else {
                // Each part is added only when not blank, e.g. age "25岁", job "teacher" and a
                // blank income give "25岁｜teacher".
                StringBuilder(age).apply {
                    if (job.isNotBlank()) {
                        append("｜")
                        append(job)
                    }
                    if (income.isNotBlank()) {
                        append("｜")
                        append(income)
                    }
                }.toString()
            }
        } else {
            //显示 年龄 ｜ 职业 ｜ 身高
            val job = getJob(json)
            val height = getHeight(json)
            return if (job.isBlank() && height.isBlank()) {
                age
            } else {
                StringBuilder(age).apply {
                    if (job.isNotBlank()) {
                        append("｜")
                        append(job)
                    }
                    if (height.isNotBlank()) {
                        append("｜")
                        append(height)
                    }
                }.toString()
            }
        }
    }

    fun UserModelEntity.getConstellation(): String {
        return if (constellation.isNullOrBlank()) {
            // With neither constellation nor birth, the fixed fallback sign name is returned.
            if (birth.isNullOrBlank()) {
                "狮子座"
            } else {
                getConstellationName(BirthdayUtils.parseBirthday(birth))
            }
        } else {
            constellation
        }
    }

    fun UserModelEntity.getHeight(json: JSONObject?): String {
        return if (height.isNullOrBlank()) {
            if (rawString.isNullOrBlank()) "" else (json ?: JSONObject(rawString)).optString("height", "")
        } else {
            height
        }
    }
