package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.i_2

/** 返回操作：导航回上一级。 */
class NavigateBackAction(private val navController: i_2) : () -> Unit {
    /**
     * Because it implements () -> Unit, it can be passed wherever a plain callback is expected.
     */
    override fun invoke() {
        navController.k()
    }
}
