package app.family.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.lovemeet.repository.family.FamilyModelWrapper
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue

/** Observes the family of [glue] while [owner] lives (stored or fetched by others). */
fun observeFamily(glue: FamilyModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<FamilyModelWrapper?>): LiveData<FamilyModelWrapper?> =
    glue.observeFamily(owner, observer)
