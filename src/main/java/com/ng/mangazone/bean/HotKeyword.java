package com.ng.mangazone.bean;

/** A manga of the hot list; its name is the keyword its tag searches for. */
public class HotKeyword extends Manga {
}
