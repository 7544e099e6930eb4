package com.galleza.lovemeet.repository.family

import app.family.objectbox.BaseFamilyEntity
import app.family.objectbox.BaseFidObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

/**
 * Base of the repositories that keep a family's rows, keyed by fid.
 */
abstract class FidObjectboxRepository<T : BaseFamilyEntity>(notifier: ObjectboxNotifier<T>) :
    BaseFidObjectboxAction<T>(notifier)
