package com.ms.cayro.activities;

import android.app.Activity;

/**
 * The login screen that MainActivity's alert opens.
 */
public class LoginActivity extends Activity {
}
