package com.pelleto.app.presentation.screen.specimen

/** 空操作回调。 */
internal val NoOpAction = {}
