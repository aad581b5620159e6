/*
 * Empty Android test case that declares no test methods.
 */
package com.lanvovex.illuminati.test;

import android.test.AndroidTestCase;

public class AndroidTest extends AndroidTestCase {
}
