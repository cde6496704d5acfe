// Stand-in for the loader of the channel SDK's code on a device: on the JVM the SDK's
// stand-in is already on the class path, so there is nothing to load.
package org.loader;

import android.content.Context;

public class DexLoader {
	public static void init(Context context) {
	}
}
