package com.ng.mangazone.base;

/**
 * The base of the app's screens: the request queue, the banner, the title bar and back
 * (BaseFragmentActivity holds them).
 */
public class BaseActivity extends BaseFragmentActivity {
}
