/*
 * The configure hook takes the application and the HTTP client builder and leaves the builder
 * unchanged.
 */
package app.report;

import android.app.Application;

import okhttp3.OkHttpClient;

public class OkHttpConfigurator {

	public static void configure(Application application, OkHttpClient.Builder builder) {
	}
}
