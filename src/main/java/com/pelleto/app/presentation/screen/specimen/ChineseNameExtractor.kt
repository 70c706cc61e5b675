package com.pelleto.app.presentation.screen.specimen

/** 取建议项的中文名，缺失时为空串。 */
private object ChineseNameExtractor : (SpeciesSuggestion) -> String { override fun invoke(it: SpeciesSuggestion) = it.chineseName ?: "" }
