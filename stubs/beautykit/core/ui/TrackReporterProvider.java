// Stand-in for the beautykit SDK's reporter source: hands the tabs their track reporter.
package beautykit.core.ui;

import beautykit.core.service.TrackReporter;

public interface TrackReporterProvider {
  TrackReporter getTrackReporter();
}
