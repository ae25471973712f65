/*
 * Base for SDK activities, with a currentActivity field for subclasses to use.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
    protected Activity currentActivity;
}
