/*
 * Function object that finds one user's relation in the glue's family, wrapping the first relation
 * with a matching uid, or returning null when none matches.
 */
package com.galleza.lovemeet.repository.family.glue

import com.galleza.lovemeet.repository.family.FamilyRelationWrapper

class FindRelationByUid(private val glue: FamilyModelRepositoryGlue, private val uid: Int) :
        () -> FamilyRelationWrapper? {

    override fun invoke(): FamilyRelationWrapper? {
        val relations = FamilyModelRepositoryGlue.repository.relationRepository()
        val found = relations.all(glue.fid).firstOrNull {
            it.uid == uid
        }
        return found?.let { FamilyRelationWrapper(entity = found) }
    }
}
