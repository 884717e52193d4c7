package com.ng.mangazone.common.xfad;

/**
 * The creative of an ad slot (common.view.AdSlotState); nothing reads its fields.
 */
public class MaterialBean {
}
