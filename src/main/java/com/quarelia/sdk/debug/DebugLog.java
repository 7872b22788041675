/*
 * Holds a single lazily created instance with a message list, tag and reference maps and a
 * Handler, created once by initialize.
 */
package com.quarelia.sdk.debug;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;

public final class DebugLog {
	private final LinkedList<String> messages;
	private final HashMap<Integer,Object> tagObjects;
	private final HashMap<Integer,Object> refObjects;
	private final HashMap<Integer,Integer> tagCounts;
	private final HashMap<Integer,Integer> refCounts;
	private Handler handler;
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	public static DebugListener listener;
	
	//singleton
	private static DebugLog instance;
	
	/**
	 * Static and synchronized, so concurrent calls create only one instance; later calls return
	 * without effect.
	 */
	synchronized public static void initialize() {
		if(instance!=null) return;
		instance = new DebugLog();
	}
	
	private DebugLog() {
		messages = new LinkedList<String>();
		
		tagObjects = new HashMap<Integer, Object>();
		refObjects = new HashMap<Integer, Object>();
		tagCounts = new HashMap<Integer, Integer>();
		refCounts = new HashMap<Integer, Integer>();
		
		// The no-argument Handler binds to the current thread's Looper, so initialize must run on
		// a thread that has one.
		handler = new Handler(); 

	}
}
