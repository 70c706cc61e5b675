package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import com.pelleto.app.presentation.component.FormComponentsKt
import com.pelleto.app.presentation.theme.AppColors
import helpers.ComposeLayoutHelpers
import helpers.ComposeNodeHelpers
import helpers.ComposeStringHelpers
import app.locale.LocaleStrings

/**
 * 编辑页 Card 内的表单 Column：标本编号、采集人与采集日期。
 */
internal class SpecimenFormColumnContent(
    private val sharedState: LocaleStrings,
    private val specimenCode: MutableState<String>,
    private val collectorName: MutableState<String>,
    private val collectDate: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Builds the form column by hand: it creates or reuses the layout node and sets the measure
     * policy, the locals and the modifier. Then it emits the title, two form fields and the
     * read-only date field, with 12dp gaps between them.
     */
    override fun invoke(columnScope: ColumnScope, composer: Composer, intValue: Int) {
        if ((intValue and 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd()
            return
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -1548275552,
                intValue,
                -1,
                "com.pelleto.app.presentation.screen.specimen.EditSpecimenScreen.<anonymous>.<anonymous>.<anonymous> (EditSpecimenScreen.kt:472)",
            )
        }

        // The column spans the full width, with 20dp horizontal and 16dp vertical padding.
        val fillMaxWidth: Modifier =
            PaddingKt.padding_VpY3zN4(
                SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null),
                Dp.constructor_impl(20f),
                Dp.constructor_impl(16f),
            )
        val modifier: Modifier = Modifier.Companion
        // Local aliases for the states; the setters remembered below capture these same instances.
        val state: MutableState<String> = specimenCode
        val state2 = collectorName
        val state3 = collectDate
        val state4 = showDatePicker
        composer.startReplaceableGroup(-483455358)
        val columnMeasurePolicy: MeasurePolicy =
            ComposeLayoutHelpers.columnMeasurePolicy(Alignment.Companion, Arrangement.Top, composer, 0, -1323940314)
        val currentCompositeKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
        val factory: ComposeUiNode.Companion = ComposeUiNode.Companion
        val function0: Function0<ComposeUiNode> = factory.getConstructor()
        val function3 = LayoutKt.modifierMaterializerOf(fillMaxWidth)
        // Nodes can only be emitted through an Applier; otherwise this fails immediately instead
        // of building a broken tree.
        if (composer.getApplier() !is Applier<*>) {
            ComposablesKt.invalidApplier()
        }

        // On first composition a new layout node is created; on later ones the existing node is
        // reused in place.
        composer.startReusableNode()
        val inserting: Boolean = composer.getInserting()
        if (inserting) {
            composer.createNode(function0)
        } else {
            composer.useNode()
        }

        val constructorImpl: Composer = Updater.constructor_impl(composer)
        val function2 = ComposeNodeHelpers.setMeasurePolicyAndLocals(
            factory,
            constructorImpl,
            columnMeasurePolicy,
            constructorImpl,
            currentCompositionLocalMap,
        )
        // The composite key hash is written only when inserting or when it differs from the stored
        // value, so unchanged recompositions skip the write.
        if (constructorImpl.getInserting() || !(constructorImpl.rememberedValue() == currentCompositeKeyHash)) {
            ComposeNodeHelpers.setCompositeKeyHash(
                currentCompositeKeyHash,
                constructorImpl,
                currentCompositeKeyHash,
                function2,
            )
        }

        // 物化 Column 的 modifier，并开启内容组
        ComposeLayoutHelpers.materializeAndStartGroup(
            0,
            function3,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )

        val columnScopeInstance: ColumnScopeInstance = ColumnScopeInstance.INSTANCE
        FormComponentsKt.SectionTitle(
            sharedState.specimenInfoTitle(), null, composer,
            0, 2,
        )
        ComposeLayoutHelpers.spacerHeight(
            12.0f, modifier, composer, 6,
        )
        val habitatTypesList: List<String> = SpecimenFormOptions.habitatTypes
        val specimenCodeValue: String = state.getValue()
        // Each setter is remembered without keys, so it stays bound to the MutableState from first
        // composition. Passing a different state object later would not rebind it.
        composer.startReplaceableGroup(-1082492225)
        var specimenCodeChange = composer.rememberedValue()
        if (specimenCodeChange == Composer.Companion.getEmpty()) {
            specimenCodeChange = SpecimenCodeSetter(state)
            composer.updateRememberedValue(specimenCodeChange)
        }
        @Suppress("UNCHECKED_CAST")
        val onSpecimenCodeChange = specimenCodeChange as Function1<String, Unit>
        composer.endReplaceableGroup()
        FormComponentsKt.FormTextField(
            specimenCodeValue,
            onSpecimenCodeChange,
            sharedState.specimenCodeLabel(),
            null,
            false,
            0,
            false,
            composer,
            24624,
            104,
        )
        // Uses the same 12dp gap as the spacer after the section title, keeping the field spacing
        // uniform.
        SpacerKt.Spacer(
            SizeKt.height_3ABfNKs(modifier, Dp.constructor_impl(12.0f)), composer, 6,
        )
        val collectorNameValue: String = state2.getValue()
        composer.startReplaceableGroup(-1082482368)
        var collectorNameChange = composer.rememberedValue()
        if (collectorNameChange == Composer.Companion.getEmpty()) {
            collectorNameChange = CollectorNameSetter(state2)
            composer.updateRememberedValue(collectorNameChange)
        }
        @Suppress("UNCHECKED_CAST")
        val onCollectorNameChange = collectorNameChange as Function1<String, Unit>
        composer.endReplaceableGroup()
        FormComponentsKt.FormTextField(
            collectorNameValue,
            onCollectorNameChange,
            sharedState.collectorNameLabel(),
            null,
            false,
            0,
            false,
            composer,
            48,
            120,
        )
        SpacerKt.Spacer(
            SizeKt.height_3ABfNKs(modifier, Dp.constructor_impl(12.0f)), composer, 6,
        )
        val collectDateValue: String = state3.getValue()
        // The date field uses OutlinedTextField directly rather than FormTextField, so its width,
        // colors and 10dp corner shape are set here.
        val newModifier = SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null)
        val defaults = OutlinedTextFieldDefaults
        val color = AppColors.focusedBorder
        val color2 = AppColors.unfocusedBorder
        // Only the focused and unfocused border colors are supplied, and both come from AppColors.
        val fieldColors: TextFieldColors = defaults.colors_0hiis_0(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, null, color, color2, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, composer, 0, 432, 0, 0, 3072, 2147477503, 4095)
        val roundedShape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(10f))
        composer.startReplaceableGroup(-1082473826)
        var collectDateChange = composer.rememberedValue()
        if (collectDateChange == Composer.Companion.getEmpty()) {
            collectDateChange = CollectDateSetter(state3)
            composer.updateRememberedValue(collectDateChange)
        }
        @Suppress("UNCHECKED_CAST")
        val onCollectDateChange = collectDateChange as Function1<String, Unit>
        composer.endReplaceableGroup()
        // readOnly is true, so typing does not change the date; the trailing IconButton sets
        // showDatePicker instead. The label and icon use fixed lambda keys so they keep their
        // slots across recompositions.
        OutlinedTextFieldKt.OutlinedTextField(
            collectDateValue,
            onCollectDateChange,
            newModifier,
            true,
            true,
            null,
            ComposableLambdaKt.composableLambda(
                composer,
                946332688,
                true,
                CollectDateLabelContent(sharedState),
            ),
            null,
            null,
            ComposableLambdaKt.composableLambda(
                composer,
                1612067731,
                true,
                DatePickerIconButtonContent(state4, sharedState),
            ),
            null,
            null,
            null,
            false,
            null,
            null,
            null,
            false,
            0,
            0,
            null,
            roundedShape,
            fieldColors,
            composer,
            806907312,
            0,
            0,
            2096544,
        )

        // 收尾 Column 的节点与分组，返回是否仍在 trace
        if (ComposeStringHelpers.finishColumn(composer)) {
            ComposerKt.traceEventEnd()
        }
    }
}
