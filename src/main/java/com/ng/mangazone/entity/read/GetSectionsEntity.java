package com.ng.mangazone.entity.read;

import com.ng.mangazone.bean.read.GetSectionsBean;

/**
 * Chapter lists as the manga page takes them over: a copy of the answer with its own lists.
 */
public class GetSectionsEntity extends GetSectionsBean {

	public GetSectionsEntity(GetSectionsBean bean) {
		super(bean);
	}
}
