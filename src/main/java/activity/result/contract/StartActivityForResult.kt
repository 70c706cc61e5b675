package activity.result.contract

import android.content.Intent
import android.content.Context
import androidx.activity.result.ActivityResult

public class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        // The given intent is launched unchanged.
        return input
    }

    override fun parseResult(intent: Intent?, resultCode: Int): ActivityResult {
        // Result code and data are returned without checking for RESULT_OK.
        return ActivityResult(resultCode, intent)
    }

}
