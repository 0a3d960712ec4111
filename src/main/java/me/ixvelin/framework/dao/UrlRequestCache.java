/*
 * Entity for one cached URL response row, holding the id, lookup key, JSON body and request time
 * that UrlRequestDao binds and reads.
 */
package me.ixvelin.framework.dao;

import me.ixvelin.framework.util.StringUtil;

public class UrlRequestCache {

	private long requestTime;
	private String key;
	/**
	 * Starts as null so that an insert leaves the id to SQLite, and updateKeyAfterInsert then
	 * writes it back.
	 */
	private Long id = null;
	private String json;

	public UrlRequestCache() {
	}

	public UrlRequestCache(final Long id,
			final String key, final String json,
			final long requestTime) {
		this.id = id;
		this.key = key;
		this.json = json;
		this.requestTime = requestTime;
	}

	public UrlRequestCache(String key) {
		this.key = key;
	}

	public UrlRequestCache(final Long id) {
		this.id = id;
	}

	/**
	 * Returns null when StringUtil.isEmpty reports the JSON as empty, and otherwise the JSON's
	 * bytes in the platform default charset.
	 */
	public byte[] getContent() {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return json.getBytes();
	}

	public Long getId() {
		return this.id;
	}

	public String getJson() {
		return this.json;
	}

	public String getKey() {
		return this.key;
	}

	public long getRequestTime() {
		return this.requestTime;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setJson(final String json) {
		this.json = json;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public void setRequestTime(final long requestTime) {
		this.requestTime = requestTime;
	}
}
