/*
 * Plain entity for one chat message, holding an id, sender, receiver, content and time, each with
 * a getter and a setter.
 */
package me.ixvelin.framework.dao;

public class Chat {
	/**
	 * The id and time are boxed, so either may be null.
	 */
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
		return this.content;
	}

	public Long getId() {
		return this.id;
	}

	public String getReciver() {
		return this.reciver;
	}

	public String getSend() {
		return this.send;
	}

	public Long getTime() {
		return this.time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setReciver(String reciver) {
		this.reciver = reciver;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public void setTime(Long time) {
		this.time = time;
	}
}
