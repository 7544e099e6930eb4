// Stand-in for the maker's network diagnosis library (not served): the configuration a diagnosis is given.
package com.quavatro.ingkee.network.diagnose.api;

public class NetworkDiagnoseConfig {
}
