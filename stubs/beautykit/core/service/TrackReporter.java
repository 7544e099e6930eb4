// Stand-in for the beautykit SDK's track reporter: takes one track event.
package beautykit.core.service;

public interface TrackReporter {
  void report(Object event);
}
