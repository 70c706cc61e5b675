package activity.result.contract

import android.content.Intent
import android.content.Context

public abstract class ActivityResultContract<I, O> {
    public abstract fun createIntent(context: Context, input: I): Intent

    public abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * Null means no result is available without launching the intent.
     */
    public open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    public class SynchronousResult<T>(public val value: T)
}
