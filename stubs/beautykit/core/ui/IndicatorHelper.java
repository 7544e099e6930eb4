// Stand-in for the beautykit SDK's slider indicator: follows a slider's progress.
package beautykit.core.ui;

public interface IndicatorHelper {
  void updateProgress(int progress);

  /** What an indicator points at. */
  interface Callback {
  }
}
