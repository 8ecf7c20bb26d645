/*
 * Hands out one lazily created, shared ThreadPoolExecutor; later getInstance calls return the same
 * pool.
 */
package com.evnevo.tdmt.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil
{
	private ThreadPoolExecutor pool;
	
	private static ThreadUtil mInstance;
	
	private ThreadUtil() 
	{       
		// declare the size of the queue  
		BlockingQueue<Runnable> bqueue = new ArrayBlockingQueue<Runnable>(8);            

		// Runs 5 threads, then queues 8 tasks, then grows to 30 threads; for example, the 14th
		// concurrent task starts a sixth thread, and the 39th is rejected.
		pool = new ThreadPoolExecutor(5, 30, 3, TimeUnit.MILLISECONDS, bqueue);
	}        
	
	public static ThreadUtil getInstance() 
	{        
		if (mInstance == null) 
		{            
			mInstance = new ThreadUtil();        
		}        
		return mInstance;    
	}    
	
	public ThreadPoolExecutor getThreadPool() 
	{        
		return pool;    
	}
}
