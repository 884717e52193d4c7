/*
 * Holds payment details for one section: its index, section entity, cost and count, with getters
 * for those four, plus paging fields whose defaults are offset 0 and page size 10.
 */
package com.ng.mangazone.common.view;

import com.ng.mangazone.base.Descriptor;
import com.ng.mangazone.entity.read.MangaSectionEntity;

public class SectionPayInfo implements Descriptor {
    private int index;
    private MangaSectionEntity section;
    private int cost;
    private int count;

    private int offset = 0;
    private int pageSize = 10;

    public int getIndex() {
        return index;
    }

    public MangaSectionEntity getSection() {
        return section;
    }

    public int getCost() {
        return cost;
    }

    public int getCount() {
        return count;
    }

}
