/*
 * FromSpecimenList starts MainActivity with specimens already stored, and MySpecimensScreenTest
 * drives the list screen it opens on. The rule chain sets up HostKeyStore, then runs seed on the
 * IO dispatcher, and only then launches the activity, so the first screen already sees the seeded
 * rows. Consent is agreed before each test, and helpers wait on semantics nodes and read the store
 * through the app's repository. The list tests cover paging, search, deletion, refresh on the
 * list-changed event, and records in the pending table.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import app.flow.EventFlows
import app.specimen.Specimen
import com.pelleto.app.HostKeyStore
import com.pelleto.app.MainActivity
import com.pelleto.app.agreeToConsent
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getAll
import com.pelleto.app.data.local.getById
import com.pelleto.app.data.local.localDelete
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The program started as the manifest declares it (App, MainActivity), with [seed]'s specimens saved
 * beforehand through the app's repository, the consent agreed, on tab 0 (the specimen list).
 */
@Config(qualifiers = "w400dp-h800dp")
abstract class FromSpecimenList {
    /**
     * Not annotated itself; it runs as the innermost link of chain, so the activity launches after
     * seeding.
     */
    val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(HostKeyStore)
        .around(object : ExternalResource() { override fun before() = io { seed() } }).around(rule)
    /**
     * A repository over the app's database is built anew on each access.
     */
    val repo get() = LocalRepository(TestStore.context)

    abstract fun seed()

    @Before fun agree() = agreeToConsent(rule)

    /**
     * Polls up to 10 s until at least one node matches, and fails the test if none appears.
     */
    fun shows(matcher: SemanticsMatcher) = rule.waitUntil(10_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Substring match, so the text may be part of a longer label.
     */
    fun await(text: String) = shows(hasText(text, substring = true))
    /**
     * Unlike await, this matches whole texts only, so a label that merely contains the text does
     * not keep it waiting.
     */
    fun awaitGone(text: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
    /**
     * Blocks the calling test thread until the suspend block finishes on Dispatchers.IO, then
     * returns its value.
     */
    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    /**
     * single throws unless exactly one stored specimen has the code.
     */
    fun idOf(code: String) = io { repo.getAll() }.single { it.code == code }.id

    /** The fungus table's row that the name suggestions find. */
    fun seedFungus() = AppDatabase.getDatabase(TestStore.context).openHelper.writableDatabase.execSQL(
        "INSERT INTO fungi (id, chinese_name, latin_name, family, family_chinese, order_latin_name, order_chinese_name, is_medicinal, is_edible, local_updated_at) " +
            "VALUES (1, '美味牛肝菌', 'Boletus edulis', 'Boletaceae', '牛肝菌科', 'Boletales', '牛肝菌目', 0, 1, 0)"
    )
}

@RunWith(RobolectricTestRunner::class)
class MySpecimensScreenTest : FromSpecimenList() {
    /** S01..S22 (S01..S03 collected today, S05 named). */
    override fun seed() {
        // Today's date in the same yyyy-MM-dd form as collectDate, so S01..S03 count as collected
        // today.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        (1..22).forEach { n ->
            repo.insertSpecimen(Specimen(code = "S%02d".format(n), collectDate = if (n <= 3) today else "2024-05-01",
                chineseName = if (n == 5) "鸡油菌" else null))
        }
    }

    @Test fun pageShowsNewestWithTotalAndTodayAndPagesMove() {
        await("S22")
        // 3 collected today and 22 in total.
        await("3 份")
        await("22 份")
        // Two pages for 22 records means a page holds between 11 and 21 of them.
        rule.onNodeWithText("1 / 2 页 · 共 22 条").assertExists()
        rule.onNodeWithContentDescription("下一页").performClick()
        // S01, the oldest, sits on page 2, where S22 is no longer shown.
        await("S01")
        rule.onNodeWithText("2 / 2 页 · 共 22 条").assertExists()
        rule.onNodeWithText("S22").assertDoesNotExist()
        rule.onNodeWithContentDescription("上一页").performClick()
        await("S22")
    }

    @Test fun searchNarrowsAndClearRestores() {
        rule.onNode(hasSetTextAction()).performTextInput("鸡油")
        // Submitted with the keyboard action; only S05's name contains 鸡油.
        rule.onNode(hasSetTextAction()).performImeAction()
        await("1 / 1 页 · 共 1 条")
        rule.onNodeWithText("S05").assertExists()
        rule.onNodeWithText("S22").assertDoesNotExist()
        rule.onNodeWithContentDescription("清空搜索").performClick()
        await("1 / 2 页 · 共 22 条")
    }

    @Test fun deleteAfterConfirmRemovesFromListAndStore() {
        val id = idOf("S22")!!
        rule.onNodeWithContentDescription("删除标本 S22").performClick()
        // The confirmation dialog's button completes the delete.
        rule.onNodeWithText("删除").performClick()
        awaitGone("S22")
        assertNull(io { repo.getById(id) })
        // The total falls from 22 to 21.
        await("21 份")
    }

    /** Emptied elsewhere (the list-changed event), the list offers the add screen. */
    @Test fun listRefreshesOnListChangedEventAndEmptyGoesToAdd() {
        io { repo.insertSpecimen(Specimen(code = "S23")) }
        // Emitting on the event flow makes the list reload, as a change made on another screen
        // would.
        EventFlows._events.tryEmit(Unit)
        await("S23")
        // Empties the store behind the list's back; only the next event brings up the empty state.
        io { repo.getAll().forEach { repo.localDelete(it.id!!) } }
        EventFlows._events.tryEmit(Unit)
        await("去录入")
        rule.onNodeWithText("去录入").performClick()
        // The empty state's button leads to the add screen.
        await("采集标本")
    }

    private val db get() = AppDatabase.getDatabase(TestStore.context)

    /** A record staged by an older version (the pending table), listed after the page. */
    private fun showPending() {
        // The row is put straight into pending_specimens with raw SQL, not through the repository.
        io { db.openHelper.writableDatabase.execSQL(
            "INSERT INTO pending_specimens (localId, specimenCode, collectDate, isIdentified, isPublic, forSale, status, createdAt) VALUES ('l', 'OLD-1', '2023-07-01', 0, 0, 0, 'pending', 1)") }
        EventFlows._events.tryEmit(Unit)
        // Waits for the scrollable list, then scrolls until the pending row is composed.
        shows(hasScrollAction())
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("OLD-1"))
    }

    @Test fun pendingRecordIsRecoveredBeforeOpening() {
        showPending()
        rule.onNodeWithText("OLD-1").performClick()
        // Opening it moves the record into the main store before the detail opens.
        rule.waitUntil(5_000) { io { repo.getAll() }.any { it.code == "OLD-1" } }
        shows(hasContentDescription("返回"))
        rule.onNodeWithText("OLD-1").assertExists()
        // The pending row is gone once recovered.
        assertEquals(emptyList<Any>(), io { db.pendingSpecimenDao().getAll() })
    }

    @Test fun pendingRecordIsDeletedLocally() {
        showPending()
        rule.onNodeWithContentDescription("删除标本 OLD-1").performClick()
        rule.onNodeWithText("删除").performClick()
        awaitGone("OLD-1")
        assertEquals(emptyList<Any>(), io { db.pendingSpecimenDao().getAll() })
        // Deleting the pending row leaves the 22 seeded specimens untouched.
        assertEquals(22, io { repo.getAll() }.size)
    }
}
