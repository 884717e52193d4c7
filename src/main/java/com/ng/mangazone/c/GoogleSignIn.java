package com.ng.mangazone.c;

/**
 * The Google sign-in path; MangaApp.getLoginClass() names it for the stored login type.
 */
public class GoogleSignIn {
}
