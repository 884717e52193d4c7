package com.ng.mangazone.bean.read;

/**
 * An ad of an ad slot (common.view.AdSlotState); nothing reads its fields.
 */
public class AdBean {
}
