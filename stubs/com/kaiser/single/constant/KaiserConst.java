// Stand-in for the channel SDK (billing, sign-in, ads): the constants the game uses.
package com.kaiser.single.constant;

public class KaiserConst {
	public static class ExitType {
		public static final int EXIT_CONFIRM = 1;
	}

	public static class SubmitType {
		public static final int SUM_LOGIN = 1;
		public static final int SUM_LEVELUP = 2;
		public static final int SUM_EXITSERVER = 3;
		public static final int SUM_CREATEROLE = 4;
	}
}
