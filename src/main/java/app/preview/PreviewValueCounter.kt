package app.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import java.io.IOException

object PreviewValueCounter {
    @JvmStatic
    @Throws(IOException::class)
    fun valueCount(provider: PreviewParameterProvider<*>): Int {
        // Iterates the whole values sequence, so an endless provider never returns.
        return provider.values.count()
    }

    /**
     * Same as [valueCount].
     */
    @JvmStatic
    @Throws(IOException::class)
    fun countValues(provider: PreviewParameterProvider<*>): Int {
        return valueCount(provider)
    }
}
