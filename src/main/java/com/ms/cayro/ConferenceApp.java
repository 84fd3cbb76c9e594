package com.ms.cayro;

import android.app.Application;

/**
 * The application of the order-taking app; MainActivity keeps a reference to it.
 */
public class ConferenceApp extends Application {
}
