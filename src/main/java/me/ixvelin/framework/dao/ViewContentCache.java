package me.ixvelin.framework.dao;

import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

public class ViewContentCache {

	public ViewContentCache() {

	}

	protected int mMax;

	public ViewContentCache(long id, String key, String content) {
		this.id = id;
		this.key = key;
		this.content = content;
	}

	public synchronized void appendCache(JSONObject json) {
	}

	private String content;

	public String getContent() {
		return (String) this.content;
	}

	private Long id = null;

	private String key;

	public Long getId() {
		return (Long) this.id;
	}

	public String getKey() {
		return (String) this.key;
	}

	protected int mLoadCount;
	protected int mRealLoadCount;

	public boolean isEmpty() {
		return StringUtil.isEmpty(content);
	}

	public synchronized void newCache(JSONObject paramJSONObject) {
	}

	public synchronized void save() {
	}

	public synchronized void setContent(String paramString) {
		this.content = paramString;
	}

	public void setId(Long paramLong) {
		this.id = paramLong;
	}

	public void setKey(String paramString) {
		this.key = paramString;
	}

}
