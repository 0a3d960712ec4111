// Stand-in for the Xiaomi push SDK's pushed message (com.xiaomi.mipush.sdk.g): its content, alias and
// user account.
package com.xiaomi.mipush.sdk;

public class g {
	private final String content;
	private final String alias;
	private final String userAccount;

	public g(String content, String alias, String userAccount) {
		this.content = content;
		this.alias = alias;
		this.userAccount = userAccount;
	}

	public String a() {
		return alias;
	}

	public String c() {
		return content;
	}

	public String g() {
		return userAccount;
	}
}
