package com.ng.mangazone.bean.read;

/**
 * The ad item of an ad slot (common.view.AdSlotState); nothing reads its fields.
 */
public class GetAditemBean {
}
