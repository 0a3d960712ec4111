package me.ixvelin.framework.dao;

import me.ixvelin.framework.util.StringUtil;

public class UrlRequestCache {

	private long requestTime;
	private String key;
	private Long id = null;
	private String json;

	public UrlRequestCache() {
	}

	public UrlRequestCache(final Long paramLong,
			final String paramString1, final String paramString2,
			final long paramLong2) {
		this.id = paramLong;
		this.key = paramString1;
		this.json = paramString2;
		this.requestTime = paramLong2;
	}

	public UrlRequestCache(String key) {
		this.key = key;
	}

	public UrlRequestCache(final Long paramLong) {
		this.id = paramLong;
	}

	public byte[] getContent() {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return json.getBytes();
	}

	public Long getId() {
		return (Long) this.id;
	}

	public String getJson() {
		return (String) this.json;
	}

	public String getKey() {
		return (String) this.key;
	}

	public long getRequestTime() {
		return (long) this.requestTime;
	}

	public void setId(final Long paramLong) {
		this.id = paramLong;
	}

	public void setJson(final String paramString) {
		this.json = paramString;
	}

	public void setKey(final String paramString) {
		this.key = paramString;
	}

	public void setRequestTime(final long paramLong) {
		this.requestTime = paramLong;
	}
}
