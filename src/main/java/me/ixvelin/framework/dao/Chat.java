package me.ixvelin.framework.dao;

public class Chat {
	private Long id;
	private String send;
	private String reciver;
	private String content;
	private Long time;

	public Chat() {
	}

	public Chat(Long id, String send, String reciver, String content, Long time) {
		this.id = id;
		this.send = send;
		this.reciver = reciver;
		this.content = content;
		this.time = time;
	}

	public String getContent() {
		return (String) this.content;
	}

	public Long getId() {
		return (Long) this.id;
	}

	public String getReciver() {
		return (String) this.reciver;
	}

	public String getSend() {
		return (String) this.send;
	}

	public Long getTime() {
		return (Long) this.time;
	}

	public void setContent(String paramString) {
		this.content = paramString;
	}

	public void setId(Long paramLong) {
		this.id = paramLong;
	}

	public void setReciver(String paramString) {
		this.reciver = paramString;
	}

	public void setSend(String paramString) {
		this.send = paramString;
	}

	public void setTime(Long paramLong) {
		this.time = paramLong;
	}
}
