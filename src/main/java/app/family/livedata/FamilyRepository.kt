/*
 * Gives the glue object a family accessor that forwards the owner and observer to observeFamily.
 */
package app.family.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galleza.lovemeet.repository.family.FamilyModelWrapper
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue

fun FamilyModelRepositoryGlue.family(
		owner: LifecycleOwner,
		observer: Observer<FamilyModelWrapper?>
): LiveData<FamilyModelWrapper?> {
	// The LiveData that observeFamily returns is passed straight back to the caller.
	return observeFamily(owner, observer)
}
