/*
 * Opens the one seeded specimen from the list and checks its detail screen: the fields and photo
 * preview, deletion with confirmation, and the not-found state for a record deleted after the list
 * loaded. While that not-found state is shown, the window carries FLAG_SECURE.
 */
package com.pelleto.app.presentation.screen.specimen

import android.view.WindowManager.LayoutParams.FLAG_SECURE
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.pelleto.app.data.local.getById
import com.pelleto.app.data.local.localDelete
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpecimenDetailScreenTest : FromSpecimenList() {
    /** One specimen with two photos, opened from the list. */
    override fun seed() {
        repo.insertSpecimen(Specimen(code = "MG001", chineseName = "鸡油菌", latinName = "Cantharellus cibarius",
            familyChineseName = "鸡油菌科", habitat = "针叶林", collectorName = "张三", altitude = "2100",
            images = listOf(SpecimenImage(imageUrl = "file:///a.jpg"), SpecimenImage(imageUrl = "file:///b.jpg"))))
    }

    private fun open() {
        await("MG001")
        rule.onNodeWithText("MG001").performClick()
        // The second thumbnail showing means the detail has loaded with both photos.
        shows(hasContentDescription("缩略图第2张"))
    }

    private fun scrollTo(matcher: SemanticsMatcher) = rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(matcher)

    @Test fun savedSpecimenShowsItsFieldsAndPhotosAndPreview() {
        open()
        // Each field is scrolled to, which fails if it is not in the scrollable content.
        listOf("MG001", "Cantharellus cibarius", "张三", "2100", "鸡油菌科", "针叶林").forEach { scrollTo(hasText(it)) }
        scrollTo(hasContentDescription("返回"))
        // The first clickable node in tree order is expected to open the photo preview, whose
        // close button is then checked.
        rule.onAllNodes(hasClickAction())[0].performClick()
        rule.onNodeWithContentDescription("关闭").assertExists()
    }

    @Test fun deleteAfterConfirmRemovesItAndReturnsToTheList() {
        open()
        val id = idOf("MG001")!!
        scrollTo(hasContentDescription("删除"))
        // The content description picks the icon; the text match on the next line picks the
        // dialog's confirm button.
        rule.onNode(hasContentDescription("删除")).performClick()
        rule.onNode(hasText("删除")).performClick()
        // The list's empty state confirms the screen went back.
        await("还没有标本")
        assertNull(io { repo.getById(id) })
    }

    /** Removed behind the list's back, it is not found: a public view, no screenshots until it is left. */
    @Test fun unknownIdShowsNotFoundAndBlocksScreenshotsUntilLeft() {
        await("MG001")
        // Deleted while the list still shows it, so the click opens an id the store no longer has.
        io { repo.localDelete(idOf("MG001")!!) }
        rule.onNodeWithText("MG001").performClick()
        await("加载失败：404")
        // FLAG_SECURE is set while the not-found screen is shown.
        assertTrue(rule.activity.window.attributes.flags and FLAG_SECURE != 0)
        // Back is dispatched on the UI thread, where OnBackPressedDispatcher expects to be called.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithTag("tab_my_specimens").assertExists()
        // Leaving the screen clears the flag again.
        assertEquals(0, rule.activity.window.attributes.flags and FLAG_SECURE)
    }
}
