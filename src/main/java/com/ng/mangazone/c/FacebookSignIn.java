package com.ng.mangazone.c;

/**
 * The Facebook sign-in path; MangaApp.getLoginClass() names it for the stored login type.
 */
public class FacebookSignIn {
}
