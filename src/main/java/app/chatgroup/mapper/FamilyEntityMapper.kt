package app.chatgroup.mapper

import com.galleza.lovemeet.family.http.SimpleFamily
import com.galleza.lovemeet.repository.entity.FamilyModelEntity

/** The stored family as lists show it. */
fun FamilyModelEntity.toSimpleFamily(): SimpleFamily = SimpleFamily(
    fid = fid, name = name, portrait = portrait, members = mCount, description = description,
    status = if (isMember == 1) 1 else 0, creator = SimpleFamily.Creator(oUid, oName),
    dayContribution = vDay.toLong(), contribution = vTotal.toLong()
)
