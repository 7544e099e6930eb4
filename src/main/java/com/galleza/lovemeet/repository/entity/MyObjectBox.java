package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStoreBuilder;

/**
 * The model of the user and family store: every entity of this package, each under the entity id
 * its generated info gives.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        return new BoxStoreBuilder()
                .entity(UserOnlineEntity_.__INSTANCE)
                .entity(UserSocialEntity_.__INSTANCE)
                .entity(UserTimelineEntity_.__INSTANCE)
                .entity(UserPhotoEntity_.__INSTANCE)
                .entity(UserCavalierEntity_.__INSTANCE)
                .entity(UserRelationEntity_.__INSTANCE)
                .entity(UserFriendEntity_.__INSTANCE)
                .entity(UserCardEntity_.__INSTANCE)
                .entity(UserModelEntity_.__INSTANCE)
                .entity(AppConfigEntity_.__INSTANCE)
                .entity(UserLevelEntity_.__INSTANCE)
                .entity(UserIntimacyEntity_.__INSTANCE)
                .entity(FamilyModelEntity_.__INSTANCE)
                .entity(FamilyRelationEntity_.__INSTANCE)
                .entity(FamilyMemberEntity_.__INSTANCE);
    }
}
