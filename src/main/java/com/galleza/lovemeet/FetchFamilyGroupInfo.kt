/*
 * Wraps FamilyService.getFamilyGroupInfo in a suspend extension that passes familyId through
 * unchanged.
 */
package com.galleza.lovemeet

import app.chatgroup.api.FamilyService

suspend fun FamilyService.fetchFamilyGroupInfo(familyId: Int) = getFamilyGroupInfo(familyId)
