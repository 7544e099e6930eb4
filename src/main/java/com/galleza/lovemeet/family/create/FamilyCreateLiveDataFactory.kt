/*
 * Produces a new MutableLiveData of FamilyCreate with no value on every call, so callers never
 * share an instance.
 */
package com.galleza.lovemeet.family.create

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity.FamilyCreate

object FamilyCreateLiveDataFactory : () -> MutableLiveData<FamilyCreate> {
    override fun invoke(): MutableLiveData<FamilyCreate> = MutableLiveData()
}
