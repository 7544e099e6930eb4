package app.image.fresco

import android.graphics.Bitmap
import com.facebook.drawee.backends.pipeline.Fresco
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrescoStartTest {

    @Test
    fun theAppsStartSetsUpFrescoWithItsOwnPipeline() {
        val config = Fresco.getImagePipeline().config
        assertTrue(config.executorSupplier is FrescoExecutorSupplier)
        assertEquals(Bitmap.Config.RGB_565, config.bitmapConfig)
        assertEquals(FrescoConfig.createMainDiskCacheConfig().baseDirectoryPathSupplier.get(),
            config.mainDiskCacheConfig.baseDirectoryPathSupplier.get())
    }
}
