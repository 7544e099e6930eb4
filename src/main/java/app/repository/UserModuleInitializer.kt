/*
 * Module lifecycle hooks that prepare the user repositories. Attach stores the repository context,
 * and app init loads the user model repository. Login, or app creation with a user already logged
 * in, wires strategies into the current user's repositories and the family repository. Logout
 * clears the glue and resets the flag. Every method except onAppAttach and onAppInit is
 * synchronized on the instance, so wiring and teardown do not interleave.
 */
package app.repository

import android.app.Application
import android.content.Context
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.FamilyModelStrategy
import com.galleza.lovemeet.repository.family.FamilyModelRepository
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.user.strategy.UserAlbumStrategy
import com.galleza.lovemeet.repository.user.strategy.UserCavalierStrategy
import com.galleza.lovemeet.repository.user.strategy.UserIntimacyStrategy
import com.galleza.lovemeet.repository.user.strategy.UserLevelStrategy
import com.galleza.lovemeet.repository.user.strategy.UserModelStrategy
import com.galleza.lovemeet.repository.user.strategy.UserTimelineStrategy
import app.user.strategy.UserCardStrategy
import app.user.strategy.UserFriendStrategy
import app.user.strategy.UserOnlineStrategy
import app.user.strategy.UserRelationStrategy
import app.user.strategy.UserSocialStrategy
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.BaseModule
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.repository.user.UserModelRepository

class UserModuleInitializer : BaseModule() {

    /**
     * Guards initRepositories so the strategies are wired once per login; deinitRepositories
     * resets it.
     */
    var initialized = false

    override fun onAppAttach(context: Context) {
        RepositoryContext.init(context)
    }

    override fun onAppInit(application: Application) {
        UserModelRepository.create().load()
    }

    @Synchronized
    override fun onLogin() {
        Logger.log("onLogin:$initialized, ${UserManager.ins().uid()}".makeLogMsg())
        initRepositories()
    }

    @Synchronized
    override fun onLogout() {
        Logger.log("onLogout:$initialized".makeLogMsg())
        deinitRepositories()
    }

    @Synchronized
    fun deinitRepositories() {
        Logger.log("doRepositoryDeinit:$initialized".makeLogMsg())
        UserModelRepositoryGlue.clear()

        // Reset so the next login or app creation runs the full wiring again.
        initialized = false
    }

    @Synchronized
    fun initRepositories() {
        Logger.log("doRepositoryInit:$initialized, ${UserManager.ins().uid()}".makeLogMsg())
        // Repeated calls return here after the first until logout, e.g. onAppCreate with a
        // logged-in user followed by onLogin.
        if (initialized) return

        // Each strategy is built from the sub-repository it serves, taken from the current user's
        // repository. The relation, intimacy and friend strategies are set on the social
        // repository itself.
        val repository = UserModelRepositoryGlue.forCurrentUser().repository
        repository.setModelStrategy(UserModelStrategy(repository))
        repository.setOnlineStrategy(UserOnlineStrategy(repository.onlineRepository()))
        repository.setCardStrategy(UserCardStrategy(repository.cardRepository()))
        repository.setAlbumStrategy(UserAlbumStrategy(repository.albumRepository()))
        repository.setLevelStrategy(UserLevelStrategy(repository.levelRepository()))
        repository.setSocialStrategy(UserSocialStrategy(repository.socialRepository()))
        repository.setTimelineStrategy(UserTimelineStrategy(repository.timelineRepository()))
        repository.setCavalierStrategy(UserCavalierStrategy(repository.cavalierRepository()))
        repository.socialRepository().setRelationStrategy(UserRelationStrategy(repository.socialRepository().relationRepository()))
        repository.socialRepository().setIntimacyStrategy(UserIntimacyStrategy(repository.socialRepository().intimacyRepository()))
        repository.socialRepository().setFriendStrategy(UserFriendStrategy(repository.socialRepository().friendRepository()))

        // The family repository, obtained through instance(), gets a model strategy and a
        // FamilyRelationStrategy over its relation repository.
        val familyRepository = FamilyModelRepository.instance()
        familyRepository.setModelStrategy(FamilyModelStrategy(familyRepository))
        familyRepository.setRelationStrategy(FamilyRelationStrategy(familyRepository.relationRepository()))

        // Set only after every setter returns, so a throwing setter leaves the flag false and a
        // later call retries the whole wiring.
        initialized = true
    }

    @Synchronized
    override fun onAppCreate(application: Application) {
        Logger.log("onAppCreate:$initialized, ${UserManager.ins().uid()}".makeLogMsg())

        // Wires the repositories at app creation only when a user is already logged in; otherwise
        // onLogin does it.
        if (UserManager.ins().isLogin()) {
            initRepositories()
        }
    }
}
