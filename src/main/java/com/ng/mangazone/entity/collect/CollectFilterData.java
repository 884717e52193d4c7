/*
 * Holds the favourites and the subsets for each filter, each set separately by whoever builds
 * them, together with the chosen filter code. The count getters read each list's size and treat a
 * list that has not been set as 0, so counts can be shown before all lists are filled. Setters
 * store the caller's list reference, so later changes to that list show here. Nothing here keeps
 * the subsets consistent with allList.
 */
package com.ng.mangazone.entity.collect;

import com.ng.mangazone.entity.read.ChangedCollectEntity;

import java.util.ArrayList;

/**
 * The favourites and the subsets the filter offers (ongoing, completed, unread, read, updated),
 * with the filter chosen: 0 all, 1 ongoing, 2 completed, 3 unread, 4 read, 5 updated.
 */
public class CollectFilterData {

	private ArrayList<ChangedCollectEntity> allList;
	private ArrayList<ChangedCollectEntity> ongoingList;
	private ArrayList<ChangedCollectEntity> completedList;
	private ArrayList<ChangedCollectEntity> unreadList;
	private ArrayList<ChangedCollectEntity> readList;
	private ArrayList<ChangedCollectEntity> updatedList;
	/**
	 * Stored as given, without a range check, so the caller must pass one of the codes 0 to 5.
	 */
	private int filterType;

	public ArrayList<ChangedCollectEntity> getAllList() {
		return allList;
	}

	public void setAllList(ArrayList<ChangedCollectEntity> allList) {
		this.allList = allList;
	}

	public ArrayList<ChangedCollectEntity> getOngoingList() {
		return ongoingList;
	}

	public void setOngoingList(ArrayList<ChangedCollectEntity> ongoingList) {
		this.ongoingList = ongoingList;
	}

	public ArrayList<ChangedCollectEntity> getCompletedList() {
		return completedList;
	}

	public void setCompletedList(ArrayList<ChangedCollectEntity> completedList) {
		this.completedList = completedList;
	}

	public ArrayList<ChangedCollectEntity> getUnreadList() {
		return unreadList;
	}

	public void setUnreadList(ArrayList<ChangedCollectEntity> unreadList) {
		this.unreadList = unreadList;
	}

	public ArrayList<ChangedCollectEntity> getReadList() {
		return readList;
	}

	public void setReadList(ArrayList<ChangedCollectEntity> readList) {
		this.readList = readList;
	}

	public ArrayList<ChangedCollectEntity> getUpdatedList() {
		return updatedList;
	}

	public void setUpdatedList(ArrayList<ChangedCollectEntity> updatedList) {
		this.updatedList = updatedList;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	/**
	 * 0 while setAllList has not run or was given null, the same as for an empty list.
	 */
	public int getAllCount() {
		return count(allList);
	}

	public int getOngoingCount() {
		return count(ongoingList);
	}

	public int getCompletedCount() {
		return count(completedList);
	}

	public int getUnreadCount() {
		return count(unreadList);
	}

	public int getReadCount() {
		return count(readList);
	}

	public int getUpdatedCount() {
		return count(updatedList);
	}

	/**
	 * Null and empty lists both give 0; for example, getUnreadCount before setUnreadList returns 0
	 * rather than throwing.
	 */
	private static int count(ArrayList<?> list) {
		return list == null ? 0 : list.size();
	}
}
