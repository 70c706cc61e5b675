package com.pelleto.app.presentation.screen.profile

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.specimen.Specimen
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getAll
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class DataBackupScreenTest {
    @get:Rule val rule = createComposeRule()
    private val context get() = TestStore.context
    private val prefs get() = context.getSharedPreferences("auth_prefs", 0)

    /** The system document pickers' answer: the chosen document, or null when cancelled. */
    private var pickedDocument: Uri? = null
    private val pickers = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, pickedDocument)
            }
        }
    }

    @Before fun showScreen() {
        TestStore.setUp()
        rule.setContent {
            // The model is built on this test's application: the shared default factory keeps the first test's.
            val model = viewModel { DataBackupViewModel(context as android.app.Application) }
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides pickers) { DataBackupScreen(rememberNavController(), model) }
        }
    }

    /** The capture store outlives a test: it forgets the restored draft, as after a restart. */
    @After fun restartCaptureStore() {
        LocalCaptureStore.draftState.value = null
        LocalCaptureStore::class.java.getDeclaredField("loadStarted").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun type(field: Int, text: String) = rule.onAllNodes(hasSetTextAction())[field].performScrollTo().performTextInput(text)
    private fun click(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()
    private fun await(text: String) = rule.waitUntil(60_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    private fun createBackup(password: String) { type(0, password); type(1, password); click("创建备份") }

    @Test fun exportedSpecimensSettingsAndDraftComeBackWithTheSamePasswordOnly() {
        val repository = LocalRepository(context)
        runBlocking(Dispatchers.IO) { listOf("AB001", "AB002").forEach { repository.insertSpecimen(Specimen(code = it)) } }
        prefs.edit().putString("code_prefix", "AB").putString("collector_name", "李四").commit()
        LocalCaptureStore.draftState.value = CaptureDraft(values = mapOf("chineseName" to "牛肝菌"))
        // The documents host: the chosen document is a file that the test keeps.
        val file = File(context.filesDir, "mine.ftbackup")
        pickedDocument = Uri.parse("content://documents/mine.ftbackup").also { uri ->
            shadowOf(context.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(file) }
            shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        }
        createBackup("secret-123")
        await("数据备份已保存并校验：2份标本，包含未保存草稿")

        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(context).clearAllTables() }
        prefs.edit().clear().commit()
        LocalCaptureStore.draftState.value = CaptureDraft()
        click("选择备份文件")
        type(2, "secret-999")
        click("开始恢复")
        await("密码不正确")
        type(2, "secret-123")
        click("开始恢复")
        await("将新增 2 份标本")
        rule.onNodeWithText("确认恢复").performClick()
        await("恢复完成：新增2份")

        assertEquals(listOf("AB001", "AB002"), runBlocking(Dispatchers.IO) { repository.getAll().mapNotNull { it.code }.sorted() })
        assertEquals(listOf("AB", "李四"), listOf(prefs.getString("code_prefix", null), prefs.getString("collector_name", null)))
        assertEquals(mapOf("chineseName" to "牛肝菌"), LocalCaptureStore.draftFlow.value?.values)
    }

    @Test fun fiveCharacterPasswordsAreRefused() {
        createBackup("12345")
        rule.onNodeWithText("备份密码需要8至128位").assertExists()
        type(2, "12345")
        click("开始恢复")
        rule.onNodeWithText("请输入备份文件的密码（8至128位）").assertExists()
    }

    @Test fun cancellingTheSavePickerRemovesTheWorkFolder() {
        pickedDocument = null
        createBackup("secret-123")
        await("已取消导出")
        assertEquals(emptyList<String>(), File(context.cacheDir, "data-backup-work").list()!!.toList())
    }
}
