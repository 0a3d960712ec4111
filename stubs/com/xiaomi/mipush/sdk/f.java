// Stand-in for the Xiaomi push SDK's command message (com.xiaomi.mipush.sdk.f): a command, its
// arguments and its result code.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class f {
	private final String command;
	private final List<String> arguments;
	private final long resultCode;

	public f(String command, List<String> arguments, long resultCode) {
		this.command = command;
		this.arguments = arguments;
		this.resultCode = resultCode;
	}

	public String b() {
		return command;
	}

	public List<String> c() {
		return arguments;
	}

	public long e() {
		return resultCode;
	}
}
