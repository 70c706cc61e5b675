/*
 * Drives MainActivity's profile tab through Compose semantics. It covers the code prefix and
 * collector settings, each menu entry's screen, the statistics tabs drawn from saved specimens,
 * recovery from a failed statistics load, and encrypted backup export and restore. Setup applies
 * HostKeyStore around the activity rule, accepts consent and opens the tab. Settings are read from
 * the auth_prefs preferences, and data is seeded through LocalRepository or raw SQL. The document
 * picker is answered through the shadow activity's started-for-result intent.
 */
package com.pelleto.app.presentation.screen.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.locale.ChineseLocaleStrings
import app.specimen.Specimen
import com.pelleto.app.HostKeyStore
import com.pelleto.app.MainActivity
import com.pelleto.app.agreeToConsent
import com.pelleto.app.data.backup.DataBackupRepository
import com.pelleto.app.data.local.AddressResolutionTask
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.PlainAndroidKeyStore
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getAll
import com.pelleto.app.security.DataEncryption
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.Security
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Tab 3 from the program's start: collection settings, the menu's screens, statistics and backup. */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    /**
     * Used through the rule chain, which applies HostKeyStore outside it.
     */
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostKeyStore).around(rule)
    private val context get() = TestStore.context
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private val prefs get() = context.getSharedPreferences("auth_prefs", 0)

    @Before fun openProfileTab() {
        agreeToConsent(rule)
        rule.onNodeWithTag("tab_profile").performClick()
    }

    private fun io(block: suspend () -> Unit) = runBlocking(Dispatchers.IO) { block() }
    private fun click(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()
    /**
     * Fields are indexed in semantics order: on the tab 0 is the prefix and 1 the collector; on
     * the backup screen 0 and 1 are the new password and its confirmation, and 2 is the restore
     * password.
     */
    private fun type(field: Int, text: String) = rule.onAllNodes(hasSetTextAction())[field].performScrollTo().performTextInput(text)
    /**
     * Matches by substring and waits up to 60 seconds, since results appear after background work.
     */
    private fun await(text: String) = rule.waitUntil(60_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test fun prefixIsCutAndUpperCasedSavedWithCollectorKeptOverARestartAndStartsTheNextCode() {
        // "ab12x" must come back as "AB12": upper-cased and cut to four characters.
        type(0, "ab12x")
        type(1, "李四")
        click("保存设置")
        await("设置已保存")
        assertEquals(listOf("AB12", "李四"), listOf(prefs.getString("code_prefix", null), prefs.getString("collector_name", null)))
        // Recreating the activity checks that the fields are filled again from the saved settings.
        rule.activityRule.scenario.recreate()
        rule.onNode(hasSetTextAction() and hasText("AB12")).assertExists()
        rule.onNode(hasSetTextAction() and hasText("李四")).assertExists()
        // The preview joins the prefix to a five-digit sequence that starts at 00001.
        rule.onNodeWithText("预览: AB1200001").assertExists()
        rule.onNodeWithTag("tab_add").performClick()
        // The add form's code, as its draft holds it (the field itself is on the step after the photos).
        rule.waitUntil(10_000) { rule.waitForIdle(); LocalCaptureStore.draftFlow.value?.values?.get("code") == "AB1200001" }
    }

    @Test fun eachMenuEntryOpensItsScreenAndBackReturns() {
        val s = ChineseLocaleStrings
        // Each label opens a screen whose listed texts must all appear before going back.
        for ((index, entry) in listOf(
            "数据统计" to listOf("暂无统计数据"),
            "功能介绍" to listOf(s.aboutUsTitle, s.aboutUsIntro, s.featuresTitle, s.photoFeatureTitle, s.mobileFeatureDesc, s.infoNote),
            "隐私说明" to listOf(s.privacyFirstTitle, s.privacyFirstBody, s.privacySecondTitle, s.privacySecondBody),
            "数据备份与恢复" to listOf("创建备份"),
        ).withIndex()) {
            click(entry.first)
            entry.second.forEach(::await)
            // The top bar's back arrow, or the system's back.
            if (index % 2 == 0) rule.onNodeWithContentDescription("返回").performClick() else rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            // The save-settings button being found again shows the tab itself is back.
            rule.onNodeWithText("保存设置").assertExists()
        }
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun statsTabsShowTheCountsOfTheSavedSpecimens() {
        // Only the fields the statistics read are set; every longitude is the same.
        fun saved(date: String, substrate: String, altitude: String?, province: String, lat: Double, family: String, value: String?) =
            Specimen(collectDate = date, substrate = substrate, altitude = altitude, province = province,
                latitude = lat, longitude = 102.7, family = family, value = value)
        io {
            // Four specimens: three in May on "腐木" and one in August on "土壤", one without altitude
            // and one marked "有毒", in two provinces.
            listOf(
                saved("2024-05-10", "腐木", "300", "云南", 25.0, "多孔菌科", "食用"),
                saved("2024-05-20", "腐木", "1200", "云南", 25.1, "多孔菌科", "有毒"),
                saved("2024-05-28", "腐木", "2500", "四川", 30.6, "多孔菌科", "食用"),
                saved("2024-08-03", "土壤", null, "云南", 24.9, "红菇科", null),
            ).forEach { LocalRepository(context).insertSpecimen(it) }
        }
        click("数据统计")
        await("采集概览")
        fun tab(title: String, vararg texts: String) {
            rule.onNodeWithText(title).performClick()
            texts.forEach { rule.onNodeWithText(it, substring = true).assertExists() }
        }
        tab("概览", "4", "多孔菌科")
        // Three of the four dates fall in month 5.
        tab("月度", "5月采集量最高，共 3 份")
        // Three of four on one substrate gives 75%, and the remaining one gives 25%.
        tab("基物", "75%", "25%")
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        // Drawing the decor view into a bitmap relies on this test's NATIVE graphics mode.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // The second substrate's quarter of the donut, in the palette's second colour.
        assertTrue(pixels.count { it == colorPalette[1].toArgb() } > 1000)
        // Three specimens in May and one in August give the counts 3 and 1.
        tab("季节", "🌸 春季", "3", "1")
        tab("海拔", "未记录海拔：1 份")
        rule.onAllNodesWithText("1 份").assertCountEquals(3)
        tab("价值", "包含 1 份毒菌标本")
        // All four coordinates count as valid, spread over the two provinces.
        tab("热力图", "4 个有效坐标", "云南", "四川")
    }

    @Test fun statsFailedLoadShowsTheErrorAndRetryReloads() {
        Security.removeProvider("AndroidKeyStore") // no key store: the database can't be opened
        // Closing makes the next access reopen the database, which fails while no provider is
        // registered.
        TestStore.closeDatabase()
        click("数据统计")
        await("统计加载失败")
        Security.addProvider(PlainAndroidKeyStore())
        // Retry has to reopen the database, which now succeeds with the provider back.
        rule.onNodeWithText("重试").performClick()
        await("暂无统计数据")
    }

    /** The system document picker, answered by the host: the chosen document, or cancelled. */
    private fun pick(document: Uri?) {
        val activity = shadowOf(rule.activity)
        // Waits until the app has launched the picker intent before answering it.
        rule.waitUntil(60_000) { rule.waitForIdle(); activity.peekNextStartedActivityForResult() != null }
        val request = activity.nextStartedActivityForResult.intent
        // A null document answers RESULT_CANCELED with no data; otherwise RESULT_OK with the
        // document as the intent data.
        activity.receiveResult(request, if (document == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, document?.let { Intent().setData(it) })
    }

    private fun createBackup(password: String) {
        type(0, password)
        type(1, password)
        click("创建备份")
    }

    /** A pending record (collector and coordinates encrypted) numbered [id], its photos as [photos]. */
    private fun pending(id: Long, localId: String, code: String, vararg photos: String) = AppDatabase.getDatabase(context).openHelper.writableDatabase.run {
        // The collector name and latitude go through DataEncryption.encryptString, so the restore
        // must bring them back in a form this device can decrypt.
        execSQL("INSERT INTO pending_specimens (id, localId, specimenCode, collectorNameEncrypted, collectDate, latitudeEncrypted, isIdentified, isPublic, forSale, status, createdAt) VALUES (?, ?, ?, ?, '2023-07-01', ?, 0, 0, 0, 'pending', 1)",
            arrayOf(id, localId, code, DataEncryption.encryptString("王五"), DataEncryption.encryptString("30.5")))
        // Each photo path becomes a pending image row under the same id.
        photos.forEach { execSQL("INSERT INTO pending_images (specimenId, localPath, status, createdAt) VALUES (?, ?, 'pending', 1)", arrayOf(id, it)) }
    }

    @Test fun backupRoundTripBringsBackSpecimensSettingsAndDraftWithTheSamePasswordOnly() {
        val repo = LocalRepository(context)
        io {
            // first is AB001's id, which the address task is attached to.
            val first = listOf("AB001", "AB002").map { repo.insertSpecimen(Specimen(code = it)).toInt() }.first()
            repo.database.addressResolutionTaskDao().save(AddressResolutionTask(specimenId = first, latitude = 25.05, longitude = 102.7, originalAddress = null, attemptCount = 0, nextAttemptAt = 0))
            pending(1, "backed-up", "PB-1", "content://media/external/images/media/7")
            LocalCaptureStore.load(context)
            // The draft is flushed only once loading has produced one, so the saved draft holds
            // exactly this one value.
            LocalCaptureStore.flush(context, LocalCaptureStore.draftFlow.first { it != null }!!.copy(values = mapOf("chineseName" to "牛肝菌")))
        }
        prefs.edit().putString("code_prefix", "AB").putString("collector_name", "李四").commit()
        // The documents host: the chosen document is a file that the test keeps.
        val file = File(context.filesDir, "mine.ftbackup")
        // The content URI writes to and reads from one file in filesDir, so the exported backup
        // can be read back for restore.
        val document = Uri.parse("content://documents/mine.ftbackup").also { uri ->
            shadowOf(context.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(file) }
            shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        }
        click("数据备份与恢复")
        createBackup("secret-123")
        pick(document)
        // The message confirms two specimens and an unsaved draft were written and verified.
        await("数据备份已保存并校验：2份标本，包含未保存草稿")

        // This device already holds another pending record under the backup's id.
        io {
            // Tables, preferences and the in-memory draft are all cleared, so anything found later
            // came from the backup.
            AppDatabase.getDatabase(context).clearAllTables()
            pending(1, "local", "PL-1")
        }
        prefs.edit().clear().commit()
        LocalCaptureStore.draftState.value = CaptureDraft()
        click("选择备份文件")
        pick(document)
        // A wrong password is tried first and must be refused.
        type(2, "secret-999")
        click("开始恢复")
        await("密码不正确")
        type(2, "secret-123")
        click("开始恢复")
        // The preview reports two specimens to add before anything is confirmed.
        await("将新增 2 份标本")
        rule.onNodeWithText("确认恢复").performClick()
        await("恢复完成：新增2份")

        fun assertRestored(vararg codes: String) = io {
            assertEquals(codes.toList(), repo.getAll().mapNotNull { it.code }.sorted())
            // The address task must follow AB001 to whatever id it holds after the restore.
            assertEquals(25.05, repo.database.addressResolutionTaskDao().findById(repo.getAll().single { it.code == "AB001" }.id!!)?.latitude)
        }
        assertRestored("AB001", "AB002")
        io {
            // Selected by localId, since the local record already held id 1.
            val restored = repo.database.pendingSpecimenDao().getAll().single { it.localId == "backed-up" }
            // Decrypting both fields shows the encrypted values survived the round trip.
            assertEquals(listOf("王五", "30.5"), listOf(restored.collectorNameEncrypted, restored.latitudeEncrypted).map { DataEncryption.decryptString(it!!) })
            assertEquals(listOf("content://media/external/images/media/7"), repo.database.pendingImageDao().getBySpecimenId(restored.id).map { it.localPath })
        }
        assertEquals(listOf("AB", "李四"), listOf(prefs.getString("code_prefix", null), prefs.getString("collector_name", null)))
        assertEquals(mapOf("chineseName" to "牛肝菌"), LocalCaptureStore.draftFlow.value?.values)

        // Merged onto a device whose own specimen has the backup's first id.
        io {
            repo.database.clearAllTables()
            // A raw insert pins id 1 for a specimen not in the backup; a merge with overwrite =
            // false must keep it and still add both backed-up specimens.
            repo.database.openHelper.writableDatabase.execSQL("INSERT INTO specimens (id, code, sequence_count, is_identified, is_public, local_updated_at) VALUES (1, 'ZZ009', 0, 0, 0, 0)")
            // prepare reads the document with the password, and restore merges the result without
            // overwriting.
            DataBackupRepository(context).run { restore(prepare(document, "secret-123".toCharArray()), overwrite = false) }
        }
        assertRestored("AB001", "AB002", "ZZ009")
    }

    @Test fun backupFiveCharacterPasswordsAreRefusedAndACancelledSaveLeavesNoWork() {
        click("数据备份与恢复")
        // Five characters is below the 8 to 128 range the message states.
        createBackup("12345")
        rule.onNodeWithText("备份密码需要8至128位").assertExists()
        type(2, "12345")
        click("开始恢复")
        rule.onNodeWithText("请输入备份文件的密码（8至128位）").assertExists()
        createBackup("678") // now "12345678": eight characters
        // The picker is cancelled, so no document is written.
        pick(null)
        await("已取消导出")
        // A cancelled export leaves the backup work folder empty; list() returns null if the
        // folder is missing, and the !! then fails the test.
        assertEquals(emptyList<String>(), File(context.cacheDir, "data-backup-work").list()!!.toList())
    }
}
