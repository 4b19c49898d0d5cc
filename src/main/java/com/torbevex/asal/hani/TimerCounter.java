package com.torbevex.asal.hani;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torbevex.asal.hani.services.ServiceNotification;

import java.util.Timer;
import java.util.TimerTask;

public class TimerCounter {
    private Timer timer;
    private TimerTask timerTask;
    int counter;
    Context ctx;
    public TimerCounter(Context ctx){
        this.ctx=ctx;
    }
    public  void  Timer(){


    }

    public void startTimer( int index) {
        //set a new Timer
        this.counter=index;
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1000, 1000);

    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // start the notification service if it is not running yet
                if (!ServiceNotification.ServiceIsRun) {
                    ServiceNotification.ServiceIsRun = true;
                    Intent myService = new Intent(ctx, ServiceNotification.class);
                    ctx.startService(myService);
                }

                Log.i("in timer", "in timer ++++ "+ (counter++));

            }
        };
    }

    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
