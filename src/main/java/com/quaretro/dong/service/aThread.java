package com.quaretro.dong.service;

public final class aThread extends Thread{
    private Runnable newRun;
    public aThread(Runnable run){
        this.newRun = run;
    }
    /**
     * Runs the wrapped task on this thread; a null Runnable throws here.
     */
    public final void run(){
        this.newRun.run();
    }
}
