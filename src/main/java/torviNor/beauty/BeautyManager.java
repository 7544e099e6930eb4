/*
 * Beauty service entry point that keeps only the application context of the Context it is
 * constructed with.
 */
package torviNor.beauty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import beautykit.core.BeautyConfigStore;
import beautykit.core.service.BeautyService;

import com.quavatro.meelivevideo.VideoManager;

public class BeautyManager implements BeautyService {

  public final Context appContext;

  public BeautyManager(Context context) {
    new Handler(Looper.getMainLooper());
    // Holding the application context means an Activity passed in is not kept alive through this
    // object.
    this.appContext = context.getApplicationContext();
    new BeautyConfigStore(appContext, "common");
  }

  @Override public void bindVideoManager(VideoManager videoManager) {

  }
}
