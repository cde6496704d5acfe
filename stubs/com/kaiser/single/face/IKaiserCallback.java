// Stand-in for the channel SDK (billing, sign-in, ads): the answer to a call.
package com.kaiser.single.face;

public interface IKaiserCallback {
	void onCallback(int code, Object data, String msg);
}
