/*
 * Exercises the ObjectBox-backed level, card and album repositories, all over the one
 * `UserModelRepository` store. Levels are upserted by uid and each save is emitted on the
 * repository's stream. Cards merge by card id within a uid, while an album is replaced whole. A
 * last test dispatches a save to a reducer whose store has already been closed.
 */
package com.galleza.lovemeet.repository

import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.repository.entity.MyObjectBox
import com.galleza.lovemeet.repository.entity.UserCardEntity
import com.galleza.lovemeet.repository.entity.UserLevelEntity
import com.galleza.lovemeet.repository.entity.UserPhotoEntity
import com.galleza.lovemeet.repository.user.UserAlbumRepository
import com.galleza.lovemeet.repository.user.UserCardRepository
import com.galleza.lovemeet.repository.user.UserLevelRepository
import com.galleza.lovemeet.repository.user.UserModelRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.observers.TestSubscriber
import java.io.File
import java.util.concurrent.TimeUnit

// The user store is one per process: each test keeps to its own uids.
@RunWith(RobolectricTestRunner::class)
class UserStoreTest {

    private val user = UserModelRepository.create()

    @Test
    fun levelIsSavedReadBackAndAnnounced() {
        val levels = UserLevelRepository(user)
        val seen = TestSubscriber<UserLevelEntity>()
        // Subscribes before any save, so both saves can be seen.
        levels.store.subscribe(seen)

        // Two saves for the same uid must end as one row holding the later values, with `unique`
        // equal to the uid as a string.
        levels.add(UserLevelEntity().apply { uid = 101; richLevel = 3; charmTitle("star") })
        levels.add(UserLevelEntity().apply { uid = 101; richLevel = 4; charmTitle("moon") })

        val stored = levels.get(101)!!
        assertEquals(4, stored.richLevel)
        assertEquals("moon", stored.charmLevelTitle)
        assertEquals("101", stored.unique)
        assertEquals(1, user.objectbox.boxFor(UserLevelEntity::class.java).query().build().find().count { it.uid == 101 })
        // Both saves must be emitted in order within five seconds, including the one that was
        // overwritten: first 3, then 4.
        seen.awaitValueCount(2, 5, TimeUnit.SECONDS)
        assertEquals(listOf(3, 4), seen.onNextEvents.map { it.richLevel })
    }

    private fun UserLevelEntity.charmTitle(title: String) {
        charmLevelTitle = title
    }

    @Test
    fun cardsKeepTheirRowsByCardIdAndStayWithTheirUser() {
        val cards = UserCardRepository(user)
        // User 202's cards are stored next to user 201's, to show that later writes for 201 leave
        // them alone.
        cards.cards(201, listOf(card(201, 1, "a"), card(201, 2, "b")))
        cards.cards(202, listOf(card(202, 1, "other")))
        // With ids sorted ascending, index 1 is taken as card 2's row id, on the basis that card 2
        // was saved after card 1.
        val firstIds = cards.all(201).map { it.id }.sorted()

        // Card 1 is missing from this list, but the checks below show it stays: the rows merge by
        // card id rather than being replaced.
        cards.cards(201, listOf(card(201, 2, "b2"), card(201, 3, "c")))

        val now = cards.all(201).sortedBy { it.cardId }
        assertEquals(listOf(1, 2, 3), now.map { it.cardId })
        // Card 2 keeps its row id while its title changes to "b2".
        assertEquals(firstIds[1], now[1].id)
        assertEquals("b2", now[1].tagTitle)
        assertEquals(listOf("other"), cards.all(202).map { it.tagTitle })

        // Removing by uid clears only that user's cards.
        cards.remove(201)
        assertTrue(cards.all(201).isEmpty())
        assertEquals(1, cards.all(202).size)
    }

    private fun card(uid: Int, cardId: Int, title: String) = UserCardEntity().apply {
        this.uid = uid
        this.cardId = cardId
        this.tagTitle = title
    }

    @Test
    fun replacingOneAlbumLeavesTheOthers() {
        val albums = UserAlbumRepository(user)
        albums.album(301, listOf(photo(301, "a"), photo(301, "b")))
        albums.album(302, listOf(photo(302, "x")))

        // Unlike cards, this replaces the whole album: "a" and "b" are gone and only "c" remains,
        // while user 302 keeps "x".
        albums.album(301, listOf(photo(301, "c")))

        assertEquals(listOf("c"), albums.all(301).map { it.key })
        assertEquals(listOf("x"), albums.all(302).map { it.key })
    }

    private fun photo(uid: Int, key: String) = UserPhotoEntity().apply {
        this.uid = uid
        this.key = key
        this.url = "u/$key"
    }

    @Test
    fun aClosedStoreIsNotWrittenAndReadsNothing() {
        // A separate store in a relative "closed" directory is closed before dispatch. The test
        // expects the save to return a state with no entities.
        val store = MyObjectBox.builder().directory(File("closed")).build()
        val reducer = ObjectboxReducer(store.boxFor(UserLevelEntity::class.java), UserLevelEntity::class.java, ObjectboxNotifier())
        store.close()

        val state = reducer.dispatch(SaveEntityAction(UserLevelEntity().apply { uid = 501 }))

        assertTrue(state.queryByUnique().isEmpty())
    }
}
