/*
 * Holds the state of one ad slot: the list of candidate ads, the position of the current one, the
 * fetched ad item and its material. getCurrentAd reads the list at the stored index and gives null
 * whenever either of them can't be used.
 */
package com.ng.mangazone.common.view;

import com.ng.mangazone.base.Descriptor;
import com.ng.mangazone.bean.read.AdBean;
import com.ng.mangazone.bean.read.GetAditemBean;
import com.ng.mangazone.common.xfad.MaterialBean;
import com.ng.mangazone.utils.StringUtils;

import java.util.ArrayList;

public class AdSlotState implements Descriptor {

    private MaterialBean material;

    private int sourceType;
    /**
     * Starts at -1, and getAdId returns it unchanged.
     */
    private int adId = -1;
    private int selectedIndex = -1;
    private boolean loaded;
    private ArrayList<AdBean> adList;
    private int index;
    private int total;
    private GetAditemBean adItem;

    public int getTotal() {
        return total;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getAdId() {
        return adId;
    }

    public GetAditemBean getAdItem() {
        return adItem;
    }

    public void setAdItem(GetAditemBean adItem) {
        this.adItem = adItem;
    }

    public void setMaterial(MaterialBean material) {
        this.material = material;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdList(ArrayList<AdBean> adList) {
        this.adList = adList;
    }

    public ArrayList<AdBean> getAdList() {
        return adList;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns null instead of throwing when StringUtils.isEmpty reports the list empty or the
     * index lies outside 0..size-1. For example, with three ads an index of 3 or -1 gives null,
     * while an index of 2 gives the last ad.
     */
    public AdBean getCurrentAd() {
        if (StringUtils.isEmpty(getAdList())) {
            return null;
        }
        if (index < 0 || index >= getAdList().size()) {
            return null;
        }
        return getAdList().get(index);
    }
}
