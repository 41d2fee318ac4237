/*
 * Holds the database table name that the download task code refers to.
 */
package com.evrafen.damigamemarket.download;

public interface AgentConstant {

	static final String DOWNLOADTASK_TABLE = "downloadtask";//下载数据表名

}
