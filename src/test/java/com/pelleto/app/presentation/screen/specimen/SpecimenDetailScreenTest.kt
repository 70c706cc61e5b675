package com.pelleto.app.presentation.screen.specimen

import android.view.WindowManager.LayoutParams.FLAG_SECURE
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getById
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SpecimenDetailScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var nav: NavHostController
    private val repo get() = LocalRepository(TestStore.context)

    @Before fun setUp() = TestStore.setUp()

    /** Saves a specimen with two photos and opens its detail from a list route, as the app graph does. */
    private fun open(id: Int? = null): Int {
        val saved = id ?: runBlocking(Dispatchers.IO) {
            repo.insertSpecimen(Specimen(code = "MG001", chineseName = "鸡油菌", latinName = "Cantharellus cibarius",
                familyChineseName = "鸡油菌科", habitat = "针叶林", collectorName = "张三", altitude = "2100",
                images = listOf(SpecimenImage(imageUrl = "file:///a.jpg"), SpecimenImage(imageUrl = "file:///b.jpg")))).toInt()
        }
        rule.setContent {
            nav = rememberNavController()
            NavHost(nav, "list") {
                composable("list") { Text("list") }
                composable("specimen_detail/{id}") { SpecimenDetailScreen(nav, it.arguments!!.getString("id")!!.toInt()) }
                composable("edit_specimen/{id}") { Text("edit " + it.arguments!!.getString("id")) }
            }
        }
        rule.runOnIdle { nav.navigate("specimen_detail/$saved") }
        return saved
    }

    private fun shows(matcher: SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun scrollTo(matcher: SemanticsMatcher) = rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(matcher)

    @Test fun savedSpecimenShowsItsFieldsAndPhotos() {
        open()
        shows(hasText("鸡油菌"))
        rule.onNode(hasContentDescription("缩略图第2张")).assertExists()
        listOf("MG001", "Cantharellus cibarius", "张三", "2100", "鸡油菌科", "针叶林").forEach { scrollTo(hasText(it)) }
    }

    @Test fun tappingTheCoverOpensThePreview() {
        open()
        shows(hasText("鸡油菌"))
        rule.onAllNodes(hasClickAction())[0].performClick()
        rule.onNode(hasContentDescription("关闭")).assertExists()
    }

    @Test fun editButtonOpensTheEditRoute() {
        val id = open()
        shows(hasText("鸡油菌"))
        scrollTo(hasContentDescription("编辑"))
        rule.onAllNodes(hasContentDescription("编辑"))[0].performClick()
        rule.onNode(hasText("edit $id")).assertExists()
    }

    @Test fun deleteAfterConfirmRemovesItAndGoesBack() {
        val id = open()
        shows(hasText("鸡油菌"))
        scrollTo(hasContentDescription("删除"))
        rule.onNode(hasContentDescription("删除")).performClick()
        rule.onNode(hasText("删除")).performClick()
        shows(hasText("list"))
        assertNull(runBlocking(Dispatchers.IO) { repo.getById(id) })
        assertEquals(id, rule.runOnIdle { nav.currentBackStackEntry!!.savedStateHandle.get<Int>("specimen_deleted_id") })
    }

    @Test fun unknownIdShowsNotFound() {
        open(999)
        shows(hasText("加载失败：404", substring = true))
    }

    /** An id of 0 is never loaded, so the view stays public: no screenshots until the screen is left. */
    @Test fun secureFlagIsSetForAPublicViewAndClearedOnLeaving() {
        open(0)
        shows(hasText("无效的标本ID", substring = true))
        assertTrue(rule.activity.window.attributes.flags and FLAG_SECURE != 0)
        rule.runOnIdle { nav.popBackStack() }
        rule.runOnIdle { assertEquals(0, rule.activity.window.attributes.flags and FLAG_SECURE) }
    }
}
