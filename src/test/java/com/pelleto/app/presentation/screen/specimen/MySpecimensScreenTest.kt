package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.Text
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.flow.EventFlows
import app.specimen.Specimen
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
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MySpecimensScreenTest {
    @get:Rule val rule = createComposeRule()
    private val repo get() = LocalRepository(TestStore.context)

    /** Specimens S01..S22 saved beforehand (S01..S03 collected today, S05 named), then the list tab. */
    @Before fun showList() {
        TestStore.setUp()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        io { (1..22).forEach { n ->
            repo.insertSpecimen(Specimen(code = "S%02d".format(n), collectDate = if (n <= 3) today else "2024-05-01",
                chineseName = if (n == 5) "鸡油菌" else null))
        } }
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, "my_specimens") {
                composable("my_specimens") { MySpecimensScreen(nav) }
                composable("specimen_detail/{id}") { Text("detail " + it.arguments?.getString("id")) }
                composable("edit_specimen/{id}") { Text("edit " + it.arguments?.getString("id")) }
                composable("add_specimen") { Text("add") }
            }
        }
        await("S22")
    }

    private fun await(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    private fun awaitGone(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun idOf(code: String) = io { repo.getAll() }.single { it.code == code }.id

    @Test fun pageShowsNewestWithTotalAndTodayAndPagesMove() {
        await("3 份")
        await("22 份")
        rule.onNodeWithText("1 / 2 页 · 共 22 条").assertExists()
        rule.onNodeWithContentDescription("下一页").performClick()
        await("S01")
        rule.onNodeWithText("2 / 2 页 · 共 22 条").assertExists()
        rule.onNodeWithText("S22").assertDoesNotExist()
        rule.onNodeWithContentDescription("上一页").performClick()
        await("S22")
    }

    @Test fun searchNarrowsAndClearRestores() {
        rule.onNode(hasSetTextAction()).performTextInput("鸡油")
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
        rule.onNodeWithText("删除").performClick()
        awaitGone("S22")
        assertNull(io { repo.getById(id) })
        await("21 份")
    }

    @Test fun tapOpensDetail() {
        rule.onNodeWithText("S22").performClick()
        await("detail ${idOf("S22")}")
    }

    @Test fun editIconOpensEditor() {
        rule.onNodeWithContentDescription("编辑标本 S21").performClick()
        await("edit ${idOf("S21")}")
    }

    @Test fun emptyListGoesToAdd() {
        io { repo.getAll().forEach { repo.localDelete(it.id!!) } }
        EventFlows._events.tryEmit(Unit)
        await("去录入")
        rule.onNodeWithText("去录入").performClick()
        await("add")
    }

    @Test fun listRefreshesOnListChangedEvent() {
        io { repo.insertSpecimen(Specimen(code = "S23")) }
        EventFlows._events.tryEmit(Unit)
        await("S23")
    }

    private val db get() = AppDatabase.getDatabase(TestStore.context)

    /** A record staged by an older version (the pending table), listed after the page. */
    private fun showPending() {
        io { db.openHelper.writableDatabase.execSQL(
            "INSERT INTO pending_specimens (localId, specimenCode, collectDate, isIdentified, isPublic, forSale, status, createdAt) VALUES ('l', 'OLD-1', '2023-07-01', 0, 0, 0, 'pending', 1)") }
        EventFlows._events.tryEmit(Unit)
        rule.waitUntil(5_000) { rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("OLD-1"))
    }

    @Test fun pendingRecordIsRecoveredBeforeOpening() {
        showPending()
        rule.onNodeWithText("OLD-1").performClick()
        rule.waitUntil(5_000) { io { repo.getAll() }.any { it.code == "OLD-1" } }
        await("detail ${idOf("OLD-1")}")
        assertEquals(emptyList<Any>(), io { db.pendingSpecimenDao().getAll() })
    }

    @Test fun pendingRecordIsDeletedLocally() {
        showPending()
        rule.onNodeWithContentDescription("删除标本 OLD-1").performClick()
        rule.onNodeWithText("删除").performClick()
        awaitGone("OLD-1")
        assertEquals(emptyList<Any>(), io { db.pendingSpecimenDao().getAll() })
        assertEquals(22, io { repo.getAll() }.size)
    }
}
