/*
 * Runs registered Runnables at their own intervals, driven by one Timer that ticks every second
 * and calls run on its thread. addRunable and removeRunable keep two concurrent maps keyed by the
 * Runnable, one for its interval in milliseconds and one for its last run time. The constructor
 * starts the ticking, and destroy stops it.
 */
package cn.xiaoneng.chatmsg;

import android.util.Log;

import cn.xiaoneng.utils.XNLOG;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class OneTimer extends TimerTask
{
    private Timer _oneTimer=null;
    private final long ONE_TIMER_INTERVAL=1000;
    private Map<Runnable,Long> _runnablelists;
    /**
     * Holds each task's last run time in milliseconds.
     */
    private Map<Runnable,Long> _runlasttimelists;

    public OneTimer() {
    	_runnablelists=new ConcurrentHashMap<Runnable,Long>();
    	_runlasttimelists=new ConcurrentHashMap<Runnable,Long>();
    	init();
    }

	private void init()
	{
		if(_oneTimer!=null){return ;}
        _oneTimer=new Timer();
        _oneTimer.schedule(this,ONE_TIMER_INTERVAL,ONE_TIMER_INTERVAL);
 	}
	
	public void destroy()
	{
		if(_oneTimer==null){return ;}
		_oneTimer.cancel();
		_oneTimer=null;
	}
	
	public void addRunable(Runnable r,long timeinterval)
	{
		try
		{
	 	if(r==null||timeinterval<=0){return ;}
	    // A duplicate add keeps the first interval.
	    if(_runnablelists.containsKey(r)){return ;}
	    XNLOG.i(new String[]{  "addRunable :",r.getClass().toString(),"timeinterval:",Long.valueOf(timeinterval).toString()});
        _runnablelists.put(r, timeinterval);
        // A last run time of 0 makes the elapsed time larger than any interval, so the task fires
        // on the next tick.
        _runlasttimelists.put(r,0L);
		}catch(Exception e){XNLOG.w(new String[]{ "Exception",e.toString()});}
	}
	public void removeRunable(Runnable r)
	{
		try
		{
    		if(r==null){return ;}
            if(!_runnablelists.containsKey(r)){return ;}
            XNLOG.i(new String[]{  "removeRunable:",r.getClass().toString()});
            _runnablelists.remove(r);
            if(_runlasttimelists.containsKey(r))
            {_runlasttimelists.remove(r);}
		}catch(Exception e){XNLOG.w(new String[]{ "Exception",e.toString()});}
	}
	
	// Runs every registered task whose interval has elapsed since its last run
	public void run() {
		  try
		  {
	        if(_runnablelists==null||_runnablelists.size()<=0){return ;}
	        long now=System.currentTimeMillis();
	        for(Runnable r:_runnablelists.keySet())
	        {
	        	if(r==null){continue;}
	        	Long timeinterval=_runnablelists.get(r);
	        	if(timeinterval==null){continue;}
	        	Long lastRunTime=_runlasttimelists.get(r);
	        	// Elapsed time must exceed the interval: with interval 2000 and last run 1000, the
	        	// tick at 3000 skips and the tick at 4000 runs.
	        	if(lastRunTime!=null&&(now-lastRunTime)<=timeinterval){continue;}
	        	 // The time is stamped before running, and an exception ends this tick's loop for
	        	 // the remaining tasks.
	        	 _runlasttimelists.put(r,now);
	        	 r.run();
	        }
		 }catch(Exception ex){Log.w("",ex.toString());}
	}
	    
 }
