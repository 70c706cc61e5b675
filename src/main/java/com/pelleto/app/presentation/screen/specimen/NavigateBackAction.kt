package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController

/** 返回操作：导航回上一级。 */
class NavigateBackAction(private val navController: NavController) : () -> Unit {
    /**
     * Pops the held controller's back stack each time, keeping no state itself.
     * Because it implements () -> Unit, it can be passed wherever a plain callback is expected.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
