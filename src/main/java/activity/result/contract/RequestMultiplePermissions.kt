package activity.result.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.Context
import androidx.core.content.ContextCompat

public class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request resolves at once to an empty map.
        if (input.isEmpty()) return SynchronousResult(emptyMap())

        // Any permission not yet granted returns null, so the request has to go through the
        // intent.
        input.forEach { permission ->
            val permissionCheck = ContextCompat.checkSelfPermission(context, permission)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) return null
        }
        return SynchronousResult(input.associate { it to true })
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        val output: Map<String, Boolean> = if (resultCode == Activity.RESULT_OK && intent != null) {
            val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
            val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
            // Missing arrays give an empty map even when the result is OK.
            if (grantResults == null || permissions == null) {
                return emptyMap()
            }
            val results = ArrayList<Boolean>(grantResults.size)
            for (result in grantResults) {
                results.add(result == PackageManager.PERMISSION_GRANTED)
            }
            // toMap keeps the last value for a repeated permission name.
            permissions.filterNotNull().zip(results).toMap()
        } else {
            emptyMap()
        }
        return output
    }

}
