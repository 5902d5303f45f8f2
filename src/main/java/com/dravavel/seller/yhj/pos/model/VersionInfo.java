/*
 * Holds the kernel and task version strings that VersionCheckTask reads from the G1 entry of the
 * version JSON.
 */
package com.dravavel.seller.yhj.pos.model;

public class VersionInfo {
	private String kernel, task;

	public String getKernel() {
		return kernel;
	}

	public void setKernel(String kernel) {
		this.kernel = kernel;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}
}
