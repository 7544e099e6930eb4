// Stand-in for the beautykit SDK's beauty service: what is bound to the engine's video manager.
package beautykit.core.service;

import com.quavatro.meelivevideo.VideoManager;

public interface BeautyService {
  void bindVideoManager(VideoManager videoManager);
}
