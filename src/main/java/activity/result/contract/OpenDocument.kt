package activity.result.contract

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.Context

public class OpenDocument : ActivityResultContract<Array<String>, Uri?>() {
    public override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .putExtra(Intent.EXTRA_MIME_TYPES, input)
            .setType("*/*")
    }

    override fun getSynchronousResult(context: Context, input: Array<String>): SynchronousResult<Uri?>? {
        return null
    }

    public override fun parseResult(intent: Intent?, resultCode: Int): Uri? {
        // Cancelled results and OK results without data both give null.
        return if (resultCode == Activity.RESULT_OK) intent?.data else null
    }
}
