package com.ng.mangazone.base;

/**
 * The state a custom view is bound to (its descriptor).
 */
public interface Descriptor {
}
