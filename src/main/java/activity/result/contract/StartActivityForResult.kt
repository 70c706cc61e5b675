package activity.result.contract

import android.content.Intent
import androidx.activity.e_2
import androidx.activity.result.ActivityResult

public class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: e_2, input: Intent): Intent {
        // The given intent is launched unchanged.
        return input
    }

    override fun parseResult(intent: Intent?, resultCode: Int): ActivityResult {
        // Result code and data are returned without checking for RESULT_OK.
        return ActivityResult(intent, resultCode)
    }

}
