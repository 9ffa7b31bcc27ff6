/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.threadpool;

import com.zalneno.swiftlet.Swiftlet;

/**
 * Only looked up by the swiftlets; nothing of it is called.
 */
public class ThreadpoolSwiftlet extends Swiftlet {
}
