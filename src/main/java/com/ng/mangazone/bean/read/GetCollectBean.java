package com.ng.mangazone.bean.read;

import com.ng.mangazone.entity.read.ChangedCollectEntity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's favourites since the sync version sent (comic/getCollects), or the ones kept on the
 * device: updateType 0 the changes, 1 the whole list; isAll 1 when no page follows; version the
 * one to send next.
 */
public class GetCollectBean extends JsonBean {

	private ArrayList<ChangedCollectEntity> changedCollectEntityArr;

	public GetCollectBean() {
		this(new JSONObject());
	}

	public GetCollectBean(JSONObject o) {
		super(o);
		changedCollectEntityArr = list(this.o.optJSONArray("changedCollectEntityArr"), ChangedCollectEntity::new);
	}

	public ArrayList<ChangedCollectEntity> getChangedCollectEntityArr() {
		return changedCollectEntityArr;
	}

	public void setChangedCollectEntityArr(ArrayList<ChangedCollectEntity> changedCollectEntityArr) {
		this.changedCollectEntityArr = changedCollectEntityArr;
	}

	public int getUpdateType() {
		return o.optInt("updateType");
	}

	public int getCollectorId() {
		return o.optInt("collectorId");
	}

	public int getIsAll() {
		return o.optInt("isAll");
	}

	public String getVersion() {
		return o.optString("version");
	}
}
