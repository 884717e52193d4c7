/*
 * Holds the same filtered favourites in the three orders the sort menu offers, one list per order.
 * Each setter takes a raw List and keeps it as an ArrayList.
 */
package com.ng.mangazone.entity.collect;

import com.ng.mangazone.entity.read.ChangedCollectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The filtered favourites in each order the sort offers: last updated, name, last favourited.
 */
public class CollectSortData {

	private ArrayList<ChangedCollectEntity> updateSortList;
	private ArrayList<ChangedCollectEntity> nameSortList;
	private ArrayList<ChangedCollectEntity> collectTimeSortList;

	public ArrayList<ChangedCollectEntity> getUpdateSortList() {
		return updateSortList;
	}

	public void setUpdateSortList(List updateSortList) {
		// The unchecked cast accepts only an ArrayList; any other List type throws
		// ClassCastException here, and element types are not checked.
		this.updateSortList = (ArrayList<ChangedCollectEntity>) updateSortList;
	}

	public ArrayList<ChangedCollectEntity> getNameSortList() {
		return nameSortList;
	}

	public void setNameSortList(List nameSortList) {
		this.nameSortList = (ArrayList<ChangedCollectEntity>) nameSortList;
	}

	public ArrayList<ChangedCollectEntity> getCollectTimeSortList() {
		return collectTimeSortList;
	}

	public void setCollectTimeSortList(List collectTimeSortList) {
		this.collectTimeSortList = (ArrayList<ChangedCollectEntity>) collectTimeSortList;
	}
}
