package activity.result.contract

import android.content.Intent
import androidx.activity.e_2

public abstract class ActivityResultContract<I, O> {
    public abstract fun createIntent(context: e_2, input: I): Intent

    public abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * Null means no result is available without launching the intent.
     */
    public open fun getSynchronousResult(context: e_2, input: I): SynchronousResult<O>? {
        return null
    }

    public class SynchronousResult<T>(public val value: T)
}
