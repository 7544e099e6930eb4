/*
 * Restricts EntityRepository to BaseModelEntity subtypes, handing the notifier unchanged to its
 * constructor.
 */
package app.user.objectbox

import app.store.box.EntityRepository
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.repository.entity.BaseModelEntity

abstract class BaseUidObjectboxAction<T : BaseModelEntity>(notifier: ObjectboxNotifier<T>) :
		EntityRepository<T>(notifier)
