/*
 * On every event from the flow it collects, logs under the MySpecimens tag and then calls
 * loadSpecimens with 1 on the view model.
 */
package com.pelleto.app.presentation.screen.specimen

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLog

class RefreshEventCollector(
    private val viewModel: MySpecimensViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        AppLog.setTag("MySpecimens")
        AppLog.info("收到标本提交事件，立即刷新列表")
        viewModel.loadSpecimens(1)
    }
}
