package com.ng.mangazone.activity.read;

import com.ng.mangazone.base.BaseActivity;

/**
 * The chapter reader of the manga page, opened with the extras id (manga), sectionId, mangaName,
 * mangaCover and, from the read history, appReadPage and remoteReadPage. Only its entry so far:
 * the reading screen itself comes with the reader's bars.
 */
public class ReadActivity extends BaseActivity {
}
