package com.talnodex.cloudfarmer.bean;

/**
 * One picture of the pig-mom contest: the local file (or full URL for server pictures), the
 * address shown and sent (local file URI until uploaded), whether it is new and deletable, and
 * when it was taken.
 */
public class ImageItemInfo {
	private String path;
	private String serverPath;
	private boolean enableDelete;
	private long time;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public boolean isEnableDelete() {
		return enableDelete;
	}

	public void setEnableDelete(boolean enableDelete) {
		this.enableDelete = enableDelete;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
