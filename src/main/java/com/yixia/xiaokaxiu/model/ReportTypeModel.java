package com.yixia.xiaokaxiu.model;

import unnamed.DataModel;

/**
 * A report reason (report type request, filled by Gson): id is sent as rtype, zh is the text shown.
 */
public class ReportTypeModel extends DataModel {

	private static final long serialVersionUID = 5521750873150935194L;
	private String id;
	private String zh;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZh() {
		return zh;
	}
}
