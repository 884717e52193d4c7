package com.ng.mangazone.c;

/**
 * The IronSource sign-in path; MangaApp.getLoginClass() names it for the stored login type.
 */
public class IronSourceSignIn {
}
