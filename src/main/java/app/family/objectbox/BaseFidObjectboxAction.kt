/*
 * Restricts EntityRepository to BaseFamilyEntity subtypes, handing the notifier straight to its
 * constructor.
 */
package app.family.objectbox

import app.store.box.EntityRepository
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

abstract class BaseFidObjectboxAction<T : BaseFamilyEntity>(notifier: ObjectboxNotifier<T>) :
		EntityRepository<T>(notifier)
