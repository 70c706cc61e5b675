package activity.result.contract

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.content.Context

public class TakePicture : ActivityResultContract<Uri, Boolean>() {
    override fun createIntent(context: Context, input: Uri): Intent {
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, input)
    }

    override fun getSynchronousResult(context: Context, input: Uri): SynchronousResult<Boolean>? {
        return null
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Boolean {
        // Success depends only on the result code; the image goes to the Uri passed as
        // EXTRA_OUTPUT, so the returned intent is ignored.
        return resultCode == Activity.RESULT_OK
    }

}
